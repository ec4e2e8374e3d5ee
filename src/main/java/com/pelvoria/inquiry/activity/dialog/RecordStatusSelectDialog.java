/*
 * Shows a full-screen popup with five record-status filters plus cancel, and passes the chosen
 * filter to a BaseInfoUpdate callback as a two-element String array. Element 0 holds the status
 * code as a digit string and element 1 holds a display label. The all-records choice leaves
 * element 0 null. Every click, including cancel, closes the popup afterwards.
 */
package com.pelvoria.inquiry.activity.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;

/**
 * 显示查询记录状态选择dialog
 * 
 */
public class RecordStatusSelectDialog {
	private PopupWindow myPopupW;// PopupWindow
	private View contentView;// PopupWindow对应的View
	private Context context;
	private BaseInfoUpdate baseInfo;

	public RecordStatusSelectDialog(Context context, BaseInfoUpdate baseInfo){
		this.context = context;
		this.baseInfo = baseInfo;
		
		initViews();
	}
	
	/**
	 * 初始化操作
	 */
	private void initViews(){
		contentView = View.inflate(context, R.layout.dialog_recordstatus_select, null);
		
		// All six buttons use the same listener, which branches on the clicked view's id.
		Button status0Btn = (Button) contentView.findViewById(R.id.record_status0_btn);//全部记录
		status0Btn.setOnClickListener(itemClickListener);
		Button status1Btn = (Button) contentView.findViewById(R.id.record_status1_btn);//查询成功
		status1Btn.setOnClickListener(itemClickListener);
		Button status2Btn = (Button) contentView.findViewById(R.id.record_status2_btn);//订单驳回
		status2Btn.setOnClickListener(itemClickListener);
		
		Button status3Btn = (Button) contentView.findViewById(R.id.record_status3_btn);//查询无记录
		status3Btn.setOnClickListener(itemClickListener);
		Button status4Btn = (Button) contentView.findViewById(R.id.record_status4_btn);//查询失败
		status4Btn.setOnClickListener(itemClickListener);
		
		Button cancelBtn = (Button) contentView.findViewById(R.id.record_cancel_btn);
		cancelBtn.setOnClickListener(itemClickListener);
		
		// The window is built once per instance. Full-screen size, a background and
		// outside-touchable let a touch outside the content or the back key dismiss it.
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
            case R.id.record_status0_btn://全部记录
            	// strs is declared in this first case and reused by the later cases, which the
            	// language allows because all cases share one scope. Each case still allocates a
            	// new array, so a callback that keeps an array never sees it overwritten by a
            	// later click.
            	String[] strs = new String[2];
            	// Index 0 is left null, which is how the all-records choice differs from the four
            	// specific statuses.
            	strs[1] = "\u5168\u90e8\u8bb0\u5f55";
            	baseInfo.update(strs);
                break;
            case R.id.record_status1_btn://查询成功
            	strs = new String[2];
            	// The four specific statuses send codes 1 to 4, matching their button suffixes.
            	// The suffix-0 button sends null rather than "0".
            	strs[0] = "1";
            	strs[1] = "\u67e5\u8be2\u6210\u529f";
            	baseInfo.update(strs);
                break;
            case R.id.record_status2_btn://订单驳回 
            	strs = new String[2];
            	strs[0] = "2";
            	strs[1] = "\u8ba2\u5355\u9a73\u56de";
            	baseInfo.update(strs);
                break;
            case R.id.record_status3_btn://查询无记录
            	strs = new String[2];
            	strs[0] = "3";
            	strs[1] = "\u67e5\u8be2\u65e0\u8bb0\u5f55";
            	baseInfo.update(strs);
                break;
            case R.id.record_status4_btn://查询失败 
            	strs = new String[2];
            	strs[0] = "4";
            	strs[1] = "\u67e5\u8be2\u5931\u8d25";
            	baseInfo.update(strs);
                break;
            default: 
                break;
            } 
            // Cancel falls through to default and only closes the popup.
            closeView();
        } 
    };

}
