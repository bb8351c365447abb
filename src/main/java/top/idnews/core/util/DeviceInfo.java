package top.idnews.core.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.net.URISyntaxException;

/**
 * The device's description for the server, and the intents the web page starts.
 */
public class DeviceInfo {

    /**
     * The "ref" header of every app call: app version, Android version and model (ASCII only).
     */
    public static String getClientInfo() {
        String info = "idnews/103 (Android " + getAndroidVersion() + "; " + getPhoneModel() + ")";
        // Header values must be ASCII, so every character outside printable ASCII becomes '?'.
        return info.replaceAll("[^\\x20-\\x7e]", "?");
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The intent a deeplink (an intent: URI or any other URI) stands for; null when unparsable.
     */
    public static Intent getIntent(String deeplink) {
        try {
            // An "intent:" URI becomes the full intent it encodes; any other URI becomes an
            // ACTION_VIEW intent on that URI.
            return Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * False when the fragment is detached or no activity resolves the intent.
     */
    public static boolean startIntent(Fragment fragment, Intent intent) {
        Activity activity = fragment.getActivity();
        // Resolving first means startActivity is never called for an intent that no activity can
        // handle.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null)
            return false;
        fragment.startActivity(intent);
        return true;
    }

    /**
     * Opens the system installer on the apk; false when the file is missing or nothing opens it.
     */
    public static boolean installApk(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile())
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
