/*
 * Posts the push token through DataIdNews and records it in the "app_prefs" preferences under
 * push_token_sent, only once the server answers with code 0. A token equal to the recorded one is
 * skipped unless force is set. A failed post records nothing, so the next sync with the same token
 * tries again.
 */
package top.idnews.core.firebase;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.util.SharedPrefs;

/**
 * Sends the push token to the server when it differs from the last one sent, or when forced.
 */
public class FcmTokenSync {

    public static void sync(final Context context, final String token, boolean force) {
        // token must be non-null, since equals is called on it.
        if (!force && token.equals(SharedPrefs.getString(context, "app_prefs", "push_token_sent", ""))) {
            return;
        }
        App.getInstance().getDataIdNews().postPushToken(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse response) throws Exception {
                        // A nonzero code leaves the record unchanged, so the send is repeated on
                        // the next sync.
                        if (response.getCode() == 0) {
                            SharedPrefs.putString(context, "app_prefs", "push_token_sent", token);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors are only logged, and the record is not touched.
                        Logger.info("postPushToken, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }
}
