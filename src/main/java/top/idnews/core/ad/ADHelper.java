/*
 * Looks up a fine ad id in AdConfig and passes the unit to the Facebook or Mintegral loader
 * according to its adType. Every loader gets the same shared entity map. The helper also builds
 * the report record for a loaded ad and destroys the map's Facebook ads on release.
 */
package top.idnews.core.ad;

import android.content.Context;
import android.view.View;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.facebook.FacebookAdLoader;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.mintegral.MIntegralAdLoader;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.mintegral.msdk.out.Campaign;

import java.util.WeakHashMap;

/**
 * Loads the app's fine ad units (AdConfig) through the ad networks' loaders.
 */
public class ADHelper {

    private final Context context;
    /**
     * Keys are held weakly, so an entry can vanish once nothing else references its key string.
     */
    private final WeakHashMap<String, AdEntity> adMap = new WeakHashMap<>();

    public ADHelper(Context appContext) {
        context = appContext;
    }

    public void loadAd(String fineAdId, AdListener2 listener) {
        // A null container means the loader gets no view to place the ad in.
        loadAd(fineAdId, null, listener);
    }

    public void loadAd(String fineAdId, View container, AdListener2 listener) {
        FineAdInfo adInfo = AdConfig.getAdInfo(context, fineAdId);
        // The error carries no entity, since no unit matched the id.
        if (adInfo == null) {
            listener.onFineAdLoadError(null, new AdError2<>("unknown ad id"));
        } else if (adInfo.adType == FineAdInfo.FACEBOOK) {
            FacebookAdLoader.loadAd(context, adMap, container, adInfo, listener);
        } else if (adInfo.adType == FineAdInfo.MINTEGRAL) {
            MIntegralAdLoader.loadAd(context, adMap, container, adInfo, listener);
        }
    }

    /**
     * What the server is told of one loaded ad; its id is the entity's adId. (The flag is not
     * used: every caller passes false.)
     */
    public FineADInfoVo getAdInfo(AdEntity entity, boolean ignored) {
        // Only a Mintegral Campaign supplies a package name; Facebook ads report null.
        String packageName = entity.oriAdEntity instanceof Campaign ? ((Campaign) entity.oriAdEntity).getPackageName() : null;
        // Every type other than FACEBOOK is reported as "mintegral".
        String source = entity.adType == FineAdInfo.FACEBOOK ? "facebook" : "mintegral";
        return new FineADInfoVo(entity.adId, packageName, entity.title, entity.describe, source);
    }

    public void release() {
        // Only Facebook interstitial and native ads are destroyed; other entries are just dropped
        // by clear.
        for (AdEntity entity : adMap.values()) {
            if (entity.oriAdEntity instanceof InterstitialAd) {
                ((InterstitialAd) entity.oriAdEntity).destroy();
            } else if (entity.oriAdEntity instanceof NativeAd) {
                ((NativeAd) entity.oriAdEntity).destroy();
            }
        }
        // Empties the map after destroying, so a later release finds nothing left to destroy.
        adMap.clear();
    }
}
