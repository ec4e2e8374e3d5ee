// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), for running and testing here: a pay
// request. Unlike the real SDK (where the merchant server places the order first), the stand-in
// takes the trade key, amount and notify URL in the request itself.
package com.tencent.mm.opensdk.modelpay;

/**
 * Lacks the SDK's prepayId, nonceStr, timeStamp, packageValue and sign fields.
 */
public class PayReq {

	public String appId;
	public String partnerId;// 商户号
	public String outTradeNo;// 交易号
	public String body;
	public String totalFee;// 金额，单位分
	public String notifyUrl;
}
