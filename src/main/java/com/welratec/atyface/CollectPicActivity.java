/*
 * Relays between its caller and the next step: both choices share one click handler, and only the
 * next step's success code is forwarded up.
 */
package com.welratec.atyface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welratec.R;
import com.welratec.base.BaseActivity;

/**
 * 照片采集：选择为本人（type "1"）或为他人（type "2"）采集，进入 CollectPicNextActivity；
 * 上传成功（result 10）后一并关闭。
 */
public class CollectPicActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_collect_pic);
        setTitleWithBack("照片采集");
        findViewById(R.id.tv_collect_self).setOnClickListener(this);
        findViewById(R.id.tv_collect_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, CollectPicNextActivity.class);
        // Any view other than tv_collect_self maps to "2", so only the two registered views may
        // use this listener.
        intent.putExtra("type", view.getId() == R.id.tv_collect_self ? "1" : "2");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 10) {
            // Forwarding 10 lets the caller close too; any other result leaves this screen open
            // for another choice.
            setResult(10);
            finish();
        }
    }
}
