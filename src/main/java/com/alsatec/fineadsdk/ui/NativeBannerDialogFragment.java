package com.alsatec.fineadsdk.ui;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.listener.FineAdDialogListener;

/**
 * The dialog for a native banner ad: the same title, text and ad card as ImageAdDialogFragment.
 */
public class NativeBannerDialogFragment extends ImageAdDialogFragment {

    /**
     * Same as the parent's factory but returns this subclass; init fills the same fields.
     */
    public static NativeBannerDialogFragment getLuckTaskInstance(AdEntity adEntity, String title, String desc, FineAdDialogListener listener) {
        return init(new NativeBannerDialogFragment(), adEntity, title, desc, listener);
    }
}
