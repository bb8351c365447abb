/*
 * Gathers device-environment results into one object that Gson writes under the names in
 * @SerializedName. The results are a root flag, a suspicious-app flag, Google identifiers, SIM
 * country, network type, phone model and version, a parallel detection code and name, and two
 * check-result strings. Every field is filled by the single constructor, and only some have
 * getters or setters afterward. The nested AppInfo pairs an app name with an installed flag that
 * starts as false.
 */
package top.idnews.core.device.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 应用环境数据
 */
public class AppEnvVo {

    @SerializedName("packageName")
    private String packageName;
    /**
     * 是否根设备
     */
    @SerializedName("isRootDevice")
    private boolean isRootDevice;

    /**
     * 是否有可疑app
     */
    @SerializedName("hasSuspiciousApps")
    private boolean hasSuspiciousApps;

    /**
     * 谷歌账号
     */
    @SerializedName("googleId")
    private String googleId = "";

    /**
     * The empty-string initializers here and on googleId and simCountryISO are replaced by
     * whatever the constructor receives, including null.
     */
    @SerializedName("gaid")
    private String gaid = "";

    /**
     * 运行商所在国家简写  ZW
     */
    @SerializedName("simCountryISO")
    private String simCountryISO = "";

    /**
     * 手机型号：OPPO A5
     */
    @SerializedName("phoneModel")
    private String phoneModel;

    /**
     * 手机系统版本号：R11.0.1.0
     */
    @SerializedName("phoneVersion")
    private String phoneVersion;

    /**
     * 多开检测码
     */
    @SerializedName("parallelDetectType")
    private int parallelDetectType;

    // 多开名称
    @SerializedName("parallelName")
    private String parallelName;

    /**
     * 运行商网络类型
     */
    @SerializedName("networkType")
    private Integer networkType;

    /**
     * 客户端比较中安装的流行app返回给服务端用于参考
     */
    @SerializedName("popAppCheckResults")
    private String popAppCheckResults;

    /**
     * 客户端比较中安装的观察的app返回给服务端用于参考
     */
    @SerializedName("watchedAppsCheckResults")
    private String watchedAppsCheckResults;

    /**
     * Parameter order differs from field order: hasSuspiciousApps precedes isRootDevice and
     * phoneVersion precedes phoneModel. Both pairs share a type, so swapped arguments still
     * compile and land in the wrong field.
     */
    public AppEnvVo(String packageName,
                    boolean hasSuspiciousApps,
                    boolean isRootDevice,
                    String googleId,
                    String gaid,
                    String simCountryISO,
                    int networkType,
                    String popAppCheckResults,
                    String watchedAppsCheckResults, String phoneVersion, String phoneModel, int parallelDetectType, String parallelName) {
        this.hasSuspiciousApps = hasSuspiciousApps;
        this.isRootDevice = isRootDevice;
        this.googleId = googleId;
        this.gaid = gaid;
        this.simCountryISO = simCountryISO;
        // The int argument is boxed into the Integer field, so an object built here never holds
        // null for it; only setNetworkType can store null.
        this.networkType = networkType;
        this.popAppCheckResults = popAppCheckResults;
        this.watchedAppsCheckResults = watchedAppsCheckResults;

        this.phoneModel = phoneModel;
        this.phoneVersion = phoneVersion;
        this.parallelDetectType = parallelDetectType;
        this.parallelName = parallelName;
        this.packageName = packageName;
    }

    public String getGaid() {
        return gaid;
    }

    public String getGoogleId() {
        return googleId;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public String getSimCountryISO() {
        return simCountryISO;
    }

    public boolean isHasSuspiciousApps() {
        return hasSuspiciousApps;
    }

    public boolean isRootDevice() {
        return isRootDevice;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setHasSuspiciousApps(boolean hasSuspiciousApps) {
        this.hasSuspiciousApps = hasSuspiciousApps;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setRootDevice(boolean rootDevice) {
        isRootDevice = rootDevice;
    }

    public void setSimCountryISO(String simCountryISO) {
        this.simCountryISO = simCountryISO;
    }


    /**
     * The constructor sets installed to false and only setInstalled changes it. There is no
     * getter, so the flag is read only through serialization or toString.
     */
    public static class AppInfo {

        @SerializedName("name")
        private String name = "";

        @SerializedName("installed")
        private boolean installed;

        public AppInfo(String name) {
            this.name = name;
            this.installed = false;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }

        @NonNull
        @Override
        public String toString() {
            return "AppInfo{" +
                    "name=" + name +
                    "installed=" + installed +
                    "}";
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Only gaid and popAppCheckResults are printed, so device, root and SIM values never
        // appear in this output.
        return "AppEnvVo{" +
                "gaid=" + gaid +
                "popAppCheckResults=" + popAppCheckResults +
                "}";
    }
}
