/*
 * onCreateView turns on JavaScript and DOM storage, exposes this fragment to the page as "IdNews"
 * and loads the content_url argument. It also loads a banner into the container when an ad id was
 * set. The page's file chooser and chooseMedia share REQUEST_CHOOSE_MEDIA, and
 * onActivityResultAboveL hands the picked image back to the waiting page callback. mHandler routes
 * main-thread messages to doHandleMessage.
 */
package top.idnews.core.ui.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsatec.fineadsdk.entities.AdEntity;
import com.alsatec.fineadsdk.entities.AdError2;
import com.alsatec.fineadsdk.listener.AdListener2;
import com.alsatec.fineadsdk.listener.FineAdDialogListener;

import java.util.List;

import lib.util.log.Logger;
import top.idnews.core.App;
import top.idnews.core.R;
import top.idnews.core.ui.main.BaseMainActivity;
import top.idnews.core.util.CountryUtil;
import top.idnews.core.util.DeviceInfo;

/**
 * The page itself: a WebView with this fragment as its JavaScript interface "IdNews", a banner
 * under it, and the image picker that serves both the page's file chooser and the subclass.
 */
public class WebViewClientFragment extends Fragment implements FineAdDialogListener {

    /**
     * Arguments key holding the URL loaded in onCreateView.
     */
    static final String CONTENT_URL = "content_url";
    static final int REQUEST_CHOOSE_MEDIA = 1005;

    WebView mWebView;
    ViewGroup mAdContainer;
    /**
     * Delivers every message on the main thread to doHandleMessage, with what and obj as its
     * arguments.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doHandleMessage(msg.what, msg.obj);
        }
    };
    private String mAdId;
    /**
     * The page's pending file chooser callback; at most one is kept, and each is answered once
     * with the picked Uris or null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Must be called before onCreateView, the only place the banner is loaded.
     */
    void setAdId(String adId) {
        mAdId = adId;
    }

    /**
     * Overridable hook for mHandler messages; here every id is only logged.
     */
    void doHandleMessage(int msgId, Object object) {
        Logger.verbose("doHandleMessage, unhandled: " + msgId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        mAdContainer = root.findViewById(R.id.web_ad_container);
        mWebView = root.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(this, "IdNews");
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser still waiting is answered with null first, since WebView expects every
                // callback to get a value.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = callback;
                if (!chooseMedia()) {
                    // Returning false with the callback dropped tells WebView the chooser did not
                    // open.
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        String url = getArguments() == null ? null : getArguments().getString(CONTENT_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        // No ad id means no banner and an untouched container.
        if (!TextUtils.isEmpty(mAdId)) {
            App.getInstance().getADHelper().loadAd(mAdId, mAdContainer, new AdListener2() {
                @Override
                public void onFineAdLoadSuccess(AdEntity fineAdEntity) {
                    Logger.verbose("banner loaded: " + mAdId);
                }

                @Override
                public void onFineAdLoadSuccess(List<AdEntity> list) {
                }

                @Override
                public void onFineAdLoadError(AdEntity fineAdEntity, AdError2 error) {
                    Logger.info("banner load error: " + error);
                    // Empties the container so a failed banner leaves no views under the page.
                    mAdContainer.removeAllViews();
                }

                @Override
                public void onFineAdClick(AdEntity fineAdEntity) {
                    Logger.verbose("banner click: " + mAdId);
                }
            });
        }
        return root;
    }

    @Override
    public void onAdClick(AdEntity fineAdEntity) {
        Logger.verbose("onAdClick: " + fineAdEntity);
    }

    @Override
    public void onAdDismiss(AdEntity fineAdEntity) {
        Logger.verbose("onAdDismiss: " + fineAdEntity);
    }

    /**
     * Callable from the page as IdNews.inviteFriends(); such calls come on WebView's JavaScript
     * thread, and nothing happens once the fragment is detached.
     */
    @JavascriptInterface
    public void inviteFriends() {
        if (getActivity() != null) {
            BaseMainActivity.onInviteFriends(getActivity());
        }
    }

    public boolean launchOffer(String packageName, String deeplink) {
        Intent intent = CountryUtil.getLaunchIntent(getContext(), packageName);
        return intent != null && DeviceInfo.startIntent(this, intent);
    }

    public boolean onBackPressed() {
        // Steps back in the page history and consumes the press; false lets the activity handle
        // it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    void reloadWebPage() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    boolean chooseMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            // Asks only for images from openable providers; false when no app handles the request,
            // which onShowFileChooser turns into a declined chooser.
            startActivityForResult(intent, REQUEST_CHOOSE_MEDIA);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error("chooseMedia: " + e.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_MEDIA) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gives the single picked Uri only for an OK result carrying data; a cancel or empty result
     * yields null, which the page reads as no file chosen. The callback is cleared so the next
     * chooser can open. The result is also returned for callers that started the picker through
     * chooseMedia.
     */
    Uri[] onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (requestCode == REQUEST_CHOOSE_MEDIA && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            results = new Uri[]{data.getData()};
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
        return results;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Releases the WebView's resources; it cannot be used afterwards.
            mWebView.destroy();
        }
    }
}
