/*
 * Parses the raw JSON unit list once and indexes it by fineAdId for later lookups.
 */
package top.idnews.core.ad;

import android.content.Context;

import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.idnews.core.R;

/**
 * The app's fine ad units, read once from res/raw/fine_ad_units.json.
 */
public class AdConfig {

    /**
     * Null until the first getAdInfo call fills it.
     */
    private static Map<String, FineAdInfo> units;

    public static String getNativeBannerAdId() {
        // The fixed fine ad id the native banner loads.
        return "1001";
    }

    public static synchronized FineAdInfo getAdInfo(Context context, String fineAdId) {
        // The method is synchronized, so concurrent first calls parse the file only once.
        if (units == null) {
            List<FineAdInfo> list = new Gson().fromJson(
                    new InputStreamReader(context.getResources().openRawResource(R.raw.fine_ad_units)),
                    new TypeToken<List<FineAdInfo>>() { }.getType());
            units = new HashMap<>();
            for (FineAdInfo info : list) {
                // When two units share a fineAdId, the later one in the file wins.
                units.put(info.fineAdId, info);
            }
        }
        // Returns null for an id not in the file, which ADHelper reports as a load error.
        return units.get(fineAdId);
    }
}
