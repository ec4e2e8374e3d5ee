/*
 * Drives a paid vehicle-query form: the user types a 17-character VIN or supplies a photo of it,
 * gets a brand (looked up from the VIN's first three characters or picked in another screen), adds
 * a plate number when the brand needs one, and submits. onCreateView inflates the layout, runs
 * initViews to wire the views and then getDatas to request banner images. Every network reply
 * comes back as a message to the one handler, which fills the banner, shows a looked-up brand,
 * refreshes the balance or reacts to the query result. Form state lives in brandItem, plateNum,
 * photoBt and vinPrefix and is reset by clearData, clearDataBelowVin and clearView. Submit checks
 * its conditions in a fixed order, sends the query on a pool thread, and keeps the button disabled
 * until a reply re-enables it.
 */
package com.pelvoria.inquiry.fragment.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.dialog.PhotoSelectDialog;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.activity.search.BrandsActivity;
import com.pelvoria.inquiry.activity.search.NumberPlateActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.RechargeActivity;
import com.pelvoria.inquiry.activity.util.TimeUtil;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.base.UpdatePrice;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.BrandNode;
import com.pelvoria.inquiry.node.ImageNode;
import com.pelvoria.inquiry.request.search.SearchRequest;
import com.pelvoria.inquiry.request.user.UserInfoRequest;
import com.pelvoria.inquiry.util.MethodUtil;
import com.pelvoria.inquiry.util.PictureUtil;
import com.pelvoria.inquiry.util.ThreadPoolDo;
import com.pelvoria.inquiry.widget.banner.ImagePagerAdapter;
import com.pelvoria.inquiry.widget.banner.MyViewFlow;
import com.pelvoria.inquiry.widget.banner.PointView;
import com.pelvoria.inquiry.widget.banner.ViewFlow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询界面
 * 
 * @Description: 查询界面
 * 
 */
public class SearchFragmentNew extends Fragment {

	/**
	 * Passed with linktype to getImageList when getDatas requests the banner images.
	 */
	private static final String topnumber = null;
	private static final String linktype = "1";

	private Activity activity;

	private MyViewFlow mViewFlow; // 广告的viewflow
	private LinearLayout pointsLL;// 当前点的容器

	/**** 点的显示对象 ***/
	private PointView pointView;

	/******** 图片加载对象 ********/
	private ImageLoader imageLoader;

	/***** 广告的url ******/
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	/**
	 * Parallel to imageUrlList: index i of all three lists comes from the same ImageNode, and the
	 * handler clears and refills them together.
	 */
	private ArrayList<String> newsIdList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();

	/**** 车辆识别代号 *****/
	private EditText vinET;

	/***** 品牌文本 *******/
	private TextView brandTV;

	/***** 选择的拍照按钮，点击拍照或者选择 *******/
	private ImageButton photoBtn;

	/**
	 * Created in getDatas, shown on submit and closed by the handler when a query reply arrives.
	 */
	private LoadingDialog loadingDialog;

	/**** 查询费用 ******/
	private TextView costTV;

	private LinearLayout brandLL; // 是否可以选择品牌
	private String vinPrefix; // the typed VIN's first three characters that its brand was looked up by; null after a photo
	private Button submitBtn; // 提交按钮

	/********** 车牌号码 *****/
	private LinearLayout platenumLL;
	private TextView plateNumTV;

	/**
	 * When non-null, submit skips the VIN checks and the bitmap is sent base64-encoded; clearData
	 * recycles it.
	 */
	private Bitmap photoBt; // 拍照后的图片bitmap

	/**** 设置、充值、跟多活动按钮点击监听接口 *******/
	private BaseInfoUpdate infoUpdate;

	/**
	 * Set by a VIN lookup reply or the brand screen's result; submit refuses to go on while it is
	 * null.
	 */
	private BrandNode brandItem;
	/**
	 * Set from the plate screen's result; only required when brandItem needs a plate number.
	 */
	private String plateNum;

