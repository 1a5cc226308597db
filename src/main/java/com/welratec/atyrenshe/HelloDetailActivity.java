/*
 * Shows the details of one institution record passed in through the launching Intent: onCreate
 * inflates the layout, initView reads the serialized record and copies six of its fields into text
 * views, and only then is the title bar set.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.bean.YiLiaoBean;

/**
 * 功能描述：就医详情页面
 */
public class HelloDetailActivity extends BaseActivity {
    private YiLiaoBean.DataBeanX.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hello_detail);
        initView();
        setTitleWithBack("详情");
    }

    private void initView() {
        // The "bean" extra is the DataBean that HelloListActivity's item click puts in the Intent;
        // if it is absent, bean is null and the first getter call throws inside the try below.
        bean = (YiLiaoBean.DataBeanX.DataBean) getIntent().getSerializableExtra("bean");
        TextView tv_sl_tile = (TextView) findViewById(R.id.tv_sl_tile);
        TextView tv_sl_name = (TextView) findViewById(R.id.tv_sl_name);//name
        TextView tv_sl_code = (TextView) findViewById(R.id.tv_sl_code);
        TextView tv_sl_type = (TextView) findViewById(R.id.tv_sl_type);
        TextView tv_sl_tel = (TextView) findViewById(R.id.tv_sl_tel);
        TextView tv_sl_adress = (TextView) findViewById(R.id.tv_sl_adress);
        try {
            tv_sl_tile.setText(bean.getName());
            tv_sl_code.setText("机构代码:" + bean.getCode());
            tv_sl_type.setText("承办机构:" + bean.getJigou());

            tv_sl_name.setText("联系人:" + bean.getLinkman());
            tv_sl_tel.setText("电话:" + bean.getTel());
            tv_sl_adress.setText("地址:" + bean.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
