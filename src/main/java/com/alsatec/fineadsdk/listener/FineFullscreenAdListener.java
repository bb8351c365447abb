/*
 * Extends AdListener2 with display, dismissal and rewarded-video events, which FacebookAdListener
 * forwards only to listeners of this type.
 */
package com.alsatec.fineadsdk.listener;

public interface FineFullscreenAdListener extends AdListener2 {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onDisplayed();

    void onDismissed();

}
