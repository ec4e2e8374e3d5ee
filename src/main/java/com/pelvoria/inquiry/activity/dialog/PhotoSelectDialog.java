/*
 * Shows a full-screen popup anchored at the bottom. It offers take-photo, pick-from-album and
 * enter-VIN choices plus cancel, and reports the choice to a BaseInfoUpdate callback as an integer
 * code. Every click on a button closes the popup afterwards. showVinView does the same as showView
 * but first makes the VIN input row visible. Nothing here hides that row again, so it stays
 * visible for later showView calls on the same instance.
 */
package com.pelvoria.inquiry.activity.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;

/**
 * 显示车辆证照信息采集方式选择dialog
 * 
 */
public class PhotoSelectDialog {
	private PopupWindow myPopupW;// PopupWindow
	private View contentView;// PopupWindow对应的View
	private Context context;
	private BaseInfoUpdate baseInfo;

	public PhotoSelectDialog(Context context, BaseInfoUpdate baseInfo){
		this.context = context;
		this.baseInfo = baseInfo;
		
		initViews();
	}
	
	/**
	 * 初始化操作
	 */
	private void initViews(){
		contentView = View.inflate(context, R.layout.dialog_photoselect, null);
		
		// All four buttons share one listener that branches on the clicked view's id.
		Button takeBtn = (Button) contentView.findViewById(R.id.photo_take_btn);
		takeBtn.setOnClickListener(itemClickListener);
		Button albumBtn = (Button) contentView.findViewById(R.id.photo_album_btn);
		albumBtn.setOnClickListener(itemClickListener);
		Button cancelBtn = (Button) contentView.findViewById(R.id.photo_cancel_btn);
		cancelBtn.setOnClickListener(itemClickListener);
		
		Button vinBtn = (Button) contentView.findViewById(R.id.input_vin_btn);
		vinBtn.setOnClickListener(itemClickListener);
		
		// The window is built only once per dialog instance. Full-screen size, a background and
		// outside-touchable together let a touch outside the content or the back key dismiss it.
		if(this.myPopupW == null){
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
	 * 显示VinPopupWindow
	 */
	public void showVinView(View parentV){
		// The visibility change is made on the shared contentView, so it carries over to every
		// later show of this instance.
		LinearLayout vinLL = (LinearLayout) contentView.findViewById(R.id.input_vin_ll);
		vinLL.setVisibility(View.VISIBLE);
		
		myPopupW.setContentView(contentView);
		myPopupW.showAtLocation(parentV, Gravity.BOTTOM, 0, 0);
		myPopupW.update();
	}

	/**
	 * 关闭PopupWindow
	 */
	public void closeView() {
		// The null check lets closeView run whether or not the popup has been shown.
		if (myPopupW != null) {
			myPopupW.dismiss();
		}
	}
	
	/**
	 * PopupWindow的子类
	 *
	 */
	 class MyPopupWindow extends PopupWindow{
	    	
    	MyPopupWindow(Context context){
    		super(context);
    	}
    	
    	/**
    	 * Overrides dismiss only to pass the call unchanged to PopupWindow.dismiss.
    	 */
    	@Override
    	public void dismiss(){
    		super.dismiss();
    	}
	}
	 
	/** 
     * 按键监听器，用于PopupWindow中的组件点击 
     */  
    private OnClickListener itemClickListener = new OnClickListener() {  
        @Override  
        public void onClick(View v) { 
            switch (v.getId()) { 
            case R.id.photo_take_btn://拍照上传
            	// The codes sent to update are 0x01 for take photo, 0x02 for album and 0x03 for
            	// VIN. Cancel sends no code.
            	baseInfo.update(0x01);
                break;
            case R.id.photo_album_btn://相册选择
            	
            	baseInfo.update(0x02);
                break;
            case R.id.input_vin_btn://输入VIN
            	baseInfo.update(0x03);
                break;
            default: 
                break;
            } 
            // This runs after every click. Cancel reaches only the default branch, so it just
            // closes the popup.
            closeView();
        } 
    };

}
