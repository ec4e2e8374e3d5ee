/*
 * Shows a maintenance record as a web page. The record id is read from the intent first, then put
 * into an address template that a WebView loads. If no id is passed, the screen shows only the
 * back button and an empty page.
 */
package com.pelvoria.inquiry.activity.record;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;

/**
 * 保养记录详情
 */
public class MaintainceInfoActivity extends Activity {
	/**
	 * 记录id，由BYItemView传入
	 */
	private String requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_maintaince);
		getIntentData();
		initViews();
	}

	/**
	 * 获取Intent数据
	 */
	private void getIntentData() {
		// Must run before initViews, which reads this field to decide whether to load.
		requestId = getIntent().getStringExtra("RequestId");
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		WebView webView = (WebView) findViewById(R.id.maintain_webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		// A missing or empty id skips the load, rather than requesting the template with its '*'
		// still in place.
		if (!TextUtils.isEmpty(requestId)) {
			// HttpConnect.url also trims the stray space at the end of this address.
			webView.loadUrl(HttpConnect.url(URLData.Host_Maintenance_Info).replace("*", requestId));
		}
	}
}
