// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: one ad, named by its placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
