/*
 * Shows the name, ID number and social number passed by RegisterActivity, and forwards the ID
 * number to RegisterNextNActivity. onActivityResult relays result code 10 back to the caller and
 * closes, so a successful registration unwinds the whole chain.
 */
package com.welratec.atylogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;

public class RegisterNextActivity extends BaseActivity {

    private TextView user_re_name;
    private TextView user_re_sfz;
    private TextView user_re_shebao;
    private Button caoteng_login_button;
    private String name;
    private String number;
    private String card;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_next);
        initView();
    }

    private void initView() {
        setTitleWithBack("注册");
        name=getIntent().getStringExtra("name");
        card=getIntent().getStringExtra("shebao");
        number=getIntent().getStringExtra("id");
        user_re_name = (TextView) findViewById(R.id.user_re_name);
        user_re_sfz = (TextView) findViewById(R.id.user_re_sfz);
        user_re_shebao = (TextView) findViewById(R.id.user_re_shebao);
         caoteng_login_button = (Button) findViewById(R.id.caoteng_login_button);
        // Extras that are null or empty, as when the server sent no profile, leave the layout's
        // own text in place.
        if(!TextUtils.isEmpty(name)) {
            user_re_name.setText(name);
        }
        if(!TextUtils.isEmpty(card)) {
            user_re_shebao.setText(card);
        }
        if(!TextUtils.isEmpty(number)) {
            user_re_sfz.setText(number);
        }
        caoteng_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", number);
                intent.setClass(RegisterNextActivity.this, RegisterNextNActivity.class);
                startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // setResult must come before finish so RegisterActivity receives 10 for its request 100
        // and closes too.
        if (requestCode == 100 && resultCode == 10) {
            setResult(10);
            finish();
        }
    }
}
