/*
 * Feeds a list of ProvinceNode items to an Android list view and shows each node's short name in a
 * single TextView per row. The list can be swapped through updateData, which redraws the view.
 * Rows are recycled through a holder stored as the view's tag, so each row's TextView is looked up
 * only once.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.ProvinceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市适配器
 *
 */
public class PlateCityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * Never null: the constructor and updateData both put an empty list in place of null, so
	 * getCount returns 0 instead of throwing.
	 */
	private List<ProvinceNode> nodes;

	public PlateCityAdapter(Context c, List<ProvinceNode> data) {
		this.context = c;
		if (data == null) {
			nodes = new ArrayList<ProvinceNode>();
		} else {
			this.nodes = data;
		}

		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public void updateData(List<ProvinceNode> data) {
		if (data == null) {
			this.nodes = new ArrayList<ProvinceNode>();
		} else {
			this.nodes = data;
		}

		this.notifyDataSetChanged();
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
		// The id is only the position, so ids change meaning whenever updateData replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItem cityItem = null;

		if (convertView == null) {
			cityItem = new CityItem();

			convertView = layoutInflater.inflate(R.layout.item_platecity, null);
			// 初始化组件
			cityItem.titleTV = (TextView) convertView.findViewById(R.id.platec_tv);

			// Storing the holder on the row lets a recycled convertView skip findViewById on later
			// calls.
			convertView.setTag(cityItem);
		} else {
			cityItem = (CityItem) convertView.getTag();
		}

		ProvinceNode node = nodes.get(position);
		// 设置省
		cityItem.titleTV.setText(node.getShortName());

		return convertView;
	}

	private final class CityItem {
		public TextView titleTV;
	}
}
