package lib.util.log;

import android.util.Log;

/**
 * The app's one logger: each level goes to android.util.Log under one tag.
 */
public class Logger {

    /**
     * Every level logs under this one tag, so filtering by it shows all of the app's messages.
     */
    private static final String TAG = "IdNews";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }
}
