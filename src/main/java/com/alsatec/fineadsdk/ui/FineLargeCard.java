package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A promotion slot shown as the large card (see FineCOSView).
 */
public class FineLargeCard extends FineCOSView {

    /**
     * For code-built cards with no XML attributes; loading is in FineCOSView.
     */
    public FineLargeCard(Context context) {
        super(context, null);
    }

    public FineLargeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
