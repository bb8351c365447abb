// Stand-in for Mintegral's com.mintegral.msdk.out.MTGRewardVideoHandler: a VideoHandler whose close
// callback carries the reward.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends VideoHandler<RewardVideoListener> {

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void show(String rewardId, String userId) {
        // userId is ignored; every close is a completed view worth 1.
        play(() -> listener.onAdClose(true, "reward " + rewardId, 1f));
    }
}
