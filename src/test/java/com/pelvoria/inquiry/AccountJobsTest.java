package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.inquiry.activity.user.AboutAgreementActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.RegistVerifyCodeActivity;
import com.pelvoria.inquiry.activity.user.ResetPasswordVerifyCodeActivity;
import com.pelvoria.inquiry.activity.user.ResetTelephoneActivity;
import com.pelvoria.inquiry.activity.user.UserInfoActivity;
import com.pelvoria.inquiry.activity.util.SharedPrefsUtil;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.request.user.ForgetPasswordRequest;
import com.pelvoria.inquiry.request.user.JPushRequest;
import com.pelvoria.inquiry.request.user.LoginRequest;
import com.pelvoria.inquiry.request.user.RegistRequest;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.SmsGateway;

/**
 * Account jobs through the app's own screens against the stand-in
 * server. Accounts other than the seeded one use numbers 1370004xxxx, registered in each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	// tab gate and login: the record tab opens login (Type 1); logging in fills the user and returns 2000
	@Test
	public void tabGateLogsInAndShowsRecordTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.record_btn).performClick();
		IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1001, gate.requestCode);
		assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
		assertEquals(1, gate.intent.getIntExtra("Type", 0));

		LoginActivity login = logInThrough(gate.intent, TestSupport.PHONE, TestSupport.PASSWORD);
		assertEquals("10000", UserInfo.getInstance().getUserNode().getUserId());
		assertEquals(TestSupport.PHONE, UserInfo.getInstance().getUserNode().getMobilePhone());
		assertEquals(TestSupport.PHONE, prefs(login, "Account"));
		assertNull(prefs(login, "Password"));

		shadowOf(main).receiveResult(gate.intent, 2000, shadowOf(login).getResultIntent());
		assertTrue(selected(main, R.id.record_tv));
		assertFalse(selected(main, R.id.search_tv));
	}

	// login: an empty field sends nothing; a wrong password shows the server's message
	@Test
	public void logInRefusesEmptyFieldAndWrongPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_et, TestSupport.PHONE);
		login.findViewById(R.id.loginBtn).performClick();
		assertNull(shadowOf(login.getApplication()).getLatestPopupWindow());
		type(login, R.id.password_et, "654321");
		login.findViewById(R.id.loginBtn).performClick();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());
		assertFalse(UserInfo.getInstance().isLogin());
	}

	// login screen -> register: code with countdown, agreement link, register, new account logs in
	@Test
	public void registerFromLoginThenNewAccountLogsIn() throws Exception {
		String phone = "13700040001";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.registBtn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
		RegistVerifyCodeActivity reg = Robolectric.buildActivity(RegistVerifyCodeActivity.class, next).setup().get();
		reg.findViewById(R.id.regist_xy_btn).performClick();
		assertEquals(AboutAgreementActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		type(reg, R.id.regist_phone, phone);
		Button codeBtn = (Button) reg.findViewById(R.id.regist_confirmnum_btn);
		codeBtn.performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(codeBtn.isEnabled());
		assertTrue(codeBtn.getText().toString().endsWith("秒"));

		type(reg, R.id.regist_confirmnum_et, SmsGateway.lastCode(phone));
		type(reg, R.id.regist_password, "pw4001");
		type(reg, R.id.regist_confirm_password, "pw4001");
		reg.findViewById(R.id.regist_vc_btn).performClick();
		TestSupport.waitFor(reg::isFinishing);

		TestSupport.logIn(phone, "pw4001");
		assertEquals(phone, UserInfo.getInstance().getUserNode().getMobilePhone());
		assertEquals(0.0, UserInfo.getInstance().getUserNode().getOrdinaryBalance(), 0);
	}

	// password reset from the login screen: code to the typed number, ReSetPassword, the new password logs in
	@Test
	public void resetPasswordFromLoginThenNewPasswordLogsIn() throws Exception {
		String phone = "13700040002";
		register(phone, "old4002");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.resetpasswordBtn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ResetPasswordVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
		ResetPasswordVerifyCodeActivity reset = Robolectric
				.buildActivity(ResetPasswordVerifyCodeActivity.class, next).setup().get();
		type(reset, R.id.reset_phoe, phone);
		reset.findViewById(R.id.reset_confirmnum_btn).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.reset_confirmnum_et, SmsGateway.lastCode(phone));
		type(reset, R.id.reset_password, "new4002");
		type(reset, R.id.reset_confirm_password, "new4002");
		reset.findViewById(R.id.reset_vc_btn).performClick();
		TestSupport.waitFor(reset::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		assertEquals("密码错误", loginAnswer(phone, "old4002"));
		TestSupport.logIn(phone, "new4002");
	}

	// login, register and reset: a refused code and a network failure reach the screen's handler
	@Test
	public void refusedCodeAndNetworkFailureAreReported() throws Exception {
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		};
		new ForgetPasswordRequest().checkVerifyCodeRequest(TestSupport.PHONE, "000000", handler);
		TestSupport.waitFor(() -> answers.size() == 1);
		assertEquals(405, answers.get(0).what);
		assertEquals("验证码错误", answers.get(0).obj);

		TestSupport.withServerDown(() -> {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.account_et, TestSupport.PHONE);
			type(login, R.id.password_et, TestSupport.PASSWORD);
			login.findViewById(R.id.loginBtn).performClick();
			TestSupport.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(login.isFinishing());
			new RegistRequest().registRequest("13700040008", "pw4008", "000000", handler);
			new ForgetPasswordRequest().updatePasswordRequest(TestSupport.PHONE, "pw4008", "000000", handler);
			TestSupport.waitFor(() -> answers.size() == 3);
		});
		assertEquals(404, answers.get(1).what);
		assertEquals(404, answers.get(2).what);
	}

	// password reset from user info, and the error paths of register and reset: own number only, mismatch, wrong code
	@Test
	public void codesAndPasswordsAreCheckedWithMessages() throws Exception {
		String phone = "13700040003", other = "13700040004";
		RegistVerifyCodeActivity reg = Robolectric.buildActivity(RegistVerifyCodeActivity.class).setup().get();
		type(reg, R.id.regist_phone, phone);
		reg.findViewById(R.id.regist_confirmnum_btn).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.regist_confirmnum_et, wrong(SmsGateway.lastCode(phone)));
		type(reg, R.id.regist_password, "pw4003");
		type(reg, R.id.regist_confirm_password, "pw4003");
		reg.findViewById(R.id.regist_vc_btn).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());

		register(phone, "pw4003");
		TestSupport.logIn(phone, "pw4003");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals(phone, ((TextView) info.findViewById(R.id.tel_tv)).getText().toString());
		info.findViewById(R.id.updatepassword_ll).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ResetPasswordVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
		ResetPasswordVerifyCodeActivity reset = Robolectric
				.buildActivity(ResetPasswordVerifyCodeActivity.class, next).setup().get();
		EditText phoneET = (EditText) reset.findViewById(R.id.reset_phoe);
		assertEquals(phone, phoneET.getText().toString());
		assertFalse(phoneET.isFocusable());
		phoneET.setText(other);
		reset.findViewById(R.id.reset_confirmnum_btn).performClick();
		assertEquals("手机号非当前登录账户手机号", ShadowToast.getTextOfLatestToast());
		phoneET.setText(phone);
		reset.findViewById(R.id.reset_confirmnum_btn).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.reset_confirmnum_et, SmsGateway.lastCode(phone));
		type(reset, R.id.reset_password, "new4003");
		type(reset, R.id.reset_confirm_password, "new4004");
		reset.findViewById(R.id.reset_vc_btn).performClick();
		assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.reset_confirmnum_et, wrong(SmsGateway.lastCode(phone)));
		type(reset, R.id.reset_confirm_password, "new4003");
		reset.findViewById(R.id.reset_vc_btn).performClick();
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		assertEquals("密码错误", loginAnswer(phone, "new4003"));
		assertNull(SmsGateway.lastCode(other));
	}

	// user info -> change phone: code to the new number, ChangePhone with password, 2101 closes it
	@Test
	public void changePhoneThenNewNumberLogsIn() throws Exception {
		String phone = "13700040005", newPhone = "13700040006";
		register(phone, "pw4005");
		TestSupport.logIn(phone, "pw4005");
		ActivityController<UserInfoActivity> infoCtl = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity info = infoCtl.get();
		info.findViewById(R.id.updatetelphoe_ll).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ResetTelephoneActivity.class.getName(), next.getComponent().getClassName());
		ResetTelephoneActivity tel = Robolectric.buildActivity(ResetTelephoneActivity.class, next).setup().get();
		assertEquals(phone, ((TextView) tel.findViewById(R.id.tel_old_phoe)).getText().toString());
		type(tel, R.id.tel_new_phoe, newPhone);
		Button codeBtn = (Button) tel.findViewById(R.id.tel_confirmnum_btn);
		codeBtn.performClick();
		TestSupport.waitFor(() -> SmsGateway.lastCode(newPhone) != null);
		assertFalse(codeBtn.isEnabled());

		type(tel, R.id.tel_password, "wrong");
		type(tel, R.id.tel_confirmnum_et, SmsGateway.lastCode(newPhone));
		tel.findViewById(R.id.tel_submit_btn).performClick();
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tel.isFinishing());
		type(tel, R.id.tel_password, "pw4005");
		tel.findViewById(R.id.tel_submit_btn).performClick();
		TestSupport.waitFor(tel::isFinishing);
		assertEquals(newPhone, UserInfo.getInstance().getUserNode().getMobilePhone());

		infoCtl.pause().resume();
		assertEquals(newPhone, ((TextView) info.findViewById(R.id.tel_tv)).getText().toString());
		assertEquals("该手机号未注册", loginAnswer(phone, "pw4005"));
		assertNull(loginAnswer(newPhone, "pw4005"));
	}

	// user tab gate (1002) -> user info (1000) -> log out: RemoveDeviceInfo, user cleared, 2001
	@Test
	public void userTabGateThenLogOutShowsSearchTab() throws Exception {
		String phone = "13700040007";
		register(phone, "pw4007");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.user_btn).performClick();
		IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1002, gate.requestCode);
		LoginActivity login = logInThrough(gate.intent, phone, "pw4007");
		shadowOf(main).receiveResult(gate.intent, 2000, shadowOf(login).getResultIntent());
		assertTrue(selected(main, R.id.user_tv));
		// the device as MainActivity registers it when started logged in
		String device = JPushInterface.getRegistrationID(main);
		new JPushRequest().submitPhoneInfoRequest(UserInfo.getInstance().getUserNode().getUserId(), "2", device, null);
		TestSupport.waitFor(() -> userInfoJson(phone).contains("\"RegistrationId\":\"" + device + "\"")
				&& main.findViewById(R.id.userinfo_ll) != null);

		main.findViewById(R.id.userinfo_ll).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1000, open.requestCode);
		assertEquals(UserInfoActivity.class.getName(), open.intent.getComponent().getClassName());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open.intent).setup().get();
		assertEquals(phone, ((TextView) info.findViewById(R.id.tel_tv)).getText().toString());
		info.findViewById(R.id.logoutBtn).performClick();
		assertTrue(info.isFinishing());
		assertEquals(2001, shadowOf(info).getResultCode());
		assertFalse(UserInfo.getInstance().isLogin());
		assertNull(UserInfo.getInstance().getUserNode().getUserId());
		TestSupport.waitFor(() -> userInfoJson(phone).contains("\"RegistrationId\":\"\""));

		shadowOf(main).receiveResult(open.intent, 2001, null);
		assertTrue(selected(main, R.id.search_tv));
		main.findViewById(R.id.record_btn).performClick();
		assertEquals(1001, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static LoginActivity logInThrough(Intent intent, String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.account_et, phone);
		type(login, R.id.password_et, password);
		login.findViewById(R.id.loginBtn).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals(2000, shadowOf(login).getResultCode());
		assertTrue(UserInfo.getInstance().isLogin());
		return login;
	}

	private static boolean selected(MainActivity main, int labelId) {
		return ((TextView) main.findViewById(labelId)).getCurrentTextColor() == main.getResources()
				.getColor(R.color.app_foot_fc);
	}

	private static String prefs(Context context, String key) {
		return context.getSharedPreferences(SharedPrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** The server's account as GetUserInfo gives it. */
	private static String userInfoJson(String phone) {
		try {
			return HttpConnect.postHttpConnect("http://host/service/UserService.ashx",
					List.of(new BasicNameValuePair("Method", "GetUserInfo"), new BasicNameValuePair("phonenumber", phone)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The message of a refused Login sent through LoginRequest (null when it succeeds). */
	private static String loginAnswer(String phone, String password) throws InterruptedException {
		Message[] answer = new Message[1];
		new LoginRequest().loginRequest(phone, password, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		});
		TestSupport.waitFor(() -> answer[0] != null);
		return answer[0].what == 405 ? (String) answer[0].obj : null;
	}

	/** A new account through the register screen's own requests, as that screen chains them. */
	private static void register(String phone, String password) throws Exception {
		ShadowToast.reset();
		RegistVerifyCodeActivity reg = Robolectric.buildActivity(RegistVerifyCodeActivity.class).setup().get();
		type(reg, R.id.regist_phone, phone);
		reg.findViewById(R.id.regist_confirmnum_btn).performClick();
		TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.regist_confirmnum_et, SmsGateway.lastCode(phone));
		type(reg, R.id.regist_password, password);
		type(reg, R.id.regist_confirm_password, password);
		reg.findViewById(R.id.regist_vc_btn).performClick();
		TestSupport.waitFor(reg::isFinishing);
		ShadowToast.reset();
	}
}
