/*
 * Wraps the app server's account, reward, upload and push-token endpoints behind one Retrofit
 * client that is built lazily. Each public method builds or passes its request body and goes
 * through api(), which makes sure init has run. init joins an OkHttpClient with 30-second timeouts
 * and a header interceptor to Gson conversion and an RxJava 2 adapter. The only shared state is
 * the api field, which init sets under the object's lock and replaces when forced. The returned
 * Observables are cold: no request is sent until a caller subscribes.
 */
package top.idnews.core.data;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import top.idnews.core.App;
import top.idnews.core.account.AccountManager;
import top.idnews.core.data.network.entity.GPReviewRecordVo;
import top.idnews.core.data.network.entity.LuckyTask;
import top.idnews.core.data.network.entity.LuckyTaskVo;
import top.idnews.core.data.network.entity.RewardAdInfoVo;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.data.network.entity.UploadFileInfo;
import top.idnews.core.data.network.entity.UserAccount;
import top.idnews.core.user.BaseUser;
import top.idnews.core.util.DeviceInfo;

/**
 * The app's account and earning calls to its server. Every call subscribes on io; each request
 * carries the "ref" header and, while a user is signed in, "Authorization: userName token".
 */
public class DataIdNews {

    /**
     * Retrofit turns each method into a request relative to App.getServerUrl(). The calls typed
     * ServerResponse are wrapped in the server's code, message and data envelope, while
     * getUserAccount and postLuckyTask are parsed straight into their entity.
     */
    interface Api {
        @POST("api/user/signin")
        Observable<ServerResponse<UserAccount>> signIn(@Body JsonObject body);

        @GET("api/user/account")
        Observable<UserAccount> getUserAccount();

        @POST("api/user/gift")
        Observable<ServerResponse> postNewUserGift();

        @POST("api/lucky/task")
        Observable<LuckyTask> postLuckyTask(@Body LuckyTaskVo taskVo);

        @POST("api/lucky/click")
        Observable<ServerResponse> postLuckyClickTask(@Body LuckyTaskVo.LuckyItemInfo itemInfo);

        @POST("api/reward")
        Observable<ServerResponse> postRewardAdInfo(@Body RewardAdInfoVo rewardAdInfoVo);

        /**
         * Response<Void> gives the caller the HTTP status and headers without parsing a body.
         */
        @POST("api/review/record")
        Observable<Response<Void>> postGPReviewRecord(@Body GPReviewRecordVo recordVo);

        @Multipart
        @POST("api/file/upload")
        Observable<ServerResponse<UploadFileInfo>> uploadFile(@Query("type") int type, @Part MultipartBody.Part file);

        @POST("api/push/token")
        Observable<ServerResponse> postPushToken(@Body JsonObject body);
    }

    /**
     * Null until the first init; only init writes it, and always under the lock.
     */
    private Api api;

    /**
     * The context is unused, and no network object exists until the first call reaches api().
     */
    public DataIdNews(Context context) {
    }

    /**
     * Builds the client against App.getServerUrl(); force rebuilds it.
     */
    public synchronized void init(boolean force) {
        // Keeps the first client for every later call unless force is set. A forced rebuild leaves
        // Observables created earlier tied to the old client and server url.
        if (api != null && !force)
            return;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The interceptor runs once per request, so the user signed in at send time
                    // decides the header. A sign-in or sign-out takes effect without calling init
                    // again.
                    Request.Builder request = chain.request().newBuilder().header("ref", DeviceInfo.getClientInfo());
                    BaseUser user = AccountManager.getInstance().getUser();
                    // With no user, the request goes out with only the ref header.
                    if (user != null)
                        request.header("Authorization", user.getUserName() + " " + user.getToken());
                    return chain.proceed(request.build());
                })
                .build();
        // createWithScheduler(Schedulers.io()) makes every call subscribe on the io scheduler, so
        // callers only choose where results are observed.
        api = new Retrofit.Builder()
                .baseUrl(App.getServerUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Api.class);
    }

    /**
     * Each call passes through the synchronized init, so concurrent first calls build the client
     * only once.
     */
    private Api api() {
        init(false);
        return api;
    }

    /**
     * The body is sent as {"openId":…, "userName":…, "motivate":…}; a null String is left out by
     * the default Gson.
     */
    public Observable<ServerResponse<UserAccount>> signIn(String openId, String userName, boolean motivate) {
        JsonObject body = new JsonObject();
        body.addProperty("openId", openId);
        body.addProperty("userName", userName);
        body.addProperty("motivate", motivate);
        return api().signIn(body);
    }

    public Observable<UserAccount> getUserAccount() {
        return api().getUserAccount();
    }

    public Observable<ServerResponse> postNewUserGift() {
        return api().postNewUserGift();
    }

    public Observable<LuckyTask> postLuckyTask(LuckyTaskVo taskVo) {
        return api().postLuckyTask(taskVo);
    }

    public Observable<ServerResponse> postLuckyClickTask(LuckyTaskVo.LuckyItemInfo itemInfo) {
        return api().postLuckyClickTask(itemInfo);
    }

    public Observable<ServerResponse> postRewardAdInfo(RewardAdInfoVo rewardAdInfoVo) {
        return api().postRewardAdInfo(rewardAdInfoVo);
    }

    public Observable<Response<Void>> postGPReviewRecord(GPReviewRecordVo recordVo) {
        return api().postGPReviewRecord(recordVo);
    }

    public Observable<ServerResponse<UploadFileInfo>> uploadFile(int type, MultipartBody.Part file) {
        return api().uploadFile(type, file);
    }

    /**
     * The body is {"token": token}; FcmTokenSync records the token only when the answer's code is
     * 0.
     */
    public Observable<ServerResponse> postPushToken(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        return api().postPushToken(body);
    }
}
