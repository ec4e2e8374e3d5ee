/*
 * Asks the upgrade service, on a pool thread, whether there is a newer package for a given version
 * number, and hands the parsed result to a Handler. getVersionCode builds the request parameters
 * and queues VersionThread. Its run does a GET request, reads the JSON reply and, only when Result
 * is 1, sends a VersionNode with version, message and package URL under code 2000.
 */
package com.pelvoria.inquiry.request;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.util.ParseJson;
import com.pelvoria.inquiry.util.ThreadPoolDo;
import com.pelvoria.inquiry.version.VersionNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VersionRequest {
	/**
	 * 请求更新的新版本信息
	 */
	public void getVersionCode(int version,Handler handler){
		List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method", "GetUpgradePackage"));
		params.add(new BasicNameValuePair("version",String.valueOf(version)));
		ThreadPoolDo.getInstance().executeThread(new VersionThread(params, handler));
	}
	
	/**
	 *更新最新版本信息
	 */
	private class VersionThread extends Thread{
		private List<BasicNameValuePair> params;
		private Handler handler;
		public VersionThread(List<BasicNameValuePair> params, Handler handler) {
			this.handler = handler;
			this.params =params;
		}

		@Override
		public void run() {
			super.run();
			try{
				// An empty reply, a Result other than 1 or any exception sends nothing, so in
				// those cases the caller gets no message at all.
				String result = HttpConnect.getHttpConnect(
						"https://www.inquiry-service.example/Service/UpgradeService.ashx",
						params);
				System.out.println("The version result:" + result);
				//判断是否为空
				if (!TextUtils.isEmpty(result)) {
					JSONObject resultJS = new JSONObject(result);
					int status = resultJS.getInt("Result");
					// 成功
					if (status == 1) {
						JSONObject itemsJS = resultJS.getJSONObject("ReturnObj");
						VersionNode vnode =new VersionNode();
						vnode.setVersion(ParseJson.parseInt(itemsJS,"Version"));
						vnode.setMessage(ParseJson.parseString(itemsJS, "Message"));
						vnode.setPackageUrl(ParseJson.parseString(itemsJS, "PackageUrl"));	
						handler.sendMessage(handler.obtainMessage(
								2000,vnode));
					}
				}
			} catch (Exception e) {}
		}
		
	}

}
