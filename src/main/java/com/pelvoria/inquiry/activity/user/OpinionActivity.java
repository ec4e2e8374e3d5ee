/*
 * Lets the user type feedback and submit it with their user id through OpinionRequest. Submitting
 * shows a loading dialog, and the handler closes it on any reply. Only OPINION_SUCCESS confirms
 * with a toast and clears the box, so a failed send keeps the text for another try.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.progress.LoadingDialog;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.request.user.OpinionRequest;

/**
 * 意见反馈
 */

public class OpinionActivity extends Activity {
	/**
	 * 意见
	 */
	private EditText opinionET;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_opinion);
		initViews();
	}

	private void initViews() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new BackBtnClick(this));
		opinionET = (EditText) findViewById(R.id.opinion_et);
		Button submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(submitBtnClick);
		loadingDialog = new LoadingDialog(this, null);
	}

	/**
	 * 提交意见
	 */
	private View.OnClickListener submitBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String opinion = opinionET.getText().toString();
			// Empty text never reaches the request; only a toast is shown.
			if (TextUtils.isEmpty(opinion)) {
				Toast.makeText(OpinionActivity.this, "请输入您意见", 1000).show();
			} else {
				if (loadingDialog != null) {
					loadingDialog.showView(v);
				}
				OpinionRequest oRequest = new OpinionRequest();
				// The user id is read from the UserInfo singleton at send time, so a user node
				// must be present.
				oRequest.submitOpinion(opinion, UserInfo.getInstance()
						.getUserNode().getUserId(), handler);
			}
		}
	};

	private Handler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.closeView();
			}
			super.handleMessage(msg);

			switch (msg.what) {

			case Constants.OPINION_SUCCESS:
				Toast.makeText(OpinionActivity.this, "提交成功", 1000).show();
				// Cleared only after success, so clicking again afterwards hits the empty check
				// instead of resending.
				opinionET.setText("");
				break;
			}
		}
	};
}
