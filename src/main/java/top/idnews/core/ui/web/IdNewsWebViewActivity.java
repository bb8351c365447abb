/*
 * Hosts a WebChromeClientFragment built from the URL and ad id passed as extras, and lets the
 * fragment take back presses first. It also refreshes the stored user account after a login. Start
 * it with startWebActivity so both extras are set.
 */
package top.idnews.core.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.account.AccountManager;
import top.idnews.core.base.BaseActivity;

public class IdNewsWebViewActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_AD_ID = "ad_id";

    private WebChromeClientFragment fragment;

    public static void startWebActivity(Context context, String url, String adId) {
        Intent intent = new Intent(context, IdNewsWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_AD_ID, adId);
        // From an activity it starts for a result with request code 1004; any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1004);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        fragment = (WebChromeClientFragment) getFragmentManager().findFragmentById(R.id.web_container);
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // created and added only on first creation.
        if (fragment == null) {
            fragment = WebChromeClientFragment.getIns(getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_AD_ID));
            getFragmentManager().beginTransaction().replace(R.id.web_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it handled back, the screen stays open.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public void doUserLoginSuccessful() {
        // The account arrives on the main thread and is saved through AccountManager; a failure is
        // only logged.
        App.getInstance().getDataIdNews().getUserAccount().observeOn(AndroidSchedulers.mainThread()).subscribe(
                account -> AccountManager.getInstance().updateUserAccount(getApplicationContext(), account),
                throwable -> Logger.error("doUserLoginSuccessful: " + throwable.getLocalizedMessage()));
    }
}
