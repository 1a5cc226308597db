package com.zhy.http.okhttp.request;

/*
 * Stand-in for okhttputils' request call (see PostFormBuilder): runs the request on OkHttp 3's dispatcher and calls
 * the callback back on the main thread.
 */

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * One default OkHttpClient serves every call in this stub, whereas okhttputils' RequestCall
     * uses the client configured through OkHttpUtils.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful())
                        throw new IOException("request failed, response's code is : " + response.code());
                    final String body = response.body().string();
                    main.post(() -> callback.onResponse(body));
                } catch (final Exception e) {
                    main.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
