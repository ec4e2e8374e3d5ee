/*
 * Collects an account and password, sends them through LoginRequest, and on success records the
 * account and the login flag before leaving. The click listener stores the entered values in
 * fields that the handler reads later, so the account saved to SharedPrefsUtil is the one that was
 * submitted. The Type extra chooses how the screen exits: 0 opens MainActivity, and 1 returns a
 * result to the caller.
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

import com.pelvoria.inquiry.MainActivity;
import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.activity.util.SharedPrefsUtil;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.LoginRequest;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	/**
	 * 账号输入
	 */
	private EditText accountET;
	/**
	 * 密码输入
	 */
	private EditText passwordET;
	private LoadingDialog loadingDialog;

	/**
	 * 0.self open 1.result other
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		getIntentData();
		initViews();
	}

	/**
	 * 获取Intent数据
	 */
	private void getIntentData() {
		// A missing extra falls back to 0, the self-open path; values other than 0 and 1 skip both
		// exit branches but still finish.
		type = getIntent().getIntExtra("Type", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));

		accountET = (EditText) findViewById(R.id.account_et);
		passwordET = (EditText) findViewById(R.id.password_et);

		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(loginBtnClick);

		Button registBtn = (Button) findViewById(R.id.registBtn);
		registBtn.setOnClickListener(registBtnClick);

		Button resetpasBtn = (Button) findViewById(R.id.resetpasswordBtn);
		resetpasBtn.setOnClickListener(resetPasswordBtnClick);

		loadingDialog = new LoadingDialog(this, null);
	}

	/**
	 * 登录
	 */
	private View.OnClickListener loginBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			phonenumber = accountET.getText().toString();
			password = passwordET.getText().toString();
			// An empty account or password returns silently, with no dialog and no request.
			if (TextUtils.isEmpty(phonenumber) || TextUtils.isEmpty(password)) {
				return;
			}
			if (loadingDialog != null) {
				// The dialog is shown before the request and closed by the handler on any reply.
				loadingDialog.showView(v);
			}
			LoginRequest loginR = new LoginRequest();
			loginR.loginRequest(phonenumber, password, handler);
		}
	};
	/**
	 * Written by loginBtnClick before each request and read by the handler on success, so they
	 * hold the last submitted pair.
	 */
	private String phonenumber;
	private String password;

	/**
	 * 注册
	 */
	private View.OnClickListener registBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegistVerifyCodeActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 重置密码
	 */
	private View.OnClickListener resetPasswordBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, ResetPasswordVerifyCodeActivity.class);
			startActivity(intent);

		}
	};

	private Handler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closed before the switch, so failure replies also dismiss the dialog.
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.LOGINSUCCESS:
				System.out.println("Come into login success!!");
				// Only the account is stored, under SETTING_ACCOUNT.
				SharedPrefsUtil.putValue(LoginActivity.this, Constants.SETTING_ACCOUNT, phonenumber);
				UserInfo.getInstance().setLogin(true);
				Intent intent;
				if (type == 0) {// self open
					intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
				} else if (type == 1) {// result other
					intent = new Intent(LoginActivity.this, MainActivity.class);
					// Result path: the caller receives LOGINSUCCESS as the result code, and no new
					// activity is started.
					setResult(Constants.LOGINSUCCESS, intent);
				}
				// Runs after the login flag is set, on both paths, and before the screen finishes.
				UserInfo.getInstance().callUpdateInfoLogin();
				finish();
				break;
			}
		}
	};
}
