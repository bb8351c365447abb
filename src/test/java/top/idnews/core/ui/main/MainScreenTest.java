/*
 * Tests MainActivity and its main card end to end under Robolectric, with the local server
 * answering every request. start builds and sets up the activity and finds the card. signIn adds a
 * device account, starts, then taps the login button, so tests that need a user call signIn
 * instead of start. Tests then drive clicks, dialogs, broadcasts and activity results, and let
 * asynchronous work land through TestHost.waitFor or idle. They check the card's texts, started
 * intents, toasts, shown dialogs and the server's log and request bodies. TestHost.reset runs
 * before each test, so singletons such as AccountManager start cleared.
 */
package top.idnews.core.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;
import top.idnews.core.App;
import top.idnews.core.MainActivity;
import top.idnews.core.R;
import top.idnews.core.TestHost;
import top.idnews.core.account.AccountListener;
import top.idnews.core.account.AccountManager;
import top.idnews.core.data.network.entity.UserAccount;
import top.idnews.core.device.AppInstallManager;
import top.idnews.core.firebase.IdNewsMessagingService;
import top.idnews.core.setting.LanguageSettings;
import top.idnews.core.social.entities.SocialError;
import top.idnews.core.ui.web.IdNewsWebViewActivity;
import top.idnews.core.ui.web.WebChromeClientFragment;
import top.idnews.core.update.dialog.ApkUpdateDialog;
import top.idnews.core.user.BaseUser;
import top.idnews.core.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalServer server;
    /**
     * Kept so a test can take the activity through destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainCardLayout card;

    @Before
    public void setUp() {
        server = TestHost.reset();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The card is found in the activity's own layout, so text reads what the screen shows.
        card = activity.findViewById(R.id.main_card);
    }

    /**
     * Reads a TextView inside the card; the id must name a TextView there, or the cast fails.
     */
    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void signIn() {
        // The account is added before the activity starts, and the login button then signs in with
        // it.
        TestHost.addDeviceAccount("asha@example.com");
        start();
        card.findViewById(R.id.btn_login_action).performClick();
        // Sign-in completes asynchronously, so the card is read only after the user is logged in.
        TestHost.waitFor(() -> AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void signInWithDeviceAccountFillsCardAndIsKept() {
        signIn();
        BaseUser user = AccountManager.getInstance().getUser();
        // The server received the device account's name as openId.
        assertEquals("asha@example.com", server.received("api/user/signin").get(0).get("openId").getAsString());
        assertEquals(String.valueOf(user.getCoins()), text(R.id.tv_coins));
        assertEquals(String.valueOf(user.getBalance()), text(R.id.tv_balance));
        assertEquals(View.GONE, card.findViewById(R.id.tv_login_hint).getVisibility());

        // Reset clears the AccountManager singleton, and init on the fresh instance must restore
        // the same token. This shows the sign-in was stored, not only held in memory.
        TestHost.reset();
        AccountManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(user.getToken(), AccountManager.getInstance().getUser().getToken());
    }

    @Test
    public void signInWithoutDeviceAccountKeepsLoginHint() {
        start();
        final List<SocialError> errors = new ArrayList<>();
        // With no device account, the error reported to this listener is the only sign that the
        // attempt has ended.
        AccountManager.getInstance().addListener(new AccountListener() {
            public void onSocialError(SocialError error) { errors.add(error); }
            public void onSocialSuccess(BaseUser user) { }
            public void onUpdateBaseUser(BaseUser user) { }
        });
        card.findViewById(R.id.btn_login_action).performClick();
        TestHost.waitFor(() -> !errors.isEmpty());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_login_hint).getVisibility());
        // No sign-in request reached the server, because the attempt failed on the device.
        assertTrue(server.received("api/user/signin").isEmpty());
    }

    @Test
    public void earnButtonWelcomesThenOpensEventsAndCreditsGift() {
        signIn();
        long coins = AccountManager.getInstance().getUser().getCoins();
        // The first earn tap shows the welcome dialog. Its action both opens the web page and
        // claims the gift.
        card.findViewById(R.id.btn_earn_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.earning_first_welcome),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_action).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("top.idnews.core.ui.web.IdNewsWebViewActivity", web.getComponent().getClassName());
        // Coins rise by exactly the 500-coin gift; for example, 120 before gives 620 after.
        TestHost.waitFor(() -> AccountManager.getInstance().getUser().getCoins() == coins + 500);
        assertEquals(String.valueOf(coins + 500), text(R.id.tv_coins));
        assertEquals(activity.getString(R.string.get_coins_finish), ShadowToast.getTextOfLatestToast());
        // Once the welcome has been passed, the button shows the earning center label.
        assertEquals(activity.getString(R.string.earning_center), text(R.id.btn_earn_action));
    }

    @Test
    public void earnFlagShowsCosSlotsAndOffHidesThemAndDisablesCard() {
        start();
        View icon = activity.findViewById(R.id.cos_icon);
        // The icon shows once cos slot 9011 has been fetched, as the log check confirms.
        TestHost.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        assertTrue(server.log().contains("GET /api/cos/9011 200"));
        // Turning earn off hides all three slots and the card at once, with no looper run needed.
        activity.onUpdateAppEarn(false);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cos_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cos_button).getVisibility());
        assertEquals(View.GONE, card.getVisibility());
        // back on: the slots show again once loaded, the card stays hidden from a signed-out user
        activity.onUpdateAppEarn(true);
        assertEquals(View.GONE, card.getVisibility());
        TestHost.waitFor(() -> icon.getVisibility() == View.VISIBLE);
    }

    @Test
    public void closedScreenGetsNoMoreInstallCallbacks() {
        // Earn is off when the screen starts. After the screen is destroyed it is switched on at
        // the server and a check runs, and the destroyed activity must not pick it up.
        server.config().addProperty("show", false);
        start();
        TestHost.waitFor(() -> server.log().contains("GET /api/app/config 200"));
        // Lets the config result reach the activity before it is destroyed.
        TestHost.idle();
        controller.destroy();
        server.config().addProperty("show", true);
        AppInstallManager.getInstance(activity).checkAppEnv(RuntimeEnvironment.getApplication());
        // The manager itself sees the change, so the activity's false flag comes from it no longer
        // being told, not from the update failing.
        TestHost.waitFor(() -> AppInstallManager.getInstance(activity).isShowEarn());
        assertFalse(activity.isShowAppEarn());
    }

    @Test
    public void inviteFriendsSharesToWhatsApp() {
        start();
        BaseMainActivity.onInviteFriends(activity);
        // Sharing is started for a result, which the test answers with RESULT_OK below.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/gp/idn/HomeInvite"));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // A RESULT_OK answer to the share request marks the share as succeeded.
        assertTrue(activity.isShareToWhatsAppSuccess());
    }

    @Test
    public void userLocaleChangeSavesLanguageAndRelaunches() {
        start();
        UserAccount account = new Gson().fromJson(
                "{\"userId\":\"u1\",\"userName\":\"asha\",\"token\":\"t\",\"locale\":\"hi_IN\"}", UserAccount.class);
        // An account with locale hi_IN sets language type 2 and relaunches the screen with an
        // ID_NEWS intent limited to this package.
        AccountManager.getInstance().updateUserAccount(activity, account);
        assertEquals(2, LanguageSettings.getInstance().getLanguageType());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.ID_NEWS", relaunch.getAction());
        assertEquals(activity.getPackageName(), relaunch.getPackage());
    }

    @Test
    public void relaunchedScreenKeepsUserLocaleAndRelaunchesNoMore() {
        signIn();
        // Waits for the account fetch that follows sign-in, so the locale change below is seen
        // only by a later fetch.
        TestHost.waitFor(() -> server.log().contains("GET /api/user/account 200"));
        TestHost.idle();
        // Changes the locale the server returns for this account.
        server.account("asha@example.com").addProperty("locale", "hi_IN");
        ((BaseMainActivity) activity).updateUserAccount();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(2, LanguageSettings.getInstance().getLanguageType());
        // Builds the relaunched screen from the intent the first screen started.
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final List<BaseUser> updates = new ArrayList<>();
        AccountManager.getInstance().addListener(new AccountListener() {
            public void onSocialError(SocialError error) { }
            public void onSocialSuccess(BaseUser user) { }
            public void onUpdateBaseUser(BaseUser user) { updates.add(user); }
        });
        // The delayed init fetches the account again, with the same locale. Once that update
        // arrives, no further relaunch may have been started, so a matching locale does not
        // relaunch in a loop.
        relaunched.delayInit();
        TestHost.waitFor(() -> !updates.isEmpty());
        assertEquals(null, shadowOf(relaunched).getNextStartedActivity());
    }

    @Test
    public void messagingServiceTokenIsSentByTheDelayedInit() {
        // Creating the service stores a push token in app_prefs, and the delayed init must send
        // exactly that token.
        Robolectric.buildService(IdNewsMessagingService.class).create();
        String token = SharedPrefs.getString(RuntimeEnvironment.getApplication(), "app_prefs", "push_token", "");
        assertFalse(token.isEmpty());
        start();
        activity.delayInit();
        // Waits until exactly one token request has arrived.
        TestHost.waitFor(() -> server.received("api/push/token").size() == 1);
        assertEquals(token, server.received("api/push/token").get(0).get("token").getAsString());
    }

    @Test
    public void newerVersionShowsUpdateDialogThatInstalls() {
        start();
        // The server config offers a newer version, so starting the screen downloads the apk and
        // shows the update dialog.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster news and a new earning center.",
                ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        assertTrue(server.log().contains("GET /files/idnews_update.apk 200"));
        dialog.findViewById(R.id.update_install).performClick();
        // Install starts an activity typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void gpUpgradeOpensStorePage() {
        // With gpUpgrade set, the update opens the store page for the app instead of the download
        // dialog.
        server.config().getAsJsonObject("appVersionInfo").addProperty("gpUpgrade", true);
        start();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=top.idnews.core", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog);
    }

    @Test
    public void homeKeyReleasesAds() {
        start();
        final List<AdEntity> loaded = new ArrayList<>();
        AdListener2 listener = new AdListener2() {
            public void onFineAdLoadSuccess(AdEntity ad) { loaded.add(ad); }
            public void onFineAdLoadSuccess(List<AdEntity> ads) { loaded.addAll(ads); }
            public void onFineAdLoadError(AdEntity ad, AdError2 error) { }
            public void onFineAdClick(AdEntity ad) { }
        };
        // The first load for unit 2001 completes after one looper run.
        App.getInstance().getADHelper().loadAd("2001", listener);
        TestHost.idle();
        assertEquals(1, loaded.size());
        // a second load is pending when the home key is pressed: releasing drops it
        App.getInstance().getADHelper().loadAd("2001", listener);
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // Sends the home-key broadcast to every receiver registered for that intent.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(home)) {
            r.onReceive(activity, home);
        }
        TestHost.idle();
        // Still one: the second load, pending when the broadcast arrived, never reported.
        assertEquals(1, loaded.size());
    }

    @Test
    public void startupOffersEarnLoginToSignedOutMotivateUser() {
        // Sets up a signed-out motivate user with a device account and a stored push token.
        // Removing appVersionInfo keeps the update dialog from becoming the latest dialog.
        AccountManager.getInstance().markMotivateUser(RuntimeEnvironment.getApplication());
        TestHost.addDeviceAccount("ravi@example.com");
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "app_prefs", "push_token", "fcm-1");
        server.config().remove("appVersionInfo");
        start();
        // delayInit shows the sign-in offer for earning, read right after without a looper run.
        activity.delayInit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.earning_first_not_login),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_action).performClick();
        TestHost.waitFor(() -> AccountManager.getInstance().isLoggedIn());
        // The sign-in request carries motivate true.
        assertTrue(server.received("api/user/signin").get(0).get("motivate").getAsBoolean());
        // the token went once at start and again, forced, after the sign-in
        TestHost.waitFor(() -> server.received("api/push/token").size() == 2);
    }

    @Test
    public void earnPageResultRefreshesCard() {
        // Marks the earn center as already opened, so the tap goes straight to the web page with
        // no welcome dialog.
        SharedPrefs.putBoolean(RuntimeEnvironment.getApplication(), "app_prefs", "first_open_earn_center", false);
        signIn();
        long coins = AccountManager.getInstance().getUser().getCoins();
        card.findViewById(R.id.btn_earn_action).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the main screen uses when it starts the web page.
        assertEquals(1004, opened.requestCode);
        IdNewsWebViewActivity web = Robolectric.buildActivity(IdNewsWebViewActivity.class, opened.intent).setup().get();
        // Claims the gift on the server directly. The page's JavaScript interface then flags a
        // coin update, and that is carried back to the main screen as the activity result.
        App.getInstance().getDataIdNews().postNewUserGift().blockingFirst();
        ((WebChromeClientFragment) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("IdNews")).setUserCoinUpdate();
        web.finish();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(web).getResultCode(), null);
        // The card refreshes and shows the new total, 500 above the coins read before the tap.
        TestHost.waitFor(() -> text(R.id.tv_coins).equals(String.valueOf(coins + 500)));
    }
}
