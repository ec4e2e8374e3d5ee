/*
 * Shows a full-screen popup where the user picks one of up to three query models, and passes the
 * chosen ModelNode to the BaseInfoUpdate callback. The constructor builds the view at once from
 * the model list UserInfo holds, which ModelRequest.parseModels sets, so that list should be
 * filled before construction. showView then displays the popup, and any button click closes it.
 */
package com.pelvoria.inquiry.activity.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BaseInfoUpdate;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.ModelNode;

import java.util.List;

public class ModelSelectDialog {
	private Context context;
	private View contentView;
	private BaseInfoUpdate baseInfo;
	private PopupWindow myPopupW;
	private List<ModelNode> models;
	/**
	 * Button ids map to fixed list positions: by to index 0, bx to 1 and byx to 2. Every click
	 * ends in closeView, including cancel, which falls to default.
	 */
	private View.OnClickListener itemClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.model_by_btn:
				baseInfo.update(models.get(0));
				break;
			case R.id.model_bx_btn:
				baseInfo.update(models.get(1));
				break;
			case R.id.model_byx_btn:
				baseInfo.update(models.get(2));
				break;

			default:
				break;
			}
			closeView();
		}
	};
	public ModelSelectDialog(Context context,BaseInfoUpdate baseInfo){
		this.context=context;
		this.baseInfo=baseInfo;
		initViews();
	}
	
	/**
	 * 初始化View控件
	 */
	private void initViews() {
		contentView=View.inflate(context, R.layout.dialog_modelselect, null);
		LinearLayout model1LL=(LinearLayout) contentView.findViewById(R.id.model1_LL);
		LinearLayout model2LL=(LinearLayout) contentView.findViewById(R.id.model2_LL);
		LinearLayout model3LL=(LinearLayout) contentView.findViewById(R.id.model3_LL);
		Button byBtn=(Button) contentView.findViewById(R.id.model_by_btn);
		byBtn.setOnClickListener(itemClickListener);
		Button bxBtn=(Button) contentView.findViewById(R.id.model_bx_btn);
		bxBtn.setOnClickListener(itemClickListener);
		Button byxBtn=(Button) contentView.findViewById(R.id.model_byx_btn);
		byxBtn.setOnClickListener(itemClickListener);
		models=UserInfo.getInstance().getModelType();
		// Rows are made visible and labelled only for sizes 1 to 3. For example, with two models
		// rows 1 and 2 show the names of entries 0 and 1, and row 3 is left as the layout defines
		// it. An empty list, or one with more than three entries, sets no visibility or text here.
		if(!models.isEmpty()){
			if(models.size()==1){
				model1LL.setVisibility(View.VISIBLE);
				byBtn.setText(models.get(0).getName());
			}else if(models.size()==2){
				model1LL.setVisibility(View.VISIBLE);
				model2LL.setVisibility(View.VISIBLE);
				byBtn.setText(models.get(0).getName());
				bxBtn.setText(models.get(1).getName());
			}else if(models.size()==3){
				model1LL.setVisibility(View.VISIBLE);
				model2LL.setVisibility(View.VISIBLE);
				model3LL.setVisibility(View.VISIBLE);
				byBtn.setText(models.get(0).getName());
				bxBtn.setText(models.get(1).getName());
				byxBtn.setText(models.get(2).getName());
			}
		}
		Button cancelBtn=(Button) contentView.findViewById(R.id.model_cancel_btn);
		cancelBtn.setOnClickListener(itemClickListener);
		// The popup fills the screen. Setting a background drawable along with outside touch lets
		// a touch outside the content dismiss it.
		if (myPopupW == null) { 
			myPopupW = new MyPopupWindow(context);
			// 设置窗口属性
			myPopupW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
			myPopupW.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
			myPopupW.setBackgroundDrawable(new BitmapDrawable()); 
			myPopupW.setFocusable(true);  
			myPopupW.setOutsideTouchable(true);
		}
	}

	/**
	 * 显示界面
	 */
	public void showView(View parentV) {
		// The content view is attached on each show, so showView relies on the constructor having
		// already inflated it.
		myPopupW.setContentView(contentView);
		myPopupW.showAtLocation(parentV, Gravity.BOTTOM , 0, 0);  
    	myPopupW.update();  
	}
	
	/**
	 * 销毁View
	 */
	public void closeView(){
		if(myPopupW!=null){
			myPopupW.dismiss();
		}
	}
	/**
	 * 内部类弹出窗口
	 */
	class MyPopupWindow extends PopupWindow {
		/**
		 * Overrides dismiss only to call the superclass, so it behaves as a plain PopupWindow.
		 */
		MyPopupWindow(Context context) {
			super(context);
		}
		@Override
		public void dismiss() {
			super.dismiss();
		}
	}
}
