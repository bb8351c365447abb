/*
 * Runs one OkHttp download per url on OkHttp's threads. Each file is streamed into a ".tmp" file
 * beside the target and renamed only when the copy completes. The calls map marks downloads in
 * flight and prevents duplicates, while names remembers each url's file so that remove can delete
 * it later. Completion callbacks are posted to the main thread.
 */
package top.idnews.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.util.log.Logger;
import top.idnews.core.device.NetworkTypeUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads offers' APKs (and the app's update) into the app's files dir. A file is written
 * under a temporary name and renamed when complete, so an existing file is a finished one.
 */
public class DownloadHelper {

    private final Context context;
    /**
     * One client for all downloads, with OkHttp's default timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds url to running call. A key here means a download is in progress; it is removed on
     * success, failure or remove().
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Holds url to saveName. Entries stay after a download finishes and are dropped only by
     * remove, so remove can still delete a finished file.
     */
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public DownloadHelper(Context appContext) {
        context = appContext;
    }

    public String getApkPath(String saveName) {
        return new File(context.getFilesDir(), saveName).getPath();
    }

    /**
     * A file counts only when no call for the url is running, so a target from an earlier run is
     * not trusted while it is being replaced.
     */
    public boolean isDownloaded(String url, String saveName) {
        return !calls.containsKey(url) && new File(getApkPath(saveName)).isFile();
    }

    /**
     * Same as download with no completion callback.
     */
    public void preDownload(String url, String saveName, boolean wifiConfirm) {
        download(url, saveName, wifiConfirm, null);
    }

    public void download(String url, String saveName, boolean useWifi) {
        download(url, saveName, useWifi, null);
    }

    /**
     * Starts the download in the background unless it runs already or Wi-Fi is required and
     * absent; onDone runs on the main thread once the file is complete.
     */
    public void download(String url, String saveName, boolean useWifi, Runnable onDone) {
        // A second request for a url already running is ignored, even with a different saveName or
        // onDone.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveName) || calls.containsKey(url)) {
            return;
        }
        if (useWifi && !isWifi()) {
            Logger.info("download skipped, Wi-Fi required: " + saveName);
            return;
        }
        File file = new File(getApkPath(saveName));
        // For example, "a.apk" is written as "a.apk.tmp" first, so an interrupted copy never
        // leaves a partial "a.apk".
        File tmp = new File(file.getPath() + ".tmp");
        Call call = client.newCall(new Request.Builder().url(url).build());
        // Both maps are filled before enqueue, so the callback always finds its entries.
        names.put(url, saveName);
        calls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("download failed: " + url + " " + e.getLocalizedMessage());
                tmp.delete();
                // The two-argument remove deletes the entry only if it still maps to this call, so
                // a newer download of the same url is left alone.
                calls.remove(url, call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the Response also closes the body stream and connection, on every path.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // A remove() during the copy cancels the call. This check then drops the
                    // result, and a failed rename is treated the same way.
                    if (call.isCanceled() || !tmp.renameTo(file)) {
                        throw new IOException("not completed");
                    }
                    Logger.info("downloaded: " + file);
                    if (onDone != null) {
                        mainHandler.post(onDone);
                    }
                } catch (IOException e) {
                    // Reuses the failure path, which deletes the temp file and logs the error.
                    onFailure(call, e);
                } finally {
                    // Runs after success as well, so the url can be downloaded again and
                    // isDownloaded can report true.
                    calls.remove(url, call);
                }
            }
        });
    }

    /**
     * Cancels the url's download and deletes what it wrote.
     */
    public void remove(String url) {
        // Removing the entry first frees the url for a new download even before the cancel takes
        // effect.
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
        String saveName = names.remove(url);
        if (saveName != null) {
            // Deletes both the finished file and any partial temp file.
            new File(getApkPath(saveName)).delete();
            new File(getApkPath(saveName) + ".tmp").delete();
        }
    }

    private boolean isWifi() {
        return NetworkTypeUtil.getNetworkType(context) == 1;
    }
}
