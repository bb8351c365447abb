package com.alsatec.fineadsdk.listener;

import com.alsatec.fineadsdk.entities.AdEntity;

/**
 * What the ad dialogs report: a tap on the ad, and the dialog closing.
 */
public interface FineAdDialogListener {

    void onAdClick(AdEntity fineAdEntity);

    /**
     * Called from the dialog's onDismiss, so on every way the dialog closes.
     */
    void onAdDismiss(AdEntity fineAdEntity);
}
