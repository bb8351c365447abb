/*
 * Base for the app's screens. It wraps each screen's context in the saved language before anything
 * inflates, records whether the last share intent came back with RESULT_OK, and reports screen
 * entry by class name.
 */
package top.idnews.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

import top.idnews.core.account.AccountManager;
import top.idnews.core.device.AppInstallManager;
import top.idnews.core.setting.LanguageSettings;

/**
 * Base of the app's screens: applies the saved language, keeps whether the last WhatsApp share
 * came back done, and reports entering the app.
 */
public class BaseActivity extends Activity {

    private boolean shareToWhatsAppSuccess = false;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language type indexes LANGUAGES; a null or empty entry leaves the system
        // locale in place.
        String language = LanguageSettings.LANGUAGES[LanguageSettings.getInstance().getLanguageType()];
        if (!TextUtils.isEmpty(language)) {
            // A copy is changed, so the base context's own configuration stays as it was.
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(new Locale(language));
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AccountManager.REQUEST_SHARE) {
            // Each share result overwrites the last; any code other than RESULT_OK, cancel
            // included, records false.
            shareToWhatsAppSuccess = resultCode == RESULT_OK;
        }
    }

    public boolean isShareToWhatsAppSuccess() {
        return shareToWhatsAppSuccess;
    }

    public void traceEnterApp(boolean fromDetect) {
        // getClass gives the running subclass, so each screen reports its own canonical name.
        AppInstallManager.getInstance(this).reportEnterApp(getClass().getCanonicalName(), fromDetect);
    }
}