	private TextView vinCountTV; // 车辆识别代码计数文本
	private ImageView vinPicIV; // 车架号对应图片
	/**
	 * Root of the inflated layout; updateView and setAmount look their views up through it, so
	 * they need onCreateView to have run first.
	 */
	private View messageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// initViews registers again with each new view
		UserInfo.getInstance().removeUpdatePrice(updatePrice);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageLayout = inflater.inflate(R.layout.fragment_search_new,
				container, false);
		activity = getActivity();
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with its default configuration each time a view is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// initViews must run before getDatas, because the banner reply handled later uses
		// mViewFlow and pointsLL.
		initViews();
		getDatas();
		return messageLayout;
	}

	/**
	 * The listener set here is called with 1 after a successful query.
	 */
	public void setInfoUpdate(BaseInfoUpdate infoUpdate) {
		this.infoUpdate = infoUpdate;
	}

	/**
	 * 刷新页面
	 */
	public void updateView() {
		// The amount row is hidden while logged out; INVISIBLE rather than GONE keeps its space in
		// the layout.
		LinearLayout amountLL = (LinearLayout) messageLayout
				.findViewById(R.id.amount_ll);
		if (UserInfo.getInstance().isLogin()) {
			amountLL.setVisibility(View.VISIBLE);
		} else {
			amountLL.setVisibility(View.INVISIBLE);
		}
		setAmount();
	}

	private void initViews() {

		// 广告栏
		mViewFlow = (MyViewFlow) messageLayout.findViewById(R.id.viewflow);
		mViewFlow.setOnViewSwitchListener(imageSwitchListener); // 添加滚动监听器
		pointsLL = (LinearLayout) messageLayout.findViewById(R.id.points_ll);

		photoBtn = (ImageButton) messageLayout
				.findViewById(R.id.search_takephoto_btn); // 识别图片的按钮
		// The photo button and the VIN picture share one listener, which picks the dialog variant
		// by view id.
		photoBtn.setOnClickListener(takePhotoClick);

		// VIN
		vinCountTV = (TextView) messageLayout.findViewById(R.id.vin_count_tv);
		vinET = (EditText) messageLayout.findViewById(R.id.vin_et);
		vinET.addTextChangedListener(vinWatcher); // 添加监听器

		vinPicIV = (ImageView) messageLayout.findViewById(R.id.vin_pic_iv);
		vinPicIV.setOnClickListener(takePhotoClick);

		costTV = (TextView) messageLayout.findViewById(R.id.search_cost_tv);

		// 品牌
		brandLL = (LinearLayout) messageLayout.findViewById(R.id.brand_ll);
		brandTV = (TextView) messageLayout.findViewById(R.id.brand_tv);
		Button brandBtn = (Button) messageLayout.findViewById(R.id.brand_btn);
		brandBtn.setOnClickListener(itemClickListener);

		// 车牌
		platenumLL = (LinearLayout) messageLayout.findViewById(R.id.platenum_ll);
		plateNumTV = (TextView) messageLayout.findViewById(R.id.platenum_t);
		Button carnumBtn = (Button) messageLayout.findViewById(R.id.carnum_btn);
		carnumBtn.setOnClickListener(itemClickListener);

		setAmount();
		// Registered here for each new view; the handler turns each callback into a balance
		// refresh.
		UserInfo.getInstance().addUpdatePrice(updatePrice);
		submitBtn = (Button) messageLayout.findViewById(R.id.search_submit);
		submitBtn.setOnClickListener(searchSubmitClick);
	}

	private void getDatas() {
		// 广告数据
		loadingDialog = new LoadingDialog(activity, null);
		SearchRequest sRequest = new SearchRequest();
		sRequest.getImageList(linktype, topnumber, handler);
	}

	/**
	 * 设置用户的余额
	 */
	private void setAmount() {
		// The shown balance is ordinary plus present balance summed via MethodUtil.add; isCanPay
		// compares the same sum with the query cost.
		double amount = MethodUtil.add(UserInfo.getInstance().getUserNode()
				.getOrdinaryBalance(), UserInfo.getInstance().getUserNode()
				.getPresentBalance());
		TextView amountTV = (TextView) messageLayout
				.findViewById(R.id.amount_tv);
		amountTV.setText(String.valueOf(amount));
	}

	/******* 滚动广告的切换回调 *********/
	private ViewFlow.ViewSwitchListener imageSwitchListener = new ViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View view, int position) {
			if (imageUrlList != null) {
				int size = imageUrlList.size();
				if (size != 0) {
					// The looping banner starts at size * 1000, so positions are folded onto dots;
					// with 3 images, position 3001 selects dot 1.
					int pos = position % size;
					if (pointView != null) {
						pointView.setPointSelect(pos);
					}
				}
			}
		}
	};

	/****** 识别号码监听 **********/
	private TextWatcher vinWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("afterTextChanged:" + s);
			// Empty text or fewer than three characters drops the brand, plate and cost, since
			// they depend on the VIN prefix.
			if (TextUtils.isEmpty(s)) {
				clearDataBelowVin();
			} else {
				String str = s.toString();
				vinCountTV.setText(str.length() + "");
				if (str.length() < 3) {
					clearDataBelowVin();
				} else if (str.length() == 3) {
					vinPrefix = str;
					SearchRequest sRequest = new SearchRequest();
					sRequest.getBrandByVin(str, handler);
				} else if (str.length() > 3
						&& (brandLL.getVisibility() == View.GONE || vinPrefix != null && !str.startsWith(vinPrefix))) {
					str = str.substring(0, 3);
					vinPrefix = str;
					SearchRequest sRequest = new SearchRequest();
					sRequest.getBrandByVin(str, handler);
				}
			}

		}
	};

	/****** 选择品牌和车牌监听 *************/
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.carnum_btn:
				Intent intent = new Intent(activity, NumberPlateActivity.class);
				// The result comes back in onActivityResult, accepted only with the matching
				// recall code.
				startActivityForResult(intent, Constants.NUMBER_PLATE_ACTIVITY);
				break;
			case R.id.brand_btn:
				Intent brandIntent = new Intent(activity, BrandsActivity.class);
				startActivityForResult(brandIntent, Constants.BRAND_ACTIVITY);
				break;
			default:
				break;
			}
		}
	};

	/********** 点击拍照 选取图片监听 **********/
	private View.OnClickListener takePhotoClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_takephoto_btn:
				PhotoSelectDialog psDialog = new PhotoSelectDialog(activity,
						photoSelectInfo);
				psDialog.showView(v);
				break;
			case R.id.vin_pic_iv:
				PhotoSelectDialog pDialog = new PhotoSelectDialog(activity,
						photoSelectInfo);
				pDialog.showVinView(v);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The photo dialog reports the choice as an Integer: 1 opens the camera, 2 the gallery, 3
	 * removes the photo; null and other values do nothing.
	 */
	private BaseInfoUpdate photoSelectInfo = new BaseInfoUpdate() {

		@Override
		public void update(Object object) {
			if (object != null) {
				int index = (Integer) object;
				if (index == 1) {
					String imageFilePath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ Constants.TAKE_PHOTO_PATH;
					File temp = new File(imageFilePath);
					// Deleting any earlier capture first means a file found at this path later was
					// written by this capture.
					if (temp.exists()) {
						temp.delete();
					}
					Uri imageFileUri = Uri.fromFile(temp);
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the image to this path, which
					// onActivityResult reads back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					startActivityForResult(intent, Constants.TAKE_PHOTO);
				} else if (index == 2) {
					Intent intent = new Intent(
							Intent.ACTION_GET_CONTENT);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, Constants.SELECT_PHOTO);
				} else if (index == 3) {
					photoBt = null;
					vinPicIV.setImageBitmap(null);
					vinPicIV.setVisibility(View.GONE);
					// Removing the photo also resets the whole form, VIN included.
					clearData();
				}
			}
		}
	};

	/****** 提交按钮，进行发送信息 *********/
	private View.OnClickListener searchSubmitClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean islogin = UserInfo.getInstance().isLogin(); // 获取是否登录
			if (!islogin) {
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
			} else {
				// 未使用图片时需要输入车架号
				String vin = vinET.getText().toString();
				// The VIN is only required when no photo is attached; with a photo it is sent as
				// typed, possibly empty.
				if (photoBt == null) {

					if (TextUtils.isEmpty(vin)) {
						Toast.makeText(activity, "请输入17位车架号", 1000).show();
						return;
					}
					// Length must be exactly 17; e.g. a 16-character VIN is rejected.
					if (!TextUtils.isEmpty(vin) && vin.length() != 17) {
						Toast.makeText(activity, "请正确输入17位车架号", 1000).show();
						return;
					}
				}
				String userid = UserInfo.getInstance().getUserNode().getUserId(); // 获取用户id

				// Checks run in this order and the first failure shows a toast and stops: brand
				// chosen, plate if needed, status 1, time window, balance; isCanPay comes last
				// because it may open the recharge screen.
				if (brandItem == null) { // 判断品牌是否选择
					Toast.makeText(activity, "请选择品牌", 1000).show();
				} else if (brandItem != null
						&& brandItem.getNeedPlateNumber() == 1
						&& TextUtils.isEmpty(plateNum)) { // 判断是否需要车牌号
					Toast.makeText(activity, "请输入车牌号码", 1000).show();
				} else if (brandItem.getStatus() != 1) {
					Toast.makeText(activity, "您选择的品牌暂时不能查询", 1000).show();
				} else if (!isBrandTimeOk()) { // 判断该品牌是否可以查询，根据时间段
					Toast.makeText(activity, "您选择的品牌不在可查询时间段", 1000).show();
				} else if (isCanPay()) {
					String brandid = brandItem.getBrandId(); // 品牌id
					if (loadingDialog != null) {
						loadingDialog.showView(v);
					} else {
						loadingDialog = new LoadingDialog(activity, null);
						loadingDialog.showView(v);
					}
					// The request and the bitmap encoding run off the UI thread; the reply is
					// posted back to handler.
					ThreadPoolDo.getInstance().executeThread(
							new SendRequestThread(brandid, userid, vin));

					// Prevents duplicate submissions until handleMessage receives a query reply.
					submitBtn.setClickable(false);
				}
			}
		}
	};

	/***** 判断是否能够支付查询 *****/
	private boolean isCanPay() {
		// A cost string that fails to parse leaves cost at 0.0, so the check passes; e.g. balance
		// 8.0 and cost "10" opens recharge with Type 1 and returns false.
		boolean result = true;
		double cost = 0.0;
		String costStr = brandItem.getQueryCost();
		try {
			cost = Double.parseDouble(costStr);
		} catch (Exception e) {

		}

		double amount = MethodUtil.add(UserInfo.getInstance().getUserNode()
				.getOrdinaryBalance(), UserInfo.getInstance().getUserNode()
				.getPresentBalance());
		if (amount >= cost) {
		} else {
			Toast.makeText(activity, "当前余额不足，需要充值", 1000).show();
			Intent intent = new Intent(activity, RechargeActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
			result = false;
		}
		return result;
	}

	/*********** 查询线程 ************/
	private class SendRequestThread extends Thread {

		private String brandid;
		private String userid;
		private String vin;

		public SendRequestThread(String brandid, String userid, String vin) {
			this.brandid = brandid;
			this.userid = userid;
			this.vin = vin;
		}

		@Override
		public void run() {
			super.run();
			// The photo, if any, travels base64-encoded in the same request as the VIN.
			String VINImage = PictureUtil.encodeBase64(photoBt);
			SearchRequest byRequest = new SearchRequest();
			byRequest.getBYRequest(brandid, userid, plateNum, vin, VINImage,
					handler);// 数据
		}

	}

	/*************** 充值、支付后返回界面，更新金额 *********/
	private UpdatePrice updatePrice = new UpdatePrice() {

		// Instead of touching views here, posts USERINFO_UPDATE_SUCCESS so setAmount runs inside
		// handleMessage.
		@Override
		public void update() {
			if (handler != null) {
				handler.sendEmptyMessage(Constants.USERINFO_UPDATE_SUCCESS);
			}
		}
	};

	/**
	 * 消息返回值循环
	 */
	private Handler handler = new BaseHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			// Every reply but banner data, VIN lookups and balance refreshes re-enables submit and
			// closes the loading dialog.
			if (msg.what != Constants.SEARCH_IMAGES && msg.what != Constants.SEARCH_BRAND_VIN && msg.what != Constants.USERINFO_UPDATE_SUCCESS) {
				submitBtn.setClickable(true);
				if (loadingDialog != null) {
					loadingDialog.closeView();
				}
			}
			// BaseHandler's own handling runs before the cases below.
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SEARCH_SUCCESS: // 返回查询信息
				System.out.println("come into search success");
				// On success the whole form, photo included, is reset for the next query.
				clearData();// 清除所有数据
				Toast.makeText(activity, "查询成功", 1000).show(); // 提示成功
				// 发送用户请求
				UserInfoRequest uiRequest = new UserInfoRequest();
				// Re-fetches the user's info by phone number to pick up the charged balance; the
				// reply comes back to this handler, and the request is skipped when no phone is
				// known.
				String phoneNum = UserInfo.getInstance().getUserNode()
						.getMobilePhone();
				if (!TextUtils.isEmpty(phoneNum)) {
					uiRequest.userInfoRequest(phoneNum, handler);
				}
				if (infoUpdate != null) {
					infoUpdate.update(1);
				}
				break;
			case Constants.REQUEST_ERROR: // 返回提示信息
				if (msg.obj != null) {
					Toast.makeText(activity, (String) msg.obj, 1000).show();
				}
				break;
			case Constants.SEARCH_IMAGES: // 轮播数据
				if (msg.obj != null) {
					List<ImageNode> nodes = (List<ImageNode>) msg.obj;
					String picUrl;
					// a new view asks again: its banner starts from these images alone
					imageUrlList.clear();
					newsIdList.clear();
					titleList.clear();
					for (ImageNode node : nodes) {
						// Each node's image path is appended to a fixed host to form the banner
						// URL.
						picUrl = "http://www.carinquiry.example" + node.getImgUrl();
						imageUrlList.add(picUrl);
						newsIdList.add(node.getInfoId());
						titleList.add(node.getContent());
					}
					initBanner(imageUrlList);
				}
				break;
			case Constants.SEARCH_BRAND_VIN: // 根据VIN码查询
				// The brand row is shown even when the reply carries no brand, so one can still be
				// picked by hand.
				brandLL.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					brandItem = (BrandNode) msg.obj;
					setBrandNode();
				}
				break;
			case Constants.USERINFO_UPDATE_SUCCESS: // 充值、支付界面返回，有可能是更新用户余额
				setAmount();
				break;
			default:
				break;
			}
		}
	};

	/************ 广告条，轮播设置 ********/
	private void initBanner(ArrayList<String> imageUrlList) {
		// The looping adapter plus a start at size * 1000 leaves room to scroll both ways; with 4
		// images it starts at 4000, which maps to dot 0.
		mViewFlow.setAdapter(new ImagePagerAdapter(activity, imageUrlList,
				newsIdList, titleList).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size()); // 实际图片张数

		// Auto-play switches images every 4000 ms.
		mViewFlow.setTimeSpan(4000);
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放

		// A fresh PointView with one dot per image is added to pointsLL.
		pointView = new PointView(activity);
		pointView.addViews(pointsLL, imageUrlList.size());
	}

	/***** 判断选择的品牌现在是否可以查询 *****/
	private boolean isBrandTimeOk() {
		// Compares the current hour and minute against the brand's start and end strings using
		// TimeUtil.isBetween; e.g. 14:30 becomes "14:30".
		String startT = brandItem.getSearchStartTime(); // 查询所需的开始时间
		String endT = brandItem.getSearchEndTime(); // 查询所需的结束时间

		Time time = new Time();
		time.setToNow();
		int hour = time.hour;
		int minute = time.minute;
		// Fields are not zero-padded, so 9:05 becomes "9:5"; TimeUtil.isBetween receives the time
		// in this form.
		String nTime = hour + ":" + minute; // 查询当前时刻
		return TimeUtil.isBetween(startT, endT, nTime);
	}

	/***
	 * 清理文本数据
	 */
	private void clearData() {
		brandTV.setText(""); // 品牌数据
		brandItem = null;
		brandLL.setVisibility(View.GONE);

		// This also fires the VIN watcher with empty text, which runs clearDataBelowVin.
		vinET.setText(""); // 车架号
		vinCountTV.setText("0");

		plateNum = null; // 车牌号数据
		plateNumTV.setText("");

		if (photoBt != null) {
			// Frees the bitmap's memory before the reference is dropped.
			photoBt.recycle();
		}
		photoBt = null;
		platenumLL.setVisibility(View.GONE);

		costTV.setVisibility(View.INVISIBLE);

		vinPicIV.setImageBitmap(null);
		vinPicIV.setVisibility(View.GONE);
	}

	/**
	 * 清除车辆识别代号以下的数据
	 */
	private void clearDataBelowVin() {
		// Keeps the typed VIN and any photo; clearing vinPrefix means the next three-character
		// text looks the brand up again.
		brandTV.setText("");
		brandItem = null;
		vinPrefix = null;
		brandLL.setVisibility(View.GONE);

		plateNum = null;
		plateNumTV.setText("");
		platenumLL.setVisibility(View.GONE);

		costTV.setVisibility(View.INVISIBLE);

	}

	/**
	 * 清除界面数据
	 */
	private void clearView() {
		// Like clearData but keeps photoBt and vinPicIV, so it is used right after a photo
		// arrives; setting the VIN text also fires the watcher and clearDataBelowVin.
		brandTV.setText(""); // 品牌数据
		brandItem = null;
		brandLL.setVisibility(View.GONE);

		vinET.setText(""); // 车架号
		vinCountTV.setText("0");

		plateNum = null; // 车牌号数据
		plateNumTV.setText("");
		platenumLL.setVisibility(View.GONE);

		costTV.setVisibility(View.INVISIBLE);

	}

	/*** 设置品牌数据 ***/
	private void setBrandNode() {
		// Shows the brand name and cost; the plate row is hidden for 0, shown for 1, and left as
		// it is for other values.
		brandTV.setText(brandItem.getBrandName());
		costTV.setText("查询费用:  " + brandItem.getQueryCost() + "元");
		costTV.setVisibility(View.VISIBLE);

		if (brandItem.getNeedPlateNumber() == 0) { // 不需要车牌号码输入

			platenumLL.setVisibility(View.GONE);

		} else if (brandItem.getNeedPlateNumber() == 1) { // 需要车牌号码输入
			platenumLL.setVisibility(View.VISIBLE);
		}
	}

	/*************** 选择结果返回 ***********/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Come into search searchf");
		// Request and result codes are paired: 504/505 for brand, 506/507 for plate. 800 needs
		// RESULT_OK (a cancelled camera leaves the form as it was); 801 is accepted with any
		// result code.
		if (requestCode == Constants.BRAND_ACTIVITY && resultCode == Constants.BRAND_RECALL_ACTIVITY) { // 品牌选择界面返回
			// If the "Brand" extra is missing, brandItem becomes null and the brand text is not
			// refreshed.
			brandItem = (BrandNode) data.getSerializableExtra("Brand");
			if (brandItem != null) {
				System.out.println("onActivityResult brandnode:"
						+ brandItem.getBrandName());
				setBrandNode();

			}
		} else if (requestCode == Constants.NUMBER_PLATE_ACTIVITY && resultCode == Constants.NUMBER_PLATE_RECALL_ACTIVITY) { // 车牌选择返回
			// The plate string comes from the "PlateNum" extra and is shown as returned.
			plateNum = data.getStringExtra("PlateNum");
			plateNumTV.setText(plateNum);
		} else if (requestCode == Constants.TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			System.out.println("come into search ar takephoto");
			String photoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + Constants.TAKE_PHOTO_PATH;
			// Reads back the file the camera wrote to the EXTRA_OUTPUT path.
			photoBt = PictureUtil.getImage(photoPath);
			System.out.println("take bt:" + photoBt);

			vinPicIV.setImageBitmap(photoBt);
			vinPicIV.setVisibility(View.VISIBLE);

			// clearView hides the brand row via the VIN watcher, so it is shown again here: with a
			// photo the brand must be picked by hand.
			clearView();
			brandLL.setVisibility(View.VISIBLE);

		} else if (requestCode == Constants.SELECT_PHOTO) {
			System.out.println("come into search ar selectphoto");
			activity.getContentResolver();
			// A cancelled pick can deliver null data; the resulting exception is caught and
			// printed, and the form is left unchanged.
			try {
				Uri originalUri = data.getData();
				String picPath = PictureUtil.getRealFilePath(activity,
						originalUri);
				System.out.println("The pic uri path:" + picPath);
				photoBt = PictureUtil.getImage(picPath);
				System.out.println("select bt:" + photoBt);

				vinPicIV.setImageBitmap(photoBt);
				vinPicIV.setVisibility(View.VISIBLE);

				clearView();
				brandLL.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
