/*
 * Shows a full-screen popup anchored at the bottom with a cancel button and a call button. The
 * call button opens the system dialer with a fixed number filled in, then dismisses the popup. The
 * constructor inflates the layout and builds the PopupWindow once, so showView can later be called
 * with any anchor view and closeView dismisses it.
 */
package com.pelvoria.inquiry.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;

/**
 * 显示拨打电话对话框
 *
 */
public class PhoneCallDialog {
	private PopupWindow myPopupW;// PopupWindow
	private View contentView;// PopupWindow对应的View
	private Context context;
	private BaseInfoUpdate baseInfo;

	public PhoneCallDialog(Context context, BaseInfoUpdate baseInfo){
		this.context = context;
		this.baseInfo = baseInfo;
		
		initViews();
	}
	
	/**
	 * 初始化操作
	 */
	private void initViews(){
		contentView = View.inflate(context, R.layout.dialog_phonecall, null);
		
		Button cancelBtn = (Button) contentView.findViewById(R.id.phonecall_cancel);
		cancelBtn.setOnClickListener(itemClickListener);
		Button callBtn = (Button) contentView.findViewById(R.id.phonecall_do);
		callBtn.setOnClickListener(itemClickListener);
		
		if(this.myPopupW == null){
			// The null check means running initViews again would reuse the existing window instead
			// of creating a second one.
			this.myPopupW = new MyPopupWindow(this.context);
			this.myPopupW.setWidth(LayoutParams.MATCH_PARENT);
			this.myPopupW.setHeight(LayoutParams.MATCH_PARENT);
			// A non-null background together with focusable and outside-touchable lets a touch
			// outside the content or the back key dismiss the popup.
			this.myPopupW.setBackgroundDrawable(new BitmapDrawable());
			this.myPopupW.setFocusable(true);
			this.myPopupW.setOutsideTouchable(true); 
		}
	}
	
	/**
	 * 显示PopupWindow
	 */
	public void showView(View parentV) {
		// The popup matches the parent in both directions, so BOTTOM gravity with zero offsets
		// places it at the bottom of the anchor's window.
		myPopupW.setContentView(contentView);
		myPopupW.showAtLocation(parentV, Gravity.BOTTOM, 0, 0);
		myPopupW.update();
	}

	/**
	 * 关闭PopupWindow
	 */
	public void closeView() {
		// The null check lets closeView be called before or after the popup is shown.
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
            case R.id.phonecall_cancel://取消按钮
            	closeView();
            	break;
            case R.id.phonecall_do://呼叫按钮 
            	// ACTION_DIAL only opens the dialer with the number filled in. It does not place
            	// the call itself, so the user still has to confirm.
            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0123-45678900"));
            	// NEW_TASK lets startActivity work when the stored context is not an Activity.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(intent);
            	
            	closeView();
            	break; 
            default: 
                break;
            } 
        } 
    };  

}
