/*
 * Second registration step. It reads the phone number passed as the "PhoneNum" extra and two
 * password fields, and compares the passwords when the button is pressed.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseHandler;

/**
 * 功能描述：设置注册密码页面
 *
 */
public class RegistActivity extends Activity {
	
	private EditText passwordET;
	private EditText passwordConfirmET;
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist);
		
		getIntentData();
		initViews();
	}
	
	/**
	 * 功能描述：获取intent中的数据
	 */
	private void getIntentData() {
		// This is null when the starting intent has no "PhoneNum" extra; here it is only printed.
		phoneNum = getIntent().getStringExtra("PhoneNum");
		System.out.println("The phoneNum:" + phoneNum);
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		passwordET = (EditText) findViewById(R.id.regist_password);
		passwordConfirmET = (EditText) findViewById(R.id.regist_confirm_password);
		Button registBtn = (Button) findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(registBtnClick);
		
	}
	
	/**
	 * 功能描述：注册按钮点击事件，比较两次输入的密码
	 */
	private View.OnClickListener registBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String password = passwordET.getText().toString();
			String passwordC = passwordConfirmET.getText().toString();
			// The comparison runs only when both fields are filled in, so an empty field leaves
			// the click with no effect.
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
			// Each message goes to BaseHandler first; this switch adds no cases of its own.
			super.handleMessage(msg);
			switch (msg.what) {
				
				default:
					break;
			}
		}
		
	};
}
