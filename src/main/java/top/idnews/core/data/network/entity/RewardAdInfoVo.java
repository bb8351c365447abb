/*
 * Request body for DataIdNews.postRewardAdInfo. Gson writes its four constructor-set fields under
 * offerId, placementId, packageName and type.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A finished reward ad; offerId is md5(accountId_packageName_placementId).
 */
public class RewardAdInfoVo {

    @SerializedName("offerId")
    private String offerId;

    @SerializedName("placementId")
    private String placementId;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("type")
    private int type;

    public RewardAdInfoVo(String offerId, String placementId, String packageName, int type) {
        this.offerId = offerId;
        this.placementId = placementId;
        this.packageName = packageName;
        this.type = type;
    }

    @Override
    public String toString() {
        // packageName is left out of the printed form.
        return "RewardAdInfoVo{offerId=" + offerId + ", placementId=" + placementId + ", type=" + type + "}";
    }
}
