// Stand-in for Mintegral's com.mintegral.msdk.MIntegralSDK: configuration, init and preload. Nothing
// is fetched; init and preload are only logged.
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        Log.d("MIntegralSDK", "init " + map.get("appId"));
    }

    public void preload(Map<String, Object> map) {
        Log.d("MIntegralSDK", "preload " + map);
    }
}
