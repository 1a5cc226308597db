/*
 * Collects a card number and a name, posts them as a signed form request, and on a success code
 * opens FaceCheckActivity with the social number, card number and name the server returns. The
 * type string from the launching intent decides which fields the request carries: type "1" sends
 * the stored user id, and type "2" sends the two typed fields. When FaceCheckActivity comes back
 * with result 10 for request 100, this screen passes result 10 to its own caller and closes.
 */
package com.welratec.atyface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.welratec.renshebean.FaceSendInfornationBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

public class CollectPicNextActivity extends BaseActivity{

    private TextView id_to_put,id_to_nameput,id_to_ok;
    /**
     * Read from the intent extra "type" in initView, then sent in the request and forwarded to
     * FaceCheckActivity. getParams calls equals on it, so it must be non-null by the time the
     * request is built.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_bang_ka_next);
        initView();
    }

    private void initView() {
        setTitleWithBack("照片采集");

        type = getIntent().getStringExtra("type");

        id_to_put = (TextView) findViewById(R.id.id_to_put);
        id_to_nameput = (TextView) findViewById(R.id.id_to_nameput);
        id_to_ok = (TextView) findViewById(R.id.id_to_ok);

        id_to_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are required even for type "1", where getParams sends neither of
                // them. The card field is checked first, so only one toast shows at a time.
                if(TextUtils.isEmpty(id_to_put.getText().toString())){
                    ToastUtil.showToast("社保卡号不能为空");
                }else if(TextUtils.isEmpty(id_to_nameput.getText().toString())){
                    ToastUtil.showToast("姓名不能为空");
                }else {
                    getDataFromServer();

                }
            }
        });
    }

    private void getDataFromServer() {

        // The response listener, the error listener and the getParams override together make up
        // one POST. The progress dialog shown just before queueing is dismissed in both listeners.
        BaseStringRequest postRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/home/index/getInforCollection",new BaseResponseListener(){
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();

                // Any failure while parsing or reading the nested data lands in the catch and
                // shows the generic data-error toast. This includes a missing data object on a
                // success code.
                try{

                    Intent intent = new Intent();
                    FaceSendInfornationBean bean = new Gson().fromJson(response,FaceSendInfornationBean.class);
                    // Only the success code moves on. Request code 100 here is the one
                    // onActivityResult checks when the next screen returns.
                    if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(CollectPicNextActivity.this,bean.getMsg());
                        intent.setClass(CollectPicNextActivity.this, FaceCheckActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("social_number", bean.getData().getData().getSocial_number());
                        intent.putExtra("card_number", bean.getData().getData().getCard_number());
                        intent.putExtra("name", bean.getData().getData().getName());
                        startActivityForResult(intent,100);
                    } else {
                        ToastUtil.showToast(CollectPicNextActivity.this,bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(CollectPicNextActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
            }
        }, CollectPicNextActivity.this){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base parameters and adds fields by type. A type other than "1"
                // or "2" sends only the type itself.
                Map<String, String> map = super.getParams();


                map.put("type", type);
                if(type.equals("1")) {
                    map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"User_id"));
                }

                if(type.equals("2")) {
                    map.put("name", id_to_nameput.getText().toString());
                    map.put("cardNumber", id_to_put.getText().toString());
                }

                // 参数签名
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));

                return map;
            }
        };

        // The dialog is shown before queueing so that either listener can dismiss it.
        showProgressDialog(null);
        VolleyUtil.getQueue(CollectPicNextActivity.this).add(postRequest);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100 returning with result 10 is passed up. Any other result leaves this
        // screen open so the user can retry.
        if(requestCode == 100 && resultCode == 10){
            setResult(10);
            finish();
        }
    }
}
