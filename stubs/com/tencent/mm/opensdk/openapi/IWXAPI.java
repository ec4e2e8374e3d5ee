// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), for running and testing here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * The SDK's sendReq takes only the request; answers arrive through handleIntent.
 */
public interface IWXAPI {

	/**
	 * Sends a pay request; returns false when it cannot be sent. The answer comes later to
	 * handler.onResp on the main thread.
	 */
	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
