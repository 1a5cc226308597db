/*
 * Shows one payment record passed in through the launching Intent as up to ten labelled rows,
 * hiding each row whose value is empty. onCreate installs the layout and title, then initView
 * reads the Serializable extra "bean", looks up a value TextView, a LinearLayout container and a
 * separator View per row, and fills the rows. A null or empty string sets a row's container and
 * separator to GONE; a non-empty one sets the text and makes both VISIBLE. Only the row-filling
 * runs inside a try block, so an exception there is printed and the rows not yet reached keep
 * their layout defaults.
 */
package com.welratec.atyrenshe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.renshebean.InfoMedicalPersonalBean;

/**
 * 缴费信息查询详情
 */
public class InfoPaymentActivity extends BaseActivity {

    /**
     * Record to display, read once from the Intent extra "bean"; the sender must have stored
     * exactly this DataBean type under that key.
     */
    private InfoMedicalPersonalBean.DataBeanX.DataBean bean;
    /**
     * Value text for each row; the suffixes follow the layout ids, not the getter that fills them,
     * e.g. the _code row shows getCmp_id().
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
        // initView's findViewById calls find these views only once this layout is installed, so
        // initView has to come after this line.
        setContentView(R.layout.activity_welratec_info_payment);
        setTitleWithBack("缴费信息查询");
        initView();
    }

    private void initView() {
        // The cast runs before the try block, so an extra of another Serializable type throws
        // ClassCastException out of initView instead of being caught below.
        bean = (InfoMedicalPersonalBean.DataBeanX.DataBean) getIntent().getSerializableExtra("bean");
        // Each row needs three lookups; the casts assume the layout declares these ids with these
        // widget types.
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
        // The try covers only the row filling. If bean is null, the first getter throws
        // NullPointerException, which is caught, and all ten rows keep their layout defaults.
        try {
            // TextUtils.isEmpty is true for both null and "", so a missing id and an empty one
            // both hide the _code row and its separator.
            if (TextUtils.isEmpty(bean.getCmp_id())) {
                view_olbod_head_code.setVisibility(View.GONE);
                ll_olbod_head_code.setVisibility(View.GONE);
            } else {
                // Text is set only on the visible branch, so a hidden row keeps whatever text the
                // layout gave it.
                tv_olbod_head_code.setText(bean.getCmp_id());
                view_olbod_head_code.setVisibility(View.VISIBLE);
                ll_olbod_head_code.setVisibility(View.VISIBLE);
            }

            // _mingcheng shows getCmp_name() and _jibie shows getEnd_date(); both follow the same
            // hide-or-fill rule as the _code row.
            if (TextUtils.isEmpty(bean.getCmp_name())) {
                ll_olbod_head_mingcheng.setVisibility(View.GONE);
                view_olbod_head_mingcheng.setVisibility(View.GONE);
            } else {
                tv_olbod_head_mingcheng.setText(bean.getCmp_name());
                ll_olbod_head_mingcheng.setVisibility(View.VISIBLE);
                view_olbod_head_mingcheng.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(bean.getEnd_date())) {
                ll_olbod_head_jibie.setVisibility(View.GONE);
                view_olbod_head_jibie.setVisibility(View.GONE);
            } else {
                tv_olbod_head_jibie.setText(bean.getEnd_date());
                ll_olbod_head_jibie.setVisibility(View.VISIBLE);
                view_olbod_head_jibie.setVisibility(View.VISIBLE);
            }

            // _kind shows getFk_date() and _name shows getFk_num(); each block touches only its
            // own three views, so the order of blocks only matters when an exception stops the
            // sequence.
            if (TextUtils.isEmpty(bean.getFk_date())) {
                ll_olbod_head_kind.setVisibility(View.GONE);
                view_olbod_head_kind.setVisibility(View.GONE);
            } else {
                tv_olbod_head_kind.setText(bean.getFk_date());
                ll_olbod_head_kind.setVisibility(View.VISIBLE);
                view_olbod_head_kind.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getFk_num())) {
                ll_olbod_head_name.setVisibility(View.GONE);
                view_olbod_head_name.setVisibility(View.GONE);
            } else {
                tv_olbod_head_name.setText(bean.getFk_num());
                ll_olbod_head_name.setVisibility(View.VISIBLE);
                view_olbod_head_name.setVisibility(View.VISIBLE);
            }
            // _tel shows getArrival_date() and _address shows getMed_type().
            if (TextUtils.isEmpty(bean.getArrival_date())) {
                ll_olbod_head_tel.setVisibility(View.GONE);
                view_olbod_head_tel.setVisibility(View.GONE);
            } else {
                tv_olbod_head_tel.setText(bean.getArrival_date());
                ll_olbod_head_tel.setVisibility(View.VISIBLE);
                view_olbod_head_tel.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getMed_type())) {
                ll_olbod_head_address.setVisibility(View.GONE);
                view_olbod_head_address.setVisibility(View.GONE);
            } else {
                tv_olbod_head_address.setText(bean.getMed_type());
                ll_olbod_head_address.setVisibility(View.VISIBLE);
                view_olbod_head_address.setVisibility(View.VISIBLE);
            }
            // _zifei shows getPay_type() and _personid shows getPay_amount(); the amount is
            // displayed as the raw string, with no number formatting.
            if (TextUtils.isEmpty(bean.getPay_type())) {
                ll_olbod_head_zifei.setVisibility(View.GONE);
                view_olbod_head_zifei.setVisibility(View.GONE);
            } else {
                tv_olbod_head_zifei.setText(bean.getPay_type());
                ll_olbod_head_zifei.setVisibility(View.VISIBLE);
                view_olbod_head_zifei.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getPay_amount())) {
                ll_olbod_head_personid.setVisibility(View.GONE);
                view_olbod_head_personid.setVisibility(View.GONE);
            } else {
                tv_olbod_head_personid.setText(bean.getPay_amount());
                ll_olbod_head_personid.setVisibility(View.VISIBLE);
                view_olbod_head_personid.setVisibility(View.VISIBLE);
            }
            // Last row: _yiliaojigou shows getAddtime() as returned, without date parsing.
            if (TextUtils.isEmpty(bean.getAddtime())) {
                ll_olbod_head_yiliaojigou.setVisibility(View.GONE);
                view_olbod_head_yiliaojigou.setVisibility(View.GONE);
            } else {
                tv_olbod_head_yiliaojigou.setText(bean.getAddtime());
                ll_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
                view_olbod_head_yiliaojigou.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // The exception is only logged. Rows filled before the failure stay filled, later rows
            // stay as the layout defines them, and the user sees no message.
            e.printStackTrace();
        }
    }
}
