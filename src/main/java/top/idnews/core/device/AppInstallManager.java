/*
 * Keeps one shared manager that gathers install attribution and device environment data and
 * reports them to the app's server, caching server config and results in the "app_ins_config"
 * preferences. On construction it builds the HTTP API, loads or fetches the advertising ID, loads
 * or fetches the environment check config, then tries to send install info. The config fetch feeds
 * the rest: once it arrives it is saved, updates the sticky show-earn flag, runs the environment
 * check and retries the install send. The install send needs a stored referrer and a non-empty
 * advertising ID, and stops for good once the "update" flag is stored. Results reach the UI
 * through one optional Callback, and the fields are plain, unsynchronized state shared between the
 * caller's thread and the Rx callbacks.
 */
package top.idnews.core.device;

import lib.util.log.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import top.idnews.core.App;
import top.idnews.core.user.BaseUser;
import top.idnews.core.device.entity.AppEnvCheckItems;
import top.idnews.core.device.entity.AppEnvVo;
import top.idnews.core.device.entity.AppVersionInfo;
import top.idnews.core.device.entity.GaidVary;
import top.idnews.core.device.entity.InstallInfo;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.account.AccountManager;
import top.idnews.core.util.CountryUtil;
import top.idnews.core.util.DeviceInfo;
import top.idnews.core.util.SharedPrefs;
import top.idnews.core.network.device.DeviceIdProvider;

public class AppInstallManager {

    /**
     * Created once under the class lock in getInstance and never replaced, so the first Context
     * passed is kept for the life of the process.
     */
    private static AppInstallManager instance;

    private Context context;

    private Callback callback;

    /**
     * True from the start of an install POST until its response or error arrives; checkIns skips
     * while it is set so two sends never overlap.
     */
    private boolean sending;

    /**
     * Last config from the server or from the preferences cache; it is set to null while a fetch
     * is in flight, and methods that need it treat null as "not ready".
     */
    private AppEnvCheckItems checkItems;

    /**
     * Set while a config request is pending, and cleared only at the end of the success handler,
     * so calls made inside that handler read the cache instead of starting another request.
     */
    private boolean loadingEnv;

    /**
     * Time of the last reported screen entry, in seconds rather than milliseconds; 0 means none
     * has been reported in this process.
     */
    private long lastEnterTime = 0;

    /**
     * Starts false on every launch, which makes the first loadEnvCheckItems call fetch from the
     * server even when the cache is fresh.
     */
    private boolean showEarn = false;

    private ApiService api;


    public static String LOG_TAG = "AppInstall";

    /**
     * Makes sure getInstallReferrer starts ReferrerFetcher at most once per process, even while no
     * referrer has been stored yet.
     */
    private boolean referrerChecked;

    /**
     * The order of calls matters: the API must exist before loadEnvCheckItems and checkIns use it,
     * and loadGaid runs first so a cached advertising ID is on App before checkIns reads it.
     */
    private AppInstallManager(Context context) {
        this.context = context;
        sending = false;
        loadingEnv = false;
        referrerChecked = false;
        callback = null;

        initApi();

        loadGaid(context);

        loadEnvCheckItems(context);

        checkIns(false);
    }

    /**
     * Returns the signed-in user's open id when it is non-empty, otherwise the given fallback
     * ("unknown" for reports, "" for the environment check).
     */
    private static String getOpenId(String defaultId) {
        BaseUser u = AccountManager.getInstance().getUser();
        if (u != null && !TextUtils.isEmpty(u.getOpenId()))
            return u.getOpenId();
        return defaultId;
    }

    /**
     * Builds the Retrofit service against App.getServerUrl() with Gson and RxJava2 adapters; every
     * network call in this class goes through the api field built here.
     */
    private void initApi() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        // Later calls overwrite the earlier ones, so connect, read and write timeouts all end up
        // at 30 seconds.
        builder.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();


        Gson gson = new GsonBuilder()
                .create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(App.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(httpClient);

        Retrofit retrofit = retrofitBuilder.build();

        api = retrofit.create(ApiService.class);


    }

