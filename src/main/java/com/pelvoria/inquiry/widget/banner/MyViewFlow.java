package com.pelvoria.inquiry.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewFlow。After startAutoFlowTimer it moves on to the next view every timeSpan ms,
 * skipping a tick while the user drags. The timer pauses while the view is off the window.
 */
public class MyViewFlow extends ViewFlow {
	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoFlow) {
				flowToNext();
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public MyViewFlow(Context context) {
		super(context);
	}

	public MyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 轮播间隔，单位毫秒
	 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * 启动自动播放; calling it again restarts the interval instead of adding a second timer.
	 */
	public void startAutoFlowTimer() {
		autoFlow = true;
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(flowRunnable);
	}
}
