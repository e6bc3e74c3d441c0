/*
 * Shows the user's qtb balance and a paged, pull-to-refresh list of qtb deal records, with buttons
 * to go back and to open QtbChargeListActivity. initView wires the views and starts two
 * AsyncTasks. One fetches the balance into num_tv. The other fetches one page of records and hands
 * the parsed beans to RechargeAdapter. The list listener and the record task share page, pageNo
 * and isClear: refresh and load-more set them before starting a task, the task reads them on its
 * worker thread, and page is stepped back when a fetch fails.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.RechargeAdapter;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.QtbDealDetailBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyMoneyActivity extends BaseActivity {

    private XListView recharge_lv;
    private RechargeAdapter adapter;
    /**
     * page is 1-based and is sent as a string with pageNo, the rows per page (10). Failed fetches
     * decrement it, but never below 1.
     */
    private int page = 1;
    private int pageNo = 10;
    /**
     * This is the list given to the adapter at construction. This class never adds to it directly,
     * yet onLoadMore decides from its size whether another page exists.
     */
    private List<QtbDealDetailBean> QtbDealList = new ArrayList<>();
    /**
     * True when the next record result should replace the shown rows (first load, refresh) and
     * false when it is a further page. It is passed to refreshUi along with the rows.
     */
    private boolean isClear = true;
    private TextView qtbNumTextView, buy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymoney);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.charge).setOnClickListener(this);
        qtbNumTextView = (TextView) findViewById(R.id.num_tv);
        // The balance request runs once here, after qtbNumTextView is found, because its
        // onPostExecute writes to that view. A refresh does not repeat it.
        new GetQtbBalanceTask().execute();
        recharge_lv = (XListView) findViewById(R.id.qtb_record_lv);
        recharge_lv.setPullLoadEnable(true);
        recharge_lv.setPullRefreshEnable(true);
        recharge_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isClear = true;
                page = 1;
                new GetQtbDealDetailTask().execute();
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only if the loaded count has reached page*pageNo. With
                // page 1 and 10 rows, 10 >= 10, so page 2 is fetched. With 7 rows the list counts
                // as complete.
                if (QtbDealList.size() >= page * pageNo) {
                    isClear = false;
                    page++;
                    new GetQtbDealDetailTask().execute();

                } else {
                    showMsg("数据已全部加载");
                    // No task runs in this branch, so the load-more indicator is stopped here.
                    recharge_lv.stopLoadMore();
                }

            }
        });
        adapter = new RechargeAdapter(MyMoneyActivity.this, QtbDealList);
        recharge_lv.setAdapter(adapter);
        // The initial load requests page 1 with isClear true.
        new GetQtbDealDetailTask().execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.charge:
                startActivity(new Intent(MyMoneyActivity.this, QtbChargeListActivity.class));
                break;
        }
    }

    private class GetQtbBalanceTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // This runs on a worker thread. The fixed arguments plus the name and md5 value from
            // UserInfo form the request, and the response text goes to onPostExecute on the main
            // thread.
            return HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2", UserInfo.getInstance().getName(),
                    UserInfo.getInstance().getMd5());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing result key reads as "0", so only an explicit 1 counts as success.
                    // The balance is the qtb string inside the data object.
                    if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
                        JSONObject objectData = JSONUtils.getJSONObject(jsonObject, "data");
                        String qtbNum = JSONUtils.getString(objectData, "qtb", "");
                        qtbNumTextView.setText(qtbNum);
                    } else {
                        // A failed balance response also steps page back if it is above 1. A parse
                        // error only logs.
                        if (page > 1)
                            page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (page > 1)
                    page--;
            }
        }
    }

    private class GetQtbDealDetailTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return HttpData.getQtbDealDetail("qtb", "qtb_list", "1.4", "2", UserInfo.getInstance().getName()
                    , UserInfo.getInstance().getMd5(), page + "", pageNo + "");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both pull indicators are stopped first, so they end whatever the response turns out
            // to be.
            recharge_lv.stopLoadMore();
            recharge_lv.stopRefresh();
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");
                        // An empty data array pushes nothing to the adapter and leaves page as it
                        // is.
                        if (jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            List<QtbDealDetailBean> baseBeen = new ArrayList<>();

                            for (int i = 0; i < length; i++) {
                                QtbDealDetailBean bean = new QtbDealDetailBean();
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                // Each field falls back to an empty string when its key is absent.
                                bean.setId(JSONUtils.getString(itemObject, "id", ""));
                                bean.setUser_id(JSONUtils.getString(itemObject, "user_id", ""));
                                bean.setType(JSONUtils.getString(itemObject, "type", ""));
                                bean.setWay(JSONUtils.getString(itemObject, "way", ""));
                                bean.setNum(JSONUtils.getString(itemObject, "num", ""));
                                bean.setOrder_id(JSONUtils.getString(itemObject, "order_id", ""));
                                bean.setAdd_user(JSONUtils.getString(itemObject, "add_user", ""));
                                bean.setAdd_time(JSONUtils.getString(itemObject, "add_time", ""));
                                bean.setNote(JSONUtils.getString(itemObject, "note", ""));
                                baseBeen.add(bean);
                            }
                            adapter.refreshUi(baseBeen, isClear);
                        }

                    } else {
                        // On failure page is stepped back, but not below 1, so the next load-more
                        // asks for the same page again. For example, a failed page 2 sets page to
                        // 1, and the next load-more raises it back to 2.
                        if (page > 1)
                            page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1)
                        page--;
                }
            } else {
                if (page > 1)
                    page--;
            }
        }
    }
}
