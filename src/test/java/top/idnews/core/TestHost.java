/*
 * Shared set-up for the Robolectric tests. reset restarts the RxJava schedulers and replaces the
 * loopback server. It also points both the app and the ad SDK at that server through system
 * properties and nulls the instance field of three singletons, so each test begins from the same
 * state. idle and waitFor let queued main-looper work run, and the device helpers add a Google
 * account or a Play Store referrer.
 */
package top.idnews.core;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.playstore.ReferrerService;
import stubs.server.LocalServer;

/**
 * What every test shares: a fresh server replacement on loopback with the app pointed at it, the
 * app's singletons cleared, and the device set up as a test needs it.
 */
public final class TestHost {

    /**
     * Only the latest server is held; reset stops the previous one before starting the next.
     */
    private static LocalServer server;

    public static LocalServer reset() {
        // drops what an earlier test left scheduled, such as the main screen's delayed init
        Schedulers.shutdown();
        Schedulers.start();
        if (server != null) {
            server.stop();
        }
        server = LocalServer.start();
        // Both the app and the ad SDK read their server url from these properties, so they must be
        // set before anything reads the url again.
        System.setProperty("idnews.server.url", server.url());
        System.setProperty("fineadsdk.server.url", server.url());
        clear("top.idnews.core.device.AppInstallManager");
        clear("top.idnews.core.account.AccountManager");
        clear("top.idnews.core.setting.LanguageSettings");
        return server;
    }

    public static LocalServer server() {
        return server;
    }

    private static void clear(String className) {
        try {
            // Each named class must declare a static field called instance. A missing class or
            // field becomes an IllegalStateException, so the test fails at reset rather than
            // later.
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        try {
            // The short sleep gives background threads time to post their results before the main
            // looper is drained once.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 seconds. The main looper runs before each check, so
        // callbacks posted there can make the condition true.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    public static void addDeviceAccount(String name) {
        shadowOf(android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    public static void installPlayStore(String referrer, long clickSeconds, long beginSeconds) {
        ReferrerService.install(RuntimeEnvironment.getApplication(), referrer, clickSeconds, beginSeconds);
    }
}
