package com.alsatec.fineadsdk.listener;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;

import java.util.List;

/**
 * What a load reports, whatever the network: one ad, a list of ads, an error, or a click.
 */
public interface AdListener2 {

    void onFineAdLoadSuccess(AdEntity fineAdEntity);

    void onFineAdLoadSuccess(List<AdEntity> fineAdEntityList);

    /**
     * fineAdEntity can be null, as when ADHelper does not know the ad id.
     */
    void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error);

    void onFineAdClick(AdEntity fineAdEntity);
}
