/*
 * Runs a customer keyword search with paged results and a stored search history. A keyword arrives
 * from the search icon, the keyboard's search action or a picked history entry. It is saved to a
 * comma-separated history in SharedPreferences, and GetCustomerListTask then fetches one page
 * through HttpData on a background thread. onPostExecute merges that page into customers and
 * switches between the result list, the no-result label and the history panel. The page, keyword
 * and the two mode flags are shared state: the list listener sets them before a request, and
 * stopRefreshOrLoadMore clears the flags after the response. The VIP, cancel-VIP and delete tasks
 * rerun the search when they succeed.
 */
package net.norlanex.negotiation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.CustomerAdapter;
import net.norlanex.negotiation.bean.BrandBean;
import net.norlanex.negotiation.bean.CustomerBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.customer.adapter.SearchCusAutoAdapter;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.IconCenterEditText;
import net.norlanex.negotiation.view.XListView;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCustomerActivity extends BaseActivity implements IconCenterEditText.OnSearchClickListener,
        SearchCusAutoAdapter.ChooseBrandSearchHisListener {

    /**
     * Used both as the SharedPreferences file name and as the key of the single string stored in
     * it.
     */
    public static final String SEARCH_CUS_HISTORY = "search_cus_history";
    private SwipeMenuListView searchListView;
    /**
     * Handed to CustomerAdapter at construction; rows shown after a search are pushed to the
     * adapter separately through reIntentUi(customers).
     */
    private List<CustomerBean> searchcustomerList = new ArrayList<>();
    /**
     * Rows from the latest responses; onLoadMore compares its size with page * perpage, and item
     * clicks index into it.
     */
    private List<CustomerBean> customers = new ArrayList<>();
    private CustomerAdapter customerAdapter;
    private TextView no_result;
    private TextView deleteHistoryTv;
    private LinearLayout historyLayout;
    private ListView autoListView;
    private SearchCusAutoAdapter mSearchAutoAdapter;
    /**
     * Set just before a load-more request so onPostExecute appends the page and rolls page back on
     * failure; reset by stopRefreshOrLoadMore.
     */
    private boolean isStopLoadMore = false;
    /**
     * Set just before a pull-to-refresh request so onPostExecute clears customers first; reset by
     * stopRefreshOrLoadMore.
     */
    private boolean isStopRefresh = false;

    /**
     * One-based page number sent as a string; every new search and refresh resets it to 1.
     */
    private int page = 1;
    private int perpage = 20;
    /**
     * Last submitted keyword, reused by refresh, load-more and the reloads after the swipe
     * actions.
     */
    private String keyword = "";
    private IconCenterEditText nameEdit;
    private List<BrandBean> searchHistoryList = new ArrayList<BrandBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        getIntent().getStringExtra("tag");
        customerAdapter = new CustomerAdapter(this, R.layout.customer_item, searchcustomerList, true);
        no_result = (TextView) findViewById(R.id.no_result);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        deleteHistoryTv = (TextView) findViewById(R.id.deletehistory_tv);
        deleteHistoryTv.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        autoListView = (ListView) findViewById(R.id.auto_listview);
        // The activity is passed as the ChooseBrandSearchHisListener, so picking a history row
        // calls chooseBrandListener below.
        mSearchAutoAdapter = new SearchCusAutoAdapter(this, -1, this);
        autoListView.setAdapter(mSearchAutoAdapter);


        searchListView = (SwipeMenuListView) findViewById(R.id.search_listview);
        searchListView.setAdapter(customerAdapter);
        searchListView.setPullLoadEnable(true);
        searchListView.setPullRefreshEnable(true);
        searchListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The flag must be set before execute so the response knows to clear the old rows
                // and stop the refresh header.
                isStopRefresh = true;
                page = 1;
                new GetCustomerListTask().execute("", keyword);
            }

            @Override
            public void onLoadMore() {
                // Worked example with perpage 20 on page 2: 40 rows mean the last page was full,
                // so page 3 is requested; 35 rows mean the data ran out, so the footer is stopped
                // at once.
                if (customers.size() >= page * perpage) {
                    isStopLoadMore = true;
                    // page advances before the request; onPostExecute decrements it again if the
                    // response fails.
                    page++;
                    new GetCustomerListTask().execute("", keyword);
                } else {
                    Toast.makeText(SearchCustomerActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    searchListView.stopLoadMore();
                }
            }
        });

        /**
         *
         * 重点客户创建
         */

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // View type 0 gets the normal menu and type 1 the VIP menu; any other type gets no
                // items.
                switch (menu.getViewType()) {
                    case 0:
                        Log.e("123", "000000000");
                        createMenuNormal(menu);
                        break;
                    case 1:
                        Log.e("123", "111111111111");
                        createMenuVip(menu);
                        break;
                }
            }
        };

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Click positions run one ahead of customers, so position 1 maps to index 0.
                CustomerBean customerBean = customers.get(position - 1);
                Intent intent = new Intent(SearchCustomerActivity.this, CustomerInfoActivity.class);
                // The id and phone are each sent under two extra names: id and home_id carry the
                // id, tel and home_tel carry the phone.
                intent.putExtra("id", customerBean.getId());
                intent.putExtra("tel", customerBean.getTel());
                intent.putExtra("home_tel", customerBean.getTel());
                intent.putExtra("home_name", customerBean.getName());
                intent.putExtra("home_id", customerBean.getId());
                startActivity(intent);
            }
        });

        nameEdit = (IconCenterEditText) findViewById(R.id.icet_search);
        nameEdit.setOnSearchClickListener(this);
        nameEdit.setHint("搜索");
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the history suggestions.
                mSearchAutoAdapter.performFiltering(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box restores the hint and brings the history panel back.
                if (s.length() == 0) {
                    nameEdit.setHint("搜索");
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action follows the same path as onSearchClick. Returning
                // true consumes it, while other actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    keyword = nameEdit.getText().toString().trim();
                    // A blank or whitespace-only keyword only prompts the user; no request is
                    // sent.
                    if (TextUtils.isEmpty(keyword)) {
                        showMsg("请输入关键字!");
                        nameEdit.requestFocus();
                    } else {
                        if (searchHistoryList.size() > 0) {
                            searchHistoryList.clear();
                        }
                        // History is written before the adapter's initSearchHistory call and
                        // before the request goes out.
                        saveSearchHistory();
                        mSearchAutoAdapter.initSearchHistory();
                        // A new keyword always starts again from the first page.
                        page = 1;
                        new GetCustomerListTask().execute("", keyword);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Builds two 90dp swipe buttons for a normal customer; menu.addMenuItem order fixes their
     * order in the menu.
     */
    private void createMenuNormal(SwipeMenu menu) {
        SwipeMenuItem creditItem = new SwipeMenuItem(
                getApplicationContext());
        creditItem.setBackground(R.color.red);
        creditItem.setWidth(dp2px(90));
        creditItem.setTitleSize(15);
        creditItem.setTitle("添加到重点");

        creditItem.setTitleColor(getApplicationContext().getResources().getColor(R.color.white));
        menu.addMenuItem(creditItem);

        SwipeMenuItem openItem = new SwipeMenuItem(
                getApplicationContext());
        openItem.setBackground(R.color.light_black);
        openItem.setWidth(dp2px(90));
        openItem.setTitle("删除客户");
        openItem.setTitleSize(15);
        openItem.setTitleColor(getApplicationContext().getResources().getColor(R.color.white));
        menu.addMenuItem(openItem);
    }


    /**
     * Same layout as createMenuNormal, but the first button's title is the cancel-VIP text.
     */
    private void createMenuVip(SwipeMenu menu) {
        SwipeMenuItem creditItem = new SwipeMenuItem(
                getApplicationContext());
        creditItem.setBackground(R.color.red);
        creditItem.setWidth(dp2px(90));
        creditItem.setTitleSize(15);
        creditItem.setTitle("取消重点");
        creditItem.setTitleColor(getApplicationContext().getResources().getColor(R.color.white));
        menu.addMenuItem(creditItem);

        SwipeMenuItem openItem = new SwipeMenuItem(
                getApplicationContext());
        openItem.setBackground(R.color.light_black);
        openItem.setWidth(dp2px(90));
        openItem.setTitle("删除客户");
        openItem.setTitleSize(15);

        openItem.setTitleColor(getApplicationContext().getResources().getColor(R.color.white));
        menu.addMenuItem(openItem);
    }

    /**
     * dp单位转px
     */
    private int dp2px(int dp) {
        // The int cast truncates, so 90dp at a density of 2.0 gives 180px, and 90dp at 1.5 gives
        // 135px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden on every handled click before the view id is checked.
        super.onClick(view);
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        switch (view.getId()) {
            case R.id.deletehistory_tv:
                // Clearing history writes an empty string and swaps in a fresh adapter, so the
                // list stops showing the old entries.
                SharedPreferences sp = getSharedPreferences(SEARCH_CUS_HISTORY, MODE_PRIVATE);
                sp.edit().putString(SEARCH_CUS_HISTORY, "").commit();
                mSearchAutoAdapter = new SearchCusAutoAdapter(this, -1, this);
                autoListView.setAdapter(mSearchAutoAdapter);
                break;
            case R.id.search_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the test runs once per gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        // The event is always passed on, so a touch that hides the keyboard still reaches the view
        // under it.
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds; in that case it also clears the focus. For a box at (40,100) sized 300x60, a
     * touch at (50,120) returns false and one at (50,200) returns true. The comparisons are
     * strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Each array element becomes a CustomerBean, with "" for any missing field. A JSONException
     * skips only that element, and mList is used only when isLoadeMore is true.
     */
    private List<CustomerBean> getData(List<CustomerBean> mList, JSONArray array, boolean isLoadeMore) {
        List<CustomerBean> list = new ArrayList<CustomerBean>();
        CustomerBean bean = null;
        for (int i = 0; i < array.length(); i++) {
            bean = new CustomerBean();
            try {
                bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
                bean.setName(JSONUtils.getString(array.getJSONObject(i), "name", ""));
                bean.setTel(JSONUtils.getString(array.getJSONObject(i), "tel", ""));
                bean.setPic_url(JSONUtils.getString(array.getJSONObject(i), "img_url", ""));
                bean.setPercent(JSONUtils.getString(array.getJSONObject(i), "percent", ""));
                bean.setVip(JSONUtils.getString(array.getJSONObject(i), "vip", ""));
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // In load-more mode the rows are appended to mList, which is returned; otherwise the
        // returned list holds just the rows parsed from this array.
        if (isLoadeMore) {
            mList.addAll(list);
            return mList;
        }
        return list;
    }


    /**
     * params[0] is the pinyin filter (always "" from these callers) and params[1] the keyword;
     * page and perpage are read from the activity when doInBackground runs.
     */
    private class GetCustomerListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String pinyin = params[0];
            String keyword = params[1];

            // The request is authenticated with the name and MD5 value held by the UserInfo
            // singleton.
            return HttpData.getCustomeList(UserInfo.getInstance()
                            .getName(), UserInfo.getInstance().getMd5(), pinyin,
                    keyword, String.valueOf(page), String.valueOf(perpage));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("789", "serach" + result);
            if (result != null || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a result of "1" counts as success; the rows come from data.lists.
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        JSONArray customListArr = JSONUtils.getJSONArray(
                                JSONUtils.getJSONObject(jsonObject, "data"), "lists");
                        // An empty page on load-more keeps the rows already shown; on a new
                        // search or refresh it means no result.
                        if (customListArr.length() > 0) {
                            // On refresh the old rows are dropped before the new page is merged.
                            if (isStopRefresh) {
                                customers.clear();
                            }
                            // When loading more, getData appends the new page to customers. In
                            // every other case its return value replaces customers, so a new
                            // search or refresh shows just the fresh page.
                            customers = getData(customers, customListArr, isStopLoadMore);
                        } else if (!isStopLoadMore) {
                            customers = new ArrayList<CustomerBean>();
                        }
                        // The refresh or load-more indicator is stopped before the views are
                        // switched, and this also resets both flags.
                        stopRefreshOrLoadMore();
                        Log.e("ysz", "customers.size()==" + customers.size());
                        // Rows present: show the list, hide the no-result label and the history
                        // panel, then hand the rows to the adapter.
                        if (customers.size() > 0) {//存在搜索结果
                            if (no_result.getVisibility() == View.VISIBLE) {
                                no_result.setVisibility(View.GONE);
                            }
                            if (searchListView.getVisibility() == View.GONE) {
                                searchListView.setVisibility(View.VISIBLE);
                            }
                            if (historyLayout.getVisibility() == View.VISIBLE) {
                                historyLayout.setVisibility(View.GONE);
                            }
                            customerAdapter.reIntentUi(customers);
                        } else { //不存在搜索结果
                            // No rows: hide the list and the history panel and show the no-result
                            // label.
                            if (searchListView.getVisibility() == View.VISIBLE) {
                                searchListView.setVisibility(View.GONE);
                            }
                            if (no_result.getVisibility() == View.GONE) {
                                no_result.setVisibility(View.VISIBLE);
                            }
                            if (historyLayout.getVisibility() == View.VISIBLE) {
                                historyLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any non-"1" result undoes the page advance of a load-more, stops the
                        // indicators, and shows the no-result label together with the history
                        // panel.
                        if (isStopLoadMore) {
                            page--;
                        }
                        stopRefreshOrLoadMore();
                        if(searchListView.getVisibility() == View.VISIBLE){
                            searchListView.setVisibility(View.GONE);
                        }
                        if(no_result.getVisibility() == View.GONE){
                            no_result.setVisibility(View.VISIBLE);
                        }
                        if(historyLayout.getVisibility() == View.GONE){
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON rolls the page back and ends the indicators, but leaves every
                    // view as it was.
                    if (isStopLoadMore) {
                        page--;
                    }
                    stopRefreshOrLoadMore();
                    e.printStackTrace();
                }
            } else {
                // When the result is null, the page rollback and indicator stop still run.
                if (isStopLoadMore) {
                    page--;
                }
                stopRefreshOrLoadMore();
            }
        }

    }

    @Override
    public void onSearchClick() {
        keyword = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showMsg("请输入搜索关键字!");
            nameEdit.requestFocus();
        } else {
            if (searchcustomerList.size() > 0) {
                searchcustomerList.clear();
            }
            saveSearchHistory();
            mSearchAutoAdapter.initSearchHistory();
            page = 1;
            Log.e("789", "keyword" + keyword);
            new GetCustomerListTask().execute("", keyword);
        }
    }

    /**
     * Stops only the indicator whose flag is set and resets that flag, so the next response is not
     * treated as a refresh or a load-more.
     */
    private void stopRefreshOrLoadMore() {
        if (isStopRefresh) {
            searchListView.stopRefresh();
            isStopRefresh = false;
        }
        if (isStopLoadMore) {
            searchListView.stopLoadMore();
            isStopLoadMore = false;
        }
    }

    /**
     * History is stored as a comma-terminated list with the newest entry first, and a repeated
     * keyword moves to the front. With "b,a," stored, split yields [b, a], since trailing empty
     * strings are dropped. Saving "a" removes the old "a", inserts it at 0 and writes "a,b,".
     * There is no length limit on the list.
     */
    private void saveSearchHistory() {
        String text = nameEdit.getText().toString().trim();
        if (text.length() >= 1) {
            SharedPreferences sp = getSharedPreferences(SEARCH_CUS_HISTORY, MODE_PRIVATE);
            String longhistory = sp.getString(SEARCH_CUS_HISTORY, "");

            String[] tmpHistory = longhistory.split(",");
            ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
            if (history.size() > 0) {
                int i = 0;
                for (i = 0; i < history.size(); i++) {
                    if (text.equals(history.get(i))) {
                        history.remove(i);
                        break;
                    }
                }
                history.add(0, text);
            }

            if (history.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int i = 0;
                for (i = 0; i < history.size(); i++) {
                    sb.append(history.get(i) + ",");
                }
                sp.edit().putString(SEARCH_CUS_HISTORY, sb.toString()).commit();
            } else {
                sp.edit().putString(SEARCH_CUS_HISTORY, text + ",").commit();
            }
        }
    }

    @Override
    public void chooseBrandListener(String record) {
        nameEdit.setText(record);
        keyword = nameEdit.getText().toString().trim();
        page = 1;
        Log.e("789", "keyword" + keyword);
        new GetCustomerListTask().execute("", keyword);

    }


    /**
     * 添加到重点
     */
    private class SetVipCustomerTask extends AsyncTask<String, String, String> {


        /**
         * params[0] is the customer id to mark as VIP.
         */
        @Override
        protected String doInBackground(String... params) {
            String cust_id = params[0];
            return HttpData.SetVipCustomer(cust_id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String status = JSONUtils.getString(jsonObject, "result", "");

                    // A result of "0" shows the server's msg text, and "1" shows a centred toast
                    // and reloads. The reload uses the current page with both flags false, so the
                    // response replaces customers. Any other status does nothing.
                    if (status.equals("0")) { // 返回失败

                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");

                        Toast.makeText(SearchCustomerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) { // 返回成功
                        Toast toast = Toast.makeText(SearchCustomerActivity.this, "添加成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // 刷新页面

                        new GetCustomerListTask().execute("", keyword);
                    }
                } catch (JSONException e) {
                    // On malformed JSON or a null response, the indicators are stopped.
                    stopRefreshOrLoadMore();
                    e.printStackTrace();
                }
            } else {
                stopRefreshOrLoadMore();
            }
        }
    }

    /**
     * 取消重点
     */
    private class CancelVipCustomerTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            // params[0] is the id of the customer whose VIP mark is removed.
            String customerId = params[0];
            return HttpData.cancleImportant(customerId);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a result of "1" is acted on, with a toast and a reload of the current keyword;
            // other results and JSON errors leave the screen unchanged.
            if (result != null && !result.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        Toast.makeText(SearchCustomerActivity.this, "该客户已取消重点！", Toast.LENGTH_SHORT).show();
                        // 刷新页面
                        new GetCustomerListTask().execute("", keyword);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 删除客户任务
     */
    private class DeleteCustomerTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the id of the customer to delete.
            String id = strings[0];
            return HttpData.DeleteCustomer(id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // Status handling matches SetVipCustomerTask: "0" shows msg, "1" shows a
                    // centred toast and reloads the current keyword and page.
                    if (status.equals("0")) { // 返回失败
                        String errorMsg = JSONUtils.getString(jsonObject, "msg", "");

                        Toast.makeText(SearchCustomerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) { // 返回成功

                        Toast toast = Toast.makeText(SearchCustomerActivity.this, "删除成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // 刷新页面

                        new GetCustomerListTask().execute("", keyword);

                    }
                } catch (JSONException e) {
                    // On malformed JSON or a null response, the indicators are stopped so a
                    // pending refresh or load-more does not stay open.
                    stopRefreshOrLoadMore();
                    e.printStackTrace();
                }
            } else {
                stopRefreshOrLoadMore();
            }

        }
    }
}
