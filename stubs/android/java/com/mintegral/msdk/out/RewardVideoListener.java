// Stand-in for Mintegral's com.mintegral.msdk.out.RewardVideoListener: the reward video callbacks.
package com.mintegral.msdk.out;

public interface RewardVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
