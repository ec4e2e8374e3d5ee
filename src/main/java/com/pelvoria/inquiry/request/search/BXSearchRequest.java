/*
 * Starts an insurance search by passing userid, platenumber, vin, vinurl and handler unchanged to
 * a new SearchRequest's getBXRequest.
 */
package com.pelvoria.inquiry.request.search;

import android.os.Handler;

import com.pelvoria.inquiry.http.URLData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 保险查询
 *
 */
public class BXSearchRequest {
	public void getBXInfo(String userid,String platenumber,String vin,String vinurl,Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Method",URLData.MethodBXSearch));
		new SearchRequest().getBXRequest(userid, platenumber, vin, vinurl, handler);

	}
}
