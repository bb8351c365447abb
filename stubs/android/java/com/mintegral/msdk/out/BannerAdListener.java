// Stand-in for Mintegral's com.mintegral.msdk.out.BannerAdListener: the banner callbacks.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String message);
    void onLoadSuccessed();
    void onLogImpression();
    void onClick();
    void onLeaveApp();
    void showFullScreen();
    void closeFullScreen();
    void onCloseBanner();
}
