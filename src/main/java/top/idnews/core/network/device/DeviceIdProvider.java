package top.idnews.core.network.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import top.idnews.core.util.SharedPrefs;

/**
 * The device's id: ANDROID_ID, or a random id kept in the app's preferences when there is none.
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null or empty, hence the fallback.
        if (!TextUtils.isEmpty(id))
            return id;
        id = SharedPrefs.getString(context, "device_id", "id", "");
        if (TextUtils.isEmpty(id)) {
            // Kept in preferences, so the id is stable across launches; clearing app data makes a
            // new one.
            id = UUID.randomUUID().toString();
            SharedPrefs.putString(context, "device_id", "id", id);
        }
        return id;
    }
}
