/*
 * The same callback instance is enqueued on every clone, so retryCount is shared across attempts
 * and is never reset. With totalRetries 2 and three failures in a row, counts 0 and 1 pass the
 * test and trigger retries. Count 2 fails it, so the third outcome goes to onFinalFailure, making
 * three attempts in all.
 */
package com.quaradex.teacherapp.retrofit;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Re-sends a call (as a fresh clone) after a failure or a response that CallHelper.isSuccessful
 * rejects, up to totalRetries more times. Only the last outcome reaches onFinalResponse or
 * onFinalFailure.
 */
public abstract class RetryableCallback<T> implements Callback<T> {

    private static final String TAG = "RetryableCallback";

    private final Call<T> call;
    private final int totalRetries;
    private int retryCount = 0;

    public RetryableCallback(Call<T> call, int totalRetries) {
        this.call = call;
        this.totalRetries = totalRetries;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // retryCount only goes up when the response is rejected, because && skips its right side
        // once isSuccessful is true.
        if (!CallHelper.isSuccessful(response) && retryCount++ < totalRetries) {
            Log.v(TAG, "Retrying API call after HTTP " + response.code() + " (" + retryCount + " / " + totalRetries + ")");
            retry();
        } else {
            onFinalResponse(call, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (retryCount++ < totalRetries) {
            Log.v(TAG, "Retrying API call after " + t + " (" + retryCount + " / " + totalRetries + ")");
            retry();
        } else {
            onFinalFailure(call, t);
        }
    }

    private void retry() {
        // A Retrofit Call can run only once, so a clone of the original is sent each time; the
        // final handlers receive the call that produced the outcome.
        call.clone().enqueue(this);
    }

    public abstract void onFinalResponse(Call<T> call, Response<T> response);

    public abstract void onFinalFailure(Call<T> call, Throwable t);
}
