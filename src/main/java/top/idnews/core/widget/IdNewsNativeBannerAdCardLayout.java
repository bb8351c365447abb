/*
 * Uses NativeBannerCardLayout as it is, replacing only the hook that loads an ad unit.
 */
package top.idnews.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;

import top.idnews.core.App;

/**
 * The home screen's native banner: loads the app's ad unit through the app's ADHelper.
 */
public class IdNewsNativeBannerAdCardLayout extends NativeBannerCardLayout {

    public IdNewsNativeBannerAdCardLayout(Context context) {
        super(context);
    }

    public IdNewsNativeBannerAdCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadFineAd(String fineAdId, AdListener2 listener) {
        // Routes the load through the app-wide ADHelper, passing the card's own listener straight
        // through.
        App.getInstance().getADHelper().loadAd(fineAdId, listener);
    }
}
