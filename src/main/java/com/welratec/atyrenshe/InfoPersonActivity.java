/*
 * Fetches one user record with a POST request and fills a fixed screen of rows from it. onCreate
 * sets the layout and title. initView then binds every row's views and only afterwards calls
 * getDataFromServer, so the response handler can write to those fields. The request goes on the
 * shared Volley queue: a progress dialog is shown before queueing, and both the success and the
 * error listener dismiss it. Each text field switches its row between VISIBLE and GONE depending
 * on whether its value is empty. The picture arrives as Base64 text and is turned into a bitmap by
 * getFromBase64 and getBitmapFromByte.
 */
package com.welratec.atyrenshe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.renshebean.InfoPersonBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

import org.json.JSONObject;

public class InfoPersonActivity extends BaseActivity {
    /**
     * Row containers that are set to GONE when their value is empty, so the remaining rows close
     * up.
     */
    private LinearLayout ll_olbod_head_pic;
    private LinearLayout ll_olbod_head_kind;
    private LinearLayout ll_main;
    private LinearLayout ll_olbod_head_tel;
    private LinearLayout ll_olbod_head_address;
    private LinearLayout ll_olbod_head_name;

    /**
     * Value views filled from the response; the kind row has no companion view, unlike the tel,
     * address and name rows.
     */
    private TextView tv_olbod_head_kind;
    private TextView tv_olbod_head_tel;
    private TextView tv_olbod_head_address;
    private TextView tv_olbod_head_name;

    /**
     * ImageView that shows the decoded picture; it is toggled together with ll_olbod_head_pic.
     */
    private ImageView tv_olbod_head_pic;

    /**
     * Companion views shown and hidden in step with the tel, address and name rows.
     */
    private View view_olbod_head_tel;
    private View view_olbod_head_address;
    private View view_olbod_head_name;

