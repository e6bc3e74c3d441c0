/*
 * Lets the user edit a customer's card fields and save them to the server. The field rows come
 * from the static list ScanCardDetailActivity.mDList, which the adapter shows in edit mode. On
 * save, editorsave reads the edited rows back from the adapter and flattens them with
 * getKeyAndValueList into parallel key and value lists. It then sorts the values into one list per
 * field by their label, checks the phone numbers and starts EditCustTask. The saving flag blocks a
 * second save until that task's reply arrives.
 */
package net.norlanex.negotiation.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.customer.adapter.EditCustomerCradAdapter;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑客户名片
 *
 *
 */
public class CustomerCardActivity extends BaseActivity {
    /**
     * Rows of label-to-value maps. It starts as the shared list from ScanCardDetailActivity and is
     * replaced by the adapter's list on each save.
     */
    private List<HashMap<String, String>> mList;
    private TextView editorsave, title;
    private ListView listView;

    /**
     * Parallel lists filled by getKeyAndValueList; the value at each index belongs to the key at
     * the same index.
     */
    private List<String> allKeyList, allValueList;
    private EditCustomerCradAdapter adapter;
    private String cust_id;
    /**
     * One list per card field, cleared and refilled on every save and then read by EditCustTask.
     */
    List<String> nameArr = new ArrayList<String>();
    List<String> jobArr = new ArrayList<String>();
    List<String> mobileArr = new ArrayList<String>();
    List<String> emailArr = new ArrayList<String>();
    List<String> companyArr = new ArrayList<String>();
    List<String> wechatArr = new ArrayList<String>();
    List<String> addressArr = new ArrayList<String>();

    List<String> telArr = new ArrayList<String>();
    List<String> faxArr = new ArrayList<String>();
    /**
     * Card type from the "type" extra; only "3" may be saved.
     */
    private String typex;
    /**
     * True from the start of EditCustTask until its onPostExecute, so taps on save in between are
     * ignored.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mycard);
        Intent intent = getIntent();
        cust_id = intent.getStringExtra("id");
        typex = intent.getStringExtra("type");
        editorsave = (TextView) findViewById(R.id.save_tv);
        title = (TextView) findViewById(R.id.title);
        initView();
    }

    void initView() {

        mList = ScanCardDetailActivity.mDList;
        listView = (ListView) findViewById(R.id.edit_myCard_lv);
        adapter = new EditCustomerCradAdapter(this, mList);
        adapter.refreshUiEdit(true);
        listView.setAdapter(adapter);
        this.findViewById(R.id.back).setOnClickListener(this);
        editorsave.setText("保存");
        title.setText("编辑资料");
        editorsave.setOnClickListener(this);
    }

    //修改名片
    public void editorsave() {
        if (saving) return;

        // Only type "3" is editable; any other type shows a message instead of saving.
        if (typex.equals("3") && !typex.equals("2")) {
            mList = null;

            mList = adapter.getlist();
            getKeyAndValueList();

            nameArr.clear();
            jobArr.clear();
            mobileArr.clear();
            telArr.clear();
            faxArr.clear();
            emailArr.clear();
            companyArr.clear();
            wechatArr.clear();
            addressArr.clear();
            // Labels are matched as exact strings, including their inner spaces, so a label
            // written any other way in the rows is ignored. Name values are kept even when empty,
            // while the other fields drop empty values.
            for (int i = 0; i < allKeyList.size(); i++) {
                String mkeyString = allKeyList.get(i);
                String mvalueString = allValueList.get(i);
                Log.e("debuginfo", "dddd:" + mvalueString);
                if (mkeyString.equals("用  户  名")) {
                    nameArr.add(mvalueString);
                } else if (mkeyString.equals("职      位")) {
                    if (!mvalueString.equals("")) {
                        jobArr.add(mvalueString);
                    }
                }
                if (mkeyString.equals("手  机  号")) {
                    // A mobile value made only of spaces counts as empty here; the other fields
                    // only skip the exact empty string.
                    if (!mvalueString.trim().equals("") && !mvalueString.isEmpty())
                        mobileArr.add(mvalueString);
                } else if (mkeyString.equals("固      话")) {
                    if (!mvalueString.equals("")) telArr.add(mvalueString);
                } else if (mkeyString.equals("传      真")) {
                    if (!mvalueString.equals("")) faxArr.add(mvalueString);
                } else if (mkeyString.equals("所      属")) {
                    if (!mvalueString.equals("")) companyArr.add(mvalueString);
                } else if (mkeyString.equals("所属地址")) {
                    if (!mvalueString.equals("")) addressArr.add(mvalueString);
                } else if (mkeyString.equals("工作邮箱")) {
                    if (!mvalueString.equals("")) emailArr.add(mvalueString);
                } else if (mkeyString.equals("微信账号")) {
                    if (!mvalueString.equals("")) wechatArr.add(mvalueString);
                }
            }

            // At least one mobile number is required. Every mobile must pass SystemUtils.isMobile1
            // and every landline must pass SystemUtils.isTel. The first failure shows a message
            // and returns before saving is set.
            if (mobileArr.size() == 0) {
                showMsg("手机号不能为空");
                return;
            } else {
                for (int i = 0; i < mobileArr.size(); i++) {
                    Log.d("my", "mobileArr.get(i):" + mobileArr.get(i));
                    if (!SystemUtils.isMobile1(mobileArr.get(i))) {
                        showMsg("手机号不正确");
                        return;
                    }
                }
                for (int i = 0; i < telArr.size(); i++) {
                    if (!SystemUtils.isTel(telArr.get(i))) {
                        showMsg("固话格式不正确,区号的后面请加-");
                        return;
                    }
                }
            }
            // Set before the task starts so that a repeated tap cannot start a second request.
            saving = true;
            new EditCustTask().execute();
        } else {
            showMsg("只能修改自己添加的联系人");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.save_tv:

                editorsave();
                break;

            default:
                break;
        }

    }


    public void getKeyAndValueList() {
        Log.e("debuginfo", "mjmkey2:" + "getKeyAndValueList");
        // The lists are created once and cleared on later calls, so each save starts from empty.
        if (allKeyList == null) {
            allKeyList = new ArrayList<String>();
        } else {
            allKeyList.clear();
        }
        if (allValueList == null) {
            allValueList = new ArrayList<String>();
        } else {
            allValueList.clear();
        }
        // Each map's keys are read in HashMap iteration order, so the order of fields within a row
        // is not fixed; only the key-to-value pairing by index is.
        for (HashMap<String, String> map : mList) {
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = map.get(key);
                Log.e("debuginfo", "mjmkey2:" + key);
                Log.e("debuginfo", "mjmval2:" + val);
                allKeyList.add(key);
                allValueList.add(val);
            }

        }


    }

    /**
     * 实现修改名片需要联网，所以使用异步类
     *
     */
    private class EditCustTask extends AsyncTask<List<String>, String, String> {

        @Override
        protected String doInBackground(List<String>... params) {
            //传入名片信息，到网络中，并返回是否修改成功
            return HttpData.editCustomer(nameArr.get(0), jobArr, companyArr,
                    mobileArr, telArr, faxArr, emailArr, addressArr,
                    wechatArr, cust_id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before the reply is parsed, so the user can save again after a failed, empty
            // or unparsable reply.
            saving = false;
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // A result of "1" shows the confirmation and closes the screen. Any other
                    // value shows the server's msg through the same showSuccess call and keeps the
                    // screen open.
                    if (status.equals("1")) {
                        showSuccess("已保存！");

                        finish();

                    } else {
                        String msg = JSONUtils.getString(jsonObject, "msg", "");
                        showSuccess(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
