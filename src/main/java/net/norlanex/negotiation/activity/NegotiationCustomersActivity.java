/*
 * Shows a customer picker in which a letter grid filters a paged customer list fetched over HTTP,
 * and tapping a customer hands its id and name back to the calling activity as the result. At
 * startup GetnegotiationCustomersTask fills the list once. After that, grid taps, pull-to-refresh
 * and load-more each start GetCustomerListTask, which reads the shared page and perpage fields.
 * Its onPostExecute replaces or extends customers through getData and then shows either the list
 * or the no-result view. The isStopRefresh and isStopLoadMore flags are set before a task starts
 * and read afterwards to choose between clearing and appending, and to decide which XListView
 * animation to end.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.CustomerAdapter;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.bean.CustomerBean;
import net.norlanex.negotiation.customer.CustomerDetailsActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NegotiationCustomersActivity extends BaseActivity {
	private static String TAG ="negotiation.customersActivity";
	private CustomerAdapter cadapter;
	private XListView cusomer_lv;
	private GridView gd;
	private List<CustomerBean> customers = new ArrayList<CustomerBean>();
	private GridViewItemAdapter gridViewItemAdapter;
	/**
	 * Twenty-eight filter labels laid out in a seven-column grid, which gives four rows; index 0
	 * ("ALL") is highlighted at start.
	 */
	private String[] items = new String[] {"ALL", "0-9", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Current filter letter sent as the pinyin request parameter; "0-9" is stored as "#".
	 */
	private String pinYin = ""; // 拼音
	/**
	 * Holds the previous pinYin during a grid tap, so a repeated tap on the same cell can be
	 * skipped.
	 */
	private String chooseZiMu = "";
	private int page = 1;
	private int perpage = 20;
	/**
	 * Set while an XListView load-more gesture is in progress; it makes the next result append and
	 * tells stopRefreshOrLoadMore which animation to end.
	 */
	private boolean isStopLoadMore = false;
	/**
	 * Set while a pull-to-refresh is in progress; it makes the next non-empty result clear the old
	 * list first.
	 */
	private boolean isStopRefresh = false;
	private TextView noResultImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotiation_customers);
		initView();
	}
	void initView(){
		initTitle();
		title.setText("请选择");
		back.setVisibility(View.VISIBLE);
		noResultImg = (TextView) findViewById(R.id.no_result);
		gd = (GridView) findViewById(R.id.add_negotiation_customer_gridview);
		gridViewItemAdapter = new GridViewItemAdapter(NegotiationCustomersActivity.this, items);
		gd.setAdapter(gridViewItemAdapter);
		gridViewItemAdapter.setSeclection(0);
		gd.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd.setNumColumns(7);
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				gridViewItemAdapter.setSeclection(position);
				// Save the old filter before overwriting it; a request is sent only when the new
				// value differs. For example, tapping "B" twice fetches once.
				chooseZiMu = pinYin;
				pinYin = items[position];
				if(pinYin.equals("0-9")){
					pinYin ="#";
				}
				if(!chooseZiMu.equals(pinYin)){
					page = 1;
					if(pinYin.equals("ALL")){
						// "ALL" is sent as an empty pinyin, meaning no letter filter. Since
						// neither flag is set, the result replaces the list.
						new GetCustomerListTask().execute("","");
					}else{
						new GetCustomerListTask().execute(pinYin,"");
						Log.e("ysz", pinYin);
					}
				}
			}
		});
		cusomer_lv = (XListView) findViewById(R.id.customer_lv);
		cadapter = new CustomerAdapter(NegotiationCustomersActivity.this,
				R.layout.customer_item, customers,true);
		cusomer_lv.setAdapter(cadapter);
		cusomer_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isStopRefresh = true;
				page = 1;
				new GetCustomerListTask().execute(pinYin,"");
			}
			@Override
			public void onLoadMore() {
				// A full last page suggests there is more. With perpage 20 on page 1, 20 loaded
				// rows request page 2, while 15 rows show the toast and end the animation.
				if (customers.size() >= page * perpage) {
					isStopLoadMore = true;
					page += 1;
					// 加载数据
					new GetCustomerListTask().execute(pinYin,"");
				} else {
					Toast.makeText(NegotiationCustomersActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					cusomer_lv.stopLoadMore();
				}
			}
		});
		Log.d(TAG,Integer.toString(cadapter.getCount()));
		cusomer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// the list has a header row, so positions start at 1
				CustomerBean customerBean = customers.get(position -1);
				Intent intent = new Intent(NegotiationCustomersActivity.this, CustomerDetailsActivity.class);
				// Return the chosen customer's name and id through the activity result, then
				// close; the caller reads them with the same extra keys.
				intent.putExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_NAME,customerBean.getName());
				intent.putExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ID,customerBean.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Initial load, shown behind a progress dialog; later loads go through
		// GetCustomerListTask.
		new GetnegotiationCustomersTask().execute();
	}


	/**
	 * Parses each array entry into a CustomerBean, and an entry that throws JSONException is
	 * skipped. On load-more it appends to mList in place and returns that same list; otherwise it
	 * returns the fresh list and mList is ignored.
	 */
	private List<CustomerBean> getData(List<CustomerBean> mList,JSONArray array , boolean isLoadeMore) {
		List<CustomerBean> list = new ArrayList<CustomerBean>();
		for (int i = 0; i < array.length(); i++) {
			CustomerBean bean = new CustomerBean();
			try {
				bean.setId(JSONUtils.getString(array.getJSONObject(i), "id", ""));
				bean.setName(JSONUtils.getString(array.getJSONObject(i), "name", ""));
				bean.setTel(JSONUtils.getString(array.getJSONObject(i), "tel", ""));
				bean.setPic_url(JSONUtils.getString(array.getJSONObject(i), "img_url", ""));
				list.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (isLoadeMore) {
			mList.addAll(list);
		} else {
			mList = list;

		}
		return mList;
	}
	/**
	 * Ends whichever XListView animation is pending and clears its flag, so the next request
	 * starts with both flags false.
	 */
	private void stopRefreshOrLoadMore() {
		if (isStopRefresh) {
			cusomer_lv.stopRefresh();
			isStopRefresh = false;
		}

		if (isStopLoadMore) {
			cusomer_lv.stopLoadMore();
			isStopLoadMore = false;
		}

	}
	/**
	 * Takes the pinyin and keyword as params[0] and params[1]; page and perpage are read from the
	 * activity fields when doInBackground runs.
	 */
	private class GetCustomerListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String pinyin = params[0];
			String keyword = params[1];

			String result = HttpData.getCustomeList(UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(),
					pinyin, keyword, String.valueOf(page), String.valueOf(perpage));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null || !TextUtils.isEmpty(result)) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");

					// A result of "0" is a server-side failure whose message is shown as a toast.
					if (status.equals("0")) {
						//数据加载失败
						stopRefreshOrLoadMore();
						String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
						Toast.makeText(NegotiationCustomersActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
						// Steps the page counter back by one after a failed request, never below page 1.
						page = Math.max(1, page - 1);
					} else if (status.equals("1")) {
						//数据加载成功
						JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");

						JSONArray customListArr = JSONUtils.getJSONArray(data, "lists");
						// A non-empty page is merged. An empty page clears the list only when this
						// is not a load-more, so an empty letter filter shows the no-result view.
						if (customListArr.length() > 0) {
							if (isStopRefresh) {
								customers.clear();
							}
							// getData reads isStopLoadMore, so this must run before
							// stopRefreshOrLoadMore clears the flags. An empty page leaves the
							// current list unchanged on load-more only.
							customers = getData(customers, customListArr, isStopLoadMore);
						} else if (!isStopLoadMore) {
							customers = new ArrayList<CustomerBean>();
						}
						Log.e("ysz", "customers.size()="+customers.size());
						stopRefreshOrLoadMore();
						//刷新UI
						if (customers.size()>0) {
							if(noResultImg.getVisibility() == View.VISIBLE){
								noResultImg.setVisibility(View.GONE);
							}
							if(cusomer_lv.getVisibility() == View.GONE){
								cusomer_lv.setVisibility(View.VISIBLE);
							}
							cadapter.refreshUi(customers,true);
						}else{
							if(cusomer_lv.getVisibility() == View.VISIBLE){
								cusomer_lv.setVisibility(View.GONE);
							}
							if(noResultImg.getVisibility() == View.GONE){
								noResultImg.setVisibility(View.VISIBLE);
							}
						}
					} else {
						stopRefreshOrLoadMore();
						JSONUtils.getString(jsonObject, "msg", "");
						if(cusomer_lv.getVisibility() == View.VISIBLE){
							cusomer_lv.setVisibility(View.GONE);
						}
						if(noResultImg.getVisibility() == View.GONE){
							noResultImg.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					stopRefreshOrLoadMore();
					e.printStackTrace();
				}
			} else {
				stopRefreshOrLoadMore();
			}
		}
		
	}

	/**
	 * Fetches the initial customer set with no filter or paging, parsing only id and name.
	 */
	class GetnegotiationCustomersTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getNerotitationCustomers();
		}

		@Override
		protected void onPostExecute(String result) {
			// Close the dialog opened in onPreExecute before parsing, so every outcome removes it.
			dismissProgressDialog();
			super.onPostExecute(result);
			if(result != null || !TextUtils.isEmpty(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String results = JSONUtils.getString(jsonObject, "result", "");
					if(results.equals("1")){
						JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");

						JSONArray dataArr = JSONUtils.getJSONArray(dataObject, "lists");
						// With an empty lists array, customers keeps its earlier content and the
						// adapter is not refreshed.
						if(dataArr.length()>0){
							customers = new ArrayList<CustomerBean>();
							for(int i=0;i<dataArr.length();i++){
								CustomerBean cu= new CustomerBean();
								cu.setId(JSONUtils.getString(dataArr.getJSONObject(i), "id", ""));
								cu.setName(JSONUtils.getString(dataArr.getJSONObject(i), "name", ""));
								customers.add(cu);
							}
						}
						if(customers.size()>0){
							cadapter.refreshUi(customers, true);
						}
					}else{
						String error = JSONUtils.getString(jsonObject, "msg", "");
						// A non-"1" result shows the server message through showMsg.
						showMsg(error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("查询中...");
		}

	}
}
