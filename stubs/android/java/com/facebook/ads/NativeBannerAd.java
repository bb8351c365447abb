// Stand-in for Facebook Audience Network's com.facebook.ads.NativeBannerAd (see NativeAdBase).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
