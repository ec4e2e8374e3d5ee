/*
 * Lets the user pick a brand and returns it to the caller. At start it shows a loading dialog and
 * requests both the usual brands and the full brand list. Usual brands become a row of logo cells
 * in the list header, and the full list is sorted by pinyin, with a side bar that jumps to a
 * letter. A brand with sub brands fetches its sub list into an overlay. Every other pick goes
 * through selectBrandDo, which checks the brand's status and time window, and only then does
 * setBrandSelect return the brand with result code BRAND_RECALL_ACTIVITY.
 */
package com.pelvoria.inquiry.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.inquiry.MainActivity;
import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.BrandsAdapter;
import com.pelvoria.inquiry.activity.adapter.SubBrandsAdapter;
import com.pelvoria.inquiry.activity.progress.LoadingProgress;
import com.pelvoria.inquiry.activity.util.TimeUtil;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.http.HttpConnect;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.request.search.BrandsRequest;
import com.pelvoria.inquiry.util.CharacterParser;
import com.pelvoria.inquiry.util.DipPxUtil;
import com.pelvoria.inquiry.util.PinyinComparator;
import com.pelvoria.inquiry.widget.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandsActivity extends Activity{

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private BrandsAdapter adapter;
	private SubBrandsAdapter subAdapter;
	private ListView subBrandsLV;
	private BrandsRequest brandsRequest;
	private LoadingProgress loadingProgress;
	private LinearLayout headerLL;
	
	private CharacterParser characterParser;
	/**
	 * Backs the main adapter; brands from the reply are appended to it, and then the whole list is
	 * sorted again in place.
	 */
	private List<BrandNode> brandList = new ArrayList<BrandNode>();

	private ImageLoader  imageLoader;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private boolean updateFlage = false;

	/**
	 * Read from the "type" extra; 1, as FirstActivity sends, adds the "all brands" entry to the
	 * list.
	 */
	private int type = 0;
	/**
	 * Overlay that holds the sub-brand list; while it is visible, the back key and the back button
	 * hide it instead of leaving.
	 */
	private FrameLayout secondDatasLL;
	private LinearLayout brandsLL;

	private BaseInfoUpdate usualInfoUpdate = new BaseInfoUpdate() {

		@Override
		public void update(Object object) {
			BrandNode item = (BrandNode) object;
			if(item!=null){
				selectBrandDo(item);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brands);
		getIntentData();
		initViews();
		getDatas();
	}

	private void getIntentData() {
		type = getIntent().getIntExtra("type", 0);
	}

	protected void onDestroy() {
		super.onDestroy();
		if(loadingProgress!=null){
			loadingProgress.closeView();
		}
	};

	private void initViews() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(backBtnClick);
		secondDatasLL = (FrameLayout) findViewById(R.id.second_brands_ll);
		loadingProgress = new LoadingProgress(this);
		// The header is inflated without a parent and added as a list header, so it scrolls with
		// the list and moves every brand's list position down by one.
		headerLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.usualbrands, null).findViewById(R.id.usual_brand_ll);
		brandsLL = new LinearLayout(this);
		brandsLL.setOrientation(LinearLayout.HORIZONTAL);
		

		characterParser = CharacterParser.getInstance();

		sortListView = (ListView) findViewById(R.id.brands_lv);
		sortListView.setOnItemClickListener(brandItemClick);
		sortListView.addHeaderView(headerLL);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(characterItemTouch);

		dialog = (TextView) findViewById(R.id.character_dialog);
		sideBar.setTextView(dialog);
		pinyinComparator = new PinyinComparator();
		adapter = new BrandsAdapter(this, brandList, usualInfoUpdate);
		sortListView.setAdapter(adapter);
		subBrandsLV = (ListView) findViewById(R.id.sub_brands_lv);
		subBrandsLV.setOnItemClickListener(secondBrandItemClick);
		subAdapter= new SubBrandsAdapter(this, null);
		subBrandsLV.setAdapter(subAdapter);
	}

	private void getDatas() {
		if (brandsRequest == null) {
			brandsRequest = new BrandsRequest();
		}
		if (loadingProgress != null) {
			loadingProgress.show();
		}
		// Both requests reply on the same handler, so the first reply of either kind closes the
		// loading dialog.
		brandsRequest.getUsualBrands(handler);
		brandsRequest.getBrands(handler);
	}

	private Handler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closed on every message before handling, including sub-brand replies, for which no
			// dialog is shown.
			if (loadingProgress != null) {
				loadingProgress.closeView();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// usual brands shown in the list header
			case Constants.BRAND_USUAL_GET_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<BrandNode> nodes = (List<BrandNode>) msg.obj;
					brandsLL.removeAllViews();
					for (BrandNode node : nodes) {
						brandsLL.addView(createUsualBrandItem(node));
					}
					headerLL.addView(brandsLL);
					headerLL.refreshDrawableState();
					
				}
				break;
			// full brand list
			case Constants.BRAND_LIST_GET_SUCCESS:
				System.out.println("come into brand list success");
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<BrandNode> nodes = (List<BrandNode>) msg.obj;
					if(type==1){
						addAllNode();
					}
					// With type 1 the "-1" node is put at index 0 first and then sorted with the
					// rest, so its final place depends on how PinyinComparator orders the "#"
					// letter.
					brandList.addAll(nodes);
					Collections.sort(brandList, pinyinComparator);
					adapter.updateListView(brandList);
				}
				break;
			// sub brands of the selected brand
			case Constants.BRAND_SUB_LIST_GET_SUCCESS:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<BrandNode> nodes = (List<BrandNode>) msg.obj;
					System.out.println("The sub nodes size:"+nodes.size());
					subAdapter.updateData(nodes);
					// Showing the overlay is what the back key and the back button later undo.
					secondDatasLL.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

	};

	private AdapterView.OnItemClickListener brandItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// skip the header view
			position = position-1;
			System.out.println("come into position:" + position);
			// The adapter index is the list position minus the single header: list position 1
			// gives brand 0.
			BrandNode item = (BrandNode) adapter.getItem(position);
			if (item != null) {
				// The "all brands" entry skips the status and time checks and is returned at once.
				if("-1".equals(item.getBrandId())){
					setBrandSelect(item);
					return;
				}
				// A brand with sub brands is not returned; its sub list is fetched into the
				// overlay, and a pick there goes through selectBrandDo.
				if (item.isHasSubBrands()) {
					BrandsRequest bRequest = new BrandsRequest();
					bRequest.getSubBrands(item.getBrandId(), handler);
				} else {
					selectBrandDo(item);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener secondBrandItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("come into position:" + position);
			BrandNode item = (BrandNode) subAdapter.getItem(position);
			if (item != null) {
				selectBrandDo(item);
			}
		}
	};

	/**
	 * Returns a brand only when its status is 1 and the current hour:minute lies in its search
	 * window according to TimeUtil.isBetween; otherwise it shows a toast and the screen stays
	 * open.
	 */
	private void selectBrandDo(BrandNode item) {
		if(item!=null){
			if(item.getStatus()!=1){
				Toast.makeText(this, "您选择的品牌暂时不能查询", 1000).show();
				return;
			}
			String startT = item.getSearchStartTime();
			String endT = item.getSearchEndTime();
			Time time = new Time();
			time.setToNow();
			int hour = time.hour;
			int minute = time.minute;
			// Hour and minute are not zero-padded: 9:05 becomes "9:5". TimeUtil.isBetween receives
			// the time in this form.
			String nTime = hour+":"+minute;
			System.out.println("1The start time:"+startT+"  end time:"+endT);
			if(TimeUtil.isBetween(startT, endT, nTime)){
				setBrandSelect(item);
			}else{
				Toast.makeText(this, "您选择的品牌不在可查询时间段", 1000).show();
			}
		}
	}

	/**
	 * Sends the brand back under the "Brand" extra with result code BRAND_RECALL_ACTIVITY and
	 * closes; the intent only carries data back, and its target class is not started.
	 */
	private void setBrandSelect(BrandNode item) {
		Toast.makeText(getApplication(),
				"您已成功选择" + item.getBrandName() + "品牌", 0).show();
		Intent intent = new Intent(
				BrandsActivity.this,
				MainActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Brand", item);
		intent.putExtras(mBundle);
		setResult(Constants.BRAND_RECALL_ACTIVITY, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press event, not to the repeats of a held
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (secondDatasLL.getVisibility() == View.VISIBLE) {
				secondDatasLL.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private SideBar.OnTouchingLetterChangedListener characterItemTouch = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The adapter maps the letter to an adapter index, or to -1 when no brand falls under
			// it; the header count is added to turn that index into a list position.
			int position = adapter.getPositionForSection(s.toUpperCase().charAt(0));
			if (position != -1) {
				sortListView.setSelection(position + sortListView.getHeaderViewsCount());
			}
		}
	};

	private View.OnClickListener backBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (secondDatasLL.getVisibility() == View.VISIBLE) {
				secondDatasLL.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
	};

	/**
	 * Builds the entry that FirstActivity turns back into a blank brand because of its "-1" id.
	 */
	private void addAllNode() {
		BrandNode node = new BrandNode();
		node.setBrandId("-1");
		node.setFirstLetter("#");
		node.setBrandName("全部品牌");
		brandList.add(0, node);
	}

	/**
	 * Builds one usual-brand cell: 8dp side padding, a 45dp square logo and a single-line name at
	 * most 3 ems wide, clickable through UsualItemClick.
	 */
	private View createUsualBrandItem(BrandNode item) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DipPxUtil.dip2px(this, 8);
		linearLayout.setPadding(padding, 0, padding, 0);
		linearLayout.setClickable(true);
		linearLayout.setOnClickListener(new UsualItemClick(item));
		ImageView imageView = new ImageView(this);
		int w = DipPxUtil.dip2px(this, 45);
		int h = DipPxUtil.dip2px(this, 45);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(w,h));
		// The logo path is appended to a fixed host, which the server setting then replaces.
		String url = "http://www.dealer.example"+item.getLogo();
		// The ImageLoader used here is initialised in initViews, which runs before any reply can
		// create these cells.
		imageLoader.displayImage(HttpConnect.url(url), imageView);
		TextView titleTV = new TextView(this);
		titleTV.setMaxEms(3);
		titleTV.setSingleLine();
		titleTV.setText(item.getBrandName());
		titleTV.setTextSize(DipPxUtil.dip2px(this, 4));
		titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(imageView);
		linearLayout.addView(titleTV);
		return linearLayout;
	}
	
	/**
	 * Holds the brand for one header cell and routes a click to usualInfoUpdate, so header picks
	 * pass the same checks as list picks.
	 */
	private class UsualItemClick implements View.OnClickListener{

		private BrandNode item;
		
		
		public UsualItemClick(BrandNode item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			System.out.println("come usual item click name:"+item.getBrandName());
			usualInfoUpdate.update(item);
		}
	}
}
