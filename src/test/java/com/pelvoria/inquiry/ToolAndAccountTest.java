/*
 * Robolectric tests that drive the main screen, its tool and account tabs, and the screens they
 * open, against the shared InquiryServer from TestSupport. Each test builds activities, clicks
 * views directly, and checks what was started next by taking intents from the shadow's
 * started-activity queue through next. Asynchronous answers are awaited with TestSupport.waitFor.
 * Server accounts persist between tests, so the recharge test registers a fresh number, while the
 * others log in with the seeded TestSupport.PHONE account. Popups and toasts are read through
 * Robolectric's shadows of the application.
 */
package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.pelvoria.inquiry.activity.tool.AuthenticationActivity;
import com.pelvoria.inquiry.activity.tool.IllegaActivity;
import com.pelvoria.inquiry.activity.tool.NewInfoActivity;
import com.pelvoria.inquiry.activity.tool.NewsActivity;
import com.pelvoria.inquiry.activity.user.AboutActivity;
import com.pelvoria.inquiry.activity.user.AboutAgreementActivity;
import com.pelvoria.inquiry.activity.user.AboutUsActivity;
import com.pelvoria.inquiry.activity.user.ConsumeRecordsActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.OpinionActivity;
import com.pelvoria.inquiry.activity.user.RechargeActivity;
import com.pelvoria.inquiry.activity.user.UserInfoActivity;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.UserNode;
import com.pelvoria.inquiry.widget.banner.ViewFlow;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.InquiryServer;

