/*
 * Draws one dot per page of the attached ViewPager and fills the dot of currentPage. setViewPager
 * registers this view as the pager's page-change listener, after removing it from any earlier
 * pager. onPageSelected updates currentPage and redraws, and each page event is passed on to the
 * listener given to setOnPageChangeListener. Dots sit four radii apart and are centered in the
 * view.
 */
package com.welratec.library.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp converted to pixels, for example 9 px at density 3.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    private int count() {
        // Without a pager or an adapter there are zero dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii of width, a diameter plus an equal gap: 5 pages at radius 9 px
        // ask for 180 px plus padding. The height is one diameter plus a pixel.
        int width = (int) (count() * 4 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + 1 + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // Starts half the spare width in, plus two radii to reach the first center. With width 300
        // and 5 dots of radius 9: (300 - 180) / 2 + 18 = 78.
        float left = (getWidth() - count * 4 * radius) / 2 + 2 * radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(left + i * 4 * radius, cy, radius, paint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Detaching from the old pager stops its page changes from reaching this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The new pager may have a different page count, so the width is measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // currentPage is set directly too, so the filled dot moves even if no selection event
        // follows.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Call this after the adapter's page count changes, so the row is measured and drawn
        // again.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's selection is stored before the outer listener hears of it.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
