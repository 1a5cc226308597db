/*
 * Setters a pull-to-refresh loading layout exposes for its label texts, its loading drawable and
 * its text typeface; it declares no getters.
 */
package com.welratec.library.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	/** 拉取至刷新状态时的label */
	void setPullLabel( CharSequence pullLabel );

	void setLoadingDrawable( Drawable drawable );

	void setReleaseLabel( CharSequence releaseLabel );

	/** 刷新中的label */
	void setRefreshingLabel( CharSequence refreshingLabel );

	/** 上次刷新时间的label */
	void setLastUpdatedLabel( CharSequence label );
	
	/** 设置字体 */
	void setTextTypeface(Typeface typeface);
	
}
