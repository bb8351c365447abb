// Stand-in for Firebase Cloud Messaging's service base (firebase-messaging, not served here): an
// android.app.Service that, when created, hands this device's registration token (one random id,
// kept in the stand-in's own preferences) to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("fcm_settings", MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        // Firebase reports only new tokens; this one, every create.
        onNewToken(token);
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
