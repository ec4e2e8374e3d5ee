/*
 * Shows coupon nodes in a ListView, one row per node inflated from item_coupon, with the coupon
 * title, remarks and purchase amount. updateList replaces the whole list and triggers a redraw.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.node.CouponNode;

import java.util.ArrayList;
import java.util.List;

/**
 **卡券列表适配器
 */
public class CouponListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context context;
	private List<CouponNode> nodes;

	private LayoutInflater layoutInflater;

	/**
	 * A null list becomes an empty one, so getCount returns 0 rather than failing.
	 */
	public CouponListAdapter(Context context, List<CouponNode> nodes) {
		this.context = context;
		if (nodes == null)
			this.nodes = new ArrayList<CouponNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list rather than merging into it: null clears it, and notifyDataSetChanged
	 * makes the list view call getView again for the visible rows.
	 */
	public void updateList(List<CouponNode> nodes) {
		System.out.println("come into update coupon list");
		if (nodes == null)
			this.nodes = new ArrayList<CouponNode>();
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
		CouponItem couponItem;
		// Views are looked up only for newly inflated rows; recycled rows reuse the CouponItem
		// kept in the view's tag.
		if (convertView == null) {
			couponItem = new CouponItem();
			convertView = layoutInflater.inflate(R.layout.item_coupon, null);
			couponItem.titleTV = (TextView) convertView.findViewById(R.id.coupon_title_tv);
			couponItem.infoTV = (TextView) convertView.findViewById(R.id.coupon_info_tv);
			couponItem.priceTV = (TextView) convertView.findViewById(R.id.coupon_price_tv);
			convertView.setTag(couponItem);
		} else
			couponItem = (CouponItem) convertView.getTag();

		couponItem.titleTV.setText(nodes.get(position).getCouponTitle());
		couponItem.infoTV.setText(nodes.get(position).getRemarks());
		couponItem.priceTV.setText(nodes.get(position).getPurchaseAmount());

		return convertView;
	}

	private final class CouponItem {
		public TextView titleTV;
		public TextView infoTV;
		public TextView priceTV;
	}
}
