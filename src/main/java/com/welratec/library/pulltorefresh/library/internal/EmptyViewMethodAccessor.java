package com.welratec.library.pulltorefresh.library.internal;

import android.view.View;

/**
 * Define an interface to allow the AdapterViews to setEmptyView(View) without
 * being wrapped by a PullToRefreshAdapterViewBase
 * 
 */

public interface EmptyViewMethodAccessor {

    /**
     * Calls the the underlying AdapterView's setEmptyView(View) method.
     * 
     * @param emptyView - empty View to be used by the AdapterView
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * The empty View passed to this method is automatically wrapped inside a
     * PullToRefreshAdapterViewBase, and then passed to the value returned by
     * {@link #setEmptyViewInternal(View)}
     * 
     * @param emptyView - Empty view to be used by the AdapterView
     */
    public void setEmptyView(View emptyView);

}
