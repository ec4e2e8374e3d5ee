/*
 * Changes the account's phone number in two steps against the user service, each run on a pooled
 * worker thread. getVerifyCode asks the server to send a verification code. update then sends the
 * old number, password, new number and that code. Nothing here links the two calls, so update
 * needs the code the user received after getVerifyCode. Outcomes reach the caller as Handler
 * messages: PHONE_UPDATE_SUCCESS, REQUEST_ERROR with the server text, or HTTP_ERROR on exceptions.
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

public class PhoneNumUpdateRequest {

	public void getVerifyCode(String phonenumber, Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",
				URLData.MethodSendVerifySMSForChangePhone));
		params.add(new BasicNameValuePair("phonenumber", phonenumber));

		ThreadPoolDo.getInstance().executeThread(
				new VerifyCodeThread(params, handler));
	}

	/**
	 * The old number goes under phonenumber and the new one under newphonenumber. Swapping the
	 * arguments swaps these fields.
	 */
	public void update(String password, String oldtel, String newtel,
			String vcode, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodChangePhone));
		params.add(new BasicNameValuePair("phonenumber", oldtel));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("newphonenumber", newtel));
		params.add(new BasicNameValuePair("vcode", vcode));

		ThreadPoolDo.getInstance().executeThread(
				new ChangePhoneThread(params, handler));
	}

	private class VerifyCodeThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public VerifyCodeThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();

			try {
				// Sent as GET, while the change request below posts.
				String result = HttpConnect.getHttpConnect(
						"https://www.carservice.example/Service/UserService.ashx", params);
				System.out.println("The regist sms:" + result);
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// only failures are reported to the handler
					if (status != 1) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
	}

	private class ChangePhoneThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public ChangePhoneThread(List<BasicNameValuePair> params,
				Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();

			try {
				String result = HttpConnect.postHttpConnect(
						"https://www.carservice.example/Service/UserService.ashx", params);
				System.out.println("The regist sms:" + result);
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// 1 修改成功
					if (status == 1) {
						if (handler != null) {
							handler.sendEmptyMessage(Constants.PHONE_UPDATE_SUCCESS);
						}
					} else {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
	}
}
