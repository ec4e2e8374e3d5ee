/*
 * Shows a full-window popup with a frame animation and an optional message while work runs. The
 * popup is built once in the constructor and reused. showView attaches it to the window of any
 * given view and starts the animation; closeView dismisses it. Both can be called repeatedly and
 * in any order.
 */
package com.pelvoria.inquiry.activity.progress;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvoria.inquiry.R;

/**
 * 加载中提示框，盖在整个界面上
 */
public class LoadingDialog {

	private PopupWindow myPopupW;
	private View contentView;
	private ImageView loadingIV;

	/**
	 * @param msg 提示文字，为null时使用布局中的文字
	 */
	public LoadingDialog(Context context, String msg) {
		contentView = View.inflate(context, R.layout.dialog_progress, null);
		loadingIV = (ImageView) contentView.findViewById(R.id.loadingImageView);
		if (msg != null) {
			TextView msgTV = (TextView) contentView.findViewById(R.id.id_tv_loadingmsg);
			msgTV.setText(msg);
		}
		// MATCH_PARENT in both directions makes the popup cover the whole window, so the screen
		// behind it cannot be touched while it shows.
		myPopupW = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		myPopupW.setBackgroundDrawable(new BitmapDrawable());
		// Focusable lets the popup receive key events, such as back, while it is shown.
		myPopupW.setFocusable(true);
		myPopupW.setOutsideTouchable(false);
	}

	/**
	 * 显示，已显示时不重复显示
	 */
	public void showView(View parent) {
		if (myPopupW.isShowing()) {
			return;
		}
		// parent only supplies the window to attach to; the popup is placed at the window's
		// centre, not at parent.
		myPopupW.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// 布局中的帧动画（src或background）开始播放
		Drawable drawable = loadingIV.getDrawable() != null ? loadingIV.getDrawable() : loadingIV.getBackground();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/**
	 * 关闭，未显示时调用也安全
	 */
	public void closeView() {
		if (myPopupW != null && myPopupW.isShowing()) {
			myPopupW.dismiss();
		}
	}
}
