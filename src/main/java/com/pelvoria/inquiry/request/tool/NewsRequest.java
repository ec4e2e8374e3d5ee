/*
 * Fetches one page of news items: getNews packs the page index and size into a parameter list and
 * queues a NewsListThread, which posts the list, parses the JSON reply and reports back through
 * the Handler. A Result of 1 sends a list of NewNode as NEW_LIST_SUCCESS, 0 sends the server's
 * Message as REQUEST_ERROR, and any exception sends HTTP_ERROR.
 */
package com.pelvoria.inquiry.request.tool;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.NewNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRequest {
	/**
	 * Both numbers go through String.valueOf, so page 2 of size 10 is sent as "2" and "10"; no
	 * range check is made, and the order of the pairs doesn't matter to the caller.
	 */
	public void getNews(int pageindex, int pagesize, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodGetNews));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageindex)));
		ThreadPoolDo.getInstance().executeThread(new NewsListThread(params, handler));
	}
	
	private class NewsListThread extends Thread {
		private List<BasicNameValuePair> params;
		private Handler handler;
		
		public NewsListThread(List<BasicNameValuePair> params, Handler handler) {
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect("http://www.inquiry-service.example/service/CommonService.ashx?", params);
				System.out.println("The news result:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					// Result values other than 1 and 0 post nothing, so the caller waits without a
					// reply.
					int status = resultJS.getInt("Result");
					if(status == 1) {
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						List<NewNode> nodes = parseNewsList(array);
						handler.sendMessage(handler.obtainMessage(Constants.NEW_LIST_SUCCESS, nodes));
					} else if(status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch(Exception e) {
				// Failures reach the caller here as HTTP_ERROR rather than being only printed; the
				// null check guards this path alone.
				e.printStackTrace();
				if(handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
		
		/**
		 * Builds one NewNode per element, in array order, reading Id, Title and PublishTime
		 * through ParseJson.parseString; returns null only when the array itself is null.
		 */
		private List<NewNode> parseNewsList(JSONArray array) throws JSONException {
			List<NewNode> nodes = null;
			if(array == null) {
				nodes = null;
			} else {
				nodes = new ArrayList<NewNode>();
				for(int i=0;i<array.length();i++) {
					NewNode node = new NewNode();
					JSONObject itemJs = array.getJSONObject(i);
					node.setId(ParseJson.parseString(itemJs, "Id"));
					node.setTitle(ParseJson.parseString(itemJs, "Title"));
					node.setPublishTime(ParseJson.parseString(itemJs, "PublishTime"));
					nodes.add(node);
				}
			}
			return nodes;
		}
	}

}