    /**
     * Returns the cached config, or starts a server fetch and returns null. A fetch starts when
     * none is pending and the cached JSON is empty, show-earn is still false, or the cache is
     * older than 86,400,000 ms (24 hours). Example: cache saved 25 hours ago means 90,000,000 >
     * 86,400,000, so it refetches. When a fetch starts, checkItems is cleared and null is returned
     * at once; the result arrives later in the success handler.
     */
    private AppEnvCheckItems loadEnvCheckItems(final Context context) {

        long updateTime =  SharedPrefs.getLong(context, "app_ins_config", "env_update_time", 0L);
        String json = SharedPrefs.getString(context, "app_ins_config", "apps", "");
        final int level = AccountManager.getInstance().getLevel();
        Logger.info("getEnvCheckList, apps, " + updateTime + ", loadEnv:" + loadingEnv + ", level:" + level + ", showEarn:" + showEarn);
        AppEnvCheckItems appCheckItems = null;

        if (!loadingEnv && (TextUtils.isEmpty(json) || !showEarn || System.currentTimeMillis() - updateTime > 1000 * 60 * 60 * 24)) {
            checkItems = null;
            loadingEnv = true;
            String ref = DeviceInfo.getClientInfo();

            final String pkg = context.getPackageName();
            // The request runs on the io scheduler and both handlers run on the main thread, so
            // checkItems and loadingEnv are written there.
            api.getEnvCheckItems(ref, pkg, level,true).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AppEnvCheckItems>() {
                        @Override
                        public void accept(AppEnvCheckItems serverResponse) throws Exception {
                            Logger.error("getEnvCheckList onNext, appCheckItems:" + serverResponse);
                            if (serverResponse != null) {
                                if (context != null) {
                                    // Order inside the handler: store and persist first, so that
                                    // checkAppEnv and checkIns, which call loadEnvCheckItems again
                                    // while loadingEnv is still true, take the else branch and get
                                    // this same object back.
                                    checkItems = serverResponse;
                                    saveEnvCheckItems(context, serverResponse);
                                    updateAppEarn(serverResponse.isShowEarn());
                                    checkAppEnv(context);

                                    checkIns(false);
                                    if (callback != null)
                                        callback.onAppVersionInfoUpdate(serverResponse.getAppVersionInfo());
                                }
                            }

                            // Runs even when the response is null, so a later call can try again;
                            // the error handler below does the same.
                            loadingEnv = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error("getEnvCheckList, onError:" + throwable.getLocalizedMessage());
                            loadingEnv = false;
                        }
                    });
        } else {
            // An object already in memory wins over re-parsing the stored JSON.
            if (checkItems != null)
                return checkItems;
            Gson gson = new Gson();
            try{
                appCheckItems = gson.fromJson(json, AppEnvCheckItems.class);
            }catch (IllegalStateException e){
                e.printStackTrace();
                // Unparseable JSON is replaced with an empty string, so the next call sees an
                // empty cache and fetches again.
                saveEnvCheckItems(context, null);
            } catch (Exception e) {
                e.printStackTrace();
                saveEnvCheckItems(context, null);
            }
        }

