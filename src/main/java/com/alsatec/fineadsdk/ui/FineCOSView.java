/*
 * Image view for one promotion slot. setCosId starts the load, and this view is the loader's
 * callback. The result shows the downloaded image or hides the view.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsatec.fineadsdk.common.FineCOSLoader;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.listener.FineCOSLoadCallback;

/**
 * A promotion slot's view: setCosId loads the slot and shows its image; GONE when it cannot load.
 */
public abstract class FineCOSView extends ImageView implements FineCOSLoadCallback {

    public FineCOSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loader answers on the main thread, so onCosInfoLoaded can change the view directly.
     */
    public void setCosId(String cosId) {
        FineCOSLoader.load(getContext(), cosId, this);
    }

    @Override
    public void onCosInfoLoaded(String filePath, FineCOSInfo fineCOSInfo, int errorCode) {
        // Any nonzero code, whether HTTP, server or ERROR_IO, hides the view. A later success
        // shows it again.
        setVisibility(errorCode == FineCOSLoader.OK ? VISIBLE : GONE);
        if (errorCode == FineCOSLoader.OK) {
            setImageBitmap(BitmapFactory.decodeFile(filePath));
            setContentDescription(fineCOSInfo.title);
        }
    }
}
