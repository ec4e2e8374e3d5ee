/*
 * Runs a vehicle query screen with two switchable query kinds, BY and BX, plus a rotating image
 * banner and the user's balance. The user picks a brand and a plate number in other activities and
 * supplies a VIN as text or as a camera or gallery photo. Each result comes back through
 * onActivityResult into the fields that submit reads. Submit checks login, the VIN, the brand, the
 * plate and the balance in that order, then sends one of three SearchRequest calls. Replies, the
 * banner list and balance refreshes all arrive on one handler, which resets the form after a
 * successful search.
 */
package com.pelvoria.inquiry.fragment.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.pelvoria.inquiry.widget.MySwitch;
import com.pelvoria.inquiry.widget.banner.CircleFlowIndicator;
import com.pelvoria.inquiry.widget.banner.ImagePagerAdapter;
import com.pelvoria.inquiry.widget.banner.MyViewFlow;
import com.pelvoria.inquiry.widget.banner.PointView;
import com.pelvoria.inquiry.widget.banner.ViewFlow.ViewSwitchListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the form state between activity results and the submit click; messageLayout must be
 * inflated before any view lookup or setAmount call.
 */
public class SearchFragment extends Fragment{

	private Activity activity;
	private View messageLayout;
	private LinearLayout baoyLL;	/** 车企查询布局**/
	private LinearLayout baoxLL;	/** 保险查询布局**/
	
	private MySwitch baoyWS;
	private MySwitch baoxWS;
	
	private LinearLayout platenumLL;	/** 车牌号布局**/
	private TextView	plateNumTV;		/** 车牌号码**/
	
	private EditText vinET;		
	private ImageButton photoBtn;
	private TextView costTV;		/**搜索消费 **/
	private Button submitBtn;
	private ImageView brandIV;
	private TextView brandTV;
	
	private LoadingDialog loadingDialog;
	
	private BrandNode brandItem;
	private String plateNum;
	private Bitmap photoBt;
	
	private CircleFlowIndicator mFlowIndicator;
	private MyViewFlow mViewFlow;
	private PointView pointView;
	private ImageLoader imageLoader;
	
	
	/**
	 * Both values are passed unchanged to getImageList in getDatas.
	 */
	private static final String topnumber = null;
	private static final String linktype = "1";
	
	/**
	 * These three lists run in parallel: index i in each describes the same banner item, in the
	 * order the nodes arrived.
	 */
	private ArrayList<String> imageUrlList=new ArrayList<String>();
	private ArrayList<String> newsIdList =new ArrayList<String>();
	private ArrayList<String> titleList=new ArrayList<String>();
	
	private LinearLayout pointsLL;		/** 点布局**/
	
	/**
	 * These flags mirror the two switches, starting with BY on and BX off, and submit chooses its
	 * request from their combination.
	 */
	private boolean isSearchBY = true;
	private boolean isSearchBX = false;
	
	private BaseInfoUpdate infoUpdate;
	
