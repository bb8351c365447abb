package top.idnews.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import top.idnews.core.R;

public class LoadingDialog extends AlertDialog {

    private LVCircularRing progressRing;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void dismiss() {
        // Stops the ring animation before the window closes; progressRing is only assigned in
        // onCreate, which runs on the first show, so a dialog never shown has none to stop.
        if (progressRing != null) {
            progressRing.stopAnimation();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_progress_dialog);
        progressRing = findViewById(R.id.round_progress);
        progressRing.startAnimation();
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs on the first show only, so a later show restarts the ring dismiss stopped.
        if (progressRing != null) {
            progressRing.startAnimation();
        }
    }
}
