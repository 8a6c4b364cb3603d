/*
 * Builds the shared Retrofit for endpoints under "api/", where an interceptor signs every request.
 * On each call the interceptor reads the stored token, or uses a fixed default if none is stored.
 * It reads the stored device id, or creates and saves a 16-character random one. It then computes
 * an HMAC-SHA256 from the token and device id and adds both values, the hash, the device type and
 * the app version as headers. The results are also written to public static fields, which each
 * request overwrites. getClient and getRetrofit return the same lazily built instance.
 */
package com.quaradex.teacherapp.retrofit;

import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.PrefsHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AuthApiClient {

    public static final String baseUrl = NDKFiles.getBaseUrl()+"api/";

    private static Retrofit retrofit = null;
    /**
     * These three fields are written by the interceptor on every request, so they hold the values
     * from the latest request and are null before the first one.
     */
    public static String authToken;
    public static String deviceId;
    public static String authHash;


    /** The same shared Retrofit, under the name most screens call it by. */
    public static Retrofit getClient() {
        return getRetrofit();
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            // 60-second timeouts; every request carries the auth headers
            OkHttpClient client =new OkHttpClient.Builder()
                    . readTimeout(60, TimeUnit.SECONDS)
                    . connectTimeout(60, TimeUnit.SECONDS)
                    . addInterceptor(  new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            try {

                                // The token is read from preferences again on each request, so a
                                // token saved after login is sent on the next call without
                                // rebuilding the client.
                                if (!PrefsHelper.getString("TEA_TOKEN", "").equals("")) {
                                    authToken = PrefsHelper.getString("TEA_TOKEN", "");
                                } else {
                                    authToken = "YOUR_DEFAULT_AUTH_TOKEN";
                                }

                                if (!PrefsHelper.getString("DEVICE_ID", "").equals("")) {
                                    deviceId = PrefsHelper.getString("DEVICE_ID", "");
                                } else {
                                    // The new id is saved at once, so later requests reuse it and,
                                    // for an unchanged token, send the same hash.
                                    deviceId = AppUtils.randomAlphanumeric(16);
                                    PrefsHelper.saveString("DEVICE_ID", deviceId);
                                }

                                // The hash is built from both the token and the device id, so
                                // changing either one changes the value sent in "x-auth-hash".
                                authHash = AppUtils.hmacSha256(authToken, deviceId);

                            } catch (SignatureException e) {
                                e.printStackTrace();
                            }

                            // addHeader appends rather than replaces, so a request that already
                            // has one of these headers will send it twice.
                            Request newRequest = chain.request().newBuilder()
                                    .addHeader("x-auth", authToken)
                                    .addHeader("x-auth-hash", authHash)
                                    .addHeader("device_type", "android")
                                    .addHeader("app_version", "1.2")
                                    .build();
                            return chain.proceed(newRequest);
                        }
                    })

                    . addInterceptor(logging)
                    . build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    . client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
