/*
 * Drives the main screen around account events. onCreate schedules delayInit two seconds later on
 * the main thread; delayInit syncs the stored push token, runs startup work, checks the app
 * environment and updates, and refreshes the account when logged in. Account callbacks
 * (onSocialSuccess, onUpdateBaseUser, onUpdateAppEarn) re-run those checks, switch language with
 * an optional relaunch, and toggle the earn views. The earn views and the MainCardLayout are only
 * known after a subclass calls setMainLayoutId; until then the view updates skip the null fields.
 * showAppEarn and locale hold the state that the callbacks compare against.
 */
package top.idnews.core.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.alsatec.fineadsdk.ui.FineFloatButton;
import com.alsatec.fineadsdk.ui.FineIcon;
import com.alsatec.fineadsdk.ui.FineLargeCard;
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;

import java.util.concurrent.TimeUnit;

import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.account.AccountListener;
import top.idnews.core.account.AccountManager;
import top.idnews.core.ad.AdConfig;
import top.idnews.core.base.BaseActivity;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UserAccount;
import top.idnews.core.device.AppInstallManager;
import top.idnews.core.device.entity.AppVersionInfo;
import top.idnews.core.firebase.FcmTokenSync;
import top.idnews.core.setting.LanguageSettings;
import top.idnews.core.social.entities.ShareContent;
import top.idnews.core.social.entities.SocialError;
import top.idnews.core.user.BaseUser;
import top.idnews.core.util.CountryUtil;
import top.idnews.core.util.SharedPrefs;
import top.idnews.core.widget.IdNewsNativeBannerAdCardLayout;

/**
 * Base for the main screen. onCreate registers it as an account listener and an app-install
 * callback, and registers the home-key receiver; onDestroy removes the account listener, the
 * app-install callback and the receiver and releases the updater.
 */
public class BaseMainActivity extends BaseActivity implements AccountListener, AppInstallManager.Callback {

    /**
     * True while the home-key receiver registered in onCreate is live; onChangeLanguage and
     * onDestroy both check and clear it, so the receiver is unregistered at most once.
     */
    protected boolean hasHomeReceiver = false;

    /**
     * Earn views found in setMainLayoutId; they stay null until it runs, and updateAppEarnView
     * either gives each a cos id or hides it.
     */
    private FineIcon cosIcon;
    private FineLargeCard cosCard;
    private FineFloatButton cosButton;
    private MainCardLayout mainCardLayout;

    /**
     * Created in onCreate, then released and nulled in onDestroy; delayInit and
     * onAppVersionInfoUpdate check it for null, so a call that arrives after onDestroy does
     * nothing with it.
     */
    private AppUpdater appUpdate;
    /**
     * Last earn-visibility decision. It starts true and is replaced in setMainLayoutId from
     * AppInstallManager. onUpdateAppEarn also replaces it, except when a hide arrives for a
     * logged-in user. onUpdateBaseUser reads it to decide whether a motivate user gets the earn
     * view.
     */
    private boolean showAppEarn = true;
    /**
     * Locale taken at onCreate; onUpdateBaseUser compares the user's locale against it, and only a
     * different, non-empty one triggers a relaunch, after which this field is updated.
     */
    private String locale;

    /**
     * Reads the stored push token and hands it to FcmTokenSync only if one is stored; force is
     * passed through, false from delayInit and true from onSocialSuccess after a login.
     */
    private void checkFCMToken(boolean force) {
        String pushToken = SharedPrefs.getString(this, "app_prefs",
                "push_token", "");
        if (!TextUtils.isEmpty(pushToken)) {
            FcmTokenSync.sync(this, pushToken, force);
        }
    }

