/*
 * Holds a Gson-mapped data object whose JSON keys come from the @SerializedName annotations, so
 * wire names can differ from Java names (for example "us" fills source and "uc" fills campaign).
 * It carries four app-list strings, version info, a list of weighted domains, several check
 * strings and boolean switches, all exposed through plain getters and setters. isUseful reports
 * whether any of the four app lists carries text, and toString gives a one-line dump for logging.
 */
package top.idnews.core.device.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppEnvCheckItems {

    /**
     * Bound to JSON key "rootApps"; this field and the three app-list strings below it are the
     * only fields isUseful inspects.
     */
    @SerializedName("rootApps")
    private String rootAppsText;
    @SerializedName("suspiciousApps")
    private String suspiciousAppsText;
    @SerializedName("watchedApps")
    private String watchedAppsText;
    @SerializedName("popularApps")
    private String popularAppsText;
    @SerializedName("requestIPAddr")
    private String requestIPAddr;
    @SerializedName("appVersionInfo")
    private AppVersionInfo appVersionInfo;
    /**
     * The wire key is "us", so renaming the Java field is harmless but changing the annotation
     * breaks the mapping.
     */
    @SerializedName("us")
    private String source;//媒体

    /**
     * Each DomainItem pairs a domain with a weight; a missing key leaves this list null rather
     * than empty.
     */
    @SerializedName("mediaDomains")
    private List<DomainItem> mediaDomains;
    @SerializedName("checkMayHave")
    private String checkMayHave;
    @SerializedName("checkMayHave2")
    private String checkMayHave2;
    @SerializedName("checkMustHave")
    private String checkMustHave;
    /**
     * Primitive boolean, so when the key is absent Gson leaves it at false, and the same holds for
     * checkLocale and showEarn.
     */
    @SerializedName("checkSecondEnter")
    private boolean checkSecondEnter;
    @SerializedName("checkLocale")
    private boolean checkLocale;
    /**
     * The wire key is "uc", not "campaign".
     */
    @SerializedName("uc")
    private String campaign;//活动
    /**
     * The wire key is "show", not "showEarn".
     */
    @SerializedName("show")
    private boolean showEarn; //分享赚钱入口
    //支持app的国家
    @SerializedName("appSupportCountry")
    private String appSupportCountry;

    public String getRootAppsText() {
        return rootAppsText;
    }

    public String getSuspiciousAppsText() {
        return suspiciousAppsText;
    }

    public String getWatchedAppsText() {
        return watchedAppsText;
    }

    public String getPopularAppsText() {
        return popularAppsText;
    }

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public String getRequestIPAddr() {
        return requestIPAddr;
    }

    public String getSource() {
        return source;
    }

    public List<DomainItem> getMediaDomains() {
        return mediaDomains;
    }

    public String getCheckMayHave2() {
        return checkMayHave2;
    }

    public boolean isCheckLocale() {
        return checkLocale;
    }

    public String getCheckMayHave() {
        return checkMayHave;
    }

    public String getCheckMustHave() {
        return checkMustHave;
    }

    public boolean isCheckSecondEnter() {
        return checkSecondEnter;
    }

    public String getCampaign() {
        return campaign;
    }

    public boolean isShowEarn() {
        return showEarn;
    }

    public void setSuspiciousAppsText(String suspiciousAppsText) {
        this.suspiciousAppsText = suspiciousAppsText;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setMediaDomains(List<DomainItem> mediaDomains) {
        this.mediaDomains = mediaDomains;
    }

    public void setCheckSecondEnter(boolean checkSecondEnter) {
        this.checkSecondEnter = checkSecondEnter;
    }

    public void setCheckLocale(boolean checkLocale) {
        this.checkLocale = checkLocale;
    }

    public void setCheckMayHave(String checkMayHave) {
        this.checkMayHave = checkMayHave;
    }

    public void setCheckMayHave2(String checkMayHave2) {
        this.checkMayHave2 = checkMayHave2;
    }

    public void setCheckMustHave(String checkMustHave) {
        this.checkMustHave = checkMustHave;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setShowEarn(boolean showEarn) {
        this.showEarn = showEarn;
    }

    public void setRequestIPAddr(String requestIPAddr) {
        this.requestIPAddr = requestIPAddr;
    }

    public String getAppSupportCountry() {
        return appSupportCountry;
    }

    public void setAppSupportCountry(String appSupportCountry) {
        this.appSupportCountry = appSupportCountry;
    }

    //任一应用清单有数据时返回 true
    public boolean isUseful() {
        // TextUtils.isEmpty treats null and "" alike, so only popularAppsText = "x" gives true
        // while all four null or empty gives false; the check strings, flags and domains never
        // change the result.
        return !TextUtils.isEmpty(suspiciousAppsText)
                || !TextUtils.isEmpty(watchedAppsText)
                || !TextUtils.isEmpty(popularAppsText)
                || !TextUtils.isEmpty(rootAppsText);
    }

    @NonNull
    @Override
    public String toString() {
        // Not every field is printed: checkMayHave, checkMustHave, checkSecondEnter and campaign
        // are left out, and appSupportCountry appears under the label appSupportLocale, so a
        // search of logs by field name needs that label.
        return "AppEnvCheckItems{" +
                "rootApps=" + rootAppsText +
                ", suspiciousApps=" + suspiciousAppsText +
                ", popularApps=" + popularAppsText +
                ", watchedApps=" + watchedAppsText +
                ", requestIPAddr=" + requestIPAddr +
                ", appVersionInfo=" + appVersionInfo +
                ", source=" + source +
                ", mediaDomains=" + mediaDomains +
                ", checkMayHave2=" + checkMayHave2 +
                ", checkLocale=" + checkLocale +
                ", showEarn=" + showEarn +
                ", appSupportLocale=" + appSupportCountry +
                "}";
    }
}
