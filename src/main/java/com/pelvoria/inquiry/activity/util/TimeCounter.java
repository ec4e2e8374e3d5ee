/*
 * Drives the countdown shown on the get-code button.
 */
package com.pelvoria.inquiry.activity.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中按钮显示剩余秒数且不可点击，结束后显示"重新获取"并恢复可点击
 */
public class TimeCounter extends CountDownTimer {

	private Button button;

	public TimeCounter(Context context, long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Disabled on every tick, so the button stays locked from the first tick, which
		// CountDownTimer sends right at start, until onFinish.
		button.setEnabled(false);
		// Integer division drops the remainder: 59,400 ms left shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取");
		button.setEnabled(true);
	}
}
