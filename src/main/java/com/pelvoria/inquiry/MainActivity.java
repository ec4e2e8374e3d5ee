/*
 * Hosts the app's four bottom tabs, swapping fragments inside R.id.content and recolouring the tab
 * icons to mark the selected one. Tab clicks, login results from LoginActivity and callbacks from
 * the search and tool fragments all lead into setTabSelection. That method creates each fragment
 * once and afterwards only hides and shows it. The record and user tabs need UserInfo to report a
 * login; otherwise LoginActivity is started, and its request code brings the user back to that
 * tab. On creation the push registration ID is stored in UserInfo, a receiver for pushed messages
 * is registered and the device info is submitted.
 */
package com.pelvoria.inquiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pelvoria.inquiry.activity.user.LoginActivity;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.fragment.record.RecordFragment;
import com.pelvoria.inquiry.fragment.search.SearchFragmentNew;
import com.pelvoria.inquiry.fragment.tool.ToolFragment;
import com.pelvoria.inquiry.fragment.user.UserFragment;
import com.pelvoria.inquiry.jpush.JPushUtil;
import com.pelvoria.inquiry.request.user.JPushRequest;

public class MainActivity extends Activity {

	private LinearLayout searchBtn;// 底部查询图标

	private LinearLayout recordBtn;// 底部记录图标

	private LinearLayout toolBtn;// 底部工具图标

	private LinearLayout userBtn;// 底部用户图标

	private FragmentManager fragmentManager;

	private SearchFragmentNew searchFragment;

	private RecordFragment recordFragment;

	private UserFragment userFragment;

	private ToolFragment toolFragment;

	/**
	 * True for two seconds after the first back press; a second press inside that window leaves
	 * the app. Only mHandler sets it back to false.
	 */
	private boolean isExit;

