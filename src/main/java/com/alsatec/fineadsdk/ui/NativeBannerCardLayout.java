/*
 * Frame that shows one native banner ad card. setFineAdId hands a listener to the subclass's
 * loadFineAd. That listener turns a single ad or the first ad of a list into a card, and hides the
 * frame on a load error.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.listener.AdListener2;

import java.util.List;

/**
 * Shows a loaded native banner ad in itself; the app loads the ad unit (loadFineAd), since the
 * units are the app's. It hides itself when the load fails.
 */
public abstract class NativeBannerCardLayout extends FrameLayout {

    public NativeBannerCardLayout(Context context) {
        super(context);
    }

    public NativeBannerCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFineAdId(final String fineAdId) {
        loadFineAd(fineAdId, new AdListener2() {
            @Override
            public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
                showAd(fineAdEntity);
            }

            @Override
            public void onFineAdLoadSuccess(List<AdEntity> fineAdEntityList) {
                // An empty list changes nothing: the earlier card and visibility stay.
                if (!fineAdEntityList.isEmpty()) {
                    showAd(fineAdEntityList.get(0));
                }
            }

            @Override
            public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                FineAdLogger.logError("native banner " + fineAdId + " not loaded: " + error);
                // Hiding the frame leaves any earlier card inside it; a later success makes it
                // visible again.
                setVisibility(GONE);
            }

            @Override
            public void onFineAdClick(AdEntity fineAdEntity) {
                FineAdLogger.log("native banner " + fineAdId + " clicked");
            }
        });
    }

    /**
     * Subclasses must call the listener's methods on the main thread, because showAd and
     * setVisibility touch views.
     */
    protected abstract void loadFineAd(String fineAdId, AdListener2 listener);

    private void showAd(AdEntity adEntity) {
        // Each success replaces the card shown before rather than stacking a new one.
        removeAllViews();
        // The ad entity itself is passed as the card's click listener, so a tap on the card goes
        // to the entity.
        addView(AdCardViews.card(getContext(), adEntity, adEntity));
        setVisibility(VISIBLE);
    }
}