        // Reached both after starting a fetch (appCheckItems is null here) and after reading the
        // cache.
        checkItems = appCheckItems;
        if (appCheckItems != null) {
            updateAppEarn(appCheckItems.isShowEarn());
        }
        return appCheckItems;
    }


    /**
     * Creates the singleton, and with it starts the GAID, config and install-send work from the
     * constructor.
     */
    public static void init(Context context){
        getInstance(context);
    }

    /**
     * Thread-safe lazy creation; only the first caller's context is used, and later context
     * arguments are ignored.
     */
    public static AppInstallManager getInstance(Context context) {
        log(Log.ERROR, "getIns");
        synchronized (AppInstallManager.class) {
            if (instance == null) {
                instance = new AppInstallManager(context);
            }
            return instance;
        }
    }

    /**
     * Uses the stored advertising ID when it is non-empty and younger than 259,200,000 ms (3
     * days); otherwise it starts fetchGaid. It returns the stored value in both cases, so on a
     * first run it returns "" while the fetch is still running.
     */
    private String loadGaid(Context context){
        String gaid = SharedPrefs.getString(context, "app_ins_config", "gaid", "");
        long updateTime = SharedPrefs.getLong(context, "app_ins_config", "gaid_update_time", 0L);

        if(TextUtils.isEmpty(gaid) || System.currentTimeMillis() - updateTime > 1000 * 60 * 60 * 24 * 3) {
            fetchGaid(context);
        } else {
            App.getInstance().setGaid(gaid);
        }

        log(Log.INFO, "getUserGAID, " + gaid);

        return gaid;
    }

    /**
     * Returns false for a null context, for no active network, or when the network-state
     * permission is missing (the SecurityException case).
     */
    public static boolean isNetworkAvailable(Context c) {
        try {
            if (c != null) {
                ConnectivityManager connectivity = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                if ((activeNetwork != null && (activeNetwork.isConnectedOrConnecting())))
                    return true;
            }
        } catch (SecurityException e){
            log(Log.ERROR, "SecurityException.  requires ACCESS_NETWORK_STATE permission.");
        }
        return false;
    }

    /**
     * Returns the stored referrer item only when it parses and has a non-empty referrer; a parse
     * failure also clears the stored value.
     */
    private InstallInfo.InstallItem loadInstallReferrer(final Context context) {
        String json = SharedPrefs.getString(context, "app_ins_config", "value_new", "");
        if(TextUtils.isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            InstallInfo.InstallItem installItem = null;

            try{
                installItem = gson.fromJson(json, InstallInfo.InstallItem.class);
            } catch (IllegalStateException e){
                e.printStackTrace();
                saveInstallReferrer(context, null);
            } catch (Exception e) {
                e.printStackTrace();
                saveInstallReferrer(context, null);
            }
            // 可能存储数据，使用旧的，或没获取，这些数据为空
            return installItem != null && !TextUtils.isEmpty(installItem.getReferrer()) ? installItem : null;
        }

    }

    /**
     * Reads the stored referrer and, the first time one is missing in this process, asks
     * ReferrerFetcher to obtain it; that result arrives later through saveInstallInfo.
     */
    public InstallInfo.InstallItem getInstallReferrer(final Context context){
        InstallInfo.InstallItem installItem = loadInstallReferrer(context);
        if (!referrerChecked && installItem == null){
            ReferrerFetcher.fetch(context);
            referrerChecked = true;
        }

        Logger.error("getInstallReferrer: " + installItem);
        return installItem;
    }

    /**
     * Reads the advertising ID on the io scheduler because the client call blocks. The consumer
     * has no observeOn, so it and callback.onUpdateGaid also run on an io thread.
     */
    public void fetchGaid(final Context context) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String adId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
                    emitter.onNext(adId);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   log(Log.ERROR, "getAdvertisingIdInfo, result:" + result);
                                   if (!TextUtils.isEmpty(result)) {
                                       SharedPrefs.putString(context, "app_ins_config", "gaid", result);
                                       SharedPrefs.putLong(context, "app_ins_config", "gaid_update_time", System.currentTimeMillis());
                                       // The previous ID is read from App before being
                                       // overwritten, so a change from one non-empty ID to another
                                       // is reported to the server; the very first ID is not
                                       // reported.
                                       String lastGaid = App.getInstance().getGaid();
                                       if (!TextUtils.isEmpty(lastGaid) && !TextUtils.equals(lastGaid, result)) {
                                           sendGaidChange(lastGaid, result);
                                       }
                                       App.getInstance().setGaid(result);
                                       if (callback != null)
                                           callback.onUpdateGaid();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                log(Log.ERROR, "error:" + throwable.getLocalizedMessage());
                            }
                        });
    }

    /**
     * Zeroing env_update_time makes the next config load refetch, and zeroing env_check_time
     * passes the 24-hour throttle. In checkAppEnv the nested load then starts a fetch and returns
     * null, so the real check runs from the fetch's success handler.
     */
    public void forceCheckAppEnv(final Context context){
        Logger.error("forceCheckAppEnv");
        SharedPrefs.putLong(context,"app_ins_config", "env_update_time", 0L);
        SharedPrefs.putLong(context,"app_ins_config", "env_check_time", 0L);
        checkAppEnv(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears the callback only while it is still this one, so a newer screen's callback stays.
     */
    public void removeCallback(Callback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /**
     * Uses the server's root app list when present; otherwise it falls back to a fixed built-in
     * list of names. Calling this may itself start a config fetch.
     */
    private List<String> getRootAppList(){
        AppEnvCheckItems items = loadEnvCheckItems(context);
        if (items != null && !TextUtils.isEmpty(items.getRootAppsText())){
            return ListParser.parse(items.getRootAppsText());
        } else {
            List<String> apps = new ArrayList<>();
            apps.add("root");
            apps.add("superuser");
            apps.add("com.noshufou.android.su");
            apps.add("eu.chainfire.supersu");
            apps.add("com.zachspong.temprootremovejb");
            apps.add("com.ramdroid.appquarantine");
            apps.add("app.greyshirts.sslcapture");
            return apps;
        }
    }

    /**
     * Null until a config has been loaded or fetched.
     */
    public AppVersionInfo getAppVersionInfo(){
        if (checkItems != null)
            return checkItems.getAppVersionInfo();
        return null;
    }

    /**
     * Sends the old and new advertising IDs with the user's open id; the result is only logged,
     * and there is no retry.
     */
    public void sendGaidChange(String oldGaid, String newGaid) {

        String openId = AppInstallManager.getOpenId("unknown");
        GaidVary vary = new GaidVary(oldGaid, newGaid, openId);
        api.sendGaidChange(DeviceInfo.getClientInfo(), vary).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(ServerResponse serverResponse) throws Exception {
                        Logger.error("sendGaidChange onNext, serverResponse:" + serverResponse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("sendGaidChange, onError:" + throwable.getLocalizedMessage());
                    }
                });
    }

    public boolean isShowEarn() {
        return showEarn;
    }

    /**
     * Show-earn is sticky: once it becomes true it is saved as env_has_show_earn, and from then on
     * a later false from the server cannot turn it off. The callback fires only when the in-memory
     * value actually changes.
     */
    public void updateAppEarn(boolean isShow){
        boolean hasShow = SharedPrefs.getBoolean(context, "app_ins_config", "env_has_show_earn", false);
        boolean show = hasShow || isShow;
        Logger.error("updateAppEarn, start showEarn:" + showEarn);
        if (showEarn != show){
            this.showEarn = show;
            if (callback != null)
                callback.onUpdateAppEarn(show);
            if (showEarn) {
                SharedPrefs.putBoolean(context, "app_ins_config", "env_has_show_earn", true);
            }
        }
        Logger.error("updateAppEarn, showEarn:" + showEarn + ", hasShow:" + hasShow + ", set show:" + isShow);
    }


    /**
     * Reports the activity's class name through the shared manager; the two-hour throttle applies
     * because fromDetect is false.
     */
    public static void reportActivityEnter(Activity activity){
        if (activity == null)
            return;
        AppInstallManager manager = AppInstallManager.getInstance(activity);
        manager.reportEnterApp(activity.getClass().getCanonicalName(), false);
    }

    public void reportEnterApp(String actName, boolean fromDetect){
        if (fromDetect || lastEnterTime == 0 || System.currentTimeMillis() / 1000 - lastEnterTime > 3600 * 2) {
            lastEnterTime = System.currentTimeMillis() / 1000;
            String deviceId = DeviceIdProvider.getDeviceId(context);
            String openId = AppInstallManager.getOpenId("unknown");
            String ip = (checkItems != null && !TextUtils.isEmpty(checkItems.getRequestIPAddr())) ? checkItems.getRequestIPAddr() : "0.0.0.0";
            Bundle bundle = new Bundle();
            bundle.putString("user_id", deviceId + "___" + openId + "___" + ip);
            bundle.putString("activity", actName);
            // The version code sent is the fixed literal 103, the same value used in
            // sendInstallToServer.
            bundle.putString("version_code", String.valueOf(103));
            bundle.putString("time", String.valueOf(System.currentTimeMillis()));
            FirebaseAnalytics.getInstance(context).logEvent("enter_app", bundle);
        }
    }

    /**
     * Null when no referrer has been stored yet; it may start the one-time referrer fetch.
     */
    public String getReferrerUrl(Context context){
        InstallInfo.InstallItem item = getInstallReferrer(context);
        return item != null ? item.getReferrer() : null;
    }

    /**
     * Called with the install referrer details; an empty referrer is ignored. The item is stored
     * with an empty second field, and checkIns runs right away so the install can be sent.
     */
    public void saveInstallInfo(String urlReferrer, long installBeginTime, long referrerClickTime, boolean instant){
        if (!TextUtils.isEmpty(urlReferrer)) {
            InstallInfo.InstallItem item = new InstallInfo.InstallItem(urlReferrer, "",
                    installBeginTime, referrerClickTime, instant);
            saveInstallReferrer(context, item);
            checkIns(false);
        }
    }

    /**
     * 是否是自然用户
     */
    private boolean checkMotivateUser(String referrerUrl){
        // Users already marked, or signed in, are never re-evaluated and get false.
        if (AccountManager.getInstance().isMotivateUser() || AccountManager.getInstance().isLoggedIn()){ //仅未登录用户
            return false;
        }
        // Without config the organic checks cannot run, so the user is left unmarked.
        if (checkItems == null){
            return false;
        }
        if (TextUtils.isEmpty(referrerUrl)){
            InstallInfo.InstallItem item = getInstallReferrer(context);
            if (item == null || TextUtils.isEmpty(item.getReferrer())){
                Logger.warn("checkIns, not find refer");
                return false;
            }
            referrerUrl = item.getReferrer();
        }

        // Any referrer without this exact organic marker keeps isMotivate true and is marked
        // below. An organic referrer has to pass the country check, then either the second-entry
        // window or the package checks.
        boolean isOrganic = referrerUrl.contains("utm_source=google-play&utm_medium=organic");
        boolean isMotivate = true;
        if (isOrganic){
            // 检查国家
            if (checkItems.isCheckLocale()){
                // With an empty supported-country list, only the country code "in" passes; a
                // non-matching country returns false before anything is marked.
                String country = CountryUtil.getCountry(context);
                boolean contained = false;
                if (!TextUtils.isEmpty(checkItems.getAppSupportCountry())) {
                    List<String> countryList = ListParser.parseCountries(checkItems.getAppSupportCountry());
                    for (String s : countryList) {
                        if (s.equals(country)) {
                            contained = true;
                            break;
                        }
                    }
                } else {
                    contained = "in".equals(country);
                }
                if (!contained){
                    return false;
                }
            }

            // 再次进入/24小时至100小时

            boolean inSecondEnterWindow = false;
            if (checkItems.isCheckSecondEnter()){
                // The first evaluation only records the first-open time and is never inside the
                // window. Later ones pass when 86,400,000 ≤ elapsed ≤ 360,000,000 ms, i.e. 24 to
                // 100 hours; e.g. 30 hours (108,000,000 ms) passes, 101 hours does not.
                long firstEnterTime = SharedPrefs.getLong(context, "app_ins_config", "first_open_app", 0L);

                long curTime = System.currentTimeMillis();
                if (firstEnterTime == 0L){
                    SharedPrefs.putLong(context, "app_ins_config", "first_open_app", System.currentTimeMillis());
                } else if (curTime - firstEnterTime >= 1000L * 60L * 60L * 24L && curTime - firstEnterTime <= 360000000L){
                    inSecondEnterWindow = true;
                }
            }
            isMotivate = inSecondEnterWindow;
            if (!inSecondEnterWindow){
                String mustPkg = checkItems.getCheckMustHave();
                String mayPkg = checkItems.getCheckMayHave();
                String mayPkg2 = checkItems.getCheckMayHave2();
                List<String> mustHave = ListParser.parse(mustPkg);
                List<String> mayHave = ListParser.parse(mayPkg);
                List<String> mayHave2 = ListParser.parse(mayPkg2);
                // If all three lists are empty, isMotivate keeps inSecondEnterWindow's value false
                // and the organic user is not marked.
                if(mayHave.size() > 0 || mustHave.size() > 0 || mayHave2.size() > 0){
                    boolean resultMust = true;
                    boolean resultMay = true;
                    boolean resultMay2 = true;
                    // Must-have fails as soon as one package reports status 0; an empty list
                    // leaves it true.
                    if (mustHave.size() > 0)
                        for (String pack : mustHave){
                            if (queryAppStatus(context, pack) == 0){
                                resultMust = false;
                                break;
                            }
                        }

                    // May-have needs at least one package with status above 0, or an "IGNORE"
                    // entry, which always satisfies it; an empty list leaves it true. The second
                    // may-have list below follows the same rule.
                    if (mayHave.size() > 0) {
                        resultMay = false;
                        for (String pack : mayHave){
                            if (queryAppStatus(context, pack) > 0 || pack.equals("IGNORE")){
                                resultMay = true;
                                break;
                            }
                        }
                    }

                    if (mayHave2.size() > 0) {
                        resultMay2 = false;
                        for (String pack : mayHave2){
                            if (queryAppStatus(context, pack) > 0 || pack.equals("IGNORE")){
                                resultMay2 = true;
                                break;
                            }
                        }
                    }
                    Logger.info("checkUnLoginUserSource, organic, resultMust:" + resultMust + " resultMay:" + resultMay + " resultMay2:" + resultMay2);
                    // All three results must hold. Example: must-have satisfied, may-have with one
                    // installed app and an empty second list gives true, true, true, so the user
                    // is marked.
                    if (resultMust && resultMay && resultMay2)
                        isMotivate = true;
                }
            }
        }
        // Marking is stored through AccountManager, so later calls return false at the first
        // check.
        if (isMotivate){
            Logger.error("checkIns, find Motivate User");
            AccountManager.getInstance().markMotivateUser(context);
        }

        return isMotivate;
    }

    /**
     * Sends install info when no send is in flight, the network is up, and either sendAble is true
     * or the "update" flag is not yet set. With no stored referrer it returns early, after
     * possibly starting the referrer fetch; loadGaid may likewise start a GAID fetch, and the
     * callbacks of both fetches run checkIns again.
     */
    public void checkIns(boolean sendAble) {
        boolean updated = SharedPrefs.getBoolean(context, "app_ins_config", "update", false);
        if (!sending && (sendAble || !updated) && isNetworkAvailable(context)) {
            InstallInfo.InstallItem item = getInstallReferrer(context);
            String gaid = loadGaid(context);
            if(item == null || TextUtils.isEmpty(item.getReferrer())){
                Logger.warn("checkIns, not find refer");
                return;
            }

            String ref = item.getReferrer();

            // Motivate evaluation runs before the send and does not depend on its result or on the
            // advertising ID being present.
            checkMotivateUser(ref);

            if (!TextUtils.isEmpty(gaid) && isNetworkAvailable(context)) {
                sendInstallToServer(context, ref, gaid, item.getInstallBeginTime(), item.getReferrerClickTime(), item.getGooglePlayInstant());
            } else {
                Logger.info("checkIns, bad! gaid:" + gaid);
            }
        } else {
            Logger.info("checkIns, already send.");
        }
    }

    /**
     * Re-checks the "update" flag on its own, so sendAble in checkIns cannot force a second send
     * once it is stored. It builds InstallInfo with root status, the installer package and device
     * id, then POSTs it.
     */
    @SuppressLint("CheckResult")
    public void sendInstallToServer(final Context context, String referrer,
                                    final String gaid, long installBeginTime, long referrerClickTime, boolean instant) {
        boolean updated = SharedPrefs.getBoolean(context, "app_ins_config", "update", false);
        log(Log.ERROR, "sendInstallToServer, referrer, update:" + updated);
        if (!updated) {
            sending = true;
            final RootChecker rootChecker = new RootChecker(context, getRootAppList());
            String rootInfo = rootChecker.getRootInfo();
            log(Log.INFO, "sendInstallToServer, rootInfo:" + rootInfo);
            // Counts as rooted only when the info string is non-empty and does not contain
            // "0x0000".
            boolean rooted = !TextUtils.isEmpty(rootInfo) && !rootInfo.contains("0x0000");
            String installer = null;
            if (context.getPackageManager() != null){
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }

            InstallInfo installInfo = new InstallInfo(context.getPackageName(), 103, referrer,
                    DeviceIdProvider.getDeviceId(context), new Date().getTime(), rooted, gaid,
                    installBeginTime, referrerClickTime, instant, installer);
            api.sendInstallInfo(DeviceInfo.getClientInfo(), installInfo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(serverResponse -> {
                        log(Log.ERROR, "sendInstallToServer, onNext result:" + serverResponse);
                        // 204 marks success; 400/406 (a Response<Void> call answers them here, not as
                        // HttpException) settle it as refused. Any other code retries.
                        if (context != null && (serverResponse.code() == 204 || serverResponse.code() == 400 || serverResponse.code() == 406)) {
                            Logger.error("sendInstallToServer onNext, success!");
                            SharedPrefs.putBoolean(context,"app_ins_config", "update", true);
                        }
                        sending = false;
                    }, throwable -> {
                        log(Log.ERROR, "sendInstallToServer onError:" + throwable.getLocalizedMessage());
                        // Only HTTP 400 or 406 delivered as HttpException also sets "update";
                        // network errors and other codes leave it unset, so a later checkIns sends
                        // again.
                        if (throwable instanceof HttpException) {
                            int code = ((HttpException) throwable).response().code();
                            log(Log.ERROR, "HttpException code:" + code);
                            if (code == 406 || code == 400){
                                SharedPrefs.putBoolean(context,"app_ins_config", "update", true);
                            }
                        }

                        sending = false;
                    });
        } else {
            log(Log.INFO, "already send!");
        }
    }

    /**
     * Null is stored as an empty string, which loadInstallReferrer treats as "no referrer".
     */
    private void saveInstallReferrer(Context context, InstallInfo.InstallItem item){
        Gson gson = new Gson();

        String saveStr = item != null ? gson.toJson(item) : "";
        SharedPrefs.putString(context, "app_ins_config", "value_new", saveStr);
    }

    /**
     *  检查应用状态
     */
    public void checkAppEnv(final Context context) {

        // Returns early when no config is ready, including when this call has just started a
        // fetch; the fetch's success handler calls this method again.
        AppEnvCheckItems items = loadEnvCheckItems(context);
        if (items == null){
            Logger.info("checkAppEnv null apps!");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()){
            // Signed-out users are re-evaluated on every environment check; signed-in ones skip
            // it.
            checkMotivateUser(null);
        }
        //更新
        App.getInstance().updateDomainRouter(items.getMediaDomains());

        String gaid = loadGaid(context);
        if (TextUtils.isEmpty(gaid)) {
            Logger.info("checkAppEnv null gaid!");
            return;
        }
        String openId = AppInstallManager.getOpenId("");
        if (TextUtils.isEmpty(openId)){
            Logger.warn("checkAppEnv, google id null!");
        }

        // At most one report per 24 hours. env_check_time is written only on a 204 response, so
        // failed reports are retried on the next call; a zero value always passes.
        long updateTime =  SharedPrefs.getLong(context, "app_ins_config", "env_check_time", 0L);
        if (updateTime > 0L && System.currentTimeMillis() -updateTime < 1000 * 60 * 60 * 24){
            Logger.warn("checkAppEnv updateTime too short!");
            return;
        }
        Logger.info("checkAppEnv, openId:" + openId);
        boolean containSuspicious = false;
        // True as soon as any listed suspicious package reports status above 0.
        List<String> suspiciousList = ListParser.parse(items.getSuspiciousAppsText());
        if (suspiciousList != null && !suspiciousList.isEmpty()){
            for (String p : suspiciousList){
                if (queryAppStatus(context, p) > 0){
                    containSuspicious = true;
                    break;
                }
            }
        }
        RootChecker rootChecker = new RootChecker(context, ListParser.parse(items.getRootAppsText()));
        boolean rootResult = rootChecker.isRooted();

        List<AppEnvVo.AppInfo> popularList = new ArrayList<>();
        // A fixed set of package names is appended when missing, so the popular list is never
        // empty; this requires ListParser.parse to return a list that accepts add.
        List<String> popularApps = ListParser.parse(items.getPopularAppsText());
        if (!popularApps.contains("net.one97.paytm"))
            popularApps.add("net.one97.paytm");
        if (!popularApps.contains("com.whatsapp"))
            popularApps.add("com.whatsapp");
        if (!popularApps.contains("com.facebook.katana"))
            popularApps.add("com.facebook.katana");
        if (!popularApps.contains("com.instagram.android"))
            popularApps.add("com.instagram.android");
        if (!popularApps.contains("com.facebook.lite"))
            popularApps.add("com.facebook.lite");
        if (popularApps != null && !popularApps.isEmpty()){
            for (String s : popularApps) {
                AppEnvVo.AppInfo appInfo = new AppEnvVo.AppInfo(s);
                if (queryAppStatus(context, s) > 0)
                    appInfo.setInstalled(true);
                popularList.add(appInfo);
            }
        }
        // Each listed package becomes an AppInfo with an installed flag; ListParser.join turns
        // both lists into the strings sent below.
        List<AppEnvVo.AppInfo> watchedList = new ArrayList<>();
        List<String> watchedApps = ListParser.parse(items.getWatchedAppsText());
        if (watchedApps != null && !watchedApps.isEmpty()){
            for (String s : watchedApps){
                AppEnvVo.AppInfo appInfo = new AppEnvVo.AppInfo(s);
                if (queryAppStatus(context, s) > 0)
                    appInfo.setInstalled(true);
                watchedList.add(appInfo);
            }
        }
        // 获取并拼接结果
        int  networkType = NetworkTypeUtil.getNetworkType(context);
        String country = CountryUtil.getCountry(context);
        String androidVersion = DeviceInfo.getAndroidVersion();
        String model = DeviceInfo.getPhoneModel();
        String watchedInstalled = ListParser.join(watchedList);
        String popularInstalled = ListParser.join(popularList);
        // A positive type means the app appears to run in a parallel environment, and only then is
        // a name attached.
        int parallelDetectType = ParallelDetector.detectType(context);
        String appName = null;
        if (parallelDetectType > 0){
            appName = ParallelDetector.getParallelName();
        }

        Logger.error("checkAppEnv, parallelDetectType: "+ parallelDetectType + ", parallelName:" + appName);
        Logger.error("checkAppEnv, rt: "+rootResult+", :"+ containSuspicious + ", country:" + country + ", networkType:" + networkType +", phoneModel:"+ model + ", phoneVersion:" + androidVersion);
        AppEnvVo appEnv = new AppEnvVo(context.getPackageName(), containSuspicious, rootResult, openId, gaid, country, networkType,
                popularInstalled, watchedInstalled, androidVersion, model, parallelDetectType, appName);

        String token = "";
        String userName = "";
        // The authenticated endpoint is used only when both token and user name are non-empty,
        // sending them as "userName token"; otherwise the same body goes to the unauthenticated
        // endpoint.
        if (AccountManager.getInstance().getUser() != null){
            token = AccountManager.getInstance().getUser().getToken();
            userName = AccountManager.getInstance().getUser().getUserName();
        }
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userName)) {
            api.sendAppEnvWithAuth(DeviceInfo.getClientInfo(), userName + " " + token, appEnv).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Void>>() {
                        @Override
                        public void accept(Response<Void> serverResponse) throws Exception {
                            Logger.error("sendAppEnvNew onNext, serverResponse:" + serverResponse);
                            if (context != null && serverResponse.code() == 204){
                                Logger.error("sendAppEnvNew onNext, success!");
                                SharedPrefs.putLong(context, "app_ins_config", "env_check_time", System.currentTimeMillis());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error("sendAppEnvNew, onError:" + throwable.getLocalizedMessage());
                        }
                    });
        } else {
            api.sendAppEnv(DeviceInfo.getClientInfo(), appEnv).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Void>>() {
                        @Override
                        public void accept(Response<Void> serverResponse) throws Exception {
                            Logger.error("sendAppEnv onNext, serverResponse:" + serverResponse);
                            if (context != null && serverResponse.code() == 204){
                                Logger.error("sendAppEnv onNext, success!");
                                SharedPrefs.putLong(context, "app_ins_config", "env_check_time", System.currentTimeMillis());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error("sendAppEnv, onError:" + throwable.getLocalizedMessage());
                        }
                    });
        }
    }


    /**
     * Also stamps env_update_time with the current time, even when clearing to an empty string;
     * the empty JSON alone still makes the next load refetch.
     */
    private void saveEnvCheckItems(Context context, AppEnvCheckItems items){
        Gson gson = new Gson();

        String saveStr = items != null ? gson.toJson(items) : "";
        SharedPrefs.putString(context, "app_ins_config", "apps", saveStr);
        SharedPrefs.putLong(context, "app_ins_config", "env_update_time", System.currentTimeMillis());
    }

    /**
     * Delegates to CountryUtil; callers treat a value above 0 as installed and 0 as missing.
     */
    public static int queryAppStatus(Context context, String name){
        return CountryUtil.getAppStatus(context, name);
    }

    /**
     * ERROR and INFO levels map to the same Logger methods; any other level is logged as debug,
     * always prefixed with LOG_TAG.
     */
    public static void log(int level, String message) {
        switch (level) {
            case Log.ERROR:
                Logger.error(LOG_TAG + " " + message);
                break;
            case Log.INFO:
                Logger.info(LOG_TAG + " " + message);
                break;
            default:
                Logger.debug(LOG_TAG + " " + message);
                break;
        }
    }

    /**
     * One listener at a time; onUpdateGaid is called from an io thread, and the other two methods
     * from the main thread.
     */
    public interface Callback{
        void onUpdateGaid();
        void onUpdateAppEarn(boolean isShow);
        void onAppVersionInfoUpdate(AppVersionInfo info);
    }
}
