/*
 * Click listener that closes the activity it was built with, whatever view was clicked.
 */
package com.pelvoria.inquiry.base;

import android.app.Activity;
import android.view.View;

/**
 * Function: 返回按钮点击监听，关闭所在的Activity
 */
public class BackBtnClick implements View.OnClickListener {

	private Activity activity;

	public BackBtnClick(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
