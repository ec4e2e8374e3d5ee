/*
 * Shows the signed-in user's total balance, search count and phone number, plus six tiles that
 * open account screens or a service-call dialog. initViews wires the tiles and registers
 * updatePrice with UserInfo, and onDestroyView removes it. When UserInfo calls updatePrice, it
 * posts message 1 to handler, which re-reads the user node in setUpdateData on the handler's
 * thread. updateView offers the same refresh to outside callers.
 */
package com.pelvoria.inquiry.fragment.user;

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
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.dialog.PhoneCallDialog;
import com.pelvoria.inquiry.activity.user.AboutActivity;
import com.pelvoria.inquiry.activity.user.ConsumeRecordsActivity;
import com.pelvoria.inquiry.activity.user.OpinionActivity;
import com.pelvoria.inquiry.activity.user.RechargeActivity;
import com.pelvoria.inquiry.activity.user.UserInfoActivity;
import com.pelvoria.inquiry.base.UpdatePrice;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.util.MethodUtil;

public class UserFragment extends Fragment {
	private View messageLayout;
	private Activity activity;
	/**
	 * Kept as a field because setUpdateData rewrites it on every refresh; the other text views are
	 * looked up each time.
	 */
	private TextView amountTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageLayout=inflater.inflate(R.layout.fragment_user, container, false);
		activity=getActivity();
		initViews();
		// setUpdateData needs amountTV, which initViews sets, so this order must stay.
		setUpdateData();
		return messageLayout;
	}
	
	@Override
	public void onDestroyView() {
		// initViews registers again with each new view
		UserInfo.getInstance().removeUpdatePrice(updatePrice);
		super.onDestroyView();
	}
	
	/**
	 * Runs the same refresh that the UserInfo callback triggers, but synchronously on the caller's
	 * thread.
	 */
	public void updateView(){
		setUpdateData();
	}
	
	
	/**
	 * 初始化控件
	 * */
	private void initViews(){
		LinearLayout userinfoLL= (LinearLayout) messageLayout.findViewById(R.id.userinfo_ll);
		userinfoLL.setOnClickListener(itemBtnClick);
		
		LinearLayout consumeRecords= (LinearLayout) messageLayout.findViewById(R.id.consumerecords_ll);
		consumeRecords.setOnClickListener(itemBtnClick);
		
		LinearLayout rechargeBtn= (LinearLayout) messageLayout.findViewById(R.id.recharge_ll);
		rechargeBtn.setOnClickListener(itemBtnClick);
		
		LinearLayout opinionBtn= (LinearLayout) messageLayout.findViewById(R.id.opinion_ll);
		opinionBtn.setOnClickListener(itemBtnClick);
		
		LinearLayout aboutBtn= (LinearLayout) messageLayout.findViewById(R.id.about_ll);
		aboutBtn.setOnClickListener(itemBtnClick);
		
		LinearLayout servicetelBtn= (LinearLayout) messageLayout.findViewById(R.id.servicetel_ll);
		servicetelBtn.setOnClickListener(itemBtnClick);
		
		TextView telTV=(TextView)messageLayout.findViewById(R.id.userinfo_tel);
		telTV.setText(UserInfo.getInstance().getUserNode().getMobilePhone());
		amountTV = (TextView)messageLayout.findViewById(R.id.userinfo_amount);
		
		// Paired with removeUpdatePrice in onDestroyView, so only the current view's listener
		// stays registered.
		UserInfo.getInstance().addUpdatePrice(updatePrice);
	}
	
	private void setUpdateData(){
		// If any step throws, the stack trace is printed and the fields after it keep their old
		// text.
		try {
			// Total balance is the ordinary balance plus the present balance, added through
			// MethodUtil.add.
			double amount=MethodUtil.add(UserInfo.getInstance().getUserNode().getOrdinaryBalance(), UserInfo.getInstance().getUserNode().getPresentBalance());
			System.out.println("The amount uf:"+amount);
			// Double.toString always shows a decimal part: 12.5 shows as "12.5" and 10 shows as
			// "10.0".
			amountTV.setText(Double.toString(amount));
			
			TextView carsTV=(TextView)messageLayout.findViewById(R.id.userinfo_cars);
			int carsCount=UserInfo.getInstance().getUserNode().getbYSearchCount();
			carsTV.setText(String.valueOf(carsCount));
			
			System.out.println("The mobile phone:"+UserInfo.getInstance().getUserNode().getMobilePhone());
			TextView telTV=(TextView)messageLayout.findViewById(R.id.userinfo_tel);
			telTV.setText(UserInfo.getInstance().getUserNode().getMobilePhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能按钮点击事件
	 * */
	private View.OnClickListener itemBtnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_ll:
				Intent i=new Intent(activity, UserInfoActivity.class);
				// Started through the host activity, so the result with code Constants.SEARCHPAGE
				// goes to that activity's onActivityResult, not to this fragment.
				activity.startActivityForResult(i, Constants.SEARCHPAGE);
				break;
			case R.id.consumerecords_ll:
				Intent c=new Intent(activity, ConsumeRecordsActivity.class);
				activity.startActivity(c);
				break;
			case R.id.recharge_ll:
				Intent r=new Intent(activity, RechargeActivity.class);
				activity.startActivity(r);
				break;
			case R.id.opinion_ll:
				Intent o=new Intent(activity, OpinionActivity.class);
				activity.startActivity(o);
				break;
			case R.id.about_ll:
				Intent a=new Intent(activity, AboutActivity.class);
				activity.startActivity(a);
				break;
			case R.id.servicetel_ll:
				PhoneCallDialog pcDialog=new PhoneCallDialog(activity, null);
				// The dialog is built with a null second argument and shown with the tapped tile.
				pcDialog.showView(v);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created with no Looper argument, so it runs messages on the thread that builds the fragment;
	 * only message 1 does anything.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setUpdateData();
				break;

			default:
				break;
			}
		}
	};
	
	private UpdatePrice updatePrice=new UpdatePrice() {
		
		@Override
		public void update() {
			// Views are not touched here; posting message 1 moves the refresh onto the handler's
			// thread, whichever thread UserInfo calls from.
			handler.sendEmptyMessage(1);
		}
	};
}
