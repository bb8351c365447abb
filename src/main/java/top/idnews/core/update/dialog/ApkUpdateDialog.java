/*
 * Shows the update text in a dialog with later and install buttons, both of which dismiss it.
 */
package top.idnews.core.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import top.idnews.core.R;
import top.idnews.core.util.DeviceInfo;

/**
 * Offers to install a downloaded update: the install button hands the APK to the installer.
 */
public class ApkUpdateDialog extends Dialog {

    public ApkUpdateDialog(final Context context, String content, final String apkPath) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_apk_update);
        ((TextView) findViewById(R.id.update_content)).setText(content);
        findViewById(R.id.update_later).setOnClickListener(v -> dismiss());
        findViewById(R.id.update_install).setOnClickListener(v -> {
            // The dialog closes whether or not the installer opened; in a mandatory prompt from
            // AppUpdater, either button's dismissal finishes the screen.
            DeviceInfo.installApk(context, apkPath);
            dismiss();
        });
    }
}
