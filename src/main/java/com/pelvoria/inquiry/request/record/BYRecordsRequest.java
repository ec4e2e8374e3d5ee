/*
 * Fetches a user's maintenance query records, filtered by brand and status, on a pool thread and
 * reports them to a Handler. getBYRecords posts userid, brandid and status with the BYSearchList
 * method to Host_Search. If Result is 1, the thread groups the ReturnObj entries into an
 * insertion-ordered map from each Group name to its MaintainceNode list and sends
 * BY_RECORDS_SUCCESS. If Result is 0 it sends REQUEST_ERROR with the server's Message, and an
 * exception sends HTTP_ERROR. An empty body, or any other Result value, sends nothing.
 */
package com.pelvoria.inquiry.request.record;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.MaintainceNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养查询记录
 *
 */
public class BYRecordsRequest {
	/**
	 * 获取保养查询记录
	 * @param userid
	 * @param brandid
	 * @param status
	 * @param handler
	 */
	public void getBYRecords(String userid,String brandid,String status,Handler handler ){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodBYRecords));
		params.add(new BasicNameValuePair("userid",userid));
		params.add(new BasicNameValuePair("brandid",brandid));
		params.add(new BasicNameValuePair("status",status));
		// The call returns at once, and the grouped records arrive only later as a handler
		// message.
		ThreadPoolDo.getInstance().executeThread(new BYRecordsThread(params,handler));
	}
	private class BYRecordsThread extends Thread {
		private List<BasicNameValuePair> params;
		private Handler handler;

		public BYRecordsThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();

			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Search, params);

				System.out.println("The BY records result:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1){
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						Map<String,List<MaintainceNode>> nodes = parseMaintainceList(array);
						// If handler is null, this throws NullPointerException, which the catch
						// prints without sending a message.
						handler.sendMessage(handler.obtainMessage(Constants.BY_RECORDS_SUCCESS, nodes));
					}else if(status == 0){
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
		 * Builds a LinkedHashMap, so iterating the map follows the server's group order. Example:
		 * [{Group:"X",Items:[a,b]},{Group:"Y",Items:[]}] gives {X=[a,b], Y=[]}, with X first.
		 */
		private Map<String,List<MaintainceNode>> parseMaintainceList(JSONArray array) throws JSONException{
			Map<String,List<MaintainceNode>> maps = null;
			if(array==null) return maps;
			maps = new LinkedHashMap<String, List<MaintainceNode>>();
			String key = null;
			List<MaintainceNode> nodes = null;
			for(int i = 0;i < array.length();i++){
				JSONObject itemJs = array.getJSONObject(i);
				key = ParseJson.parseString(itemJs, "Group");
				// getJSONArray throws if Items is missing. That aborts the whole parse, and run()
				// sends 404.
				JSONArray itemArray = itemJs.getJSONArray("Items");
				if(itemArray!=null){
					nodes = new ArrayList<MaintainceNode>();
					for(int j = 0;j < itemArray.length();j++ ){
						// itemJs is reused for the inner items because the group object is not
						// needed once Items has been read.
						itemJs =  itemArray.getJSONObject(j);
						MaintainceNode node = new MaintainceNode();
						node.setRequestId(ParseJson.parseString(itemJs, "RequestId"));
						node.setTcRequestId(ParseJson.parseString(itemJs, "TCRequestId"));
						node.setBrandName(ParseJson.parseString(itemJs, "BrandName"));
						node.setAmount(ParseJson.parseString(itemJs, "Amount"));
						node.setRequestTime(ParseJson.parseString(itemJs, "RequestTime"));
						node.setStatus(ParseJson.parseInt(itemJs, "Status"));
						nodes.add(node);
					}
				}

				// A repeated Group name replaces the earlier list but keeps the first position.
				// For example, groups A, B, A give the map order A, B, with A holding the second
				// list.
				maps.put(key, nodes);
			}
			return maps;
		}
	}
}
