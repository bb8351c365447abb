/*
 * Wraps an MIntegral result, such as a Campaign, a unit id string or nothing yet, as an AdEntity
 * tagged with the MINTEGRAL ad type. When the bound object is a Campaign, binding copies its app
 * name, description and call-to-action text into the shared title, describe and action fields.
 */
package com.alsatec.fineadsdk.mintegral;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.mintegral.msdk.out.Campaign;

public class MIntegralAdEntity<T> extends AdEntity<T> {
    public MIntegralAdEntity(T oriEntity, int showType) {
        super(oriEntity, showType);
        adType = FineAdInfo.MINTEGRAL;
    }

    @Override
    public void bindOriAdEntity(T nativeAdData) {
        // The type is set again because binding may run on an entity whose adType was changed
        // after construction.
        adType = FineAdInfo.MINTEGRAL;
        // only bind when nothing is bound yet or the same object is bound again
        if (oriAdEntity == null
                || oriAdEntity == nativeAdData
                )
            oriAdEntity = nativeAdData;
        // The fields are copied from whatever object is bound after the check above, so if a
        // different object was already held, the new one is ignored and the old Campaign's texts
        // are copied again.
        if (oriAdEntity instanceof Campaign) {
            title = ((Campaign) oriAdEntity).getAppName();
            describe = ((Campaign) oriAdEntity).getAppDesc();
            action = ((Campaign) oriAdEntity).getAdCall();
        }
    }

    @Override
    protected String describeOriEntity() {
        if (oriAdEntity == null)
            return "null ad entity";

        // For a Campaign the description is its app description; any other bound type, such as a
        // unit id string, gets the generic text.
        if (oriAdEntity instanceof Campaign) {
            Campaign campaign = (Campaign) oriAdEntity;
            return campaign.getAppDesc();
        } else {
            return "unknow error";
        }
    }

    @Override
    public String toString() {
        // Some labels differ from the field names: eventId prints adId, adObject prints tag and
        // price prints extraText.
        return "MIntegralAdEntity{" +
                "eventId=" + adId +
                ", oriEntity=" + oriAdEntity +
                ", adObject=" + tag +
                ", adView=" + adView +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", action='" + action + '\'' +
                ", price='" + extraText + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", time=" + loadTime +
                ", adType=" + adType +
                '}';
    }

    @Override
    protected void checkValid() {
        // Valid means only that a raw object is bound; its type is not checked.
        if (oriAdEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }
}
