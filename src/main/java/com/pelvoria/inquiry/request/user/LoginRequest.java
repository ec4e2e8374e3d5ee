/*
 * Logs a user in by posting the phone number and password to the user service on a pooled worker
 * thread, then reports the outcome through an Android Handler. loginRequest only builds the form
 * parameters and queues a LoginThread. All network work, JSON parsing and state changes happen in
 * LoginThread.run. On a successful reply, the returned user object is copied field by field into
 * the shared UserInfo singleton before LOGINSUCCESS is sent, so code reacting to that message can
 * read the new profile. A failure reply carries the server's message under REQUEST_ERROR, and any
 * exception becomes HTTP_ERROR.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {

	/**
	 * Returns at once. The result arrives later as a message processed on the handler's own
	 * thread, so UserInfo is not yet filled when this method returns.
	 */
	public void loginRequest(String phonenumber, String password,
			Handler handler) {
		// The Method entry selects the server-side operation. Each call builds its own list and
		// worker, so concurrent logins share no parameters.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodLogin));
		params.add(new BasicNameValuePair("phonenumber", phonenumber));
		params.add(new BasicNameValuePair("password", password));
		
		ThreadPoolDo.getInstance().executeThread(
				new LoginThread(params, handler));
	}

	private class LoginThread extends Thread {
		
		private Handler handler;

		private List<BasicNameValuePair> params;

		public LoginThread(List<BasicNameValuePair> params,Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			
			try {
				String result = HttpConnect.postHttpConnect(
						"https://www.carservice.example/Service/UserService.ashx", params);
				System.out.println("The regist sms:"+result);
				// An empty or null reply sends nothing, so the caller never gets a message for it.
				if (TextUtils.isEmpty(result)) {
				}else {
					JSONObject resultJS = new JSONObject(result);
					// Only 1 and 0 are handled, so any other Result value ends the run without a
					// message.
					int status = resultJS.getInt("Result");
					//1 成功 0 失败
					if (status == 1) {
						// parseInfo runs before the success message. If it throws JSONException,
						// the catch below sends HTTP_ERROR instead of LOGINSUCCESS.
						parseInfo(resultJS.getJSONObject("ReturnObj"));
						if (handler != null) {
							handler.sendEmptyMessage(Constants.LOGINSUCCESS);
						}
					}else if (status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:"+msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}

		/**
		 * Writes each key of ReturnObj into the singleton's user node from this worker thread,
		 * replacing the values held before. The conversion of every key goes through ParseJson.
		 */
		private void parseInfo(JSONObject resultJs) throws JSONException{
			UserInfo.getInstance().getUserNode().setUserId(ParseJson.parseString(resultJs, "UserId"));
			UserInfo.getInstance().getUserNode().setMobilePhone(ParseJson.parseString(resultJs, "MobilePhone"));
			UserInfo.getInstance().getUserNode().setMobilePhoneLocation(ParseJson.parseString(resultJs, "MobilePhoneLocation"));
			UserInfo.getInstance().getUserNode().setOrdinaryBalance(ParseJson.parseDouble(resultJs, "OrdinaryBalance"));
			UserInfo.getInstance().getUserNode().setPresentBalance(ParseJson.parseDouble(resultJs, "PresentBalance"));
			UserInfo.getInstance().getUserNode().setFreezingAmount(ParseJson.parseString(resultJs, "FreezingAmount"));
			UserInfo.getInstance().getUserNode().setiPAddress(ParseJson.parseString(resultJs, "IPAddress"));
			UserInfo.getInstance().getUserNode().setiPLocation(ParseJson.parseString(resultJs, "IPLocation"));
			UserInfo.getInstance().getUserNode().setCreateTime(ParseJson.parseString(resultJs, "CreateTime"));
			UserInfo.getInstance().getUserNode().setUpdateUser(ParseJson.parseString(resultJs, "UpdateUser"));
			UserInfo.getInstance().getUserNode().setUpdateTime(ParseJson.parseString(resultJs, "UpdateTime"));
			UserInfo.getInstance().getUserNode().setActiveFlg(ParseJson.parseBoolean(resultJs, "ActiveFlg"));
			UserInfo.getInstance().getUserNode().setbYSearchCount(ParseJson.parseInt(resultJs, "BYSearchCount"));
			UserInfo.getInstance().getUserNode().setbXSearchCount(ParseJson.parseInt(resultJs, "BXSearchCount"));
			UserInfo.getInstance().getUserNode().setDeviceType(ParseJson.parseInt(resultJs, "DeviceType"));
			UserInfo.getInstance().getUserNode().setRegistrationId(ParseJson.parseString(resultJs, "RegistrationId"));
			
		}
	}

}
