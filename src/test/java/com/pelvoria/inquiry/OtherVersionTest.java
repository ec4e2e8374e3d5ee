/*
 * Exercises single screens and request classes on their own: SearchFragment hosted in a bare
 * Activity, ModelSelectDialog, and several request objects whose results come back as Messages.
 * Every request posts to the shared handler, which stores a copy of each Message in answers, and
 * answer() waits for the first one. TestSupport.setUp runs before each test. Tests that need a
 * user call TestSupport.logIn first, so UserInfo holds the user id passed to the requests.
 */
package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvoria.inquiry.activity.dialog.ModelSelectDialog;
import com.pelvoria.inquiry.activity.search.MaintainInfoActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.RegistActivity;
import com.pelvoria.inquiry.activity.user.ResetPasswordActivity;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.fragment.search.SearchFragment;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.node.InsuranceNode;
import com.pelvoria.inquiry.node.MaintainceNode;
import com.pelvoria.inquiry.request.VersionRequest;
import com.pelvoria.inquiry.request.record.BXRecordsRequest;
import com.pelvoria.inquiry.request.record.ModelRecordsRequest;
import com.pelvoria.inquiry.request.search.BXSearchRequest;
import com.pelvoria.inquiry.request.search.ModelRequest;
import com.pelvoria.inquiry.version.VersionNode;
import com.pelvoria.inquiry.widget.MySwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.InquiryServer;

