// Stand-in for the Play Store's install referrer service (com.android.vending,
// GetInstallReferrerService): no machine here has the Play Store, so this registers a package of
// that name and a binder answering the referrer it is given, the way the Play Install Referrer
// client (com.android.installreferrer 2.2) binds and asks it.
package stubs.playstore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

public final class ReferrerService {
    private static final String PACKAGE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final ComponentName SERVICE =
            new ComponentName(PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private ReferrerService() {
    }

    public static void install(Application app, final String referrer, final long clickSeconds, final long beginSeconds) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 80837300; // the least version the client accepts
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addServiceIfNotPresent(SERVICE);
        pm.addIntentFilterForService(SERVICE, new IntentFilter(ACTION));
        IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
                answer.putLong("install_begin_timestamp_seconds", beginSeconds);
                answer.putBoolean("google_play_instant", false);
                return answer;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(SERVICE), SERVICE, binder);
    }
}
