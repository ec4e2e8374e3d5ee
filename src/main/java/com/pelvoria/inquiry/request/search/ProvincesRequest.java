/*
 * Loads the list of licence-plate provinces from Host_Common on a pool thread. getProvinces posts
 * the GetLimitedProvinceList method. If Result is 1, the thread sends NUMBER_PLATE_PROVINCES with
 * a List<ProvinceNode> built from ReturnObj, and if it is 0, it sends REQUEST_ERROR with the
 * server's Message. Unlike the brand and record requests, an exception here is only printed and no
 * HTTP_ERROR is sent, so after a network or parse failure the handler receives nothing.
 */
package com.pelvoria.inquiry.request.search;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.ProvinceNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取省份列表
 *
 */
public class ProvincesRequest {

	public void getProvinces(Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodProvinceList));
		// The call returns at once, and the provinces arrive only as a handler message.
		ThreadPoolDo.getInstance().executeThread(new ProvincesThread(params,handler));
	}

	private class ProvincesThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;

		public ProvincesThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Common, params);
				System.out.println("The usual brands:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1){
						List<ProvinceNode> nodes = parseResult(resultJS);
						// If handler is null, this throws NullPointerException, which the catch
						// only prints; the Result 0 branch checks for null first.
						handler.sendMessage(handler.obtainMessage(Constants.NUMBER_PLATE_PROVINCES,nodes));
					}else if(status == 0){
						String msg = resultJS.getString("Message");
						System.out.println("The message:"+msg);
						if(handler != null) handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch (Exception e) {
				// No message goes to the handler here, so any screen waiting for provinces gets no
				// failure signal.
				e.printStackTrace();
			}
		}
		/**
		 * 解析省份列表
		 * @param resultJS
		 * @return
		 * @throws JSONException
		 */
		private List<ProvinceNode> parseResult(JSONObject resultJS) throws JSONException{
			if(resultJS==null) return null;
			JSONArray array = resultJS.getJSONArray("ReturnObj");
			ProvinceNode node = null;
			JSONObject itemJS = null;
			List<ProvinceNode> nodes = new ArrayList<ProvinceNode>();
			for(int i = 0;i < array.length();i++){
				itemJS = array.getJSONObject(i);
				node = new ProvinceNode();
				// Unlike the strict getters in BrandsRequest, each field is read through a
				// ParseJson helper, one call per key.
				node.setProvinceId(ParseJson.parseString(itemJS, "ProvinceId"));
				node.setProvinceName( ParseJson.parseString(itemJS, "ProvinceName"));
				node.setShortName(ParseJson.parseString(itemJS, "ShortName"));
				node.setQueryInsurance(ParseJson.parseBoolean(itemJS,"IsQueryInsurance"));
				nodes.add(node);
			}
			return nodes;
		}
	}
}
