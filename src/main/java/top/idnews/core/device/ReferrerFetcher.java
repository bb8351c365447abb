/*
 * Connects once to the Play Install Referrer service. When setup succeeds, it reads the referrer
 * string, the click and install-begin times and the instant flag, and passes them to
 * AppInstallManager. The listener's callbacks decide everything: the connection is ended after any
 * setup answer, and nothing is retried.
 */
package top.idnews.core.device;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import lib.util.log.Logger;

/**
 * Asks the Play Store for the install referrer and hands it to AppInstallManager.saveInstallInfo.
 */
public class ReferrerFetcher {

    public static void fetch(Context context) {
        // The listener keeps only the application context, so a calling Activity is not held while
        // the service answers.
        final Context app = context.getApplicationContext();
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Logger.info("ReferrerFetcher, setup finished:" + responseCode);
                // Other codes, such as service unavailable or feature not supported, save nothing
                // but still end the connection.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        AppInstallManager.getInstance(app).saveInstallInfo(details.getInstallReferrer(),
                                details.getInstallBeginTimestampSeconds(),
                                details.getReferrerClickTimestampSeconds(),
                                details.getGooglePlayInstantParam());
                    } catch (RemoteException e) {
                        Logger.error("ReferrerFetcher, " + e);
                    }
                }
                // Runs for every setup answer, successful or not, so the binding is released once.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is only logged; no reconnection is tried.
                Logger.warn("ReferrerFetcher, service disconnected");
            }
        });
    }
}
