package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A promotion slot shown as the small icon (see FineCOSView).
 */
public class FineIcon extends FineCOSView {

    /**
     * For code-built icons with no XML attributes; loading is in FineCOSView.
     */
    public FineIcon(Context context) {
        super(context, null);
    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
