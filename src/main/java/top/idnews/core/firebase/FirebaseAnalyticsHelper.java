/*
 * Sends an event to Firebase Analytics, with no call made when the context is null.
 */
package top.idnews.core.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    public static void logEvent(Context context, String eventName, Bundle params) {
        // A null context skips the event silently instead of throwing.
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        }
    }
}
