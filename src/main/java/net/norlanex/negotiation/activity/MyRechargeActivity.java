/*
 * Lists the user's records in a swipeable, paged, pull-to-refresh list whose kind comes from the
 * "type" intent extra. "1" loads cash records through RechargeRMBAdapter and adds a swipe delete
 * item. "2" loads qtb deal records through RechargeAdapter. The list listener, chargeQtbOk and the
 * delete task each set the shared paging state (page, isClear, isMore) and then start the fetch
 * task for the current type. That task reads the state on its worker thread and updates it from
 * the result. Deleting a cash record goes through DelReChargeTask, which reloads the first page on
 * success.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.RechargeAdapter;
import net.norlanex.negotiation.adapter.RechargeRMBAdapter;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.QtbDealDetailBean;
import net.norlanex.negotiation.qtb.bean.RMBDealDetailBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *我的流水
 */
public class MyRechargeActivity extends BaseActivity implements RechargeRMBAdapter.ChargeQtbSuccessedListener {
    /** 现金明细 */
    private SwipeMenuListView recharge_lv;
    private RechargeAdapter adapter;
    private RechargeRMBAdapter rmbAdapter;
    /**
     * page is 1-based and is sent as a string with pageNo (10 rows per page). Fetch failures step
     * it back, but never below 1.
     */
    private int page = 1;
    private int pageNo = 10;
    private List<QtbDealDetailBean> QtbDealList = new ArrayList<>();
    /**
     * Holds the cash rows received by the fetch task. The swipe-menu click looks rows up here by
     * position.
     */
    private List<RMBDealDetailBean> rmbDealList = new ArrayList<>();
    /**
     * True when the next result replaces the rows (first load, refresh, delete, charge) and false
     * when it is a further page.
     */
    private boolean isClear = true;
    /**
     * Becomes true once a page returns fewer than 10 rows. After that, load-more only shows the
     * "all loaded" message, until a refresh or a delete reloads the first page.
     */
    private boolean isMore = false;
    private TextView title;
    /**
     * Read from the "type" extra. initView and the list listener act only on "1" and "2". Any
     * other value sets no title or adapter and starts no fetch.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecord);
        initView();
    }

    private void initView() {
        initTitle();
        title = (TextView) findViewById(R.id.public_title_text);
        type = getIntent().getStringExtra("type");
        Log.e("debug", "type=" + type);
        findViewById(R.id.public_back_img).setVisibility(View.VISIBLE);


        recharge_lv = (SwipeMenuListView) findViewById(R.id.record_lv);
        recharge_lv.setPullLoadEnable(true);
        recharge_lv.setPullRefreshEnable(true);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenuDelete(menu);
            }
        };
        // The delete menu is attached only for the cash list.
        if (type.equals("1")) {
            recharge_lv.setMenuCreator(creator);
        }
        recharge_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes rmbDealList, and that record's id is sent to DelReChargeTask.
                RMBDealDetailBean bean = rmbDealList.get(position);
                new DelReChargeTask().execute(bean.getId());
            }
        });
        recharge_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isClear = true;
                page = 1;
                isMore = false;
                if (type.equals("1")) {
                    new GetRmbDealDetailTask().execute();
                } else if (type.equals("2")) {
                    new GetQtbDealDetailTask().execute();
                }
            }

            @Override
            public void onLoadMore() {
                // Only the cash fetch ever sets isMore, so for type "2" load-more always requests
                // the next page.
                if (!isMore) {
                    isClear = false;
                    page++;
                    if (type.equals("1")) {
                        new GetRmbDealDetailTask().execute();
                    } else if (type.equals("2")) {
                        new GetQtbDealDetailTask().execute();
                    }


                } else {
                    showMsg("数据已全部加载");
                    // No task runs in this branch, so the indicator is stopped here.
                    recharge_lv.stopLoadMore();
                }

            }
        });
        // Both adapters are built, but only the one matching type is attached, right after its
        // first fetch is started.
        adapter = new RechargeAdapter(MyRechargeActivity.this, QtbDealList);
        rmbAdapter = new RechargeRMBAdapter(MyRechargeActivity.this, rmbDealList, this);
        if (type.equals("1")) {
            title.setText("我的流水");
            new GetRmbDealDetailTask().execute();
            recharge_lv.setAdapter(rmbAdapter);
        } else if (type.equals("2")) {
            title.setText("交易明细");
            new GetQtbDealDetailTask().execute();
            recharge_lv.setAdapter(adapter);
        }

    }

    /**
     * Called by the cash adapter after a charge. It reloads the list from the first page, as a
     * refresh does.
     */
    @Override
    public void chargeQtbOk() {
        isClear = true;
        page = 1;
        isMore = false;
        new GetRmbDealDetailTask().execute();
    }

