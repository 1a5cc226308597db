/*
 * Shows the activity_welratec_zhongduan layout and sets up nothing else.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;

import com.welratec.R;
import com.welratec.base.BaseActivity;

public class ZhongduanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_zhongduan);
    }
}
