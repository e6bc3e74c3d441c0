/*
 * Shows the user's customers in a pull-to-refresh list, filtered by an initial letter or a
 * keyword, and hands a tapped customer to another screen. The three letter grids, the search
 * dialog and the list's refresh and load-more gestures update page and the filter fields, then
 * start GetCustomerListTask. That task reads those fields when it runs, fetches one page from the
 * server and, in onPostExecute, replaces or extends customers through getData. The isStopRefresh
 * and isStopLoadMore flags carry the gesture that started a request into onPostExecute, where they
 * choose replace or append and are then reset by stopRefreshOrLoadMore. The launching intent's
 * "type" extra decides whether a tap opens AddNewCustomerActivity or returns the customer as a
 * result.
 */
package net.norlanex.negotiation.customer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddNewCustomerActivity;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.adapter.CustomerAdapter;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.bean.CustomerBean;
import net.norlanex.negotiation.model.UserInfo;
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

public class CustomerListActivity extends BaseActivity {
    public static final String ID = "id";
    public static final String TEL = "tel";
    private ImageView add,search;
    private RelativeLayout titleview;
    private boolean areButtonsShowing;
    private ImageView composerButtonsShowHideButton, public_title_search;
    private RelativeLayout composerButtonsWrapper;
    private Dialog searchDialog;
    private TextView noResultImg;
    /**
     * First row of the letter grid, shown in ten columns by gd1; a tapped entry is sent as the
     * letter filter unchanged.
     */
    private String[] items1 = new String[]{
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J"
    };
    /**
     * Second row: eleven entries for gd2's eleven columns, the first and last empty; tapping an
     * empty one sends an empty filter, the same value the ALL cell sends.
     */
    private String[] items2 = new String[]{
            "",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            ""
    };
    /**
     * Third row for gd3; its click listener sends "ALL" as an empty filter and "0-9" as "#".
     */
    private String[] items3 = new String[]{
            "ALL",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "0-9",
    };
    private LinearLayout customer_ly;
    private GridView gd1, gd2, gd3;
    private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2, gridViewItemAdapter3;
    /**
     * Rows currently shown. getData may return a new list, so this field is reassigned after each
     * load and handed to cadapter.reIntentUi rather than relied on as the adapter's own list.
     */
    private List<CustomerBean> customers = new ArrayList<CustomerBean>();
    private net.norlanex.negotiation.view.swipe.SwipeMenuListView cusomer_lv;
    /**
     * 重点客户listview
     */
    private SwipeMenuListView important_customer_lv;
    private CustomerAdapter cadapter = null;
    /**
     * Letter filter of the current grid selection; empty at start, so the first request fetches
     * every customer.
     */
    private String pinYin = "";
    /**
     * Holds the previous pinYin during a grid click, so a tap on the letter already selected does
     * not fetch again.
     */
    private String chooseZiMu = "";
    /**
     * Set by onLoadMore and read in onPostExecute: while true, a non-empty page is appended
     * instead of replacing the rows. Cleared by stopRefreshOrLoadMore.
     */
    private boolean isStopLoadMore = false;
    /**
     * Set by onRefresh, so onPostExecute drops the old rows before the new first page and stops
     * the refresh indicator.
     */
    private boolean isStopRefresh = false;
    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh, a new letter or a
     * keyword search, and raised by one on load-more.
     */
    private int page = 1;
    /**
     * Page size sent to the server, also used by onLoadMore to judge whether another page can
     * exist.
     */
    private int perpage = 20;
    /**
     * Overwritten in onCreate from the intent's "type" extra; "1" and "0" select the two tap
     * behaviours in the list's click listener.
     */
    private String intentType = "0";
    /**
     * Keyword of the current search, reused by refresh and load-more. Cleared on a new letter.
     */
    private String searchKeyword = "";

