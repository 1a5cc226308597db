/*
 * Picks a payment base and moves on to JaoFeiFourthActivity. The "type" extra decides the layout:
 * "1" shows tv_type with the base fixed at "2", and any other value shows the radio group and
 * waits for a pick. Tapping id_to_ok does nothing but show a prompt while no base is set;
 * otherwise it sends the base as "type". A result code of 10 for request 100 is forwarded to the
 * caller before finishing.
 */
package com.welratec.aytjao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.util.ToastUtil;

/**
 * Describe:缴费基数
 */
public class JaoFeiThirdActivity extends BaseActivity {
    private RadioGroup radioGroupID;
    private RadioButton id_to_ziji, id_to_teren;
    private TextView id_to_ok, tv_type;
    /**
     * payer_type is the incoming extra; type_kind is the base passed on.
     */
    private String payer_type, type_kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_third);
        initView();
    }

    private void initView() {
        setTitleWithBack("选择缴费基数");
        // Callers must send "type". A missing extra leaves this null, and the equals check below
        // then throws.
        payer_type = getIntent().getStringExtra("type");
        radioGroupID = (RadioGroup) findViewById(R.id.radioGroupID);
        id_to_ziji = (RadioButton) findViewById(R.id.femaleGroupID);
        id_to_teren = (RadioButton) findViewById(R.id.maleGroupID);
        radioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.femaleGroupID:
                        // type_kind stays null until a button is checked. With type "1" the group
                        // is hidden and type_kind is the base that tv_type shows.
                        type_kind = "1";
                        break;
                    case R.id.maleGroupID:
                        type_kind = "2";
                        break;
                }
            }
        });
        id_to_ok = (TextView) findViewById(R.id.id_to_ok);
        tv_type = (TextView) findViewById(R.id.tv_type);
        // Any value but "1", such as "2" from the other-person path, shows the group with
        // type_kind still null.
        if (payer_type.equals("1")) {
            tv_type.setVisibility(View.VISIBLE);
            radioGroupID.setVisibility(View.GONE);
            type_kind = "2";
        } else {
            tv_type.setVisibility(View.GONE);
            radioGroupID.setVisibility(View.VISIBLE);
        }
        id_to_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type_kind can only be null here on the radio path, before any button is checked.
                if (type_kind == null) {
                    ToastUtil.showToast(JaoFeiThirdActivity.this, "请选择缴费基数");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(JaoFeiThirdActivity.this, JaoFeiFourthActivity.class);
                intent.putExtra("type", type_kind);
                startActivityForResult(intent, 100);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding as the earlier screens; other codes leave this screen open.
        if (requestCode == 100 && resultCode == 10) {
            setResult(10);
            finish();
        }
    }
}
