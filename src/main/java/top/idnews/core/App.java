/*
 * Application object that keeps a static reference to itself and creates its ad, data and download
 * helpers on first request. All three getters are synchronized, so concurrent first calls still
 * share one instance of each. It also answers locale and update-package questions by consulting
 * the language settings, the account manager and the download helper.
 */
package top.idnews.core;

import android.app.Application;

import java.io.File;
import java.util.List;

import top.idnews.core.account.AccountManager;
import top.idnews.core.ad.ADHelper;
import top.idnews.core.data.DataIdNews;
import top.idnews.core.device.entity.DomainItem;
import top.idnews.core.download.DownloadHelper;
import top.idnews.core.setting.LanguageSettings;
import top.idnews.core.ui.main.AppUpdater;
import top.idnews.core.util.CountryUtil;

/**
 * The application: holds the app-wide helpers, each made on first use.
 */
public class App extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static App instance;

    private ADHelper adHelper;
    private DataIdNews dataIdNews;
    private DownloadHelper downloadHelper;
    private String gaid = "";
    private List<DomainItem> domainRouter;

    public static App getInstance() {
        return instance;
    }

    /**
     * The app's server; the system property "idnews.server.url" points it elsewhere.
     */
    public static String getServerUrl() {
        // The default server address applies when the property is unset.
        return System.getProperty("idnews.server.url", "https://api.service.example/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The lock makes check-and-create atomic, so two threads cannot each build an ADHelper.
     */
    public synchronized ADHelper getADHelper() {
        if (adHelper == null) {
            adHelper = new ADHelper(this);
        }
        return adHelper;
    }

    public synchronized DataIdNews getDataIdNews() {
        if (dataIdNews == null) {
            dataIdNews = new DataIdNews(this);
        }
        return dataIdNews;
    }

    public synchronized DownloadHelper getDownloadHelper() {
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper(this);
        }
        return downloadHelper;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * The downloaded update package, or null while there is none.
     */
    public String getLocalApkPath() {
        // Goes through getDownloadHelper, so the first call creates the download helper.
        String path = getDownloadHelper().getApkPath(AppUpdater.APK_NAME);
        return new File(path).exists() ? path : null;
    }

    /**
     * The signed-in user's locale while it maps to the saved language type, else that type's code.
     */
    public String getUserLocale() {
        // Example: if the saved type is 3 and a logged-in user's locale maps to 3, the user's full
        // locale is returned. If it maps to 1, or nobody is logged in, LANGUAGES[3] is returned.
        int type = LanguageSettings.getInstance().getLanguageType();
        AccountManager accounts = AccountManager.getInstance();
        if (accounts.isLoggedIn() && CountryUtil.getLanguageType(accounts.getUser().getLocale()) == type) {
            return accounts.getUser().getLocale();
        }
        return LanguageSettings.LANGUAGES[type];
    }

    /**
     * Replaces the stored list reference; the list itself is kept, not copied.
     */
    public void updateDomainRouter(List<DomainItem> domains) {
        domainRouter = domains;
    }
}
