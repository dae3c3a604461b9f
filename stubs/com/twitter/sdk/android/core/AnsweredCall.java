/*
 * Part of the Twitter Kit stand-in (its own, no real counterpart): a Retrofit Call answered in the
 * process instead of over the network, with a response or a failure decided when it is made.
 * enqueue() calls back on the main thread, as Retrofit does on Android.
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class AnsweredCall<T> implements Call<T> {

    /** Where the real call would go; only used to describe the call in request(). */
    private static final String API_BASE = "https://api.twitter.com";

    private final String path;
    private final Response<T> response;
    private final IOException failure;
    private volatile boolean executed;
    private volatile boolean canceled;

    AnsweredCall(String path, Response<T> response, IOException failure) {
        this.path = path;
        this.response = response;
        this.failure = failure;
    }

    @Override
    public Response<T> execute() throws IOException {
        markExecuted();
        if (failure != null) {
            throw failure;
        }
        return response;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        markExecuted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    callback.onFailure(AnsweredCall.this, new IOException("Canceled"));
                } else if (failure != null) {
                    callback.onFailure(AnsweredCall.this, failure);
                } else {
                    callback.onResponse(AnsweredCall.this, response);
                }
            }
        });
    }

    private synchronized void markExecuted() {
        if (executed) {
            throw new IllegalStateException("Already executed.");
        }
        executed = true;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new AnsweredCall<>(path, response, failure);
    }

    @Override
    public Request request() {
        return new Request.Builder().url(API_BASE + path).build();
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}
