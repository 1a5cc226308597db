/*
 * Fetches one user's insurance record with a POST request and shows up to five fields, each in a
 * row that is hidden when its value is empty. onCreate sets the layout and title. initView then
 * binds the container, text view and companion view of every row before getDataFromServer queues
 * the request on the shared Volley queue. A progress dialog is shown before queueing and is closed
 * by both the success and the error listener. Unlike InfoPersonActivity, a parse failure here also
 * shows a data-error toast.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.welratec.renshebean.InfoPersonCanBaoBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.Map;

import org.json.JSONObject;

public class InfoPersonCanBaoActivity extends BaseActivity {

    /**
     * Each of the five rows has a LinearLayout container, a TextView for its value and a companion
     * View, and all three are toggled together.
     */
    private LinearLayout ll_olbod_head_jibie;
    private LinearLayout ll_olbod_head_kind;
    /**
     * Main container: shown on a success code and made INVISIBLE otherwise.
     */
    private LinearLayout ll_main;
    private LinearLayout ll_olbod_head_mingcheng;
    private LinearLayout ll_olbod_head_name;
    private LinearLayout ll_olbod_head_code;

    private TextView tv_olbod_head_jibie;
    private TextView tv_olbod_head_kind;
    private TextView tv_olbod_head_mingcheng;
    private TextView tv_olbod_head_name;
    private TextView tv_olbod_head_code;

    private View view_olbod_head_jibie;
    private View view_olbod_head_kind;
    private View view_olbod_head_mingcheng;
    private View view_olbod_head_name;
    private View view_olbod_head_code;

    //用户个人参保信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_guan_cun_xin_xi);
        setTitleWithBack("参保信息");
        // setContentView has to come first so that initView's findViewById calls find the views.
        initView();
    }

    private void initView() {
        ll_main = findViewById(R.id.ll_main);
        tv_olbod_head_code = (TextView) findViewById(R.id.tv_olbod_head_code);
        ll_olbod_head_code = findViewById(R.id.ll_olbod_head_code);
        view_olbod_head_code = findViewById(R.id.view_olbod_head_code);
        tv_olbod_head_mingcheng = (TextView)findViewById( R.id.tv_olbod_head_mingcheng );
        ll_olbod_head_mingcheng = findViewById( R.id.ll_olbod_head_mingcheng );
        view_olbod_head_mingcheng = findViewById( R.id.view_olbod_head_mingcheng );
        tv_olbod_head_jibie = (TextView)findViewById( R.id.tv_olbod_head_jibie );
        ll_olbod_head_jibie = findViewById( R.id.ll_olbod_head_jibie );
        view_olbod_head_jibie = findViewById( R.id.view_olbod_head_jibie );
        tv_olbod_head_kind = (TextView)findViewById( R.id.tv_olbod_head_kind );
        ll_olbod_head_kind = findViewById( R.id.ll_olbod_head_kind );
        view_olbod_head_kind = findViewById( R.id.view_olbod_head_kind );
        tv_olbod_head_name = (TextView)findViewById( R.id.tv_olbod_head_name );
        ll_olbod_head_name = findViewById( R.id.ll_olbod_head_name );
        view_olbod_head_name = findViewById( R.id.view_olbod_head_name );
        // The request is queued only after every field is bound, because the response handler
        // writes to all of them.
        getDataFromServer();

    }

    private void  getDataFromServer(){
        // POST to the medical-user endpoint; the activity is also passed to the request as its
        // last argument.
        BaseStringRequest strRequest = new BaseStringRequest(Request.Method.POST,
                "https://lyrs.example/home/Medical/getMedicalUser",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        // The dialog is closed before parsing, so it disappears even when parsing
                        // fails.
                        dismissProgressDialog();
                        try{
                            JSONObject object = new JSONObject(response);
                            // A missing code or msg makes getString throw, which leads to the
                            // data-error toast below. A numeric code is returned as text, so 10000
                            // still matches "10000".
                            String code = object.getString("code");
                            String msg = object.getString("msg");
                            // Two checks guard the rows: the raw code must be 10000, and the Gson
                            // bean's code must equal ResponseCode.REQUEST_SUCESS. If only the
                            // first passes, ll_main shows but the rows keep their layout defaults.
                            if (code.equals("10000")){
                                ll_main.setVisibility(View.VISIBLE);
                                InfoPersonCanBaoBean bean = new Gson().fromJson(response,InfoPersonCanBaoBean.class);
                                if (bean.getCode() == ResponseCode.REQUEST_SUCESS){
                                    // cmp_id feeds the code row. A null or "" value hides both the
                                    // row and its companion view, because TextUtils.isEmpty treats
                                    // the two alike.
                                    if (TextUtils.isEmpty( bean.getData().getData().getCmp_id() )){
                                        view_olbod_head_code.setVisibility( View.GONE );
                                        ll_olbod_head_code.setVisibility( View.GONE );
                                    }else {
                                        tv_olbod_head_code.setText( bean.getData().getData().getCmp_id() );
                                        view_olbod_head_code.setVisibility( View.VISIBLE );
                                        ll_olbod_head_code.setVisibility( View.VISIBLE );
                                    }
                                    if (TextUtils.isEmpty( bean.getData().getData().getCmp_name() )){
                                        ll_olbod_head_mingcheng.setVisibility( View.GONE );
                                        view_olbod_head_mingcheng.setVisibility( View.GONE );
                                    }else {
                                        tv_olbod_head_mingcheng.setText( bean.getData().getData().getCmp_name() );
                                        ll_olbod_head_mingcheng.setVisibility( View.VISIBLE );
                                        view_olbod_head_mingcheng.setVisibility( View.VISIBLE );
                                    }
                                    // The jibie row is filled from getCpm_id, a different getter
                                    // from the getCmp_id used for the code row.
                                    if (TextUtils.isEmpty( bean.getData().getData().getCpm_id() )){
                                        ll_olbod_head_jibie.setVisibility( View.GONE );
                                        view_olbod_head_jibie.setVisibility( View.GONE );
                                    }else {
                                        tv_olbod_head_jibie.setText( bean.getData().getData().getCpm_id() );
                                        ll_olbod_head_jibie.setVisibility( View.VISIBLE );
                                        view_olbod_head_jibie.setVisibility( View.VISIBLE );
                                    }
                                    // medical_type feeds the kind row, and ins_type below feeds
                                    // the row whose views carry the name suffix.
                                    if (TextUtils.isEmpty( bean.getData().getData().getMedical_type() )){
                                        ll_olbod_head_kind.setVisibility( View.GONE );
                                        view_olbod_head_kind.setVisibility( View.GONE );
                                    }else {
                                        tv_olbod_head_kind.setText( bean.getData().getData().getMedical_type() );
                                        ll_olbod_head_kind.setVisibility( View.VISIBLE );
                                        view_olbod_head_kind.setVisibility( View.VISIBLE );
                                    }
                                    if (TextUtils.isEmpty( bean.getData().getData().getIns_type() )){
                                        ll_olbod_head_name.setVisibility( View.GONE );
                                        view_olbod_head_name.setVisibility( View.GONE );
                                    }else {
                                        tv_olbod_head_name.setText( bean.getData().getData().getIns_type() );
                                        ll_olbod_head_name.setVisibility( View.VISIBLE );
                                        view_olbod_head_name.setVisibility( View.VISIBLE );
                                    }
                                }
                            }else{
                                // For any other code the server message is shown as a toast and
                                // ll_main becomes INVISIBLE, keeping its space in the layout.
                                ToastUtil.showToast(msg);
                                ll_main.setVisibility(View.INVISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any exception from JSON parsing or the bean getters lands here. Rows
                            // already set before the failure keep their new state.
                            ToastUtil.showToast(InfoPersonCanBaoActivity.this, getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Errors only close the dialog here, beyond whatever the base listener does.
                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the base parameters unchanged, so no body fields are added here.
                return super.getParams();
            }
        };

        // The dialog is shown before queueing; the reply arrives later on the main thread, where
        // either listener dismisses it.
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(strRequest);
    }
}
