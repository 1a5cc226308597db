/*
 * Lets the user set a payment period. Tapping dateDisplay opens a two-picker start and end dialog
 * and writes both chosen dates into that view. Tapping id_to_teren switches its background between
 * two drawables and flips continuous_chosen. The mYear, mMonth and mDay fields start at today's
 * date and feed the single-date dialog built in onCreateDialog, whose listener stores the pick and
 * shows it through display().
 */
package com.welratec.aytjao;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.bean.AllPBean;
import com.welratec.view.DoubleDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Describe:缴费时间
 */
public class JaoFeiFourthActivity extends BaseActivity {
    TextView dateDisplay;
    Button btn;

    int mYear;
    /**
     * Month is zero-based, because Calendar and DatePicker both count January as 0.
     */
    int mMonth;
    int mDay;
    private List<AllPBean> apbeanList = new ArrayList<>();

    private TextView id_to_ziji, id_to_teren;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    final int DATE_DIALOG = 1;

    /**
     * The Activity calls this once per id and keeps the dialog it returns, so the dialog's start
     * date comes from the fields as they were when it was first created.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this,
                        mdateListener, mYear, mMonth, mDay);
        }
        // Unknown ids get no dialog.
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jao_fei_fourth);
        initView();
    }

    private void initView() {
        setTitleWithBack("缴费时间");
        id_to_teren = (TextView) findViewById(R.id.id_to_teren);
        dateDisplay = (TextView) findViewById(R.id.dateDisplay);
        dateDisplay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG);
            }
        });
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        id_to_teren.setOnClickListener(new View.OnClickListener() {
            // setBackground exists from API 16, the level this annotation names.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Each tap switches between two backgrounds; continuous_chosen records which one shows.
                if (continuous_chosen) {
                    //采用setBackground的方式设置背景
                    id_to_teren.setBackground(getResources().getDrawable(R.drawable.shape_bg_white_graylec));
                    continuous_chosen = false;
                } else {
                    //采用setBackground的方式设置背景
                    id_to_teren.setBackground(getResources().getDrawable(R.drawable.shape_bg_nored_line_no));
                    continuous_chosen = true;
                }
            }
        });
        // Replaces the listener set above, so a tap opens this range picker instead of the
        // single-date dialog.
        dateDisplay.setOnClickListener(new View.OnClickListener() {
            // Read when the listener is built in initView, so the picker opens at that day, not at
            // the day of the tap.
            Calendar c = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new DoubleDatePickerDialog(JaoFeiFourthActivity.this,
                        3, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // Months get +1 because the pickers count from 0, so a month index of 0
                        // prints as 1. %d adds no zero padding.
                        String textString = String.format("开始时间：%d-%d-%d\n结束时间：%d-%d-%d\n",
                                startYear, startMonthOfYear + 1, startDayOfMonth, endYear, endMonthOfYear + 1, endDayOfMonth);
                        dateDisplay.setText(textString);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false).show();
            }
        });
        // Twelve entries with indexes 0 to 11, each built with false.
        for (int i = 0; i < 12; i++) {
            apbeanList.add(new AllPBean(i, false));
        }
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stored so display() can read it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }

    };

    public void display() {
        // Shows only the year and a trailing space. Month and day are kept in the fields but not
        // printed.
        dateDisplay.setText(new StringBuffer().append(mYear).append(" "));
    }

    private boolean tag_one = false;
    /**
     * Starts false, so the first tap applies shape_bg_nored_line_no and sets it true.
     */
    private boolean continuous_chosen = false;
}
