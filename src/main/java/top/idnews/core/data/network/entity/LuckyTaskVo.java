/*
 * Request body for DataIdNews.postLuckyTask: Gson writes the list of ad descriptions under items.
 * A single LuckyItemInfo is also, on its own, the body of postLuckyClickTask. Values are set only
 * through the constructors and cannot be read back, so these objects serve only as outgoing data.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ads loaded for a lucky task, sent for the server to pick one.
 */
public class LuckyTaskVo {

    /**
     * The list is stored as given, not copied. A null list is left out of the JSON by the default
     * Gson.
     */
    @SerializedName("items")
    private List<LuckyItemInfo> items;

    public LuckyTaskVo(List<LuckyItemInfo> items) {
        this.items = items;
    }

    /**
     * One loaded ad, under FineADInfoVo's names.
     */
    public static class LuckyItemInfo {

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

        /**
         * Any argument may be null, and Gson then omits that key.
         */
        public LuckyItemInfo(String id, String packageName, String advertiserName, String adHeadline, String source) {
            this.id = id;
            this.packageName = packageName;
            this.advertiserName = advertiserName;
            this.adHeadline = adHeadline;
            this.source = source;
        }

        @Override
        public String toString() {
            // Prints only id, packageName and source; advertiserName and adHeadline stay out of
            // logs.
            return "LuckyItemInfo{id=" + id + ", packageName=" + packageName + ", source=" + source + "}";
        }
    }
}
