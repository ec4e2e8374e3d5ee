/*
 * WeChat Pay app, signing key and merchant identifiers, plus static mutable fields holding payment
 * status and the current order id.
 */
package com.pelvoria.inquiry.wxpay;

public class Constants {
	/**
	 * 微信支付
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信的APPID
	public static final String API_KEY = "YOUR_WECHAT_API_KEY"; //微信分配的支付秘钥
	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";// 商户号
	
	public static int PAY_STATUS = 0;//判断是否支付
    public static String ORDER_ID = "";
    public static int API_PAY_STATUS = 0;
}
