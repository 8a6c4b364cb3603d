/*
 * Lazily builds one shared Retrofit instance for endpoints under the native base URL plus "apis/".
 * It uses an OkHttp client with 60-second read and connect timeouts and converts bodies with Gson.
 * The first getRetrofit call builds the instance, and every later call returns that same object.
 */
package com.quaradex.teacherapp.retrofit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Evaluated when the class initializes, so touching ApiClient first loads NDKFiles and its
     * native library. The trailing slash matters because Retrofit rejects base URLs that don't end
     * in "/".
     */
    public static final String baseUrl = NDKFiles.getBaseUrl()+"apis/";

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // At level NONE the interceptor logs nothing, so raise the level to see request and
            // response traffic.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            // 60-second timeouts
            OkHttpClient client =new OkHttpClient.Builder()
                    . readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    . connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            // The RxJava adapter lets service interfaces return Observables as well as plain Call
            // objects.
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
