/*
 * Gson fills url from the data part of the upload call's ServerResponse; a missing key leaves it
 * null.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Where the server keeps an uploaded file.
 */
public class UploadFileInfo {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{url=" + url + "}";
    }
}
