/*
 * Account screen that shows the current phone number and leads to the change-password and
 * change-phone screens, or logs out. The number is read from UserInfo on every onResume, so a
 * change made on another screen shows on return. Logout starts a server request, clears the shared
 * user state, returns a result code to the caller and closes the screen.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.LogoutRequest;

/**
 * 用户信息：显示当前手机号，修改密码、修改手机号、退出登录
 */
public class UserInfoActivity extends Activity {
	/**
	 * 当前手机号
	 */
	private TextView telTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, so a number changed on the change-phone screen shows here.
		telTV.setText(UserInfo.getInstance().getUserNode().getMobilePhone());
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		// Filled in onResume, which runs after onCreate, so this view is in place before its first
		// use.
		telTV = (TextView) findViewById(R.id.tel_tv);

		LinearLayout passwordLL = (LinearLayout) findViewById(R.id.updatepassword_ll);
		passwordLL.setOnClickListener(itemClick);

		LinearLayout telLL = (LinearLayout) findViewById(R.id.updatetelphoe_ll);
		telLL.setOnClickListener(itemClick);

		Button logoutBtn = (Button) findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(logoutBtnClick);
	}

	private View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both rows and tells them apart by view id; any other id does
			// nothing.
			switch (v.getId()) {
			// 修改密码：已登录时该页面自动填入并锁定当前手机号
			case R.id.updatepassword_ll:
				Intent intent = new Intent(UserInfoActivity.this, ResetPasswordVerifyCodeActivity.class);
				startActivity(intent);
				break;
			// 修改手机号
			case R.id.updatetelphoe_ll:
				// Reuses the intent variable declared in the first case, since all cases of a
				// switch share one scope.
				intent = new Intent(UserInfoActivity.this, ResetTelephoneActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 退出登录
	 */
	private View.OnClickListener logoutBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The user id is read before the node is cleared. The request reports nothing back.
			LogoutRequest lRequest = new LogoutRequest();
			lRequest.logoutRequest(UserInfo.getInstance().getUserNode().getUserId(),
					UserInfo.getInstance().getRegistrationId());
			// Runs after the request has been started, since the request's arguments are read from
			// the state cleared here.
			UserInfo.getInstance().clearUserInfo();
			UserInfo.getInstance().setLogin(false);
			// MainActivity shows the search tab for request 1000 with result 2001.
			setResult(Constants.LOGOUTSUCCESS);
			// setResult comes before finish, so the result is delivered to the calling activity.
			finish();
		}
	};
}
