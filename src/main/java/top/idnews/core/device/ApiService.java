/*
 * Retrofit declaration of the device-side endpoints. It fetches the environment check
 * configuration and posts install, environment and advertising-id change reports. Unlike
 * DataIdNews.Api, which adds headers in an interceptor, each caller passes ref, and Authorization
 * where it is needed, as a parameter.
 */
package top.idnews.core.device;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import top.idnews.core.data.network.entity.ServerResponse;
import top.idnews.core.device.entity.AppEnvCheckItems;
import top.idnews.core.device.entity.AppEnvVo;
import top.idnews.core.device.entity.GaidVary;
import top.idnews.core.device.entity.InstallInfo;

/**
 * The server calls of AppInstallManager; ref is DeviceInfo.getClientInfo().
 */
public interface ApiService {

    /**
     * Sent as ?pkg=…&level=…&show=…. Retrofit drops a null pkg, while level and show always
     * appear.
     */
    @GET("api/app/config")
    Observable<AppEnvCheckItems> getEnvCheckItems(@Header("ref") String ref, @Query("pkg") String pkg,
                                                  @Query("level") int level, @Query("show") boolean show);

    /**
     * Only the HTTP status comes back, since the body is Void.
     */
    @POST("api/app/install")
    Observable<Response<Void>> sendInstallInfo(@Header("ref") String ref, @Body InstallInfo installInfo);

    @POST("api/app/env")
    Observable<Response<Void>> sendAppEnv(@Header("ref") String ref, @Body AppEnvVo appEnv);

    /** auth is "userName token" of the signed-in user. */
    @POST("api/app/env/auth")
    Observable<Response<Void>> sendAppEnvWithAuth(@Header("ref") String ref, @Header("Authorization") String auth,
                                                  @Body AppEnvVo appEnv);

    /**
     * Unlike the other posts, the answer is parsed as the server's code and message envelope.
     */
    @POST("api/app/gaid")
    Observable<ServerResponse> sendGaidChange(@Header("ref") String ref, @Body GaidVary vary);
}
