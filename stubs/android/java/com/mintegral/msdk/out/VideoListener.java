// Stand-in for what Mintegral's reward video and interstitial video listeners share.
package com.mintegral.msdk.out;

public interface VideoListener {
    void onLoadSuccess(String placementId, String unitId);
    void onVideoLoadSuccess(String placementId, String unitId);
    void onVideoLoadFail(String message);
    void onAdShow();
    void onShowFail(String message);
    void onVideoAdClicked(String placementId, String unitId);
    void onVideoComplete(String placementId, String unitId);
    void onEndcardShow(String placementId, String unitId);
}
