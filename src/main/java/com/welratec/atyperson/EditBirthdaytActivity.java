/*
 * Presents a bottom-anchored, full-width year/month/day wheel picker for editing a birthday and
 * posts the chosen date to the server. onCreate adds the picker built by getDataPick, which sets
 * up the three wheels, sizes the day wheel for the default month and then preselects the date from
 * the "birthday" extra. A shared scroll listener resizes the day wheel whenever any wheel stops.
 * Confirming formats the selection into the birthday field, which uploadBirthday sends and, on
 * success, returns to the caller as a result extra.
 */
package com.welratec.atyperson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.UploadHead;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.widget.OnWheelScrollListener;
import com.welratec.widget.WheelView;
import com.welratec.widget.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Map;

/**
 * 更改生日
 */
public class EditBirthdaytActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll;
    private View view;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView tv_ensur, tv_cancel;
    private LayoutInflater inflater = null;
    private final int VISIBLE_ITEM_COUNT = 10;// 设置可见选择范围的个数
    private final int START_YEAR = 1950;// 设置开始年份
    /**
     * Formatted date from the last confirm; read by the request parameters and put into the result
     * Intent.
     */
    private String birthday;

    // 默认日期
    private int mYear = 1996;
    private int mMonth = 1;
    private int mDay = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edi_birthdayt);

        // Pins the window to the bottom edge at full screen width so the picker sits at the foot
        // of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_ensur = (TextView) findViewById(R.id.tv_ensure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll.addView(getDataPick());
        tv_cancel.setOnClickListener(this);
        tv_ensur.setOnClickListener(this);
    }

    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.wheel_date_picker, null);
        year = (WheelView) view.findViewById(R.id.year);
        // Year items run from START_YEAR to the current calendar year, so an item's index is the
        // year minus START_YEAR; for example, 1996 is index 46.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, START_YEAR, norYear);
        yearAdapter.setLabel(getString(R.string.year));
        year.setViewAdapter(yearAdapter);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);
        month = (WheelView) view.findViewById(R.id.month);
        // A month's index is the month minus one, and labels are zero-padded, so index 2 shows 03.
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        monthAdapter.setLabel(getString(R.string.month));
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        day = (WheelView) view.findViewById(R.id.day);
        // The day wheel needs an adapter before getBirthDay sets its current item, so it is sized
        // here from the defaults (January 1996, 31 days) before the extra is parsed.
        initDay(mYear, mMonth);
        getBirthDay(getIntent().getStringExtra("birthday"));
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);
        year.setVisibleItems(VISIBLE_ITEM_COUNT);
        month.setVisibleItems(VISIBLE_ITEM_COUNT);
        day.setVisibleItems(VISIBLE_ITEM_COUNT);
        return view;
    }
    /**
     * Reads a 10-character date with the year at characters 0-3, month at 5-6 and day at 8-9, so
     * "1990-07-15" gives 1990, 7 and 15; the separator characters are not checked. Each field
     * replaces its default only when it is in range, and the wheels are then moved to the
     * resulting indices.
     */
    private void getBirthDay(String birthday){
        LogUtils.i("birthday is "+birthday);
        if(TextUtils.isEmpty(birthday) || birthday.length() != 10){
            //数据格式错误
        }else {
            mYear = parseInt(birthday.substring(0,4),mYear) >= START_YEAR ? parseInt(birthday.substring(0,4),mYear) : mYear;
            mMonth = parseInt(birthday.substring(5,7),mMonth) >= 1 && parseInt(birthday.substring(5,7),mMonth) <= 12 ? parseInt(birthday.substring(5,7),mMonth) : mMonth;
            // The day bound uses the month just parsed, so "1990-02-30" fails the check and keeps
            // the default day 1.
            int day = getDay(mYear,mMonth);
            mDay = parseInt(birthday.substring(8,10),mDay) > 0 && parseInt(birthday.substring(8,10),mDay) <= day ? parseInt(birthday.substring(8,10),mDay) : mDay;
            LogUtils.i("year "+birthday.substring(0,4)+" month "+birthday.substring(5,7)+" day "+birthday.substring(8,10));
        }
        LogUtils.i("year "+mYear+" month "+mMonth +" day "+mDay );
        year.setCurrentItem(mYear - START_YEAR);
        month.setCurrentItem(mMonth - 1);
        LogUtils.i("mDay is "+mDay);
        day.setCurrentItem(mDay - 1);
    }
    //判断每个月有多少天（考虑闰年）
    private int getDay(int year, int monthOfYear) {
    	// Treats any year divisible by 4 as a leap year, so 1996 gives February 29 days and 1997
    	// gives 28.
    	int day = 30;
    	boolean flag = false;
    	switch (year % 4) {
    	case 0:
    		flag = true;
    		break;
    	default:
    		flag = false;
    		break;
    	}
    	switch (monthOfYear) {
    	case 1:
    	case 3:
    	case 5:
    	case 7:
    	case 8:
    	case 10:
    	case 12:
    		day = 31;
    		break;
    	case 2:
    		day = flag ? 29 : 28;
    		break;
    	// April, June, September and November reach this branch and get 30 days.
    	default:
    		day = 30;
    		break;
    	}
    	return day;
    }
    
	/**
	 * 初始化 天
	 */
	private void initDay(int year, int month) {
		// Replaces the day adapter with one running from 1 to the length of the given month, with
		// zero-padded labels.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
				this, 1, getDay(year, month), "%02d");
		numericWheelAdapter.setLabel(getString(R.string.day));
		day.setViewAdapter(numericWheelAdapter);
	}
    /**
     * Shared by all three wheels: when any scroll ends, the day wheel is rebuilt for the selected
     * year and month, so choosing February limits the days to 28 or 29.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            initDay(year.getCurrentItem() + START_YEAR, month.getCurrentItem() + 1);
        }
    };
    private void uploadBirthday() {
        // Posts the confirmed date; success closes the activity with the date as the result, while
        // a non-success code or an unparsable body only shows a toast and leaves the picker open.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                // The progress dialog shown before queuing is dismissed on both the response and
                // the error path.
                dismissProgressDialog();

                try {

                    UploadHead bean = new Gson().fromJson(response, UploadHead.class);

                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.set_success));
                        Intent data = new Intent();
                        data.putExtra("birthday", birthday);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.setting_failed));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(EditBirthdaytActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                dismissProgressDialog();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Adds the service name and the date to the base parameters; the token is computed
                // from the map after those entries are in place, so any new parameter must be put
                // before it.
                Map<String, String> map = super.getParams();

                map.put("service", "UserCenter.EditUserinfo");
                map.put("birthday", birthday);

                map.put("token", UtilFunction.getInstance().calParamsMD5(map));

                return map;
            }
        };

        showProgressDialog(null);

        VolleyUtil.getQueue(this).add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
            break;
            case R.id.tv_ensure:
                //选择时间
                int n_year = year.getCurrentItem() + START_YEAR;
                int n_month = month.getCurrentItem() + 1;
                initDay(n_year, n_month);
                //字符串处理
                birthday = (year.getCurrentItem() + START_YEAR) + "/" + ((month.getCurrentItem() + 1) < 10 ? ("0" + (month.getCurrentItem() + 1)) : (month
                        .getCurrentItem() + 1)) + "/"
                        + ((day.getCurrentItem() + 1) < 10 ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1));
                uploadBirthday();

                break;
            default:
                break;
        }
    }
}
