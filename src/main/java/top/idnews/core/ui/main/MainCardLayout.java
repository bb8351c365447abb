/*
 * Shows a logged-in user's coins and balance with an earn button, or a login hint when logged out.
 * It hides itself for users who are not motivate users, or while its host has disabled it. The
 * constructor inflates the card, registers it with AccountManager and fills it from the current
 * user; account callbacks then route through showUser or refreshUser, and both end in
 * updateCardVisibility. firstEarnOpen, mirrored in shared preferences, decides whether an earn
 * click shows the welcome dialog that claims the new-user gift; a failed claim restores it.
 */
package top.idnews.core.ui.main;

import lib.util.log.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.account.AccountListener;
import top.idnews.core.account.AccountManager;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UserAccount;
import top.idnews.core.social.entities.SocialError;
import top.idnews.core.ui.web.IdNewsWebViewActivity;
import top.idnews.core.user.BaseUser;
import top.idnews.core.util.SharedPrefs;

public class MainCardLayout extends FrameLayout implements View.OnClickListener, AccountListener {

    /**
     * Mirrors the first_open_earn_center preference, which defaults to true. It is cleared when
     * the welcome dialog's action runs or when a user update reports no gift, and set back only by
     * a failed gift claim.
     */
    private boolean firstEarnOpen;
    /**
     * Set by the host through setDisabled; while true, a motivate user's card stays GONE.
     */
    private boolean disabled;

    private TextView coinsView;
    private TextView balanceView;
    private TextView loginHintView;
    private TextView earnCenterButton;

