package com.pelvoria.inquiry.wxpay;

import android.app.Activity;

import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.http.URLData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：组装支付请求发给微信SDK；支付成功时把Constants.PAY_STATUS置为1，
 * 由RechargeActivity.onResume处理
 */
public class WXPayHelper {

	private IWXAPI api;

	public WXPayHelper(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
	}

	/**
	 * @param body 商品描述
	 * @param fen 金额（分）
	 * @param key 交易号
	 */
	public void payDo(String body, String fen, String key) {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.outTradeNo = key;
		req.body = body;
		req.totalFee = fen;
		req.notifyUrl = HttpConnect.url(URLData.Host_Pay_Wx_NOTIFY_URL);
		api.sendReq(req, payHandler);
	}

	private IWXAPIEventHandler payHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			System.out.println("The wxpay errCode:" + resp.errCode);
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Constants.PAY_STATUS = 1;// 支付成功
			}
		}
	};
}
