/*
 * A compound list row that inflates item_maintain into itself and shows one MaintainceNode: brand
 * name, request time, amount with a 元 suffix, and a coloured status label. setData(MaintainceNode)
 * stores the node. After that, tapping the row opens MaintainceInfoActivity with the node's
 * RequestId extra. Before it, a tap does nothing.
 */
package com.pelvoria.inquiry.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.record.MaintainceInfoActivity;
import com.pelvoria.inquiry.node.MaintainceNode;

public class BYItemView extends LinearLayout {
	private Context context;
	private TextView titleTV;
	private TextView timeTV;
	private TextView statusTV;
	private TextView priceTV;
	private MaintainceNode itemNode;

	public BYItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public BYItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Both constructors call this after storing context, which the inflater needs. The TextView
	 * fields stay null until it runs.
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_maintain, this);

		LinearLayout itemLL = (LinearLayout) findViewById(R.id.by_item_ll);
		itemLL.setOnClickListener(byItemClick);
		titleTV = (TextView) findViewById(R.id.by_title_tv);
		timeTV = (TextView) findViewById(R.id.by_time_tv);
		statusTV = (TextView) findViewById(R.id.by_status_tv);
		priceTV = (TextView) findViewById(R.id.by_price_tv);
	}

	/**
	 * This overload neither sets the status text nor stores a node, so row clicks still do nothing
	 * afterwards.
	 */
	public void setData(String title, String time, String status, String price) {
		titleTV.setText(title);
		timeTV.setText(time);
		priceTV.setText(price + "元");
	}

	public void setData(MaintainceNode itemNode) {
		this.itemNode = itemNode;
		// Status 1 is green and 0, 2, 3 and 4 are red. Any other value keeps the label's current
		// colour.
		if (itemNode.getStatus() == 1) {
			statusTV.setTextColor(context.getResources().getColor(
					R.color.app_by_green));
		} else if (itemNode.getStatus() == 0 || itemNode.getStatus() == 2
				|| itemNode.getStatus() == 3 || itemNode.getStatus() == 4) {
			statusTV.setTextColor(context.getResources().getColor(
					R.color.app_by_red));
		}
		setStatus(itemNode.getStatus());
		titleTV.setText(itemNode.getBrandName());
		timeTV.setText(itemNode.getRequestTime());
		priceTV.setText(itemNode.getAmount() + "元");

		// Every status except 0 and 1 reveals the refund label, for example 3. Nothing here hides
		// it again.
		if (itemNode.getStatus() != 0 && itemNode.getStatus() != 1) {
			TextView refundTV = (TextView) findViewById(R.id.refund_tv);
			refundTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only codes 0 to 4 set a label; any other code leaves the previous text in place.
	 */
	private void setStatus(int status) {
		switch (status) {
		case 0:
			statusTV.setText("正在查询");
			break;
		case 1:
			statusTV.setText("查询成功");
			break;
		case 2:
			statusTV.setText("订单驳回");
			break;
		case 3:
			statusTV.setText("查询无记录");
			break;
		case 4:
			statusTV.setText("查询失败");
			break;

		default:
			break;
		}
	}

	private View.OnClickListener byItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemNode != null) {
				Intent intent = new Intent(context,
						MaintainceInfoActivity.class);
				intent.putExtra("RequestId", itemNode.getRequestId());
				context.startActivity(intent);
			}
		}
	};
}