    /**
     * Builds share content around a fixed invite link. With rewards enabled it adds the reward
     * text and a bundled image whose file name carries the account's share-image suffix. For
     * example, suffix "b" gives share_invite_b.png, and an empty or null suffix gives
     * share_invite.png. Without rewards only the plain text is set.
     */
    public static void onInviteFriends(Activity activity) {
        ShareContent content = new ShareContent();
        content.setUrl("https://www.news-rewards.example/gp/idn/HomeInvite");
        if (AccountManager.getInstance().isRewardEnabled()) {
            content.setText(activity.getString(R.string.invite_share_text));
            content.setImageUri("android.resource://" + activity.getPackageName() + "/" + R.raw.idnews_share_invite);
            String sid = AccountManager.getInstance().getShareImageSuffix();
            if (TextUtils.isEmpty(sid)) {
                content.setImageName("share_invite.png");
            } else {
                content.setImageName("share_invite_" + sid + ".png");
            }
        } else {
            content.setText(activity.getString(R.string.invite_share_text_normal));
        }

        AccountManager.getInstance().share(activity, 4, content);
    }

    /**
     * Showing re-enables the card and gives each present earn view one of two cos id sets, chosen
     * by whether rewards are enabled; visibility is not touched here. Hiding disables the card and
     * sets each present earn view to GONE.
     */
    private void updateAppEarnView(boolean show) {
        Logger.info("updateAppEarnView, show:" + show);
        if (show) {
            if (mainCardLayout != null) {
                mainCardLayout.setDisabled(false);
            }
            if (AccountManager.getInstance().isRewardEnabled()) {
                if (cosIcon != null) {
                    cosIcon.setCosId("9001");
                }
                if (cosCard != null) {
                    cosCard.setCosId("9002");
                }
                if (cosButton != null) {
                    cosButton.setCosId("9003");
                }
            } else {
                if (cosIcon != null) {
                    cosIcon.setCosId("9011");
                }
                if (cosCard != null) {
                    cosCard.setCosId("9012");
                }
                if (cosButton != null) {
                    cosButton.setCosId("9013");
                }
            }
        } else {
            if (mainCardLayout != null) {
                mainCardLayout.setDisabled(true);
            }
            if (cosIcon != null) {
                cosIcon.setVisibility(View.GONE);
            }
            if (cosCard != null) {
                cosCard.setVisibility(View.GONE);
            }
            if (cosButton != null) {
                cosButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs about two seconds after onCreate, on the main thread. The enter-app trace is sent with
     * false here, while onSocialSuccess sends it with true after a login. The server account is
     * only fetched for a logged-in user.
     */
    public void delayInit() {
        checkFCMToken(false);
        StartupHelper.run(this);
        AppInstallManager.getInstance(this).checkAppEnv(this);
        if (appUpdate != null) {
            appUpdate.check();
        }
        traceEnterApp(false);
        if (AccountManager.getInstance().isLoggedIn()) {
            updateUserAccount();
        }
    }

    /**
     * Posts the new-user gift claim and handles the reply on the main thread. The toast is skipped
     * when the activity is already destroyed or finishing. Errors are only logged, so a failed
     * claim is not retried here.
     */
    protected void getNewUserGift() {
        App.getInstance().getDataIdNews().postNewUserGift().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:"
                                + serverResponse);
                        if (BaseMainActivity.this.isDestroyed() || BaseMainActivity.this.isFinishing()) {
                            return;
                        }
                        Toast.makeText(BaseMainActivity.this,
                                getString(R.string.get_coins_finish), Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:"
                                + throwable.getLocalizedMessage());
                    }
                });
    }

    public boolean isShowAppEarn() {
        return showAppEarn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Only request 1004 with result -100 is handled here, by reloading the account into the
        // card; that pair is not forwarded to super or to AccountManager. Every other result goes
        // to both, super first.
        if (requestCode == 1004
                && resultCode == -100) {
            if (mainCardLayout != null) {
                mainCardLayout.refreshAccount();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A version-info change re-runs the update check; nothing happens once onDestroy has nulled
     * the updater.
     */
    @Override
    public void onAppVersionInfoUpdate(AppVersionInfo info) {
        if (appUpdate != null) {
            appUpdate.check();
        }
    }

    /**
     * Always stores the language type derived from the new locale. With restart it also
     * unregisters the home-key receiver and relaunches the main screen in a fresh task with no
     * transition animation. Clearing hasHomeReceiver here keeps onDestroy from unregistering the
     * receiver a second time.
     */
    public void onChangeLanguage(String newLocale, boolean restart) {
        int lang = CountryUtil.getLanguageType(newLocale);
        LanguageSettings.getInstance().setLanguageType(lang);
        if (restart) {
            if (hasHomeReceiver) {
                HomeKeyReceiver.unregister(this);
                hasHomeReceiver = false;
            }
            // Relaunch the main screen so the new language is applied.
            Intent intent = new Intent("android.intent.action.ID_NEWS");
            // setPackage limits resolution of the implicit action to this app's own components.
            intent.setPackage(getPackageName());
            // CLEAR_TASK together with NEW_TASK clears the current task, including this activity,
            // before the relaunched screen starts.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        Logger.info("onChangeLanguage, locale:" + newLocale
                + ", languageType:" + lang + ", restart:" + restart);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The updater exists before the delayed delayInit and any version-info callback can reach
        // it.
        appUpdate = new AppUpdater(this);
        // The listener is added before AccountManager.init, so any callback fired during init
        // already reaches this activity.
        AccountManager.getInstance().addListener(this);
        AccountManager.getInstance().init(this);
        App.getInstance().getDataIdNews().init(false);

        // Pressing home releases the ad helper, the same release that onDestroy performs.
        HomeKeyReceiver.register(this, new HomeKeyReceiver.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                Logger.info("homeKey");
                App.getInstance().getADHelper().release();
            }
        });
        hasHomeReceiver = true;
        locale = App.getInstance().getUserLocale();
        AppInstallManager.getInstance(this).setCallback(this);
        // Emits once after two seconds on the io scheduler, then switches to the main thread so
        // delayInit can work with views.
        Observable.just("").delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        delayInit();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the card from AccountManager before dropping the reference stops account
        // callbacks reaching a card of a destroyed screen.
        if (mainCardLayout != null) {
            mainCardLayout.unregisterListener();
            mainCardLayout = null;
        }

        App.getInstance().getADHelper().release();
        if (hasHomeReceiver) {
            HomeKeyReceiver.unregister(this);
            hasHomeReceiver = false;
        }

        AccountManager.getInstance().removeListener(this);
        AppInstallManager.getInstance(this).removeCallback(this);
        appUpdate.release();
        appUpdate = null;
    }

    @Override
    public void onSocialError(SocialError error) {
        Logger.info("onSocialError, error: " + error);
    }

    /**
     * After a login, a motivate user gets a forced app-environment check and other users get the
     * normal one. Install and enter-app reports then run, the push token is re-synced with force,
     * and the server account is fetched.
     */
    @Override
    public void onSocialSuccess(BaseUser user) {
        Logger.info("onSocialSuccess, user: " + user);
        if (user.isMotivateUser()) {
            AppInstallManager.getInstance(this).forceCheckAppEnv(this);
        } else {
            AppInstallManager.getInstance(this).checkAppEnv(this);
        }
        AppInstallManager.getInstance(this).checkIns(true);
        AppInstallManager.getInstance(this).reportEnterApp(this.getClass().getCanonicalName(), true);
        checkFCMToken(true);
        traceEnterApp(true);
        updateUserAccount();
    }

    /**
     * A hide request is ignored while logged in, so a logged-in user keeps the earn views and
     * showAppEarn as they were; a show request, or a hide while logged out, is stored and applied.
     * Example: logged in with show false returns before either is changed.
     */
    @Override
    public void onUpdateAppEarn(boolean show) {
        Logger.info("onUpdateAppEarn, show:" + show);
        if (!show && AccountManager.getInstance().isLoggedIn()) {
            Logger.info("onUpdateAppEarn, user login ignore");
            return;
        }
        showAppEarn = show;
        updateAppEarnView(show);
    }

    /**
     * For a logged-in user the language is always reapplied, and only a non-empty locale that
     * differs from the stored one relaunches. For example, stored "en" with user locale "in"
     * relaunches and stores "in". After that, a motivate user gets the earn view shown while
     * showAppEarn is true; any other user with an id gets it hidden.
     */
    @Override
    public void onUpdateBaseUser(BaseUser user) {
        Logger.info("onUpdateBaseUser, user:" + user);
        if (AccountManager.getInstance().isLoggedIn()) {
            String newLocale = user.getLocale();
            if (!TextUtils.isEmpty(newLocale) && !newLocale.equals(locale)) {
                onChangeLanguage(newLocale, true);
                locale = newLocale;
            } else {
                onChangeLanguage(newLocale, false);
            }
        }
        if (user.isMotivateUser() && showAppEarn) {
            setVisibleEarnAppView(true);
        } else if (!TextUtils.isEmpty(user.getUserId())) {
            setVisibleEarnAppView(false);
        }
    }

    /**
     * Re-sends the enter-app trace, flagged false as at startup.
     */
    @Override
    public void onUpdateGaid() {
        Logger.info("onUpdateGaid");
        traceEnterApp(false);
    }

    /**
     * A subclass must call this after its content view is set, because the views are looked up by
     * id; ids absent from the layout leave the fields null. A present native banner gets the
     * configured ad id. The earn views are then shown or hidden from AppInstallManager's current
     * flag.
     */
    public void setMainLayoutId(int layoutId, int nativeBannerId, int boxId, int cardId, int buttonId) {
        mainCardLayout = findViewById(layoutId);
        NativeBannerCardLayout ad = (IdNewsNativeBannerAdCardLayout) findViewById(nativeBannerId);
        if (ad != null) {
            ad.setFineAdId(AdConfig.getNativeBannerAdId());
        }

        cosIcon = findViewById(boxId);
        cosCard = findViewById(cardId);
        cosButton = findViewById(buttonId);
        showAppEarn = AppInstallManager.getInstance(this).isShowEarn();
        updateAppEarnView(showAppEarn);
    }

    public void setVisibleEarnAppView(boolean visible) {

    }

    /**
     * Reuses the tip dialog layout with the not-logged-in message; its action starts login with
     * the same argument 2 used by MainCardLayout, then dismisses the dialog.
     */
    public void showEarnLoginDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip_new);
        ImageView dialogIcon = dialog.findViewById(R.id.dialog_icon);
        dialogIcon.setImageResource(R.drawable.idn_ic_coin_bg);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.earning_first_title);
        TextView dialogContent = dialog.findViewById(R.id.dialog_content);
        dialogContent.setVisibility(View.VISIBLE);
        dialogContent.setText(R.string.earning_first_not_login);
        TextView dialogAction = dialog.findViewById(R.id.dialog_action);
        dialogAction.setText(R.string.login_get);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(view -> {
            AccountManager.getInstance().login(BaseMainActivity.this,
                    2);
            dialog.dismiss();
        });
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Fetches the server account and hands it to AccountManager with the application context
     * rather than this activity; errors are only logged.
     */
    void updateUserAccount() {
        App.getInstance().getDataIdNews().getUserAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<UserAccount>() {
                            @Override
                            public void accept(UserAccount userAccount) throws Exception {
                                Logger.info("getUserAccount onNext, userAccount:"
                                        + userAccount);
                                AccountManager.getInstance().updateUserAccount(App.getInstance().getApplicationContext(), userAccount);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("getUserAccount, onError:"
                                        + throwable.getLocalizedMessage());
                            }
                        });
    }
}
