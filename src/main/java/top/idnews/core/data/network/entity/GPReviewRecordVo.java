/*
 * Request body for DataIdNews.postGPReviewRecord; Gson writes its three constructor-set fields
 * under the names type, taskId and url.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A review task done: url is the uploaded screenshot.
 */
public class GPReviewRecordVo {

    @SerializedName("type")
    private int type;

    @SerializedName("taskId")
    private String taskId;

    @SerializedName("url")
    private String url;

    public GPReviewRecordVo(int type, String taskId, String url) {
        this.type = type;
        this.taskId = taskId;
        this.url = url;
    }
}
