/*
 * Backs the brand list with one row per BrandNode. Each row shows the brand name, and a letter
 * header appears above the first brand of each letter. getView and getPositionForSection both rely
 * on getSectionForPosition, which maps a row to the upper-cased first char of its letter. Header
 * placement and section lookup therefore agree only while the list stays sorted by that letter.
 * updateListView replaces the whole list and redraws it; the adapter keeps no other state.
 */
package com.pelvoria.inquiry.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.node.BrandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器。Rows come sorted by first letter; the first row of each letter shows that
 * letter as a catalog header. Row taps are left to the list's OnItemClickListener, which also
 * opens the sub-brand panel, so the activity's selection callback is not kept here.
 */
public class BrandsAdapter extends BaseAdapter {
	/**
	 * Never null: the constructor and updateListView both replace null with an empty list, so
	 * getCount and getView can call size() and get() without a check.
	 */
	private List<BrandNode> nodes;
	private LayoutInflater layoutInflater;

	/**
	 * A null list becomes an empty one; a non-null list is used as passed, not copied.
	 */
	public BrandsAdapter(Context context, List<BrandNode> nodes, BaseInfoUpdate infoUpdate) {
		if (nodes == null)
			this.nodes = new ArrayList<BrandNode>();
		else
			this.nodes = nodes;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(List<BrandNode> nodes) {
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

	/**
	 * Out-of-range positions give null, e.g. -1 when BrandsActivity subtracts its header from a
	 * header tap.
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= nodes.size()) {
			return null;
		}
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change meaning whenever updateListView swaps the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandItem brandItem;
		if (convertView == null) {
			brandItem = new BrandItem();
			convertView = layoutInflater.inflate(R.layout.item_brand, null);
			brandItem.catalogTV = (TextView) convertView.findViewById(R.id.catalog);
			brandItem.titleTV = (TextView) convertView.findViewById(R.id.title);
			// The holder goes into the tag so a recycled row skips both findViewById lookups on
			// later binds.
			convertView.setTag(brandItem);
		} else
			brandItem = (BrandItem) convertView.getTag();

		BrandNode node = nodes.get(position);
		// The letter header shows only above the first brand of its letter (the rows are sorted).
		if (position == 0 || getSectionForPosition(position - 1) != getSectionForPosition(position)) {
			brandItem.catalogTV.setVisibility(View.VISIBLE);
			brandItem.catalogTV.setText(node.getFirstLetter());
		} else {
			// GONE instead of INVISIBLE, so a row without a header takes no space for it. It must
			// be set on every bind, because a recycled row may have shown a header before.
			brandItem.catalogTV.setVisibility(View.GONE);
		}
		brandItem.titleTV.setText(node.getBrandName());
		return convertView;
	}

	/**
	 * 根据位置获取首字母的char值; 0 when the brand has no letter.
	 */
	public int getSectionForPosition(int position) {
		String letter = nodes.get(position).getFirstLetter();
		if (letter == null || letter.length() == 0) {
			return 0;
		}
		// Upper-casing makes "a" and "A" the same section, 65. "#" gives 35. A null or empty
		// letter gives 0, so two such rows in a row share a section and only the first can show a
		// header.
		return letter.toUpperCase().charAt(0);
	}

	/**
	 * 根据首字母的char值获取其第一次出现的位置, -1 when no brand starts with it. The position
	 * counts adapter rows only, not list headers.
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the first match wins. In a sorted list that is the row
		// carrying the letter's header. Example: rows with letters A, A, B asked for 'B' (66)
		// return 2.
		for (int i = 0; i < nodes.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Row holder kept in each row's tag so the two text views are looked up once per inflated row.
	 */
	private final class BrandItem {
		public TextView catalogTV;
		public TextView titleTV;
	}
}
