/*
 * Tests AppInstallManager's install, environment and advertising id reports against the local
 * server. setUp resets the host and caches an advertising id with a fresh timestamp, so reports do
 * not wait on a first fetch. Most tests create the manager with getInstance, which starts its
 * checks, then wait on the server log, the recorded request bodies, or the update flag in
 * app_ins_config. That flag marks the install report as settled. The cases cover the referrer
 * being sent once, a 400 being final while a 500 is retried, the motivate flag, the env report
 * with auth and parallel-space detection, an id change, the sticky earn flag and the enter-app
 * log.
 */
package top.idnews.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.LocalServer;
import top.idnews.core.TestHost;
import top.idnews.core.account.AccountManager;
import top.idnews.core.device.entity.AppVersionInfo;
import top.idnews.core.util.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppInstallManagerTest {

    /**
     * The referrer organicInstall gives the Play Store to report.
     */
    private static final String ORGANIC = "utm_source=google-play&utm_medium=organic";
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        // a device whose advertising id is cached, so no report waits on its first fetch
        SharedPrefs.putString(app, "app_ins_config", "gaid", "cached-gaid");
        SharedPrefs.putLong(app, "app_ins_config", "gaid_update_time", System.currentTimeMillis());
    }

    /**
     * Counts log lines beginning with the given text. "POST /api/app/install" matches every
     * status, while adding the status narrows it to one; "POST /api/app/env" also matches "POST
     * /api/app/env/auth".
     */
    private long count(String line) {
        return server.log().stream().filter(l -> l.startsWith(line)).count();
    }

    private boolean settled() {
        // True once the manager has settled the install report. Both a 204 and a 400 lead to it in
        // the tests below, while a 500 does not.
        return SharedPrefs.getBoolean(app, "app_ins_config", "update", false);
    }

    @Test
    public void referrerFromPlayStoreIsSentOnce() {
        TestHost.installPlayStore("utm_source=ads&utm_campaign=spring", 1700000000L, 1700000060L);
        // Creating the manager reads the referrer and posts the install report.
        AppInstallManager manager = AppInstallManager.getInstance(app);
        TestHost.waitFor(this::settled);
        JsonObject install = server.received("api/app/install").get(0).getAsJsonObject("install");
        assertEquals("utm_source=ads&utm_campaign=spring", install.get("referrer").getAsString());
        // The click and begin times are passed through unchanged.
        assertEquals(1700000000L, install.get("referrerClickTime").getAsLong());
        assertEquals(1700000060L, install.get("installBeginTime").getAsLong());
        assertEquals("utm_source=ads&utm_campaign=spring", manager.getReferrerUrl(app));

        // A forced check after settling sends nothing, so the count stays at one.
        manager.checkIns(true);
        TestHost.idle();
        assertEquals(1, count("POST /api/app/install"));
    }

    @Test
    public void refusedInstallIsSettled() {
        // The first install report is refused with 400.
        server.failNext("api/app/install", 400);
        TestHost.installPlayStore("utm_source=ads", 1L, 2L);
        AppInstallManager manager = AppInstallManager.getInstance(app);
        TestHost.waitFor(this::settled);
        // Even a forced check does not resend a refused install: only the one 400 request is
        // logged.
        manager.checkIns(true);
        TestHost.idle();
        assertEquals(1, count("POST /api/app/install 400"));
        assertEquals(1, count("POST /api/app/install"));
    }

    @Test
    public void otherFailureIsRetried() {
        // The first attempt gets 500, after which an unforced check sends the report again and it
        // gets 204.
        server.failNext("api/app/install", 500);
        TestHost.installPlayStore("utm_source=ads", 1L, 2L);
        AppInstallManager manager = AppInstallManager.getInstance(app);
        // Waits on the failed request itself, because the settled flag stays false after a 500.
        TestHost.waitFor(() -> count("POST /api/app/install 500") == 1);
        manager.checkIns(false);
        TestHost.waitFor(this::settled);
        assertEquals(1, count("POST /api/app/install 204"));
    }

    private void organicInstall(boolean mustHaveInstalled) {
        // Server rules for the organic case: locale and second-enter checks off, com.whatsapp as
        // the must-have package and both may-have lists empty. The two tests that use this differ
        // only in whether that package is installed.
        server.config().addProperty("checkLocale", false);
        server.config().addProperty("checkSecondEnter", false);
        server.config().addProperty("checkMustHave", "com.whatsapp");
        server.config().addProperty("checkMayHave", "");
        server.config().addProperty("checkMayHave2", "");
        if (mustHaveInstalled) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.whatsapp";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        TestHost.installPlayStore(ORGANIC, 1L, 2L);
        AppInstallManager.getInstance(app);
        // The motivate flag is read only after the env report has reached the server.
        TestHost.waitFor(() -> !server.received("api/app/env").isEmpty());
    }

    @Test
    public void organicUserWithMustHavePackageIsMotivate() {
        organicInstall(true);
        assertTrue(AccountManager.getInstance().isMotivateUser());
    }

    @Test
    public void organicUserWithoutMustHavePackageIsNot() {
        organicInstall(false);
        assertFalse(AccountManager.getInstance().isMotivateUser());
    }

    @Test
    public void envReportCarriesAuthAndWaitsADay() {
        server.config().addProperty("show", true);
        TestHost.addDeviceAccount("ravi@example.com");
        // Sign-in happens before the manager is created, so its env report goes to the auth path
        // carrying the account name as googleId.
        AccountManager.getInstance().login(app, 2);
        TestHost.waitFor(() -> AccountManager.getInstance().isLoggedIn());
        AppInstallManager manager = AppInstallManager.getInstance(app);
        TestHost.waitFor(() -> count("POST /api/app/env/auth 204") == 1);
        JsonObject env = server.received("api/app/env/auth").get(0);
        assertEquals(app.getPackageName(), env.get("packageName").getAsString());
        assertEquals("ravi@example.com", env.get("googleId").getAsString());
        assertEquals(0, env.get("parallelDetectType").getAsInt());

        TestHost.idle();
        // A plain check right after the first report sends nothing more. The prefix count also
        // matches the auth report, so one line means no second request of either kind.
        manager.checkAppEnv(app);
        TestHost.idle();
        assertEquals(1, count("POST /api/app/env"));
        // a data dir inside a parallel-space host's dir
        app.getApplicationInfo().dataDir = "/data/data/com.lbe.parallel.intl/parallel_intl/0/" + app.getPackageName();
        // Forcing skips that wait and sends a second auth report, now naming the parallel host
        // found in the data dir path.
        manager.forceCheckAppEnv(app);
        TestHost.waitFor(() -> count("POST /api/app/env/auth 204") == 2);
        env = server.received("api/app/env/auth").get(1);
        assertEquals(1, env.get("parallelDetectType").getAsInt());
        assertEquals("com.lbe.parallel.intl", env.get("parallelName").getAsString());
    }

    @Test
    public void newAdvertisingIdIsReportedAsChange() {
        SharedPrefs.putString(app, "app_ins_config", "gaid", "old-gaid");
        SharedPrefs.putLong(app, "app_ins_config", "gaid_update_time", System.currentTimeMillis());
        AppInstallManager manager = AppInstallManager.getInstance(app);
        TestHost.waitFor(() -> !server.received("api/app/env").isEmpty());
        // Backdating the cache by 4 × 86,400,000 ms, four days, makes the next checkAppEnv fetch
        // the id again. A differing id is then reported with its old and new values.
        SharedPrefs.putLong(app, "app_ins_config", "gaid_update_time", System.currentTimeMillis() - 4 * 86400000L);
        manager.checkAppEnv(app);
        TestHost.waitFor(() -> !server.received("api/app/gaid").isEmpty());
        JsonObject vary = server.received("api/app/gaid").get(0);
        assertEquals("old-gaid", vary.get("gaidFrom").getAsString());
        // The expected new id is the one AdvertisingIdClient gives on this device.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), vary.get("gaidTo").getAsString());
    }

    @Test
    public void earnFlagOnceShownStaysShown() {
        server.config().addProperty("show", true);
        assertTrue(awaitConfig().isShowEarn());
        // Reset also clears the manager's singleton and the new config says show false. Yet the
        // manager created afterwards still reports true.
        TestHost.reset().config().addProperty("show", false);
        assertTrue(awaitConfig().isShowEarn());
    }

    /**
     * Installs a callback and waits for onAppVersionInfoUpdate, used here as the sign that the
     * server config has been applied.
     */
    private AppInstallManager awaitConfig() {
        AppInstallManager manager = AppInstallManager.getInstance(app);
        // A one-element array lets the anonymous callback set a value the waitFor lambda can read.
        boolean[] loaded = {false};
        manager.setCallback(new AppInstallManager.Callback() {
            public void onUpdateGaid() {
            }

            public void onUpdateAppEarn(boolean isShow) {
            }

            public void onAppVersionInfoUpdate(AppVersionInfo info) {
                loaded[0] = true;
            }
        });
        TestHost.waitFor(() -> loaded[0]);
        return manager;
    }

    @Test
    public void enterAppIsLoggedOncePerTwoHoursUnlessFromDetection() {
        AppInstallManager manager = AppInstallManager.getInstance(app);
        // The repeated call logs nothing, while a call flagged as coming from detection is logged
        // anyway. The counts come from Robolectric's captured log for the FirebaseAnalytics tag.
        manager.reportEnterApp("Main", false);
        manager.reportEnterApp("Main", false);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        manager.reportEnterApp("Main", true);
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }
}
