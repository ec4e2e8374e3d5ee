/*
 * Shows a screen whose only working control is the back button, and shows a short toast when it
 * opens; nothing is loaded or sent.
 */
package com.pelvoria.inquiry.activity.tool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;

/**
 * Authentication service
 *
 */
public class AuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_authentication);
        initViews();
    }

    private void initViews() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BackBtnClick(this));

        // Shown from initViews, so it appears once each time the activity is created.
        Toast.makeText(this, "即将发布", 1000).show();
    }

}