    /**
     * 删除充值记录
     */
    private class DelReChargeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The record id passed by the menu click is the only argument.
            String id = strings[0];
            return HttpData.DelReCharge(id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null response ends the task without any message.
            if (s == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing result reads as an empty string and takes the failure branch, which
                // shows the server's msg text.
                if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                    showSuccess("删除成功");
                    // After a delete the list is reloaded from the first page, as a refresh does.
                    isClear = true;
                    page = 1;
                    isMore = false;
                    new GetRmbDealDetailTask().execute();
                } else {
                    String errmessage = JSONUtils.getString(jsonObject, "msg", "");
                    showMsg(errmessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void createMenuDelete(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(MyRechargeActivity.this);
        // The item is 60 dp wide, converted to pixels for the current screen.
        deleteItem.setWidth(dp2px(60));
        deleteItem.setIcon(getResources().getDrawable(
                R.drawable.delete_new));
        menu.addMenuItem(deleteItem);
    }

    private int dp2px(int dp) {
        // applyDimension multiplies dp by the display density, and the int cast drops the
        // fraction. For example, 60 dp at density 2.625 gives 157.5, which becomes 157 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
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
            // The indicators stop first, so they end whatever the response is.
            recharge_lv.stopLoadMore();
            recharge_lv.stopRefresh();
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");
                        // An empty array changes neither the adapter nor page.
                        if (jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            List<QtbDealDetailBean> baseBeen = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                QtbDealDetailBean bean = new QtbDealDetailBean();
                                JSONObject itemObject = jsonArray.getJSONObject(i);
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
                        // Stepping page back after a failure makes the next load-more request the
                        // same page again.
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

    private class GetRmbDealDetailTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return HttpData.rmbDealDetail("qtb", "charge_list", "1.4", "2", UserInfo.getInstance().getName()
                    , UserInfo.getInstance().getMd5(), page + "", pageNo + "");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            recharge_lv.stopLoadMore();
            recharge_lv.stopRefresh();
            // Created before parsing so that the failure branch can also pass a page to the
            // adapter.
            List<RMBDealDetailBean> baseBeen = new ArrayList<>();
            if (s != null && !s.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data");
                        if (jsonArray.length() > 0) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                RMBDealDetailBean bean = new RMBDealDetailBean();
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                bean.setId(JSONUtils.getString(itemObject, "id", ""));
                                bean.setUser_id(JSONUtils.getString(itemObject, "user_id", ""));
                                bean.setMoney(JSONUtils.getString(itemObject, "money", ""));
                                bean.setPayment(JSONUtils.getString(itemObject, "payment", ""));
                                bean.setStatus(JSONUtils.getString(itemObject, "status", ""));
                                bean.setTime_order(JSONUtils.getString(itemObject, "time_order", ""));
                                bean.setOrder_id(JSONUtils.getString(itemObject, "order_id", ""));
                                baseBeen.add(bean);
                            }
                            // A page shorter than 10 rows ends paging. For example, page 1 returns
                            // 10 rows and isMore stays false. Page 2 then returns 4 rows, so
                            // isMore turns true and rmbDealList grows to 14 rows. The next
                            // load-more only shows the all-loaded message.
                            if (baseBeen.size() < 10) {
                                isMore = true;
                            }
                            // On a replacing load, the received list itself becomes rmbDealList.
                            // Later pages are appended to it, so it holds every row fetched since
                            // the last replacing load.
                            if (isClear) {
                                rmbDealList.clear();
                                rmbDealList = baseBeen;
                            } else {
                                rmbDealList.addAll(baseBeen);
                            }
                            rmbAdapter.refreshUi(baseBeen, isClear);
                        }

                    } else {
                        // On a result other than 1, the server's msg is shown. baseBeen is still
                        // empty in this branch, so the adapter always receives an empty page
                        // together with isClear.
                        String engMsg = JSONUtils.getString(jsonObject, "msg", "");
                        showMsg(engMsg);
                        if (baseBeen.size() == 0) {
                            rmbAdapter.refreshUi(baseBeen, isClear);
                        }
                        if (page > 1)
                            page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error also steps page back, so the same page is requested on the
                    // next load-more.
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
