/*
 * Records tab that embeds two child activities as pages of a ViewPager. A LocalActivityManager
 * owned by the fragment starts FirstActivity and SecondActivity under the tags "First" and
 * "Second". Their decor views become pages 0 and 1. The fragment's resume, pause and destroy
 * callbacks are forwarded to that manager. updateView and onActivityResult reach the child
 * activities by looking them up by tag. Two buttons switch the page and restyle themselves for the
 * selected tab.
 */
package com.pelvoria.inquiry.fragment.record;

import android.app.Activity;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.record.FirstActivity;
import com.pelvoria.inquiry.activity.record.SecondActivity;
import com.pelvoria.inquiry.pageview.PagesAdapter;

import java.util.ArrayList;

/**
 * Function: 记录界面Fragment，通过ViewPager承载FirstActivity的视图
 */
public class RecordFragment extends Fragment {
	private LocalActivityManager mactivityManager = null;

	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Tag strings identify the child activities; index 0 is page 0 and index 1 is page 1.
	 */
	private String[] mlistTag = new String[] { "First", "Second" };
	private Activity activity;
	private Button item1, item2;
	private ViewPager viewPager;
	private View messageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageLayout = inflater.inflate(R.layout.fragment_record, container, false);
		activity = getActivity();// 获取宿主Activity
		// Passing true puts the manager in single mode, bound to the host activity.
		mactivityManager = new LocalActivityManager(activity, true);
		// Must run before any startActivity call so that the children receive the saved state.
		mactivityManager.dispatchCreate(savedInstanceState);
		initViews(); 
		// Must follow initViews, because getActivity only finds the FirstActivity after initViews
		// has started it.
		loadActivity();
		return messageLayout;
	}

	private void initViews() {
		viewPager = (ViewPager) messageLayout.findViewById(R.id.records_vp);
		item1 = (Button) messageLayout.findViewById(R.id.item1);
		item2 = (Button) messageLayout.findViewById(R.id.item2);
		item1.setOnClickListener(itemBtnClick);
		item2.setOnClickListener(itemBtnClick);
		// 导入View
		// The decor views of the started FirstActivity and SecondActivity become pages 0 and 1.
		View v1 = getView(mlistTag[0], new Intent(activity, FirstActivity.class));
		// The fragment instance can create its view again after onDestroyView; clearing stops old
		// pages from piling up.
		pageViews.clear();
		pageViews.add(v1);
		pageViews.add(getView(mlistTag[1], new Intent(activity, SecondActivity.class)));
		viewPager.setAdapter(new PagesAdapter(pageViews));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		mactivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the children whether the host is finishing, so they can act the same way.
		mactivityManager.dispatchPause(activity.isFinishing());
	}

	@Override
	public void onDestroyView() {
		// the pages' activities go with the view; a new view starts its own
		mactivityManager.dispatchDestroy(true);
		super.onDestroyView();
	}

	/**
	 * 更新RecordFragment里面的VIEW布局
	 */
	public void updateView() {
		System.out.println("RecordFragment updateView");
		reloadDatas();
	}

	private View getView(String id, Intent intent) {
		// startActivity returns the child's Window; its decor view is the whole child UI used as a
		// page.
		return mactivityManager.startActivity(id, intent).getDecorView();
	}

	// --------------------------------------------------------------------
	private View.OnClickListener itemBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Moves the pager to the page and applies the matching button look.
			switch (v.getId()) {
			case R.id.item1:
				itemBtnBg(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.item2:
				itemBtnBg(1);
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	public class PageItemChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
		}
	}

	private void itemBtnBg(int posi) {
		// Position 0 highlights the left button and position 1 the right one; any other value
		// changes nothing.
		if (posi == 0) {
			item1.setBackgroundResource(R.drawable.record_lt_fc);
			item1.setTextColor(getResources().getColor(R.color.app_red));
			item2.setBackgroundResource(R.drawable.record_rt_bg);
			item2.setTextColor(getResources().getColor(R.color.white));
		} else if (posi == 1) {
			item1.setBackgroundResource(R.drawable.record_lt_bg);
			item1.setTextColor(getResources().getColor(R.color.white));
			item2.setBackgroundResource(R.drawable.record_rt_fc);
			item2.setTextColor(getResources().getColor(R.color.app_red));
		}
	}

	private void loadActivity() {
		FirstActivity firstActivity = (FirstActivity) (mactivityManager
				.getActivity(mlistTag[0]));
		// Hands the host activity to FirstActivity so it can act through it.
		firstActivity.setHostActivity(activity);
	}

	/**
	 * 重新加载FirstActivity里面的数据
	 */
	private void reloadDatas() {
		FirstActivity firstActivity = (FirstActivity) (mactivityManager
				.getActivity(mlistTag[0]));
		// Both children reload; the FirstActivity is fetched again by tag each time rather than
		// cached.
		firstActivity.reloadDatas();
		((SecondActivity) mactivityManager.getActivity(mlistTag[1])).reloadDatas();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Come into recordfragment");
		FirstActivity firstActivity = (FirstActivity) (mactivityManager
				.getActivity(mlistTag[0]));
		// Results are passed to FirstActivity only; SecondActivity never receives them.
		firstActivity.onActivityResult(requestCode, resultCode, data);
	}

}
