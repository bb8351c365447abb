package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A promotion slot shown as the floating button (see FineCOSView).
 */
public class FineFloatButton extends FineCOSView {

    /**
     * For code-built views with no XML attributes; all loading is in FineCOSView.
     */
    public FineFloatButton(Context context) {
        super(context, null);
    }

    public FineFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
