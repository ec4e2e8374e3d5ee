/*
 * Shows a tools screen: six tiles that open other screens or notify a BaseInfoUpdate receiver,
 * above an image banner. onCreateView inflates the layout, wires the tiles and banner in
 * initViews, then asks SearchRequest for the banner images. The reply reaches the handler, which
 * fills three parallel lists and calls initBanner to build a looping, auto-advancing banner and
 * its indicator points. As the banner switches, imageSwitchListener turns the flow position into a
 * real image index and highlights that point.
 */
package com.pelvoria.inquiry.fragment.tool;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.tool.AuthenticationActivity;
import com.pelvoria.inquiry.activity.tool.IllegaActivity;
import com.pelvoria.inquiry.activity.tool.NewsActivity;
import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.activity.user.RechargeActivity;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.ImageNode;
import com.pelvoria.inquiry.request.search.SearchRequest;
import com.pelvoria.inquiry.widget.banner.CircleFlowIndicator;
import com.pelvoria.inquiry.widget.banner.ImagePagerAdapter;
import com.pelvoria.inquiry.widget.banner.MyViewFlow;
import com.pelvoria.inquiry.widget.banner.PointView;
import com.pelvoria.inquiry.widget.banner.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class ToolFragment extends Fragment {
	private View messageLayout;
	private Activity activity;
	private BaseInfoUpdate infoUpdate;
	
	private MyViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * imageUrlList, newsIdList and titleList are parallel: index i in each describes the same
	 * banner image, and the handler refills all three together.
	 */
	private ArrayList<String> imageUrlList=new ArrayList<String>();
	private ArrayList<String> newsIdList = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Null until the first initBanner; the switch listener checks for this.
	 */
	private PointView pointView;
	private LinearLayout pointsLL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageLayout=inflater.inflate(R.layout.fragment_tool, container, false);
		activity=getActivity();
		// initViews runs first so that mViewFlow and pointsLL are set before the image reply
		// reaches initBanner.
		initViews();
		getDatas();
		return messageLayout;
	}
	private void getDatas() {
		SearchRequest sRequest=new SearchRequest();
		String linktype="1";
		String topnumber=null;
		// The result comes back through handler, which only acts on Constants.SEARCH_IMAGES
		// messages.
		sRequest.getImageList(linktype, topnumber, handler);
	}
	/**
	 * onClick calls this receiver for the tool_byLL and tool_bxLL tiles without a null check, so
	 * it must be set before either tile is tapped.
	 */
	public void setInfoUpdate(BaseInfoUpdate infoUpdate) {
		this.infoUpdate = infoUpdate;
	}
	
	/**
	 * 初始化控件
	 * */
	private void initViews(){
		LinearLayout baoYLL=(LinearLayout) messageLayout.findViewById(R.id.tool_byLL);
		baoYLL.setOnClickListener(itemLLClick);
		
		LinearLayout baoXLL=(LinearLayout) messageLayout.findViewById(R.id.tool_bxLL);
		baoXLL.setOnClickListener(itemLLClick);
		
		LinearLayout chargeLL=(LinearLayout) messageLayout.findViewById(R.id.tool_chargLL);
		chargeLL.setOnClickListener(itemLLClick);
		
		LinearLayout newsLL=(LinearLayout) messageLayout.findViewById(R.id.tool_newsLL);
		newsLL.setOnClickListener(itemLLClick);
		
		LinearLayout confirmLL=(LinearLayout) messageLayout.findViewById(R.id.tool_confirmLL);
		confirmLL.setOnClickListener(itemLLClick);
		
		LinearLayout illegalLL=(LinearLayout) messageLayout.findViewById(R.id.tool_illegalLL);
		illegalLL.setOnClickListener(itemLLClick);
		
		
		mViewFlow = (MyViewFlow) messageLayout.findViewById(R.id.tool_viewflow);
		pointsLL = (LinearLayout) messageLayout.findViewById(R.id.points_ll);
		// Each switch updates the indicator points through imageSwitchListener.
		mViewFlow.setOnViewSwitchListener(imageSwitchListener);
	}
	
	private void initBanner(ArrayList<String> imageUrlList) {		
		// The adapter gets all three parallel lists, so their sizes and order must match.
		mViewFlow.setAdapter(new ImagePagerAdapter(activity, imageUrlList, newsIdList, titleList).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setTimeSpan(4000);
		// The start position is a multiple of the image count, so position % size gives image 0;
		// with 5 images it is 5000, and 5000 % 5 = 0.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
		
		pointView = new PointView(activity);
		// One point is added to pointsLL for each image.
		pointView.addViews(pointsLL, imageUrlList.size());
	}
	
	/**
	 * 功能按钮点击事件
	 * */
	private View.OnClickListener itemLLClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tool_byLL:
				// Both the tool_byLL and tool_bxLL tiles send the same value, 0, to the receiver.
				infoUpdate.update(0);
				break;
			case R.id.tool_bxLL:
				infoUpdate.update(0);
				break;
			case R.id.tool_chargLL:
				// Recharge needs a signed-in user; otherwise the login screen opens with a "Type"
				// extra of 2.
				if(UserInfo.getInstance().isLogin()){
					Intent intent=new Intent(activity, RechargeActivity.class);
					startActivity(intent);
					
				}else{
					Intent intent=new Intent(activity, LoginActivity.class);
					intent.putExtra("Type", 2);
					startActivity(intent);
				}
				break;
			case R.id.tool_newsLL:
				Intent newsIntent=new Intent(activity,NewsActivity.class);
				startActivity(newsIntent);
				break;
			case R.id.tool_confirmLL:
				Intent intent=new Intent(activity,AuthenticationActivity.class);
				startActivity(intent);
				break;
			case R.id.tool_illegalLL:
				Intent illegalIntent=new Intent(activity,IllegaActivity.class);
				startActivity(illegalIntent);
				break;
			default:
				break;
			}
		}
	};
	
	private Handler handler = new BaseHandler(activity) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SEARCH_IMAGES:
				// A null result is ignored, and any banner already shown stays as it is.
				if(msg.obj!=null){
					List<ImageNode> nodes = (List<ImageNode>)msg.obj;
					// a new view asks again: its banner starts from these images alone
					imageUrlList.clear();
					newsIdList.clear();
					titleList.clear();
					for(ImageNode node:nodes){
						// Each node's image path is appended to a fixed host prefix to form the
						// full URL.
						String picUrl = "http://www.vehicle-portal.example" + node.getImgUrl();
						imageUrlList.add(picUrl);
						newsIdList.add(node.getInfoId());
						titleList.add(node.getContent());
					}
					// The banner is rebuilt from the refilled lists on every reply.
					initBanner(imageUrlList);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private ViewFlow.ViewSwitchListener imageSwitchListener=new ViewFlow.ViewSwitchListener() {
		
		@Override
		public void onSwitched(View view, int position) {
			// Before the first reply the list is empty, and the size check prevents a modulo by
			// zero.
			if(imageUrlList!=null){
				int size=imageUrlList.size();
				if(size!=0){
					// The looping flow reports large positions, and the modulo maps them back to a
					// real image; with 3 images, position 3001 gives index 1.
					int index = position%size;
					System.out.println("come into image switch position:"+position+"  count:"+index);
					if(pointView!=null){
						pointView.setPointSelect(index);
					}
				}
				
			}
		}
	};
}
