/*
 * StringRequest subclass that optionally tags a request, enables Volley's response cache only when
 * a cache key is given and then uses that key, installs BaseRetryPolicy, and sends the common
 * parameters of a fresh BaseParamsMap as the body.
 */
package com.welratec.base;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welratec.util.LogUtils;

import java.util.Map;

/**
 * 复写获取缓存的key和参数列表
 */
public class BaseStringRequest extends StringRequest {

    private String cacheKey;

    public <T> BaseStringRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, T tag) {
        this(method, url, listener, errorListener, tag, null);
    }

    public <T> BaseStringRequest(Response.Listener<String> listener, Response.ErrorListener errorListener, T tag) {
        // Shortcut constructor: POST to a fixed endpoint, without caching.
        this(Request.Method.POST, "https://api.service.example/Public/task3/", listener, errorListener, tag, null);
    }

    public <T> BaseStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, T tag, String cacheKey) {
        super(method, url, listener, errorListener);
        if (tag != null) {
            LogUtils.d("request TAG philippine " + tag);
            // The tag lets a queue's cancelAll(tag) drop this request, as BaseFragment.onDetach
            // does.
            setTag(tag);
        }
        if (TextUtils.isEmpty(cacheKey))
            setShouldCache(false);
        else
            setShouldCache(true);
        // BaseRetryPolicy rethrows on retry, so each request gets a single attempt with a 250000
        // ms timeout.
        setRetryPolicy(new BaseRetryPolicy(BaseRetryPolicy.DEFAULT_TIMEOUT_MS,
                BaseRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.cacheKey = cacheKey;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A new map per call picks up the stored session values at send time; subclasses override
        // this to add entries.
        BaseParamsMap baseParamsMap = new BaseParamsMap();
        /**
         * 子类可继承复写父类方法添加其他参数
         */
        return baseParamsMap;
    }

    @Override
    public String getCacheKey() {
        return cacheKey == null ? super.getCacheKey() : cacheKey;
    }

}
