/*
 * Opens the payment flow. A two-button radio group sets a kind, "1" for femaleGroupID and "2" for
 * maleGroupID. Tapping id_to_ok launches JaoFeiSecondActivity with that kind in the "type_name"
 * extra. The launch uses request code 100. When the next screen replies with result code 10, this
 * screen reports 10 to its own caller and finishes, so one reply closes both screens.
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

public class JaoFeiFirstActivity extends BaseActivity {
    private RadioGroup radioGroupID;
    private RadioButton id_to_ziji, id_to_teren;
    private TextView id_to_ok, id_to_yue;
    /**
     * Written only by the radio listener and read when id_to_ok is tapped.
     */
    private String type_kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_first);
        initView();
    }

    private void initView() {
        setTitleWithBack("缴费信息");
        radioGroupID = (RadioGroup) findViewById(R.id.radioGroupID);
        id_to_ziji = (RadioButton) findViewById(R.id.femaleGroupID);
        id_to_teren = (RadioButton) findViewById(R.id.maleGroupID);
        radioGroupID.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other id leaves type_kind as it was.
                switch (checkedId) {
                    case R.id.femaleGroupID:
                        // type_kind stays null until a button is checked, so the "type_name" extra sent
                        // on confirm can be null.
                        type_kind = "1";
                        break;
                    case R.id.maleGroupID:
                        type_kind = "2";
                        break;
                }
            }
        });
        id_to_ok = (TextView) findViewById(R.id.id_to_ok);
        id_to_yue = (TextView) findViewById(R.id.id_to_yue);
        id_to_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(JaoFeiFirstActivity.this, JaoFeiSecondActivity.class);
                intent.putExtra("type_name", type_kind);
                // Code 100 is the value onActivityResult checks to recognise this reply.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. A reply with any other code, such as the cancel code a back press
        // gives, keeps this screen open for another choice.
        if (requestCode == 100 && resultCode == 10) {
            setResult(10);
            finish();
        }
    }
}
