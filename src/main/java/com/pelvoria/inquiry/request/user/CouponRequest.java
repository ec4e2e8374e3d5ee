/*
 * Retrieves the coupon list: getCouponList sends only the method name through
 * HttpConnect.getHttpConnect, and CouponListThread parses the JSON reply into CouponNode objects.
 * Result 1 posts COUPON_LIST_GET_SUCCESS with the list, Result 0 posts REQUEST_ERROR with the
 * server Message, and any exception posts HTTP_ERROR when a handler exists.
 */
package com.pelvoria.inquiry.request.user;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.CouponNode;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponRequest {
	/**
	 * No user or paging data is sent; the Method name is the only parameter.
	 */
	public void getCouponList(Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", URLData.MethodCouponList));
		ThreadPoolDo.getInstance().executeThread(new CouponListThread(params, handler));
	}
	
	private class CouponListThread extends Thread {
		private Handler handler;
		private List<BasicNameValuePair> params;
		
		public CouponListThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params = params;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.getHttpConnect("http://www.inquiry-service.example/service/CouponService.ashx", params);
				System.out.println("The regist coupons:" + result);
				if(!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1) {
						JSONArray array = resultJS.getJSONArray("ReturnObj");
						List<CouponNode> nodes = parseCouponList(array);
						// nodes is not null here, because getJSONArray throws on a missing or
						// non-array ReturnObj instead of returning null.
						System.out.println("The nodes size:" + nodes.size());
						handler.sendMessage(handler.obtainMessage(Constants.COUPON_LIST_GET_SUCCESS, nodes));
					} else if(status == 0) {
						String msg = resultJS.getString("Message");
						System.out.println("The message:" + msg);
						handler.sendMessage(handler.obtainMessage(Constants.REQUEST_ERROR, msg));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				if(handler != null) {
					handler.sendEmptyMessage(Constants.HTTP_ERROR);
				}
			}
		}
		
		/**
		 * Each element must carry all seven keys, with Status as an int and the amounts and time
		 * as strings; one malformed coupon throws, drops the whole list, and makes the catch send
		 * HTTP_ERROR.
		 */
		private List<CouponNode> parseCouponList(JSONArray array) throws JSONException {
			List<CouponNode> nodes = null;
			if(array == null) {
				nodes = null;
			} else {
				nodes = new ArrayList<CouponNode>();
				for(int i=0;i<array.length();i++) {
					CouponNode node = new CouponNode();
					JSONObject itemJs = array.getJSONObject(i);
					node.setCouponId(itemJs.getString("CouponId"));
					node.setCouponTitle(itemJs.getString("CouponTitle"));
					node.setRemarks(itemJs.getString("Remarks"));
					node.setStatus(itemJs.getInt("Status"));
					node.setPurchaseAmount(itemJs.getString("PurchaseAmount"));
					node.setArrivalAmount(itemJs.getString("ArrivalAmount"));
					node.setCreateTime(itemJs.getString("CreateTime"));
					nodes.add(node);
				}
			}
			return nodes;
		}
	}
}
