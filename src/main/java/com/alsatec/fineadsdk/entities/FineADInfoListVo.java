/*
 * Gson payload that pairs a user id and a country with a list of FineADInfoVo entries; the
 * SerializedName keys fix the JSON field names.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FineADInfoListVo {

    @SerializedName("userId")
    private String userId;

    @SerializedName("country")
    private String country;

    @SerializedName("adInfos")
    List<FineADInfoVo> adInfos;

    public FineADInfoListVo(List<FineADInfoVo> adInfos, String userId, String country) {
        super();
        this.adInfos = adInfos;
        this.userId = userId;
        this.country = country;
    }
}
