/*
 * Shows one news item as a web page. The item id from the intent is put into an address template
 * and loaded in a WebView; without an id nothing loads. getIntentData runs before initViews so the
 * id is set when the address is built.
 */
package com.pelvoria.inquiry.activity.tool;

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
 * 资讯详情
 */
public class NewInfoActivity extends Activity {
	/**
	 * 资讯id，由NewsActivity传入
	 */
	private String newId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_newinfo);
		getIntentData();
		initViews();
	}

	/**
	 * 获取Intent数据
	 */
	private void getIntentData() {
		// Null when the extra is absent, which leaves the WebView blank.
		newId = getIntent().getStringExtra("NewId");
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		WebView webView = (WebView) findViewById(R.id.new_webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		if (!TextUtils.isEmpty(newId)) {
			// String.replace swaps every '*' for the id, so the template may hold the placeholder
			// more than once.
			webView.loadUrl(HttpConnect.url(URLData.Host_NewInfo_URL).replace("*", newId));
		}
	}
}
