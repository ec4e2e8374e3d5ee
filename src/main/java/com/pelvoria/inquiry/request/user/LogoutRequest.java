/*
 * Asks the user service to remove a user's device registration, running the request on a pooled
 * background thread and discarding its outcome.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;

import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LogoutRequest {

	public void logoutRequest(String userid, String registrationId) {

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The Method pair names the server operation, and the userid and registrationId pairs go
		// with it in the same request.
		params.add(new BasicNameValuePair("Method", "RemoveDeviceInfo"));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("registrationId", registrationId));
		// The caller returns at once while ThreadPoolDo runs the request; null is passed because
		// nothing reports a result back.
		ThreadPoolDo.getInstance().executeThread(new LogoutThread(params, null));
	}

	private class LogoutThread extends Thread {
		private Handler handler;
		private List<BasicNameValuePair> params;

		public LogoutThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		public void run() {
			super.run();
			try {
				HttpConnect.postHttpConnect("http://www.inquiry-host.example/Service/UserService.ashx", params);
			} catch (Exception e) {
				// logout result is not reported; failures are ignored
			}
		}
	}
}
