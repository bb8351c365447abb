package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One promotion slot as the server gives it (imageUrl is absolute).
 */
public class FineCOSInfo {

    @SerializedName("cosId")
    public String cosId;

    @SerializedName("title")
    public String title;

    /**
     * Fetched as is by FineCOSLoader, so it must be absolute.
     */
    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("link")
    public String link;
}