/**
 * The classes from other versions, each opened or called from its own entry against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
	/**
	 * The list is filled on the main looper, and tests read only index 0, so each test sends
	 * exactly one request before it reads an answer.
	 */
	private final List<Message> answers = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) makes a copy because the looper recycles the original after
			// handleMessage returns, which would clear its what and obj.
			answers.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Blocks through TestSupport.waitFor until the handler has stored at least one answer, then
	 * returns the first.
	 */
	private Message answer() throws InterruptedException {
		TestSupport.waitFor(() -> !answers.isEmpty());
		return answers.get(0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchFragmentShowsBannerSwitchesAndAsksForLogin() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow adds the fragment synchronously, so its views can be looked up on the next
		// line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commitNow();
		LinearLayout points = host.findViewById(R.id.points_ll);
		// The switch checks start only once the points row holds its four children.
		TestSupport.waitFor(() -> points.getChildCount() == 4);
		MySwitch by = host.findViewById(R.id.by_ws), bx = host.findViewById(R.id.bx_ws);
		assertTrue(by.isChecked());
		assertFalse(bx.isChecked());
		// Turning the second switch on shows the plate row and its block. Clicking the first
		// switch then turns it off and leaves its block INVISIBLE rather than GONE.
		bx.performClick();
		assertEquals(View.VISIBLE, host.findViewById(R.id.platenum_ll).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.baox_LL).getVisibility());
		by.performClick();
		assertEquals(View.INVISIBLE, host.findViewById(R.id.baoy_LL).getVisibility());
		// No user is logged in yet, so submit starts LoginActivity instead of searching.
		host.findViewById(R.id.search_submit).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// both searches, on a server of its own: the picked brand goes with the combined search
		SearchFragment search = (SearchFragment) host.getFragmentManager().findFragmentById(android.R.id.content);
		// Port 0 lets the server take any free port. withServer points requests at its url only
		// for the lambda, and the finally stops it even when an assert fails.
		InquiryServer own = InquiryServer.start(0);
		try {
			TestSupport.withServer(own.url(), () -> {
				TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
				by.performClick();
				BrandNode vw = new BrandNode();
				vw.setBrandId("6");
				vw.setBrandName("大众");
				vw.setQueryCost("15");
				// onActivityResult is called directly with the request and result codes the
				// fragment uses for the brand picker (504/505) and the plate picker (506/507), so
				// neither picker screen is opened.
				search.onActivityResult(504, 505, new Intent().putExtra("Brand", vw));
				search.onActivityResult(506, 507, new Intent().putExtra("PlateNum", "京A12345"));
				((EditText) search.getView().findViewById(R.id.vin_et)).setText("LSVNV2182E2199999");
				search.getView().findViewById(R.id.search_submit).performClick();
				TestSupport.waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast()));
				// The insurance record list shows that the picked brand was stored with the
				// search.
				new BXRecordsRequest().getBXRecords("10000", handler);
				assertEquals("大众", ((List<InsuranceNode>) answer().obj).get(0).getBrandName());
			});
		} finally {
			own.stop();
		}

		// its view made again shows the banner's points once
		host.getFragmentManager().beginTransaction().detach(search).commitNow();
		host.getFragmentManager().beginTransaction().attach(search).commitNow();
		LinearLayout again = search.getView().findViewById(R.id.points_ll);
		TestSupport.waitFor(() -> again.getChildCount() > 0);
		assertEquals(4, again.getChildCount());
	}

	@Test
	public void modelRequestFillsModelSelectDialog() throws Exception {
		// The model request is answered (what 600) before the dialog is shown. The final assert
		// reads the model type list from UserInfo.
		new ModelRequest().getModels(handler);
		assertEquals(600, answer().what);
		List<Object> picked = new ArrayList<Object>();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// picked::add collects whatever the dialog hands to its callback, so the last line can
		// compare it with entry 1 of UserInfo's model types.
		new ModelSelectDialog(host, picked::add).showView(host.getWindow().getDecorView());
		// showView opens a PopupWindow, and its content is read from Robolectric's record of the
		// latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.model3_LL).getVisibility());
		Button bx = popup.findViewById(R.id.model_bx_btn);
		assertEquals("查保险理赔", bx.getText().toString());
		bx.performClick();
		assertEquals(List.of(UserInfo.getInstance().getModelType().get(1)), picked);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void modelRecordsRequestGetsOrderList() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// Answer 502 carries a map from month heading to rows. For the seeded account this gives
		// exactly one month holding one row, with request id 4.
		new ModelRecordsRequest().getModelRecords("1", "", UserInfo.getInstance().getUserNode().getUserId(), "1", handler);
		Message m = answer();
		assertEquals(502, m.what);
		Map<String, List<MaintainceNode>> groups = (Map<String, List<MaintainceNode>>) m.obj;
		assertEquals(List.of("2025年03月"), new ArrayList<String>(groups.keySet()));
		assertEquals("4", groups.get("2025年03月").get(0).getRequestId());
		assertEquals(1, groups.get("2025年03月").size());
	}

	@Test
	public void versionRequestGetsUpgradePackage() throws Exception {
		new VersionRequest().getVersionCode(0, handler);
		Message m = answer();
		// The fields of the VersionNode in answer 2000 are read by reflection, so renaming version
		// or message in VersionNode breaks this test.
		assertEquals(2000, m.what);
		VersionNode node = (VersionNode) m.obj;
		assertEquals(1, (int) ReflectionHelpers.getField(node, "version"));
		assertEquals("发现新版本", ReflectionHelpers.getField(node, "message"));
	}

	@Test
	public void bxSearchRequestSendsTheInsuranceSearch() throws Exception {
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		// With this plate the request answers 405 and carries a refusal text as obj, not a result.
		new BXSearchRequest().getBXInfo(UserInfo.getInstance().getUserNode().getUserId(), "藏A12345",
				"LSVAU2180N2123456", null, handler);
		Message m = answer();
		assertEquals(405, m.what);
		assertEquals("西藏暂不支持保险理赔查询", m.obj);
	}

	@Test
	public void registAndResetPasswordScreensOpenAndSendNothing() throws Exception {
		// One screen gets mismatched passwords and the other a matching pair. Neither submit may
		// finish its screen or raise a toast.
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.regist_password)).setText("111111");
		((EditText) regist.findViewById(R.id.regist_confirm_password)).setText("222222");
		regist.findViewById(R.id.regist_btn).performClick();
		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.password_new_et)).setText("111111");
		((EditText) reset.findViewById(R.id.password_new_confirm_et)).setText("111111");
		reset.findViewById(R.id.suer_btn).performClick();
		TestSupport.waitFor(() -> true);
		assertFalse(regist.isFinishing() || reset.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void maintainInfoScreenOpensAndBackCloses() throws Exception {
		// The screen is built without intent extras, and its back button must finish it.
		Activity info = Robolectric.buildActivity(MaintainInfoActivity.class).setup().get();
		info.findViewById(R.id.backBtn).performClick();
		assertTrue(info.isFinishing());
	}
}
