/*
 * Drives the search tab of MainActivity and its picker screens: VIN and photo searches paid from a
 * recharged balance, the submit checks in their order, the brand picker with its letter index and
 * sub-brands, and the plate picker. newAccount registers a fresh phone for each call, and recharge
 * pays through RechargeActivity with PayTask's paid flag raised only during the payment. Picker
 * screens are built by hand from the intent MainActivity started, and their result goes back
 * through receiveResult, so the codes 504/505 for brands and 506/507 for plates must match the
 * screens. The helpers type, click and text act on main, so startMain must run before them.
 */
package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvoria.inquiry.activity.search.BrandsActivity;
import com.pelvoria.inquiry.activity.search.NumberPlateActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.RechargeActivity;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.request.search.BrandsRequest;
import com.pelvoria.inquiry.util.PinyinComparator;
import com.pelvoria.inquiry.widget.MyGridView;
import com.pelvoria.inquiry.widget.SideBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** VIN and photo search paid from the balance, the brand picker, the plate picker. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	/**
	 * The counter is static so every newAccount call in the run registers a different phone, with
	 * suffixes 0000, 0001 and so on.
	 */
	private static int nextPhone = 0;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void vinSearchPaidFromRechargedBalanceOpensRecordTab() throws Exception {
		newAccount();
		recharge("50");
		startMain();
		// Three characters are enough for the brand to be looked up and its cost shown. A cost of
		// 20.00 from a balance of 50 leaves the 30.0 awaited after the search.
		type(R.id.vin_et, "LFV");
		TestSupport.waitFor(() -> "奥迪".equals(text(R.id.brand_tv)));
		assertEquals("查询费用:  20.00元", text(R.id.search_cost_tv));
		type(R.id.vin_et, "LFV2A21K7F3099999");
		click(R.id.search_submit);
		// The wait needs both the toast and the new amount before the screen's state is checked.
		TestSupport.waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast())
				&& "30.0".equals(text(R.id.amount_tv)));
		// A successful search clears the VIN, hides the brand row and switches to the record tab,
		// whose label takes the selected colour.
		assertEquals("", text(R.id.vin_et));
		assertEquals(View.GONE, main.findViewById(R.id.brand_ll).getVisibility());
		assertEquals(main.getResources().getColor(R.color.app_foot_fc),
				((TextView) main.findViewById(R.id.record_tv)).getCurrentTextColor());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content).isVisible());
	}

	@Test
	public void photoFromCameraOrGallerySearchesWithoutVin() throws Exception {
		newAccount();
		recharge("20");
		startMain();
		// The camera result is read from this fixed file, so writePicture must create it before
		// RESULT_OK is fed back.
		File photo = new File(Environment.getExternalStorageDirectory(), "filename.jpg");
		// a cancelled camera leaves the typed VIN
		type(R.id.vin_et, "LFV2A21K7F3099999");
		click(R.id.search_takephoto_btn);
		popupClick(R.id.photo_take_btn);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// A cancelled camera result with null data must leave the typed VIN as it is.
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("LFV2A21K7F3099999", text(R.id.vin_et));
		writePicture(photo);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView picture = (ImageView) main.findViewById(R.id.vin_pic_iv);
		assertNotNull(picture.getDrawable());
		assertEquals(View.VISIBLE, main.findViewById(R.id.brand_ll).getVisibility());
		// "remove the photo and type the VIN" from the picture itself
		click(R.id.vin_pic_iv);
		popupClick(R.id.input_vin_btn);
		assertEquals(View.GONE, picture.getVisibility());
		click(R.id.search_takephoto_btn);
		popupClick(R.id.photo_album_btn);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		writePicture(photo);
		// The gallery result carries the file Uri as its data, unlike the camera result, which
		// gets no data and relies on the fixed file.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertNotNull(picture.getDrawable());
		// A photo search has no VIN to derive the brand from, so it is set through pickBrand. A
		// balance of 20 covers that brand's cost of 15.
		pickBrand(main, brand("6", "大众", "15"));
		click(R.id.search_submit);
		TestSupport.waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, picture.getVisibility());
	}

	@Test
	public void submitChecksLoginVinBrandPlateStateHoursAndBalance() throws Exception {
		startMain();
		// Before login, submit starts LoginActivity. Each submitExpecting after newAccount checks
		// one rule, in the order submit applies them: VIN length, known brand, plate, brand state,
		// brand hours, then a balance of 0.
		click(R.id.search_submit);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		newAccount();
		submitExpecting("LFV123", "请正确输入17位车架号");
		submitExpecting("ZZZ2A21K7F3099999", "请选择品牌");
		submitExpecting("WBA2A21K7F3099999", "请输入车牌号码");
		assertEquals(View.VISIBLE, main.findViewById(R.id.platenum_ll).getVisibility());
		submitExpecting("LVS2A21K7F3099999", "您选择的品牌暂时不能查询");
		submitExpecting("WDD2A21K7F3099999", "您选择的品牌不在可查询时间段");
		submitExpecting("LFV2A21K7F3099999", "当前余额不足，需要充值");
		// A short balance also starts RechargeActivity with Type 1.
		Intent recharge = shadowOf(main).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(1, recharge.getIntExtra("Type", 0));
	}

	@Test
	public void brandPickerListsByLetterAndReturnsChosenBrand() throws Exception {
		startMain();
		click(R.id.brand_btn);
		// peek reads the intent and leaves it queued, so the following get can still check its
		// request code.
		Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(504, shadowOf(main).getNextStartedActivityForResult().requestCode);
		BrandsActivity picker = Robolectric.buildActivity(BrandsActivity.class, open).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.brands_lv);
		// The main list has nine rows, and the usual-brands block has two children. The second
		// child holds five brand cells whose icons load later, hence the second wait.
		TestSupport.waitFor(() -> list.getCount() == 9 && ((ViewGroup) picker.findViewById(R.id.usual_brand_ll)).getChildCount() == 2);
		ViewGroup usual = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.usual_brand_ll)).getChildAt(1);
		assertEquals(5, usual.getChildCount());
		TestSupport.waitFor(() -> IntStream.range(0, 5).allMatch(i -> ((ImageView) ((ViewGroup) usual.getChildAt(i)).getChildAt(0)).getDrawable() != null));
		// These are the rows' first letters in list order, read after the header rows.
		assertEquals("A B B B B D F F", letters(list));
		// Touching D on the side bar must select the first brand under that letter.
		touchLetter(picker, "D");
		assertEquals("大众", ((BrandNode) list.getSelectedItem()).getBrandName());
		// Brands that cannot be searched, or are outside their hours, raise a toast and leave the
		// picker open. A brand with sub-brands shows the second list instead of returning.
		clickRow(list, "福特");
		assertEquals("您选择的品牌暂时不能查询", ShadowToast.getTextOfLatestToast());
		clickRow(list, "奔驰");
		assertEquals("您选择的品牌不在可查询时间段", ShadowToast.getTextOfLatestToast());
		clickRow(list, "本田");
		ListView subs = (ListView) picker.findViewById(R.id.sub_brands_lv);
		TestSupport.waitFor(() -> picker.findViewById(R.id.second_brands_ll).getVisibility() == View.VISIBLE);
		assertEquals("广汽本田", ((BrandNode) subs.getItemAtPosition(0)).getBrandName());
		subs.performItemClick(null, 0, 0);
		// Picking a sub-brand finishes the picker with 505. Handing that result to main fills in
		// the brand and its cost.
		assertEquals(505, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(open, 505, shadowOf(picker).getResultIntent());
		assertEquals("广汽本田", text(R.id.brand_tv));
		assertEquals("查询费用:  20.00元", text(R.id.search_cost_tv));

		// the records screen's brand filter (type 1) offers every brand, last under "#"
		BrandsActivity filter = Robolectric.buildActivity(BrandsActivity.class,
				new Intent(main, BrandsActivity.class).putExtra("type", 1)).setup().get();
		ListView all = (ListView) filter.findViewById(R.id.brands_lv);
		TestSupport.waitFor(() -> all.getCount() == 10);
		assertEquals("A B B B B D F F #", letters(all));
		clickRow(all, "全部品牌");
		assertEquals("-1", ((BrandNode) shadowOf(filter).getResultIntent().getSerializableExtra("Brand")).getBrandId());

		// out of the server's reach, the brand, usual-brand and sub-brand lists answer 404
		List<Integer> answers = new ArrayList<Integer>();
		// All three brand requests are sent and awaited while the server is out of reach, and each
		// must answer 404.
		TestSupport.withServerDown(() -> {
			new BrandsRequest().getBrands(TestSupport.collect(answers));
			new BrandsRequest().getUsualBrands(TestSupport.collect(answers));
			new BrandsRequest().getSubBrands("4", TestSupport.collect(answers));
			TestSupport.waitFor(() -> answers.size() == 3);
		});
		assertEquals(List.of(404, 404, 404), answers);
	}

	@Test
	public void platePickerReturnsProvinceAndUpperCasedRest() throws Exception {
		startMain();
		type(R.id.vin_et, "WBA2A21K7F3099999");
		TestSupport.waitFor(() -> main.findViewById(R.id.platenum_ll).getVisibility() == View.VISIBLE);
		click(R.id.carnum_btn);
		Intent open = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(506, shadowOf(main).getNextStartedActivityForResult().requestCode);
		NumberPlateActivity plate = Robolectric.buildActivity(NumberPlateActivity.class, open).setup().get();
		MyGridView grid = (MyGridView) plate.findViewById(R.id.plaote_gv);
		// The grid is ready once it holds its 31 province cells.
		TestSupport.waitFor(() -> grid.getCount() == 31);
		// nothing picked or typed: the placeholder is no plate
		plate.findViewById(R.id.plate_num_sure).performClick();
		assertEquals("请正确输入车牌号", ShadowToast.getTextOfLatestToast());
		assertFalse(plate.isFinishing());
		ShadowToast.reset();
		// the rest typed before the province is upper-cased too
		((TextView) plate.findViewById(R.id.plate_num_et)).setText("b12345");
		// Picking the first province after typing in lower case shows the province followed by the
		// upper-cased rest.
		grid.performItemClick(null, 0, 0);
		assertEquals("京B12345", ((TextView) plate.findViewById(R.id.plate_num_tv)).getText().toString());
		((TextView) plate.findViewById(R.id.plate_num_et)).setText("a1234");
		assertEquals("京A1234", ((TextView) plate.findViewById(R.id.plate_num_tv)).getText().toString());
		// Four characters after the province are refused. Five are accepted and return 507.
		plate.findViewById(R.id.plate_num_sure).performClick();
		assertEquals("请正确输入车牌号", ShadowToast.getTextOfLatestToast());
		((TextView) plate.findViewById(R.id.plate_num_et)).setText("a12345");
		plate.findViewById(R.id.plate_num_sure).performClick();
		assertEquals(507, shadowOf(plate).getResultCode());
		shadowOf(main).receiveResult(open, 507, shadowOf(plate).getResultIntent());
		assertEquals("京A12345", text(R.id.platenum_t));
	}

	@Test
	public void pinyinComparatorPutsAtFirstAndHashLastOnEitherSide() {
		PinyinComparator c = new PinyinComparator();
		// '@' sorts before letters and '#' after them. Each pair is checked in both argument
		// orders so the signs agree.
		assertTrue(c.compare(letter("@"), letter("A")) < 0 && c.compare(letter("A"), letter("@")) > 0);
		assertTrue(c.compare(letter("#"), letter("Z")) > 0 && c.compare(letter("Z"), letter("#")) < 0);
		assertTrue(c.compare(letter("@"), letter("#")) < 0 && c.compare(letter("#"), letter("@")) > 0);
		List<BrandNode> nodes = new ArrayList<BrandNode>();
		for (String l : Arrays.asList("#", "C", "@", "A", "#", "B", "@")) {
			nodes.add(letter(l));
		}
		// Duplicate '@' and '#' entries end up together at either end, with the letters in order
		// between them.
		Collections.sort(nodes, c);
		StringBuilder order = new StringBuilder();
		for (BrandNode n : nodes) {
			order.append(n.getFirstLetter());
		}
		assertEquals("@@ABC##", order.toString());
	}

	// ---- helpers ----

	private void startMain() throws InterruptedException {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> true);
	}

	/** A new account (balance 0) through the register requests, logged in. */
	private static void newAccount() throws InterruptedException {
		// %04d pads the counter to four digits, so past 9999 the phone grows one digit longer.
		String phone = String.format("1355501%04d", nextPhone++);
		TestSupport.register(phone, "123456");
		TestSupport.logIn(phone, "123456");
	}

	/** Pays a typed amount in RechargeActivity with Alipay, the billing stand-in set paid by this test. */
	private static void recharge(String yuan) throws InterruptedException {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.recharge_price_et)).setText(yuan);
		screen.findViewById(R.id.recharge_btn).performClick();
		// The paid flag is raised only around the payment popups and cleared in finally, so a
		// failed wait cannot leave later tests paying.
		PayTask.setPaidForTest(true);
		try {
			// recharge_btn opens a popup. Choosing the payment method and confirming there pays
			// the typed amount.
			popupClick(R.id.alipay_fl);
			popupClick(R.id.rechargeBtn);
			// A new account starts at 0, so once paid the balance must equal the typed amount
			// exactly: "50" must come back as 50.0.
			TestSupport.waitFor(() -> UserInfo.getInstance().getUserNode().getOrdinaryBalance() == Double.parseDouble(yuan));
		} finally {
			PayTask.setPaidForTest(false);
		}
	}

	private void submitExpecting(String vin, String toast) throws InterruptedException {
		type(R.id.vin_et, "");
		type(R.id.vin_et, vin);
		// VINs of three or more characters start a brand lookup, so the wait lets the brand row
		// appear before submit. Shorter VINs are submitted at once.
		if (vin.length() >= 3) {
			TestSupport.waitFor(() -> main.findViewById(R.id.brand_ll).getVisibility() == View.VISIBLE);
		}
		click(R.id.search_submit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Result 505 with the node goes to whatever intent brand_btn started, so the picker screen is
	 * never built.
	 */
	private void pickBrand(Activity activity, BrandNode node) {
		Intent result = new Intent().putExtra("Brand", node);
		click(R.id.brand_btn);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 505, result);
	}

	/**
	 * Besides id, name and cost, the node gets status 1 and a whole-day search window.
	 */
	private static BrandNode brand(String id, String name, String cost) {
		BrandNode n = new BrandNode();
		n.setBrandId(id);
		n.setBrandName(name);
		n.setQueryCost(cost);
		n.setStatus(1);
		n.setSearchStartTime("0:00");
		n.setSearchEndTime("23:59");
		return n;
	}

	private static BrandNode letter(String l) {
		BrandNode n = new BrandNode();
		n.setFirstLetter(l);
		return n;
	}

	private static void popupClick(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/**
	 * A small blank JPEG is enough for the screen to decode a drawable from the file.
	 */
	private static void writePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static String letters(ListView list) {
		StringBuilder sb = new StringBuilder();
		// The loop starts after the header rows and puts a space before every letter except the
		// first.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			sb.append(i > list.getHeaderViewsCount() ? " " : "").append(((BrandNode) list.getItemAtPosition(i)).getFirstLetter());
		}
		return sb.toString();
	}

	private static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows that are not a BrandNode are skipped, and a name with no matching row fails the
			// test.
			if (item instanceof BrandNode && name.equals(((BrandNode) item).getBrandName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void touchLetter(Activity activity, String letter) throws InterruptedException {
		SideBar bar = (SideBar) activity.findViewById(R.id.sidrbar);
		// The touch lands in the middle of the letter's slot: with a bar 260 high and 26 letters,
		// each slot is 10 high, so the letter at index 3 is touched at y 35.
		float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		TestSupport.waitFor(() -> true);
	}

	private void type(int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
