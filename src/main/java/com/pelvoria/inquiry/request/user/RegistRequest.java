/*
 * Drives registration against the user service in three calls, each queued on the shared thread
 * pool with its own parameter list and worker. verifyCodeRequest asks for an SMS code,
 * checkVerifyCodeRequest checks a code for a phone number, and registRequest creates the account
 * with phone number, password and code. The methods share no state, so nothing here enforces the
 * order request, check, register. The SMS step always forwards the raw Result and Message. The
 * other two map Result 1 and 0 to success or REQUEST_ERROR messages, and every worker turns
 * exceptions into HTTP_ERROR.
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

public class RegistRequest {

	public void verifyCodeRequest(String phonenumber, Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",
				URLData.MethodRegisterSMS));
		params.add(new BasicNameValuePair("phonenumber", phonenumber));

		ThreadPoolDo.getInstance().executeThread(
				new VerifyCodeThread(params, handler));
	}

	/**
	 * The check runs as GET, the only registration step that does not post.
	 */
	public void checkVerifyCodeRequest(String phonenumber, String verifyCode,
			Handler handler) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodRegisterCheckSMS));
		params.add(new BasicNameValuePair("phonenumber", phonenumber));
		params.add(new BasicNameValuePair("vcode", verifyCode));

		ThreadPoolDo.getInstance().executeThread(
				new CheckVerifyCodeThread(params, handler));
	}

	/**
	 * The same vcode key used by the check call is sent again here together with the password.
	 */
	public void registRequest(String phonenumber, String password,
			String vcode, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodRegister));
		params.add(new BasicNameValuePair("phonenumber", phonenumber));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("vcode", vcode));

		ThreadPoolDo.getInstance().executeThread(
				new RegistThread(params, handler));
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
				String result = HttpConnect.postHttpConnect(
						"https://www.carservice.example/Service/UserService.ashx", params);
				System.out.println("The regist sms:" + result);
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					// Message and Result are both read before anything is sent. A reply missing
					// either key throws, and HTTP_ERROR is sent instead of VERIFYCODE_MSG.
					String message = resultJS.getString("Message");
					System.out.println("The message:" + message);
					String code = resultJS.getString("Result");
					// Unlike the other workers, success and failure share one message. The handler
					// receives a String[2] with the Result text at index 0 and Message at index 1,
					// and must decide success itself.
					String[] items = new String[] { code, message };
					handler.sendMessage(handler.obtainMessage(
							Constants.VERIFYCODE_MSG, items));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}

	}

	private class CheckVerifyCodeThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public CheckVerifyCodeThread(List<BasicNameValuePair> params,
				Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();

			try {
				String result = HttpConnect.getHttpConnect(
						"https://www.carservice.example/Service/UserService.ashx", params);
				System.out.println("The regist sms:" + result);
				if (TextUtils.isEmpty(result)) {
				} else {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// 1 成功 0 失败
					String message = resultJS.getString("Message");
					// message was read above, before this branch. A reply lacking Message
					// therefore throws even when Result is 1, and the caller gets HTTP_ERROR.
					if (status == 1) {
						if (handler != null) {
							handler.sendEmptyMessage(Constants.REGIST_VERIFYCODE_CHECK_SUCCESS);
						}
					} else if (status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								Constants.REQUEST_ERROR, msg));
					}
					System.out.println("The message:" + message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
	}

	private class RegistThread extends Thread {

		private Handler handler;

		private List<BasicNameValuePair> params;

		public RegistThread(List<BasicNameValuePair> params, Handler handler) {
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
					// 1 注册成功 0 注册失败
					String message = resultJS.getString("Message");
					// As in the check step, a Result other than 0 or 1 sends nothing. The Message
					// read just above must exist even on success.
					if (status == 1) {
						if (handler != null) {
							handler.sendEmptyMessage(Constants.REGIST_SUCCESS);
						}
					} else if (status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(
								Constants.REQUEST_ERROR, msg));
					}
					System.out.println("The message:" + message);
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
