/*
 * Shows the activity_jao_fei_detail layout on create; it wires no views and loads no data.
 */
package com.welratec.aytjao;

import android.os.Bundle;

import com.welratec.R;
import com.welratec.base.BaseActivity;

public class JaoFeiDetailActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_detail);
    }
}
