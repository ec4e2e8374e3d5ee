/*
 * Binds news nodes to ListView rows inflated from item_news, showing each item's title and publish
 * time, with the views cached in a NewItem tag. updateDatas swaps in a new list and redraws.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.NewNode;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private List<NewNode> nodes;

	private LayoutInflater layoutInflater;

	@SuppressWarnings("unused")
	private Context context;

	/**
	 * A null list is replaced by an empty one, so getCount returns 0.
	 */
	public NewsAdapter(Context context, List<NewNode> nodes) {
		this.context = context;
		if (nodes == null)
			this.nodes = new ArrayList<NewNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list rather than appending to it, and keeps the caller's list itself, so later
	 * changes to that list show on the next redraw.
	 */
	public void updateDatas(List<NewNode> nodes) {
		if (nodes == null)
			this.nodes = new ArrayList<NewNode>();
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
		NewItem newItem;
		// Only newly inflated rows look up their two TextViews; recycled rows reuse them from the
		// tag.
		if (convertView == null) {
			newItem = new NewItem();
			convertView = layoutInflater.inflate(R.layout.item_news, null);
			newItem.titleTV = (TextView) convertView.findViewById(R.id.new_title);
			newItem.timeTV = (TextView) convertView.findViewById(R.id.new_time);
			convertView.setTag(newItem);
		} else
			newItem = (NewItem) convertView.getTag();

		newItem.titleTV.setText(nodes.get(position).getTitle());
		newItem.timeTV.setText(nodes.get(position).getPublishTime());

		return convertView;
	}

	private final class NewItem {
		public TextView titleTV;
		public TextView timeTV;
	}
}