    /**
     * Shown for a logged-in user on an earn click while firstEarnOpen is set. Dismissing it
     * without the action leaves firstEarnOpen true, so the next click shows it again.
     */
    private void showEarnWelcomeDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip_new);
        ImageView dialogIcon = dialog.findViewById(R.id.dialog_icon);
        dialogIcon.setImageResource(R.drawable.idn_ic_coin_bg);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(R.string.earning_first_title);
        TextView dialogContent = dialog.findViewById(R.id.dialog_content);
        dialogContent.setVisibility(View.VISIBLE);
        dialogContent.setText(R.string.earning_first_welcome);
        TextView dialogAction = dialog.findViewById(R.id.dialog_action);
        dialogAction.setText(R.string.go_earning_center);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(view -> {
            // The preference and the field are cleared before the page opens, so the welcome
            // dialog is not shown again unless the new-user gift, claimed next, fails.
            SharedPrefs.putBoolean(getContext(), "app_prefs", "first_open_earn_center",
                    false);
            firstEarnOpen = false;
            // The button drops the get-coins label at once instead of waiting for the next account
            // update.
            earnCenterButton.setText(R.string.earning_center);
            IdNewsWebViewActivity.startWebActivity(getContext(),
                    "https://www.news-rewards.example/events", null);
            getNewUserGift();
            dialog.dismiss();
        });
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    protected MainCardLayout() {
        super(null);
    }

    /**
     * The listener registered here is removed only by unregisterListener, which BaseMainActivity
     * calls in onDestroy. A logged-in user is shown with coins and balance; otherwise refreshUser
     * shows the login hint.
     */
    public MainCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getInflateLayoutId(), this);
        coinsView = findViewById(R.id.tv_coins);
        balanceView = findViewById(R.id.tv_balance);
        loginHintView = findViewById(R.id.tv_login_hint);
        earnCenterButton = findViewById(R.id.btn_earn_action);
        earnCenterButton.setOnClickListener(this);
        findViewById(R.id.btn_login_action).setOnClickListener(this);
        // Read before the first showUser or refreshUser, so the button label already reflects it.
        firstEarnOpen = SharedPrefs.getBoolean(context, "app_prefs", "first_open_earn_center", true);
        AccountManager.getInstance().addListener(this);
        BaseUser user = AccountManager.getInstance().getUser();
        if (AccountManager.getInstance().isLoggedIn()) {
            showUser(user);
        } else {
            refreshUser(user);
        }
    }

    private int getInflateLayoutId() {
        return R.layout.main_card_layout;
    }

    /**
     * For a motivate user the button is always visible and the card follows disabled. The label
     * reads get-coins only while firstEarnOpen and the gift flag are both true; after the welcome
     * action clears firstEarnOpen it reads earning center. For anyone else the card and button go
     * GONE, a state that setDisabled later copies.
     */
    void updateCardVisibility(boolean isMotivateUser, boolean isNewUserGiftAvailable) {
        Logger.info("setCardLayoutVisible, isMotivateUser:" + isMotivateUser
                + ", isNewUserGiftAvailable:"
                + isNewUserGiftAvailable
                + ", firstEarnOpen:"
                + firstEarnOpen
                + ", disable: " + disabled);
        if (isMotivateUser) {
            if (disabled) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            earnCenterButton.setVisibility(View.VISIBLE);
            if (firstEarnOpen && isNewUserGiftAvailable) {
                earnCenterButton.setText(R.string.get_coins);
            } else {
                earnCenterButton.setText(R.string.earning_center);
            }
            loginHintView.setText(R.string.login_get_coins);
        } else {
            setVisibility(View.GONE);
            earnCenterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the login hint and passes gift availability as simply "user is non-null". So a
     * logged-out motivate user sees the get-coins label while firstEarnOpen holds, and a null user
     * hides the card.
     */
    public void refreshUser(BaseUser user) {
        loginHintView.setVisibility(View.VISIBLE);
        updateCardVisibility((user != null && user.isMotivateUser()),
                (user != null));
    }

    /**
     * Fetches the server account and passes it to AccountManager; errors are only logged, leaving
     * the shown numbers as they were.
     */
    void refreshAccount() {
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

    /**
     * On success the account is reloaded so coins and balance can update, and a toast confirms the
     * claim when a context is available.
     */
    protected void getNewUserGift() {
        App.getInstance().getDataIdNews().postNewUserGift().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.info("postNewUserGift onNext, serverResponse:"
                                + serverResponse);
                        refreshAccount();
                        if (getContext() != null) {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.get_coins_finish),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("postNewUserGift, onError:"
                                + throwable.getLocalizedMessage());
                        // The claim failed: the first-open state comes back so the gift is
                        // claimed again on the next earn click.
                        firstEarnOpen = true;
                        SharedPrefs.putBoolean(getContext(), "app_prefs", "first_open_earn_center", true);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_action) {
            // Uses the same login argument 2 as onEarnClicked and the main screen's login dialog.
            AccountManager.getInstance().login(getContext(),
                    2);
        } else if (id == R.id.btn_earn_action) {
            onEarnClicked();
        }
    }

    @Override
    public void onSocialError(SocialError error) {
        // A failed login redraws the card through refreshUser, using whatever user AccountManager
        // still holds.
        Logger.info("onSocialError, error: " + error);
        refreshUser(AccountManager.getInstance().getUser());
    }

    @Override
    public void onSocialSuccess(BaseUser user) {
        Logger.info("onSocialSuccess, user: " + user);
        showUser(user);
        refreshAccount();
    }

    /**
     * Once an update reports no gift available, firstEarnOpen is cleared in memory and in
     * preferences, so later earn clicks skip the welcome dialog. For example, firstEarnOpen true
     * with gift false gives false in both places. user must be non-null, since its gift flag is
     * read first.
     */
    @Override
    public void onUpdateBaseUser(BaseUser user) {
        Logger.info("onUpdateBaseUser, user:" + user);
        if (firstEarnOpen && !user.isNewUserGiftAvailable()) {
            firstEarnOpen = false;
            SharedPrefs.putBoolean(getContext(), "app_prefs", "first_open_earn_center",
                    false);
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            showUser(user);
        } else {
            refreshUser(user);
        }
    }

    /**
     * Cases are checked in order: logged out starts login, a first open shows the welcome dialog,
     * and otherwise the earning page opens directly.
     */
    public void onEarnClicked() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login(getContext(),
                    2);
        } else if (firstEarnOpen) {
            showEarnWelcomeDialog();
        } else {
            IdNewsWebViewActivity.startWebActivity(getContext(),
                    "https://www.news-rewards.example/events", null);
        }
    }

    /**
     * Hides the login hint and writes coins and balance as plain numbers; user must be non-null
     * here.
     */
    public void showUser(BaseUser user) {
        loginHintView.setVisibility(View.GONE);
        Logger.info("showUserLogin, user:" + user);
        coinsView.setText(String.valueOf(user.getCoins()));
        balanceView.setText(String.valueOf(user.getBalance()));
        updateCardVisibility(user.isMotivateUser(), user.isNewUserGiftAvailable());
    }

    public void unregisterListener() {
        AccountManager.getInstance().removeListener(this);
    }

    /**
     * Only a change in value does anything, so repeated calls with the same flag leave visibility
     * alone; disabling hides the card at once.
     */
    public void setDisabled(boolean disable) {
        Logger.info("disable: " + disable);
        if (disabled != disable) {
            disabled = disable;
            if (disable) {
                setVisibility(GONE);
            } else {
                // updateCardVisibility shows the earn button for a motivate user only, so the
                // card comes back only for one.
                setVisibility(earnCenterButton.getVisibility());
            }
        }
    }
}
