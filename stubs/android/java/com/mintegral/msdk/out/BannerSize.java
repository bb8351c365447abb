// Stand-in for Mintegral's com.mintegral.msdk.out.BannerSize: a banner's type and size in pixels.
package com.mintegral.msdk.out;

public class BannerSize {
    final int height;

    /**
     * Drops type and width; only the height is kept.
     */
    public BannerSize(int type, int width, int height) {
        this.height = height;
    }
}
