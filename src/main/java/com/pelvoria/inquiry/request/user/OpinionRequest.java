/*
 * Submits feedback text with the user id to the common service on a pooled worker thread and
 * reports the outcome through the given Handler. Success sends OPINION_SUCCESS, and a Result of 0
 * sends REQUEST_ERROR with the server's message.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OpinionRequest {

	/**
	 * Returns immediately; the outcome reaches the handler's thread later.
	 */
	public void submitOpinion(String feedback, String userid, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodSubmitFeedback));
		params.add(new BasicNameValuePair("feedback", feedback));
		params.add(new BasicNameValuePair("userid", userid));

		ThreadPoolDo.getInstance().executeThread(
				new SubmitOpinionThread(params, handler));
	}

	private class SubmitOpinionThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public SubmitOpinionThread(List<BasicNameValuePair> params,
				Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();

			try {
				String result = HttpConnect.postHttpConnect(
						"http://www.carservice.example/service/CommonService.ashx?", params);
				System.out.println("The regist coupons:" + result);
				// An empty reply, a Result other than 0 or 1, or any exception ends the run with
				// no handler message. In those cases the caller gets no callback at all.
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// 1 成功 0 失败
					if (status == 1) {
						handler.sendEmptyMessage(Constants.OPINION_SUCCESS);
					} else if (status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
