// Stand-in for Mintegral's com.mintegral.msdk.out.NativeListener: the native ad callbacks.
package com.mintegral.msdk.out;

import java.util.List;

public interface NativeListener {

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);
        void onAdLoadError(String message);
        void onAdClick(Campaign campaign);
        void onAdFramesLoaded(List<Frame> list);
        void onLoggingImpression(int adSourceType);
    }
}
