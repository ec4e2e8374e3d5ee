/*
 * Shows the user's combined balance and list of consume records, with a button that opens the
 * recharge screen. Both are refreshed in onResume, so coming back from RechargeActivity reloads
 * the balance and sends a new ConsumeRecordsRequest. The reply reaches the handler, which hands
 * the record list to the adapter. The user id and balances come from the UserInfo singleton, so a
 * user node must be set before this screen opens.
 */
package com.pelvoria.inquiry.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.ConsumerRecordsAdapter;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.data.UserInfo;
import com.pelvoria.inquiry.node.ConsumerRecordNode;
import com.pelvoria.inquiry.request.user.ConsumeRecordsRequest;
import com.pelvoria.inquiry.util.MethodUtil;

import java.util.List;

/**
 * 消费记录
 *
 */

public class ConsumeRecordsActivity extends Activity {
    private ConsumerRecordsAdapter consumerAdapter;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_consumerecords);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Combines the ordinary and present balances through MethodUtil.add and shows the
        // resulting double via String.valueOf.
        double amount = MethodUtil.add(UserInfo.getInstance().getUserNode().getOrdinaryBalance(), UserInfo.getInstance().getUserNode().getPresentBalance());
        TextView amountTV = (TextView) findViewById(R.id.price_tv);
        amountTV.setText(String.valueOf(amount));
        getDatas();
    }

    private void initViews() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BackBtnClick(this));

        Button chargeBtn = (Button) findViewById(R.id.charge_btn);
        chargeBtn.setOnClickListener(chargeBtnClick);

        listView = (ListView) findViewById(R.id.consumerecords_LV);
        // Built with a null list; records appear only after the first reply reaches the handler.
        consumerAdapter = new ConsumerRecordsAdapter(this, null);
        listView.setAdapter(consumerAdapter);
    }

    /**
     * 充值
     */
    private View.OnClickListener chargeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ConsumeRecordsActivity.this, RechargeActivity.class);
            startActivity(intent);
        }
    };
    private Handler handler = new BaseHandler(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.CONSUME_LIST_SUCCESS:
                    // A reply without a list leaves whatever records are already shown.
                    if (msg.obj != null) {
                        List<ConsumerRecordNode> nodes = (List<ConsumerRecordNode>) msg.obj;
                        consumerAdapter.updateDatas(nodes);
                    }
                    break;
            }
        }
    };

    /**
     * get consume records
     */
    private void getDatas() {
        ConsumeRecordsRequest cRequest = new ConsumeRecordsRequest();
        // Requested on every resume, not only on creation, so the list follows recharges made on
        // the next screen.
        cRequest.getConsumeList(UserInfo.getInstance().getUserNode().getUserId(), handler);
    }
}
