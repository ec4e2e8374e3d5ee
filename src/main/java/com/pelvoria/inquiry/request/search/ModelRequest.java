/*
 * Loads which query modules are available and stores the enabled ones in UserInfo, where
 * ModelSelectDialog reads them. getModels queues ModelsThread, which posts the request. On Result
 * 1 it calls parseModels to store the list, then sends an empty message 600. Result 0 sends the
 * server Message as REQUEST_ERROR, and any exception sends HTTP_ERROR.
 */
package com.pelvoria.inquiry.request.search;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.node.ModelNode;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelRequest {
	/**
	 * 获取可用的查询模块，主要获取“保养，保险，保养和理赔记录”
	 */
	public void getModels(Handler handler){
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", "GetSearchSetting"));
		ThreadPoolDo.getInstance().executeThread(new ModelsThread(params, handler));
	}
	/**
	 *通过线程池去更新模块
	 */
	private class ModelsThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;
		public ModelsThread(List<BasicNameValuePair> params,Handler handler){
			this.params=params;
			this.handler=handler;
		}
		
		@Override
		public void run(){
			super.run();
			try {
				String result=HttpConnect.postHttpConnect("http://www.inquiry-service.example/service/CommonService.ashx?", params);
				System.out.println("The models:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS=new JSONObject(result);
					int status=resultJS.getInt("Result");
					if(status==1){
						// The list is stored before message 600 goes out, because that message
						// carries no data and a receiver reading UserInfo on 600 then finds the
						// new list.
						parseModels(resultJS);
						handler.sendEmptyMessage(600);
					}else if(status==0){
						String msg=resultJS.getString("Message");
						System.out.println("The message:"+msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR,msg));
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
		 * 提取模块的数据
		 */
		private void parseModels(JSONObject resultJS) throws JSONException{
			JSONArray array=resultJS.getJSONArray("ReturnObj");
			ModelNode node;
			JSONObject itemJS;
			String type;
			boolean enabled;
			List<ModelNode> models=new ArrayList<ModelNode>();
			// Looks at no more than the first five entries, then keeps only those with IsEnable
			// true. For example, seven entries with the second one disabled give four modules.
			for(int i=0;i<array.length()&&i<5;i++){
				itemJS=array.getJSONObject(i);
				node=new ModelNode();
				type=ParseJson.parseString(itemJS, "SearchType");
				//如BYSearch,BXSearch,TCSearch
				node.setSearchType(type);
				node.setCost(ParseJson.parseDouble(itemJS, "Cost"));
				enabled=ParseJson.parseBoolean(itemJS, "IsEnable");
				// Known SearchType values get a display name and type 0, 1 or 2. Any other value
				// leaves name and type unset on the node, but the node is still kept if it is
				// enabled.
				if("BYSearch".equals(type)){
					node.setName("查4S维修保养");
					node.setType(0);
				}else if("BXSearch".equals(type)){
					node.setName("查保险理赔");
					node.setType(1);
				}else if("TCSearch".equals(type)){
					node.setName("查保养和理赔记录");
					node.setType(2);
				}
				if(enabled){
					models.add(node);
				}
			}
			UserInfo.getInstance().setModelType(models);
		}
	}
}
