/*
 * Shared Volley error listener: logs each failure and shows a toast for network, server and
 * timeout errors. Anonymous subclasses in BaseApplication call it through super before their own
 * handling.
 */
package com.welratec.base;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welratec.R;
import com.welratec.util.LogUtils;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;

public class BaseErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogUtils.e("error message is -->" + volleyError.getMessage(), volleyError);

        // The checks run in order and show at most one toast; any other error type is only logged.
        if (volleyError instanceof NetworkError) {
            //NetworkError: the network is unavailable or the connection failed.
            ToastUtil.showToast(UtilFunction.getInstance().getContext(), UtilFunction.getInstance().getContext().getString(R.string.network_not_available));
        } else if (volleyError instanceof ServerError) {
            //ServerError: the server responded with an error.
            ToastUtil.showToast(UtilFunction.getInstance().getContext(), UtilFunction.getInstance().getContext().getString(R.string.server_error));
        } else if (volleyError instanceof TimeoutError) {
            //connect timeout
            ToastUtil.showToast(UtilFunction.getInstance().getContext(), UtilFunction.getInstance().getContext().getString(R.string.connect_time_out));
        }

        if (volleyError.networkResponse != null) {
            //print the error message
            byte[] htmlBodyBytes = volleyError.networkResponse.data;
            // The raw response body is decoded with the platform default charset for the log.
            LogUtils.e("htmlBodyBytes---" + new String(htmlBodyBytes), volleyError);
        }
    }
}
