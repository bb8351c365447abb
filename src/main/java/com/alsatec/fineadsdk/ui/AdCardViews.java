package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;

/**
 * The SDK's ad views, built in code: a column of texts, and the card showing one ad's texts.
 */
final class AdCardViews {

    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = FineAdLogger.dpToPx(context, 8);
        column.setPadding(pad, pad, pad, pad);
        return column;
    }

    static TextView text(Context context, String text, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        return view;
    }

    /**
     * The ad's title, sponsor line, text and call to action; a tap on it goes to onClick.
     */
    static LinearLayout card(Context context, AdEntity adEntity, View.OnClickListener onClick) {
        LinearLayout card = column(context);
        card.addView(text(context, adEntity.title, 16));
        card.addView(text(context, adEntity.subTitle, 12));
        card.addView(text(context, adEntity.describe, 14));
        card.addView(text(context, adEntity.action, 14));
        card.setOnClickListener(onClick);
        return card;
    }
}
