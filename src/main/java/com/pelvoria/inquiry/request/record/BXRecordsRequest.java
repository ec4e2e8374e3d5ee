/*
 * Fetches a user's insurance query records on a pool thread and reports the outcome to an Android
 * Handler. getBXRecords builds the form pairs and hands a BXRecordsThread to ThreadPoolDo. The
 * thread posts them to Host_Search and reads the Result field. If Result is 1 it sends
 * BX_RECORDS_SUCCESS with a List<InsuranceNode> built from ReturnObj, and if it is 0 it sends
 * REQUEST_ERROR with the server's Message. Any exception ends in HTTP_ERROR, and each message is
 * handled on the thread of the handler's Looper.
 */
package com.pelvoria.inquiry.request.record;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.InsuranceNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险查询记录
 *
 */
public class BXRecordsRequest {
	/**
	 * 获取保险查询记录
	 * @param userid
	 * @param handler
	 */
	public void getBXRecords(String userid,Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodBXRecords));
		params.add(new BasicNameValuePair("userid",userid));
		// The call returns at once. The records reach the caller only later, as a message to
		// handler, so no data is ready when this method returns.
		ThreadPoolDo.getInstance().executeThread(new BXRecordsThread(params,handler));
	}
	/**
	 * As a non-static inner class, each instance keeps a reference to the BXRecordsRequest that
	 * created it.
	 */
	private class BXRecordsThread extends Thread {
		private List<BasicNameValuePair> params;
		private Handler handler;

		public BXRecordsThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			// The thread is built with no target Runnable, so Thread.run does nothing here, and
			// the work is the code that follows.
			super.run();

			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Search, params);

				System.out.println("The BX records result:"+result);
				// An empty response sends no message, so the handler hears nothing.
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					// getInt throws if Result is missing or not a number. A value other than 1 or
					// 0 matches neither branch, so no message is sent.
					int status = resultJS.getInt("Result");
					if(status == 1){
						// getJSONArray throws if ReturnObj is missing or not an array. The catch
						// below then sends 404.
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						List<InsuranceNode> nodes = parseInsuranceList(array);
						// If handler is null, this line throws NullPointerException. The catch
						// then prints it and, because handler is null, sends nothing.
						handler.sendMessage(handler.obtainMessage(Constants.BX_RECORDS_SUCCESS, nodes));
					}else if(status == 0){
						String msg = resultJS.getString("Message");
						System.out.println("The message:"+msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				// Every failure ends here and is reported to the handler as 404.
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
		/**
		 * Turns each ReturnObj element into one InsuranceNode, keeping the server's order. An
		 * empty array gives an empty list. If an element is not a JSON object, getJSONObject
		 * throws, the whole list is dropped and run() sends HTTP_ERROR.
		 */
		private List<InsuranceNode> parseInsuranceList(JSONArray array) throws JSONException{
			List<InsuranceNode> nodes = null;
			if(array==null) return nodes;
			nodes = new ArrayList<InsuranceNode>();
			for(int i = 0;i < array.length();i++){
				InsuranceNode node = new InsuranceNode();
				JSONObject itemJs = array.getJSONObject(i);
				node.setRequestId(ParseJson.parseString(itemJs, "RequestId"));
				node.setTcRequestId(ParseJson.parseString(itemJs, "TCRequestId"));
				node.setPlateNumber(ParseJson.parseString(itemJs, "PlateNumber"));
				node.setVin(ParseJson.parseString(itemJs, "VIN"));
				node.setAmount(ParseJson.parseString(itemJs, "Amount"));
				node.setRequestTime(ParseJson.parseString(itemJs, "RequestTime"));
				node.setStatus(ParseJson.parseInt(itemJs, "Status"));
				node.setLossCount(ParseJson.parseInt(itemJs, "LossCount"));
				node.setInsuranceCount(ParseJson.parseInt(itemJs, "InsuranceCount"));
				node.setBrandName(ParseJson.parseString(itemJs, "BrandName"));

				nodes.add(node);
			}
			return nodes;
		}
	}
}
