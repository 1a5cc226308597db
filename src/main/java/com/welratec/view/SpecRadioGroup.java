/*
 * Lays out a list of strings as wrapping rows of styled CheckBoxes that behave as a single-choice
 * group. The constructor reads styling attributes and the display width. setData discards old
 * children and rebuilds rows, measuring each box and starting a new horizontal LinearLayout when
 * the running width would overflow. A click reads the box's tag as its index, makes that box the
 * only checked one via notifySelection, then reports the index to the listener; selectedPosition
 * is shared by the click handler, the build pass and notifySelection.
 */
package com.welratec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welratec.R;
import com.welratec.util.UtilFunction;

import java.util.ArrayList;
import java.util.List;

public class SpecRadioGroup extends LinearLayout {
    /**
     * Receives the group itself rather than the clicked box, plus the index and that box's checked
     * state as read after notifySelection has run.
     */
    public interface OnSpecSelectListener {
        void onSpecSelect(View v, int position, boolean isSelected);
    }

    private List<CheckBox> radios;

    private List<String> data;

    private int textColor;

    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private int textSize;
    private int backgroundDrawable;

    /**
     * Index of the checked box; a negative value from specSelected leaves every box unchecked on
     * the first build.
     */
    private int selectedPosition = 0;

    /**
     * Full display width in pixels, read once; rows wrap against it, not against this view's
     * measured width.
     */
    private int mScreenDesWith;

    private OnSpecSelectListener onSpecSelectListener;

