/*
 * Resets a password with an SMS code. The phone field is filled from the logged-in user's record
 * and locked when that record has a number. Requesting a code checks the field against that
 * number, starts a countdown on the button and sends ForgetPasswordRequest. Submit checks all four
 * fields and sends the update through the same request class. The handler closes the loading
 * dialog on every reply, shows the server's text for code replies and finishes on
 * FORGET_PASSWORD_UPDATE, and onActivityResult also finishes when a screen started for
 * FORGET_PASSWORD_PAGE reports success.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.activity.util.TimeCounter;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.ForgetPasswordRequest;

/**
 * 功能描述：App内获取当前绑定的账户手机号，点击获取验证码，然后填写此验证码，进行提交重置密码请求
 *
 */
public class ResetPasswordVerifyCodeActivity extends Activity {
	
	private EditText phoneET;
	private EditText verifyCodeET;
	private EditText passwordET;
	private EditText passwordConfirmET;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resetpassword_verifycode);
		
		initViews();
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// 账户手机号
		phoneET = (EditText) findViewById(R.id.reset_phoe);
		// setFocusable(false) keeps the number from being edited, so a logged-in user can only
		// request a code for their own phone.
		if (!TextUtils.isEmpty(UserInfo.getInstance().getUserNode()
				.getMobilePhone())) {// 已登录客户，输入手机号并不可编辑
			phoneET.setText(UserInfo.getInstance().getUserNode()
					.getMobilePhone());
			phoneET.setFocusable(false);
		}
		// 验证码
		verifyCodeET = (EditText) findViewById(R.id.reset_confirmnum_et);
		// 获取验证码按钮
		Button smsBtn = (Button) findViewById(R.id.reset_confirmnum_btn);
		smsBtn.setOnClickListener(verifyCodeBtnClick);
		// 密码
		passwordET = (EditText) findViewById(R.id.reset_password);
		// 密码验证
		passwordConfirmET = (EditText) findViewById(R.id.reset_confirm_password);
		// 完成按钮
		Button submitBtn = (Button) findViewById(R.id.reset_vc_btn);
		submitBtn.setOnClickListener(submitBtnClick);
		// 进度条
		loadingDialog = new LoadingDialog(this, null);
		
	}
	
	/**
	 * 功能描述：获取验证码点击事件
	 */
	private View.OnClickListener verifyCodeBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String phoneNum = phoneET.getText().toString();
			String phone = UserInfo.getInstance().getUserNode().getMobilePhone();
			// Without a stored number, any non-empty phone is accepted. With one, the typed number
			// must match it exactly, so a number that differs in a single digit stops here with a
			// toast.
			if (TextUtils.isEmpty(phone)) {// 未登录客户
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(ResetPasswordVerifyCodeActivity.this,
							"手机号不能为空", 1000).show();
					return;
				}
			}
			else {// 已登录客户
				if (!TextUtils.isEmpty(phoneNum)) {
					if (!phoneNum.equals(UserInfo.getInstance().getUserNode()
							.getMobilePhone())) {
						Toast.makeText(ResetPasswordVerifyCodeActivity.this,
								"手机号非当前登录账户手机号", 1000).show();
						return;
					}
				}
				else {
					Toast.makeText(ResetPasswordVerifyCodeActivity.this,
							"手机号不能为空", 1000).show();
					return;
				}
			}
			
			// The countdown starts before the request is sent, unlike registration, which waits
			// for the server's "1".
			new TimeCounter(ResetPasswordVerifyCodeActivity.this, Constants.VERIFY_TIME, 1000,
					(Button) v).start();
			
			ForgetPasswordRequest forgetR = new ForgetPasswordRequest();
			forgetR.verifyCodeRequest(phoneNum, handler);
		}
	};
	
	/**
	 * 功能描述：密码重置提交点击事件
	 */
	private View.OnClickListener submitBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String phoneNum = phoneET.getText().toString();
			String verifyCode = verifyCodeET.getText().toString();
			// A missing phone, code or password returns quietly; only a mismatch between the two
			// passwords gets a toast.
			if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
				return;
			}
			String password = passwordET.getText().toString();
			String passwordC = passwordConfirmET.getText().toString();
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordC)) {
				return;
			}
			if (!password.equals(passwordC)) {
				Toast.makeText(ResetPasswordVerifyCodeActivity.this,
						"两次输入的密码不一样", 1000).show();
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.showView(v);
			}
			ForgetPasswordRequest passwordR = new ForgetPasswordRequest();
			// passwordC is sent, and by this point it is equal to password.
			passwordR.updatePasswordRequest(phoneNum, passwordC, verifyCode,
					handler);
			
		}
	};
	
	/**
	 * 功能描述：重写handler的handleMessage方法
	 */
	private Handler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// This runs for every message, so the dialog opened on submit also closes when a code
			// reply arrives.
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			super.handleMessage(msg);
			switch (msg.what) {
				// 密码重置成功，关闭页面
				case Constants.FORGET_PASSWORD_UPDATE:
					Toast.makeText(ResetPasswordVerifyCodeActivity.this,
							"密码重置成功", 1000).show();
					finish();
					break;
				// 获取验证码
				case Constants.VERIFYCODE_MSG:
					if (msg.obj != null) {
						// Here obj is a single String shown as it is, not the array the
						// registration screen receives.
						String message = (String) msg.obj;
						Toast.makeText(ResetPasswordVerifyCodeActivity.this,
								message, 1000).show();
					}
					break;
				default:
					break;
			}
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and ResetPasswordActivity's result code must match; any other
		// result leaves this screen open.
		if (Constants.FORGET_PASSWORD_PAGE == requestCode) {
			if (resultCode == Constants.FORGET_PASSWORD_UPDATE_SUCCESS_PAGE) {
				finish();
			}
		}
	}
	
}
