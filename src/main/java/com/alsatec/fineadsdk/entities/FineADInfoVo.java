/*
 * Gson-mapped record of one loaded ad, reported by the app. Equality and hashing use only the id,
 * so infos with the same id count as duplicates in sets and maps whatever their other fields hold.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * What the app reports of one loaded ad. Two infos are equal when their ids are.
 */
public class FineADInfoVo {

    @SerializedName("id")
    private String id;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("advertiserName")
    private String advertiserName;

    @SerializedName("adHeadline")
    private String adHeadline;

    @SerializedName("source")
    private String source;

    public FineADInfoVo(String id, String packageName, String advertiserName, String adHeadline, String source) {
        this.id = id;
        this.packageName = packageName;
        this.advertiserName = advertiserName;
        this.adHeadline = adHeadline;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdHeadline() {
        return adHeadline;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two infos with null ids equal.
        return o instanceof FineADInfoVo && java.util.Objects.equals(id, ((FineADInfoVo) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, so equal infos always share a hash.
        return id == null ? 0 : id.hashCode();
    }
}
