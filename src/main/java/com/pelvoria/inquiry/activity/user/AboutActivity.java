/*
 * Shows the about screen and sends two rows to their own screens: the about row opens
 * AboutUsActivity and the agreement row opens AboutAgreementActivity. Both rows share one click
 * listener that branches on the view id.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.base.BackBtnClick;

/**
 * 关于
 */

public class AboutActivity extends Activity {
    /**
     * 版本信息
     */
    private TextView versionTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_about);
        initViews();
    }

    private void initViews() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BackBtnClick(this));
        versionTV = (TextView) findViewById(R.id.version_num);

        LinearLayout aboutLL = (LinearLayout) findViewById(R.id.about_clz);
        aboutLL.setOnClickListener(itemClick);

        LinearLayout agreementLL = (LinearLayout) findViewById(R.id.about_agreement);
        agreementLL.setOnClickListener(itemClick);
    }

    /**
     * One listener serves both rows; ids other than the two handled fall through and do nothing.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_clz:
                    Intent intent = new Intent(AboutActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about_agreement:
                    // Reuses the intent variable declared in the previous case, since all cases of
                    // a switch share one scope.
                    intent = new Intent(AboutActivity.this, AboutAgreementActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

}
