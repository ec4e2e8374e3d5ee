/*
 * Logs in, opens MainActivity and switches to the record tab, whose RecordFragment hosts its two
 * pages as activities in a LocalActivityManager under the tags First and Second. The private
 * fields recordFragment and mactivityManager are read by reflection, so setup fails if those names
 * change. byList flattens the maintenance list into '#'-marked month headings and brand names.
 * waitForList polls that list until it differs from an earlier snapshot, which is how each test
 * waits for a reload to land.
 */
package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.inquiry.activity.record.InsuranceInfoActivity;
import com.pelvoria.inquiry.activity.record.MaintainceInfoActivity;
import com.pelvoria.inquiry.activity.search.BrandsActivity;
import com.pelvoria.inquiry.fragment.record.RecordFragment;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.node.InsuranceNode;
import com.pelvoria.inquiry.request.record.BXRecordsRequest;
import com.pelvoria.inquiry.request.record.BYRecordsRequest;
import com.pelvoria.inquiry.widget.BYItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The record tab of MainActivity, logged in with the seeded account.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
	private MainActivity main;
	/**
	 * page() looks pages up through this manager, so it is read again whenever the fragment's view
	 * is rebuilt.
	 */
	private LocalActivityManager manager;

	@Before
	public void openRecordTab() throws Exception {
		TestSupport.setUp();
		TestSupport.logIn(TestSupport.PHONE, TestSupport.PASSWORD);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.record_btn).performClick();
		// The record fragment is created by the tab click, so waiting on the field keeps the next
		// line from reading a null fragment.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(main, "recordFragment") != null);
		manager = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "recordFragment"), "mactivityManager");
	}

	private Activity page(String tag) {
		return manager.getActivity(tag);
	}

	/** The month headings and the rows' brand names of the maintenance list, in screen order. */
	private List<String> byList() {
		// Children of by_ll are either BYItemView rows, read by their title, or plain TextView
		// month headings. Headings are prefixed with '#' so asserts can tell the two apart.
		LinearLayout items = page("First").findViewById(R.id.by_ll);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			View v = items.getChildAt(i);
			out.add(v instanceof BYItemView ? ((TextView) v.findViewById(R.id.by_title_tv)).getText().toString()
					: "#" + ((TextView) v).getText());
		}
		return out;
	}

	private List<String> waitForList(List<String> old) throws InterruptedException {
		// byList is rebuilt on every poll because reloads replace the rows. With old null any
		// non-empty list passes; with an earlier list the wait needs a change.
		TestSupport.waitFor(() -> !byList().isEmpty() && !byList().equals(old));
		return byList();
	}

	@Test
	public void maintenanceRecordsByMonthOpenDetails() throws Exception {
		List<String> list = waitForList(null);
		// Only the part from the first month heading on is compared, so rows above it do not
		// matter. Months run newest first, and the rows under each are checked in order.
		assertEquals(List.of("#2025年03月", "一汽丰田", "大众", "#2025年02月", "广汽本田", "宝马", "#2025年01月", "奥迪"),
				list.subList(list.indexOf("#2025年03月"), list.size()));
		LinearLayout items = page("First").findViewById(R.id.by_ll);
		// lastIndexOf gives the child index of that row, which holds because byList has exactly
		// one entry per child of by_ll.
		BYItemView row = (BYItemView) items.getChildAt(list.lastIndexOf("奥迪"));
		row.findViewById(R.id.by_item_ll).performClick();
		// The row click starts MaintainceInfoActivity. Building it from that intent checks that
		// its WebView loads the detail page for request 1.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MaintainceInfoActivity.class.getName(), next.getComponent().getClassName());
		MaintainceInfoActivity info = Robolectric.buildActivity(MaintainceInfoActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) info.findViewById(R.id.maintain_webview)).getLastLoadedUrl()
				.endsWith("/app/bydetails-1.html"));

		// the tab's view made again holds the two new pages alone, and its list loads
		RecordFragment records = ReflectionHelpers.getField(main, "recordFragment");
		// Detach and attach rebuild the tab's view. The pager must then hold exactly two pages,
		// not four, and the manager is read again in case the fragment replaced it.
		main.getFragmentManager().beginTransaction().detach(records).commitNow();
		main.getFragmentManager().beginTransaction().attach(records).commitNow();
		assertEquals(2, ((ViewPager) records.getView().findViewById(R.id.records_vp)).getAdapter().getCount());
		manager = ReflectionHelpers.getField(records, "mactivityManager");
		assertEquals(list, waitForList(null));
	}

	@Test
	public void insuranceRecordsOnSecondPageOpenDetails() throws Exception {
		// item2 switches the record pager to the insurance page.
		main.findViewById(R.id.item2).performClick();
		ListView lv = page("Second").findViewById(R.id.bxrecords_LV);
		// The wait is for at least three rows, and the last row is the one with request id 4.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() >= 3);
		int last = lv.getAdapter().getCount() - 1;
		InsuranceNode node = (InsuranceNode) lv.getAdapter().getItem(last);
		assertEquals("4", node.getRequestId());
		// after a search MainActivity has the record tab reload both pages
		((RecordFragment) ReflectionHelpers.getField(main, "recordFragment")).updateView();
		TestSupport.waitFor(() -> lv.getAdapter().getItem(last) != node);
		// A freshly built row view is clicked, which must open InsuranceInfoActivity on that row's
		// request.
		lv.performItemClick(lv.getAdapter().getView(last, null, lv), last, last);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InsuranceInfoActivity.class.getName(), next.getComponent().getClassName());
		InsuranceInfoActivity info = Robolectric.buildActivity(InsuranceInfoActivity.class, next).setup().get();
		assertTrue(shadowOf((WebView) info.findViewById(R.id.insurance_webview)).getLastLoadedUrl()
				.endsWith("/app/bxdetails-4.html"));
	}

	@Test
	public void filtersRefreshAndEmptyList() throws Exception {
		List<String> all = waitForList(null);
		Activity first = page("First");
		// status filter (RecordStatusSelectDialog): 查询成功
		first.findViewById(R.id.status_records_ll).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.record_status1_btn).performClick();
		assertEquals("查询成功", ((TextView) first.findViewById(R.id.status_records_tv)).getText().toString());
		assertEquals(List.of("#2025年01月", "奥迪"), waitForList(all));
		// brand filter: BrandsActivity type 1 for request 508; its answer 505 reloads, here to an empty list
		first.findViewById(R.id.brand_records_ll).performClick();
		// The brand picker is started through MainActivity, so its request code 508 and its result
		// both go through main.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(508, started.requestCode);
		assertEquals(BrandsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("type", 0));
		BrandNode brand = new BrandNode();
		brand.setBrandId("2");
		brand.setBrandName("宝马");
		// receiveResult hands result 505 back. With this brand and the status filter still set,
		// the list reloads to empty.
		shadowOf(main).receiveResult(started.intent, 505, new Intent().putExtra("Brand", brand));
		assertEquals("宝马", ((TextView) first.findViewById(R.id.brand_records_tv)).getText().toString());
		TestSupport.waitFor(() -> byList().isEmpty());
		// 全部品牌 (id -1)
		brand.setBrandId("-1");
		brand.setBrandName("全部品牌");
		shadowOf(main).receiveResult(started.intent, 505, new Intent().putExtra("Brand", brand));
		assertEquals(List.of("#2025年01月", "奥迪"), waitForList(List.of()));
		// pull down: the head says 刷新成功 once the reload has answered
		View layout = first.findViewById(R.id.refresh_view);
		// The drag runs three head heights plus 10 pixels below the touch point: with a head 100
		// high it goes from y 10 to y 320, so the distance grows with the head view.
		float head = first.findViewById(R.id.head_view).getMeasuredHeight();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + 3 * head + 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + 3 * head + 10, 0));
		TextView state = first.findViewById(R.id.state_tv);
		// Right after the release the head shows the refreshing text. It switches to
		// refresh_succeed only when the reload answers, and the filters still apply.
		assertEquals(main.getString(R.string.refreshing), state.getText().toString());
		TestSupport.waitFor(() -> main.getString(R.string.refresh_succeed).equals(state.getText().toString()));
		assertEquals(List.of("#2025年01月", "奥迪"), byList());

		// out of the server's reach, both pages' requests answer 404
		List<Integer> answers = new ArrayList<Integer>();
		// Both requests are sent and awaited inside the lambda, so they run while the server is
		// out of reach. collect records each answer's what.
		TestSupport.withServerDown(() -> {
			new BYRecordsRequest().getBYRecords("10000", null, null, TestSupport.collect(answers));
			new BXRecordsRequest().getBXRecords("10000", TestSupport.collect(answers));
			TestSupport.waitFor(() -> answers.size() == 2);
		});
		assertEquals(List.of(404, 404), answers);
	}
}
