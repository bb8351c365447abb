// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier): no machine
// here has Google Play services, so this keeps one random advertising id per device in its own
// preferences and answers it.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        // Main thread allowed here, unlike Play services, which throws.
        SharedPreferences prefs = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
        String id = prefs.getString("adid_key", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid_key", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
