package top.idnews.core.device;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.List;

import top.idnews.core.util.CountryUtil;

/**
 * Looks for signs of root. The flags: 0x0001 an su (or listed) binary on the device, 0x0002 a
 * listed root app installed, 0x0004 a build signed with test keys.
 */
public class RootChecker {

    private static final String[] BIN_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/", "/su/bin/"};

    private final Context context;
    private final List<String> rootApps;

    /**
     * rootApps holds package names; entries without a dot are looked for as binaries.
     */
    public RootChecker(Context context, List<String> rootApps) {
        this.context = context;
        this.rootApps = rootApps;
    }

    public String getRootInfo() {
        // Flags are ORed together, so repeated hits add nothing. su plus a root app gives
        // "0x0003".
        int flags = 0;
        if (hasBinary("su"))
            flags |= 0x0001;
        // rootApps must not be null, since it is iterated as given.
        for (String app : rootApps) {
            // Names without a dot are binary names, looked for in every BIN_DIRS folder.
            if (app.indexOf('.') < 0) {
                if (hasBinary(app))
                    flags |= 0x0001;
            } else if (CountryUtil.getAppStatus(context, app) > 0) {
                flags |= 0x0002;
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            flags |= 0x0004;
        return String.format("0x%04x", flags);
    }

    public boolean isRooted() {
        // Runs every check again each time; any flag set counts as rooted.
        return !"0x0000".equals(getRootInfo());
    }

    private static boolean hasBinary(String name) {
        for (String dir : BIN_DIRS) {
            if (new File(dir + name).exists())
                return true;
        }
        return false;
    }
}