    private Context context;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox specRadio = (CheckBox) v;
            // The tag is the data index set during drawChildRadios, so it matches the box's slot
            // in radios.
            selectedPosition = (int) v.getTag();
            notifySelection(specRadio, selectedPosition);
            if (onSpecSelectListener != null) {
                onSpecSelectListener.onSpecSelect(SpecRadioGroup.this, selectedPosition, specRadio.isChecked());
            }
        }
    };

    public SpecRadioGroup(Context context) {
        this(context, null);
    }

    public SpecRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecRadioGroup);
        textColor = typedArray.getColor(R.styleable.SpecRadioGroup_specTextColor, 0xff858688);
        marginLeft = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specMarginLeft, 0);
        marginRight = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specMarginRight, 0);
        marginTop = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specMarginTop, 0);
        marginBottom = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specMarginBottom, 0);
        paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specPaddingLeft, 0);
        paddingRight = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specPaddingRight, 0);
        paddingTop = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specPaddingTop, 0);
        paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specPaddingBottom, 0);
        textSize = typedArray.getDimensionPixelOffset(R.styleable.SpecRadioGroup_specTextSize, UtilFunction.getInstance().dip2px(context, 14.0F));
        backgroundDrawable = typedArray.getResourceId(R.styleable.SpecRadioGroup_specBackground, R.drawable.bg_spec_checkbox);
        // Used only while building, to pre-check the matching box.
        selectedPosition = typedArray.getInteger(R.styleable.SpecRadioGroup_specSelected, 0);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenDesWith = dm.widthPixels;

        radios = new ArrayList<CheckBox>();
    }

    public List<String> getData() {
        return data;
    }

    /**
     * Call only once this view has LinearLayout layout params, because calLayoutWidth casts
     * getLayoutParams() and reads its margins.
     */
    public void setData(List<String> data) {
        this.data = data;
        removeAllViews();
        // Clearing both keeps radios indexes equal to tags and data indexes.
        radios.clear();
        initView();
    }


    /**
     * Example: a 1080 display with padding 20+20 and margins 30+30 leaves 980 for the rows.
     */
    private int calLayoutWidth(int mScreenDesWith) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        return mScreenDesWith - getPaddingLeft() - getPaddingRight() - params.leftMargin - params.rightMargin;
    }

    /**
     * UNSPECIFIED specs give the box its natural width before it is attached, which
     * calChildSpaceWidth reads.
     */
    private void measureView(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    private void initView() {
        int width = calLayoutWidth(mScreenDesWith);
        Log.i("WJD", "initView");
        drawChildRadios(width);
    }

    /**
     * Rows get only vertical margins; horizontal margins are put on each box instead.
     */
    private LinearLayout addRow() {
        LinearLayout l = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = marginBottom;
        params.topMargin = marginTop;
        l.setLayoutParams(params);
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    /**
     * The view argument is unused by notifySelection, and no listener is called here.
     */
    public void setDefaultSelection(int position) {
        notifySelection(null, position);
    }

    private CheckBox getChildView() {
        CheckBox c = new CheckBox(context);
        c.setBackgroundResource(backgroundDrawable);
        c.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        c.setGravity(Gravity.CENTER);
        c.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        c.setMaxLines(1);
        c.setEllipsize(TextUtils.TruncateAt.END);
        c.setTextColor(textColor);
        c.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return c;
    }


    /**
     * An empty first row is always added, so empty data still leaves one row child.
     */
    private void drawChildRadios(int width) {
        int curRowWidth = 0;
        LinearLayout curRowLayout;
        curRowLayout = addRow();
        addView(curRowLayout);
        for (int i = 0; i < data.size(); i++) {
            CheckBox radioButton = getChildView();
            radioButton.setEllipsize(TextUtils.TruncateAt.END);
            if (selectedPosition >= 0 && selectedPosition == i) {
                radioButton.setChecked(true);
            }
            radioButton.setText(data.get(i));
            radioButton.setTag(i);
            radioButton.setOnClickListener(onClickListener);

            measureView(radioButton);
            radios.add(radioButton);

            LayoutParams params;
            int viewSpaceWidth = calChildSpaceWidth(radioButton);
            //如果显示不下的处理
            if (viewSpaceWidth >= width) {
                params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = marginLeft;
                params.rightMargin = marginRight;
                if (curRowWidth > 0) {
                    curRowLayout = addRow();
                    addView(curRowLayout);
                }
                // Any following box then pushes the total past the limit and moves to a new row.
                curRowWidth = viewSpaceWidth;
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = marginLeft;
                params.rightMargin = marginRight;
                // Example with width 980 and view_max_margin 100: boxes taking 300 each sum to
                // 300, 600, then 900 > 880, so the third starts a new row with running width 300.
                curRowWidth = curRowWidth + viewSpaceWidth;
                if (curRowWidth > width - context.getResources().getDimension(R.dimen.view_max_margin)) {
                    curRowLayout = addRow();
                    curRowWidth = viewSpaceWidth;
                    addView(curRowLayout);
                }

            }

            radioButton.setLayoutParams(params);
            curRowLayout.addView(radioButton);
            Log.i("WJD", "addView");
        }
    }

    /**
     * Space a box takes in a row: measured width plus its horizontal margins.
     */
    private int calChildSpaceWidth(View view) {
        return view.getMeasuredWidth() + marginLeft + marginRight;
    }

    /**
     * setData must be called first, since getData().size() is read. The position is stored as the
     * selection and its box alone is checked. Out-of-range positions fall back to 0.
     */
    public void notifySelection(View v, int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition >= getData().size()) {
            selectedPosition = 0;
        }
        this.selectedPosition = selectedPosition;

        // Every box is set explicitly, so when radios is non-empty and the index is in range,
        // exactly one box ends up checked.
        for (int i = 0; i < radios.size(); i++) {
            CheckBox radio = radios.get(i);
            if (i != selectedPosition) {
                radio.setChecked(false);
            } else {
                radio.setChecked(true);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnSpecSelectListener(OnSpecSelectListener onSpecSelectListener) {
        this.onSpecSelectListener = onSpecSelectListener;
    }

    /**
     * The list is only null if setRadios was given null.
     */
    public List<CheckBox> getRadios() {
        if (radios == null) {
            radios = new ArrayList<>();
        }
        return radios;
    }

    /**
     * notifySelection and the next setData work on this list; boxes already in the layout are not
     * changed.
     */
    public void setRadios(List<CheckBox> radios) {
        this.radios = radios;
    }


}
