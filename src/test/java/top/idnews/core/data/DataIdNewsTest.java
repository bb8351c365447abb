/*
 * Tests DataIdNews against the local server that TestHost.reset starts before each test. call
 * subscribes with results delivered on the main thread and waits until either a value or an error
 * has arrived, so a test can assert on whichever came; other checks use blockingFirst directly.
 * The cases cover a coin gift credited once, whether claimed through the main card or by direct
 * call. They also cover an uploaded file's url being accepted by the review record, HTTP errors
 * reaching the error path, and init changing servers only when forced.
 */
package top.idnews.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.HttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;
import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.TestHost;
import top.idnews.core.account.AccountManager;
import top.idnews.core.data.network.entity.GPReviewRecordVo;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UploadFileInfo;
import top.idnews.core.ui.main.MainCardLayout;

@RunWith(RobolectricTestRunner.class)
public class DataIdNewsTest {

    private LocalServer server;
    private DataIdNews data;

    @Before
    public void setUp() {
        server = TestHost.reset();
        data = App.getInstance().getDataIdNews();
    }

    /** What the app's callers see of a call: its value or its error, on the main thread. */
    private static <T> AtomicReference<Object> call(io.reactivex.Observable<T> observable) {
        // One reference receives either the value or the Throwable, so callers check its type.
        // RxJava emits no nulls, so non-null means something arrived; later emissions would
        // overwrite it.
        AtomicReference<Object> result = new AtomicReference<>();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result::set, result::set);
        TestHost.waitFor(() -> result.get() != null);
        return result;
    }

    @Test
    public void earnCardGiftCreditsCoinsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainCardLayout card = new MainCardLayout(activity, null);
        TestHost.addDeviceAccount("ravi@example.com");
        // Signs in through the card's button with the device account added just before.
        card.findViewById(R.id.btn_login_action).performClick();
        TestHost.waitFor(() -> AccountManager.getInstance().isLoggedIn());

        // The first earn tap shows a welcome dialog, and its action button is what claims the
        // gift.
        card.onEarnClicked();
        Dialog welcome = ShadowDialog.getLatestDialog();
        welcome.findViewById(R.id.dialog_action).performClick();
        TestHost.waitFor(() -> AccountManager.getInstance().getUser().getCoins() == 500);
        assertEquals("500", ((TextView) card.findViewById(R.id.tv_coins)).getText().toString());
        assertTrue(server.log().contains("POST /api/user/gift 200"));

        // A second claim returns code 1 with no data and leaves the balance at 500, so the gift is
        // credited only once.
        ServerResponse again = (ServerResponse) call(data.postNewUserGift()).get();
        assertEquals(1, again.getCode());
        assertNull(again.getData());
        assertEquals(500L, data.getUserAccount().blockingFirst().getCoins());
    }

    @Test
    public void uploadedScreenshotIsAcceptedByReviewRecord() throws Exception {
        File shot = new File(App.getInstance().getCacheDir(), "review.png");
        // Writes exactly 8 bytes, so the size the server records can be checked below.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", shot.getName(),
                RequestBody.create(MediaType.parse("image/*"), shot));

        @SuppressWarnings("unchecked")
        ServerResponse<UploadFileInfo> upload = (ServerResponse<UploadFileInfo>) call(data.uploadFile(2, part)).get();
        String url = upload.getData().getUrl();
        // The returned url must point at this test's server.
        assertTrue(url, url.startsWith(server.url()));
        assertEquals(8, server.received("api/file/upload").get(0).get("size").getAsInt());

        // The review record is accepted with 204 for the uploaded url and refused with 400 for a
        // url that was not uploaded.
        assertEquals(204, data.postGPReviewRecord(new GPReviewRecordVo(1, "task-7", url)).blockingFirst().code());
        assertEquals(400, data.postGPReviewRecord(new GPReviewRecordVo(1, "task-7", url + ".other")).blockingFirst().code());
    }

    @Test
    public void serverErrorsReachTheErrorPath() {
        // Makes the next call to this path answer 500.
        server.failNext("api/user/gift", 500);
        Object failed = call(data.postNewUserGift()).get();
        // A non-2xx reply arrives on the error path as Retrofit's HttpException, which call stores
        // in place of a value.
        assertEquals(500, ((HttpException) failed).code());

        // signed out, so no auth goes with the call
        Object refused = call(data.getUserAccount()).get();
        assertEquals(401, ((HttpException) refused).code());
    }

    @Test
    public void initForceRebuildsAgainstTheCurrentServer() {
        LocalServer other = LocalServer.start();
        try {
            call(data.postPushToken("t1"));
            System.setProperty("idnews.server.url", other.url());
            // init(false) after the url changes keeps the existing setup, so t2 still reaches the
            // first server, giving it two tokens.
            data.init(false);
            call(data.postPushToken("t2"));
            assertEquals(2, server.received("api/push/token").size());

            // Forcing picks up the url now in the property, so t3 is the first token the other
            // server receives.
            data.init(true);
            call(data.postPushToken("t3"));
            assertEquals("t3", other.received("api/push/token").get(0).get("token").getAsString());
        } finally {
            // The second server is stopped here because reset only stops the one it started.
            other.stop();
        }
    }
}
