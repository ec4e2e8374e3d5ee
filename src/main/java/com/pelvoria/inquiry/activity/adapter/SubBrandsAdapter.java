/*
 * Shows the sub-brand panel as a plain list of names, one text view per row, with no headers or
 * sections. updateData swaps the whole list and redraws; between swaps the adapter only reads the
 * list.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.BrandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 子品牌列表适配器，每行显示子品牌名称
 */
public class SubBrandsAdapter extends BaseAdapter {
	/**
	 * Never null, because both the constructor and updateData turn null into an empty list.
	 */
	private List<BrandNode> nodes;
	private LayoutInflater layoutInflater;

	/**
	 * A null list becomes an empty one, so the panel starts empty.
	 */
	public SubBrandsAdapter(Context context, List<BrandNode> nodes) {
		if (nodes == null)
			this.nodes = new ArrayList<BrandNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Same null rule as the constructor, followed by a redraw.
	 */
	public void updateData(List<BrandNode> nodes) {
		if (nodes == null)
			this.nodes = new ArrayList<BrandNode>();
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
		// No range check here, unlike BrandsAdapter: a position outside 0..getCount()-1 throws
		// IndexOutOfBoundsException from List.get.
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTV;
		// The holder is the name TextView itself, cached in the row's tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_subbrand, null);
			nameTV = (TextView) convertView.findViewById(R.id.subbrand_tv);
			convertView.setTag(nameTV);
		} else
			nameTV = (TextView) convertView.getTag();

		// Set on every bind, because a recycled row still holds the previous name.
		nameTV.setText(nodes.get(position).getBrandName());
		return convertView;
	}
}
