/*
 * Tracks one row per gesture. onInterceptTouchEvent records the down point, the row's position and
 * its front view, and startSwipe takes over once a horizontal drag exceeds the touch slop and
 * outweighs the vertical one. onTouchEvent then slides the front view left with translationX,
 * clamped between -openDistance and 0. On release it snaps the view fully open or shut, depending
 * on whether it passed half that distance. A release without a swipe counts as a back-view tap
 * when the row is open and the finger is in the uncovered strip, and as a front-view tap
 * otherwise.
 */
package com.welratec.library.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welratec.R;

/**
 * A ListView whose rows slide left to uncover a view behind them. Each row holds a front view
 * and a back view (their ids are given to the constructor or as the swipeFrontView and
 * swipeBackView attributes). Dragging a row's front view left opens it, leaving offsetLeft
 * pixels of it in sight; a tap on the front or back view is reported to the listener.
 */
public class SwipeListView extends ListView {
    /**
     * The only action value this class passes to onStartOpen.
     */
    public static final int SWIPE_ACTION_REVEAL = 0;

    private int swipeFrontView;
    private int swipeBackView;
    /**
     * Pixels of the front view left visible when a row is open; the default 0 slides it fully
     * away.
     */
    private float offsetLeft;
    private boolean closeAllWhenMoveList;
    private SwipeListViewListener listener;
    private final int touchSlop;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    /**
     * The front view of the row under the down point. It is null when the touch missed a row or
     * the row has no swipeFrontView, and null blocks any swipe.
     */
    private View frontView;
    private boolean swiping;

    public SwipeListView(Context context, int swipeBackView, int swipeFrontView) {
        super(context);
        this.swipeBackView = swipeBackView;
        this.swipeFrontView = swipeFrontView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        swipeFrontView = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        swipeBackView = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
        // The TypedArray is recycled once read, as the framework requires.
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Rows close only when the user starts dragging the list itself, not on a fling or
                // a programmatic scroll.
                if (closeAllWhenMoveList && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    closeOpenedItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
        closeAllWhenMoveList = close;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    /** Slides every open row back. */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only visible children are checked, so a child's adapter position is the first
            // visible position plus i.
            View front = getChildAt(i).findViewById(swipeFrontView);
            if (front != null && front.getTranslationX() != 0) {
                front.setTranslationX(0);
                if (listener != null) {
                    listener.onClosed(getFirstVisiblePosition() + i, true);
                }
            }
        }
    }

    private float openDistance() {
        // Width minus offsetLeft, floored at 0: a 1080 px list with offsetLeft 200 opens by 880
        // px.
        return Math.max(0, getWidth() - offsetLeft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            downPosition = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position; subtracting the first visible position
            // turns it into a child index.
            View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
            frontView = row == null ? null : row.findViewById(swipeFrontView);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // The horizontal motion must exceed both the slop and the vertical motion, so diagonal
        // drags scroll the list. Once swiping is set, it stays set for the rest of the gesture.
        if (!swiping && frontView != null && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            if (listener != null) {
                listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, dx > 0);
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Rightward drags clamp to 0. With openDistance 880, dx -300 gives -300 and dx -1000
            // gives -880.
            float x = Math.max(-openDistance(), Math.min(0, ev.getX() - downX));
            frontView.setTranslationX(x);
            if (listener != null) {
                listener.onMove(downPosition, x);
            }
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && swiping) {
            swiping = false;
            // With openDistance 880, a release at -500 passes 440 and opens to -880, while a
            // release at -300 closes to 0.
            boolean open = -frontView.getTranslationX() > openDistance() / 2;
            frontView.setTranslationX(open ? -openDistance() : 0);
            if (listener != null) {
                if (open) {
                    listener.onOpened(downPosition, false);
                } else {
                    listener.onClosed(downPosition, true);
                }
            }
            return true;
        }
        // Reached on a release without a swipe; a non-null frontView means the down landed on a
        // swipeable row.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && frontView != null && listener != null) {
            boolean open = frontView.getTranslationX() != 0;
            // The uncovered strip is the rightmost openDistance pixels: with width 1080 and
            // openDistance 880, x must exceed 200.
            if (open && ev.getX() > getWidth() - openDistance()) {
                listener.onClickBackView(downPosition);
            } else {
                listener.onClickFrontView(downPosition);
            }
        }
        // The event still goes to ListView, so item clicks and scrolling proceed as usual.
        return super.onTouchEvent(ev);
    }
}
