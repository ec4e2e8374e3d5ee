/*
 * Shows the user agreement page in a WebView, with a back button that closes the screen.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;

/**
 * 用户协议
 */
public class AboutAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_aboutagreement);
		initViews();
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		WebView webView = (WebView) findViewById(R.id.aboutagreement_webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		// No id is needed here, so the address is loaded as HttpConnect.url returns it, trimmed
		// and with its server possibly swapped.
		webView.loadUrl(HttpConnect.url(URLData.Host_About_Agreement));
	}
}
