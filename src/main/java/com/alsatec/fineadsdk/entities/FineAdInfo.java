package com.alsatec.fineadsdk.entities;

/**
 * One ad unit: which network (adType, the AdEntity.adType codes) loads which placement in which
 * show type. Gson fills it from the app's ad unit list by these field names.
 */
public class FineAdInfo {

    /**
     * The adType codes ADHelper routes to a loader; it starts no load for any other code.
     */
    public static final int FACEBOOK = 2;
    public static final int MINTEGRAL = 8;

    public int showType;
    public String fineAdId;
    public String placementId;
    public String accountId;
    public String stationId;
    public int adType;
}
