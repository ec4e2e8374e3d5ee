/*
 * Fills a ListView with consumer purchase records, one row per node. Rows are inflated from
 * item_consumerrecords and their views are cached in a RecordItem tag. updateDatas swaps in a new
 * list and asks the list view to redraw.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.ConsumerRecordNode;

import java.util.ArrayList;
import java.util.List;

/**
 **记录适配器
 */
public class ConsumerRecordsAdapter extends BaseAdapter {

	private List<ConsumerRecordNode> nodes;

	private LayoutInflater layoutInflater;

	private Context context;

	/**
	 * A null list becomes an empty one, so getCount and getView never see null; a non-null list is
	 * kept by reference.
	 */
	public ConsumerRecordsAdapter(Context context, List<ConsumerRecordNode> nodes) {
		this.context = context;
		if (nodes == null)
			this.nodes = new ArrayList<ConsumerRecordNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	public void updateDatas(List<ConsumerRecordNode> nodes) {
		if (nodes == null)
			this.nodes = new ArrayList<ConsumerRecordNode>();
		else
			this.nodes = nodes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are simply positions, so an ID points at a different record after updateDatas
		// changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordItem recordItem;
		// Rows are recycled: views are inflated and looked up only for new rows, and recycled rows
		// reuse the holder stored in the tag.
		if (convertView == null) {
			recordItem = new RecordItem();
			convertView = layoutInflater.inflate(R.layout.item_consumerrecords, null);
			recordItem.titleTV = (TextView) convertView.findViewById(R.id.record_title);
			recordItem.timeTV = (TextView) convertView.findViewById(R.id.record_time);
			recordItem.priceTV = (TextView) convertView.findViewById(R.id.record_price);
			recordItem.remarkTV = (TextView) convertView.findViewById(R.id.consumer_remark_tv);
			recordItem.refundTV = (TextView) convertView.findViewById(R.id.record_refund);
			convertView.setTag(recordItem);
		} else
			recordItem = (RecordItem) convertView.getTag();
		
		// The amount is parsed as a number to pick the colour: "0" or "15.5" gives green and
		// "-15.5" gives red. An amount that is not a number makes parseDouble throw.
		if(Double.parseDouble(nodes.get(position).getAmount())>=0){
			recordItem.priceTV.setTextColor(context.getResources().getColor(R.color.app_by_green));
		}else{
			recordItem.priceTV.setTextColor(context.getResources().getColor(R.color.app_by_red));
		}
		// Title and subtitle are joined as title(subtitle); for example "A" and "B" give "A(B)".
		String title=new StringBuilder().append(nodes.get(position).getTitle()).append("(").append(nodes.get(position).getSubTitle()).append(")").toString();
		recordItem.titleTV.setText(title);
		recordItem.priceTV.setText(String.valueOf(nodes.get(position).getAmount()));
		// Both branches set visibility, here and for the refund label, because a recycled row may
		// still show a remark or refund label from an earlier item.
		if (!TextUtils.isEmpty(nodes.get(position).getRemark())) {
			recordItem.remarkTV.setText(nodes.get(position).getRemark());
			recordItem.remarkTV.setVisibility(View.VISIBLE);
		} else
			recordItem.remarkTV.setVisibility(View.GONE);
		recordItem.timeTV.setText(nodes.get(position).getPurchaseTime());
		if (nodes.get(position).isRefunded()) {
			recordItem.refundTV.setVisibility(View.VISIBLE);
		} else
			recordItem.refundTV.setVisibility(View.GONE);
		return convertView;
	}

	private final class RecordItem {
		public TextView titleTV;
		public TextView priceTV;
		public TextView timeTV;
		public TextView refundTV;
		public TextView remarkTV ;
	}
}
