/*
 * Shows the signed-in user's customers who are not yet VIP and lets the user mark a selection of
 * them as VIP. On create, GetCustomerListTask fetches the customer list in the background, getData
 * keeps only the entries whose vip field is "0", and the adapter shows them. Tapping add joins the
 * adapter's selected customer ids into one comma-separated string and hands it to
 * SetVipCustomerTask; a success reply opens VipFriendActivity and closes this screen. The search
 * button opens SearchCustomerActivity when a password is stored, and otherwise asks the user to
 * log in.
 */
package net.norlanex.negotiation.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.SearchCustomerActivity;
import net.norlanex.negotiation.adapter.NoVipFriendAdaptar;
import net.norlanex.negotiation.bean.CustomerBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将普通客户设为VIP
 *
 *
 */
public class AddVipFriendActivity extends BaseActivity {
    private NoVipFriendAdaptar adapter;
    private XListView novip;
    /**
     * Page size sent with the list request. With pageC fixed at 1, the screen makes a single
     * request for page 1 with a page size of 1000, and both pull gestures are disabled.
     */
    private int perpage = 1000;
    private int pageC = 1;
    /**
     * Passed to the adapter; the item click listener in initview is attached only when this is
     * true.
     */
    private boolean singlechoice = false;
    /**
     * Passed to adapter.refreshUi along with each list that is loaded.
     */
    private boolean isClearMyFriend = true;
    /**
     * Holds the last non-empty list that was shown and is replaced after each load that returns
     * customers.
     */
    private List<CustomerBean> friendBeans = new ArrayList<CustomerBean>();
    /**
     * Overwritten with the adapter's current selection each time add is tapped.
     */
    private List<CustomerBean> seclectfriendBean = new ArrayList<CustomerBean>();
    private TextView tv_add;
    private StringBuffer sb;
    private LinearLayout ll_back, ll_serch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_vip_friend);
        initview();
    }

    void initview() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_serch = (LinearLayout) findViewById(R.id.ll_serch);
        ll_serch.setOnClickListener(this);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        novip = (XListView) findViewById(R.id.imp);
        adapter = new NoVipFriendAdaptar(this, singlechoice);
        novip.setAdapter(adapter);
        novip.setPullLoadEnable(false);
        novip.setPullRefreshEnable(false);
        // The two empty strings become doInBackground's uid and keyword. onPreExecute shows the
        // progress dialog that onPostExecute later dismisses.
        new GetCustomerListTask().execute("", "");
        if (singlechoice) {
            novip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View v, int i,
                                        long l) {
                    friendBeans.size();
                }

            });
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_add:
                seclectfriendBean = adapter.getContactSelectedFriendList();
                sb = new StringBuffer();
                // Joins the ids with commas and adds none after the last one. For example,
                // selected ids 5, 8 and 9 give "5,8,9". With no selection the string is empty and
                // is still sent.
                for (int i = 0; i < seclectfriendBean.size(); i++) {
                    if (i != seclectfriendBean.size() - 1) {
                        sb.append(seclectfriendBean.get(i).getId()).append(
                                ",");
                    } else {
                        sb.append(seclectfriendBean.get(i).getId());
                    }
                }
                Log.e("sbc", "sb" + sb.toString());
                new SetVipCustomerTask().execute(sb.toString());
                break;

            case R.id.ll_serch:
                // An empty stored password is treated as not logged in.
                if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
                    showLoginDialog();
                } else {
                    Intent mIntent = new Intent(this, SearchCustomerActivity.class);
                    mIntent.putExtra("tag", "1");
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 解析客户列表，只保留非VIP客户
     *
     * @param array
     * @return
     */
    private List<CustomerBean> getData(JSONArray array) {
        // Each array element becomes a CustomerBean. An element whose parsing throws JSONException
        // is logged and skipped, and the loop moves on to the next one.
        List<CustomerBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CustomerBean bean = new CustomerBean();
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
                bean.setName(JSONUtils.getString(jsonObject, "name", ""));
                bean.setTel(JSONUtils.getString(jsonObject, "tel", ""));
                bean.setPic_url(JSONUtils.getString(jsonObject, "img_url", ""));
                bean.setPercent(JSONUtils.getString(jsonObject, "percent", ""));
                bean.setType(JSONUtils.getString(jsonObject, "type", ""));
                bean.setBrand_id(JSONUtils.getString(jsonObject, "brand_id", ""));
                // 取最近一次的洽谈或日程作为内容
                JSONObject m = jsonObject.optJSONObject("last_talk");
                JSONObject n = jsonObject.optJSONObject("last_sche");
                // The content comes from whichever of last_talk and last_sche is present. When
                // both are present, the one with the larger update_time wins: a talk at 200
                // against a schedule at 150 gives the talk's content, and a tie gives the
                // schedule's title. When neither is present, the content is left unset.
                if (m != null && n == null) {
                    bean.setContent(m.optString("content"));
                } else if (m == null && n != null) {
                    bean.setContent(n.optString("title"));
                } else if (m != null && n != null) {
                    if (m.optLong("update_time") > n.optLong("update_time")) {
                        bean.setContent(m.optString("content"));
                    } else {
                        bean.setContent(n.optString("title"));
                    }
                }
                bean.setAddtime(JSONUtils.getString(jsonObject, "add_time_format", ""));
                bean.setVip(JSONUtils.getString(array.getJSONObject(i), "vip", ""));
                // Only beans whose vip string equals "0" are added to the result; any other value
                // drops the customer from this screen.
                if (JSONUtils.getString(array.getJSONObject(i), "vip", "").equals("0")) {
                    list.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    private class GetCustomerListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // arg0 must hold at least two strings, uid first and then keyword.
            String uid = arg0[0];
            String keyword = arg0[1];
            return HttpData.getCustomeList(UserInfo.getInstance().getName(),
                    UserInfo.getInstance().getMd5(), uid, keyword,
                    String.valueOf(pageC),
                    String.valueOf(perpage));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Refresh and load-more are stopped and the dialog is dismissed before the reply is
            // checked, so the list and dialog are released whatever the server returns.
            novip.stopRefresh();
            novip.stopLoadMore();
            dismissProgressDialog();
            if (result != null || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // A result of "0" means failure, with the text to show in msg. A result of "1"
                    // means success, with the customers in data.lists. Any other value is ignored.
                    if (status.equals("0")) {
                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                        Toast.makeText(AddVipFriendActivity.this, errorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) {
                        JSONObject mJSONObject = JSONUtils.getJSONObject(jsonObject, "data");
                        JSONArray customListArr = JSONUtils.getJSONArray(mJSONObject, "lists");
                        List<CustomerBean> cusList = new ArrayList<CustomerBean>();

                        // An empty lists array leaves both the adapter and friendBeans as they
                        // were.
                        if (customListArr.length() > 0) {
                            cusList = getData(customListArr);
                            adapter.refreshUi(cusList, isClearMyFriend);
                            friendBeans = cusList;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在加载.....");
        }

    }

    private class SetVipCustomerTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String cust_id = params[0];
            // params[0] is the comma-joined id string built in onClick.
            return HttpData.SetVipCustomer(cust_id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    if (status.equals("0")) {
                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
                        Toast.makeText(AddVipFriendActivity.this, errorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) {
                        Toast toast = Toast.makeText(AddVipFriendActivity.this,
                                "添加成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // On success this screen is replaced by VipFriendActivity; finish removes
                        // it so that back does not return here.
                        Intent intent = new Intent(AddVipFriendActivity.this, VipFriendActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
