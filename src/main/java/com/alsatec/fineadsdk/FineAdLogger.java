/*
 * Sends debug and error messages to Android's log under the SDK's tag, and converts dp to pixels.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log (tag "FineAdSdk") and its dp conversion.
 */
public class FineAdLogger {

    private static final String TAG = "FineAdSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 1.5, 7 dp gives 10.5, which becomes 11 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
