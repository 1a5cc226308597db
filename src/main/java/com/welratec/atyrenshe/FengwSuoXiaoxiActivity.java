/*
 * Shows one blockade record in detail, using the record passed under the intent extra bean, which
 * FengSuoListActivity's adapter supplies. Each of six fields fills a row made of a TextView, its
 * enclosing LinearLayout and a divider View. A row and its divider are hidden when the field is
 * empty and shown with the text otherwise. All of this happens once, in initView, which onCreate
 * calls after setting the layout.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.renshebean.WelratecFengSuoBean;

/**
 * 封锁信息详情
 */
public class FengwSuoXiaoxiActivity extends BaseActivity {
    private TextView tv_olbod_head_code;
    private LinearLayout ll_olbod_head_code;
    private View view_olbod_head_code;

    private TextView tv_olbod_head_mingcheng;
    private LinearLayout ll_olbod_head_mingcheng;
    private View view_olbod_head_mingcheng;

    private TextView tv_olbod_head_jibie;
    private LinearLayout ll_olbod_head_jibie;
    private View view_olbod_head_jibie;

    private TextView tv_olbod_head_kind;
    private LinearLayout ll_olbod_head_kind;
    private View view_olbod_head_kind;

    private TextView tv_olbod_head_name;
    private LinearLayout ll_olbod_head_name;
    private View view_olbod_head_name;

    private TextView tv_olbod_head_tel;
    private LinearLayout ll_olbod_head_tel;
    private View view_olbod_head_tel;

    /**
     * The record passed in by the launching list. It must be non-null, because every field check
     * below dereferences it.
     */
    private WelratecFengSuoBean.DataBeanX.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welratec_fengw_suo_xiaoxi);
        initView();
    }

    private void initView() {
        setTitleWithBack("封锁信息详情");
        // This is null if the intent carries no bean extra, and then the first field check throws.
        bean = (WelratecFengSuoBean.DataBeanX.DataBean) getIntent().getSerializableExtra("bean");
        tv_olbod_head_code = (TextView) findViewById(R.id.tv_olbod_head_code);
        ll_olbod_head_code = (LinearLayout) findViewById(R.id.ll_olbod_head_code);
        view_olbod_head_code = findViewById(R.id.view_olbod_head_code);

        tv_olbod_head_mingcheng = (TextView) findViewById(R.id.tv_olbod_head_mingcheng);
        ll_olbod_head_mingcheng = (LinearLayout) findViewById(R.id.ll_olbod_head_mingcheng);
        view_olbod_head_mingcheng = findViewById(R.id.view_olbod_head_mingcheng);

        tv_olbod_head_jibie = (TextView) findViewById(R.id.tv_olbod_head_jibie);
        ll_olbod_head_jibie = (LinearLayout) findViewById(R.id.ll_olbod_head_jibie);
        view_olbod_head_jibie = findViewById(R.id.view_olbod_head_jibie);

        tv_olbod_head_kind = (TextView) findViewById(R.id.tv_olbod_head_kind);
        ll_olbod_head_kind = (LinearLayout) findViewById(R.id.ll_olbod_head_kind);
        view_olbod_head_kind = findViewById(R.id.view_olbod_head_kind);

        tv_olbod_head_name = (TextView) findViewById(R.id.tv_olbod_head_name);
        ll_olbod_head_name = (LinearLayout) findViewById(R.id.ll_olbod_head_name);
        view_olbod_head_name = findViewById(R.id.view_olbod_head_name);

        tv_olbod_head_tel = (TextView) findViewById(R.id.tv_olbod_head_tel);
        ll_olbod_head_tel = (LinearLayout) findViewById(R.id.ll_olbod_head_tel);
        view_olbod_head_tel = findViewById(R.id.view_olbod_head_tel);

        // TextUtils.isEmpty treats null and the empty string alike, so a missing field hides its
        // row and divider. The code row shows the blockade description.
        if (TextUtils.isEmpty(bean.getBlockade_desc())) {//数值为空
            view_olbod_head_code.setVisibility(View.GONE);
            ll_olbod_head_code.setVisibility(View.GONE);
        } else {
            tv_olbod_head_code.setText(bean.getBlockade_desc());
            view_olbod_head_code.setVisibility(View.VISIBLE);
            ll_olbod_head_code.setVisibility(View.VISIBLE);
        }
        // The row named mingcheng shows the blockade type. Layout ids and field names do not
        // match, so this pairing is the mapping to keep when editing.
        if (TextUtils.isEmpty(bean.getBlockade_type())) {//数值为空
            ll_olbod_head_mingcheng.setVisibility(View.GONE);
            view_olbod_head_mingcheng.setVisibility(View.GONE);
        } else {
            tv_olbod_head_mingcheng.setText(bean.getBlockade_type());
            ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
            view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
        }

        // The start time goes to the jibie row.
        if (TextUtils.isEmpty(bean.getStart_time())) {//数值为空
            ll_olbod_head_jibie.setVisibility(View.GONE);
            view_olbod_head_jibie.setVisibility(View.GONE);
        } else {
            tv_olbod_head_jibie.setText(bean.getStart_time());
            ll_olbod_head_jibie.setVisibility(View.VISIBLE);
            view_olbod_head_jibie.setVisibility(View.VISIBLE);
        }

        // The end time goes to the kind row.
        if (TextUtils.isEmpty(bean.getEnd_time())) {//数值为空
            ll_olbod_head_kind.setVisibility(View.GONE);
            view_olbod_head_kind.setVisibility(View.GONE);
        } else {
            tv_olbod_head_kind.setText(bean.getEnd_time());
            ll_olbod_head_kind.setVisibility(View.VISIBLE);
            view_olbod_head_kind.setVisibility(View.VISIBLE);
        }

        // The symbolic field goes to the name row.
        if (TextUtils.isEmpty(bean.getSymbolic())) {//数值为空
            ll_olbod_head_name.setVisibility(View.GONE);
            view_olbod_head_name.setVisibility(View.GONE);
        } else {
            tv_olbod_head_name.setText(bean.getSymbolic());
            ll_olbod_head_name.setVisibility(View.VISIBLE);
            view_olbod_head_name.setVisibility(View.VISIBLE);
        }

        // The openade description goes to the tel row. Each else branch sets VISIBLE explicitly,
        // so the result does not depend on the visibility set in the XML.
        if (TextUtils.isEmpty(bean.getOpenade_desc())) {//数值为空
            ll_olbod_head_tel.setVisibility(View.GONE);
            view_olbod_head_tel.setVisibility(View.GONE);
        } else {
            tv_olbod_head_tel.setText(bean.getOpenade_desc());
            ll_olbod_head_tel.setVisibility(View.VISIBLE);
            view_olbod_head_tel.setVisibility(View.VISIBLE);
        }
    }
}
