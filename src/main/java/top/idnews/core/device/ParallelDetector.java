package top.idnews.core.device;

import android.content.Context;
import android.os.Process;

/**
 * Detects the app running inside a parallel-space (app cloning) host. detectType answers 0 when
 * none is seen, 1 when the data dir lies inside another package's dir, 2 when another package
 * shares the app's uid; getParallelName then names that host.
 */
public class ParallelDetector {

    private static String parallelName;

    public static int detectType(Context context) {
        // Reset first, so getParallelName never names a host found by an earlier call.
        parallelName = null;
        String pkg = context.getPackageName();
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir != null) {
            String[] parts = dataDir.split("/");
            // the data dir's own name is the last part: only the folders above it count
            for (int i = 0; i < parts.length - 1; i++) {
                String part = parts[i];
                if (part.equals(pkg))
                    break;
                // A dotted folder above the app's own package marks a host. For example,
                // /data/x/host.pkg/y/<own package> answers 1 with "host.pkg", while
                // /data/user/0/<own package> finds nothing.
                if (part.indexOf('.') > 0) {
                    parallelName = part;
                    return 1;
                }
            }
        }
        // Names only the first other package on the uid. A null array means no shared packages.
        String[] shared = context.getPackageManager().getPackagesForUid(Process.myUid());
        if (shared != null) {
            for (String p : shared) {
                if (!p.equals(pkg)) {
                    parallelName = p;
                    return 2;
                }
            }
        }
        return 0;
    }

    public static String getParallelName() {
        return parallelName;
    }
}
