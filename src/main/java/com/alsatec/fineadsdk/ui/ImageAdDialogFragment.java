package com.alsatec.fineadsdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.listener.FineAdDialogListener;

/**
 * A dialog showing one native ad under the given title and text. A tap on the ad calls the ad's
 * onClick and the listener's onAdClick; closing the dialog calls onAdDismiss.
 */
public class ImageAdDialogFragment extends DialogFragment {

    private AdEntity adEntity;
    private String title;
    private String desc;
    private FineAdDialogListener listener;

    /**
     * A subclass builds through its own factory with the same init.
     */
    public static ImageAdDialogFragment getLuckTaskInstance(AdEntity adEntity, String title, String desc, FineAdDialogListener listener) {
        return init(new ImageAdDialogFragment(), adEntity, title, desc, listener);
    }

    /**
     * Fills a new instance and returns it as its own type, so subclasses reuse it.
     */
    static <F extends ImageAdDialogFragment> F init(F instance, AdEntity adEntity, String title, String desc, FineAdDialogListener listener) {
        ImageAdDialogFragment fragment = instance;
        fragment.adEntity = adEntity;
        fragment.title = title;
        fragment.desc = desc;
        fragment.listener = listener;
        // The ad and listener are not parcelable: keep this instance over configuration changes.
        fragment.setRetainInstance(true);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = AdCardViews.column(context);
        root.addView(AdCardViews.text(context, title, 18));
        root.addView(AdCardViews.text(context, desc, 14));
        // The ad's own onClick runs first, then the listener's onAdClick.
        root.addView(AdCardViews.card(context, adEntity, v -> {
            adEntity.onClick(v);
            listener.onAdClick(adEntity);
        }));
        // The close row uses the platform's cancel string as its label.
        TextView close = AdCardViews.text(context, context.getString(android.R.string.cancel), 14);
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // adEntity and listener are set only by init, and both methods here use them without null
        // checks.
        super.onDismiss(dialog);
        listener.onAdDismiss(adEntity);
    }
}
