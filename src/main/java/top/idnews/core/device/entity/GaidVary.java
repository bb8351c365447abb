/*
 * Carries a previous and a new gaid together with a googleId for reporting, serialized under the
 * keys gaidFrom, gaidTo and googleId.
 */
package top.idnews.core.device.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 描述:  上报不一致的gaid与gpid对应的封装类
 */

public class GaidVary {

    @SerializedName("gaidFrom")
    private String gaidFrom;

    @SerializedName("gaidTo")
    private String gaidTo;

    @SerializedName("googleId")
    private String googleId;

    /**
     * No checks are made, so null values, or equal from and to values, are stored exactly as
     * given.
     */
    public GaidVary(String gaidFrom, String gaidTo, String googleId) {
        this.gaidFrom = gaidFrom;
        this.gaidTo = gaidTo;
        this.googleId = googleId;
    }

    public String getGaidFrom() {
        return gaidFrom;
    }

    public String getGaidTo() {
        return gaidTo;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGaidFrom(String gaidFrom) {
        this.gaidFrom = gaidFrom;
    }

    public void setGaidTo(String gaidTo) {
        this.gaidTo = gaidTo;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }
}
