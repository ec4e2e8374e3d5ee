// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), for running and testing here. It moves
// no money. By default every payment answers "user cancelled" (errCode -2). Only a test's own call
// to setPaidForTest(true) makes it answer paid: it then POSTs out_trade_no to the request's
// notifyUrl, as WeChat's server would, and answers errCode 0.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

	private static volatile boolean paidForTest = false;

	/**
	 * For tests only: whether later payments answer paid (true) or user cancelled (false, the
	 * default).
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Context and appId are ignored here; the SDK binds the api to that app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInAPI();
	}

	private static class StandInAPI implements IWXAPI {

		@Override
		public boolean sendReq(final PayReq req, final IWXAPIEventHandler handler) {
			if (req == null || handler == null) {
				return false;
			}
			final boolean paid = paidForTest;
			// The SDK hands the request to the WeChat app; here a thread stands in and posts
			// onResp to the main thread.
			new Thread() {
				@Override
				public void run() {
					if (paid) {
						notifyPaid(req.notifyUrl, req.outTradeNo);
					}
					final BaseResp resp = new BaseResp();
					resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.onResp(resp);
						}
					});
				}
			}.start();
			return true;
		}
	}

	/** The asynchronous notice WeChat's server sends: a form POST of out_trade_no. */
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
			System.out.println("The wxpay notify:" + conn.getResponseCode());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
