/*
 * Robolectric tests that load ad units through AdDisplayHelper and the Facebook and Mintegral
 * loaders, then check what the Recorder listener received. Loads answer through the main looper,
 * so each test calls idle before asserting. Every test starts with an empty adMap and Recorder.
 */
package com.alsatec.fineadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alsatec.fineadsdk.common.AdDisplayHelper;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.facebook.FacebookAdLoader;
import com.alsatec.fineadsdk.listener.FineFullscreenAdListener;
import com.alsatec.fineadsdk.mintegral.MIntegralAdLoader;
import com.facebook.ads.InterstitialAd;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

@RunWith(RobolectricTestRunner.class)
public class FineAdLoadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Passed to every load; loaders keep the entity here under its fineAdId, as the reload test
     * reads back.
     */
    private final WeakHashMap<String, AdEntity> adMap = new WeakHashMap<>();
    private final Recorder recorder = new Recorder();

    /**
     * Builds a unit with fixed station and account ids; only the id, network, show type and
     * placement vary between tests.
     */
    static FineAdInfo unit(String fineAdId, int adType, int showType, String placementId) {
        FineAdInfo info = new FineAdInfo();
        info.fineAdId = fineAdId;
        info.adType = adType;
        info.showType = showType;
        info.placementId = placementId;
        info.stationId = "station";
        info.accountId = "account";
        return info;
    }

    static void idle() {
        // Runs everything queued on Robolectric's paused main looper, delivering the loaders'
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeLoadThroughEachNetworkFillsTheTexts() {
        AdDisplayHelper.loadAd(context, adMap, null, unit("2001", FineAdInfo.FACEBOOK, 1, "fb_native"), recorder);
        AdDisplayHelper.loadAd(context, adMap, null, unit("2002", FineAdInfo.MINTEGRAL, 1, "mtg_native"), recorder);
        idle();

        // Facebook answers through the single-entity callback and Mintegral through the list one;
        // lists holding one entry shows Facebook did not use it.
        AdEntity facebook = recorder.loaded.get(0);
        assertEquals("Advertiser fb_native", facebook.title);
        assertEquals("Ad of fb_native", facebook.describe);
        assertEquals(FineAdInfo.FACEBOOK, facebook.adType);
        assertEquals(1, recorder.lists.size());
        AdEntity mintegral = recorder.lists.get(0).get(0);
        assertEquals("App 1 of mtg_native", mintegral.title);
        assertEquals("Ad 1 of mtg_native", mintegral.describe);
        assertEquals(FineAdInfo.MINTEGRAL, mintegral.adType);
    }

    @Test
    public void emptyPlacementReportsNoFillOnEachNetwork() {
        // An empty placement id fails on each network without loading, reported as no fill.
        FacebookAdLoader.loadAd(context, adMap, null, unit("5000", FineAdInfo.FACEBOOK, 1, ""), recorder);
        MIntegralAdLoader.loadAd(context, adMap, null, unit("5001", FineAdInfo.MINTEGRAL, 9, ""), recorder);
        idle();

        assertTrue(recorder.loaded.isEmpty());
        assertEquals(2, recorder.errors.size());
        // Errors follow call order, Facebook first and Mintegral second; the first assertion
        // prints the error text when it fails.
        assertTrue(recorder.errors.get(0).toString(), recorder.errors.get(0).toString().contains("noFill=true"));
        assertTrue(recorder.errors.get(1).toString().contains("EXCEPTION_UNIT_ID_EMPTY, noFill=true"));
    }

    @Test
    public void nativeAdsManagerGivesAsManyAdsAsAsked() {
        // Asking for 3 ads yields one list of 3, numbered from 1 in their titles; the third keeps
        // the unit's show type.
        AdDisplayHelper.loadAdWithSize(context, adMap, unit("2001", FineAdInfo.FACEBOOK, 1, "fb_lucky"), recorder, 3);
        idle();

        List<AdEntity> ads = recorder.lists.get(0);
        assertEquals(3, ads.size());
        assertEquals("Advertiser fb_lucky #3", ads.get(2).title);
        assertEquals(1, ads.get(2).showType);
    }

    @Test
    public void interstitialDismissedDestroysTheAd() {
        FacebookAdLoader.loadAd(context, adMap, null, unit("3002", FineAdInfo.FACEBOOK, 8, "fb_interstitial"), recorder);
        idle();
        AdEntity entity = recorder.loaded.get(0);
        // The loaded entity holds the network's InterstitialAd as oriAdEntity.
        InterstitialAd ad = (InterstitialAd) entity.oriAdEntity;
        assertTrue(ad.isAdLoaded());

        assertTrue(ad.show());
        idle();

        // Showing fires displayed, then dismissed; dismissal clears oriAdEntity and leaves the ad
        // no longer loaded.
        assertEquals("displayed dismissed", String.join(" ", recorder.events));
        assertNull(entity.oriAdEntity);
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void reloadUnderTheSameIdDropsTheOldAd() {
        FineAdInfo info = unit("1001", FineAdInfo.FACEBOOK, 10, "fb_native_banner");
        FacebookAdLoader.loadAd(context, adMap, null, info, recorder);
        // The entity stored by the first load, replaced in adMap by the second load before either
        // answers.
        AdEntity first = adMap.get("1001");
        FacebookAdLoader.loadAd(context, adMap, null, info, recorder);
        idle();

        // Only the second load is delivered, and it is the entity adMap holds; the first keeps an
        // empty title, never filled.
        assertEquals(1, recorder.loaded.size());
        assertSame(adMap.get("1001"), recorder.loaded.get(0));
        assertNotSame(first, recorder.loaded.get(0));
        assertEquals("", first.title);
    }

    @Test
    public void mintegralRewardVideoCarriesItsHandlerInTag() {
        MIntegralAdLoader.loadAd(context, adMap, null, unit("3001", FineAdInfo.MINTEGRAL, 9, "mtg_reward"), recorder);
        idle();

        AdEntity entity = recorder.loaded.get(0);
        // For a Mintegral reward video, oriAdEntity carries the placement id and tag carries the
        // handler that shows it.
        assertEquals("mtg_reward", entity.oriAdEntity);
        MTGRewardVideoHandler handler = (MTGRewardVideoHandler) entity.tag;
        assertTrue(handler.isReady());

        handler.show("1", "user");
        idle();
        assertFalse(handler.isReady());
        // Completion is reported before close, the handler is spent after showing, and no click is
        // counted.
        assertEquals("completed closed", String.join(" ", recorder.events));
        assertEquals(0, recorder.clicks);
    }

    /**
     * Records each callback kind in its own field, so tests can tell single from list results and
     * check the order of fullscreen events.
     */
    static class Recorder implements FineFullscreenAdListener {
        final List<AdEntity> loaded = new ArrayList<>();
        final List<List<AdEntity>> lists = new ArrayList<>();
        final List<AdError2> errors = new ArrayList<>();
        /**
         * Fullscreen events as words in arrival order, compared joined with spaces.
         */
        final List<String> events = new ArrayList<>();
        int clicks;

        @Override
        public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
            loaded.add(fineAdEntity);
        }

        @Override
        public void onFineAdLoadSuccess(List<AdEntity> fineAdEntityList) {
            lists.add(fineAdEntityList);
        }

        @Override
        public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
            errors.add(error);
        }

        @Override
        public void onFineAdClick(AdEntity fineAdEntity) {
            clicks++;
        }

        @Override
        public void onRewardedVideoCompleted() {
            events.add("completed");
        }

        @Override
        public void onRewardedVideoClosed() {
            events.add("closed");
        }

        @Override
        public void onDisplayed() {
            events.add("displayed");
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }
    }
}
