/*
 * Describes an install event for reporting. Package name, version code, event time, gaid,
 * installer package name and a root flag sit at the top level, and the referrer details are nested
 * in InstallItem under the "install" key. The outer constructor takes every value in one call and
 * builds the InstallItem itself, so an object made that way always serializes with an install
 * object.
 */
package top.idnews.core.device.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: 上报安装事件的封装类
 */
public class InstallInfo {
    @SerializedName("packageName")
    String packageName;

    // versionCode
    @SerializedName("appVersionCode")
    int appVersionCode;

    // 安装时间
    @SerializedName("eventTime")
    Long eventTime;

    @SerializedName("gaid")
    String gaid;

    // 获取app 下载渠道信息
    @SerializedName("installerPackageName")
    String installerPackageName;

    /**
     * The constructor always overwrites this false default.
     */
    @SerializedName("isRoot")
    Boolean isRoot = false;

    @SerializedName("install")
    InstallItem install;

    /**
     * The long and boolean primitives are boxed into Long and Boolean, so a built object holds no
     * null in them. referrer, uuid, installBeginTime, referrerClickTime and googlePlayInstant go
     * into InstallItem and are not stored here. installBeginTime and referrerClickTime are
     * adjacent longs, so swapping them still compiles.
     */
    public InstallInfo(String packageName, int appVersionCode, String referrer, String uuid, long eventTime, boolean isRoot, String gaid, long installBeginTime, long referrerClickTime, boolean googlePlayInstant, String installerPackageName) {
        this.packageName = packageName;
        this.appVersionCode = appVersionCode;
        this.eventTime = eventTime;
        this.isRoot = isRoot;
        this.gaid = gaid;
        this.installerPackageName = installerPackageName;
        install = new InstallItem(referrer, uuid, installBeginTime, referrerClickTime, googlePlayInstant);
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public String getGaid() {
        return gaid;
    }

    public InstallItem getInstall() {
        return install;
    }

    public String getPackageName() {
        return packageName;
    }

    public Boolean getRoot() {
        return isRoot;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setInstall(InstallItem install) {
        this.install = install;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRoot(Boolean root) {
        isRoot = root;
    }

    @NonNull
    @Override
    public String toString() {
        // install.toString() is called directly, so after setInstall(null) this throws
        // NullPointerException. appVersionCode, eventTime and isRoot are not printed.
        return "AppVersionInfo{" +
                "install=" + install.toString() +
                ", packageName=" + packageName +
                ", gaid=" + gaid +
                ", installerPackageName=" + installerPackageName +
                "}";
    }

    /**
     * The fields are set only by the constructor because there are no setters; uuid also has no
     * getter.
     */
    public static class InstallItem {

        /**
         * 安装归因参数
         */
        @SerializedName("referrer")
        String referrer;

        @SerializedName("uuid")
        String uuid;

        @SerializedName("installBeginTime")
        Long installBeginTime;

        @SerializedName("referrerClickTime")
        Long referrerClickTime;

        /**
         * 是否是快速安装
         */
        @SerializedName("googlePlayInstant")
        Boolean googlePlayInstant;

        public InstallItem(String referrer, String uuid, long installBeginTime, long referrerClickTime, boolean googlePlayInstant) {
            this.referrer = referrer;
            this.uuid = uuid;
            this.installBeginTime = installBeginTime;
            this.referrerClickTime = referrerClickTime;
            this.googlePlayInstant = googlePlayInstant;
        }

        public Boolean getGooglePlayInstant() {
            return googlePlayInstant;
        }

        public Long getInstallBeginTime() {
            return installBeginTime;
        }

        public String getReferrer() {
            return referrer;
        }

        public Long getReferrerClickTime() {
            return referrerClickTime;
        }

        @NonNull
        @Override
        public String toString() {
            // The referrer is printed under the label "param", and referrerClickTime is omitted.
            return "InstallItem{" +
                    "param=" + referrer +
                    ", uuid=" + uuid +
                    ", installBeginTime=" + installBeginTime +
                    ", googlePlayInstant=" + googlePlayInstant +
                    "}";
        }
    }

}
