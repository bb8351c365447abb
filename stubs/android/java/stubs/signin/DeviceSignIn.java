// Stand-in for Google Sign-In (a Play services client, not rebuilt here): answers asynchronously on
// the main looper with the device's Google account (android.accounts, type "com.google"), or with an
// error when the device has none.
package stubs.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceSignIn {

    public interface Callback {
        void onSignIn(String openId, String userName);

        void onError(String message);
    }

    public static void signIn(Context context, final Callback callback) {
        final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accounts.length == 0) {
                    callback.onError("no Google account on this device");
                } else {
                    callback.onSignIn(accounts[0].name, accounts[0].name.split("@")[0]);
                }
            }
        });
    }
}