	private View messageLayout;

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Broadcast action the receiver listens for; KEY_MESSAGE and KEY_EXTRAS name the intent extras
	 * it reads from a matching broadcast.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.pelvoria.inquiry.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// 点击事件监听
	private View.OnClickListener itemBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Search and tool tabs open directly. Record and user tabs open only when logged in;
			// otherwise LoginActivity is started with Type 1 and the request code that
			// onActivityResult maps back to that tab.
			switch (v.getId()) {
			// 查询
			case R.id.search_btn:
				setTabSelection(0);
				break;
			// 记录
			case R.id.record_btn:
				if (!UserInfo.getInstance().isLogin()) {
					Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
					loginIntent.putExtra("Type", 1);
					MainActivity.this.startActivityForResult(loginIntent, Constants.RECORDPAGE);
				} else {
					setTabSelection(1);
				}
				break;
			// 工具箱
			case R.id.tool_btn:
				setTabSelection(2);
				break;
			// 个人中心
			case R.id.user_btn:
				if (!UserInfo.getInstance().isLogin()) {
					Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
					loginIntent.putExtra("Type", 1);
					MainActivity.this.startActivityForResult(loginIntent, Constants.USERPAGE);
				} else
					setTabSelection(3);
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Given to the tool fragment: obj is the tab index to switch to, and null is ignored. The
	 * value must be an Integer because of the cast.
	 */
	private BaseInfoUpdate infoUpdate = new BaseInfoUpdate() {
		@Override
		public void update(Object obj) {
			if (obj != null) {
				int position = (Integer) obj;
				setTabSelection(position);
			}
		}
	};
	/**
	 * Given to the search fragment: it works like infoUpdate, but first refreshes the record
	 * fragment, if it exists, so that fragment shows current data when its tab opens.
	 */
	private BaseInfoUpdate recordsInfoUpdate = new BaseInfoUpdate() {
		@Override
		public void update(Object obj) {
			if (obj != null) {
				int position = (Integer) obj;
				if (recordFragment != null)
					recordFragment.updateView();
				setTabSelection(position);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initViews must run before sendJPushData because it stores the registration ID the
		// request sends. fragmentManager must be set before the first setTabSelection, which
		// builds a transaction from it.
		initViews();
		fragmentManager = getFragmentManager();
		setTabSelection(0);
		sendJPushData();
	}

	private void initViews() {
		this.searchBtn = (LinearLayout) findViewById(R.id.search_btn);
		this.recordBtn = (LinearLayout) findViewById(R.id.record_btn);
		this.toolBtn = (LinearLayout) findViewById(R.id.tool_btn);
		this.userBtn = (LinearLayout) findViewById(R.id.user_btn);

		this.searchBtn.setOnClickListener(itemBtnClick);
		this.recordBtn.setOnClickListener(itemBtnClick);
		this.toolBtn.setOnClickListener(itemBtnClick);
		this.userBtn.setOnClickListener(itemBtnClick);

		// Stores the registration ID in the shared UserInfo singleton, where sendJPushData later
		// reads it.
		UserInfo.getInstance().setRegistrationId(JPushInterface.getRegistrationID(MainActivity.this));
		JPushInterface.init(this);
		registerMessageReceiver();
	}

	private void sendJPushData() {
		JPushRequest lRequest=new JPushRequest();
		// Submits the current user's ID, the Android type constant and the stored registration ID,
		// passing null as the last argument.
		lRequest.submitPhoneInfoRequest(UserInfo.getInstance().getUserNode().getUserId(), Constants.TYPE_ANDROID, UserInfo.getInstance().getRegistrationId(), null);
	}
	 
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initViews registered, so the two calls pair up across the
		// activity's life.
		super.onDestroy();
		// 取消注册消息接收器
		unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Indexes 0 to 3 pick search, record, tool and user. All fragments created so far are hidden
	 * in the same transaction before the chosen one is added or shown, so only one is visible. Any
	 * other index leaves no fragment shown and no icon highlighted.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		setSelectionIcon(index);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有Fragment
		hideFragments(transaction);
		// A tab's first visit creates and adds its fragment. Later visits only show it, and for
		// search and user also call updateView to refresh it.
		switch (index) {
		case 0:
			// 查询
			if (searchFragment == null) {
				searchFragment = new SearchFragmentNew();
				searchFragment.setInfoUpdate(recordsInfoUpdate);
				transaction.add(R.id.content, searchFragment);
			} else {
				transaction.show(searchFragment);
				searchFragment.updateView();
			}
			break;
		case 1:
			// 记录
			if (recordFragment == null) {
				recordFragment = new RecordFragment();
				transaction.add(R.id.content, recordFragment);
			} else {
				transaction.show(recordFragment);
			}
			break;
		case 2:
			// 工具箱
			if (toolFragment == null) {
				toolFragment = new ToolFragment();
				toolFragment.setInfoUpdate(infoUpdate);
				transaction.add(R.id.content, toolFragment);
			} else {
				transaction.show(toolFragment);
			}
			break;
		case 3:
			// 个人中心
			if (userFragment == null) {
				userFragment = new UserFragment();
				transaction.add(R.id.content, userFragment);
			} else {
				transaction.show(userFragment);
				userFragment.updateView();
			}
			break;
		default:
			break;
		}
		// A single commit applies the hide and show steps together.
		transaction.commit();
	}

	private void clearSelection() {
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip fragments whose tab has never been opened.
		if (searchFragment != null) {
			transaction.hide(searchFragment);
		}
		if (recordFragment != null) {
			transaction.hide(recordFragment);
		}
		if (toolFragment != null) {
			transaction.hide(toolFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}

	/**
	 * 设置底部图标的选中状态
	 */
	@SuppressLint("ResourceAsColor")
	private void setSelectionIcon(int item) {
		ImageView searchIcon = (ImageView) findViewById(R.id.search_iv);
		TextView searchTV = (TextView) findViewById(R.id.search_tv);
		ImageView recordIcon = (ImageView) findViewById(R.id.record_iv);
		TextView recordTV = (TextView) findViewById(R.id.record_tv);
		ImageView toolIcon = (ImageView) findViewById(R.id.tool_iv);
		TextView toolTV = (TextView) findViewById(R.id.tool_tv);
		ImageView userIcon = (ImageView) findViewById(R.id.user_iv);
		TextView userTV = (TextView) findViewById(R.id.user_tv);

		// Every tab is first reset to its unselected drawable and colour, and then only the tab at
		// item gets the selected version. An unknown item leaves all tabs unselected.
		searchIcon.setBackgroundResource(R.drawable.foot_1_bg);
		searchTV.setTextColor(getResources().getColor(R.color.app_foot_bg));
		recordIcon.setBackgroundResource(R.drawable.foot_2_bg);
		recordTV.setTextColor(getResources().getColor(R.color.app_foot_bg));
		toolIcon.setBackgroundResource(R.drawable.foot_3_bg);
		toolTV.setTextColor(getResources().getColor(R.color.app_foot_bg));
		userIcon.setBackgroundResource(R.drawable.foot_4_bg);
		userTV.setTextColor(getResources().getColor(R.color.app_foot_bg));
		switch (item) {
		case 0:
			searchIcon.setBackgroundResource(R.drawable.foot_1_fc);
			searchTV.setTextColor(getResources().getColor(R.color.app_foot_fc));
			break;
		case 1:
			recordIcon.setBackgroundResource(R.drawable.foot_2_fc);
			recordTV.setTextColor(getResources().getColor(R.color.app_foot_fc));
			break;
		case 2:
			toolIcon.setBackgroundResource(R.drawable.foot_3_fc);
			toolTV.setTextColor(getResources().getColor(R.color.app_foot_fc));
			break;
		case 3:
			userIcon.setBackgroundResource(R.drawable.foot_4_fc);
			userTV.setTextColor(getResources().getColor(R.color.app_foot_fc));
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here by exit, and returning without calling super keeps the
		// default back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// The first press sets isExit and shows a toast; mHandler clears the flag after 2000 ms.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.click_again_back),
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// A second press within that window sends the user to the home screen and then ends
			// the process with System.exit.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("The resultCode:"+resultCode);
		// A successful login started from the record or user tab opens that tab, and a logout
		// result for SEARCHPAGE returns to the search tab. Any other result is passed on to the
		// search and record fragments that exist.
		if (Constants.RECORDPAGE == requestCode && resultCode == Constants.LOGINSUCCESS) {
			//登录成功进入记录页
			setTabSelection(1);
		} else if (Constants.USERPAGE == requestCode && resultCode == Constants.LOGINSUCCESS) {
			//登录成功进入个人中心
			setTabSelection(3);
		}else if (Constants.SEARCHPAGE == requestCode && resultCode == Constants.LOGOUTSUCCESS) {
			setTabSelection(0);
		}else{
			if(searchFragment!=null)
				searchFragment.onActivityResult(requestCode, resultCode, data);
			if(recordFragment!=null)
				recordFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Any message clears isExit, whatever its content; the only sender is exit, with a delay of
	 * 2000 ms.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	// 下面两个方法是存在jpush时声明方法

	public void registerMessageReceiver() {
		// Each call creates a new receiver and registers it with a high-priority filter for
		// MESSAGE_RECEIVED_ACTION only.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with other actions are ignored. For a match, it builds a "message : ..."
			// line and adds an "extras : ..." line only when extras is not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!JPushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}
}
