/*
 * Builds a row of dot ImageViews for a banner indicator and highlights one of them. addViews must
 * run first to fill the list. setPointSelect then gives the dot at the chosen index the point_fc
 * drawable and every other dot point_bg.
 */
package com.pelvoria.inquiry.widget.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.util.DipPxUtil;

import java.util.ArrayList;
import java.util.List;

public class PointView {
	private List<ImageView> ivs;
	private Context context;
	private static final int ItemMargin = 10;

	public PointView(Context context) {
		ivs = new ArrayList<ImageView>();
		this.context = context;
	}

	/**
	 * Calling this again appends to the same list and group, so the dots accumulate.
	 */
	public void addViews(ViewGroup pointVG, int pointNum) {
		for (int i = 0; i < pointNum; i++) {
			ImageView iv = new ImageView(context);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.point_fc);
			} else {
				iv.setBackgroundResource(R.drawable.point_bg);
			}
			// Each dot after the first gets a left margin from DipPxUtil.dip2px(context, 10),
			// spacing the dots apart.
			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DipPxUtil.dip2px(context, ItemMargin),
						0, 0, 0);
				iv.setLayoutParams(layoutParams);
			}
			ivs.add(iv);
			pointVG.addView(iv);
		}
	}
	
	public void setPointSelect(int index) {
		// An index equal to the list size passes this check and matches no dot, so every dot turns
		// plain.
		if ( index <= ivs.size()) {
			for (int i = 0 ; i < ivs.size(); i++) {
				if (index == i) {
					ivs.get(i).setBackgroundResource(R.drawable.point_fc);
				} else {
					ivs.get(i).setBackgroundResource(R.drawable.point_bg);
				}
			}
		}
	}
}
