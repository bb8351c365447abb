/*
 * Registers one receiver per context for the close-system-dialogs broadcast and calls the listener
 * only when the broadcast's reason is the home key. The static map lets unregister find the
 * receiver registered for the same context.
 */
package top.idnews.core.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells its listener when the home key closes the system dialogs.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    public interface HomeKeyListener {
        void onHomePressed();
    }

    private static final Map<Context, HomeKeyReceiver> receivers = new HashMap<>();

    private final HomeKeyListener listener;

    private HomeKeyReceiver(HomeKeyListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, HomeKeyListener listener) {
        HomeKeyReceiver receiver = new HomeKeyReceiver(listener);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the flags overload is used, marked exported since the broadcast comes
            // from the system.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receivers.put(context, receiver);
    }

    public static void unregister(Context context) {
        // Does nothing for a context that has no registered receiver.
        HomeKeyReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other reasons for closing the system dialogs are ignored.
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            listener.onHomePressed();
        }
    }
}
