/*
 * Pays through the Alipay SDK. pay builds a quoted order string and runs the blocking SDK call on
 * a pool thread. The raw result goes to a handler on the main looper, which turns it into an int
 * code and passes it to the BaseInfoUpdate listener. The listener is called once per pay call, and
 * only if it is non-null at that moment.
 */
package com.pelvoria.inquiry.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.util.ThreadPoolDo;

/**
 * 支付宝支付：组装订单信息，在子线程调用支付SDK，在主线程把结果回调给BaseInfoUpdate：
 * 支付成功为100，否则为支付宝返回的resultStatus（如6001用户取消），无法解析时为0
 */
public class AliPayHelper {

	public static final int PAY_SUCCESS = 100;
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private BaseInfoUpdate payResult;

	/**
	 * Bound to the main looper, so payResult.update runs on the UI thread even though the SDK
	 * answers on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG && payResult != null) {
				payResult.update(resultCode((String) msg.obj));
			}
		}
	};

	public AliPayHelper(Activity activity, BaseInfoUpdate payResult) {
		this.activity = activity;
		this.payResult = payResult;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param key 交易号
	 */
	public void pay(String subject, String body, String price, String key) {
		final String orderInfo = "out_trade_no=\"" + key + "\"&subject=\"" + subject
				+ "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + HttpConnect.url(URLData.Host_Pay_Ali_NOTIFY_URL) + "\"";
		ThreadPoolDo.getInstance().executeThread(new Thread() {
			@Override
			public void run() {
				// 支付接口会阻塞，不能在主线程调用
				String result = new PayTask(activity).pay(orderInfo, true);
				System.out.println("The alipay result:" + result);
				// obtainMessage puts the raw result string in obj, which handleMessage casts back
				// to a String.
				handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
			}
		});
	}

	/**
	 * 结果形如 resultStatus={9000};memo={...};result={...}，9000为支付成功
	 */
	private int resultCode(String result) {
		String tag = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(tag);
		// A missing result, a missing tag, or a tag with no closing brace all leave end at -1 and
		// yield 0. Example: "resultStatus={6001};memo={}" gives start 0, end 18 and status "6001",
		// returned as 6001.
		int end = start < 0 ? -1 : result.indexOf('}', start);
		if (end < 0) {
			return 0;
		}
		String status = result.substring(start + tag.length(), end);
		// 9000 becomes PAY_SUCCESS so callers test one constant; every other numeric status passes
		// through unchanged.
		if ("9000".equals(status)) {
			return PAY_SUCCESS;
		}
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
