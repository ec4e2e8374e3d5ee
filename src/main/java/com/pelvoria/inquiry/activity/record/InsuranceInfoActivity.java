/*
 * Shows an insurance record as a web page. onCreate reads the record id from the intent, then
 * initViews puts the id into an address template and loads it in a WebView. getIntentData must run
 * before initViews, because the id decides whether anything loads.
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
 * 保险记录详情
 */
public class InsuranceInfoActivity extends Activity {
	/**
	 * 记录id，由SecondActivity传入
	 */
	private String requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_insuranceinfo);
		getIntentData();
		initViews();
	}

	/**
	 * 获取Intent数据
	 */
	private void getIntentData() {
		// Null when the extra is absent; then initViews loads nothing and the WebView stays blank.
		requestId = getIntent().getStringExtra("RequestId");
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		WebView webView = (WebView) findViewById(R.id.insurance_webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		if (!TextUtils.isEmpty(requestId)) {
			// Every '*' in the address is replaced by the id, after HttpConnect.url has trimmed
			// the address and possibly swapped its server part.
			webView.loadUrl(HttpConnect.url(URLData.Host_Insurance_Info).replace("*", requestId));
		}
	}
}
