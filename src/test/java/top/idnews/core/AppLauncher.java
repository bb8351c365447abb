package top.idnews.core;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import top.idnews.core.firebase.IdNewsMessagingService;

/**
 * The app's start under Robolectric (run with -Dtest=AppLauncher; surefire's pattern skips it):
 * the server replacement on loopback, this device's Play Store referrer and account, then App, the
 * messaging service and MainActivity, the main looper run past the delayed init, and what the main
 * screen, its dialogs and the latest toast show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestHost.reset();
        // The referrer and account can be overridden with -Dreferrer and -Daccount. The two longs
        // are the click and install-begin times in seconds, here 60 s apart.
        TestHost.installPlayStore(System.getProperty("referrer",
                "utm_source=partner&utm_medium=cpc&utm_campaign=launch"), 1700000000L, 1700000060L);
        TestHost.addDeviceAccount(System.getProperty("account", "reader@example.com"));
        // the device creates the app's messaging service, which stores its push token
        Robolectric.buildService(IdNewsMessagingService.class).create();
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles for 3 s of wall time rather than a fixed number of passes. Each idle sleeps 50 ms,
        // so this is about 60 passes, enough for work posted after background calls return.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            TestHost.idle();
        }
        System.out.println("== main screen");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        // This list can still hold dialogs that were dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.findViewById(android.R.id.content), "");
            }
        }
        System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== server requests");
        for (String line : TestHost.server().log()) {
            System.out.println(line);
        }
    }

    /**
     * Prints one line per view: indentation of two spaces per depth, simple class name, resource
     * entry name, visibility and quoted text for a TextView.
     */
    private static void print(View view, String indent) {
        String id = "";
        try {
            // An id with no resource entry throws NotFoundException and is printed as its raw
            // number.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        // Any value other than VISIBLE or GONE is printed as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                : view.getVisibility() == View.GONE ? "gone" : "invisible";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + visibility + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
