package com.zhy.http.okhttp.callback;

/* Stand-in for okhttputils' string callback (see builder/PostFormBuilder): the two callbacks that the app implements. */

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
