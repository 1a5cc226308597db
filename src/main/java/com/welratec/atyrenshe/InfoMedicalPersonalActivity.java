/*
 * Shows one record passed in through the launching Intent as a list of up to ten labelled rows,
 * hiding each row whose value is empty. onCreate installs the layout and title, then initView
 * reads the Serializable extra "bean" and looks up three views per row: a TextView for the value,
 * a LinearLayout container and a separator View. Each row follows the same rule: a null or empty
 * string from the bean sets both the container and its separator to GONE, while a non-empty one
 * sets the text and makes both VISIBLE. The view fields are usable only after initView has run.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.renshebean.WelratecInfoMedicalPersonBean;

/**
 * 个人医疗报销详情
 */
public class InfoMedicalPersonalActivity extends BaseActivity {

    /**
     * Record to display, read once from the Intent extra "bean" in initView; initView calls its
     * getters without a null check, so the launching Intent must carry this type under that key.
     */
    private WelratecInfoMedicalPersonBean.DataBeanX.DataBean bean;
    /**
     * Value text for each row; the suffixes follow the layout ids and not the getter that fills
     * them, e.g. the _code row shows getMedical_name().
     */
    private TextView tv_olbod_head_code;
    private TextView tv_olbod_head_mingcheng;
    private TextView tv_olbod_head_jibie;
    private TextView tv_olbod_head_kind;
    private TextView tv_olbod_head_name;
    private TextView tv_olbod_head_tel;
    private TextView tv_olbod_head_address;
    private TextView tv_olbod_head_zifei;
    private TextView tv_olbod_head_personid;
    private TextView tv_olbod_head_yiliaojigou;
    /**
     * Row containers, each switched between GONE and VISIBLE together with the separator of the
     * same suffix.
     */
    private LinearLayout ll_olbod_head_code;
    private LinearLayout ll_olbod_head_mingcheng;
    private LinearLayout ll_olbod_head_jibie;
    private LinearLayout ll_olbod_head_kind;
    private LinearLayout ll_olbod_head_name;
    private LinearLayout ll_olbod_head_tel;
    private LinearLayout ll_olbod_head_address;
    private LinearLayout ll_olbod_head_zifei;
    private LinearLayout ll_olbod_head_personid;
    private LinearLayout ll_olbod_head_yiliaojigou;
    /**
     * Separators, one per row, hidden along with their row so that a hidden row leaves no
     * separator behind.
     */
    private View view_olbod_head_code;
    private View view_olbod_head_mingcheng;
    private View view_olbod_head_jibie;
    private View view_olbod_head_kind;
    private View view_olbod_head_name;
    private View view_olbod_head_tel;
    private View view_olbod_head_address;
    private View view_olbod_head_zifei;
    private View view_olbod_head_personid;
    private View view_olbod_head_yiliaojigou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initView finds these views only after this layout is installed, so
        // initView has to run after this call.
        setContentView(R.layout.activity_welratec_info_medical_personal);
        setTitleWithBack("个人医疗报销信息详情");
        initView();
    }

    private void initView() {
        // The cast requires the stored extra to be exactly this DataBean type; a different
        // Serializable type throws ClassCastException here.
        bean = (WelratecInfoMedicalPersonBean.DataBeanX.DataBean) getIntent().getSerializableExtra("bean");
        // Each row needs three lookups (text, container, separator); the casts assume the layout
        // declares these ids with these widget types.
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
        tv_olbod_head_address = (TextView) findViewById(R.id.tv_olbod_head_address);
        ll_olbod_head_address = (LinearLayout) findViewById(R.id.ll_olbod_head_address);
        view_olbod_head_address = findViewById(R.id.view_olbod_head_address);
        tv_olbod_head_zifei = (TextView) findViewById(R.id.tv_olbod_head_zifei);
        ll_olbod_head_zifei = (LinearLayout) findViewById(R.id.ll_olbod_head_zifei);
        view_olbod_head_zifei = findViewById(R.id.view_olbod_head_zifei);
        tv_olbod_head_personid = (TextView) findViewById(R.id.tv_olbod_head_personid);
        ll_olbod_head_personid = (LinearLayout) findViewById(R.id.ll_olbod_head_personid);
        view_olbod_head_personid = findViewById(R.id.view_olbod_head_personid);
        tv_olbod_head_yiliaojigou = (TextView) findViewById(R.id.tv_olbod_head_yiliaojigou);
        ll_olbod_head_yiliaojigou = (LinearLayout) findViewById(R.id.ll_olbod_head_yiliaojigou);
        view_olbod_head_yiliaojigou = findViewById(R.id.view_olbod_head_yiliaojigou);

        // TextUtils.isEmpty is true for both null and "", so a missing field and an empty one
        // behave alike; e.g. getMedical_name() returning null hides the _code row and its
        // separator.
        if (TextUtils.isEmpty(bean.getMedical_name())) {
            view_olbod_head_code.setVisibility(View.GONE);
            ll_olbod_head_code.setVisibility(View.GONE);
        } else {
            // Text is set only on the visible branch, so a hidden row keeps whatever text the
            // layout gave it.
            tv_olbod_head_code.setText(bean.getMedical_name());
            // VISIBLE is set explicitly rather than relying on the layout default, so the row
            // shows whatever visibility the layout declares.
            view_olbod_head_code.setVisibility(View.VISIBLE);
            ll_olbod_head_code.setVisibility(View.VISIBLE);
        }

        // The remaining blocks repeat the same rule with this pairing: _mingcheng shows
        // getHospital_date_on(), _jibie shows getHospital_date_off(), _kind shows getAll_amount()
        // and _name shows getExp_over().
        if (TextUtils.isEmpty(bean.getHospital_date_on())) {
            ll_olbod_head_mingcheng.setVisibility(View.GONE);
            view_olbod_head_mingcheng.setVisibility(View.GONE);
        } else {
            tv_olbod_head_mingcheng.setText(bean.getHospital_date_on());
            ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
            view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getHospital_date_off())) {
            ll_olbod_head_jibie.setVisibility(View.GONE);
            view_olbod_head_jibie.setVisibility(View.GONE);
        } else {
            tv_olbod_head_jibie.setText(bean.getHospital_date_off());
            ll_olbod_head_jibie.setVisibility(View.VISIBLE);
            view_olbod_head_jibie.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getAll_amount())) {
            ll_olbod_head_kind.setVisibility(View.GONE);
            view_olbod_head_kind.setVisibility(View.GONE);
        } else {
            tv_olbod_head_kind.setText(bean.getAll_amount());
            ll_olbod_head_kind.setVisibility(View.VISIBLE);
            view_olbod_head_kind.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getExp_over())) {
            ll_olbod_head_name.setVisibility(View.GONE);
            view_olbod_head_name.setVisibility(View.GONE);
        } else {
            tv_olbod_head_name.setText(bean.getExp_over());
            ll_olbod_head_name.setVisibility(View.VISIBLE);
            view_olbod_head_name.setVisibility(View.VISIBLE);
        }

        // _tel shows getAccount_amount(), _address shows getUser_amount() and _zifei shows
        // getSettl_date().
        if (TextUtils.isEmpty(bean.getAccount_amount())) {
            ll_olbod_head_tel.setVisibility(View.GONE);
            view_olbod_head_tel.setVisibility(View.GONE);
        } else {
            tv_olbod_head_tel.setText(bean.getAccount_amount());
            ll_olbod_head_tel.setVisibility(View.VISIBLE);
            view_olbod_head_tel.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getUser_amount())) {
            ll_olbod_head_address.setVisibility(View.GONE);
            view_olbod_head_address.setVisibility(View.GONE);
        } else {
            tv_olbod_head_address.setText(bean.getUser_amount());
            ll_olbod_head_address.setVisibility(View.VISIBLE);
            view_olbod_head_address.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getSettl_date())) {
            ll_olbod_head_zifei.setVisibility(View.GONE);
            view_olbod_head_zifei.setVisibility(View.GONE);
        } else {
            tv_olbod_head_zifei.setText(bean.getSettl_date());
            ll_olbod_head_zifei.setVisibility(View.VISIBLE);
            view_olbod_head_zifei.setVisibility(View.VISIBLE);
        }

        // _personid shows getMedical_type() and _yiliaojigou shows getDoc_num(); the blocks can
        // run in any order because each one touches only its own three views.
        if (TextUtils.isEmpty(bean.getMedical_type())) {
            ll_olbod_head_personid.setVisibility(View.GONE);
            view_olbod_head_personid.setVisibility(View.GONE);
        } else {
            tv_olbod_head_personid.setText(bean.getMedical_type());
            ll_olbod_head_personid.setVisibility(View.VISIBLE);
            view_olbod_head_personid.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.getDoc_num())) {
            ll_olbod_head_yiliaojigou.setVisibility(View.GONE);
            view_olbod_head_yiliaojigou.setVisibility(View.GONE);
        } else {
            // Values are shown exactly as the getters return them, with no formatting of dates or
            // amounts.
            tv_olbod_head_yiliaojigou.setText(bean.getDoc_num());
            ll_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
            view_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
        }
    }
}
