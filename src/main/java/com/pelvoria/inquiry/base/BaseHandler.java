/*
 * Base for the app's handlers. It turns the shared error codes into toasts before subclasses act
 * on a message. It is always bound to the main looper, whichever thread creates it, so messages
 * sent from request threads are handled on the UI thread.
 */
package com.pelvoria.inquiry.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.pelvoria.inquiry.data.Constants;

/**
 * Function: 所有界面handler的基类，运行在主线程，统一提示请求错误（405）和网络错误（404）。
 * 子类在handleMessage中调用super.handleMessage(msg)。
 */
public class BaseHandler extends Handler {

	/**
	 * May be null: fragments build their handler before onCreateView, while getActivity() is
	 * still null. Then no toast is shown and the subclass handles the message itself.
	 */
	private Context context;

	public BaseHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (context == null) {
			return;
		}
		switch (msg.what) {
		case Constants.REQUEST_ERROR:// 服务器返回的提示信息
			// A 405 without a message shows nothing; the subclass still receives it.
			if (msg.obj != null) {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			break;
		case Constants.HTTP_ERROR:// 网络错误
			Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		// Other codes, such as success codes, are left entirely to the subclass.
		default:
			break;
		}
	}
}
