/*
 * Adapts Facebook ad objects to AdEntity. bindOriAdEntity tags the entity as FineAdInfo.FACEBOOK
 * and, for NativeAd or NativeBannerAd, copies the advertiser name, sponsored label, body, call to
 * action and star rating into the shared fields, then stamps loadTime.
 */
package com.alsatec.fineadsdk.facebook;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;

public class FacebookAdEntity<T> extends AdEntity<T> {

    public FacebookAdEntity(T oriEntity, int showType) {
        super(oriEntity, showType);
    }

    @Override
    public void bindOriAdEntity(T oriEntity) {
        adType = FineAdInfo.FACEBOOK;
        // Adopts the given object only when none is held. A different object from the one held
        // returns early, leaving the fields and loadTime untouched, though adType is already set.
        if (oriAdEntity == null) {
            oriAdEntity = oriEntity;
        } else {
            if (oriAdEntity != oriEntity) {
                return;
            }
        }
        if (oriAdEntity instanceof NativeAd || oriAdEntity instanceof NativeBannerAd) {
            // Both native types extend NativeAdBase, so one filler serves them. Other types, such
            // as InterstitialAd, AdView or RewardedVideoAd, get no text fields.
            fillFromNativeAd((NativeAdBase) oriAdEntity);
        }

        loadTime = System.currentTimeMillis();
    }

    @Override
    public String describeOriEntity() {
        if (oriAdEntity == null) {
            return "null ad entity";
        } else if (oriAdEntity instanceof NativeAd) {
            // Only NativeAd yields its body text. NativeBannerAd and all other types fall through
            // to the fallback string.
            return ((NativeAd) oriAdEntity).getAdBodyText();
        }
        return "unknow error";
    }

    private void fillFromNativeAd(NativeAdBase nativeAd) {
        try {
            title = nativeAd.getAdvertiserName();
            subTitle = nativeAd.getSponsoredTranslation();
            describe = nativeAd.getAdBodyText();
            action = nativeAd.getAdCallToAction();
            rating = String.valueOf(nativeAd.getAdStarRating());
            width = 796;
            height = 416;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkValid() {
        if (oriAdEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }

}