	/**
	 * Only the brand row and the plate button have cases here; their picks come back in
	 * onActivityResult under these request codes.
	 */
	private OnClickListener itemClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.baoy_LL:
				Intent intent = new Intent(activity, BrandsActivity.class);
				startActivityForResult(intent, Constants.BRAND_ACTIVITY);
				break;
			case R.id.carnum_btn:
				Intent plateIntent = new Intent(activity, NumberPlateActivity.class);
				startActivityForResult(plateIntent, Constants.NUMBER_PLATE_ACTIVITY);
				break;
			}
		}
	};
	
	/**
	 * Turning BY on shows the plate row only if the chosen brand needs a plate (flag 1). Turning
	 * it off hides the row unless BX is still on, because a BX search always needs a plate.
	 */
	private OnCheckedChangeListener BYSwitchChange = new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				System.out.println("Come into switch select 1");
				baoyLL.setVisibility(View.VISIBLE);
				costTV.setVisibility(View.VISIBLE);
				isSearchBY = true;
				if(brandItem != null){
					if(brandItem.getNeedPlateNumber() == 1){
						platenumLL.setVisibility(View.VISIBLE);
					}
				}
			}else{
				System.out.println("Come into switch select 2");
				baoyLL.setVisibility(View.INVISIBLE);
				costTV.setVisibility(View.INVISIBLE);
				isSearchBY = false;
				if(isSearchBX == false)
					platenumLL.setVisibility(View.GONE);
			}
			System.out.println("The isSearchBY:"+isSearchBY);
		}
		
	};
	
	/**
	 * Turning BX on always shows the plate row. Turning it off hides the row only when nothing
	 * else needs it: BY is off, there is no brand, or the brand's flag is 0. For example, with BY
	 * on and a brand flagged 1, the row stays visible.
	 */
	private OnCheckedChangeListener BXSwitchChange = new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				System.out.println("Come into switch select 1");
				baoxLL.setVisibility(View.VISIBLE);
				platenumLL.setVisibility(View.VISIBLE);
				isSearchBX = true;
			}else{
				System.out.println("Come into switch select 2");
				baoxLL.setVisibility(View.INVISIBLE);
				isSearchBX = false;
				if(isSearchBY == false || (brandItem == null) || (brandItem != null && brandItem.getNeedPlateNumber() == 0)){
					platenumLL.setVisibility(View.GONE);
				}
			}
		}
		
	};
	
	/**
	 * The dialog reports the user's choice back through photoSelectInfo.
	 */
	private OnClickListener takePhotoClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			PhotoSelectDialog psDialog = new PhotoSelectDialog(activity, photoSelectInfo);
			psDialog.showView(v);
		}
		
	};
	
	/**
	 * The choice arrives as an Integer: 1 opens the camera and 2 opens the gallery. Null or any
	 * other value does nothing.
	 */
	private BaseInfoUpdate photoSelectInfo = new BaseInfoUpdate(){

		@Override
		public void update(Object object) {
			if(object != null){
				int index = (Integer)object; 
				if(index == 1){
					// The camera result and onActivityResult(800) share this fixed path. Deleting
					// the old file first means a capture that wrote nothing decodes to null instead
					// of a previous photo.
					String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.TAKE_PHOTO_PATH;
					File temp = new File(imageFilePath);
					if(temp.exists())
						temp.delete();
					Uri imageFileUri = Uri.fromFile(temp);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					startActivityForResult(intent, Constants.TAKE_PHOTO);
				}else if(index == 2){
					// The picked image's URI comes back in the result intent and is decoded in
					// onActivityResult.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, Constants.SELECT_PHOTO);
				}
			}
		}
	
	};
	
	/**
	 * Checks run in a fixed order, and each failure returns early with the button still clickable.
	 * Login comes first, then at least one switch, then the VIN, then the checks for the chosen
	 * mode.
	 */
	private OnClickListener searchSubmitClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			System.out.println("come into isSearchBY:"+isSearchBY+"   isSearchBX:"+isSearchBX);
			if(UserInfo.getInstance().isLogin() == false){
				Intent intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				return;
			}
			if(isSearchBY == false && isSearchBX == false)
				return;
			
			SearchRequest byRequest=new SearchRequest();
			String userid=UserInfo.getInstance().getUserNode().getUserId();
			String vin = vinET.getText().toString();
			
			// A photo waives the typed VIN rule. With no photo, an empty VIN and a VIN like "ABC"
			// (length 3, not 17) are both rejected. With a photo, any VIN, including an empty one,
			// gets through.
			if(photoBt == null){
				if(TextUtils.isEmpty(vin)){
					Toast.makeText(activity, "请选输入17位车架号", 1000).show();
					return;
				}else if(!TextUtils.isEmpty(vin) && vin.length() != 17){
					Toast.makeText(activity, "请选正确输入17位车架号", 1000).show();
					return;
				}
			}
				
			if(isSearchBY == true && isSearchBX == false){	/** 只搜索保养 **/
				System.out.println("come into bysearch only");
				if(brandItem == null){
					Toast.makeText(activity, "请选择品牌", 1000).show();
					return;
				}else if(brandItem != null && brandItem.getNeedPlateNumber() == 1 && TextUtils.isEmpty(plateNum)){
					Toast.makeText(activity, "请输入车牌号码", 1000).show();
					return;
				}
				// Only the modes with a brand check the balance, since the cost comes from
				// brandItem; BX alone skips this step.
				if(!isCanPay())
					return;
				String brandid = brandItem.getBrandId();
				if(loadingDialog != null)
					loadingDialog.showView(v);
				// photoBt is still null here when the VIN was typed instead of photographed.
				String VINImage = PictureUtil.encodeBase64(photoBt);
				byRequest.getBYRequest(brandid, userid, plateNum, vin, VINImage, handler);
			}else if(isSearchBY == false && isSearchBX == true){  /** 只搜索保险 **/
				// BX alone ignores the brand but still requires a plate number.
				if(TextUtils.isEmpty(plateNum)){
					Toast.makeText(activity, "请输入车牌号码", 1000).show();
					return;
				}
				System.out.println("come into bxsearch only");
				if(loadingDialog != null)
					loadingDialog.showView(v);
				String VINImage = PictureUtil.encodeBase64(photoBt);
				byRequest.getBXRequest(userid, plateNum, vin, VINImage, handler);
			}else if(isSearchBY == true && isSearchBX == true){	/** full search 都要搜索**/
				System.out.println("come into by bxsearch all");
				String brandid = null;
				if(brandItem == null){
					Toast.makeText(activity, "请选择品牌", 1000).show();
					return;
				}else if(brandItem != null && brandItem.getNeedPlateNumber() == 1 && TextUtils.isEmpty(plateNum)){
					Toast.makeText(activity, "请输入车牌号码", 1000).show();
					return;
				}
				if(!isCanPay())
					return;
				brandid = brandItem.getBrandId();
				if(loadingDialog != null)
					loadingDialog.showView(v);
				
				String VINImage = PictureUtil.encodeBase64(photoBt);
				byRequest.getTCRequest(brandid, userid, plateNum, vin, VINImage, handler);
			}

			// The button is locked only once a request has gone out; the handler unlocks it when
			// any search reply arrives.
			submitBtn.setClickable(false);
		}
		
	};
	
	/**
	 * The adapter loops without end and starts far into the loop, so position keeps growing. With
	 * 4 images, position 4002 selects dot 2.
	 */
	private ViewSwitchListener imageSwitchListener = new ViewSwitchListener(){

		@Override
		public void onSwitched(View view, int position) {
			if(imageUrlList != null){
				int size = imageUrlList.size();
				if(size != 0){
					int index = position%size;
					if(pointView != null)
						pointView.setPointSelect(index);
				}
			
			}
		}
		
	};
	
	/**
	 * The handler receives search results (501), the banner list (502) and balance refreshes
	 * (2002), and every message but 502 and 2002 closes the loading dialog and re-enables the
	 * submit button.
	 */
	private Handler handler = new BaseHandler(activity){		
		
		@Override
		public void handleMessage(Message msg) {
			boolean searchReply = msg.what != Constants.SEARCH_IMAGES && msg.what != Constants.USERINFO_UPDATE_SUCCESS;
			if(searchReply && loadingDialog != null)
				loadingDialog.closeView();
			super.handleMessage(msg);	
			if(searchReply)
				submitBtn.setClickable(true);
			switch (msg.what) {
			// After clearData resets the form, user info is requested again by phone number, and
			// its reply goes to this same handler. The host is then told through infoUpdate with
			// the value 1.
			case Constants.SEARCH_SUCCESS:
				System.out.println("come into search success");
				clearData();
				Toast.makeText(activity, "查询成功", 1000).show();
				UserInfoRequest uiRequest = new UserInfoRequest();
				String phoneNum = UserInfo.getInstance().getUserNode().getMobilePhone();
				if(!TextUtils.isEmpty(phoneNum)){
					uiRequest.userInfoRequest(phoneNum, handler);
				}
				if(infoUpdate != null)
					infoUpdate.update(1);
				break;
			case Constants.SEARCH_IMAGES:
				if(msg.obj != null){
					List<ImageNode> nodes = (List<ImageNode>)msg.obj;
					// a new view asks again: its banner starts from these images alone
					imageUrlList.clear();
					newsIdList.clear();
					titleList.clear();
					for(ImageNode node : nodes){
						// Each node's image path is appended to a fixed prefix, and its id and
						// text are added at the same index.
						String picUrl = "http://www.carimages.example"+node.getImgUrl();
						imageUrlList.add(picUrl);
						newsIdList.add(node.getInfoId());
						titleList.add(node.getContent());
					}
					initBanner(imageUrlList);
				}
				break;
				
			case Constants.USERINFO_UPDATE_SUCCESS:
				setAmount();
				break;
			}
		}
		
	};
	
	/**
	 * The refresh goes through the handler as a message, so setAmount runs inside handleMessage
	 * instead of in the caller.
	 */
	private UpdatePrice updatePrice = new UpdatePrice(){

		@Override
		public void update() {
			if(handler != null)
				handler.sendEmptyMessage(Constants.USERINFO_UPDATE_SUCCESS);
		}
		
	};
	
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
		// activity must be set before initViews, because the listeners and LoadingDialog use it.
		// initViews must run before getDatas, because the banner reply needs mViewFlow and
		// pointsLL.
		messageLayout=inflater.inflate(R.layout.fragment_search, container, false);
		activity=getActivity();
		imageLoader=ImageLoader.getInstance();
		// The image loader is set up with the default configuration each time the view is created,
		// before any brand logo or banner loads.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		initViews();
		getDatas();
		return messageLayout;
	}
	
	public void setInfoUpdate(BaseInfoUpdate infoUpdate){
		this.infoUpdate = infoUpdate;
	}
	
	/**
	 * The host calls this method: the amount row shows only while logged in, and the figure is
	 * refreshed either way.
	 */
	public void updateView(){
		LinearLayout amountLL = (LinearLayout)messageLayout.findViewById(R.id.amount_ll);
		if(UserInfo.getInstance().isLogin()){
			amountLL.setVisibility(View.VISIBLE);
		}else{
			amountLL.setVisibility(View.INVISIBLE);
		}
		setAmount();
	}
	
	private void initViews(){
		baoyLL = (LinearLayout)messageLayout.findViewById(R.id.baoy_LL);
		baoyLL.setOnClickListener(itemClickListener);
		brandIV = (ImageView)messageLayout.findViewById(R.id.by_pic_iv);
		brandTV = (TextView)messageLayout.findViewById(R.id.by_name_tv);
		
		baoxLL = (LinearLayout)messageLayout.findViewById(R.id.baox_LL);
		baoxLL.setOnClickListener(itemClickListener);
		
		baoyWS = (MySwitch)messageLayout.findViewById(R.id.by_ws);
		baoyWS.setOnCheckedChangeListener(BYSwitchChange);
		baoxWS = (MySwitch)messageLayout.findViewById(R.id.bx_ws);
		baoxWS.setOnCheckedChangeListener(BXSwitchChange);
		
		platenumLL = (LinearLayout)messageLayout.findViewById(R.id.platenum_ll);
		plateNumTV = (TextView)messageLayout.findViewById(R.id.platenum_t);
		
		vinET = (EditText)messageLayout.findViewById(R.id.vin_et);
		
		Button carnumBtn = (Button)messageLayout.findViewById(R.id.carnum_btn);
		carnumBtn.setOnClickListener(itemClickListener);
		
		photoBtn = (ImageButton)messageLayout.findViewById(R.id.search_takephoto_btn);
		photoBtn.setOnClickListener(takePhotoClick);
		costTV = (TextView)messageLayout.findViewById(R.id.search_cost_tv);
		submitBtn = (Button)messageLayout.findViewById(R.id.search_submit);
		submitBtn.setOnClickListener(searchSubmitClick);
		
		mViewFlow=(MyViewFlow)messageLayout.findViewById(R.id.viewflow);
		mViewFlow.setOnViewSwitchListener(imageSwitchListener);
		pointsLL = (LinearLayout)messageLayout.findViewById(R.id.points_ll);
		
		setAmount();
		UserInfo.getInstance().addUpdatePrice(updatePrice);
		loadingDialog = new LoadingDialog(activity, null);
	}
	
	private void getDatas(){
		SearchRequest sRequest=new SearchRequest();
		sRequest.getImageList(linktype, topnumber, handler);
	}

	/**
	 * The shown balance is the sum of the ordinary and present balances, for example 10.5 and 2
	 * showing "12.5".
	 */
	private void setAmount(){
		double amount = MethodUtil.add(UserInfo.getInstance().getUserNode().getOrdinaryBalance(),UserInfo.getInstance().getUserNode().getPresentBalance());
		TextView amountTV = (TextView)messageLayout.findViewById(R.id.amount_tv);
		amountTV.setText(String.valueOf(amount));
	}
	
	/**
	 * The banner starts at size × 1000 in the looping adapter so it can be swiped both ways at
	 * once, for example item 3000 for 3 images. It then advances every 4000 ms. A new PointView
	 * adds one dot per image to pointsLL.
	 */
	private void initBanner(ArrayList<String> imageUrlList){
		mViewFlow.setAdapter(new ImagePagerAdapter(
				activity, imageUrlList,newsIdList,titleList)
				.setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setTimeSpan(4000);
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
		
		 pointView = new PointView(activity);
		 pointView.addViews(pointsLL, imageUrlList.size());
	}
	
	/**
	 * A cost that fails to parse, including a null one, leaves cost at 0, so any balance at or
	 * above zero passes. For example, a cost of "5.00" with balances of 3 and 1 (total 4) shows
	 * the toast, opens RechargeActivity with Type 1 and returns false.
	 */
	private boolean isCanPay(){
		double cost = 0;
		String costStr = brandItem.getQueryCost();
		try{
			cost = Double.parseDouble(costStr);
		}catch(Exception ex){
			
		}
		double amount = MethodUtil.add(UserInfo.getInstance().getUserNode().getOrdinaryBalance(),UserInfo.getInstance().getUserNode().getPresentBalance());
		if(amount >= cost){
			return true;
		}else{
			Toast.makeText(activity, "当前余额不足，需要充值", 1000).show();
			Intent intent = new Intent(activity,RechargeActivity.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
			return false;
		}
	}
	
	/**
	 * Returns the form to its starting state. setChecked runs while brandItem is still set, so the
	 * BY listener may show the plate row. The later GONE call hides it again in every case.
	 */
	private void clearData(){
		baoyWS.setChecked(true);
		baoxWS.setChecked(false);
		brandTV.setText("");
		brandItem = null;
		vinET.setText("");
		plateNum = null;
		plateNumTV.setText("");
		photoBt = null;
		platenumLL.setVisibility(View.GONE);
		costTV.setVisibility(View.INVISIBLE);
		brandIV.setImageResource(R.drawable.transparent_bg);
		photoBtn.setImageBitmap(null);
		photoBtn.setBackgroundResource(R.drawable.select_takephoto);
	}
	
	/**
	 * Each branch matches a request code, and the first two also need the picker's own result
	 * code. A gallery result is handled whatever its result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Come into search searchf");
		if(requestCode == Constants.BRAND_ACTIVITY && resultCode == Constants.BRAND_RECALL_ACTIVITY){
			brandItem = (BrandNode)data.getSerializableExtra("Brand");
			if(brandItem != null){
				System.out.println("onActivityResult brandnode:" + brandItem.getBrandName());
				// The logo loads asynchronously, so the view is cleared first to keep the previous
				// brand's logo from showing meanwhile.
				brandIV.setImageResource(R.drawable.transparent_bg);
				imageLoader.displayImage(brandItem.getLogo(), brandIV);
				brandTV.setText(brandItem.getBrandName());
				costTV.setText("查询费用:  "+brandItem.getQueryCost()+"元");
				costTV.setVisibility(View.VISIBLE);
				// A brand flagged 0 hides the plate row only when BX does not need it; a brand
				// flagged 1 always shows it.
				if(brandItem.getNeedPlateNumber() == 0){
					if(isSearchBX != true){
						platenumLL.setVisibility(View.GONE);
					}
				}else if(brandItem.getNeedPlateNumber() == 1){
					platenumLL.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestCode == Constants.NUMBER_PLATE_ACTIVITY && resultCode == Constants.NUMBER_PLATE_RECALL_ACTIVITY){
			plateNum = data.getStringExtra("PlateNum");
			plateNumTV.setText(plateNum);
		}else if(requestCode == Constants.TAKE_PHOTO && resultCode == Activity.RESULT_OK){
			System.out.println("come into search ar takephoto");
			String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.TAKE_PHOTO_PATH;
			// The image is read from the same fixed path the camera intent was given as its
			// output.
			photoBt = BitmapFactory.decodeFile(photoPath);
			System.out.println("take bt:" + photoBt);
			photoBtn.setImageBitmap(photoBt);
		}else if(requestCode == Constants.SELECT_PHOTO){
			System.out.println("come into search ar selectphoto");
			ContentResolver resolver = activity.getContentResolver();  
		    // If the intent has no data or decoding throws, the error is printed and photoBt keeps
		    // its previous value.
		    try {  
		        Uri originalUri = data.getData();
		        photoBt = MediaStore.Images.Media.getBitmap(resolver, originalUri); //显得到bitmap图片    
		        System.out.println("select bt:" + photoBt);
		        photoBtn.setImageBitmap(photoBt);
			} catch (Exception e) {  
		    	e.printStackTrace();
			}
		}
	}
	
}
