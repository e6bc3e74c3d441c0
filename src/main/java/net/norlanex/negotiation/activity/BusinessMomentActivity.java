/*
 * Shows a paged, pull-to-refresh list of news items that can be filtered by a category picked from
 * a drop-down popup. GetNewsCateListTask loads the category names and ids once into newsCateArr
 * and newsTypeList. The popup calls back chose(), which maps the picked name to catId and reloads
 * page 1. GetNewsListsTask fetches page `page` of catId, flattens each group's "sub" entries into
 * beans and passes them to the adapter. isStopRefresh and isStopLoadMore are set when a gesture
 * starts a request, and they tell stopRefreshOrLoadMore which XListView indicator to end when the
 * reply arrives.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.BusinessMomentAdapter;
import net.norlanex.negotiation.bean.BusinessMomentBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.BusinessMomentSortPopupWindow;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMomentActivity extends BaseActivity implements BusinessMomentSortPopupWindow.ChoseOnClikListener, View.OnTouchListener {
	public static final String NEWSID = "id";
	private XListView businessMomentListView;
	private List<BusinessMomentBean> businessMomentList;
	private BusinessMomentAdapter businessMomentAdapter;
	/**
	 * Filled by GetNewsCateListTask: index 0 holds the all-articles label and each later index
	 * holds one category name in server order.
	 */
	public static String[] newsCateArr;
	public ImageView back;
	private RelativeLayout layout_head;
	/**
	 * Each map holds a single entry from a category name to its id, and the first maps the
	 * all-articles label to an empty id; chose() scans these maps in order.
	 */
	private List<Map<String, String>> newsTypeList = new ArrayList<Map<String, String>>();
	/**
	 * The last label picked; chose() ignores a repeat of the same label.
	 */
	private String currentChooseString = "全部文章";
	public ToggleButton title;
	private String newsTime ="";
	/**
	 * Starts equal to the id stored for the all-articles label, so the first load and that label
	 * request the same list.
	 */
	private String catId = "";
	private BusinessMomentSortPopupWindow myShopPopupWindow; // 排序
	/**
	 * page is 1-based and each request asks for perPage items.
	 */
	private int page = 1;
	private int perPage = 10;
	/**
	 * Set just before a load-more or refresh request and cleared by stopRefreshOrLoadMore once the
	 * reply is handled.
	 */
	private boolean isStopLoadMore = false;
	private boolean isStopRefresh = false;
	/**
	 * Made visible while the sort popup is open and hidden again when it is dismissed.
	 */
	private RelativeLayout mCanversLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_moment);
		initView();
	}

	private void initView() {

		back = (ImageView) findViewById(R.id.moment_back_img);
		title = (ToggleButton) findViewById(R.id.moment_tg);
		back.setOnClickListener(this);
		title.setOnTouchListener(this);

		// Runs asynchronously, so the category arrays are filled some time after onCreate returns.
		new GetNewsCateListTask().execute();

		businessMomentListView = (XListView) findViewById(R.id.business_moment_listview);
		businessMomentListView.setPullRefreshEnable(true);
		businessMomentListView.setPullLoadEnable(true);
		businessMomentList = new ArrayList<BusinessMomentBean>();

		businessMomentAdapter = new BusinessMomentAdapter(businessMomentList, this);
		businessMomentListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Marks this request as a refresh so its indicator is stopped when the reply
				// arrives; the list restarts from page 1.
				isStopRefresh = true;
				page = 1;
				new GetNewsListsTask().execute(catId);
			}

			@Override
			public void onLoadMore() {
				// Another page is requested only when the list shows at least page * perPage
				// items. For example, page 2 needs 20 items before page 3 is fetched. Otherwise
				// the footer is stopped at once.
				if (businessMomentAdapter.getCount() >= page * perPage) {
					isStopLoadMore = true;
					page += 1;
					new GetNewsListsTask().execute(catId);
				} else {
					businessMomentListView.stopLoadMore();
				}
			}
		});
		businessMomentListView.setAdapter(businessMomentAdapter);
		businessMomentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and later positions are shifted down by one, so row 1
				// opens adapter item 0.
				if (position != 0) {
					BusinessMomentBean bean = businessMomentAdapter.getItem(position - 1);
					Intent intent = new Intent(BusinessMomentActivity.this, NewsDetailActivity.class);
					intent.putExtra("fav", bean.getFav());
					intent.putExtra("url", bean.getUrl());
					intent.putExtra("newsid", bean.getId());
					intent.putExtra("title", bean.getTitle());
					intent.putExtra("imgurl",bean.getImgUrl());
					startActivity(intent);
				}
			}
		});
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		layout_head = (RelativeLayout) findViewById(R.id.id_home_head);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start after onCreate. It reloads the first page of the current category.
		page = 1;
		new GetNewsListsTask().execute(catId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.moment_back_img:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void chose(String chose) {
		// If the name is found in no map, the label is still stored but no reload starts.
		if (!currentChooseString.equals(chose)) {
			currentChooseString = chose;
			Toast.makeText(BusinessMomentActivity.this, chose, Toast.LENGTH_SHORT).show();

			for (int i = 0; i < newsTypeList.size(); i++) {
				if (newsTypeList.get(i).containsKey(chose)) {
					catId = newsTypeList.get(i).get(chose);
					page = 1;
					new GetNewsListsTask().execute(catId);
					return;
				}
			}
		}
	}

	/**
	 * Ends only the indicator whose flag is set and then clears that flag, so replies to requests
	 * not started by a gesture leave the indicators alone.
	 */
	private void stopRefreshOrLoadMore() {
		if (isStopRefresh) {
			businessMomentListView.stopRefresh();
			isStopRefresh = false;
		}
		if (isStopLoadMore) {
			businessMomentListView.stopLoadMore();
			isStopLoadMore = false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The popup is created on the first touch and reused afterwards.
		if (myShopPopupWindow == null)
			myShopPopupWindow = new BusinessMomentSortPopupWindow(this, mCanversLayout, this);
		myShopPopupWindow.showPopupWindow();
		myShopPopupWindow.showAsDropDown(layout_head, 0, 0);
		mCanversLayout.setVisibility(View.VISIBLE);

		// The dismiss listener is set again on every touch, replacing the earlier one.
		myShopPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mCanversLayout.setVisibility(View.GONE);
				// 恢复标题按钮状态
				title.setChecked(false);
			}
		});
		// Returning false leaves the touch unconsumed, so the ToggleButton still handles it and
		// changes its checked state.
		return false;
	}

	/**
	 * @description   获取新闻分类名称
	 */
	private class GetNewsCateListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.getNewsCateList("news", "cate_list", "1.4", "2");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply leaves the category arrays as they were.
			if (null != result && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONArray listsArr = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "lists");
						if (listsArr.length() > 0) {
							// One extra slot is kept for the leading all-articles entry; for
							// example, 3 categories give 4 entries, with the names at indexes 1 to
							// 3.
							newsCateArr = new String[listsArr.length()+1];
							newsTypeList = new ArrayList<Map<String, String>>();
							newsCateArr[0] = "全部文章";
							Map<String, String> mapFirst = new HashMap<String, String>();
							mapFirst.put(newsCateArr[0],"");
							newsTypeList.add(mapFirst);
							for (int i = 0; i < listsArr.length(); i++) {
								String id = JSONUtils.getString(listsArr.getJSONObject(i), "id", "");
								String name = JSONUtils.getString(listsArr.getJSONObject(i), "name", "");
								newsCateArr[i + 1] = name;
								Map<String,String> map = new HashMap<String, String>();
								map.put(name,id);
								newsTypeList.add(map);
								Log.e("ysz", "newslistArr=" + newsCateArr.length);
							}

						}
					} else {
						// When result is not "1", only newsCateArr is reset to a single label and
						// newsTypeList is left unchanged.
						newsCateArr = new String[1];
						newsCateArr[0] = "全部新闻";
						String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
						Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * @description   获取新闻列表，并显示
	 */
	private class GetNewsListsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// page is read on the background thread when the task runs, not when it was queued.
			String id = params[0];
			return HttpData.getNewsList("news", "lists", "1.4", "2", id, page + "", perPage + "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!(null == result || TextUtils.isEmpty(result))) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONArray listsArr = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "lists");
						// An empty lists array leaves the adapter as it is, but the indicators are
						// still stopped below.
						if (listsArr.length() > 0) {
							// A fresh list is built for each reply, so refreshUi receives only
							// this page's beans.
							businessMomentList = new ArrayList<BusinessMomentBean>();
							for (int i = 0; i < listsArr.length(); i++) {
								JSONArray subJsonArray = JSONUtils.getJSONArray(listsArr.getJSONObject(i), "sub");
								for (int j = 0; j < subJsonArray.length(); j++) {
									BusinessMomentBean bean = new BusinessMomentBean();
									bean.setTitle(JSONUtils.getString(subJsonArray.getJSONObject(j), "title", ""));
									String date = JSONUtils.getString(subJsonArray.getJSONObject(j), "date", "");

									// A group with a single entry shows its date and is flagged
									// onlyOne. In a larger group, only entry 0 keeps the date,
									// entries 1 to 3 get an empty date, and entry 4 also gets an
									// empty date and is flagged last; for a group of 5, the date
									// sits on j=0 and the last flag on j=4.
									if (subJsonArray.length() == 1) {
										bean.setOnlyOne(true);
										bean.setDate(date);
									} else {
										if (j == 0) {
											bean.setDate(date);
										}
										if (j == 4) {
											bean.setDate("");
											bean.setLast(true);
										}
										if (j > 0 && j < 4) {
											bean.setDate("");
										}
									}

									bean.setId(JSONUtils.getString(subJsonArray.getJSONObject(j), "id", ""));
									bean.setImgUrl(JSONUtils.getString(subJsonArray.getJSONObject(j), "img_url", ""));
									bean.setUrl(JSONUtils.getString(subJsonArray.getJSONObject(j), "url", ""));
									bean.setFav(JSONUtils.getString(subJsonArray.getJSONObject(j), "fav", ""));
                                    businessMomentList.add(bean);
								}
							}
							// isStopLoadMore is passed before stopRefreshOrLoadMore clears it on
							// the next line.
							businessMomentAdapter.refreshUi(businessMomentList, isStopLoadMore);
						}
						stopRefreshOrLoadMore();
					} else {
						String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
						showMsg(errorMsg);
						stopRefreshOrLoadMore();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null or empty reply still ends any running indicator.
				stopRefreshOrLoadMore();
			}
		}
	}
}
