/*
 * Replaces only the height spec before measuring. The parent's width spec is used unchanged, while
 * the height grows to fit every row.
 */
package com.pelvoria.inquiry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is measured at its full height, so every row shows when it sits inside a
 * ScrollView instead of scrolling on its own.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold lets the grid take all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's height spec is ignored here, so even an EXACTLY height from the layout does
		// not limit the grid.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
