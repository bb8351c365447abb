/*
 * Maps update information from JSON through Gson: latest version code, whether to upgrade through
 * Google Play, a description, a minimum usable version, whether to show an update window, a
 * download URL and a size. The wrapper types Integer and Boolean stay null when a key is missing.
 * Callers that unbox isGpUpgrade, isShowUpdateWindow or the Integer getters into primitives must
 * check for null first.
 */
package top.idnews.core.device.entity;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    /**
     * The JSON key is "versionCode", while the Java name is latestVersionCode.
     */
    @SerializedName("versionCode")
    private Integer latestVersionCode;//版本号

    @SerializedName("gpUpgrade")
    private Boolean gpUpgrade;//是否跳转到 GooglePlay 进行升级

    /**
     * Gson builds this class through its implicit no-arg constructor, so when the key is absent
     * this stays "" instead of null.
     */
    @SerializedName("versionDescription")
    private String versionDescription = "";//版本描述

    @SerializedName("minAvailableVersion")
    private Integer minAvailableVersion;//最低可用版本

    @SerializedName("showUpdateWindow")
    private Boolean showUpdateWindow;//是否显示更新弹窗

    /**
     * The field is public, so it can be assigned directly as well as through setDownloadUrl.
     */
    @SerializedName("downloadUrl")
    public String downloadUrl;//apk 的下载链接

    @SerializedName("size")
    private Integer size;//apk长度

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }

    public Boolean isGpUpgrade() {
        return gpUpgrade;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public Integer getMinAvailableVersion() {
        return minAvailableVersion;
    }

    public Boolean isShowUpdateWindow() {
        return showUpdateWindow;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getSize() {
        return size;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGpUpgrade(Boolean gpUpgrade) {
        this.gpUpgrade = gpUpgrade;
    }

    public void setLatestVersionCode(Integer latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public void setMinAvailableVersion(Integer minAvailableVersion) {
        this.minAvailableVersion = minAvailableVersion;
    }

    public void setShowUpdateWindow(Boolean showUpdateWindow) {
        this.showUpdateWindow = showUpdateWindow;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    @Override
    public String toString() {
        // gpUpgrade is not printed, so upgrade-path decisions cannot be read from this output.
        return "AppVersionInfo{" +
                "latestVersionCode=" + latestVersionCode +
                ", versionDescription=" + versionDescription +
                ", minAvailableVersion=" + minAvailableVersion +
                ", showUpdateWindow=" + showUpdateWindow +
                ", downloadUrl=" + downloadUrl +
                ", size=" + size +
                "}";
    }
}
