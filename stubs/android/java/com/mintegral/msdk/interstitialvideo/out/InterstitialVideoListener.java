// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.VideoListener;

public interface InterstitialVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView);
    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);
}
