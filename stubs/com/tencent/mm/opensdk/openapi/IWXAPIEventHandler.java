// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), for running and testing here: receives
// the answer to a request, on the main thread.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The SDK's handler also has onReq(BaseReq).
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
