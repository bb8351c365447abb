/*
 * Hosts a web page and exposes JavaScript bridge methods that let the page drive reward ads, a
 * lucky-task ad flow, APK download and install, a review-screenshot upload, the window's
 * screen-capture flag and back handling. Several bridge calls post messages to mHandler instead of
 * touching views directly, and doHandleMessage runs them, passing unknown ids to the superclass.
 * The lucky-task path runs from applyLuckyTaskByAdIds or its New variant through
 * doApplyLuckyTaskByAdIds, LuckyTaskHelper.loadAds, checkLuckyTask, postLuckyTask and
 * doShowLuckyTask, which opens an ad dialog whose clicks and dismissal return through onAdClick
 * and onAdDismiss. Those steps share the flags stopLuckTask, clickLuckTask, isLuckyTaskClick and
 * luckyTaskAdEventId, and any step may end in the retry or error dialog. The screenshot path runs
 * gpReviewUploadScreenShot, chooseMedia, onActivityResult, uploadReviewImage and
 * updateGPReviewRecord, with isUploadScreenShot marking it as pending.
 */
package top.idnews.core.ui.web;

import lib.util.log.Logger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.facebook.ads.InterstitialAd;
import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.listener.FineFullscreenAdListener;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.alsatec.fineadsdk.ui.NativeBannerDialogFragment;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.base.BaseActivity;
import top.idnews.core.data.network.entity.GPReviewRecordVo;
import top.idnews.core.data.network.entity.LuckyTask;
import top.idnews.core.data.network.entity.LuckyTaskVo;
import top.idnews.core.data.network.entity.RewardAdInfoVo;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UploadFileInfo;
import top.idnews.core.download.DownloadHelper;
import top.idnews.core.account.AccountManager;
import top.idnews.core.update.dialog.ApkUpdateDialog;
import top.idnews.core.firebase.FirebaseAnalyticsHelper;
import top.idnews.core.util.CountryUtil;
import top.idnews.core.util.DeviceInfo;
import top.idnews.core.util.UriPathHelper;
import top.idnews.core.glide.GlideImageLoader;
import top.idnews.core.widget.LoadingDialog;

public class WebChromeClientFragment extends WebViewClientFragment {

    /**
     * Bundle key that traceEvent uses for its single string parameter.
     */
    private static final String EVENT_DATA = "event_data";
    /**
     * Message ids consumed by doHandleMessage before the superclass sees them, so they must not
     * reuse an id the superclass handles or that message would be taken here.
     */
    private static final int MSG_SET_SCREEN_CAPTURE = 2002;
    private static final int MSG_REMOVE_BANNER = 2005;
    private static final int MSG_SHOW_LUCKY_LOADING = 2006;

    /**
     * luckyTaskDialog is the spinner from showLuckyTaskLoading; luckyTaskErrorDialog is the error
     * or retry dialog. While luckyTaskErrorDialog is non-null, showLuckyTaskError and
     * showLuckyTaskTryAgain return early, so only one of those dialogs is up at a time.
     */
    private Dialog luckyTaskDialog;
    private Dialog luckyTaskErrorDialog;
    /**
     * True from a successful showRewardVideo until the video closes, fails to load or is clicked;
     * the page polls it through isRewardVideoPlay.
     */
    private boolean rewardVideoPlay = false;
    private boolean isSplashShow = false;
    /**
     * Random id that checkLuckyTask gave to the ad the server picked; non-null while that ad's
     * dialog is the live lucky task, and onAdDismiss compares against it.
     */
    private String luckyTaskAdEventId;
    private MTGRewardVideoHandler adMTGRewardVideoHandler;
    /**
     * Holds either an InterstitialAd or an MTGInterstitialVideoHandler, which share no type here,
     * so every use tests instanceof first.
     */
    private Object adSplashHandler;
    /**
     * Cancel flag for the lucky-task flow, set by cancelLuckyTask, by dismissing the loading
     * dialog and by the error and retry dialogs; checkLuckyTask and doShowLuckyTask test it, clear
     * it and abandon the run.
     */
    private boolean stopLuckTask = false;
    /**
     * Set after the lucky ad is clicked; onAdDismiss reloads the page only when it is set.
     */
    private boolean clickLuckTask = false;
    private LuckyTaskHelper luckTaskHelper;
    /**
     * Only showLuckyTaskTryAgain increments this private counter and nothing in this class resets
     * it, so it counts retries over the fragment's whole life.
     */
    private int luckyTaskFailCount = 0;
    /**
     * Limits onAdClick to one postLuckyClickTask per shown lucky ad; doApplyLuckyTaskByAdIds,
     * doShowLuckyTask and showLuckyTaskError clear it.
     */
    private boolean isLuckyTaskClick = false;
    /**
     * Mirrors whether FLAG_SECURE is clear on the window, as last set by updateScreenCapture;
     * default true means capture allowed.
     */
    private boolean canScreenCapture = true;
    /**
     * When false, onBackPressed asks the page before leaving; the page changes it through the
     * canBack bridge method.
     */
    private boolean canBack = true;

    /**
     * True from a successful chooseMedia until the upload succeeds, fails or nothing is picked; it
     * blocks a second request and routes the picker result to this class in onActivityResult.
     */
    private boolean isUploadScreenShot = false;
    private String gpReviewTaskId;
    /**
     * Outcome of the last screenshot upload and record post, read by isGPReviewUploadSuccessful
     * only for the matching gpReviewTaskId.
     */
    private boolean gpReviewUpdateResult = false;

