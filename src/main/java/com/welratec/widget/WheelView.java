/*
 * Draws a column of numeric items from a NumericWheelAdapter, with the current item in a middle
 * band marked by two lines, and turns vertical drags into changes of the current item. The view is
 * visibleItems item heights tall, where one item height is one and a half times a sample item's
 * measured height. During a drag, offset follows the finger; each time it passes half an item, it
 * moves back by one item height and the current item steps by one through setCurrentItem.
 * setCurrentItem wraps or refuses at the ends and tells the changing listeners. Scroll listeners
 * hear when a drag starts and ends.
 */
package com.welratec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welratec.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items with the current one in the middle. Dragging turns it one item per
 * item height; a cyclic wheel wraps from its last item to its first and back.
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	/**
	 * Index into the adapter's items; setViewAdapter pulls it back into range when a shorter
	 * adapter arrives.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float lastY;
	/**
	 * Pixels the items are drawn shifted down from their rest position; a drag keeps it within
	 * half an item height.
	 */
	private float offset;
	/**
	 * True from the first move of a drag until its up or cancel, so each drag reports its start
	 * and finish once.
	 */
	private boolean scrolling;
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// For example, current item 30 with a new adapter of 12 items becomes 11.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Makes the item at index current; out of range it wraps on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// For example, index -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11, and index 12
			// gives 0.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes; an index equal to the current one does nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returning 1 keeps the measured height and the drag thresholds from being zero.
			return 1;
		}
		TextView sample = adapter.getItem(0);
		sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A 40 px sample gives 60 px: the item's text plus half its height as spacing.
		return Math.max(1, sample.getMeasuredHeight() + sample.getMeasuredHeight() / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = itemHeight();
		// Top of the middle band; for example, a 300 px view with 60 px items gives 120.
		float middleTop = (getHeight() - itemHeight) / 2f;
		// One extra item is drawn beyond each end, so an item entering during a drag is already
		// visible; with 5 visible items, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// getItem builds a new TextView on each call, so the alpha set below affects only this
			// draw.
			TextView item = adapter.getItem(index);
			if (i != 0) {
				item.setAlpha(0.5f);
			}
			// The item views have no parent, so they are measured and laid out here before
			// drawing.
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, middleTop + i * itemHeight + offset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
		canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Keeps a scrolling parent from taking the drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				offset += event.getY() - lastY;
				lastY = event.getY();
				int itemHeight = itemHeight();
				// Dragging down past half an item brings in the previous item: with 60 px items,
				// an offset of 35 becomes -25 and the current item goes back by one.
				while (offset > itemHeight / 2f) {
					offset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (offset < -itemHeight / 2f) {
					offset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, the rows snap back to their rest position with no animation.
				offset = 0;
				invalidate();
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
