/*
 * Changes the logged-in account's phone number. The user first asks for a code sent to the new
 * number, then submits the password, the current number, the new number and the code. Both
 * requests report to one handler bound to the main thread. That handler always closes the loading
 * popup and lets BaseHandler show errors. On success it writes submitPhone into the shared user
 * node, notifies listeners and closes the screen.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.activity.util.TimeCounter;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.PhoneNumUpdateRequest;

/**
 * 功能描述：修改手机号，输入账户密码和新手机号，获取新手机号的验证码后提交
 *
 */
public class ResetTelephoneActivity extends Activity {
	
	private EditText passwordET;
	private TextView oldPhoneTV;
	private EditText newPhoneET;
	private EditText verifyCodeET;
	private LoadingDialog loadingDialog;
	/**
	 * 已提交的新手机号，修改成功后写入用户信息
	 */
	private String submitPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resettelephone);
		
		initViews();
	}
	
	/**
	 * 功能描述：初始化界面，设置监听
	 */
	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// 账户密码
		passwordET = (EditText) findViewById(R.id.tel_password);
		// 当前手机号
		oldPhoneTV = (TextView) findViewById(R.id.tel_old_phoe);
		// Shown once here. On submit the old number is read again from UserInfo, not from this
		// view.
		oldPhoneTV.setText(UserInfo.getInstance().getUserNode().getMobilePhone());
		// 新手机号
		newPhoneET = (EditText) findViewById(R.id.tel_new_phoe);
		// 验证码
		verifyCodeET = (EditText) findViewById(R.id.tel_confirmnum_et);
		// 获取验证码按钮
		Button smsBtn = (Button) findViewById(R.id.tel_confirmnum_btn);
		smsBtn.setOnClickListener(verifyCodeBtnClick);
		// 完成按钮
		Button submitBtn = (Button) findViewById(R.id.tel_submit_btn);
		submitBtn.setOnClickListener(submitBtnClick);
		// 进度条
		loadingDialog = new LoadingDialog(this, null);
	}
	
	/**
	 * 功能描述：获取新手机号验证码点击事件
	 */
	private View.OnClickListener verifyCodeBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only emptiness is checked; the number's format is left to the server.
			String newPhone = newPhoneET.getText().toString();
			if (TextUtils.isEmpty(newPhone)) {
				Toast.makeText(ResetTelephoneActivity.this, "新手机号不能为空", 1000).show();
				return;
			}
			// The request answers only on failure (405), so the countdown starts on the click.
			new TimeCounter(ResetTelephoneActivity.this, Constants.VERIFY_TIME, 1000, (Button) v).start();
			
			PhoneNumUpdateRequest phoneR = new PhoneNumUpdateRequest();
			phoneR.getVerifyCode(newPhone, handler);
		}
	};
	
	/**
	 * 功能描述：修改手机号提交点击事件
	 */
	private View.OnClickListener submitBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The checks run in field order and stop at the first empty field, so at most one
			// toast shows per tap.
			String password = passwordET.getText().toString();
			String newPhone = newPhoneET.getText().toString();
			String verifyCode = verifyCodeET.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(ResetTelephoneActivity.this, "密码不能为空", 1000).show();
				return;
			}
			if (TextUtils.isEmpty(newPhone)) {
				Toast.makeText(ResetTelephoneActivity.this, "新手机号不能为空", 1000).show();
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(ResetTelephoneActivity.this, "验证码不能为空", 1000).show();
				return;
			}
			if (loadingDialog != null) {
				// The clicked button serves only to reach the window the popup attaches to.
				loadingDialog.showView(v);
			}
			// Stored so the success branch writes the number that was actually sent. The field may
			// be edited before the answer arrives.
			submitPhone = newPhone;
			PhoneNumUpdateRequest phoneR = new PhoneNumUpdateRequest();
			phoneR.update(password, UserInfo.getInstance().getUserNode().getMobilePhone(),
					newPhone, verifyCode, handler);
		}
	};
	
	/**
	 * 功能描述：重写handler的handleMessage方法
	 */
	private Handler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				// Runs for every message, including answers to the code request when the popup was
				// never shown; closeView ignores that case.
				loadingDialog.closeView();
			}
			// 405 carries the server's message, which BaseHandler shows.
			super.handleMessage(msg);
			// Only success needs handling here. Every other code, including errors from the code
			// request, ends with the super call's toast or with nothing.
			switch (msg.what) {
				// 手机号修改成功，更新用户信息并关闭页面
				case Constants.PHONE_UPDATE_SUCCESS:
					// Writes to the shared user node, so any screen reading UserInfo afterwards
					// sees the new number.
					UserInfo.getInstance().getUserNode().setMobilePhone(submitPhone);
					// The account tab re-reads the phone when the price listeners are called.
					UserInfo.getInstance().callUpdatePrice();
					Toast.makeText(ResetTelephoneActivity.this, "手机号修改成功", 1000).show();
					finish();
					break;
				default:
					break;
			}
		}
		
	};
}