    private RadioGroup rg_title_customer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerlist);
        initView();
        // Read after initView has already started the first fetch; the value is only needed once a
        // row is tapped.
        intentType = getIntent().getStringExtra("type");
    }

    private void initView() {
        add = (ImageView) findViewById(R.id.public_title_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.public_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Despite the add-button id, a tap opens the keyword search dialog; this listener replaces
        // the empty one set above.
        findViewById(R.id.public_title_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        gd1 = (GridView) this.findViewById(R.id.customer_gridview1);
        gd2 = (GridView) this.findViewById(R.id.customer_gridview2);
        gd3 = (GridView) this.findViewById(R.id.customer_gridview3);


        gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
        gd3.setAdapter(gridViewItemAdapter3);
        // The ALL cell starts highlighted to match the initial empty filter.
        gridViewItemAdapter3.setSeclection(0);
        gd3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gd3.setNumColumns(9);
        gd3.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gridViewItemAdapter3.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter2.clearSeclection();
                chooseZiMu = pinYin;
                pinYin = items3[position];
                // The server receives "#" for the digits cell.
                if (pinYin.equals("0-9")) {
                    pinYin = "#";
                }
                // Example: with pinYin "B", tapping ALL sets chooseZiMu to "B" and pinYin to
                // "ALL", so page resets and an unfiltered request goes out; tapping ALL again
                // compares "ALL" with "ALL" and does nothing.
                if (!chooseZiMu.equals(pinYin)) {
                    page = 1;
                    // A letter change drops any keyword, so later refresh and load-more use the
                    // letter alone.
                    searchKeyword = "";
                    // ALL is sent as an empty filter, while pinYin itself keeps the text "ALL" for
                    // later comparisons and for refresh, load-more and search requests.
                    if (pinYin.equals("ALL")) {
                        new GetCustomerListTask().execute("", "");
                    } else {
                        new GetCustomerListTask().execute(pinYin, "");
                    }
                }
            }

        });
        gridViewItemAdapter = new GridViewItemAdapter(this, items1);
        gd1.setAdapter(gridViewItemAdapter);
        gridViewItemAdapter3.setSeclection(0);
        gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gd1.setNumColumns(10);
        gd1.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only one cell across the three grids stays highlighted, so the other two
                // adapters are cleared.
                gridViewItemAdapter.setSeclection(position);
                gridViewItemAdapter2.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                chooseZiMu = pinYin;

                pinYin = items1[position];
                if (!chooseZiMu.equals(pinYin)) {
                    page = 1;
                    searchKeyword = "";
                    new GetCustomerListTask().execute(pinYin, "");
                    Log.e("ysz", pinYin);
                }
            }
        });
        noResultImg = (TextView) findViewById(R.id.no_result);
        gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
        gd2.setAdapter(gridViewItemAdapter2);
        gridViewItemAdapter3.setSeclection(0);
        gd2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gd2.setNumColumns(11);
        gd2.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gridViewItemAdapter2.setSeclection(position);
                gridViewItemAdapter.clearSeclection();
                gridViewItemAdapter3.clearSeclection();
                chooseZiMu = pinYin;

                pinYin = items2[position];
                // Tapping an empty cell sets pinYin to "" and fetches with no letter, unless the
                // filter was already empty.
                if (!chooseZiMu.equals(pinYin)) {
                    page = 1;
                    searchKeyword = "";
                    new GetCustomerListTask().execute(pinYin, "");
                }
            }
        });


        cusomer_lv = (SwipeMenuListView) findViewById(R.id.fragment_customer_lv);
        cusomer_lv.setPullLoadEnable(true);
        cusomer_lv.setPullRefreshEnable(true);
        cusomer_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Marks the request as a refresh so onPostExecute replaces the rows; the current
                // letter and keyword are kept.
                isStopRefresh = true;
                page = 1;
                new GetCustomerListTask().execute(pinYin, searchKeyword);
            }

            @Override
            public void onLoadMore() {
                // Another page can exist only if every page so far came back full. Example with
                // perpage 20: on page 1 with 20 rows, 20 >= 20, so page 2 is requested; with 15
                // rows, 15 < 20 and the indicator is just stopped.
                if (customers.size() >= page * perpage) {
                    isStopLoadMore = true;
                    page++;
                    new GetCustomerListTask().execute(pinYin, searchKeyword);
                } else {
                    cusomer_lv.stopLoadMore();
                }
            }
        });

        // creat swipe menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row's menu gets two titled items, 110dp and 60dp wide, converted to pixels by
            // dp2px.
            @Override
            public void create(SwipeMenu menu) {
                // create "add to key customers" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.pager_bg);
                // set item width
                deleteItem.setWidth(dp2px(110));
                deleteItem.setTitleSize(15);
                deleteItem.setTitle("   添加到重点     |");
                deleteItem.setTitleColor(getResources().getColor(R.color.text_color_normal));
                // add to menu
                menu.addMenuItem(deleteItem);
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(R.color.pager_bg);
                // set item width
                openItem.setWidth(dp2px(60));
                openItem.setTitle("删除");
                openItem.setTitleSize(15);
                openItem.setTitleColor(getResources().getColor(R.color.red));
                menu.addMenuItem(openItem);
            }
        };

        // The adapter starts with the initial empty list; later loads pass it the current list
        // through reIntentUi.
        cadapter = new CustomerAdapter(this, R.layout.customer_item, customers, false);
        cusomer_lv.setAdapter(cadapter);
        cusomer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of the customers index, so position 1 maps to the first
                // customer.
                CustomerBean customerBean = customers.get(position - 1);
                // Type "1" opens the new-customer screen prefilled with this customer's phone,
                // name, type and brand, then closes the list.
                if (intentType.equals("1")) {
                    Intent intent = new Intent(CustomerListActivity.this, AddNewCustomerActivity.class);
                    Log.e("test", "id3=" + customerBean.getId());
                    intent.putExtra("phone", customerBean.getTel());
                    intent.putExtra("name", customerBean.getName());
                    intent.putExtra("type", customerBean.getType());
                    intent.putExtra("brand_id", customerBean.getBrand_id());
                    CustomerListActivity.this.startActivity(intent);
                    CustomerListActivity.this.finish();
                }
                // Type "0" returns the customer to the caller through setResult and closes the
                // list; the id, phone and name each go out under more than one key.
                if (intentType.equals("0")) {
                    Intent in = new Intent();
                    in.putExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ID, customerBean.getId());
                    in.putExtra("tel", customerBean.getTel());
                    in.putExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_NAME, customerBean.getName());
                    in.putExtra("home_id", customerBean.getId());
                    in.putExtra("phone", customerBean.getTel());
                    in.putExtra("name", customerBean.getName());
                    in.putExtra("type", customerBean.getType());
                    in.putExtra("brand_id", customerBean.getBrand_id());
                    in.putExtra("imageUrl",customerBean.getPic_url());

                    CustomerListActivity.this.setResult(RESULT_OK, in);
                    CustomerListActivity.this.finish();
                }
            }
        });

        // 获取客户列表
        new GetCustomerListTask().execute(pinYin, "");
    }

    /**
     * 处理客户列表数据
     */
    private List<CustomerBean> getData(List<CustomerBean> mList, JSONArray array, boolean isLoadeMore) {
        // Parses each array element into a CustomerBean; a missing field becomes an empty string.
        List<CustomerBean> list = new ArrayList<CustomerBean>();
        for (int i = 0; i < array.length(); i++) {
            CustomerBean bean = new CustomerBean();
            try {
                bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
                bean.setName(JSONUtils.getString(array.getJSONObject(i), "name", ""));
                bean.setTel(JSONUtils.getString(array.getJSONObject(i), "tel", ""));
                bean.setPic_url(JSONUtils.getString(array.getJSONObject(i), "img_url", ""));
                bean.setPercent(JSONUtils.getString(array.getJSONObject(i), "percent", ""));
                bean.setVip(JSONUtils.getString(array.getJSONObject(i), "vip", ""));
                // last_talk is optional; content is read only when it is a JSON object, otherwise
                // it stays unset.
                JSONObject m = array.getJSONObject(i).optJSONObject("last_talk");
                if (m != null) {
                    bean.setContent(JSONUtils.getString(JSONUtils.getJSONObject(array.getJSONObject(i), "last_talk"), "content", ""));
                }
                bean.setAddtime(JSONUtils.getString(array.getJSONObject(i), "add_time_format", ""));
                bean.setType(JSONUtils.getString(array.getJSONObject(i), "type", ""));
                list.add(bean);

            } catch (JSONException e) {
                // A malformed element is skipped and parsing goes on with the next, so the result
                // can be shorter than the array.
                e.printStackTrace();
            }
        }
        // On load-more the parsed rows are appended to the caller's list and that same list is
        // returned; otherwise the caller's list is emptied and the new list is returned in its
        // place, so callers must use the return value.
        if (isLoadeMore) {
            mList.addAll(list);
        } else {
            mList.clear();
            mList = list;
        }
        return mList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 停止刷新和拉加载
     */
    private void stopRefreshOrLoadMore() {
        // Each indicator is stopped only if its gesture started the request, and its flag is reset
        // so the next load replaces the rows by default.
        if (isStopRefresh) {
            cusomer_lv.stopRefresh();
            isStopRefresh = false;
        }
        if (isStopLoadMore) {
            cusomer_lv.stopLoadMore();
            isStopLoadMore = false;
        }
    }

    private int dp2px(int dp) {
        // Example: at a display density of 2.0, dp2px(110) gives 220 pixels; the int cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 获取客户列表的异步任务
     */
    private class GetCustomerListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the letter filter and params[1] the keyword; page and perpage are read
            // from the fields when the task runs, not when it was started.
            String pinyin = params[0];
            String keyword = params[1];
            // Credentials come from the UserInfo singleton; the raw response text goes to
            // onPostExecute, which parses it on the UI thread.
            return HttpData.getCustomeList(UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(),
                    pinyin, keyword, String.valueOf(page), String.valueOf(perpage));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result || !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // Result "0" shows the server message, steps page back by one and empties the
                    // list.
                    if (status.equals("0")) {
                        stopRefreshOrLoadMore();
                        String msg = JSONUtils.getString(jsonObject, "msg", "");
                        showMsg(msg);
                        page--;
                        customers.clear();
                        cadapter.reIntentUi(customers);
                    } else if (status.equals("1")) {
                        // The rows sit under data.lists in the response.
                        JSONArray customListArr = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "lists");
                        // An empty page on load-more leaves the current rows untouched; on a
                        // new letter, search or refresh it means no customer.
                        if (customListArr.length() > 0) {
                            // After a refresh the old rows are dropped first, so the new page is
                            // never appended to them.
                            if (isStopRefresh) {
                                customers.clear();
                            }
                            // Must run before stopRefreshOrLoadMore, which clears the
                            // isStopLoadMore flag that chooses append or replace here.
                            customers = getData(customers, customListArr, isStopLoadMore);
                        } else if (!isStopLoadMore) {
                            customers = new ArrayList<CustomerBean>();
                        }
                        stopRefreshOrLoadMore();

                        // With no rows the list is hidden and the no-result text shown; otherwise
                        // the reverse, and the adapter receives the current list.
                        if (customers.size() > 0) {
                            if (noResultImg.getVisibility() == View.VISIBLE) {
                                noResultImg.setVisibility(View.GONE);
                            }

                            if (cusomer_lv.getVisibility() == View.GONE) {
                                cusomer_lv.setVisibility(View.VISIBLE);
                            }
                            cadapter.reIntentUi(customers);
                        } else {
                            if (cusomer_lv.getVisibility() == View.VISIBLE) {
                                cusomer_lv.setVisibility(View.GONE);
                            }
                            if (noResultImg.getVisibility() == View.GONE) {
                                noResultImg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any other result value stops the indicators and switches to the
                        // no-result text.
                        stopRefreshOrLoadMore();
                        String msg = JSONUtils.getString(jsonObject, "msg", "");
                        if (cusomer_lv.getVisibility() == View.VISIBLE) {
                            cusomer_lv.setVisibility(View.GONE);
                        }
                        if (noResultImg.getVisibility() == View.GONE) {
                            noResultImg.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable response text only stops the indicators; rows and visibility stay
                    // as they were.
                    stopRefreshOrLoadMore();
                    Log.e("lxy", "cuole");
                    e.printStackTrace();
                }
            } else {
                // A null result only stops the refresh or load-more indicator and leaves the rows
                // as they are.
                stopRefreshOrLoadMore();
            }
        }
    }

    private void showSearchDialog() {
        // The dialog and its listeners are built once, on first use, and reused afterwards.
        if (null == searchDialog) {
            searchDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
            searchDialog.setCanceledOnTouchOutside(true);
            searchDialog.setContentView(view);
            Window win = searchDialog.getWindow();
            // Pinned to the top of the screen at full width, with its height sized to its content.
            win.setGravity(Gravity.TOP);

            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            win.setAttributes(lp);

            final EditText input = (EditText) view.findViewById(R.id.input);
            TextView action = (TextView) view.findViewById(R.id.action);
            input.setHint("");

            action.setOnClickListener(this);
            // Tapping the action text closes the dialog without searching; this listener replaces
            // the activity set on the line above.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDialog.dismiss();
                }
            });

            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Reacts to the keyboard's search action or a hardware Enter key; keyEvent can
                    // be null for IME actions, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String textFilter = input.getText().toString();
                        // Empty input returns false, leaving the dialog open and the event to
                        // default handling.
                        if (TextUtils.isEmpty(textFilter)) {
                            return false;
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            // The keyword search starts at page 1 within the currently selected
                            // letter, and searchKeyword keeps the keyword for later refresh and
                            // load-more requests.
                            page = 1;
                            searchKeyword = textFilter;
                            new GetCustomerListTask().execute(pinYin, textFilter);

                            searchDialog.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        searchDialog.show();
    }
}
