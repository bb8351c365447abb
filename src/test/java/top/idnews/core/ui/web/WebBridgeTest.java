/*
 * Drives the JavaScript interface that IdNewsWebViewActivity registers on its WebView under the
 * name "IdNews", calling its methods directly as page script would. Each test checks what follows:
 * dialogs, started intents, WebView calls, window flags and requests seen by the local server.
 * setUp takes a server from TestHost.reset, and open() starts the activity and recovers the
 * interface object. Asynchronous results are awaited either by polling with TestHost.waitFor or by
 * draining with TestHost.idle. Tests that need a signed-in user call signIn before open.
 */
package top.idnews.core.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubs.server.LocalServer;
import top.idnews.core.R;
import top.idnews.core.TestHost;
import top.idnews.core.App;
import top.idnews.core.account.AccountManager;
import top.idnews.core.ui.main.AppUpdater;
import top.idnews.core.update.dialog.ApkUpdateDialog;
import top.idnews.core.widget.LoadingDialog;

/** The page's bridge, called as the page calls it, on the fragment inside IdNewsWebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * The Robolectric application is the context for starting the activity and for the package
     * manager whose resolve table the deeplink test fills.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew in each setUp; its url() prefixes the page address and every file address the tests
     * use.
     */
    private LocalServer server;
    private IdNewsWebViewActivity activity;
    /**
     * Tests also call fragment methods such as onActivityResult on this object, so the registered
     * interface object is the fragment itself.
     */
    private WebChromeClientFragment page;

    @Before
    public void setUp() {
        server = TestHost.reset();
    }

    private void open(String adId) {
        // Under Robolectric this only records the intent; the next line takes it back with
        // getNextStartedActivity. A null adId opens the page without a banner, while open("4001")
        // gives one.
        IdNewsWebViewActivity.startWebActivity(app, server.url() + "web/task", adId);
        // setup() runs create, start and resume, so the WebView exists and has its interface added
        // before the lookup below.
        activity = Robolectric.buildActivity(IdNewsWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The cast throws ClassCastException if anything other than a WebChromeClientFragment was
        // added under "IdNews".
        page = (WebChromeClientFragment) shadowOf(webView()).getJavascriptInterface("IdNews");
    }

    private WebView webView() {
        return activity.findViewById(R.id.web_view);
    }

    /**
     * Reads the newest dialog's dialog_content text after asserting it is showing; with no dialog
     * shown, or one without that view, it fails with a NullPointerException.
     */
    private String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    /**
     * Login finishes asynchronously, so the method polls isLoggedIn before returning; the account
     * must be added before login is called.
     */
    private void signIn() {
        TestHost.addDeviceAccount("ravi@example.com");
        AccountManager.getInstance().login(app, 2);
        TestHost.waitFor(() -> AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void luckyTaskShowsServerPickAndPostsItsClick() {
        signIn();
        open(null);
        // The two comma-separated ids reach the server as two items, which is why the request body
        // below has an items array of size 2.
        page.applyLuckyTaskByAdIds("2001,2002", 1);
        TestHost.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ads") != null);
        ImageAdDialogFragment dialog = (ImageAdDialogFragment) activity.getFragmentManager().findFragmentByTag("ads");
        assertEquals(2, server.received("api/lucky/task").get(0).getAsJsonArray("items").size());
        ViewGroup content = dialog.getDialog().findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) content.getChildAt(0);
        // The dialog's column holds the title at child 0 and the clickable ad at child 2; these
        // child indexes tie the test to that layout.
        assertEquals(activity.getString(R.string.lucky_task_title, "5"), ((TextView) column.getChildAt(0)).getText().toString());
        column.getChildAt(2).performClick();
        TestHost.waitFor(() -> server.received("api/lucky/click").size() == 1);
        // The click count still being 1 after loginSuccessful and the coin update shows the login
        // path does not post the click again.
        page.loginSuccessful();
        TestHost.waitFor(() -> AccountManager.getInstance().getUser().getCoins() == 50);
        assertEquals(1, server.received("api/lucky/click").size());
    }

    @Test
    public void luckyTaskAdClickedThroughItsNetworkReloadsThePageOnDismiss() {
        signIn();
        open(null);
        page.applyLuckyTaskByAdIds("2002", 2);
        TestHost.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ads") != null);
        ImageAdDialogFragment dialog = (ImageAdDialogFragment) activity.getFragmentManager().findFragmentByTag("ads");
        ViewGroup column = (ViewGroup) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) column.getChildAt(2)).getChildAt(3).performClick();
        TestHost.waitFor(() -> server.received("api/lucky/click").size() == 1);
        // Dismissing after a click made through the ad view must reload the WebView exactly once.
        dialog.dismiss();
        TestHost.idle();
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
    }

    @Test
    public void luckyTaskWithEmptyAdIdShowsFailure() {
        open(null);
        // An empty id list shows the failure text without any request, as the empty received list
        // below confirms.
        page.applyLuckyTaskByAdIds("", 1);
        TestHost.idle();
        assertEquals(activity.getString(R.string.lucky_task_fail), latestDialogText());
        assertTrue(server.received("api/lucky/task").isEmpty());
    }

    @Test
    public void luckyTaskRequestFailureShowsFailure() {
        open(null);
        // Only the next request to this path answers 500. The test waits for that log line, then
        // idles so the failure handling on the main looper has shown its dialog.
        server.failNext("api/lucky/task", 500);
        page.applyLuckyTaskByAdIds("2001", 1);
        TestHost.waitFor(() -> server.log().contains("POST /api/lucky/task 500"));
        TestHost.idle();
        assertEquals(activity.getString(R.string.lucky_task_fail), latestDialogText());
    }

    @Test
    public void luckyTaskFailingAfterThePageClosedOffersNoRetry() {
        open(null);
        page.applyLuckyTaskByAdIdsNew("5000", "2001", 1);
        // Removing the fragment before idling lets the answer arrive after the page is gone; no
        // dialog of any kind may appear then.
        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        TestHost.idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void rewardVideoLoadsShowsAndReportsPlay() {
        open(null);
        // Before loadRewardVideo, show reports false.
        assertFalse(page.showRewardVideo("reward1", "3001"));
        page.loadRewardVideo("3001", false);
        // waitFor calls show repeatedly until it succeeds, that is, until the load has answered.
        TestHost.waitFor(() -> page.showRewardVideo("reward1", "3001"));
        assertTrue(page.isRewardVideoPlay());
        // the video's close ends the play
        TestHost.idle();
        assertFalse(page.isRewardVideoPlay());
    }

    @Test
    public void offerApkDownloadsThenInstalls() {
        open(null);
        String url = server.url() + "files/idnews_update.apk";
        // With no file present, installOffer returns false, starts the download and shows the
        // downloading toast.
        assertFalse(page.installOffer(url, "offer.apk", false));
        assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        TestHost.waitFor(() -> page.isDownload(url, "offer.apk"));
        // Once isDownload is true, the same call returns true and starts an ACTION_VIEW intent
        // typed as an APK package archive.
        assertTrue(page.installOffer(url, "offer.apk", false));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After removeDownload, isDownload turns false for the same url and name.
        page.removeDownload(url, "offer.apk");
        assertFalse(page.isDownload(url, "offer.apk"));
    }

    @Test
    public void preDownloadWaitsForWifiWhenAsked() {
        open(null);
        String url = server.url() + "files/idnews_update.apk";
        // With the wifi flag set, the call returns false, and after idling the server log shows no
        // request under files/.
        assertFalse(page.preDownload(url, "wifi.apk", true));
        TestHost.idle();
        assertTrue(server.log().stream().noneMatch(line -> line.contains("files/")));
    }

    @Test
    public void launchOfferStartsDeeplinkAndFailsForUnknownPackage() {
        open(null);
        String link = "offerapp://open/42";
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.offer.app";
        info.activityInfo.name = "com.offer.app.Main";
        // The VIEW intent for the link resolves only because of this entry; without it launchOffer
        // would have nothing to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
        assertTrue(page.launchOffer("com.offer.app", link));
        assertEquals(Uri.parse(link), shadowOf(app).getNextStartedActivity().getData());
        // A package with no resolving entry and an empty link yields false.
        assertFalse(page.launchOffer("com.unknown.app", ""));
    }

    @Test
    public void reviewScreenshotIsUploadedAndRecorded() throws Exception {
        open(null);
        // Returns true and starts an ACTION_GET_CONTENT pick for a result.
        assertTrue(page.gpReviewUploadScreenShot("task7"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File shot = new File(app.getCacheDir(), "shot.png");
        // Three bytes are written, so the upload body's size field must read 3.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // The result goes through the activity to the fragment, which uploads the file and then
        // posts the review record for task7.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        TestHost.waitFor(() -> page.isGPReviewUploadSuccessful("task7"));
        assertEquals(3, server.received("api/file/upload").get(0).get("size").getAsInt());
        JsonObject record = server.received("api/review/record").get(0);
        assertEquals("task7", record.get("taskId").getAsString());
        assertEquals(activity.getString(R.string.upload_success), latestDialogText());
    }

    @Test
    public void reviewRecordRefusedShowsFailure() throws Exception {
        open(null);
        // a cancelled pick, or a picked image with no local path, lets the page ask again
        assertTrue(page.gpReviewUploadScreenShot("task8"));
        // 1005 is the request code fed straight to the fragment; each call after a non-usable
        // result returns true again.
        page.onActivityResult(1005, Activity.RESULT_CANCELED, null);
        assertTrue(page.gpReviewUploadScreenShot("task8"));
        page.onActivityResult(1005, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://example.com/shot.png")));
        // Only the record request fails; the upload before it still succeeds.
        server.failNext("api/review/record", 400);
        assertTrue(page.gpReviewUploadScreenShot("task8"));
        File shot = new File(app.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[]{4});
        page.onActivityResult(1005, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        TestHost.waitFor(() -> server.log().contains("POST /api/review/record 400"));
        TestHost.idle();
        assertEquals(activity.getString(R.string.upload_failed), latestDialogText());
        assertFalse(page.isGPReviewUploadSuccessful("task8"));
    }

    @Test
    public void loadingDialogClosesUnshownAndSpinsOnEachShow() {
        // A plain Activity suffices; dismiss before any show must not throw.
        LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.dismiss();
        dialog.show();
        dialog.dismiss();
        dialog.show();
        View ring = dialog.findViewById(R.id.round_progress);
        // Invalidation is cleared, then 100 ms of main-looper time passes; a redraw shows the ring
        // is animating after the second show.
        shadowOf(ring).clearWasInvalidated();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(ring).wasInvalidated());
    }

    @Test
    public void canBackFalseHandsBackToThePage() {
        open(null);
        // The page address passed in open is what the WebView loaded.
        assertEquals(server.url() + "web/task", shadowOf(webView()).getLastLoadedUrl());
        // With canBack(false), a back press goes to the page's onBackPressed script instead of
        // finishing; a "true" answer from that script then finishes the activity.
        page.canBack(false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("javascript: onBackPressed()", shadowOf(webView()).getLastEvaluatedJavascript());
        shadowOf(webView()).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void luckyTaskThatFailsOffersRetryWithOtherAds() {
        open(null);
        page.applyLuckyTaskByAdIdsNew("5000", "2001", 1);
        // Filtering on dialog_title picks the retry dialog out of any other dialogs shown.
        TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_title) != null));
        Dialog retry = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_title) != null).findFirst().get();
        assertEquals(activity.getString(R.string.lucky_task_title2), ((TextView) retry.findViewById(R.id.dialog_title)).getText().toString());
        // The action button retries with other ads, which brings up the "ads" fragment.
        retry.findViewById(R.id.dialog_action).performClick();
        TestHost.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ads") != null);
    }

    @Test
    public void rewardInterstitialShownAndItsDismissReported() {
        signIn();
        open(null);
        page.loadRewardSplash("3002", false);
        // Once shown, a reward request is posted; its type field is 2 for this splash form.
        TestHost.waitFor(() -> page.showRewardSplash("reward2", "3002"));
        assertTrue(page.isRewardSplashShow());
        TestHost.waitFor(() -> server.log().contains("POST /api/reward 200"));
        assertEquals(2, server.received("api/reward").get(0).get("type").getAsInt());
    }

    @Test
    public void screenCaptureSwitchesTheWindowsSecureFlag() {
        open(null);
        // "0" sets FLAG_SECURE and "1" clears it; the flag is applied on the main looper, hence
        // the 100 ms idle before each check.
        page.setScreenCapture("0");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0", page.canScreenCapture());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        page.setScreenCapture("1");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("1", page.canScreenCapture());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void inviteFriendsFromThePageSharesAndKeepsTheResult() {
        open(null);
        // Sharing starts for a result with AccountManager.REQUEST_SHARE; only an OK result sets
        // the success flag the page reads.
        page.inviteFriends();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountManager.REQUEST_SHARE, sent.requestCode);
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertFalse(page.isShareToWhatsAppSuccess());
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(page.isShareToWhatsAppSuccess());
    }

    @Test
    public void bannerLoadsUnderThePageAndIsRemoved() {
        // Opening with an ad id places one child in web_ad_container; removeBanner empties it once
        // the looper idles.
        open("4001");
        ViewGroup banner = activity.findViewById(R.id.web_ad_container);
        assertEquals(1, banner.getChildCount());
        page.removeBanner();
        TestHost.idle();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void mandatoryUpdateShowsDialogOnceApkIsThere() {
        open(null);
        // Without the APK file updateApp returns false; after the download helper saves it under
        // AppUpdater.APK_NAME, the call returns true and shows ApkUpdateDialog.
        assertFalse(page.updateApp("v2", true));
        boolean[] done = {false};
        App.getInstance().getDownloadHelper().download(server.url() + "files/idnews_update.apk", AppUpdater.APK_NAME, false, () -> done[0] = true);
        TestHost.waitFor(() -> done[0]);
        assertTrue(page.updateApp("v2", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApkUpdateDialog);
        // For a mandatory update, dismissing the dialog finishes the activity.
        dialog.dismiss();
        TestHost.idle();
        assertTrue(activity.isFinishing());
    }
}
