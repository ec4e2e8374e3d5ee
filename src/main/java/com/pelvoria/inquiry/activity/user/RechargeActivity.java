/*
 * Lets a logged-in user top up a balance, either by typing an amount or by picking a coupon, and
 * pays through Alipay or WeChat Pay. Both entry points open RechargeDialog with payMethodUpdate as
 * its callback. The chosen method comes back to that callback, which sends RechargeRequest, and
 * the order key arrives in the handler as message 500, which passes it to the matching pay helper.
 * The fields method, selectCoupon and price carry the choice from the dialog callback to that
 * handler. Alipay results come back through payResultInfo, while WeChat success is picked up in
 * onResume through a shared static flag.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.CouponListAdapter;
import com.pelvoria.inquiry.activity.dialog.RechargeDialog;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.alipay.AliPayHelper;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.CouponNode;
import com.pelvoria.inquiry.request.user.CouponRequest;
import com.pelvoria.inquiry.request.user.RechargeRequest;
import com.pelvoria.inquiry.request.user.UserInfoRequest;
import com.pelvoria.inquiry.wxpay.Constants;
import com.pelvoria.inquiry.wxpay.WXPayHelper;

import java.util.List;

public class RechargeActivity extends Activity {
	
	private EditText priceET;
	private ListView couponListLV;
	private CouponRequest couponRequest;
	private CouponListAdapter couponListAdapter;
	// 支付方式：1 支付宝，2 微信支付
	private int method = 0;
	/**
	 * Coupon picked from the list. When set, its purchase amount replaces the typed amount in the
	 * request, and the recharge button resets it to null so a typed amount is never sent with an
	 * earlier coupon.
	 */
	private CouponNode selectCoupon;
	/**
	 * Amount sent with the recharge request, kept so that message 500 passes the same value to the
	 * pay helper.
	 */
	private String price;
	private LoadingDialog loadingDialog;
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recharge);
		
		// When no user is logged in this starts LoginActivity, and this screen still goes on to
		// read its extras and build its views underneath.
		isLogin();
		getIntentData();
		initViews();
	}
	
	/**
	 * 功能描述：获取intent中的数据
	 */
	private void getIntentData() {
		type = getIntent().getIntExtra("Type", 0);
	}
	
	private void isLogin() {
		if (!UserInfo.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Type", 3);
			this.startActivity(intent);
		}
	}
	
	/**
	 * 功能描述：回到界面后执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before anything else, so the cleared amount and the success toast
		// happen once per payment.
		if (Constants.PAY_STATUS == 1) {// 微信支付成功后回调标志
			Constants.PAY_STATUS = 0;
			priceET.setText("");
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			Toast.makeText(this, "支付成功", 1000).show();
		}
		// onResume also runs right after onCreate, so the coupon list loads on first show and
		// reloads each time the screen comes back.
		getDatas();// 获取优惠券列表数据
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// 充值金额
		priceET = (EditText) findViewById(R.id.recharge_price_et);
		// 充值按钮
		Button rechargeBtn = (Button) findViewById(R.id.recharge_btn);
		rechargeBtn.setOnClickListener(rechargeBtnClick);
		// 优惠券列表
		couponListLV = (ListView) findViewById(R.id.couponlist_LV);
		// Starts with a null list; rows arrive later through updateList in message 501.
		couponListAdapter = new CouponListAdapter(this, null);
		couponListLV.setAdapter(couponListAdapter);
		couponListLV.setOnItemClickListener(couponItemClick);
		// 进度条
		loadingDialog = new LoadingDialog(this, null);
		
	}
	
	/**
	 * 功能描述：获取优惠券列表信息
	 */
	private void getDatas() {
		couponRequest = new CouponRequest();
		couponRequest.getCouponList(handler);
	}
	
	/**
	 * 功能描述：充值点击事件
	 */
	private View.OnClickListener rechargeBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// 失去焦点，隐藏键盘
			hideKeyboard();
			
			// 充值金额
			String priceStr = priceET.getText().toString();
			
			// An empty amount only shows a toast and opens no dialog.
			if (TextUtils.isEmpty(priceStr)) {
				Toast.makeText(RechargeActivity.this, "请输入充值金额", 1000).show();
			}
			else {
				// Clearing the coupon and the method first makes this a plain typed-amount
				// recharge, even if a coupon row was tapped earlier.
				selectCoupon = null;
				method = 0;
				RechargeDialog dialog = new RechargeDialog(
						RechargeActivity.this, payMethodUpdate, priceStr);
				dialog.showView(v);
			}
		}
	};
	
	/**
	 * 功能描述：收起键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The isActive, focus and window token checks make sure hideSoftInputFromWindow is only
		// called when a focused view exists.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(RechargeActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * 
	 * 功能描述：选择支付方式,调用接口获取交易号并传交易方式
	 * 
	 */
	private BaseInfoUpdate payMethodUpdate = new BaseInfoUpdate() {
		
		@Override
		public void update(Object object) {
			if (object != null) {
				// The method returned by the dialog is stored here because message 500 reads it
				// later to choose between the two helpers.
				method = (Integer) object;
				price = priceET.getText().toString();
				String userid = UserInfo.getInstance().getUserNode()
						.getUserId();
				String arrivalamount = null;
				String couponid = null;
				// With a coupon, price becomes its purchase amount, and the arrival amount and
				// coupon id go along; without one, both stay null and the typed text is sent.
				// Example: typed 50 with a coupon whose purchase amount is 100 sends 100.
				if (selectCoupon != null) {
					price = selectCoupon.getPurchaseAmount();
					arrivalamount = selectCoupon.getArrivalAmount();
					couponid = selectCoupon.getCouponId();
				}
				
				// The order key for this request comes back to handler as message 500.
				RechargeRequest rRequest = new RechargeRequest();
				rRequest.getRecharge(userid, price, arrivalamount, couponid,
						String.valueOf(method), null, handler);
			}
		}
	};
	
	/**
	 * 功能描述：支付结果回调
	 */
	private BaseInfoUpdate payResultInfo = new BaseInfoUpdate() {
		
		@Override
		public void update(Object object) {
			// The loading dialog opened in message 500 is closed whatever the result.
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			// Only result code 100 clears the amount and reloads user info by phone; null or any
			// other value leaves the screen as it is.
			if (object != null && (Integer) object == (100)) {
				priceET.setText("");
				UserInfoRequest uiRequest = new UserInfoRequest();
				String phoneNum = UserInfo.getInstance().getUserNode()
						.getMobilePhone();// 得到Phone
				if (!TextUtils.isEmpty(phoneNum)) {
					uiRequest.userInfoRequest(phoneNum, handler);
				}
				
			}
		}
	};
	
	/**
	 * 功能描述：优惠券列表点击事件
	 */
	private AdapterView.OnItemClickListener couponItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("Come into position:" + position);
			// Stores the tapped coupon before opening the dialog, so payMethodUpdate can read it
			// when the user picks a method.
			selectCoupon = (CouponNode) parent.getItemAtPosition(position);
			
			RechargeDialog dialog = new RechargeDialog(RechargeActivity.this,
					payMethodUpdate, selectCoupon.getPurchaseAmount());
			
			dialog.showView(view);
		}
	};
	
	/**
	 * 功能描述：重写handler的handleMessage方法
	 */
	private Handler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				
				// 获取购买交易号
				case 500:
					// A null key starts no payment, and the loading dialog stays hidden.
					if (msg.obj != null) {
						String key = (String) msg.obj;
						if (method == 1) {// 支付宝
							if (loadingDialog != null) {
								loadingDialog.showView(couponListLV);
							}
							AliPayHelper aliHelper = new AliPayHelper(
									RechargeActivity.this, payResultInfo);
							// Alipay receives the amount as the text in price; its result reaches
							// payResultInfo.
							aliHelper.pay("充值", "车厘子充值", price, key);
							
						}
						else
							if (method == 2) {// 微信支付
								if (loadingDialog != null) {
									loadingDialog.showView(couponListLV);
								}
								// WeChat Pay is given whole fen as text. Example: "0.29" times 100
								// is 28.999999999999996 as a double, so a plain cast would send
								// 28, while rounding sends 29. Double.parseDouble throws
								// NumberFormatException if price is not a number.
								double dPrice = Double.parseDouble(price) * 100;
								// 金额转为分，四舍五入避免浮点误差
								int iPrice = (int) Math.round(dPrice);
								// No callback is passed here; success is seen in onResume through
								// Constants.PAY_STATUS.
								WXPayHelper helper = new WXPayHelper(
										RechargeActivity.this);
								helper.payDo("充值",
										String.valueOf(iPrice), key);
							}
					}
					break;
				// 查询优惠券列表
				case 501:
					System.out.println("come into handler coupon list");
					if (msg.obj != null) {
						// A null list leaves the adapter showing its previous rows.
						List<CouponNode> nodes = (List<CouponNode>) msg.obj;
						couponListAdapter.updateList(nodes);
					}
					break;
				
				default:
					break;
			}
		}
	};
}
