package top.idnews.core.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import top.idnews.core.util.SharedPrefs;

/**
 * Keeps the push token where the main screen's token sync reads it.
 */
public class IdNewsMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Only stores the token; nothing is posted to the server from here.
        SharedPrefs.putString(this, "app_prefs", "push_token", token);
    }
}
