/*
 * Wraps a UserAccount and reads each field from it on every call, adding no state of its own.
 */
package top.idnews.core.user;

import top.idnews.core.data.network.entity.UserAccount;

/**
 * The signed-in user, as the server's account describes it.
 */
public class BaseUser {

    private final UserAccount account;

    /**
     * The account must not be null, since every getter dereferences it.
     */
    public BaseUser(UserAccount account) {
        this.account = account;
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getToken() {
        return account.getToken();
    }

    public String getUserName() {
        return account.getUserName();
    }

    public String getUserId() {
        return account.getUserId();
    }

    public String getLocale() {
        return account.getLocale();
    }

    public long getCoins() {
        return account.getCoins();
    }

    public double getBalance() {
        return account.getBalance();
    }

    public boolean isMotivateUser() {
        return account.isMotivateUser();
    }

    public boolean isNewUserGiftAvailable() {
        return account.isNewUserGiftAvailable();
    }

    @Override
    public String toString() {
        // Shows name, coins and balance only, leaving the token, open id and user id out.
        return "BaseUser{userName=" + getUserName() + ", coins=" + getCoins() + ", balance=" + getBalance() + "}";
    }
}
