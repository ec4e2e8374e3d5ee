/*
 * Fetches a user's order records on a pool thread and delivers them to a Handler, grouped by the
 * server's Group label. getModelRecords packs order type, brand, user and status into POST
 * parameters and queues ModelRecordsThread. Its run posts them, checks Result and sends a reply:
 * the grouped map on success, the server Message when Result is 0, or HTTP_ERROR on any exception.
 */
package com.pelvoria.inquiry.request.record;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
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

public class ModelRecordsRequest {
	public void getModelRecords(String ordertype,String brandid,String userid,String status,Handler handler){
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", "GetOrderList"));
		params.add(new BasicNameValuePair("orderType", ordertype));
		params.add(new BasicNameValuePair("BrandId", brandid));
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("status", status));
		ThreadPoolDo.getInstance().executeThread(new ModelRecordsThread(params, handler));
	}
	
	private class ModelRecordsThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;
		public ModelRecordsThread(List<BasicNameValuePair> params,Handler handler){
			this.params=params;
			this.handler=handler;
		}
		@Override
		public void run(){
			super.run();
			try {
				String result=HttpConnect.postHttpConnect("http://www.inquiry-service.example/service/SearchService.ashx?", params);
				System.out.println("The BY records result:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS=new JSONObject(result);
					int status=resultJS.getInt("Result");
					// Result 1 sends the map under code 502, and Result 0 sends the Message text
					// as REQUEST_ERROR. Any other Result sends nothing.
					if(status==1){
						JSONArray array=resultJS.getJSONArray("ReturnObj");
						Map<String, List<MaintainceNode>> nodes=parseMaintainceList(array);
						handler.sendMessage(handler.obtainMessage(502, nodes));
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
		 * 解析保养维修记录数据
		 */
		private Map<String, List<MaintainceNode>> parseMaintainceList(JSONArray array) throws JSONException{
			// Returns null when the array is null. LinkedHashMap keeps groups in server order, and
			// a repeated Group label replaces the earlier group's list. For example,
			// [{Group:"A",Items:[x,y]},{Group:"B",Items:[]}] gives A mapped to [x,y] and B mapped
			// to an empty list.
			Map<String, List<MaintainceNode>> maps=null;
			if(array!=null){
				maps=new LinkedHashMap<String, List<MaintainceNode>>();
				List<MaintainceNode>  nodes=null;
				JSONObject itemJs=null;
				MaintainceNode node=null;
				String key=null;
				JSONArray itemArray=null;
				for(int i=0;i<array.length();i++){
					itemJs=array.getJSONObject(i);
					key=ParseJson.parseString(itemJs, "Group");
					itemArray=itemJs.getJSONArray("Items");
					if(itemArray!=null){
						nodes=new ArrayList<MaintainceNode>();
						for(int j=0;j<itemArray.length();j++){
							// itemJs is reused for each item object, because the group object is
							// no longer needed once Group and Items have been read.
							itemJs=itemArray.getJSONObject(j);
							node=new MaintainceNode();
							node.setRequestId(ParseJson.parseString(itemJs, "RequestId"));//获取id
							node.setTcRequestId(ParseJson.parseString(itemJs, "TCRequestId"));//保养理赔记录Id
							node.setBrandName(ParseJson.parseString(itemJs, "BrandName"));//品牌
							node.setAmount(ParseJson.parseString(itemJs, "Amount"));//价格
							node.setRequestTime(ParseJson.parseString(itemJs, "RequestTime"));//时间
							// Status and OrderType are parsed as ints, while the other fields are
							// kept as strings.
							node.setStatus(ParseJson.parseInt(itemJs, "Status"));//获取状态
							node.setOrderType(ParseJson.parseInt(itemJs, "OrderType"));//获取类型
							node.setVin(ParseJson.parseString(itemJs, "VIN"));//获取车架号
							node.setPlateNumber(ParseJson.parseString(itemJs, "PlateNumber"));//车牌号
							nodes.add(node);
						}
					}
					maps.put(key, nodes);
				}
			}
			return maps;
		}
	}
}
