/*
 * Decides from the AppVersionInfo cached by AppInstallManager whether to prompt. It then either
 * opens the store page, or makes sure the APK is downloaded before showing ApkUpdateDialog. The
 * prompted flag limits each instance to one prompt. release detaches the instance from its screen,
 * so a download that finishes later shows nothing.
 */
package top.idnews.core.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.device.AppInstallManager;
import top.idnews.core.device.entity.AppVersionInfo;
import top.idnews.core.download.DownloadHelper;
import top.idnews.core.update.dialog.ApkUpdateDialog;
import top.idnews.core.util.CountryUtil;

/**
 * Prompts once per screen for a version newer than the installed one: the store page when the
 * server says so, else the APK is downloaded and ApkUpdateDialog offers to install it. Below the
 * minimum available version the prompt is mandatory: closing it closes the screen.
 */
public class AppUpdater {

    public static final String APK_NAME = "idnews_update.apk";

    private Activity activity;
    private Dialog dialog;
    /**
     * Set once a prompt is chosen and before any download starts, so later check calls return even
     * while the APK is still downloading.
     */
    private boolean prompted;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        AppVersionInfo info = AppInstallManager.getInstance(activity).getAppVersionInfo();
        if (prompted || info == null || info.getLatestVersionCode() == null) {
            return;
        }
        int current = CountryUtil.getVersionCode(activity, activity.getPackageName());
        // Example: installed 100 with minimum 102 gives mandatory; a null minimum never does.
        final boolean mandatory = info.getMinAvailableVersion() != null && current < info.getMinAvailableVersion();
        Logger.info("AppUpdater check, current:" + current + ", info:" + info);
        // Prompts only for a newer latest version, and then only when the update is mandatory or
        // the server asks for the window. Installed 100, latest 105, no minimum and a null or
        // false window flag means no prompt.
        if (info.getLatestVersionCode() <= current || (!mandatory && !Boolean.TRUE.equals(info.isShowUpdateWindow()))) {
            return;
        }
        prompted = true;
        // The store path shows no dialog, so nothing here closes the screen.
        if (Boolean.TRUE.equals(info.isGpUpgrade())) {
            openStore();
            return;
        }
        final String content = info.getVersionDescription();
        DownloadHelper helper = App.getInstance().getDownloadHelper();
        if (helper.isDownloaded(info.getDownloadUrl(), APK_NAME)) {
            showDialog(content, mandatory);
        } else {
            helper.download(info.getDownloadUrl(), APK_NAME, false, new Runnable() {
                @Override
                public void run() {
                    showDialog(content, mandatory);
                }
            });
        }
    }

    private void openStore() {
        String pkg = activity.getPackageName();
        try {
            // Tries the store app first; when no app handles market links, the same page opens as
            // a web URL.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    private void showDialog(String content, boolean mandatory) {
        final Activity host = activity;
        String apkPath = App.getInstance().getLocalApkPath();
        // After release the activity is null, so a download finishing late shows nothing; a
        // finishing screen or a missing local APK path also skips the dialog.
        if (host == null || host.isFinishing() || apkPath == null) {
            return;
        }
        dialog = new ApkUpdateDialog(host, content, apkPath);
        if (mandatory) {
            dialog.setOnDismissListener(d -> host.finish());
        }
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            // Removing the listener first keeps this teardown dismissal of a mandatory dialog from
            // finishing the screen.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }
}
