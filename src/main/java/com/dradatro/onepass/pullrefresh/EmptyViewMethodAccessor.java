package com.dradatro.onepass.pullrefresh;

import android.view.View;

/**
 * The SDK Interface for ListView's setEmptyView(View).
 * @hide
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls ListView's setEmptyView(View) method
	 *
	 * @param emptyView ListView's Empty View
	 */
    public void setEmptyView(View emptyView);

	/**
	 * Calls PullToRefreshBase's setEmptyView(View) method
	 *
	 * @param newEmptyView Empty View
	 */
    public void setEmptyViewInternal(View newEmptyView);
}
