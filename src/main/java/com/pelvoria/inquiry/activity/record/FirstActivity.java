/*
 * Shows the user's maintenance records grouped under headings and filtered by a brand and a status
 * that the user can change. Every load goes through getDatas, which sends the current brand id and
 * status to BYRecordsRequest along with the shared handler. The handler rebuilds the list on
 * BY_RECORDS_SUCCESS and then asks for fresh user info. A brand choice comes back through
 * onActivityResult from BrandsActivity, a status choice through statusSelectUpdate, and a login
 * change through updateInfoLogin, which resets both filters. Pull to refresh and reloadDatas also
 * end in getDatas.
 */
package com.pelvoria.inquiry.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.dialog.RecordStatusSelectDialog;
import com.pelvoria.inquiry.activity.search.BrandsActivity;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.node.MaintainceNode;
import com.pelvoria.inquiry.request.record.BYRecordsRequest;
import com.pelvoria.inquiry.request.user.UserInfoRequest;
import com.pelvoria.inquiry.util.DipPxUtil;
import com.pelvoria.inquiry.widget.BYItemView;
import com.pelvoria.inquiry.widget.pullableview.PullToRefreshLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirstActivity extends Activity {

	/**
	 * Status filter code; it is null until a status is picked, and a login change sets it back to
	 * null.
	 */
	private String status;
	/**
	 * Brand filter; a new BrandNode stands for no chosen brand, both at start and whenever the
	 * "all brands" entry (id "-1") is picked.
	 */
	private BrandNode brandItem = new BrandNode();
	private PullRefreshListener pullRefreshListener;
	private LinearLayout itemsLL;
	private LinearLayout brandRecordsLL;
	private LinearLayout statusRecordsLL;
	private TextView brandRecordsTV;
	private TextView statusRecordsTV;
	/**
	 * Host set through setHostActivity; the brand picker is started from it and the status dialog
	 * is built on it, so it must be set before either row is tapped.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_tool_item1);
		initView();
		getDatas(brandItem, status);
		// Registered after the first load and removed in onDestroy, so a login change reloads the
		// list only while this activity lives.
		UserInfo.getInstance().addUpdateDataLogin(updateInfoLogin);
	}

	@Override
	protected void onDestroy() {
		UserInfo.getInstance().removeUpdateDataLogin(updateInfoLogin);
		super.onDestroy();
	}

	public void setHostActivity(Activity activity) {
		this.activity = activity;
	}

	public void reloadDatas() {
		if (handler != null) {
			// Message 1 is handled on the handler's thread by rebuilding the views and reloading
			// with the current filters.
			handler.sendEmptyMessage(1);
		}
	}

	public void initView() {
		pullRefreshListener = new PullRefreshListener();
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-down refresh is used; pull-up loading is closed here.
		pullToRefreshLayout.closePullUp();
		pullToRefreshLayout.setOnRefreshListener(pullRefreshListener);

		itemsLL = (LinearLayout) findViewById(R.id.by_ll);

		brandRecordsLL = (LinearLayout) findViewById(R.id.brand_records_ll);
		brandRecordsLL.setOnClickListener(itemLLClick);

		statusRecordsLL = (LinearLayout) findViewById(R.id.status_records_ll);
		statusRecordsLL.setOnClickListener(itemLLClick);

		brandRecordsTV = (TextView) findViewById(R.id.brand_records_tv);
		statusRecordsTV = (TextView) findViewById(R.id.status_records_tv);

	}

	/**
	 * Sends the current filters to the records request; the result comes back as a message on
	 * handler, not as a return value.
	 */
	private void getDatas(BrandNode brandItem, String status) {
		System.out.println("come into first activity get datas");
		BYRecordsRequest byRequest = new BYRecordsRequest();
		byRequest.getBYRecords(UserInfo.getInstance().getUserNode().getUserId(), brandItem.getBrandId(), status,
				handler);
	}

	private View.OnClickListener itemLLClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.brand_records_ll:
				Intent intent = new Intent(FirstActivity.this, BrandsActivity.class);
				intent.putExtra("type", 1);
				// Started from the host, so the result with request code BRAND_RECORD_ACTIVITY is
				// delivered to the host activity.
				activity.startActivityForResult(intent, Constants.BRAND_RECORD_ACTIVITY);
				break;
			case R.id.status_records_ll:
				RecordStatusSelectDialog dialog = new RecordStatusSelectDialog(activity, statusSelectUpdate);
				dialog.showView(v);
				break;
			default:
				break;
			}
		}
	};

	private BaseInfoUpdate statusSelectUpdate = new BaseInfoUpdate() {

		@Override
		public void update(Object object) {
			if (object != null) {
				// The dialog hands back a two-element array: index 0 is the status code kept as
				// the filter, and index 1 is the label shown in the row.
				String[] strs = (String[]) object;
				status = strs[0];
				statusRecordsTV.setText(strs[1]);
				getDatas(brandItem, status);
			}
		}
	};

	private Handler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its kind, ends the pull-refresh animation first.
			if (pullRefreshListener != null) {
				pullRefreshListener.closeRefreshLoad();
			}
			switch (msg.what) {
			case 1:
				initView();
				getDatas(brandItem, status);
				break;
			case Constants.BY_RECORDS_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, List<MaintainceNode>> nodes = (Map<String, List<MaintainceNode>>) msg.obj;
					// Old rows are dropped so that repeated loads do not pile up.
					itemsLL.removeAllViews();
					addBYItem(nodes);
					// User info is refreshed only after a successful record load and only when a
					// phone number is stored; its reply arrives on this same handler.
					UserInfoRequest uiRequest = new UserInfoRequest();
					String phoneNum = UserInfo.getInstance().getUserNode().getMobilePhone();
					if (!TextUtils.isEmpty(phoneNum)) {
						uiRequest.userInfoRequest(phoneNum, handler);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Remembers the layout that started a refresh or a load, so closeRefreshLoad can finish it
	 * when the handler gets the reply.
	 */
	private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		private PullToRefreshLayout refreshLayout;
		private PullToRefreshLayout loadLayout;

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			System.out.println("come into onRefresh");
			refreshLayout = pullToRefreshLayout;
			getDatas(brandItem, status);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			System.out.println("come into onLoadMore");
			// The layout is only recorded; no data is fetched for load-more, and pull-up is closed
			// in initView.
			loadLayout = pullToRefreshLayout;
		}

		public void closeRefreshLoad() {
			if (refreshLayout != null) {
				refreshLayout.refreshFinish(0);
			}
			if (loadLayout != null) {
				loadLayout.loadmoreFinish(0);
			}
		}
	}

	/**
	 * Adds one heading TextView per map key and then one BYItemView per record under it, in the
	 * map's own iteration order. A null list under a key leaves a heading with no rows. Headings
	 * get 20dp padding on the left and 15dp above and below.
	 */
	private void addBYItem(Map<String, List<MaintainceNode>> nodes) {
		if (nodes != null) {
			Iterator<String> itr = nodes.keySet().iterator();
			while (itr.hasNext()) {
				String key = itr.next();
				TextView monthTV = new TextView(this);
				monthTV.setText(key);
				monthTV.setTextSize(DipPxUtil.dip2px(this, 6));
				monthTV.setTextColor(getResources().getColor(R.color.deepGray));
				int left = DipPxUtil.dip2px(this, 20);
				int top = DipPxUtil.dip2px(this, 15);
				int bottom = DipPxUtil.dip2px(this, 15);
				monthTV.setPadding(left, top, 0, bottom);
				itemsLL.addView(monthTV);
				List<MaintainceNode> lnodes = nodes.get(key);
				if (lnodes != null) {
					for (MaintainceNode node : lnodes) {
						BYItemView itemV = new BYItemView(this);
						itemV.setData(node);
						itemsLL.addView(itemV);
					}
				}
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Come into firstactivity");
		if (requestCode == Constants.BRAND_RECORD_ACTIVITY && resultCode == Constants.BRAND_RECALL_ACTIVITY) {
			// The picker returns the brand under the "Brand" extra with result code
			// BRAND_RECALL_ACTIVITY, both set in BrandsActivity.setBrandSelect.
			brandItem = (BrandNode) data.getSerializableExtra("Brand");
			if (brandItem != null) {
				System.out.println("onActivityResult brandnode:" + brandItem.getBrandName());
				brandRecordsTV.setText(brandItem.getBrandName());
				// The "-1" entry keeps its display name in the row but is swapped for a new
				// BrandNode, so the query uses the same blank brand as at start.
				if ("-1".equals(brandItem.getBrandId())) {
					brandItem = new BrandNode();
				}
				getDatas(brandItem, status);
			}
		}
	}

	private BaseInfoUpdate updateInfoLogin = new BaseInfoUpdate() {

		@Override
		public void update(Object object) {
			// Both filters go back to their start values before the reload.
			brandItem = new BrandNode();
			status = null;
			getDatas(brandItem, status);
		}
	};

}
