/*
 * Gson target for the sign-in answer's data and for the account call in DataIdNews. Fields have
 * getters only, so an instance mirrors a single server answer. Keys missing from the JSON leave
 * null, 0 or false.
 */
package top.idnews.core.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's account as the server keeps it.
 */
public class UserAccount {

    @SerializedName("userId")
    private String userId;

    @SerializedName("openId")
    private String openId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("token")
    private String token;

    /**
     * A long, so large coin counts do not overflow an int.
     */
    @SerializedName("coins")
    private long coins;

    /**
     * Money held as a double, as sent by the server, with no rounding here.
     */
    @SerializedName("balance")
    private double balance;

    /**
     * Read by isMotivateUser; signIn sends a motivate flag of the same name.
     */
    @SerializedName("motivate")
    private boolean motivate;

    @SerializedName("newUserGift")
    private boolean newUserGift;

    @SerializedName("locale")
    private String locale;

    @SerializedName("level")
    private int level;

    /**
     * The accountId that the RewardAdInfoVo comment uses to build offerId.
     */
    @SerializedName("accountId")
    private String accountId;

    @SerializedName("rewardEnabled")
    private boolean rewardEnabled;

    @SerializedName("shareImageSuffix")
    private String shareImageSuffix;

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public long getCoins() {
        return coins;
    }

    public double getBalance() {
        return balance;
    }

    public boolean isMotivateUser() {
        return motivate;
    }

    public boolean isNewUserGiftAvailable() {
        return newUserGift;
    }

    public String getLocale() {
        return locale;
    }

    public int getLevel() {
        return level;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public String getShareImageSuffix() {
        return shareImageSuffix;
    }

    @Override
    public String toString() {
        // Prints ids, coins, balance and the two flags; token, openId and userName stay out of
        // logs.
        return "UserAccount{userId=" + userId + ", coins=" + coins + ", balance=" + balance
                + ", motivate=" + motivate + ", newUserGift=" + newUserGift + "}";
    }
}
