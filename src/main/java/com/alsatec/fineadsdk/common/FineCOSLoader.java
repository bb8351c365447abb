/*
 * Fetches one promotion slot's JSON on an RxJava io thread, then downloads its image into the app
 * cache, and posts the outcome back through one callback. Both requests share one static
 * OkHttpClient. The status of each step feeds the next, and the first nonzero code stops the
 * chain. Any IOException or RuntimeException along the way, such as a missing "code" field or a
 * null image URL, ends as ERROR_IO.
 */
package com.alsatec.fineadsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsatec.fineadsdk.FineAdLogger;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.listener.FineCOSLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Loads a promotion slot (GET api/cos/{cosId}) and stores its image in the cache dir. The callback
 * runs on the main thread; errorCode is OK, a failed request's HTTP status, the server's code, or
 * ERROR_IO.
 */
public class FineCOSLoader {

    public static final int OK = 0;
    public static final int ERROR_IO = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void load(Context context, final String cosId, final FineCOSLoadCallback callback) {
        // The file name depends only on cosId, so loading the same slot again overwrites the same
        // cached file.
        final File file = new File(context.getCacheDir(), "fine_cos_" + cosId + ".png");
        Schedulers.io().scheduleDirect(() -> {
            FineCOSInfo info = null;
            int code;
            // The system property "fineadsdk.server.url" replaces the default base URL. The
            // try-with-resources closes the response on every path.
            try (Response response = get(System.getProperty("fineadsdk.server.url", "https://api.service.example/") + "api/cos/" + cosId)) {
                code = response.isSuccessful() ? OK : response.code();
                if (code == OK) {
                    JsonObject body = new Gson().fromJson(response.body().charStream(), JsonObject.class);
                    // A non-OK server code is handed to the callback as is. The data is still
                    // parsed, so the callback can get a slot together with a nonzero code.
                    code = body.get("code").getAsInt();
                    info = new Gson().fromJson(body.get("data"), FineCOSInfo.class);
                }
                if (code == OK) {
                    try (Response image = get(info.imageUrl); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        code = image.isSuccessful() ? OK : image.code();
                        if (code == OK) {
                            sink.writeAll(image.body().source());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                FineAdLogger.logError("cos " + cosId + " not loaded: " + e);
                code = ERROR_IO;
            }
            // Copied into final locals so the main-thread lambda can capture them.
            final FineCOSInfo loaded = info;
            final int errorCode = code;
            // The path is null unless every step returned OK.
            new Handler(Looper.getMainLooper()).post(() -> callback.onCosInfoLoaded(errorCode == OK ? file.getPath() : null, loaded, errorCode));
        });
    }

    private static Response get(String url) throws IOException {
        return CLIENT.newCall(new Request.Builder().url(url).build()).execute();
    }
}
