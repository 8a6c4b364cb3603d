/*
 * Passes a Retrofit call to RetryableCallback and forwards only its final response or final
 * failure to the caller's Callback. enqueue is the same as enqueueWithRetry with a retry count of
 * 2. isSuccessful judges a response by its HTTP status code alone.
 */
package com.quaradex.teacherapp.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallHelper {

    public static <T> void enqueueWithRetry(final Call<T> call, final int retryCount, final Callback<T> apiCallback) {
        call.enqueue(new RetryableCallback<T>(call, retryCount) {
            @Override
            public void onFinalResponse(Call<T> call, Response<T> response) {
                apiCallback.onResponse(call, response);
            }

            @Override
            public void onFinalFailure(Call<T> call, Throwable t) {
                apiCallback.onFailure(call, t);
            }
        });
    }

    public static <T> void enqueue(final Call<T> call, Callback<T> apiCallback) {
        enqueueWithRetry(call, 2, apiCallback);
    }

    /**
     * Check HTTP code for success
     */
    public static boolean isSuccessful(Response response) {
        int responseCode = response.code();
        // Any code from 200 to 399 counts as success. A 304, for example, passes here, although
        // Retrofit's own isSuccessful accepts only 200 to 299.
        return responseCode >= 200 && responseCode < 400;
    }

}
