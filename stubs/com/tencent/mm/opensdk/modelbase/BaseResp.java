// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), for running and testing here: the
// answer to a request, delivered to IWXAPIEventHandler.onResp.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

	/**
	 * Only two of the SDK's ErrCode values are defined here.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
