/*
 * Creates a recharge order by posting the user id, amounts, coupon id, payment type and remarks to
 * the recharge service on a pooled worker thread. The outcome goes to the Handler as message what
 * 500 with the ReturnObj string on Result 1, or as what 405 with the server's message on Result 0.
 * These codes are literals here rather than Constants entries.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeRequest {

	public void getRecharge(String userid, String amount,
			String arrivalamount, String couponid, String paymenttype,
			String remarks, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The operation name is written inline rather than taken from URLData.
		params.add(new BasicNameValuePair("Method", "NewRecharge"));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("arrivalamount", arrivalamount));
		params.add(new BasicNameValuePair("couponid", couponid));// 代金券
		params.add(new BasicNameValuePair("paymenttype", paymenttype));
		params.add(new BasicNameValuePair("remarks", remarks));

		ThreadPoolDo.getInstance().executeThread(
				new RechargeThread(params, handler));
	}

	private class RechargeThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public RechargeThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();

			try {
				String result = HttpConnect.postHttpConnect(
						"http://www.carservice.example/service/RechargeService.ashx?", params);
				System.out.println("The recharge:" + result);
				// An empty reply, a Result other than 0 or 1, or any exception ends the run with
				// no message. The handler may therefore never hear back.
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// 1 成功 0 失败
					if (status == 1) {
						String key = resultJS.getString("ReturnObj");// 返回流水号
						handler.sendMessage(handler.obtainMessage(
								500, key));
					} else if (status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								405, msg));
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
