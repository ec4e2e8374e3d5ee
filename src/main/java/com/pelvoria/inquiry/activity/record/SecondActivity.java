/*
 * Lists the user's insurance records. onCreate binds an adapter that starts empty and requests the
 * records for the current user id, and the handler passes a BX_RECORDS_SUCCESS list to the
 * adapter. Tapping a row opens InsuranceInfoActivity with that record's request id, and
 * reloadDatas posts message 1 to fetch again.
 */
package com.pelvoria.inquiry.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.InsuranceRecordsAdapter;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.InsuranceNode;
import com.pelvoria.inquiry.request.record.BXRecordsRequest;

import java.util.List;

public class SecondActivity extends Activity {

	private ListView listView;
	private InsuranceRecordsAdapter insuranceAdapter;

	private AdapterView.OnItemClickListener itemRecordsClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition reads the row from the adapter; a null row opens nothing.
			InsuranceNode itemN = (InsuranceNode) parent.getItemAtPosition(position);
			if (itemN != null) {
				Intent intent = new Intent(SecondActivity.this, InsuranceInfoActivity.class);
				intent.putExtra("RequestId", itemN.getRequestId());
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_tool_item2);
		initViews();
		getDatas();
	}

	private Handler handler = new BaseHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getDatas();
				break;
			case Constants.BX_RECORDS_SUCCESS:
				if (msg.obj != null) {
					List<InsuranceNode> nodes = (List<InsuranceNode>) msg.obj;
					insuranceAdapter.updateDatas(nodes);
				}
				break;
			default:
				break;
			}
		}
	};


	private void initViews() {
		listView = (ListView) findViewById(R.id.bxrecords_LV);
		// Starts with null data, so rows appear only after the first successful reply.
		insuranceAdapter = new InsuranceRecordsAdapter(this, null);
		listView.setAdapter(insuranceAdapter);
		listView.setOnItemClickListener(itemRecordsClick);
	}

	private void getDatas() {
		new BXRecordsRequest().getBXRecords(UserInfo.getInstance().getUserNode().getUserId(), handler);
	}

	/**
	 * Has the same signature as FirstActivity.setHostActivity but stores nothing; this page starts
	 * no activity for a result.
	 */
	public void setHostActivity(Activity activity) {
		
	}

	public void reloadDatas() {
		// Message 1 makes the handler call getDatas again on its own thread.
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

}
