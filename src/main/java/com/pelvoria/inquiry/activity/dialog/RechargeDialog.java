/*
 * Shows a full-screen payment popup with a price string and two selectable payment options, and
 * reports the chosen option to a BaseInfoUpdate callback on confirm. Tapping an option's frame
 * stores its number in payFlage and redraws both frames, so only the chosen frame is highlighted
 * and shows its check image. The confirm button reads payFlage, sends 0x01 or 0x02 and closes the
 * popup. If no option was chosen, it only closes. The close button dismisses the popup without
 * reporting anything.
 */
package com.pelvoria.inquiry.activity.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;

/**
 * 支付确定对话框
 * 
 */
public class RechargeDialog {
	private PopupWindow myPopupW;// PopupWindow
	private View contentView;// PopupWindow对应的View
	private Context context;
	private BaseInfoUpdate baseInfo;
	/**
	 * Set into the price TextView as given, with no formatting.
	 */
	private String price;// 需要充值的价格
	private ImageView alipayIV, wxpayIV;
	private FrameLayout alipayFL, wxpayFL;
	/**
	 * Starts at 0 and is changed only by the two option listeners. It is not reset when the popup
	 * closes, so showing the same instance again keeps the earlier choice and highlight.
	 */
	private int payFlage = 0;// 0表示没有，1表示支付宝，2表示微信

	public RechargeDialog(Context context, BaseInfoUpdate baseInfo, String price) {
		this.context = context;
		this.baseInfo = baseInfo;
		this.price = price;

		initViews();
	}

	/**
	 * 初始化操作
	 */
	private void initViews() {
		contentView = View.inflate(context, R.layout.dialog_recharge, null);

		Button rechargeBtn = (Button) contentView.findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(rechargeBtnClick);
		// 充值金额
		TextView priceTV = (TextView) contentView.findViewById(R.id.recharge_price_tv);
		priceTV.setText(price);
		// 关闭按钮
		Button closeBtn = (Button) contentView.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeView();
			}

		});
		alipayIV = (ImageView) contentView.findViewById(R.id.alipay_iv);
		wxpayIV = (ImageView) contentView.findViewById(R.id.wxpay_iv);

		alipayFL = (FrameLayout) contentView.findViewById(R.id.alipay_fl);
		alipayFL.setOnClickListener(alipayBtnClick);
		wxpayFL = (FrameLayout) contentView.findViewById(R.id.wxpay_fl);
		wxpayFL.setOnClickListener(wxpayBtnClick);

		// The window is built once. Full-screen size, a background and outside-touchable together
		// let a touch outside the content or the back key dismiss it.
		if (this.myPopupW == null) {
			this.myPopupW = new MyPopupWindow(this.context);
			this.myPopupW.setWidth(LayoutParams.MATCH_PARENT);
			this.myPopupW.setHeight(LayoutParams.MATCH_PARENT);
			this.myPopupW.setBackgroundDrawable(new BitmapDrawable());
			this.myPopupW.setFocusable(true);
			this.myPopupW.setOutsideTouchable(true);
		}
	}

	/**
	 * 显示PopupWindow
	 */
	public void showView(View parentV) {
		myPopupW.setContentView(contentView);
		myPopupW.showAtLocation(parentV, Gravity.BOTTOM, 0, 0);
		myPopupW.update();
	}

	/**
	 * 关闭PopupWindow
	 */
	public void closeView() {
		// The null check lets closeView run before or after the popup is shown.
		if (myPopupW != null) {
			myPopupW.dismiss();
		}
	}

	/**
	 * PopupWindow的子类
	 * 
	 */
	class MyPopupWindow extends PopupWindow {

		MyPopupWindow(Context context) {
			super(context);
		}

		/**
		 * Overrides dismiss only to pass the call unchanged to PopupWindow.dismiss.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
		}
	}

	/**
	 * 选择方式，其中0代表不选，1代表支付宝，2代表微信
	 */
	private void selectPayMethod(int index) {
		// Both frames are reset to the unselected look first, so any index other than 1 or 2
		// clears the highlight. For example, with index 2 both frames are cleared, then only the
		// second frame gets the selected background and its check image.
		alipayIV.setVisibility(View.GONE);
		wxpayIV.setVisibility(View.GONE);
		alipayFL.setBackgroundResource(R.drawable.frame_pay);
		wxpayFL.setBackgroundResource(R.drawable.frame_pay);

		if (index == 1) {
			alipayFL.setBackgroundResource(R.drawable.frame_pay_select);
			alipayIV.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			wxpayFL.setBackgroundResource(R.drawable.frame_pay_select);
			wxpayIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按键监听器，用于PopupWindow中的组件点击
	 */
	private OnClickListener rechargeBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// For example, tapping the second option and then confirm leaves payFlage at 2, so
			// update(0x02) is called and the popup closes.
			switch (payFlage) {
			case 1:
				System.out.println("Come into alipay!");
				baseInfo.update(0x01);
				break;
			case 2:
				System.out.println("Come into wxpay!");
				baseInfo.update(0x02);
				break;
			default:
				break;
			}
			// This runs even when payFlage is 0, so confirming with nothing chosen just closes the
			// popup.
			closeView();
		}
	};
	
	/**
	 * 按键监听器，用于选择微信支付点击
	 */
	private OnClickListener wxpayBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set before redrawing, so confirm reads the same value that the highlight shows.
			payFlage = 0x02;
			selectPayMethod(payFlage);
		}
	};
	/**
	 * 按键监听器，用于选择支付宝支付点击
	 */
	private OnClickListener alipayBtnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			payFlage = 0x01;
			selectPayMethod(payFlage);
		}
	};
}
