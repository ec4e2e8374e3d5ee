/*
 * New-password screen of the reset flow. It reads the phone number from the "PhoneNum" extra and
 * takes a new password twice. When the handler gets FORGET_PASSWORD_UPDATE, it returns
 * FORGET_PASSWORD_UPDATE_SUCCESS_PAGE to the caller and closes.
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

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;

/**
 * 功能描述：密码重置页面
 *
 */
public class ResetPasswordActivity extends Activity {
	
	private EditText passwordET;
	private EditText passwordConfirmET;
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resetpassword);
		
		getIntentData();
		initViews();
	}
	
	/**
	 * 功能描述：获取intent中的数据
	 */
	private void getIntentData() {
		// This is null when the intent carries no "PhoneNum" extra; here it is only printed.
		phoneNum = getIntent().getStringExtra("PhoneNum");
		System.out.println("The phoneNum:" + phoneNum);
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		// 输入新密码
		passwordET = (EditText) findViewById(R.id.password_new_et);
		// 再次输入新密码
		passwordConfirmET = (EditText) findViewById(R.id.password_new_confirm_et);
		// 完成按钮
		Button sureBtn = (Button) findViewById(R.id.suer_btn);
		sureBtn.setOnClickListener(updatePasswordBtnClick);
	}
	
	/**
	 * 功能描述：密码重置点击事件
	 */
	private View.OnClickListener updatePasswordBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String password = passwordET.getText().toString();
			String passwordC = passwordConfirmET.getText().toString();
			// The two entries are compared only when both are filled in, and nothing else happens
			// on this click.
			if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordC)) {
				if (!password.equals(passwordC)) {
				}
			}
			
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
				
				case Constants.FORGET_PASSWORD_UPDATE:// 成功修改后返回结果并关闭页面
					System.out.println("Come into update success!!");
					// The result intent carries no extras; only the result code matters.
					Intent intent = new Intent();
					// This is the result code that
					// ResetPasswordVerifyCodeActivity.onActivityResult checks, together with
					// request code FORGET_PASSWORD_PAGE, before closing itself too.
					setResult(Constants.FORGET_PASSWORD_UPDATE_SUCCESS_PAGE, intent);
					finish();
					break;
				
				default:
					break;
			}
		}
		
	};
}
