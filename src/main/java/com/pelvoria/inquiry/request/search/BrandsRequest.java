/*
 * Loads brand lists from Host_Brand in three forms: commonly used brands, top-tier brands, and the
 * sub-brands of one brand. Each public method builds its Method pair, plus brandid for sub-brands,
 * and gives a matching inner thread to ThreadPoolDo. Each thread posts the request and checks
 * Result. If Result is 1, it sends a List<BrandNode> under its own success code; if 0, it sends
 * REQUEST_ERROR with the server's Message; and any exception sends HTTP_ERROR. The tier and
 * sub-brand replies share parseResult, while the usual list goes through parseUsualResult, which
 * keeps at most five entries and sets its own first letter.
 */
package com.pelvoria.inquiry.request.search;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.util.ThreadPoolDo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取品牌列表和常用品牌列表
 *
 */
public class BrandsRequest {
	/**
	 * 获取常用品牌
	 * @param handler
	 */
	public void getUsualBrands(Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodBrandsUsual));
		// The call returns at once, and the list arrives as BRAND_USUAL_GET_SUCCESS on the
		// handler.
		ThreadPoolDo.getInstance().executeThread(new UsualBrandsThread(params,handler));
	}
	/**
	 * 获取一级品牌
	 * @param handler
	 */
	public void getBrands(Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodGetTierBrandList));
		ThreadPoolDo.getInstance().executeThread(new BrandsThread(params,handler));
	}
	/**
	 * 获取二级品牌
	 * @param brandid
	 * @param handler
	 */
	public void getSubBrands(String brandid,Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodGetSubBrandList));
		params.add(new BasicNameValuePair("brandid",brandid));
		// brandid picks the parent brand. The reply goes through the same parseResult as the top
		// tier, so every sub-brand item must also carry all those fields, HasSubBrands included.
		ThreadPoolDo.getInstance().executeThread(new SubBrandsThread(params,handler));
	}

	/**
	 * The inner thread classes call the outer parse methods, so each depends on the BrandsRequest
	 * instance that created it.
	 */
	private class BrandsThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;

		public BrandsThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			// Any exception, including one from a single item missing a field, is printed and
			// reported to the handler as 404.
			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Brand, params);
				System.out.println("The brands:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1){
						// If handler is null, this throws NullPointerException. The catch prints
						// it and sends nothing.
						List<BrandNode> nodes = parseResult(resultJS);
						handler.sendMessage(handler.obtainMessage(Constants.BRAND_LIST_GET_SUCCESS,nodes));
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


	}
	private class UsualBrandsThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;

		public UsualBrandsThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Brand, params);
				System.out.println("The usual brands:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1){
						List<BrandNode> nodes = parseUsualResult(resultJS);
						handler.sendMessage(handler.obtainMessage(Constants.BRAND_USUAL_GET_SUCCESS,nodes));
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


	}
	private class SubBrandsThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;

		public SubBrandsThread(List<BasicNameValuePair> params, Handler handler) {
			super();
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			super.run();
			try {
				String result = HttpConnect.postHttpConnect(URLData.Host_Brand, params);
				System.out.println("The brands:"+result);
				if(!TextUtils.isEmpty(result)){
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					if(status == 1){
						// A distinct code lets the handler tell sub-brand results from top-tier
						// results, even though both are List<BrandNode>.
						List<BrandNode> nodes = parseResult(resultJS);
						handler.sendMessage(handler.obtainMessage(Constants.BRAND_SUB_LIST_GET_SUCCESS,nodes));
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


	}
	/**
	 * 解析常用品牌列表
	 * @param resultJS
	 * @return
	 * @throws JSONException
	 */
	private List<BrandNode> parseUsualResult(JSONObject resultJS) throws JSONException{
		// getJSONArray throws if ReturnObj is missing or is not an array, and the calling thread
		// then sends HTTP_ERROR.
		JSONArray array = resultJS.getJSONArray("ReturnObj");
		BrandNode node = null;
		JSONObject itemJS = null;
		List<BrandNode> nodes = new ArrayList<BrandNode>();
		// Keeps at most the first five entries. With 8 items, i stops at 5 and indexes 0 to 4 are
		// used; with 3 items it stops at 3.
		for(int i = 0;i < array.length() && i<5;i++){
			itemJS = array.getJSONObject(i);
			node = new BrandNode();

			// These getters are strict: getString, getInt and getBoolean throw JSONException on a
			// missing key. So one incomplete item fails the whole list, and the handler gets
			// HTTP_ERROR instead of a partial list.
			node.setBrandId(itemJS.getString("BrandId"));
			node.setBrandName(itemJS.getString("BrandName"));
			node.setLogo(itemJS.getString("LOGO"));
			node.setQueryCost(itemJS.getString("QueryCost"));
			// FirstLetter is not read. Every usual brand gets "@", which toUpperCase leaves
			// unchanged, so all usual brands share one first-letter value that is not a letter.
			node.setFirstLetter("@".toUpperCase());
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
			nodes.add(node);
		}
		return nodes;
	}
	/**
	 * 解析品牌列表
	 * @param resultJS
	 * @return
	 * @throws JSONException
	 */
	private List<BrandNode> parseResult(JSONObject resultJS) throws JSONException{

		// Unlike parseUsualResult, this method keeps every entry and reads FirstLetter and
		// HasSubBrands from the server.
		JSONArray array = resultJS.getJSONArray("ReturnObj");
		BrandNode node = null;
		JSONObject itemJS = null;
		List<BrandNode> nodes = new ArrayList<BrandNode>();
		for(int i = 0;i < array.length();i++){
			itemJS = array.getJSONObject(i);
			node = new BrandNode();

			node.setBrandId(itemJS.getString("BrandId"));
			node.setBrandName(itemJS.getString("BrandName"));
			node.setLogo(itemJS.getString("LOGO"));
			node.setQueryCost(itemJS.getString("QueryCost"));
			// Upper-casing makes a server "b" and "B" come out equal. toUpperCase with no argument
			// uses the device's default locale.
			node.setFirstLetter(itemJS.getString("FirstLetter").toUpperCase());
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
			// parseUsualResult never sets HasSubBrands, so only nodes built here carry the
			// server's value.
			node.setHasSubBrands(itemJS.getBoolean("HasSubBrands"));

			nodes.add(node);
		}
		return nodes;
	}
}