/** Banner, push id and back; tool tab; news; account tab; consume records; recharge; opinion; about; push message. */
@RunWith(RobolectricTestRunner.class)
public class ToolAndAccountTest {
	/**
	 * The same instance in every test; it builds expected page addresses and answers hasDevice.
	 */
	private InquiryServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.setUp();
	}

	@Test
	public void startFillsBannerSendsPushIdAndBackTwiceLeaves() throws Exception {
		MainActivity main = start();
		ViewFlow flow = main.findViewById(R.id.viewflow);
		// The banner is filled from a server answer, so the test waits for both the adapter's
		// items and the selected image's drawable before clicking.
		TestSupport.waitFor(() -> flow.getAdapter() != null && flow.getAdapter().getCount() > 0);
		TestSupport.waitFor(() -> ((ImageView) flow.getSelectedView()).getDrawable() != null);
		flow.getSelectedView().performClick();
		Intent news = next(main, NewInfoActivity.class);
		assertEquals("12", news.getStringExtra("NewId"));

		// The id saved in UserInfo must equal JPush's own id, and the server must record it as a
		// device once the app's request arrives.
		String id = UserInfo.getInstance().getRegistrationId();
		assertEquals(JPushInterface.getRegistrationID(main), id);
		TestSupport.waitFor(() -> server.hasDevice(id));

		// The first back press only shows the press-again toast.
		back(main);
		assertEquals(main.getString(R.string.click_again_back), ShadowToast.getTextOfLatestToast());
		// Advancing the looper by just over two seconds makes the next back count as a first press
		// again, as the second toast check shows.
		ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
		ShadowToast.reset();
		back(main);
		assertEquals(main.getString(R.string.click_again_back), ShadowToast.getTextOfLatestToast());
		// A back press inside the window calls System.exit. This manager turns exit into a
		// SecurityException so the JVM keeps running, allows every other permission, and is
		// swapped back in finally.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("second back did not leave");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		// The home intent started before exiting is still queued on the shadow.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void pushMessageReachesMessageReceiver() {
		start();
		Intent push = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE, "hi")
				.putExtra(MainActivity.KEY_EXTRAS, "{\"k\":1}");
		boolean found = false;
		// The test requires a MessageReceiver among the receivers for this action, not just any
		// matching receiver.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(push)) {
			found |= r instanceof MainActivity.MessageReceiver;
		}
		assertTrue(found);
		// Delivery happens when the looper idles; the test only requires that handling the message
		// does not throw.
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void toolTabOpensItsEntries() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.tool_btn).performClick();
		// Idling runs the fragment transaction, so the tool tab's views exist before they are
		// looked up.
		ShadowLooper.idleMainLooper();
		ViewFlow flow = main.findViewById(R.id.tool_viewflow);
		TestSupport.waitFor(() -> flow.getAdapter() != null && flow.getAdapter().getCount() > 0);
		main.findViewById(R.id.tool_chargLL).performClick();
		// While logged out, the recharge entry opens the login screen with Type 2.
		assertEquals(2, next(main, LoginActivity.class).getIntExtra("Type", 0));
		main.findViewById(R.id.tool_newsLL).performClick();
		next(main, NewsActivity.class);
		main.findViewById(R.id.tool_confirmLL).performClick();
		// The screen's toast appears only once the activity is set up, so the intent is built into
		// an activity before the toast is read.
		Robolectric.buildActivity(AuthenticationActivity.class, next(main, AuthenticationActivity.class)).setup();
		assertEquals("即将发布", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		main.findViewById(R.id.tool_illegalLL).performClick();
		Robolectric.buildActivity(IllegaActivity.class, next(main, IllegaActivity.class)).setup();
		assertEquals("即将发布", ShadowToast.getTextOfLatestToast());

		// Each of these two entries swaps the tab to the VIN input and hides the banner; the tab
		// button is clicked before each, so both start from the tab.
		for (int kind : new int[] { R.id.tool_byLL, R.id.tool_bxLL }) {
			main.findViewById(R.id.tool_btn).performClick();
			ShadowLooper.idleMainLooper();
			main.findViewById(kind).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(main.findViewById(R.id.vin_et).isShown());
			assertFalse(flow.isShown());
		}

		// After login, the same recharge entry opens RechargeActivity directly.
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		main.findViewById(R.id.tool_btn).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.tool_chargLL).performClick();
		next(main, RechargeActivity.class);

		// the tab's view made again shows its banner's points once
		Fragment tool = ReflectionHelpers.getField(main, "toolFragment");
		int points = ((LinearLayout) tool.getView().findViewById(R.id.points_ll)).getChildCount();
		main.getFragmentManager().beginTransaction().detach(tool).commitNow();
		main.getFragmentManager().beginTransaction().attach(tool).commitNow();
		LinearLayout again = tool.getView().findViewById(R.id.points_ll);
		// The rebuilt banner fills asynchronously, so the test waits for points before comparing
		// the count with the first one.
		TestSupport.waitFor(() -> again.getChildCount() > 0);
		assertEquals(points, again.getChildCount());
	}

	@Test
	public void newsPagesReloadLoadMoreAndOpenItem() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.content_view);
		// The first page holds 10 items.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		View pull = news.findViewById(R.id.refresh_view);
		// Selecting the last row puts the list at its end, so the upward drag loads more items
		// instead of refreshing.
		list.setSelection(9);
		ShadowLooper.idleMainLooper();
		drag(pull, -600);
		// Loading more adds two items, for 12 in all.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
		// The footer shows its result for a second and then slides away.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Back at the top, a downward drag reloads the first page, so the count returns to 10.
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		drag(pull, 600);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);

		// Row 2 of the reloaded list carries news id 10, and its page loads from the server's
		// /news path.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent item = next(news, NewInfoActivity.class);
		assertEquals("10", item.getStringExtra("NewId"));
		NewInfoActivity info = Robolectric.buildActivity(NewInfoActivity.class, item).setup().get();
		assertEquals(server.url() + "/news/10.html", shadowOf((WebView) info.findViewById(R.id.new_webview)).getLastLoadedUrl());
	}

	@Test
	public void accountTabShowsUserAndOpensItsRows() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// MainActivity is built after login so the account tab renders the signed-in user.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		main.findViewById(R.id.user_btn).performClick();
		ShadowLooper.idleMainLooper();
		UserNode n = UserInfo.getInstance().getUserNode();
		assertEquals(TestSupport.PHONE, text(main, R.id.userinfo_tel));
		// The shown amount is the sum of the ordinary and present balances, compared within 0.001
		// after parsing.
		assertEquals(n.getOrdinaryBalance() + n.getPresentBalance(), Double.parseDouble(text(main, R.id.userinfo_amount)), 0.001);
		assertEquals(String.valueOf(n.getbYSearchCount()), text(main, R.id.userinfo_cars));

		main.findViewById(R.id.userinfo_ll).performClick();
		// The user info row is started for a result, with request code 1000.
		ShadowActivity.IntentForResult info = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		assertEquals(1000, info.requestCode);
		int[] rows = { R.id.consumerecords_ll, R.id.recharge_ll, R.id.opinion_ll, R.id.about_ll };
		Class<?>[] screens = { ConsumeRecordsActivity.class, RechargeActivity.class, OpinionActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			next(main, screens[i]);
		}
		// The service phone row opens a popup, and its call button starts a dial intent with a tel
		// uri.
		main.findViewById(R.id.servicetel_ll).performClick();
		popup().findViewById(R.id.phonecall_do).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());

		// the tab's balance listener goes with its view
		Object listener = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "userFragment"), "updatePrice");
		// Destroying the activity must take the fragment's listener out of UserInfo's list; the
		// check uses contains on that same object.
		ctl.pause().stop().destroy();
		assertFalse(((List<?>) ReflectionHelpers.getField(UserInfo.getInstance(), "updatePrice")).contains(listener));
	}

	@Test
	public void consumeRecordsShowBalanceAndHistory() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		UserNode n = UserInfo.getInstance().getUserNode();
		ConsumeRecordsActivity records = Robolectric.buildActivity(ConsumeRecordsActivity.class).setup().get();
		assertEquals(n.getOrdinaryBalance() + n.getPresentBalance(), Double.parseDouble(text(records, R.id.price_tv)), 0.001);
		ListView list = records.findViewById(R.id.consumerecords_LV);
		// The test waits for at least eight rows rather than an exact count.
		TestSupport.waitFor(() -> list.getAdapter().getCount() >= 8);
		// The seeded account's oldest purchases: a refunded search, a search, its Alipay recharge. A
		// row view is reused as the list scrolls.
		int count = list.getAdapter().getCount();
		// Passing null builds a new view for the third-from-last row, the refunded search.
		View row = list.getAdapter().getView(count - 3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.record_refund).getVisibility());
		// Rebinding that same view to the last row must hide the refund mark again, so a reused
		// view carries no stale visibility.
		row = list.getAdapter().getView(count - 1, row, list);
		assertEquals("账户充值(支付宝)", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.record_refund).getVisibility());
		records.findViewById(R.id.charge_btn).performClick();
		next(records, RechargeActivity.class);
	}

	@Test
	public void rechargeCreditsOnlyPaidOrders() throws Exception {
		// A new number starts with a 0.0 balance and no history, so every amount below can be
		// checked exactly.
		String phone = "13977770017";
		TestSupport.register(phone, "123456");
		TestSupport.logIn(phone, "123456");
		MainActivity main = start();
		main.findViewById(R.id.user_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("0.0", text(main, R.id.userinfo_amount));
		main.findViewById(R.id.recharge_ll).performClick();
		ActivityController<RechargeActivity> rc = Robolectric.buildActivity(RechargeActivity.class,
				next(main, RechargeActivity.class)).setup();
		RechargeActivity recharge = rc.get();
		ListView coupons = recharge.findViewById(R.id.couponlist_LV);
		// The server offers three coupons.
		TestSupport.waitFor(() -> coupons.getAdapter().getCount() == 3);
		EditText price = recharge.findViewById(R.id.recharge_price_et);

		// Unpaid by default: Alipay answers cancelled, the loading closes, the amount stays.
		price.setText("50");
		PopupWindow dialog = pay(recharge, R.id.alipay_fl);
		// The test waits for a popup other than the pay dialog to appear and close, then checks
		// that the entered amount is kept.
		TestSupport.waitFor(() -> latestPopup() != dialog && !latestPopup().isShowing());
		assertEquals("50", price.getText().toString());
		price.setText("50");
		PopupWindow dialog2 = pay(recharge, R.id.wxpay_fl);
		TestSupport.waitFor(() -> latestPopup() != dialog2);
		ShadowToast.reset();
		// Pausing and resuming runs the screen's WeChat result check; with nothing paid, no toast
		// appears.
		rc.pause().resume();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", text(main, R.id.userinfo_amount));

		try {
			// Paid by Alipay with coupon 1 (100 paid, 110 arrive): the shown balance rises.
			PayTask.setPaidForTest(true);
			// Picking coupon 0 opens the pay dialog directly, so popup() returns that dialog here.
			coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
			popup().findViewById(R.id.alipay_fl).performClick();
			popup().findViewById(R.id.rechargeBtn).performClick();
			// From a 0.0 start the balance reaches 110.0, and the amount field is cleared.
			TestSupport.waitFor(() -> "110.0".equals(text(main, R.id.userinfo_amount)));
			assertEquals("", price.getText().toString());

			// Paid by WeChat: RechargeActivity sees it on resume; the order shows in the history.
			WXAPIFactory.setPaidForTest(true);
			price.setText("50");
			pay(recharge, R.id.wxpay_fl);
			// The success toast only shows on resume, so the test waits for the static PAY_STATUS
			// to reach 1 before pausing and resuming.
			TestSupport.waitFor(() -> com.pelvoria.inquiry.wxpay.Constants.PAY_STATUS == 1);
			rc.pause().resume();
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			assertEquals("", price.getText().toString());
		} finally {
			PayTask.setPaidForTest(false);
			WXAPIFactory.setPaidForTest(false);
		}
		main.findViewById(R.id.consumerecords_ll).performClick();
		ConsumeRecordsActivity records = Robolectric.buildActivity(ConsumeRecordsActivity.class,
				next(main, ConsumeRecordsActivity.class)).setup().get();
		ListView list = records.findViewById(R.id.consumerecords_LV);
		// Only the two paid recharges are recorded; the two unpaid attempts leave no rows.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Newest first; the coupon row's remark must not stay on the reused view of the plain one.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertEquals("账户充值(微信支付)", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
		// The price is shown with two decimals.
		assertEquals("50.00", ((TextView) row.findViewById(R.id.record_price)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.consumer_remark_tv).getVisibility());
	}

	@Test
	public void opinionIsSubmittedAndCleared() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		EditText field = opinion.findViewById(R.id.opinion_et);
		field.setText("希望增加违章查询");
		opinion.findViewById(R.id.submitBtn).performClick();
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void emptyFieldsSendNothing() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// With no amount entered, the button only shows a toast and opens no popup, so latestPopup
		// stays null.
		recharge.findViewById(R.id.recharge_btn).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertNull(latestPopup());
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		opinion.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入您意见", ShadowToast.getTextOfLatestToast());
		assertNull(latestPopup());
	}

	@Test
	public void aboutOpensAboutUsAndAgreementPages() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_clz).performClick();
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, next(about, AboutUsActivity.class)).setup().get();
		// The about pages load fixed paths under the server address.
		assertEquals(server.url() + "/app/aboutus.html", shadowOf((WebView) us.findViewById(R.id.aboutus_webview)).getLastLoadedUrl());
		about.findViewById(R.id.about_agreement).performClick();
		AboutAgreementActivity agreement = Robolectric
				.buildActivity(AboutAgreementActivity.class, next(about, AboutAgreementActivity.class)).setup().get();
		assertEquals(server.url() + "/app/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.aboutagreement_webview)).getLastLoadedUrl());
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The next activity started by from, which must be of the given class. */
	private static Intent next(Activity from, Class<?> screen) {
		// Each call takes the next intent off the shadow's queue, so checks follow start order; if
		// none is left, getComponent on null throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static PopupWindow latestPopup() {
		// This is the most recent popup shown anywhere in the application, or null if none was
		// shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View popup() {
		return latestPopup().getContentView();
	}

	private static void back(MainActivity main) {
		// onKeyDown is called directly, not through event dispatch, so only the activity's own
		// back handling runs.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Recharge button, then the payment method and the dialog's button; returns the dialog. */
	private static PopupWindow pay(RechargeActivity recharge, int method) {
		// The recharge button is expected to open the pay dialog, which then becomes the latest
		// popup.
		recharge.findViewById(R.id.recharge_btn).performClick();
		PopupWindow dialog = latestPopup();
		dialog.getContentView().findViewById(method).performClick();
		dialog.getContentView().findViewById(R.id.rechargeBtn).performClick();
		return dialog;
	}

	/** A finger drag over the view: positive dy pulls down, negative pulls up. */
	private static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// An upward drag starts at 50 - dy so every y stays at 50 or above; for dy -600 the finger
		// goes from 650 to 50 in ten moves of 60, 10 ms apart, and lifts at 120 ms.
		float y = dy > 0 ? 50 : 50 - dy;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}
}
