/*
 * Sends POST requests through Volley, parses the JSON reply with Gson into a chosen BaseBean
 * subclass, and routes the result to a NetWorkListener by its ret code. getNetWorkData fills in
 * the default URL, and getNetWorkDataWithUrl does the work. Builder collects the same arguments
 * step by step before calling it. An optional View is disabled while the request is in flight and
 * enabled again on response or error. Requests carry a caller tag so cancelRequest can drop every
 * request with that tag.
 */
package com.welratec.util;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseBean;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;

import java.util.Map;

/**
 * @Description 网络请求，解析数据工具类
 */
public class NetWorkUtils {

    private static NetWorkUtils instance;

    /**
     * Result callback: onSuccess when ret equals REQUEST_SUCESS, onFailed with the server's ret
     * and msg otherwise, and onError for transport or parse errors.
     */
    public interface NetWorkListener<K> {
        void onStart();

        void onSuccess(K data);

        void onFailed(int errorCode, String msg);

        void onError(Exception e);
    }

    private NetWorkUtils() {

    }

    public static NetWorkUtils getInstance() {
        if (instance == null) {
            synchronized (NetWorkUtils.class) {
                if (instance == null) {
                    instance = new NetWorkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Same as the overload below, with no View to disable.
     */
    public <K> void getNetWorkData(final NetWorkListener listener, final Class<? extends BaseBean> cls, final BaseParamsMap paramsMap, final Object tag) {
        getNetWorkData(listener, cls, paramsMap, tag, null);
    }

    public <K> void getNetWorkData(final NetWorkListener listener, final Class<? extends BaseBean> cls, final BaseParamsMap paramsMap, final Object tag, final View view) {
        getNetWorkDataWithUrl("https://api.shop.example/Public/task3/", listener, cls, paramsMap, tag, view);
    }

    /**
     * The type parameter K is not used; the raw listener receives the parsed bean, or the raw
     * String when cls is null.
     */
    public <K> void getNetWorkDataWithUrl(String mUrl, final NetWorkListener listener, final Class<? extends BaseBean> cls, final BaseParamsMap paramsMap, final Object tag, final View view) {

        if (listener != null) {
            listener.onStart();
        }

        // Disabling the view blocks repeat taps, such as a second submit, until a response or an
        // error arrives.
        if (view != null) {
            view.setEnabled(false);
        }

        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, mUrl, new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (view != null) {
                    view.setEnabled(true);
                }
                if (cls != null) {
                    try {
                        BaseBean headBean = new Gson().fromJson(response, cls);
                        LogUtils.e(cls + "-----------" + response);
                        // Example: a reply whose ret equals REQUEST_SUCESS goes to onSuccess with
                        // the bean; any other ret goes to onFailed with that code and the server
                        // msg.
                        if (headBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            if (listener != null) {
                                listener.onSuccess(headBean);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(headBean.getRet(), headBean.getMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a null result from Gson that fails on getRet, lands
                        // here: an error toast, then onError.
                        e.printStackTrace();
                        ToastUtil.showErrorToast(UtilFunction.getInstance().getContext().getString(R.string.data_error));
                        if (listener != null) {
                            listener.onError(e);
						}
                    }
                } else {
                    // 未指定解析类时直接回传原始字符串
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (view != null) {
                    view.setEnabled(true);
                }
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is put straight into the caller's map, so it is computed from every
                // parameter already there and stays in the map afterwards.
                paramsMap.put("token", UtilFunction.getInstance().calParamsMD5(paramsMap));
                return paramsMap;
            }
        };

        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).add(request);
    }

    /**
     * Step-by-step alternative to getNetWorkDataWithUrl; each setter returns this, and execute
     * checks the fields and sends.
     */
    public static class Builder {

        private String url;

        private BaseParamsMap map;

        private Object tag;

        private View view;

        private Class cls;

        private NetWorkListener listener;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder listener(NetWorkListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder convertClass(Class<? extends BaseBean> cls) {
            this.cls = cls;
            return this;
        }

        public Builder params(BaseParamsMap map) {
            this.map = map;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public void execute() {

            // Params and tag are required and fail at once with IllegalArgumentException;
            // listener, convertClass and view may be left unset.
            if (map == null) {
                throw new IllegalArgumentException("Params can't be null");
            }

            if (tag == null) {
                throw new IllegalArgumentException("Tag can't be null");
            }


            // A null or empty url falls back to the default endpoint, and the field keeps that
            // value if execute is called again.
            if (TextUtils.isEmpty(url)) {
                url = "https://api.shop.example/Public/task3/";
            }

            NetWorkUtils.getInstance().getNetWorkDataWithUrl(url, listener, cls, map, tag, view);
        }
    }

    /**
     * Cancels every request queued with this tag on the queue for UtilFunction's context.
     */
    public void cancelRequest(Object tag) {
        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).cancelAll(tag);
    }

}
