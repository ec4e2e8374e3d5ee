/*
 * Lists insurance query records in a ListView. Each row shows the brand, request time, VIN and
 * plate number, a status block chosen by the record's status, and the number of insurance records.
 * Rows come from item_insurancerecords, and their views are held in a RecordItem tag for reuse.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.InsuranceNode;

import java.util.ArrayList;
import java.util.List;

/**
 **保险记录适配器
 */
public class InsuranceRecordsAdapter extends BaseAdapter {

	private List<InsuranceNode> nodes;

	private LayoutInflater layoutInflater;

	private Context context;

	/**
	 * A null list becomes an empty one. The context is kept so getView can look up the status
	 * colours.
	 */
	public InsuranceRecordsAdapter(Context context, List<InsuranceNode> nodes) {
		this.context = context;
		if (nodes == null)
			this.nodes = new ArrayList<InsuranceNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the new list, with null treated as empty, then asks the list view to redraw.
	 */
	public void updateDatas(List<InsuranceNode> nodes) {
		if (nodes == null)
			this.nodes = new ArrayList<InsuranceNode>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordItem recordItem;
		// Only new rows inflate the layout and find their seven views; recycled rows take them
		// from the tag.
		if (convertView == null) {
			recordItem = new RecordItem();
			convertView = layoutInflater.inflate(R.layout.item_insurancerecords, null);
			recordItem.titleTV = (TextView) convertView.findViewById(R.id.is_record_title);
			recordItem.timeTV = (TextView) convertView.findViewById(R.id.is_record_time);
			recordItem.vinTV = (TextView) convertView.findViewById(R.id.is_record_vin);
			recordItem.plateNumTV = (TextView) convertView.findViewById(R.id.is_record_plate);
			recordItem.statusYesLL = (LinearLayout) convertView.findViewById(R.id.is_record_status_yes);
			recordItem.statusNoLL = (LinearLayout) convertView.findViewById(R.id.is_record_status_no);
			recordItem.recordSizeTV = (TextView) convertView.findViewById(R.id.is_record_size);
			convertView.setTag(recordItem);
		} else
			recordItem = (RecordItem) convertView.getTag();

		recordItem.timeTV.setText(nodes.get(position).getRequestTime());
		recordItem.titleTV.setText(nodes.get(position).getBrandName());
		recordItem.vinTV.setText(nodes.get(position).getVin());
		recordItem.plateNumTV.setText(nodes.get(position).getPlateNumber());
		// Status 0 shows the statusNo block and colours the count green; status 1 shows the
		// statusYes block and colours it red. Any other status changes neither, so a recycled row
		// keeps the visibility and colour of the item it showed before.
		if (nodes.get(position).getStatus() == 0) {
			recordItem.statusYesLL.setVisibility(View.GONE);
			recordItem.statusNoLL.setVisibility(View.VISIBLE);
			recordItem.recordSizeTV.setTextColor(context.getResources().getColor(R.color.app_green));
		} else if (nodes.get(position).getStatus() == 1) {
			recordItem.statusNoLL.setVisibility(View.GONE);
			recordItem.statusYesLL.setVisibility(View.VISIBLE);
			recordItem.recordSizeTV.setTextColor(context.getResources().getColor(R.color.app_red));
		}

		// The count is followed by a fixed suffix; for example, 3 gives "3条记录".
		recordItem.recordSizeTV.setText(nodes.get(position).getInsuranceCount()+"条记录");
		return convertView;
	}

	private final class RecordItem {
		public TextView titleTV;
		public TextView timeTV;
		public TextView vinTV;
		public TextView plateNumTV;
		public LinearLayout statusYesLL;
		public LinearLayout statusNoLL;
		public TextView recordSizeTV;
	}
}
