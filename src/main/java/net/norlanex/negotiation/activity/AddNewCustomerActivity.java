/*
 * Provides a form screen that adds one customer: initView fills the fields from intent extras and
 * decides the customer type, then the submit button runs addNewCustomerTask. That method checks
 * the inputs and hands name, company and phone to AddNewCustomerTask, which sends them through
 * HttpData.addNewCustomer off the main thread. The JSON reply decides whether the screen reports
 * success and closes with RESULT_OK or stays open showing the server's message.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCustomerActivity extends BaseActivity {

    private Button submit;
    private EditText customerName;
    private EditText company;
    private EditText phone;
    private String nameString;
    private String customerCompany;
    private String phoneString;
    public static String INTENT_CUSTOMER_TYPE = "customer_type";
    public static String INTENT_CUSTOMER_NAME = "customer_name";
    public static String INTENT_CUSTOMER_RELATE_ID = "relate_id";
    private Dialog dialog;
    private static final int PHOTO_REQUEST_CUT = 33;
    /**
     * Type code sent to the server; "3" is used when the starting intent gives none.
     */
    private String type = "3";
    /**
     * Stays null unless the intent carries a type.
     */
    private String relateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcustomer);
        initView();
    }

    private void initView() {
        initTitle();
        findViewById(R.id.public_back_img).setOnClickListener(this);
        findViewById(R.id.public_back_card).setOnClickListener(this);
        // Optional prefills; a missing extra leaves the field empty.
        nameString = getIntent().getStringExtra("name");
        phoneString = getIntent().getStringExtra("phone");
        customerName = (EditText) findViewById(R.id.et_name);
        company = (EditText) findViewById(R.id.et_company_name);
        phone = (EditText) findViewById(R.id.et_phone);
        customerName.setText(nameString);
        phone.setText(phoneString);
        submit = (Button) findViewById(R.id.add_customer);
        submit.setOnClickListener(this);

        // This overwrites the "3" default with null when the extra is missing, hence the check
        // below.
        type = getIntent().getStringExtra(INTENT_CUSTOMER_TYPE);
        if (TextUtils.isEmpty(type)) {
            type = "3";
        } else {
            relateId = getIntent().getStringExtra(INTENT_CUSTOMER_RELATE_ID);
            customerCompany = getIntent().getStringExtra(INTENT_CUSTOMER_NAME);
            company.setText(customerCompany);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.public_back_img:
            finish();
            break;
        case R.id.add_customer:
            // The task runs asynchronously; the screen closes only once the customer is added.
            addNewCustomerTask();
            break;
        }
    }

    void addNewCustomerTask() {
        String name = customerName.getText().toString();
        // Checks run in order and stop at the first failure: name, then an empty phone, then a
        // phone under 8 characters, e.g. the 7-character 1234567 is rejected.
        if (TextUtils.isEmpty(name)) {
            showMsg("请填写名称");
        } else {
            String ph = phone.getText().toString();
            if (TextUtils.isEmpty(ph)) {
                showMsg("请填写电话!");
                phone.requestFocus();
            } else if (ph.length() < 8) {
                showMsg("请输入正确的联系方式!");
                phone.requestFocus();
            } else {
                String cpy = company.getText().toString();
                // Argument order matters: doInBackground reads name, company and phone by
                // position.
                new AddNewCustomerTask().execute(name, cpy, ph);
            }
        }
    }

    class AddNewCustomerTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String name = params[0];
            String company = params[1];
            String tel = params[2];
            List<String> tels = new ArrayList<String>();
            tels.add(tel);
            // Company and phone are split on "/", so "A/B" is sent as two entries; an input
            // without "/" becomes a one-item list.
            return HttpData.addNewCustomer(type, relateId, name, null, Arrays.asList(company.split("/")),
                    Arrays.asList(tel.split("/")), null, null, "", null, null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the progress HUD closes whatever the reply holds.
            dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a result field of "1" counts as success; a missing field reads as "" and
                // falls to the error branch.
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    showMsg("添加成功！");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                    showMsg(errorMsg);
                }
            } catch (JSONException e) {
                // A reply that is not JSON is only logged, leaving the screen open with no
                // message.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("提交中...");
        }
    }

    /**
     * Countdown that finishes this activity when it runs out; ticks do nothing.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