    //用户个人信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_info_person);
        setTitleWithBack("个人信息");
        // initView must follow setContentView, since findViewById can only find views in a layout
        // that is already set.
        initView();
    }

    private void initView() {
        ll_olbod_head_pic = findViewById(R.id.ll_olbod_head_pic);
        tv_olbod_head_pic = findViewById(R.id.tv_olbod_head_pic);
        tv_olbod_head_kind = (TextView) findViewById(R.id.tv_olbod_head_kind);
        ll_olbod_head_kind = findViewById(R.id.ll_olbod_head_kind);
        ll_main = findViewById(R.id.ll_main);

        tv_olbod_head_tel = (TextView) findViewById(R.id.tv_olbod_head_tel);
        ll_olbod_head_tel = findViewById(R.id.ll_olbod_head_tel);
        view_olbod_head_tel = findViewById(R.id.view_olbod_head_tel);
        tv_olbod_head_address = (TextView) findViewById(R.id.tv_olbod_head_address);
        ll_olbod_head_address = findViewById(R.id.ll_olbod_head_address);
        view_olbod_head_address = findViewById(R.id.view_olbod_head_address);
        tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
        ll_olbod_head_name = findViewById(R.id.ll_olbod_head_name);
        view_olbod_head_name = findViewById(R.id.view_olbod_head_name);


        // The request is sent only after every field is bound, because its callbacks write to
        // those fields.
        getDataFromServer();
    }


    private void getDataFromServer() {

        // POST to the user-info endpoint; the activity itself is also handed to the request as its
        // last argument.
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST,
                "https://lyrs.example/home/index/getUserInfo",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The dialog is closed before parsing, so it goes away even if the code
                        // below throws.
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if code or msg is missing, and the catch below then
                            // leaves the screen as it was. A numeric code comes back as its text,
                            // so both 10000 and "10000" match.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 10000 reveals the main layout. Gson then parses the same
                            // text again, and the bean's own code must equal
                            // ResponseCode.REQUEST_SUCESS before any row is filled; otherwise the
                            // rows keep their layout defaults.
                            if (code.equals("10000")) {
                                ll_main.setVisibility(View.VISIBLE);
                                InfoPersonBean bean = new Gson().fromJson(response, InfoPersonBean.class);
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                                    // TextUtils.isEmpty treats null and "" alike, so a missing
                                    // field hides its row just as an empty one does. For example,
                                    // a user_tel of "" hides both ll_olbod_head_tel and
                                    // view_olbod_head_tel.
                                    if (TextUtils.isEmpty(bean.getData().getData().getType())) {
                                        ll_olbod_head_kind.setVisibility(View.GONE);
                                    } else {
                                        tv_olbod_head_kind.setText(bean.getData().getData().getType());
                                        ll_olbod_head_kind.setVisibility(View.VISIBLE);
                                    }
                                    if (TextUtils.isEmpty(bean.getData().getData().getUser_tel())) {
                                        ll_olbod_head_tel.setVisibility(View.GONE);
                                        view_olbod_head_tel.setVisibility(View.GONE);
                                    } else {
                                        tv_olbod_head_tel.setText(bean.getData().getData().getUser_tel());
                                        ll_olbod_head_tel.setVisibility(View.VISIBLE);
                                        view_olbod_head_tel.setVisibility(View.VISIBLE);
                                    }
                                    if (TextUtils.isEmpty(bean.getData().getData().getAddress())) {
                                        ll_olbod_head_address.setVisibility(View.GONE);
                                        view_olbod_head_address.setVisibility(View.GONE);
                                    } else {
                                        tv_olbod_head_address.setText(bean.getData().getData().getAddress());
                                        ll_olbod_head_address.setVisibility(View.VISIBLE);
                                        view_olbod_head_address.setVisibility(View.VISIBLE);
                                    }
                                    if (TextUtils.isEmpty(bean.getData().getData().getUser_name())) {
                                        ll_olbod_head_name.setVisibility(View.GONE);
                                        view_olbod_head_name.setVisibility(View.GONE);
                                    } else {
                                        tv_olbod_head_name.setText(bean.getData().getData().getUser_name());
                                        ll_olbod_head_name.setVisibility(View.VISIBLE);
                                        view_olbod_head_name.setVisibility(View.VISIBLE);
                                    }

                                    // A non-empty card_img is decoded into a bitmap. If decoding
                                    // yields null, setImageBitmap clears the image while the row
                                    // still shows. Text that is not valid Base64 makes
                                    // Base64.decode throw, and the catch absorbs it after the
                                    // earlier rows are already filled.
                                    if (!TextUtils.isEmpty(bean.getData().getData().getCard_img())) {
                                        tv_olbod_head_pic.setImageBitmap(getFromBase64(bean.getData().getData().getCard_img()));
                                        ll_olbod_head_pic.setVisibility(View.VISIBLE);
                                        tv_olbod_head_pic.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_olbod_head_pic.setVisibility(View.GONE);
                                        tv_olbod_head_pic.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Any other code shows the server message as a toast and makes
                                // ll_main INVISIBLE, which hides it but keeps its space.
                                ToastUtil.showToast(msg);
                                ll_main.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed here; the user sees no message.
                            e.printStackTrace();
                        }

                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network or server errors only close the dialog here, beyond whatever the base
                // listener does.
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the base parameters unchanged, so this override adds no body fields.
                return super.getParams();
            }

        };

        // The dialog is shown before queueing; Volley delivers the reply later on the main thread,
        // where either listener closes it.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(baseStringRequest);
    }

    /**
     * 把字符串转为bitmap
     */
    public Bitmap getFromBase64(String imageString) {
        // A null string yields null without any decoding.
        Bitmap bitmap = null;
        if (imageString != null) {
            byte[] bytes = Base64.decode(imageString, Base64.NO_WRAP);
            bitmap = getBitmapFromByte(bytes);
        }
        return bitmap;
    }


    /**
     * 把字节数组转为bitmap
     */
    public Bitmap getBitmapFromByte(byte[] bytes) {
        if (bytes != null) {
            // BitmapFactory returns null when the bytes are not a decodable image, so callers can
            // get null even for non-null input.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }
}
