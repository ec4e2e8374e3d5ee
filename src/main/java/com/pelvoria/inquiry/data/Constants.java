/*
 * Shared string keys and integer codes for settings, photo paths, page and activity identifiers,
 * message results and errors. Many codes reuse the same value: 501 alone is used by more than ten
 * constants, 300 by three and 2101 by two. A receiver can only tell those apart by where the code
 * arrives, not by its number.
 */
package com.pelvoria.inquiry.data;

/**
 * Function:各种常量配置
 */
public class Constants {
  public static final String SETTING_ACCOUNT="Account";
  public static final String SETTING_PASSWORD = "Password";
  public static final String TYPE_ANDROID="2";
  /**
   * Suffix joined to a directory path to name the captured photo file.
   */
  public static final String TAKE_PHOTO_PATH = "/filename.jpg";
  public static final int RECHARGE_KEY=500;  
  public static final int NEW_LIST_SUCCESS=501;
  /*********************商品列表搜索***************************/
  public static final int SEARCH_SUCCESS=501;
  public static final int SEARCH_IMAGES=502;
  public static final int SEARCH_BRAND_VIN = 503;
  public static final int CONSUME_LIST_SUCCESS=501;
  /**
   * The registration check, forgotten-password check and forgotten-password update all use 300.
   */
  public static final int REGIST_VERIFYCODE_CHECK_SUCCESS=300;//注册验证码验证成功 
  public static final int FORGET_PASSWORD_VERIFYCODE_CHECK_SUCCESS=300;//300为忘记密码验证码验证成功
  public static final int FORGET_PASSWORD_UPDATE=300;//300为忘记密码更新密码成功
  public static final int REGIST_SUCCESS=301;//注册成功
  public static final int VERIFYCODE_MSG=302;
/*************我的收藏*************/
  public static final int BRAND_USUAL_GET_SUCCESS=501;//顶部品牌ListView
  public static final int BRAND_LIST_GET_SUCCESS = 502;//品牌选择列表Button
  public static final int BRAND_SUB_LIST_GET_SUCCESS = 503;//品牌选择的下一级别Button
  public static final int BRAND_ACTIVITY = 504;//品牌收藏选择Activity
  public static final int BRAND_RECALL_ACTIVITY = 505;//品牌收藏选择Activity
  public static final int BRAND_RECORD_ACTIVITY = 508;//品牌收藏的记录Activity
  public static final int NUMBER_PLATE_ACTIVITY = 506;//车牌号来源辖区选择Activity
  public static final int NUMBER_PLATE_RECALL_ACTIVITY = 507;//车牌号来源辖区选择Activity
  public static final int NUMBER_PLATE_PROVINCES = 501;//车牌号来源辖区选择
  /**
   * Shares 2101 with PHONE_UPDATE_SUCCESS.
   */
  public static final int FORGET_PASSWORD_UPDATE_SUCCESS_PAGE = 2101;
  public static final int PHONE_UPDATE_SUCCESS = 2101;
  public static final int FORGET_PASSWORD_PAGE = 2100;
	/**
	 * The three page ids run 1000 to 1002 in tab order.
	 */
	public static final int SEARCHPAGE = 1000;//首页
	public static final int RECORDPAGE = 1001;//记录页  
	public static final int USERPAGE = 1002;//想币页  
  public static final int USERINFO_UPDATE_SUCCESS = 2002;//用户信息更新成功
  public static final int LOGINSUCCESS = 2000;//登录
  public static final int LOGOUTSUCCESS = 2001;//登出
  public static final int TAKE_PHOTO = 800;
  public static final int SELECT_PHOTO = 801;
  
  /***************
   * 查询界面
   *****************/
  public static final int BX_RECORDS_SUCCESS = 501;// 搜索到的品历史记录得到回应
  public static final int BY_RECORDS_SUCCESS = 501;// 搜索到的品历史记录得到回应
  public static final int COUPON_LIST_GET_SUCCESS = 501;// 召回列表得到回应
  public static final int OPINION_SUCCESS = 501;// 投诉意见成功
  /***************
   * 错误回执
   *****************/
  public static final int HTTP_ERROR = 404; 
  public static final int REQUEST_ERROR = 405;
  public static final int VERIFY_TIME = 60000;
}
