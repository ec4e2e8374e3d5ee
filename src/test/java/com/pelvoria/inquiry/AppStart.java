/*
 * Boots MainActivity through Robolectric after TestSupport.setUp and waits until the banner's
 * selected page shows a loaded image. It then walks the visible view tree for its texts, lays the
 * window out at a fixed 480 by 800 and renders it to a PNG. Only after that does it check the tab
 * labels, the search tab's selected colour and that the content fragment is visible, so the
 * picture is written even when an assert fails.
 */
package com.pelvoria.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.inquiry.widget.banner.ViewFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the stand-in server, launches MainActivity as the launcher would, prints the texts
 * on screen and saves target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void startShowsSearchTab() throws Exception {
		TestSupport.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewFlow banner = main.findViewById(R.id.viewflow);
		// The wait needs a drawable and not just an ImageView, so the screenshot does not catch
		// the banner before its image has loaded.
		TestSupport.waitFor(() -> banner.getSelectedView() instanceof ImageView
				&& ((ImageView) banner.getSelectedView()).getDrawable() != null);
		View decor = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		System.out.println("Screen texts: " + texts);
		// Both specs are EXACTLY so that measure and layout give the decor view the same 480 by
		// 800 size as the bitmap it is drawn into below.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// mkdirs' result is ignored because the folder may already exist from an earlier run.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");

		assertTrue(texts.containsAll(List.of("查询", "记录", "工具箱", "我的")));
		// The search tab counts as selected when its label carries app_foot_fc and the record
		// tab's label does not.
		int selected = main.getResources().getColor(R.color.app_foot_fc);
		assertEquals(selected, ((TextView) main.findViewById(R.id.search_tv)).getCurrentTextColor());
		assertTrue(selected != ((TextView) main.findViewById(R.id.record_tv)).getCurrentTextColor());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content).isVisible());
	}

	/**
	 * Walks the tree depth-first in child order, so texts come out in view-tree order. A view that
	 * is not VISIBLE is skipped with its whole subtree, and TextViews with empty text are left
	 * out.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
