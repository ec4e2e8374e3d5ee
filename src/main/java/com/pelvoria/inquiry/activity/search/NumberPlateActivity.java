/*
 * Builds a plate string from a province short name picked in a grid and the characters typed in an
 * edit box, previews it, and returns it to the calling screen. The grid starts empty and is filled
 * when ProvincesRequest posts its list to the handler. The chosen short name is kept only as the
 * text of cityTV. The text watcher, the grid click and the confirm button all read it back, so the
 * preview and the returned value are always cityTV text followed by the input, upper-cased.
 */
package com.pelvoria.inquiry.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.inquiry.R;
import com.pelvoria.inquiry.activity.adapter.PlateCityAdapter;
import com.pelvoria.inquiry.base.BackBtnClick;
import com.pelvoria.inquiry.base.BaseHandler;
import com.pelvoria.inquiry.data.Constants;
import com.pelvoria.inquiry.node.ProvinceNode;
import com.pelvoria.inquiry.request.search.ProvincesRequest;
import com.pelvoria.inquiry.widget.MyGridView;

import java.util.List;

/**
 * 车牌号输入
 */

public class NumberPlateActivity extends Activity {
    /**
     * 车牌号输入
     */
    private EditText platenumET;
    /**
     * 车牌号确定
     */
    private TextView platenumTV;
    /**
     * Starts with a null list and is filled only by updateData from the handler once the provinces
     * arrive.
     */
    private PlateCityAdapter adapter;

    /**
     * Holds the chosen short name; its text is the prefix that every preview and the confirmed
     * plate are built from.
     */
    private TextView cityTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_numberplate);
        // Views and the adapter must exist before the request is sent, because the handler feeds
        // the adapter.
        initViews();
        getDatas();
    }

    private void initViews() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new BackBtnClick(this));

        platenumTV = (TextView) findViewById(R.id.plate_num_tv);
        Button sureBtn = (Button) findViewById(R.id.plate_num_sure);
        sureBtn.setOnClickListener(sureBtnClick);

        cityTV = (TextView) findViewById(R.id.plate_city_tv);

        //输入车牌号
        platenumET = (EditText) findViewById(R.id.plate_num_et);
        platenumET.addTextChangedListener(plateNumWatcher);

        MyGridView gridView = (MyGridView) findViewById(R.id.plaote_gv);
        adapter = new PlateCityAdapter(this, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(cityItemClick);

    }

    /**
     * city GridView 选择
     */
    private AdapterView.OnItemClickListener cityItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProvinceNode node = (ProvinceNode) parent.getItemAtPosition(position);
            cityTV.setText(node.getShortName());
            // The preview is the short name then the typed text, upper-cased as a whole; for
            // example a name X with input ab123 gives XAB123.
            String plateN = new StringBuilder(String.valueOf(node.getShortName())).append(platenumET.getText())
                    .toString().toUpperCase();
            platenumTV.setText(plateN);
        }
    };

    /**
     * 车牌号输入框监听事件
     */
    private TextWatcher plateNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds the preview from cityTV text and the whole input on every edit, so
            // deletions show up too.
            String plateN = new StringBuilder(String.valueOf(cityTV.getText().toString())).append(platenumET.getText()).toString();
            plateN = plateN.toUpperCase();
            platenumTV.setText(plateN);
            // Only when both parts are empty does the preview fall back to the prompt text.
            if (TextUtils.isEmpty(platenumTV.getText())) {
                platenumTV.setText("您输入的车牌号");
            }
        }
    };

    /**
     * 确定车牌号
     */
    private View.OnClickListener sureBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String platenum = (cityTV.getText().toString() + platenumET.getText()).toUpperCase();
            System.out.println("The platenum length:" + platenum.length());
            // Accepts only a combined length of exactly 7: a one-character prefix with six typed
            // characters passes, while five typed characters give 6 and only show the toast.
            if (platenum.length() != 7) {
                Toast.makeText(NumberPlateActivity.this, "请正确输入车牌号", 1000).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("PlateNum", platenum);
                // The plate goes back under the key PlateNum with NUMBER_PLATE_RECALL_ACTIVITY as
                // the result code, which the caller must match.
                setResult(Constants.NUMBER_PLATE_RECALL_ACTIVITY, intent);
                finish();
            }
        }
    };

    private Handler handler = new BaseHandler(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.NUMBER_PLATE_PROVINCES:
                    // A null payload leaves the grid as it is.
                    if (msg.obj != null) {
                        List<ProvinceNode> nodes = (List<ProvinceNode>) msg.obj;
                        adapter.updateData(nodes);
                    }
                    break;
            }
        }
    };

    private void getDatas() {
        ProvincesRequest pRequest = new ProvincesRequest();
        pRequest.getProvinces(handler);
    }
}
