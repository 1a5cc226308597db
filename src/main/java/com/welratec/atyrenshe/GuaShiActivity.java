/*
 * Shows the screen for reporting a lost social security card; it only sets the layout and a titled
 * back bar, with no logic of its own.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;

import com.welratec.R;
import com.welratec.base.BaseActivity;

/**
 * 挂失社保卡界面。
 */
public class GuaShiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_gua_shi);
        setTitleWithBack("挂失社保卡");
    }
}
