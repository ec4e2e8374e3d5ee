/*
 * Registration screen that takes a phone number, an SMS verification code and a password entered
 * twice. Sending a code and checking it both go through RegistRequest with the same handler. The
 * registration request itself is sent only from the handler, after the server reports the code as
 * valid, and a later REGIST_SUCCESS closes the screen. The loading dialog opened on submit is
 * closed at the top of every message, before BaseHandler sees it.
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
import com.pelvoria.inquiry.request.user.RegistRequest;

/**
 * 功能描述：注册页面，获取验证码后进行注册信息提交
 *
 */
public class RegistVerifyCodeActivity extends Activity {
	
	private EditText phoneET;
	private EditText verifyCodeET;
	private EditText passwordET;
	private EditText passwordConfirmET;
	private Button confirmNumBtn;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_regist_verifycode);
		
		initViews();
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// 手机号
		phoneET = (EditText) findViewById(R.id.regist_phone);
		// 验证码
		verifyCodeET = (EditText) findViewById(R.id.regist_confirmnum_et);
		// 获取验证码按钮
		confirmNumBtn = (Button) findViewById(R.id.regist_confirmnum_btn);
		confirmNumBtn.setOnClickListener(verifyCodeBtnClick);
		// 注册协议按钮
		Button registXYBtn = (Button) findViewById(R.id.regist_xy_btn);
		registXYBtn.setOnClickListener(registXYClick);
		// 密码
		passwordET = (EditText) findViewById(R.id.regist_password);
		// 密码确认
		passwordConfirmET = (EditText) findViewById(R.id.regist_confirm_password);
		// 注册完成按钮
		Button registBtn = (Button) findViewById(R.id.regist_vc_btn);
		registBtn.setOnClickListener(registBtnClick);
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
			// An empty phone number sends nothing and shows no message.
			if (!TextUtils.isEmpty(phoneNum)) {
				RegistRequest registR = new RegistRequest();
				registR.verifyCodeRequest(phoneNum, handler);
			}
		}
	};
	
	/**
	 * 功能描述：完成注册点击事件
	 */
	private View.OnClickListener registBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String phoneNum = phoneET.getText().toString();
			String verifyCode = verifyCodeET.getText().toString();
			
			// Only the phone and the code are checked here; the passwords are checked after the
			// code check returns.
			if (TextUtils.isEmpty(phoneNum)) {
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				return;
			}
			
			// Closed again at the top of handleMessage, whichever message comes back.
			if (loadingDialog != null) {
				loadingDialog.showView(v);
			}
			
			RegistRequest registR = new RegistRequest();
			registR.checkVerifyCodeRequest(phoneNum, verifyCode, handler);
			
		}
	};
	
	/**
	 * 功能描述：跳转到注册条款页面
	 */
	private View.OnClickListener registXYClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens AboutAgreementActivity without waiting for a result.
			Intent intent = new Intent(RegistVerifyCodeActivity.this,
					AboutAgreementActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * 功能描述：重写handler的handleMessage方法
	 */
	private Handler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Closing first means any reply, successful or not, removes the spinner.
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			super.handleMessage(msg);
			switch (msg.what) {
				// 获取验证码
				case Constants.VERIFYCODE_MSG:
					if (msg.obj != null) {
						// Here obj is a two-item String array. When items[0] equals "1",
						// TimeCounter starts on confirmNumBtn with Constants.VERIFY_TIME and a
						// 1000 step. items[1] is always shown as a toast, so any other first item
						// only shows the text.
						String[] items = (String[]) msg.obj;
						if ("1".equals(items[0])) {
							new TimeCounter(RegistVerifyCodeActivity.this,
									Constants.VERIFY_TIME, 1000, confirmNumBtn).start();
						}
						Toast.makeText(RegistVerifyCodeActivity.this,
								items[1], 1000).show();
					}
					break;
				// 验证码校验通过，提交注册
				case Constants.REGIST_VERIFYCODE_CHECK_SUCCESS:
					// The fields are read again, so any edits made while the check was running are
					// what gets sent.
					String phoneNum = phoneET.getText().toString();
					String password = passwordET.getText().toString();
					String passwordC = passwordConfirmET.getText().toString();
					String verifyCode = verifyCodeET.getText().toString();
					if (TextUtils.isEmpty(verifyCode)) {
						Toast.makeText(RegistVerifyCodeActivity.this, "验证码不能为空",
								1000).show();
						return;
					}
					// An empty password, or two entries that differ, sends no registration; the
					// loading dialog is already closed and no message is shown.
					if (TextUtils.isEmpty(password)
							|| TextUtils.isEmpty(passwordC)) {
						return;
					}
					if (password.equals(passwordC)) {
						RegistRequest registR = new RegistRequest();
						// The reply comes back to this same handler, where REGIST_SUCCESS closes
						// the screen.
						registR.registRequest(phoneNum, password, verifyCode,
								handler);
					}
					break;
				// 注册完成
				case Constants.REGIST_SUCCESS:
					RegistVerifyCodeActivity.this.finish();
					break;
				
				default:
					break;
			}
		}
		
	};
}
