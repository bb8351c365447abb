package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The container a banner ad is loaded into; it holds one ad view at a time.
 */
public class FineAdBanner extends FrameLayout {

    public FineAdBanner(Context context) {
        super(context);
    }

    public FineAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before addAdView to keep one ad view at a time; addAdView does not remove the previous
     * one.
     */
    public void clearAdView() {
        removeAllViews();
    }

    public void addAdView(View adView) {
        addView(adView);
    }
}
