/*
 * Sets the maintenance-info layout and gives its back button a BackBtnClick handler created with
 * this activity; no data is loaded here.
 */
package com.pelvoria.inquiry.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;

public class MaintainInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_maintaininfo);
		initViews();
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
	}
}
