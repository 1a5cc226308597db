/*
 * Wraps several one-off server calls and reports each result through InterFaceUtilListener. Most
 * methods build a Volley BaseStringRequest and queue it on VolleyUtil's queue. Its getParams adds
 * a service name and then a token computed from the finished map. uploadFile instead posts a
 * multipart form through PostFormBuilder, and getAgentIsagent passes its call to NetWorkUtils.
 * Responses are checked against ResponseCode.REQUEST_SUCESS before the payload goes to onSuccess,
 * and transport failures go to onError.
 */
package com.welratec.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ChargePackageIsAgentResultBean;
import com.welratec.bean.CheckRealNameBean;
import com.welratec.bean.ContentTextBean;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 公共接口请求封装
 */
public class InterfaceUtil {

    /**
     * Callback for these requests: onStart before sending where a method calls it, onSuccess with
     * the payload, and onError with the Volley error or an exception; K is the payload type, such
     * as String, int[] or Boolean.
     */
    public interface InterFaceUtilListener<K> {
        void onSuccess(K t);
        void onStart();
        void onError(Exception e);
    }

    private static InterfaceUtil instance;

    private InterfaceUtil() {

    }

    /**
     * Lazily creates the single shared instance and returns it on every later call.
     */
    public static InterfaceUtil getInstance() {
        if(instance == null) {
            synchronized (InterfaceUtil.class) {
                if(instance == null) {
                    instance = new InterfaceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取购物车商品数量
     *
     * @param context  上下文
     * @param tag      tag
     * @param listener 监听结果
     */
    public <T> void getShopCarNum(final Context context, T tag, @Nullable final InterFaceUtilListener listener) {

        // Only two outcomes reach the listener here: the item count as a String on success, or the
        // Volley error; onStart is not called.
        BaseStringRequest request = new BaseStringRequest(new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("ret") == ResponseCode.REQUEST_SUCESS) {
                        // org.json's getJSONObject throws JSONException for a missing key instead
                        // of returning null, so a missing data or content object ends in the catch
                        // block and the data-error toast.
                        if (json.getJSONObject("data") != null) {
                            JSONObject content = json.getJSONObject("data").getJSONObject("content");
                            if (content != null && listener != null) {
                                listener.onSuccess(content.getString("num"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context.getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                // The service name must go in before the token, because calParamsMD5 reads the map
                // as it stands at that moment; every getParams below keeps the same order.
                map.put("service", "Flow.CartAllNum");
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        VolleyUtil.getQueue(context).add(request);

    }

    /**
     * 检测是否可以转账
     *
     * @param context  上下文
     * @param tag      tag
     * @param listener 监听结果
     */
    public <T> void isVirtualCanTransferBalance(final Context context, T tag, final InterFaceUtilListener listener) {
        // The raw response body is passed on unparsed, so the caller must read ret and the payload
        // itself.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds a new BaseParamsMap here instead of calling super.getParams(); service is
                // added before the token so that the token covers it.
                Map<String, String> param = new BaseParamsMap();
                param.put("service", "UserJYM.Check");
                param.put("token", UtilFunction.getInstance().calParamsMD5(param));
                return param;
            }
        };
        // onStart fires after the request object is built but before it is queued, so the listener
        // can show progress before any callback can arrive.
        if (listener != null) {
            listener.onStart();
        }
        VolleyUtil.getQueue(context).add(request);
    }

    /**
     * 检测是否实名、是否设置支付密码
     *
     * @param tag      tag
     * @param listener 监听结果
     */
    public < T> void isRealNameAndPayPWD(final Context context, T tag, final InterFaceUtilListener<int[]> listener) {
        // Here onStart fires before the request is even built.
        if (listener != null) {
            listener.onStart();
        }
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    CheckRealNameBean bean = new Gson().fromJson(response, CheckRealNameBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        CheckRealNameBean.CheckRealNameContent realNameContent = bean.getData().getContent();
                        if (realNameContent != null && listener != null) {
                            // Callers depend on the array order: index 0 is is_realname, 1 is
                            // is_paypasswd and 2 is trans_passwd, each as the int the bean holds.
                            listener.onSuccess(new int[]{realNameContent.getIs_realname(), realNameContent.getIs_paypasswd(), realNameContent.getTrans_passwd()});
                        }
                    } else {
                        // A non-success ret shows the server message as a toast and does not call
                        // the listener.
                        ToastUtil.showToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    // A parse failure, or a null data object that throws above, shows the
                    // data-error toast without notifying the listener.
                    e.printStackTrace();
                    ToastUtil.showToast(context.getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "UserCenter.CheckRealname");
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };

        // Queued with UtilFunction's context; the context argument is only used for the error
        // string above.
        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).add(request);
    }

    /**
     * 上传文件到服务器
     *
     * @param file 需要上传的文件
     * @param listener 接口回调监听
     * @throws Exception
     */
    public void uploadFile(Map<String, String> map, File file, @Nullable final InterFaceUtilListener<String> listener) throws Exception {
        // A null or nonexistent file throws before any listener call or network work.
        if (file == null || !file.exists()) {
            throw new Exception("file can't " + " be null");
        }

        // Adds the token straight into the caller's map, so the map is changed by this call; the
        // token is computed from the text fields only, not from the file.
        map.put("token", UtilFunction.getInstance().calParamsMD5(map));

        // The file goes into a form part named upFile with the fixed file name upFile.jpg,
        // whatever the real file is called.
        PostFormBuilder builder = new PostFormBuilder().url("https://api.shop.example/Public/task3/").params(map).addFile("upFile", "upFile.jpg", file);


        if (listener != null) {
            listener.onStart();
        }
        // Tagging with the singleton itself gives every upload the same tag.
        builder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 是否要显示IM
     *
     * @param context  context
     * @param tag      tag
     * @param listener 监听
     * @param <T>
     */
    public <T> void isIMVisible(Context context, T tag, final InterFaceUtilListener<String> listener) {

        if (listener != null) {
            listener.onStart();
        }

        BaseStringRequest request = new BaseStringRequest(new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a success ret is handled; any other ret, and any JSONException, end
                    // without a listener callback.
                    if (json.getInt("ret") == ResponseCode.REQUEST_SUCESS) {
                        if (json.getJSONObject("data") != null) {
                            JSONObject content = json.getJSONObject("data").getJSONObject("content");
                            if (content != null && listener != null) {
                                // On success the listener gets the content's ids7 string, and the
                                // return skips the error report below.
                                listener.onSuccess(content.getString("ids7"));
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onError(new Exception("interface data exception"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "GetCom.Index");
                // Asks for the record with id 7; like service, it must be in the map before the
                // token is computed.
                map.put("id", "7");
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };

        VolleyUtil.getQueue(context).add(request);
    }

    /**
     * 获取协议内容
     * 通过agreementName来区别获取哪种协议
     */
    public <T> void getUserAgreementUrl(final InterFaceUtilListener<String> listener, final String agreementName, T tag) {
        // agreementName selects which agreement text the server returns; it is sent as the name
        // parameter.
        if (listener != null) {
            listener.onStart();
        }
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    ContentTextBean bean = new Gson().fromJson(response, ContentTextBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        if (listener != null) {
                            // Success hands over the content string from the data object.
                            listener.onSuccess(bean.getData().getContent());
                        }
                    } else {
                        // A non-success ret is reported twice: to the listener as an exception
                        // carrying the server message, and to the user as a toast.
                        if (listener != null) {
                            listener.onError(new Exception(bean.getMsg()));
                        }
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(), UtilFunction.getInstance().getContext().getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (listener != null) {
                    listener.onError(volleyError);
                }
            }
        }, tag) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("service", "Agreement.Detail");
                map.put("name", agreementName);
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };

        VolleyUtil.getQueue(UtilFunction.getInstance().getContext()).add(request);
    }

    /**
     * 获取服务端是否需要开启此功能
     *
     * @param listener
     */
    public void getAgentIsagent(final InterFaceUtilListener<Boolean> listener) {
        // Sent with an empty BaseParamsMap, the default URL and this singleton as tag, through
        // NetWorkUtils, which adds the token.
        final BaseParamsMap params = new BaseParamsMap();

        NetWorkUtils.getInstance().getNetWorkData(new NetWorkUtils.NetWorkListener<ChargePackageIsAgentResultBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ChargePackageIsAgentResultBean bean) {
                try {
                    //根据返回值处理逻辑
                    if (!TextUtils.isEmpty(bean.getData().getContent().getStatus())
                            && "1".equals(bean.getData().getContent().getStatus())) {//1为显示
                        SharedPreferenceUtil.setSharedBooleanData(UtilFunction.getInstance().getContext(), "Isagent", true);
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else {//其余为不显示
                        SharedPreferenceUtil.setSharedBooleanData(UtilFunction.getInstance().getContext(), "Isagent", false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A non-success ret also stores false; transport and parse errors below are only
                // printed and leave the stored value unchanged.
                SharedPreferenceUtil.setSharedBooleanData(UtilFunction.getInstance().getContext(), "Isagent", false);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }


        }, ChargePackageIsAgentResultBean.class, params, this);
    }


}
