/*
 * Shows a static screen: onCreate sets its layout and title through setTitleWithBack, and nothing
 * is fetched or bound.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;

import com.welratec.R;
import com.welratec.base.BaseActivity;

public class InfoPersonLianXiActivity extends BaseActivity {
    //用户个人联系信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_info_person_lian_xi);
        setTitleWithBack("个人联系信息");
    }
}
