/*
 * Singleton that keeps the signed-in account and the "motivate" mark in the "account" SharedPrefs,
 * restoring them in init. login asks the device sign-in for an id and name, then signIn sends them
 * to the server. A successful answer is stored by keep and announced to every listener on the main
 * thread. Failures at either step go to notifyError. share starts a send intent whose result
 * BaseActivity records under REQUEST_SHARE. The listener list and fields are not locked, so they
 * are meant to be used from the main thread.
 */
package top.idnews.core.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import lib.util.log.Logger;
import stubs.signin.DeviceSignIn;
import top.idnews.core.App;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UserAccount;
import top.idnews.core.social.entities.ShareContent;
import top.idnews.core.social.entities.SocialError;
import top.idnews.core.user.BaseUser;
import top.idnews.core.util.SharedPrefs;

/**
 * Keeps the signed-in user (in SharedPrefs "account", across starts), signs in through the device
 * sign-in and then the server, and tells the listeners.
 */
public class AccountManager {

    /**
     * BaseActivity compares returned request codes against this to record the share outcome.
     */
    public static final int REQUEST_SHARE = 1006;

    private static final String PREFS = "account";

    private static AccountManager instance;

    /**
     * Registration order is call order; addListener skips a listener that is already present.
     */
    private final List<AccountListener> listeners = new ArrayList<>();
    private UserAccount account;
    private BaseUser user;
    private boolean motivateUser;

    /**
     * Only creation is synchronized; the returned instance's other methods take no lock.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Loads the user and the motivate mark that an earlier start kept.
     */
    public void init(Context context) {
        // Until init runs, account and user are null, so isLoggedIn is false and getLevel returns
        // 0.
        motivateUser = SharedPrefs.getBoolean(context, PREFS, "motivate_user", false);
        String json = SharedPrefs.getString(context, PREFS, "user", "");
        // An empty or missing saved string means nobody is signed in.
        account = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserAccount.class);
        user = account == null ? null : new BaseUser(account);
    }

    public void addListener(AccountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public BaseUser getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        // A user object without a token counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /**
     * True once the device was marked, or when the signed-in user is one.
     */
    public boolean isMotivateUser() {
        return motivateUser || (user != null && user.isMotivateUser());
    }

    public void markMotivateUser(Context context) {
        motivateUser = true;
        SharedPrefs.putBoolean(context, PREFS, "motivate_user", true);
    }

    public int getLevel() {
        // With no account the level is 0, and the account id and share suffix are null.
        return account == null ? 0 : account.getLevel();
    }

    public String getAccountId() {
        return account == null ? null : account.getAccountId();
    }

    public boolean isRewardEnabled() {
        return account != null && account.isRewardEnabled();
    }

    public String getShareImageSuffix() {
        return account == null ? null : account.getShareImageSuffix();
    }

    /**
     * type 2 is the Google account, the only sign-in the app offers. The device's account is then
     * signed in on the server.
     */
    public void login(final Context context, int type) {
        Logger.info("login, type:" + type);
        DeviceSignIn.signIn(context, new DeviceSignIn.Callback() {
            @Override
            public void onSignIn(String openId, String userName) {
                // Only the device's id and name go on to the server; the sign-in type is not
                // passed along.
                signIn(context, openId, userName);
            }

            @Override
            public void onError(String message) {
                notifyError(new SocialError(message));
            }
        });
    }

    private void signIn(final Context context, String openId, String userName) {
        // The current motivate mark travels with the sign-in request.
        App.getInstance().getDataIdNews().signIn(openId, userName, isMotivateUser())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse<UserAccount>>() {
                    @Override
                    public void accept(ServerResponse<UserAccount> response) throws Exception {
                        // Only code 0 with data counts as success; anything else reports the
                        // server's message.
                        if (response.getCode() != 0 || response.getData() == null) {
                            notifyError(new SocialError(response.getMessage()));
                            return;
                        }
                        // Stored before listeners run, so getUser already returns the new user
                        // inside onSocialSuccess.
                        keep(context, response.getData());
                        // Iterating a copy lets a listener remove itself during the callback
                        // without a ConcurrentModificationException.
                        for (AccountListener l : new ArrayList<>(listeners)) {
                            l.onSocialSuccess(user);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyError(new SocialError(throwable.getLocalizedMessage()));
                    }
                });
    }

    private void notifyError(SocialError error) {
        Logger.warn("login, error:" + error);
        for (AccountListener l : new ArrayList<>(listeners)) {
            l.onSocialError(error);
        }
    }

    private void keep(Context context, UserAccount newAccount) {
        account = newAccount;
        user = new BaseUser(newAccount);
        // Saved as JSON so that init restores the same account on the next start.
        SharedPrefs.putString(context, PREFS, "user", new Gson().toJson(newAccount));
    }

    /**
     * The device sign-in answers through its callback and BaseActivity keeps the share result, so
     * no result is left for the account here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("AccountManager onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
    }

    /**
     * type 4 shares to WhatsApp; the text and the URL go in one message.
     */
    public void share(Activity activity, int type, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Example: text "Read this" and URL u become "Read this", a newline, then u.
        intent.putExtra(Intent.EXTRA_TEXT, content.getText() + "\n" + content.getUrl());
        if (type == 4) {
            // Any other type leaves the intent open to every app that accepts text/plain.
            intent.setPackage("com.whatsapp");
        }
        try {
            // Starting for a result lets BaseActivity see the outcome under REQUEST_SHARE.
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, the failure is only logged; no listener hears of
            // it.
            Logger.error("share, no app for type " + type);
        }
    }

    /**
     * Persists the new account like a sign-in, but listeners get onUpdateBaseUser instead of
     * onSocialSuccess.
     */
    public void updateUserAccount(Context context, UserAccount userAccount) {
        keep(context, userAccount);
        for (AccountListener l : new ArrayList<>(listeners)) {
            l.onUpdateBaseUser(user);
        }
    }
}
