/*
 * Pairs a domain string with an Integer weight, both read by Gson; AppEnvCheckItems holds a list
 * of these as mediaDomains. The weight is boxed, so it is null when the key is missing, and
 * unboxing it then throws.
 */
package top.idnews.core.device.entity;

import com.google.gson.annotations.SerializedName;

public class DomainItem {
    @SerializedName("weight")
    private Integer weight;

    @SerializedName("domain")
    private String domain;

    public String getDomain() {
        return domain;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "DomainItem{" +
                ", domain=" + domain +
                ", weight=" + weight +
                "}";
    }
}
