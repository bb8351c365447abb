package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.facebook.ads.NativeAdBase;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

/**
 * The SDK's ad views, built in code: a column of texts, and the card showing one ad's texts.
 */
final class AdCardViews {

    /**
     * Vertical, with 8 dp padding on every side; the base of both the card and the dialog.
     */
    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = FineAdLogger.dpToPx(context, 8);
        column.setPadding(pad, pad, pad, pad);
        return column;
    }

    /**
     * sizeSp is in scaled pixels, the unit setTextSize(float) uses.
     */
    static TextView text(Context context, String text, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        return view;
    }

    /**
     * The ad's title, sponsor line, text and call to action; a tap on it goes to onClick, a tap on
     * the call to action to the ad's network, which reports the click through the ad's listener.
     */
    static LinearLayout card(Context context, AdEntity adEntity, View.OnClickListener onClick) {
        LinearLayout card = column(context);
        card.addView(text(context, adEntity.title, 16));
        card.addView(text(context, adEntity.subTitle, 12));
        card.addView(text(context, adEntity.describe, 14));
        TextView action = text(context, adEntity.action, 14);
        // Mintegral needs both its handler (tag) and the campaign; otherwise a Facebook native ad
        // registers the action view, and any other ad leaves the action unregistered.
        if (adEntity.tag instanceof MtgNativeHandler && adEntity.oriAdEntity instanceof Campaign) {
            ((MtgNativeHandler) adEntity.tag).registerView(action, (Campaign) adEntity.oriAdEntity);
        } else if (adEntity.oriAdEntity instanceof NativeAdBase) {
            ((NativeAdBase) adEntity.oriAdEntity).registerViewForInteraction(action);
        }
        card.addView(action);
        card.setOnClickListener(onClick);
        return card;
    }
}
