/*
 * Holds the service endpoint addresses and the operation names that the request classes send to
 * them. Each endpoint is Host plus a path. The request classes pass one endpoint to
 * HttpConnect.postHttpConnect and put one Method name in a "Method" form pair, which picks the
 * operation on that endpoint. Every field is a static final String built only from literals and
 * other constants, so each is a compile-time constant. Java copies such values into the classes
 * that use them, so a changed value reaches a caller only when that caller is recompiled too.
 */
package com.pelvoria.inquiry.http;

public class URLData {
	//用户相关接口
	public static final String Host = "https://www.inquiry-service.example";

	public static final String Host_Coupon = Host + "/service/CouponService.ashx";
	public static final String Host_Recharge = Host + "/service/RechargeService.ashx?";
	public static final String Host_User = Host + "/Service/UserService.ashx";
	public static final String Host_Brand = Host + "/service/BrandService.ashx";
	/**
	 * Host_Recharge, Host_FocusImage, Host_Common and Host_Search end in "?", but Host_Coupon,
	 * Host_User and Host_Brand do not, so any text added straight after one of the first four
	 * begins a query string.
	 */
	public static final String Host_FocusImage = Host + "/service/FocusImagService.ashx?";
	public static final String Host_Common = Host + "/service/CommonService.ashx?";
	/**
	 * Host_Search serves the insurance and maintenance record lists, and Host_Brand serves all
	 * three brand lists.
	 */
	public static final String Host_Search = Host + "/service/SearchService.ashx?";
	public static final String Host_Pay_Ali_NOTIFY_URL = Host + "/service/AliPayNotify.ashx";
	public static final String Host_Pay_Wx_NOTIFY_URL = Host + "/service/WxPayNotify.ashx";
	public static final String Host_BrandLogo_URL = Host;
	public static final String Host_Maintenance_Info = Host + "/app/bydetails-*.html ";
	public static final String Host_NewInfo_URL = Host + "/news/*.html";
	public static final String Host_Insurance_Info = Host + "/app/bxdetails-*.html";
	public static final String Host_About_Us = Host + "/app/aboutus.html";
	public static final String Host_About_Agreement = Host + "/app/agreement.html";

	//登录注册
	public static final String MethodRegisterSMS = "SendVerifySMSForRegister";
	/**
	 * Each Method constant is a form value, not a path: it goes into the "Method" pair, so
	 * changing one changes which operation the server is asked for.
	 */
	public static final String MethodRegisterCheckSMS = "CheckVerifyCodeForRegister";
	public static final String MethodRegister = "RegisterNewUser";
	public static final String MethodLogin = "Login";
	public static final String MethodForgetPasswordSMS = "SendVerifySMSForForgetPassword";
	public static final String MethodForgetPasswordCheckSMS = "CheckVerifyCodeForForgetPassword";
	public static final String MethodForgetPasswordReset = "ReSetPassword";
	public static final String MethodChangePhone = "ChangePhone";
	public static final String MethodSendVerifySMSForChangePhone = "SendVerifySMSForChangePhone";

	//充值服务
	public static final String MethodNewRecharge = "NewRecharge";


	//个人中心接口
	public static final String MethodGetUserInfo = "GetUserInfo";
	public static final String MethodPurchaseHistory = "PurchaseHistory";
	public static final String MethodSubmitFeedback = "SubmitFeedback";
	public static final String MethodSubmitPhoneInfo = "SubmitPhoneInfo";
	//优惠券接口
	public static final String MethodCouponList = "GetCouponList";
	//品牌列表获取接口
	public static final String MethodBrandsUsual = "GetCommonlyUsedBrandList";
	/**
	 * It is grouped with the brand names but is posted to Host_Common, not Host_Brand, by
	 * ProvincesRequest.
	 */
	public static final String MethodProvinceList = "GetLimitedProvinceList";
	public static final String MethodGetBrandByVIN = "GetBrandByVIN";
	public static final String MethodGetTierBrandList = "GetTierBrandList";
	public static final String MethodGetSubBrandList = "GetSubBrandList";
	//焦点图接口
	public static final String MethodGetFocusImageList = "GetFocusImageList";
	//资讯接口
	public static final String MethodGetNews = "GetNews";

	//TC接口
	public static final String MethodTCSearch = "TCSearchRequest";
	//BY接口
	public static final String MethodBYSearch = "BYSearchRequest";
	/**
	 * BYRecordsRequest and BXRecordsRequest send these two record names to Host_Search.
	 */
	public static final String MethodBYRecords = "BYSearchList";
	//BX接口
	public static final String MethodBXSearch = "BXSearchRequest";
	public static final String MethodBXRecords = "BXSearchList";

	public static final String MethodBrands = "GetBrandList";
}
