/*
 * Loads a user's purchase history: getConsumeList sends the user id with the purchase-history
 * method name, and ConsumeListThread posts it, reads the JSON reply and hands the Handler either
 * CONSUME_LIST_SUCCESS with a list of ConsumerRecordNode or REQUEST_ERROR with the server Message.
 * Exceptions are only printed, so after a network or parse failure the caller receives nothing.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.ConsumerRecordNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRecordsRequest {
	/**
	 * userid is sent as given, without a check.
	 */
	public void getConsumeList(String userid, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodPurchaseHistory));
		params.add(new BasicNameValuePair("userid", userid));
		ThreadPoolDo.getInstance().executeThread(new ConsumeListThread(params, handler));
	}
	
	private class ConsumeListThread extends Thread {
		private List<BasicNameValuePair> params;
		private Handler handler;
		
		public ConsumeListThread(List<BasicNameValuePair> params, Handler handler) {
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect("http://www.inquiry-service.example/Service/UserService.ashx", params);
				System.out.println("The consume list:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					// Result selects the outcome; values other than 1 and 0 send no message, and a
					// missing Result throws into the catch.
					int status = resultJS.getInt("Result");
					if(status == 1) {
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						List<ConsumerRecordNode> nodes = parseConsumeRecords(array);
						handler.sendMessage(handler.obtainMessage(Constants.CONSUME_LIST_SUCCESS, nodes));
					} else if(status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds one ConsumerRecordNode per array element, in array order, so an empty ReturnObj
		 * gives an empty list rather than null; null is returned only for a null array.
		 */
		private List<ConsumerRecordNode> parseConsumeRecords(JSONArray array) throws JSONException {
			List<ConsumerRecordNode>  nodes = null;
			if(array == null) {
				nodes = null;
			} else {
				nodes = new ArrayList<ConsumerRecordNode>();
				for(int i=0;i<array.length();i++) {
					JSONObject itemJs = array.getJSONObject(i);
					ConsumerRecordNode node = new ConsumerRecordNode();
					// Fields go through ParseJson helpers instead of direct getters, so how a
					// missing key is treated is decided in ParseJson rather than here.
					node.setTitle(ParseJson.parseString(itemJs, "Title"));
					node.setSubTitle(ParseJson.parseString(itemJs, "SubTitle"));
					node.setAmount(ParseJson.parseString(itemJs, "Amount"));
					node.setRefunded(ParseJson.parseBoolean(itemJs, "Retunded"));
					node.setPurchaseTime(ParseJson.parseString(itemJs, "PurchaseTime"));
					node.setRemark(ParseJson.parseString(itemJs, "Remark"));
					nodes.add(node);
				}
			}
			return nodes;
		}
	}

}
