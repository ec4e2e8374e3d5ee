/*
 * Empty OnRefreshListener: the refresh and load-more callbacks both do nothing, so a subclass can
 * override just one.
 */
package com.pelvoria.inquiry.widget.pullableview;

public class PullableListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}
	
}
