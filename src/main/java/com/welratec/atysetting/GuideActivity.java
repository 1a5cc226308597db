/*
 * Shows a three-page swipeable introduction, each page an image on its own background colour, and
 * then opens the main screen. initViews builds the pages, hands them to the adapter and binds the
 * pager to a circle indicator. A page listener swaps the indicator for the start button on the
 * last page. Both tapping start and destroying the activity write false under the "firstOpen3.9"
 * preference key, so leaving the guide by either route marks it as seen.
 */
package com.welratec.atysetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.adapters.ViewPagerAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.library.viewpagerindicator.CirclePageIndicator;
import com.welratec.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private CirclePageIndicator indicator;
	private TextView startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_guide);
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		startButton = (TextView) findViewById(R.id.iv_guide_start);
		indicator = (CirclePageIndicator) findViewById(R.id.cpi_guide);
		adapter = new ViewPagerAdapter();

		startButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				// The flag is written before starting MainActivity, so it is recorded even before
				// onDestroy writes it again.
				SharedPreferenceUtil.setSharedBooleanData(GuideActivity.this, "firstOpen3.9", false);
				startActivity(intent);
				finish();

			}
		});

		// Final because the page listener reads its size to find the last page; adding or removing
		// pages here moves the index that reveals the start button.
		final List<View> viewList = new ArrayList<View>();

		viewList.add(createImageView(R.drawable.guide1, getResources().getColor(R.color.guide_activity1_bg)));
		viewList.add(createImageView(R.drawable.guide2, getResources().getColor(R.color.guide_activity2_bg)));
		viewList.add(createImageView(R.drawable.guide3, getResources().getColor(R.color.guide_activity3_bg)));

		adapter.setViewList(viewList);

		viewPager.setAdapter(adapter);
		// The pager must already have its adapter when it is bound, so the indicator can count the
		// three pages.
		indicator.setViewPager(viewPager);
		indicator.notifyDataSetChanged();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// With three pages, position 2 hides the indicator and shows the start button, and
				// positions 0 and 1 do the reverse. Nothing runs until a page is selected, so the
				// starting visibility comes from the layout.
				if (position == viewList.size() - 1) {
					indicator.setVisibility(View.INVISIBLE);
					startButton.setVisibility(View.VISIBLE);
				} else {
					startButton.setVisibility(View.INVISIBLE);
					indicator.setVisibility(View.VISIBLE);
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

		});

	}

	@Override
	protected void onDestroy() {
		// 标记新手引导已看过
		SharedPreferenceUtil.setSharedBooleanData(this, "firstOpen3.9", false);
		super.onDestroy();
	}

	/**
	 * Builds one full-page view: MATCH_PARENT both ways, FIT_CENTER to keep the image's aspect
	 * ratio, and the colour filling any space the image leaves.
	 */
	private ImageView createImageView(int resId, int color) {
		ImageView image = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(color);
		params.gravity = Gravity.CENTER;
		image.setLayoutParams(params);
		image.setImageResource(resId);
		return image;
	}

}