    private LoadingDialog loadingDialog;


    /**
     * Puts the URL in the arguments bundle under CONTENT_URL, the key the superclass reads it
     * from.
     */
    public static WebChromeClientFragment getIns(String contentUrl) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_URL, contentUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but adId is handed to setAdId rather than stored in the
     * arguments like contentUrl.
     */
    public static WebChromeClientFragment getIns(String contentUrl, String adId) {
        WebChromeClientFragment fragment = new WebChromeClientFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_URL, contentUrl);
        fragment.setArguments(args);
        fragment.setAdId(adId);
        return fragment;
    }

    @Override
    void doHandleMessage(int msgId, Object object) {
        if (msgId == MSG_SET_SCREEN_CAPTURE) {
            updateScreenCapture((String) object);
        } else if (msgId == MSG_REMOVE_BANNER) {
            doRemoveBanner();
        } else if (msgId == MSG_SHOW_LUCKY_LOADING) {
            showLuckyTaskLoading();
        } else {
            super.doHandleMessage(msgId, object);
        }
    }

    @Override
    public void onAdClick(AdEntity fineAdEntity) {
        super.onAdClick(fineAdEntity);
        Logger.debug("onAdClick, adEventId:" + fineAdEntity.adId + ", isLuckyTaskClick:" + isLuckyTaskClick + ", " + luckyTaskAdEventId);
        if (!isLuckyTaskClick && luckyTaskAdEventId != null) {
            FineADInfoVo adInfoVo = App.getInstance().getADHelper().getAdInfo(fineAdEntity, false);
            LuckyTaskVo.LuckyItemInfo luckyItemInfo = new LuckyTaskVo.LuckyItemInfo(adInfoVo.getId(), adInfoVo.getPackageName(), adInfoVo.getAdvertiserName(), adInfoVo.getAdHeadline(), adInfoVo.getSource());
            isLuckyTaskClick = true;
            Logger.debug("onAdClick, postLuckyClickTask: " + luckyItemInfo);

            App.getInstance().getDataIdNews().postLuckyClickTask(luckyItemInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServerResponse>() {
                @Override
                public void accept(ServerResponse serverResponse) throws Exception {
                    Logger.info("postLuckyClickTask onNext, serverResponse:" + serverResponse);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.info("postLuckyClickTask, onError:" + throwable.getLocalizedMessage());
                }
            });
        }
    }


    @Override
    public void onAdDismiss(AdEntity fineAdEntity) {
        // Any dismissal with both ids non-empty clears the lucky state; the page reloads only if
        // the dismissed ad is the lucky one and it was clicked first. If either id is empty the
        // state is left as is.
        String adEventId = fineAdEntity.adId;
        Logger.debug("onAdDismiss, " + adEventId);
        if (TextUtils.isEmpty(luckyTaskAdEventId) || TextUtils.isEmpty(adEventId)) {
            return;
        }
        if (clickLuckTask && luckyTaskAdEventId.equals(adEventId)) {
            // 重新加载web页面
            reloadWebPage();
        }
        // 重置
        clickLuckTask = false;
        luckyTaskAdEventId = null;
    }


    @JavascriptInterface
    public void setUserCoinUpdate() {
        Logger.info("setUserCoinUpdate");
        if (getActivity() != null) {
            getActivity().setResult(-100);
        }
    }

    @JavascriptInterface
    public void openUrlByBroswer(String url) {
        Logger.verbose("openUrlByBroswer :" + url);
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * 领取普通幸运任务，带任务被手动取消不自动领取功能,并加个圈圈。
     */
    @JavascriptInterface
    public void applyLuckyTaskByAdIds(final String adIds, final int count) {
        // Passes adIds as the retry ids with errorRetry false, so a load failure shows the error
        // dialog straight away.
        doApplyLuckyTaskByAdIds(adIds, adIds, count, false);
    }

    /**
     * 领取普通幸运任务，带任务被手动取消不自动领取功能,并加个圈圈。
     * 加载失败时，若重试广告与原广告不同，则提示用重试广告再次领取。
     */
    @JavascriptInterface
    public void applyLuckyTaskByAdIdsNew(final String adIds, final String retryAdIds, final int count) {
        // errorRetry holds only when the retry ids are non-empty and differ from adIds: for adIds
        // "a" and retryAdIds "b" it is true, while "" or "a" gives false.
        boolean errorRetry = !TextUtils.isEmpty(retryAdIds) && !retryAdIds.equals(adIds);
        doApplyLuckyTaskByAdIds(adIds, retryAdIds, count, errorRetry);
    }

    /**
     * Creates a fresh LuckyTaskHelper for this run, starts the load and then resets the shared
     * flags, so state from an earlier run cannot cancel or mark this one. The spinner goes through
     * mHandler because bridge methods run off the UI thread.
     */
    private void doApplyLuckyTaskByAdIds(String adIds, String retryAdIds, int count, boolean errorRetry) {
        Logger.info("showLuckyTask, adIds:" + adIds + ", retryAdIds:" + retryAdIds + ", errorRetry:" + errorRetry);
        luckTaskHelper = new LuckyTaskHelper();
        luckTaskHelper.loadAds(adIds, count, new AdListener2() {
            @Override
            public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
            }

            @Override
            public void onFineAdLoadSuccess(List<AdEntity> fineAdEntityList) {
                Logger.info("onFineAdLoadSuccess");
                checkLuckyTask(adIds, retryAdIds, count, fineAdEntityList);
            }

            @Override
            public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                // With errorRetry, the try-again dialog gets the ids swapped: its retry button
                // loads retryAdIds with adIds as the fallback, and errorRetry false so a second
                // load failure ends in the error dialog.
                Logger.info("onFineAdLoadError, showLuckyTask error! errorRetry:"+errorRetry);
                if (errorRetry) {
                    showLuckyTaskTryAgain(retryAdIds, adIds, count);
                } else {
                    showLuckyTaskError();
                }

            }

            @Override
            public void onFineAdClick(AdEntity fineAdEntity) {
                Logger.info("onFineAdClick showLuckyTask");
                // Overwrites the ad's id with the live lucky id so onAdClick sees the lucky ad and
                // a later onAdDismiss matches it; clickLuckTask is set afterwards so onAdDismiss
                // reloads the page.
                fineAdEntity.adId = luckyTaskAdEventId;
                onAdClick(fineAdEntity);
                clickLuckTask = true;
            }
        });
        // 重置-待加载
        clickLuckTask = false;
        stopLuckTask = false;
        luckyTaskAdEventId = null;
        // Drops the reference without dismissing, clearing the gate that would stop a new error or
        // retry dialog from appearing in this run.
        luckyTaskErrorDialog = null;
        isLuckyTaskClick = false;
        // Removes a still-pending loading message first, so two quick calls queue only one
        // spinner.
        mHandler.removeMessages(MSG_SHOW_LUCKY_LOADING);
        mHandler.sendEmptyMessage(MSG_SHOW_LUCKY_LOADING);
    }

    /**
     * Bails out if the fragment is detached or its activity destroyed, because the load may finish
     * after the page left. It turns each loaded ad into a LuckyItemInfo for the server and keeps a
     * map back to the AdEntity for doShowLuckyTask.
     */
    void checkLuckyTask(final String adIds, final String retryAdIds, final int count, List<AdEntity> fineAdEntityList) {
        if (!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        Logger.info("checkLuckyTask, adId:" + adIds);
        final List<LuckyTaskVo.LuckyItemInfo> luckyItemInfos = new ArrayList<>();
        final Map<FineADInfoVo, AdEntity> fineAdInfoVoMap = new HashMap<>();
        for (AdEntity fineAdEntity : fineAdEntityList) {
            // Fresh UUID per ad; the one the server picks becomes luckyTaskAdEventId and is what
            // onAdDismiss and onAdClick match on.
            fineAdEntity.adId = UUID.randomUUID().toString();
            FineADInfoVo adInfoVo = App.getInstance().getADHelper().getAdInfo(fineAdEntity, false);
            if (adInfoVo != null) {
                // Ads whose FineADInfoVo compares equal share one map entry and the later one
                // wins; doShowLuckyTask finds the ad by comparing the server's luckyOffer with
                // these keys.
                fineAdInfoVoMap.put(adInfoVo, fineAdEntity);
                luckyItemInfos.add(new LuckyTaskVo.LuckyItemInfo(adInfoVo.getId(), adInfoVo.getPackageName(), adInfoVo.getAdvertiserName(), adInfoVo.getAdHeadline(), adInfoVo.getSource()));
            }
        }

        // 没有可用的广告则提示领取失败
        if (luckyItemInfos.size() == 0) {
            showLuckyTaskError();
            return;
        }

        // Checked after ads load but before the server post, so a cancel during loading skips the
        // request; the flag is cleared so the next run is not cancelled too.
        if (stopLuckTask) {
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckTask = false;
            return;
        }

        // 把广告渠道参数，及广告位id提交到server试抢
        LuckyTaskVo taskVo = new LuckyTaskVo(luckyItemInfos);
        // The request runs on the io scheduler and the result comes back on the main thread, where
        // doShowLuckyTask and the dialogs can safely run; a network error goes to the error
        // dialog.
        App.getInstance().getDataIdNews().postLuckyTask(taskVo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LuckyTask>() {
            @Override
            public void accept(LuckyTask serverResponse) throws Exception {
                Logger.info("postLuckyTask onNext, serverResponse:" + serverResponse);
                doShowLuckyTask(adIds, retryAdIds, count, serverResponse, fineAdInfoVoMap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("postLuckyTask, onError:" + throwable.getLocalizedMessage());
                showLuckyTaskError();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.verbose("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", isUploadScreenShot:" + isUploadScreenShot);
        if (requestCode != REQUEST_CHOOSE_MEDIA || !isUploadScreenShot) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Uri imageUrl = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            imageUrl = data.getData();
        }
        // On API 21+ the path comes from onActivityResultAboveL and only its first Uri is
        // uploaded; an empty result clears the pending flag without upload.
        if (Build.VERSION.SDK_INT >= 21) {
            // 在5.0+ 判断下路径
            Uri[] results = onActivityResultAboveL(requestCode, resultCode, data);
            Logger.info("onActivityResultAboveL, results:" + results);
            if (results != null && results.length > 0) {
                imageUrl = results[0];
                uploadReviewImage(imageUrl);
            } else {
                // Nothing picked: a later screenshot request may choose again.
                isUploadScreenShot = false;
            }
        } else {
            uploadReviewImage(imageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adMTGRewardVideoHandler != null) {
            adMTGRewardVideoHandler = null;
        }
        releaseSplashAd();
        // 清空待处理的message
        mHandler.removeMessages(MSG_SET_SCREEN_CAPTURE);
        mHandler.removeMessages(MSG_REMOVE_BANNER);
        mHandler.removeMessages(MSG_SHOW_LUCKY_LOADING);
    }

    @JavascriptInterface
    public void loadRewardVideo(final String adId, boolean reLoad) {
        Logger.info("loadRewardVideo,  adId:" + adId);
        if (TextUtils.isEmpty(adId) || !isAdded()) {
            return;
        }
        if (reLoad && adMTGRewardVideoHandler != null) {
            Logger.info("loadRewardVideo,  clearVideoCache");
            adMTGRewardVideoHandler.clearVideoCache();
            adMTGRewardVideoHandler = null;
        }
        App.getInstance().getADHelper().loadAd(adId, new FineFullscreenAdListener() {
            @Override
            public void onRewardedVideoClosed() {
                Logger.info("onRewardedVideoClosed");
                rewardVideoPlay = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onDisplayed() {
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
                Logger.verbose("onFineAdLoadSuccess" + fineAdEntity);
                adMTGRewardVideoHandler = (MTGRewardVideoHandler) fineAdEntity.tag;
            }

            @Override
            public void onFineAdLoadSuccess(List<AdEntity> fineAdEntityList) {
                Logger.verbose("onFineAdLoadSuccess " + fineAdEntityList);
            }

            @Override
            public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                Logger.info("onFineAdLoadError:" + error);
                rewardVideoPlay = false;
            }

            @Override
            public void onFineAdClick(AdEntity fineAdEntity) {
                Logger.info("onFineAdClick");
                rewardVideoPlay = false;
            }
        });
        traceEvent("V_REQUEST_N", adId);

    }

    @JavascriptInterface
    public boolean preDownload(String url, String saveName, boolean wifiConfirm) {
        Logger.debug("preDownload, saveName:" + saveName + ", url:" + url);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        if (downloadHelper.isDownloaded(url, saveName)) {
            return true;
        }
        downloadHelper.preDownload(url, saveName, wifiConfirm);
        traceEvent("APK_PRE_Download", saveName);
        return false;
    }

    @JavascriptInterface
    public boolean isDownload(String url, String saveName) {
        Logger.debug("isDownload, saveName:" + saveName + ", url:" + url);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        if (downloadHelper.isDownloaded(url, saveName)) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean showRewardVideo(final String rewardId, String adId) {
        Logger.info("showRewardVideo,  adId:" + adId + ", accountId: " + rewardId);
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(rewardId) || !isAdded()) {
            return false;
        }
        if (adMTGRewardVideoHandler != null && adMTGRewardVideoHandler.isReady()) {
            adMTGRewardVideoHandler.show("1", rewardId);
            traceEvent("V_Play_S", adId);
            rewardVideoPlay = true;
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public boolean isRewardVideoPlay() {
        Logger.info("isRewardVideoPlay,  play:" + rewardVideoPlay);
        return rewardVideoPlay;
    }

    @JavascriptInterface
    public void traceEvent(String eventName, String data) {
        Logger.verbose("traceEvent " + eventName + " " + data);
        if (!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString(EVENT_DATA, data);
            FirebaseAnalyticsHelper.logEvent(getContext(), eventName, bundle);
        } else {
            FirebaseAnalyticsHelper.logEvent(getContext(), eventName, null);
        }
    }

    @JavascriptInterface
    public String checkInstall(String[] packageNames) {
        JSONArray jsonArray = new JSONArray();
        try {
            int versionCode;
            for (String packageName : packageNames) {
                versionCode = CountryUtil.getVersionCode(getContext(), packageName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", packageName);
                jsonObject.put("status", versionCode > 0);
                jsonObject.put("versionCode", versionCode);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info("checkInstall: " + jsonArray.toString());
        return jsonArray.toString();
    }

    @Override
    @JavascriptInterface
    public boolean launchOffer(String packageName, String deeplink) {
        boolean result = false;
        if (!TextUtils.isEmpty(deeplink)) {
            Intent uriIntent = DeviceInfo.getIntent(deeplink);
            if (uriIntent != null && uriIntent.getAction() == Intent.ACTION_VIEW) {
                uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uriIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.debug("launchOffer intent: " + uriIntent);
            if (uriIntent != null) {
                result = DeviceInfo.startIntent(this, uriIntent);
            }
        }

        if (!result) {
            Intent startIntent = CountryUtil.getLaunchIntent(getContext(), packageName);
            Logger.debug("launchOffer pkgName, get intent: " + startIntent);
            if (startIntent != null) {
                result = DeviceInfo.startIntent(this, startIntent);
            }
        }
        Logger.verbose("launchOffer, launchResult:" + result);
        return result;
    }

    @JavascriptInterface
    public boolean installOffer(String appUrl, String saveFileName, boolean useWifi) {
        Logger.debug("installOffer, saveName:" + saveFileName + ", isWifiRequired:" + useWifi + ", url:" + appUrl);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        if (downloadHelper.isDownloaded(appUrl, saveFileName)) {
            boolean result = DeviceInfo.installApk(getContext(), downloadHelper.getApkPath(saveFileName));
            if (result) {
                traceEvent("APK_Install", saveFileName);
            }
            return result;
        } else {
            downloadHelper.download(appUrl, saveFileName, useWifi);
            Toast.makeText(getContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            traceEvent("APK_SYS_Download", saveFileName);
        }
        return false;
    }

    @JavascriptInterface
    public boolean updateApp(String content, boolean isMandatory) {
        String apkPath = App.getInstance().getLocalApkPath();
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            Dialog dialog = new ApkUpdateDialog(getContext(), content, apkPath);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isMandatory) {
                        getActivity().finish();
                    }
                }
            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public String loginSuccessful() {
        Logger.info("loginSuccessful");
        if (getActivity() != null && getActivity() instanceof IdNewsWebViewActivity) {
            ((IdNewsWebViewActivity) getActivity()).doUserLoginSuccessful();
        }
        return "login";
    }

    @JavascriptInterface
    public void setScreenCapture(String screenCapture) {
        Logger.verbose("setScreenCapture: " + screenCapture);
        if (TextUtils.isEmpty(screenCapture)) {
            return;
        }
        mHandler.removeMessages(MSG_SET_SCREEN_CAPTURE);
        Message message = new Message();
        message.what = MSG_SET_SCREEN_CAPTURE;
        message.obj = screenCapture;
        mHandler.sendMessageDelayed(message, 100);
    }

    @JavascriptInterface
    public String canScreenCapture() {
        Logger.verbose("canScreenCapture: " + canScreenCapture);
        if (canScreenCapture) {
            return "1";
        } else {
            return "0";
        }
    }

    public void setCanScreenCaptureStatus(boolean canScreenCapture) {
        this.canScreenCapture = canScreenCapture;
        Logger.verbose("setCanScreenCaptureStatus: " + canScreenCapture);
    }

    @JavascriptInterface
    public String getGaid() {
        String result = App.getInstance().getGaid();
        if (!TextUtils.isEmpty(result)) {
            Logger.verbose("getGaid " + result);
            return result;
        } else {
            Logger.verbose("getGaid ");
            return "";
        }
    }

    @JavascriptInterface
    public void canBack(boolean canBack) {
        Logger.verbose("canBack " + canBack);
        this.canBack = canBack;
    }

    @JavascriptInterface
    public boolean isShareToWhatsAppSuccess() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            boolean result = ((BaseActivity) getActivity()).isShareToWhatsAppSuccess();
            Logger.verbose("isShareToWhatsAppSuccess, " + result);
            return result;
        } else {
            Logger.verbose("isShareToWhatsAppSuccess 2, false");
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.verbose("onBackPressed : canBack " + canBack);
        if (!canBack && mWebView != null) {
            mWebView.evaluateJavascript("javascript: onBackPressed()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.verbose("onReceiveValue  " + value);
                    if (!TextUtils.isEmpty(value)) {
                        boolean canBack = Boolean.parseBoolean(value);
                        if (canBack) {
                            WebChromeClientFragment.this.canBack = true;
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
            return true;
        }
        return super.onBackPressed();
    }

    @JavascriptInterface
    public void cancelLuckyTask() {
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
        }
        stopLuckTask = true;
    }

    @JavascriptInterface
    public boolean gpReviewUploadScreenShot(String taskId) {
        if (isUploadScreenShot) {
            return false;
        }
        Logger.info("gpReviewUploadScreenShot, taskId:" + taskId);
        gpReviewTaskId = taskId;
        if (chooseMedia()) {
            gpReviewUpdateResult = false;
            isUploadScreenShot = true;
            return true;
        }
        Logger.info("gpReviewUploadScreenShot, fail!");
        gpReviewUpdateResult = false;
        isUploadScreenShot = false;
        return false;
    }

    @JavascriptInterface
    public boolean isGPReviewUploadSuccessful(String taskId) {
        Logger.info("isGPReviewUploadSuccessful");
        if (TextUtils.isEmpty(gpReviewTaskId) || !gpReviewTaskId.equals(taskId)) {
            return false;
        }
        return gpReviewUpdateResult;
    }

    @JavascriptInterface
    public boolean showRewardSplash(final String rewardId, String adId) {
        Logger.info("showRewardSplash,  adId:" + adId + ", accountId: " + rewardId);
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(rewardId) || !isAdded()) {
            return false;
        }
        if (adSplashHandler != null) {
            if (adSplashHandler instanceof InterstitialAd) {
                InterstitialAd interstitialAd = (InterstitialAd) adSplashHandler;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    isSplashShow = true;
                    return true;
                }
            } else if (adSplashHandler instanceof MTGInterstitialVideoHandler) {
                MTGInterstitialVideoHandler videoHandler = (MTGInterstitialVideoHandler) adSplashHandler;
                if (videoHandler.isReady()) {
                    videoHandler.show();
                    isSplashShow = true;
                    return true;

                }
            }
        }
        return false;
    }

    @JavascriptInterface
    public void loadRewardSplash(String adId, boolean reLoad) {
        Logger.info("loadRewardSplash,  adId:" + adId);
        if (TextUtils.isEmpty(adId) || !isAdded()) {
            return;
        }
        if (reLoad) {
            releaseSplashAd();
        }
        App.getInstance().getADHelper().loadAd(adId, new FineFullscreenAdListener() {
            @Override
            public void onDismissed() {
                Logger.info("onInterstitialDismissed");
                if (adSplashHandler != null && adSplashHandler instanceof InterstitialAd) {
                    postRewardInterstitialComplete(((InterstitialAd) adSplashHandler).getPlacementId(), 2);
                }
            }

            @Override
            public void onDisplayed() {
            }

            @Override
            public void onRewardedVideoClosed() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
                Logger.verbose("onFineAdLoadSuccess" + fineAdEntity);
                // Prefers the entity's oriAdEntity when it is an InterstitialAd, else its tag when
                // that is an MTGInterstitialVideoHandler; if neither matches, the previously
                // stored handler stays.
                Object ad = fineAdEntity.oriAdEntity;
                if (ad != null && ad instanceof InterstitialAd) {
                    adSplashHandler = ad;
                } else {
                    Object handler = fineAdEntity.tag;
                    if (handler != null && handler instanceof MTGInterstitialVideoHandler) {
                        adSplashHandler = handler;
                    }
                }
            }

            @Override
            public void onFineAdLoadSuccess(List<AdEntity> list) {
                Logger.verbose("onFineAdLoadSuccess " + list);
            }

            @Override
            public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                Logger.info("onFineAdLoadError:" + error);
                isSplashShow = false;
            }

            @Override
            public void onFineAdClick(AdEntity fineAdEntity) {
                Logger.info("onFineAdClick");
                isSplashShow = false;
            }
        });
    }

    @JavascriptInterface
    public boolean isRewardSplashShow() {
        Logger.info("isRewardSplashShow, Show:" + isSplashShow);
        return isSplashShow;
    }

    @JavascriptInterface
    public void removeDownload(String appUrl, String saveFileName) {
        Logger.debug("removeDownload, saveName:" + saveFileName);
        DownloadHelper downloadHelper = App.getInstance().getDownloadHelper();
        downloadHelper.remove(appUrl);
    }

    /**
     * 删除广告
     */
    @JavascriptInterface
    public void removeBanner() {
        Logger.info("removeBanner");
        mHandler.removeMessages(MSG_REMOVE_BANNER);
        mHandler.sendEmptyMessage(MSG_REMOVE_BANNER);
    }

    /**
     * Releases each MTGBannerView before removeAllViews; a failing release is logged so the other
     * children are still released and the container is still emptied.
     */
    private void doRemoveBanner() {
        if (mAdContainer != null) {
            Logger.info("doRemoveBanner, size:" + mAdContainer.getChildCount());
            View view;
            for (int i = 0; i < mAdContainer.getChildCount(); i++) {
                view = mAdContainer.getChildAt(i);
                if (view instanceof MTGBannerView) {
                    try {
                        ((MTGBannerView) view).release();
                        Logger.info("removeBanner release");
                    } catch (Exception e) {
                        Logger.info("removeBanner error! " + e.getLocalizedMessage());
                    }
                }
            }
            mAdContainer.removeAllViews();
        }
    }

    /**
     * Skips when there is no live activity. It cancels a queued spinner so it cannot pop up after
     * the error, closes the open one, and shows the error dialog only if none is up. Afterwards
     * stopLuckTask makes checkLuckyTask or doShowLuckyTask drop late results until the dialog's
     * button clears it, and the helper is released.
     */
    void showLuckyTaskError() {
        Logger.info("showLuckyTaskError");
        if (getContext() == null || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            Logger.info("showLuckyTaskError bad activity!");
            return;
        }
        mHandler.removeMessages(MSG_SHOW_LUCKY_LOADING);
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }
        if (luckyTaskErrorDialog != null) {
            return;
        }
        String message = getString(R.string.lucky_task_fail);

        Dialog alertDialog = new Dialog(getContext(), R.style.DialogTheme);
        alertDialog.setContentView(R.layout.dialog_tip);

        TextView messageView = alertDialog.findViewById(R.id.dialog_content);
        messageView.setText(message);
        View btnView = alertDialog.findViewById(R.id.dialog_action);
        btnView.setBackgroundResource(R.drawable.button_action_download);
        btnView.setOnClickListener((View v) -> {
            alertDialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckTask = false;
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskErrorDialog = null;
            }
        });
        alertDialog.show();
        luckyTaskErrorDialog = alertDialog;


        // 重置
        stopLuckTask = true;
        luckyTaskAdEventId = null;
        isLuckyTaskClick = false;
        // 释放单次机制类
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }
    }

    /**
     * Shows the retry dialog after freeing the run's helper; its button reruns the flow with the
     * same ids and errorRetry false. Each call raises luckyTaskFailCount, which doShowLuckyTask
     * uses to stop offering retries.
     */
    void showLuckyTaskTryAgain(final String adIds, final String retryAdIds, final int count) {
        Logger.info("showLuckyTaskTryAgain, luckyTaskFailCount:" + luckyTaskFailCount);
        if (getContext() == null || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            Logger.info("showLuckyTaskTryAgain bad activity!");
            return;
        }
        if (luckyTaskDialog != null) {
            luckyTaskDialog.dismiss();
            luckyTaskDialog = null;
        }
        if (luckyTaskErrorDialog != null) {
            return;
        }
        // 释放单次机制类
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }

        Dialog alertDialog = new Dialog(getContext(), R.style.DialogTheme);
        alertDialog.setContentView(R.layout.dialog_luck_money);
        TextView textView = alertDialog.findViewById(R.id.dialog_title);
        textView.setText(getString(R.string.lucky_task_title2));

        View retryView = alertDialog.findViewById(R.id.dialog_action);

        retryView.setOnClickListener((View v) -> {
            alertDialog.dismiss();
            luckyTaskErrorDialog = null;
            stopLuckTask = false;

            // 再次尝试
            doApplyLuckyTaskByAdIds(adIds, retryAdIds, count, false);
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskErrorDialog = null;
            }
        });
        alertDialog.show();

        // 重置
        luckyTaskErrorDialog = alertDialog;
        stopLuckTask = true;
        // 重置
        luckyTaskAdEventId = null;
        luckyTaskFailCount++;
    }

    /**
     * Dismissal from any source, the user included, sets stopLuckTask, so closing the spinner
     * cancels the pending lucky task.
     */
    void showLuckyTaskLoading() {
        Logger.info("showLuckyTaskLoading");
        Dialog alertDialog = new Dialog(getContext(), R.style.DialogTheme);
        alertDialog.setContentView(R.layout.dialog_loading);
        ImageView imageView = alertDialog.findViewById(R.id.dialog_loading);
        GlideImageLoader.load(getContext(), imageView, R.drawable.idn_lucky_load);

        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskDialog = null;
                stopLuckTask = true;
            }
        });
        luckyTaskDialog = alertDialog;
    }

    /**
     * Frees the native resources of whichever handler type is stored and then clears the field in
     * every case.
     */
    private void releaseSplashAd() {
        if (adSplashHandler != null) {
            if (adSplashHandler instanceof MTGInterstitialVideoHandler) {
                ((MTGInterstitialVideoHandler) adSplashHandler).clearVideoCache();
            } else if (adSplashHandler instanceof InterstitialAd) {
                ((InterstitialAd) adSplashHandler).destroy();
            }
        }
        adSplashHandler = null;
    }

    /**
     * A response counts only if it has a luckyOffer or its click-task flag is set. On a bad
     * response the first two failures (count 0 and 1) offer a retry and the third shows the error.
     * A response with only the click-task flag shows no ad but still resets state.
     */
    void doShowLuckyTask(final String adIds, final String retryAdIds, final int count, LuckyTask serverResponse, final Map<FineADInfoVo, AdEntity> fineAdInfoVoMap) {
        if (!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (serverResponse == null || (serverResponse.luckyOffer == null && !serverResponse.getClickTask())) {
            Logger.info("doShowLuckyTask, luckyOffer bad! luckyTaskFailCount:" + luckyTaskFailCount + ", " + serverResponse);
            if (luckyTaskFailCount < 2) {
                showLuckyTaskTryAgain(adIds, retryAdIds, count);
            } else {
                // 若出现多次重试都失败，则告诉暂时不可领取
                showLuckyTaskError();
            }
            return;
        }
        if (stopLuckTask) {
            Logger.info("doShowLuckyTask, cancel by user");
            stopLuckTask = false;
            return;
        }
        Logger.info("doShowLuckyTask, luckyOffer:" + serverResponse.luckyOffer + " clickCoins:" + serverResponse.clickCoins + ", money:" + serverResponse.money);
        if (serverResponse.luckyOffer != null) {

            String title = getString(R.string.lucky_task_title, serverResponse.money);
            String desc = getString(R.string.lucky_task_tip, serverResponse.money);

            // Cleared before the ad lookup; it is cleared again after, once luckyTaskAdEventId is
            // set.
            isLuckyTaskClick = false;

            AdEntity fineAdEntity = null;
            FineADInfoVo adInfoVo;
            for (Map.Entry<FineADInfoVo, AdEntity> entry : fineAdInfoVoMap.entrySet()) {
                adInfoVo = entry.getKey();
                if (serverResponse.luckyOffer.equals(adInfoVo)) {
                    fineAdEntity = entry.getValue();
                    break;
                }
            }
            // The server named an offer none of the loaded ads matches, so there is nothing to
            // show.
            if (fineAdEntity == null) {
                Logger.info("doShowLuckyTask, not fineAdEntity");
                showLuckyTaskError();
                return;
            }
            if (luckyTaskDialog != null) {
                luckyTaskDialog.dismiss();
                luckyTaskDialog = null;
            }
            luckyTaskAdEventId = fineAdEntity.adId;
            isLuckyTaskClick = false;
            // showType 1 opens ImageAdDialogFragment and 10 opens NativeBannerDialogFragment, both
            // with this fragment as listener; any other value shows nothing while
            // luckyTaskAdEventId stays set.
            if (fineAdEntity.showType == 1) {
                ImageAdDialogFragment dialogFragment = ImageAdDialogFragment.getLuckTaskInstance(fineAdEntity, title, desc, this);
                dialogFragment.show(getFragmentManager(), "ads");
            } else if (fineAdEntity.showType == 10) {
                NativeBannerDialogFragment dialogFragment = NativeBannerDialogFragment.getLuckTaskInstance(fineAdEntity, title, desc, this);
                dialogFragment.show(getFragmentManager(), "ads");
            }
        }
        // 重置
        stopLuckTask = false;
        // 释放单次机制类
        if (luckTaskHelper != null) {
            luckTaskHelper.release();
            luckTaskHelper = null;
        }
    }

    /**
     * Skips when no context or account id. The offer id is the MD5 of
     * accountId_packageName_placementId after the placement id is cut. A 60-char id keeps its last
     * 49 chars (substring from 11); a 50-char id is kept whole.
     */
    private void postRewardInterstitialComplete(String placementId, int type) {
        Logger.info("onRewardedVideoCompleted, placementID:" + placementId);
        String accountId = AccountManager.getInstance().getAccountId();
        if (getContext() == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        if (placementId.length() > 50) {
            placementId = placementId.substring(placementId.length() - 49);
        }
        String offerId;
        try {
            String signContent = accountId + "_" + getContext().getPackageName() + "_" + placementId;
            offerId = CountryUtil.md5(signContent);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }
        RewardAdInfoVo rewardAdInfoVo = new RewardAdInfoVo(offerId, placementId, getContext().getPackageName(), type);
        Logger.debug("postRewardInterstitialComplete: " + rewardAdInfoVo + ", accountId:" + accountId);
        App.getInstance().getDataIdNews().postRewardAdInfo(rewardAdInfoVo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServerResponse>() {
            @Override
            public void accept(ServerResponse serverResponse) throws Exception {
                Logger.info("postRewardInterstitialComplete onNext, serverResponse:" + serverResponse);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.info("postRewardInterstitialComplete, onError:" + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * "0" sets FLAG_SECURE and records capture as blocked; any other non-empty value clears it. An
     * empty value or missing window changes nothing.
     */
    private void updateScreenCapture(String screenCapture) {
        Logger.verbose("updateScreenCapture: " + screenCapture);
        if (!TextUtils.isEmpty(screenCapture) && getActivity() != null && getActivity().getWindow() != null) {
            Logger.verbose("updateScreenCapture: ");
            if ("0".equals(screenCapture)) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                setCanScreenCaptureStatus(false);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                setCanScreenCaptureStatus(true);
            }
        } else {
            Logger.verbose("updateScreenCapture null");
        }
    }

    /**
     * Needs both the task id and the uploaded URL; HTTP 200 or 204 counts as success and any other
     * code or an error as failure.
     */
    private void updateGPReviewRecord(final UploadFileInfo info) {
        if (TextUtils.isEmpty(gpReviewTaskId) || TextUtils.isEmpty(info.getUrl())) {
            // 更新失败
            showGPReviewUpdateFail();
            return;
        }
        GPReviewRecordVo recordVo = new GPReviewRecordVo(1, gpReviewTaskId, info.getUrl());
        App.getInstance().getDataIdNews().postGPReviewRecord(recordVo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Void>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Response<Void> response) {
                Logger.verbose("onNext updateGPReviewRecord:" + response.code());
                if (response.code() == 204 || response.code() == 200) {
                    showGPReviewUpdateSuccessful();
                } else {
                    // 更新失败
                    showGPReviewUpdateFail();
                }

            }

            @Override
            public void onError(Throwable e) {
                Logger.verbose("updateGPReviewRecord onError Throwable:" + e.getLocalizedMessage());
                // 更新失败
                showGPReviewUpdateFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * An unresolved path clears the pending flag and uploads nothing. The file goes as multipart
     * field "file". The loading dialog is created after subscribe; results are delivered later on
     * the main thread, so loadingDialog is set before either outcome dismisses it.
     */
    private void uploadReviewImage(Uri imageUrl) {
        String photoPath = UriPathHelper.getPath(getContext(), imageUrl);
        Logger.info("uploadReviewImage, imageUrl:" + imageUrl + ", path:" + photoPath);
        if (TextUtils.isEmpty(photoPath)) {
            isUploadScreenShot = false;
            return;
        }
        File sourceFile = new File(photoPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), sourceFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", sourceFile.getName(), requestFile);

        App.getInstance().getDataIdNews().uploadFile(2, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ServerResponse<UploadFileInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ServerResponse<UploadFileInfo> serverResponse) {
                Logger.verbose("onNext UploadFileInfo:" + serverResponse.getData());
                if (serverResponse.getData() != null) {
                    updateGPReviewRecord(serverResponse.getData());
                } else {
                    // 更新失败
                    showGPReviewUpdateFail();
                }

            }

            @Override
            public void onError(Throwable t) {
                Logger.verbose("UploadFileInfo onError Throwable:" + t.getLocalizedMessage());
                t.printStackTrace();
                // 更新失败
                showGPReviewUpdateFail();
            }

            @Override
            public void onComplete() {
            }
        });
        // 加载框
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    /**
     * Closes the loader, records success for isGPReviewUploadSuccessful and clears the pending
     * flag so a new screenshot can be requested.
     */
    void showGPReviewUpdateSuccessful() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        gpReviewUpdateResult = true;
        isUploadScreenShot = false;
        String message = getString(R.string.upload_success);

        Dialog alertDialog = new Dialog(getContext(), R.style.DialogTheme);
        alertDialog.setContentView(R.layout.dialog_tip);
        TextView messageView = alertDialog.findViewById(R.id.dialog_content);
        messageView.setText(message);
        View btnView = alertDialog.findViewById(R.id.dialog_action);
        btnView.setBackgroundResource(R.drawable.button_action_download);
        btnView.setOnClickListener((View v) -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Same as the success path but records failure, so isGPReviewUploadSuccessful returns false
     * for this task id.
     */
    void showGPReviewUpdateFail() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        gpReviewUpdateResult = false;
        isUploadScreenShot = false;
        String message = getString(R.string.upload_failed);

        Dialog alertDialog = new Dialog(getContext(), R.style.DialogTheme);
        alertDialog.setContentView(R.layout.dialog_tip);
        TextView messageView = alertDialog.findViewById(R.id.dialog_content);
        messageView.setText(message);
        View btnView = alertDialog.findViewById(R.id.dialog_action);
        btnView.setBackgroundResource(R.drawable.button_action_download);
        btnView.setOnClickListener((View v) -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }
}
