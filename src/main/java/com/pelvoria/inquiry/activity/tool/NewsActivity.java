/*
 * Shows a paged list of news items and opens the detail screen for a tapped item. Pages of
 * PageSize items are requested through NewsRequest with pageIndex. The handler merges each reply
 * into newNodes, the same list the adapter was built on, and then tells PullRefreshListener to end
 * any pull gesture in progress. A pull down resets to page 1 and a pull up asks for the next page,
 * so pageIndex is state shared by the listener and the handler.
 */
package com.pelvoria.inquiry.activity.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.NewsAdapter;
import com.pelvoria.inquiry.activity.progress.LoadingProgress;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.node.NewNode;
import com.pelvoria.inquiry.request.tool.NewsRequest;
import com.pelvoria.inquiry.widget.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */

public class NewsActivity extends Activity {
	private static final int PageSize = 10;
	/**
	 * One-based; page 1 is the only page whose reply clears the list.
	 */
	private int pageIndex = 1;
	private ListView listView;
	private List<NewNode> newNodes = new ArrayList<NewNode>();
	private NewsAdapter newAdapter;
	/**
	 * Set in initViews before the first request is sent, so it exists when the handler calls it.
	 */
	private PullRefreshListener pullRefreshListener;
	/**
	 * progress load
	 */
	private LoadingProgress loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_news);
		initViews();
		// Shown before the first request; the first message of any kind closes it.
		if (loadingProgress != null) {
			loadingProgress.show();
		}
		getDatas(pageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingProgress != null) {
			loadingProgress.closeView();
		}
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// PULL REFRESH
		pullRefreshListener = new PullRefreshListener();
		PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(pullRefreshListener);

		listView = (ListView) findViewById(R.id.content_view);
		newAdapter = new NewsAdapter(this, newNodes);
		listView.setAdapter(newAdapter);
		listView.setOnItemClickListener(newsItemClick);
		loadingProgress = new LoadingProgress(this);
	}

	private AdapterView.OnItemClickListener newsItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NewNode node = (NewNode) parent.getItemAtPosition(position);
			if (node != null) {
				Intent intent = new Intent(NewsActivity.this, NewInfoActivity.class);
				// The detail screen receives just the item id, under the key NewId.
				intent.putExtra("NewId", node.getId());
				startActivity(intent);
			}
		}
	};
	private Handler handler = new BaseHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (loadingProgress != null) {
				loadingProgress.closeView();
			}
			super.handleMessage(msg);
			if (pullRefreshListener != null) {
				pullRefreshListener.closeRefreshLoad();
			}
			switch (msg.what) {
			case Constants.NEW_LIST_SUCCESS:
				if (msg.obj != null) {
					List<NewNode> nodes = (List<NewNode>) msg.obj;
					if (nodes == null || nodes.size() == 0) {
						pullRefreshListener.closeRefreshLoad();
					} else {
						// Fewer than PageSize items means there is no further page: with page 1 at
						// 10 items and page 2 at 4, the list ends at 14.
						if (nodes.size() < PageSize) {
							// last page reached
							pullRefreshListener.closeRefreshLoad();
						}
						// A refresh sets pageIndex to 1 before requesting, so its reply replaces
						// the old items instead of adding duplicates.
						if (pageIndex == 1) {
							newNodes.clear();
						}
						newNodes.addAll(nodes);
						newAdapter.updateDatas(newNodes);
					}
				}
				break;
			}
		}
	};

	/**
	 * get datas
	 */
	private void getDatas(int pageindex) {
		NewsRequest nRequest = new NewsRequest();
		nRequest.getNews(pageindex, PageSize, handler);
	}

	/**
	 * this class is pull refresh listener
	 * 
	 */
	private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * pull down to refresh
		 */
		private PullToRefreshLayout refreshLayout;
		/**
		 * pull up to load more
		 */
		private PullToRefreshLayout loadLayout;

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			System.out.println("come into onRefresh");
			refreshLayout = pullToRefreshLayout;
			pageIndex = 1;
			getDatas(pageIndex);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			System.out.println("come into onLoadMore");
			loadLayout = pullToRefreshLayout;
			// Pre-increment so the request asks for the page after the last one loaded, for
			// example 2 after the first page.
			getDatas(++pageIndex);
		}

		/**
		 * close load and refresh
		 */
		public void closeRefreshLoad() {
			// Both stay null until the first pull gesture hands over its layout, so calls before
			// that do nothing.
			if (refreshLayout != null) {
				refreshLayout.refreshFinish(0);
			}
			if (loadLayout != null) {
				loadLayout.loadmoreFinish(0);
			}
		}
	}
}
