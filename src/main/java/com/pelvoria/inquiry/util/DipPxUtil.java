/*
 * dip2px multiplies by the screen density and adds 0.5 before truncating, so 3 dip at density 1.5
 * gives 5 px.
 */
package com.pelvoria.inquiry.util;

import android.content.Context;

/**
 * dip与px转换
 */
public class DipPxUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
