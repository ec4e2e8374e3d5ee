/*
 * Builds request parameters for several vehicle-inquiry searches and runs each request as a worker
 * object queued on the ThreadPoolDo instance, with results going back through the caller's
 * Handler. The image-list and brand-by-VIN calls build name-value lists, post them with
 * HttpConnect.postHttpConnect and parse the JSON reply themselves. The BY, BX and TC searches
 * build loopj RequestParams and pass both params and Handler on to HttpConnect.postSearchConnect,
 * so this class reads none of those replies. Every reply parsed here is routed on its integer
 * Result field: 1 carries data and 0 carries a server Message.
 */
package com.pelvoria.inquiry.request.search;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.node.ImageNode;
import com.pelvoria.inquiry.util.ThreadPoolDo;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest {
	/**
	 * Queues a fetch of focus images; linktype and topnumber are sent as given with no check, and
	 * the outcome reaches handler as SEARCH_IMAGES or REQUEST_ERROR.
	 */
	public void getImageList(String linktype, String topnumber, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodGetFocusImageList));
		params.add(new BasicNameValuePair("linktype", linktype));
		params.add(new BasicNameValuePair("topnumber", topnumber));
		ThreadPoolDo.getInstance().executeThread(new ImagesListThread(params, handler));
	}
	
	
	/**
	 * The Handler is handed through to postSearchConnect rather than used in this class, so the BY
	 * reply is never parsed here.
	 */
	public void getBYRequest(String brandid, String userid, String platenumber, String vin, String vinimage, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("Method", URLData.MethodBYSearch);
		params.put("BrandId", brandid);
		params.put("userid", userid);
		params.put("PlateNumber", platenumber);
		params.put("VIN", vin);
		params.put("VINImage", vinimage);
		System.out.println("The params:" + params);
		ThreadPoolDo.getInstance().executeThread(new BYRequestThread(params, handler));
	}
	
	/**
	 * Differs from the BY and TC searches only in sending no BrandId.
	 */
	public void getBXRequest(String userid, String platenumber, String vin, String vinimage, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("Method", URLData.MethodBXSearch);
		params.put("userid", userid);
		params.put("PlateNumber", platenumber);
		params.put("VIN", vin);
		params.put("VINImage", vinimage);
		ThreadPoolDo.getInstance().executeThread(new BXRequestThread(params, handler));
	}
	
	public void getTCRequest(String brandid, String userid, String platenumber, String vin, String vinimage, Handler handler) {
		RequestParams params = new RequestParams();
		params.put("Method", URLData.MethodTCSearch);
		params.put("BrandId", brandid);
		params.put("userid", userid);
		params.put("PlateNumber", platenumber);
		params.put("VIN", vin);
		params.put("VINImage", vinimage);
		ThreadPoolDo.getInstance().executeThread(new TCRequestThread(params, handler));
	}
	
	/**
	 * The reply yields at most one BrandNode, taken from the first array element.
	 */
	public void getBrandByVin(String vin, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodGetBrandByVIN));
		params.add(new BasicNameValuePair("vin", vin));
		ThreadPoolDo.getInstance().executeThread(new BrandByVinThread(params, handler));
	}
	
	private class ImagesListThread extends Thread {
		private Handler handler;
		private List<BasicNameValuePair> params;
		
		public ImagesListThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			try {
				// The reply must be a JSON object with an integer Result; a non-JSON body or a
				// missing Result throws into the catch, which only prints the stack trace, so the
				// handler gets no message.
				String result = HttpConnect.postHttpConnect("http://www.inquiry-service.example/service/FocusImagService.ashx?", params);
				System.out.println("The search images:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// Only Result values 1 and 0 post anything; any other value leaves the handler
					// without a message.
					if(status == 1) {
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						List<ImageNode> nodes = parseImageList(array);
						handler.sendMessage(handler.obtainMessage(Constants.SEARCH_IMAGES, nodes));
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
		 * Builds one ImageNode per element in array order, so three elements give a three-item
		 * list; getString throws if any element lacks ImgUrl, Content or InfoId, which aborts the
		 * whole list. Returns null only for a null array.
		 */
		private List<ImageNode> parseImageList(JSONArray array) throws JSONException {
			List<ImageNode> nodes = null;
			if(array == null) {
				nodes = null;
			} else {
				nodes = new ArrayList<ImageNode>();
				for(int i=0;i<array.length();i++) {
					ImageNode node = new ImageNode();
					JSONObject itemJs = array.getJSONObject(i);
					node.setImgUrl(itemJs.getString("ImgUrl"));
					node.setContent(itemJs.getString("Content"));
					node.setInfoId(itemJs.getString("InfoId"));
					nodes.add(node);
				}
			}
			return nodes;
		}
	}
	
	private class BYRequestThread extends Thread {
		private RequestParams params;
		private Handler handler;
		
		public BYRequestThread(RequestParams params, Handler handler) {
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			HttpConnect.postSearchConnect("http://www.inquiry-service.example/service/SearchService.ashx?", params, handler);
		}
	}
	
	/**
	 * Identical to BYRequestThread and TCRequestThread; the search kind travels only in the Method
	 * param, so all three post to the same endpoint.
	 */
	private class BXRequestThread extends Thread {
		private RequestParams params;
		private Handler handler;
		
		public BXRequestThread(RequestParams params, Handler handler) {
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			HttpConnect.postSearchConnect("http://www.inquiry-service.example/service/SearchService.ashx?", params, handler);
		}
	}
	
	private class TCRequestThread extends Thread {
		private RequestParams params;
		private Handler handler;
		
		public TCRequestThread(RequestParams params, Handler handler) {
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			HttpConnect.postSearchConnect("http://www.inquiry-service.example/service/SearchService.ashx?", params, handler);
		}
	}
	
	private class BrandByVinThread extends Thread {
		private Handler handler;
		private List<BasicNameValuePair> params;
		
		public BrandByVinThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect("http://www.inquiry-service.example/service/BrandService.ashx", params);
				System.out.println("The search brand by vin:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1) {
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						BrandNode node = null;
						// Only index 0 is parsed: a two-element ReturnObj yields the first brand,
						// and an empty one leaves node null, which is still posted as
						// SEARCH_BRAND_VIN, so receivers must accept a null obj.
						if(array != null && array.length()!=0) {
							node = parseNode(array.getJSONObject(0));
						}
						handler.sendMessage(handler.obtainMessage(Constants.SEARCH_BRAND_VIN, node));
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
		 * NeedPlateNumber and Status must be ints and IsCommonlyUsed and ActiveFlg booleans
		 * (org.json also accepts the strings "true" and "false"); any missing key throws
		 * JSONException into run's catch, and no message is sent.
		 */
		private BrandNode parseNode(JSONObject itemJS) throws JSONException {
			BrandNode node = null;
			if(itemJS == null) {
				node = null;
			} else {
				node = new BrandNode();
				node.setBrandId(itemJS.getString("BrandId"));
				node.setBrandName(itemJS.getString("BrandName"));
				node.setLogo(itemJS.getString("LOGO"));
				node.setQueryCost(itemJS.getString("QueryCost"));
				node.setNeedPlateNumber(itemJS.getInt("NeedPlateNumber"));
				node.setSearchStartTime(itemJS.getString("SearchStartTime"));
				node.setSearchEndTime(itemJS.getString("SearchEndTime"));
				node.setStatus(itemJS.getInt("Status"));
				node.setCommonlyUsed(itemJS.getBoolean("IsCommonlyUsed"));
				node.setSequenceNumber(itemJS.getString("SequenceNumber"));
				node.setCreateUser(itemJS.getString("CreateUser"));
				node.setCreateTime(itemJS.getString("CreateTime"));
				node.setUpdateUser(itemJS.getString("UpdateUser"));
				node.setUpdateTime(itemJS.getString("UpdateTime"));
				node.setActiveFlg(itemJS.getBoolean("ActiveFlg"));
			}
			return node;
		}
	}

}
