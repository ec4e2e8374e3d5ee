/*
 * Sends the user id, device type and registration id to the server with the submit-phone-info
 * method name. SubmitPhoneInfoThread posts the request and reads Result only as part of parsing
 * the reply; it posts no message to the handler in any case.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JPushRequest {
	public void submitPhoneInfoRequest(String userid, String devicetype, String registrationid, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodSubmitPhoneInfo));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("deviceType", devicetype));
		params.add(new BasicNameValuePair("registrationId", registrationid));
		ThreadPoolDo.getInstance().executeThread(new SubmitPhoneInfoThread(params, handler));
	}
	
	private class SubmitPhoneInfoThread extends Thread {
		private Handler handler;
		private List<BasicNameValuePair> params;
		
		public SubmitPhoneInfoThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect("http://www.inquiry-service.example/Service/UserService.ashx", params);
				System.out.println("The jpush reusle:" + result);
				if(!TextUtils.isEmpty(result)) {
					// The parsed value is discarded and the empty catch drops any exception
					// without output, so the caller cannot tell whether the submission succeeded.
					new JSONObject(result).getInt("Result");
				}
			} catch(Exception e) {
				
			}
		}
	}
}
