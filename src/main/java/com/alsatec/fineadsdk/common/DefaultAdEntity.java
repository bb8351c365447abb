/*
 * Wraps a raw ad object without reading any of its fields, marking it with adType 3, and binds a
 * raw object only once.
 */
package com.alsatec.fineadsdk.common;

import com.alsatec.fineadsdk.entities.AdEntity;

public class DefaultAdEntity<T> extends AdEntity<T> {

    public DefaultAdEntity(T oriEntity, int showType) {
        super(oriEntity, showType);
        adType = 3;

    }


    @Override
    public void bindOriAdEntity(T nativeAdData) {
        // Binding is first-come: once an object is held, later calls leave it in place.
        if (oriAdEntity == null) {
            oriAdEntity = nativeAdData;
        }
    }


    @Override
    public String describeOriEntity() {
        if (oriAdEntity == null)
            return "null ad entity";
        return "unknow error";
    }

    @Override
    public void checkValid() {
        // Valid means only that some raw object is bound.
        if (oriAdEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }
}
