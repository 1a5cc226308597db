/*
 * Lets the user pick male or female with radio buttons and posts the choice to the user-info
 * endpoint. The incoming "sex" extra preselects a button, and the group's change listener keeps
 * two fields in step: the numeric code sent to the server and the localized label returned to the
 * caller. Saving sends the code, and a success response closes the activity with the label as the
 * "ss_result" extra.
 */
package com.welratec.atyperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.Map;

/**
 * 修改性别
 */
public class EditSexActivity extends BaseActivity {
    private Button btn_save;
    private RadioGroup radiogroup;
    private RadioButton rb_man, rb_woman, rb_secret;
    /**
     * gender holds the server code "1" or "2" and sex holds the matching display text; both stay
     * null until a button is checked.
     */
    private String gender,sex;
    private int qrCodeWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_seting_sex);
        setTitleWithBack(R.string.set_sex);
        initView();
    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves both fields as they were.
                switch (checkedId) {
                    case R.id.rb_man:
                        gender = "1";
                        sex = getString(R.string.men);
                        break;
                    case R.id.rb_woman:
                        gender = "2";
                        sex = getString(R.string.women);
                        break;
                    default:
                        break;
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadGender();
            }
        });
        // Runs after the listener is registered, so checking a button here also fires
        // onCheckedChanged and fills gender and sex; 1 selects male, 2 female, and any other
        // value, including the 0 fallback, checks nothing.
        sexchange(parseInt(getIntent().getStringExtra("sex"), 0));
    }
    /**
     * Returns sex as updated by the change listener during this call, or its previous value when
     * the id matches neither case.
     */
    private String sexchange(int id){
        switch (id){
            case 1:
                rb_man.setChecked(true);
                break;
            case 2:
                rb_woman.setChecked(true);
                break;
        }
        return sex;
    }
    private void uploadGender() {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://user.example/user/setuserinfo", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                dismissProgressDialog();

                try {

                    // The server's message is shown as a toast whether the request succeeds or
                    // fails, but only success sets a result and finishes.
                    AlwaysBean bean = new Gson().fromJson(response, AlwaysBean.class);

                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(EditSexActivity.this, bean.getMsg());
                        Intent data = new Intent();
                        data.putExtra("ss_result", sex);
                        setResult(RESULT_OK, data);

                        EditSexActivity.this.finish();
                    } else {
                        ToastUtil.showToast(EditSexActivity.this, bean.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(EditSexActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = super.getParams();

                // With no button checked, gender is sent as an empty string rather than null; the
                // token is then computed from the filled map.
                map.put("gender", gender == null ? "" : gender);

                map.put("token", UtilFunction.getInstance().calParamsMD5(map));

                return map;
            }
        };

        showProgressDialog(null);

        VolleyUtil.getQueue(this).add(request);
    }
}
