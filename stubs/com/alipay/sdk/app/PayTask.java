// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), for running and testing here.
// It moves no money. By default every payment answers "user cancelled" (resultStatus 6001). Only a
// test's own call to setPaidForTest(true) makes it answer paid: it then POSTs out_trade_no to the
// order's notify_url, as Alipay's server would, and answers resultStatus 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean paidForTest = false;

	/**
	 * The activity is ignored here; the SDK uses it to show its payment screens.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: whether later payments answer paid (true) or user cancelled (false, the
	 * default).
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Pays an order given as key="value" pairs joined by '&' (out_trade_no, notify_url, ...).
	 * Blocks, so it must not run on the main thread. Returns
	 * "resultStatus={...};memo={...};result={...}".
	 */
	public String pay(String orderInfo, boolean showLoading) {
		// showLoading is ignored and the order's sign goes unverified, whereas the SDK opens the
		// Alipay app or page for the user to pay.
		if (!paidForTest) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		String tradeNo = field(orderInfo, "out_trade_no");
		notifyPaid(field(orderInfo, "notify_url"), tradeNo);
		return "resultStatus={9000};memo={};result={out_trade_no=\"" + tradeNo + "\"&success=\"true\"}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(1) : null;
	}

	/** The asynchronous notice Alipay's server sends: a form POST of out_trade_no. */
	private static void notifyPaid(String notifyUrl, String tradeNo) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
			out.close();
			System.out.println("The alipay notify:" + conn.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
