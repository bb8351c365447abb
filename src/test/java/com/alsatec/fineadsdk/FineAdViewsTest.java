/*
 * Tests the ad SDK's view classes under Robolectric. A native banner card and a native banner
 * dialog are fed by FacebookAdLoader, and two cos views load from the local server that TestHost
 * runs. Each test drives the real view and lets the main looper run through FineAdLoadTest.idle or
 * TestHost.waitFor. It then reads what the view shows with texts, which flattens every TextView in
 * the tree into one string, and checks visibility, listener calls or the server log.
 */
package com.alsatec.fineadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.facebook.FacebookAdLoader;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.listener.FineAdDialogListener;
import com.alsatec.fineadsdk.ui.FineIcon;
import com.alsatec.fineadsdk.ui.FineLargeCard;
import com.alsatec.fineadsdk.ui.NativeBannerCardLayout;
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import top.idnews.core.TestHost;

@RunWith(RobolectricTestRunner.class)
public class FineAdViewsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Depth-first walk that returns each TextView's text followed by '|', visiting children in
     * index order. A view that is neither a TextView nor a ViewGroup contributes an empty string.
     * For a group holding a TextView "Title" and a button "Install" the result is
     * "Title|Install|", since a Button is a TextView.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // instead of failing the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void nativeBannerCardShowsTheLoadedAdAndHidesOnError() {
        final WeakHashMap<String, AdEntity> adMap = new WeakHashMap<>();
        // Overriding loadFineAd routes the card's loads straight through FacebookAdLoader with a
        // unit built here, so the test decides what each id gets. Id 1001 carries fb_home, and any
        // other id carries an empty value.
        NativeBannerCardLayout card = new NativeBannerCardLayout(activity) {
            @Override
            protected void loadFineAd(String fineAdId, AdListener2 listener) {
                FacebookAdLoader.loadAd(getContext(), adMap, null, FineAdLoadTest.unit(fineAdId, FineAdInfo.FACEBOOK, 10, fineAdId.equals("1001") ? "fb_home" : ""), listener);
            }
        };
        card.setFineAdId("1001");
        // Loading completes on the main looper, so the texts are read only after idle has run it.
        FineAdLoadTest.idle();
        // The expected string lists the card's texts in layout order, one '|' after each.
        assertEquals("Advertiser fb_home|Sponsored|Ad of fb_home|Install|", texts(card));
        assertEquals(View.VISIBLE, card.getVisibility());

        // The same card is given an id whose unit carries no value, checking that a failed load
        // hides a card that was showing.
        card.setFineAdId("5000");
        FineAdLoadTest.idle();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void dialogReportsTapOnTheAdAndClosing() {
        FineAdLoadTest.Recorder recorder = new FineAdLoadTest.Recorder();
        // The ad is loaded first, outside the dialog, so the very same AdEntity can be handed to
        // the dialog and later compared by identity in the listener.
        FacebookAdLoader.loadAd(activity, new WeakHashMap<>(), null, FineAdLoadTest.unit("1001", FineAdInfo.FACEBOOK, 10, "fb_lucky"), recorder);
        FineAdLoadTest.idle();
        final AdEntity ad = recorder.loaded.get(0);
        final List<String> calls = new ArrayList<>();
        NativeBannerDialogFragment dialog = NativeBannerDialogFragment.getLuckTaskInstance(ad, "Win 5", "Tap the ad", new FineAdDialogListener() {
            @Override
            public void onAdClick(AdEntity fineAdEntity) {
                // Records whether the listener got back the instance passed in, not merely an
                // equal one.
                calls.add("click " + (fineAdEntity == ad));
            }

            @Override
            public void onAdDismiss(AdEntity fineAdEntity) {
                calls.add("dismiss " + (fineAdEntity == ad));
            }
        });
        dialog.show(activity.getFragmentManager(), "ads");
        // Runs the pending show transaction now; without it the dialog and its views would not
        // exist yet.
        activity.getFragmentManager().executePendingTransactions();

        ViewGroup root = (ViewGroup) dialog.getDialog().findViewById(android.R.id.content);
        // The clicks below go to children 2 and 3 of this layout by index, so reordering the
        // dialog's layout changes what they hit.
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        assertEquals("Win 5|Tap the ad|Advertiser fb_lucky|Sponsored|Ad of fb_lucky|Install|Cancel|", texts(content));
        content.getChildAt(2).performClick();
        content.getChildAt(3).performClick();
        FineAdLoadTest.idle();
        // The list joins entries in call order, so this also checks that the click was reported
        // before the dismiss.
        assertEquals("[click true, dismiss true]", calls.toString());
    }

    @Test
    public void cosViewsShowTheSlotOrHide() {
        // Reset gives a fresh server, so the log checked at the end holds only this test's
        // requests.
        TestHost.reset();
        FineIcon icon = new FineIcon(activity);
        FineLargeCard card = new FineLargeCard(activity);
        icon.setCosId("9001");
        // The server answers 404 for this id, as the log check shows, after which the card must
        // hide.
        card.setCosId("nope");
        // Both loads are asynchronous. waitFor runs the main looper until the icon has its content
        // description and the card is gone, failing after ten seconds.
        TestHost.waitFor(() -> "Daily bonus".equals(icon.getContentDescription()) && card.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getDrawable() != null);
        // containsAll ignores order and any other logged requests.
        assertTrue(TestHost.server().log().containsAll(Arrays.asList("GET /cos/9001.png 200", "GET /api/cos/nope 404")));
    }
}
