/*
 * Wraps an Rx Observable of Retrofit responses so the network work runs on the io thread pool and
 * both callbacks run on the Android main thread, where they may touch views. MAIN_THREAD is the
 * bridge: an Executor that posts each task to the main Looper, turned into an Rx Scheduler. No
 * onCompleted action is passed, so completion is silent.
 */
package com.quaradex.teacherapp.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Response;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs an Rx API call on the io scheduler and delivers its response or error on the main thread.
 * The caller keeps the returned Subscription (e.g. in its CompositeSubscription) to cancel it.
 * execute, enqueue and subscribe are the same operation.
 */
public class ApiCallExecutor {

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // A fresh Handler per task is enough because it only forwards to the main Looper's
            // queue, which runs tasks in the order they were posted.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static <T> Subscription execute(Observable<Response<T>> call, Action1<Response<T>> onResponse, Action1<Throwable> onError) {
        return call.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(onResponse, onError);
    }

    public static <T> Subscription enqueue(Observable<Response<T>> call, Action1<Response<T>> onResponse, Action1<Throwable> onError) {
        return execute(call, onResponse, onError);
    }

    public static <T> Subscription subscribe(Observable<Response<T>> call, Action1<Response<T>> onResponse, Action1<Throwable> onError) {
        return execute(call, onResponse, onError);
    }
}
