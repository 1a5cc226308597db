/*
 * Stacks a top label, the wrapped view and a bottom label in a vertical LinearLayout, and turns
 * drags at the wrapped list's ends into refreshes. onInterceptTouchEvent records the down point
 * and takes over the gesture once checkPullStart sees a drag past the touch slop toward an end
 * that the Mode allows and that the list has reached. onTouchEvent then shows a pull label, and a
 * release beyond an eighth of the height calls startRefresh. The pulling and refreshing fields,
 * shared by these steps, hold NONE, START or END; onRefreshComplete clears both and hides the
 * labels.
 */
package com.welratec.library.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Wraps a scrolling view: pulling it down past its top, or up past its end, and letting go
 * starts a refresh, which the listener is told of and which lasts until onRefreshComplete().
 * The Mode says which ends may be pulled. While a refresh runs, a text shows at that end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * START means the top of the list and END its bottom.
	 */
	private static final int NONE = 0, START = 1, END = 2;

	private final T refreshableView;
	protected final TextView startLabel;
	protected final TextView endLabel;
	private final int touchSlop;
	/**
	 * By default only the top can be pulled.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private int pulling = NONE;
	private int refreshing = NONE;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		startLabel = newLabel(context);
		endLabel = newLabel(context);
		// The subclass builds its view while this constructor runs, before the subclass's own
		// fields are set. It may already have placed startLabel inside that view, which the check
		// below detects.
		refreshableView = createRefreshableView(context, attrs);
		// A view built from attrs takes this layout's android:id. Clearing it keeps two views from
		// sharing one id.
		refreshableView.setId(NO_ID);
		// Adding startLabel a second time would throw, because a view can have only one parent.
		if (startLabel.getParent() == null) {
			addView(startLabel);
		}
		// A height of 0 with weight 1 makes the wrapped view fill whatever space the two labels
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(endLabel);
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		// These paddings are raw pixels, not dp.
		label.setPadding(0, 20, 0, 20);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Like the ready checks, this casts the wrapped view to AbsListView, so subclasses must create
	 * one.
	 */
	public void setAdapter(ListAdapter adapter) {
		((AbsListView) refreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((AbsListView) refreshableView).setOnItemClickListener(listener);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/**
	 * True from startRefresh until onRefreshComplete.
	 */
	public boolean isRefreshing() {
		return refreshing != NONE;
	}

	/** True while a refresh started from the end (a pull-up) runs. */
	public boolean isFooterShown() {
		return refreshing == END;
	}

	/** Starts a refresh from the top, as a pull-down does. */
	public void setRefreshing() {
		startRefresh(START);
	}

	/**
	 * The owner must call this when loading ends. Until then checkPullStart sees refreshing set
	 * and no new pull can begin.
	 */
	public void onRefreshComplete() {
		refreshing = NONE;
		pulling = NONE;
		startLabel.setVisibility(GONE);
		endLabel.setVisibility(GONE);
	}

	private boolean isReadyForPullStart() {
		AbsListView list = (AbsListView) refreshableView;
		// An empty list counts as being at the top. Otherwise the first item must be visible and
		// not scrolled above the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private boolean isReadyForPullEnd() {
		AbsListView list = (AbsListView) refreshableView;
		int count = list.getChildCount();
		// Mirrors the top check: the last item is visible and its bottom sits no lower than the
		// bottom padding.
		return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	/** Decides from a move whether a pull begins. */
	private boolean checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// A pull's direction is fixed once chosen, and no pull starts while a refresh runs. With a
		// touchSlop of 8, a 10 px downward move on a list at its top in PULL_FROM_START sets
		// START.
		if (pulling == NONE && refreshing == NONE) {
			if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
				pulling = START;
			} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
				pulling = END;
			}
		}
		return pulling != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = NONE;
			// Returning false lets the child take the down event, so taps and normal scrolling
			// still work.
			return false;
		}
		// Intercepting once a pull begins sends the rest of the gesture to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkPullStart(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pulling = NONE;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (checkPullStart(ev)) {
					// The release threshold is an eighth of this view's height; at 800 px the drag
					// must exceed 100 px.
					boolean past = Math.abs(ev.getY() - downY) > getHeight() / 8f;
					TextView label = pulling == START ? startLabel : endLabel;
					label.setText(past ? "松开刷新" : (pulling == START ? "下拉刷新" : "上拉加载更多"));
					label.setVisibility(VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The direction is saved before clearing, because startRefresh needs it.
				int from = pulling;
				pulling = NONE;
				// A cancel never starts a refresh, only a release does.
				if (from != NONE && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(ev.getY() - downY) > getHeight() / 8f) {
					startRefresh(from);
				} else if (refreshing == NONE) {
					onRefreshComplete();
				}
				return true;
		}
		return false;
	}

	private void startRefresh(int from) {
		// Listeners are called synchronously, after the label already shows the loading text.
		refreshing = from;
		TextView label = from == START ? startLabel : endLabel;
		label.setText(from == START ? "正在刷新..." : "正在加载...");
		label.setVisibility(VISIBLE);
		// Only one listener is told; OnRefreshListener wins when both kinds are set.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (from == START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
