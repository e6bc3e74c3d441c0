/*
 * Lists the signed-in user's saved news items in a pull-to-refresh list with paging. The user can
 * narrow the list by keyword search or by one of three categories picked from a dialog at the top
 * of the screen. Taps on the title, the search button and the dialog items all go to onClick,
 * which sets the shared fields pageNo, isClear, isSearch and cate_id and then starts one of two
 * AsyncTasks. Each task reads those fields when it runs, parses the JSON reply into NewsFavBean
 * objects and hands them to the adapter. The adapter replaces or appends them according to
 * isClear.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.CollectAdapter;
import net.norlanex.negotiation.bean.NewsFavBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseActivity {
	
	private ImageView down_up;
	private EditText searchEditText;
	private XListView lv;
	private CollectAdapter adapter;
	/**
	 * Handed to CollectAdapter and also read by onLoadMore and the item click handler; results
	 * from the tasks reach the adapter only through adapter.refreshUi.
	 */
	private List<NewsFavBean> list = new ArrayList<NewsFavBean>();
	/**
	 * 1-based page number read by both tasks at request time; every refresh, search or category
	 * change resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Page size; only the search task sends it, but onLoadMore uses it in both modes to decide
	 * whether another page can exist.
	 */
	private int pageCount = 10;
	/**
	 * True means the next result replaces the shown list; false means it is passed as an extra
	 * page.
	 */
	private boolean isClear = true;
	/**
	 * Chooses which task refresh and load-more start.
	 */
	private boolean isSearch = false;
	/**
	 * Tracks the title arrow: true while it points down and the dialog is not open.
	 */
	private boolean isdown=true;
	private Dialog searchDialog;
	/**
	 * Category sent with the plain favourites request; the dialog items set it.
	 */
	private String cate_id = "0"; //全部

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		initView();
	}

	private void initView() {
		down_up=(ImageView) findViewById(R.id.public_title_right);

		findViewById(R.id.public_title_text).setOnClickListener(this);
		findViewById(R.id.collect_search_tv).setOnClickListener(this);
		findViewById(R.id.public_title_back).setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.search_et);
		lv = (XListView) findViewById(R.id.collect_lv);
		adapter = new CollectAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh keeps the current mode. With isSearch set it repeats the search
				// using whatever text is in the box now; otherwise it reloads the chosen category.
				isClear = true;
				pageNo = 1;
				if (isSearch) {
					String searchInfo = searchEditText.getText().toString().trim();
					new GetSearchFavNewsListTask().execute(searchInfo);
				} else {
					new GetFavNewsListTask().execute();
				}
			}

			@Override
			public void onLoadMore() {
				// Another page is asked for only when the list holds at least pageNo full pages.
				// Example: with pageNo 1, pageCount 10 and 10 items, page 2 is requested; with 7
				// items the last page was short, so loading stops with a message.
				if (list.size() >= pageNo * pageCount) {
					isClear = false;
					pageNo = pageNo + 1;
					if (isSearch) {
						String searchInfo = searchEditText.getText().toString().trim();
						new GetSearchFavNewsListTask().execute(searchInfo);
					} else {
						new GetFavNewsListTask().execute();
					}
				} else {
					showMsg("数据已全部加载");
					lv.stopLoadMore();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is one past the list index, so the row at position p opens
				// list entry p-1.
				NewsFavBean bean = list.get(position-1);
				Intent intent = new Intent(MyCollectActivity.this, NewsDetailActivity.class);
				intent.putExtra("url", bean.getUrl());
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("imgurl", bean.getImg_url());
				intent.putExtra("fav", bean.getFav_id());
				intent.putExtra("newsid", bean.getNews_id());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.public_title_text:
			case R.id.public_title_right:
				// The first tap flips the arrow up and opens the dialog; a second tap flips it
				// back and closes the dialog. The dialog's dismiss listener also resets isdown, so
				// the two stay in step when the dialog is closed by an outside touch or a category
				// pick.
				if(isdown)
				{
					down_up.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_calendar));
					isdown=false;

					showSearchDialog();
				}else
				{
					down_up.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_calendar));
					isdown=true;
					if (searchDialog!=null){

						searchDialog.dismiss();}
				}

				break;
			case R.id.public_title_back:
				finish();
				break;
			case R.id.collect_search_tv:
				// isSearch is set even when the text is empty, and it stays set until a category is
				// chosen, so refresh and load-more calls until then go through the search task.
				isSearch = true;
				pageNo = 1;
				isClear = true;
				String searchInfo = searchEditText.getText().toString().trim();
				if (TextUtils.isEmpty(searchInfo)) {
					showMsg("请输入搜索关键字!");
				} else {
					new GetSearchFavNewsListTask().execute(searchInfo);
				}
				break;
			// The category items come from the search dialog. Each one leaves search mode and
			// restarts at page 1 with isClear set, then sends cate_id with the plain favourites
			// request.
			case R.id.all_news:
				pageNo = 1;
				cate_id = "0"; //全部
				isSearch = false;
				isClear = true;
				new GetFavNewsListTask().execute();
				if (searchDialog!=null){

					searchDialog.dismiss();}
				break;
			case R.id.knowl_news:
				pageNo = 1;
				isClear = true;
				cate_id = "1"; //知识点
				isSearch = false;
				new GetFavNewsListTask().execute();
				if (searchDialog!=null){

					searchDialog.dismiss();}
				break;
			case R.id.business_news:
				pageNo = 1;
				isClear = true;
				cate_id = "2"; //公司新闻
				isSearch = false;
				new GetFavNewsListTask().execute();
				if (searchDialog!=null){

					searchDialog.dismiss();}
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs after onCreate, so it is the first load. It is skipped while search text
		// is present, so coming back from a detail screen keeps the search results. Otherwise it
		// reloads from page 1.
		if(searchEditText.getText().toString().trim().equals("")){
			pageNo = 1;
			isClear = true;
			new GetFavNewsListTask().execute();
		}
	}

	/**
	 * 获取收藏列表
	 *
	 */
	private class GetFavNewsListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Sends only pageNo and cate_id, and reads both on the worker thread, so a value
			// changed after execute but before this runs is the one sent.
			return HttpData.getFavNewsList(pageNo + "", cate_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both spinners are stopped before parsing, so they end on every outcome, including
			// errors.
			lv.stopLoadMore();
			lv.stopRefresh();
			// Each failure path below (null or empty reply, result other than "1", unparsable
			// JSON) steps pageNo back by one when it is above 1, so a failed load-more retries the
			// same page. Example: page 3 fails, pageNo goes back to 2, and the next load-more asks
			// for 3 again.
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						// Items sit under data.content here, while the search reply puts the array
						// directly under data.
						JSONArray contentArray = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "content");
						// An empty page during load-more leaves the list alone. An empty first
						// page is still passed with isClear set, so the adapter receives the empty
						// result instead of keeping old rows.
						if (contentArray.length() > 0 || isClear) {
							int length = contentArray.length();
							List<NewsFavBean> list = new ArrayList<NewsFavBean>();
							for (int i = 0; i < length; i++) {
								NewsFavBean bean = new NewsFavBean();
								JSONObject newsObject = contentArray.getJSONObject(i);
								bean.setFav_id(JSONUtils.getString(newsObject, "fav_id", ""));
								bean.setNews_id(JSONUtils.getString(newsObject, "news_id", ""));
								bean.setName(JSONUtils.getString(newsObject, "name", ""));
								bean.setTitle(JSONUtils.getString(newsObject, "title", ""));
								bean.setImg_url(JSONUtils.getString(newsObject, "img_url", ""));
								bean.setSummary(JSONUtils.getString(newsObject, "summary", ""));
								bean.setAdd_time(JSONUtils.getString(newsObject, "add_time", ""));
								bean.setUrl(JSONUtils.getString(newsObject, "url", ""));
								list.add(bean);
							}
							adapter.refreshUi(list, isClear);
						}
					} else {
						if (pageNo > 1) {//请求失败,看请求的是不是第一页
							pageNo = pageNo - 1;
						}
					}
				} catch (JSONException e) {
					// A parse failure steps back one page, like a failed request.
					e.printStackTrace();
					if (pageNo > 1) {
						pageNo = pageNo - 1;
					}
				}
			} else {
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
			}
		}
	}

	/**
	 * 搜索收藏
	 *
	 *
	 */
	private class GetSearchFavNewsListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String key = params[0];
			// Reads pageNo, pageCount and the signed-in user's name and md5 from UserInfo when the
			// task runs; key is the trimmed search text given to execute.
			return HttpData.getSearchFavNewsList("news", "fav_search", "1.4", "2", pageNo + "", pageCount + "", UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), key);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			lv.stopLoadMore();
			lv.stopRefresh();
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONArray contentArray = JSONUtils.getJSONArray(jsonObject, "data");
						if (contentArray.length() > 0 || isClear) {
							int length = contentArray.length();
							List<NewsFavBean> list = new ArrayList<NewsFavBean>();
							for (int i = 0; i < length; i++) {
								NewsFavBean bean = new NewsFavBean();
								JSONObject newsObject = contentArray.getJSONObject(i);
								bean.setFav_id(JSONUtils.getString(newsObject, "fav_id", ""));
								bean.setNews_id(JSONUtils.getString(newsObject, "news_id", ""));
								bean.setName(JSONUtils.getString(newsObject, "name", ""));
								bean.setTitle(JSONUtils.getString(newsObject, "title", ""));
								bean.setImg_url(JSONUtils.getString(newsObject, "img_url", ""));
								bean.setSummary(JSONUtils.getString(newsObject, "summary", ""));
								bean.setAdd_time(JSONUtils.getString(newsObject, "add_time", ""));
								bean.setUrl(JSONUtils.getString(newsObject, "url", ""));
								list.add(bean);
							}
							adapter.refreshUi(list, isClear);
							// A length of 0 reaches this point only when isClear is set, so the
							// message follows an empty fresh search, not an empty extra page.
							if (length == 0) {
								showMsg("暂时没有收藏");
							}
						}
					} else {
						if (pageNo > 1) {//请求失败,看请求的是不是第一页
							pageNo = pageNo - 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageNo > 1) {
						pageNo = pageNo - 1;
					}
				}
			} else {
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}

				// This message also appears when the response is null or empty, but not when
				// result is other than "1".
				showMsg("暂时没有收藏");
			}
		}
	}


	/**
	 * 搜索的Dialog
	 */
	private void showSearchDialog() {

		// The dialog is built on the first call and then reused; later calls only show it again.
		if (searchDialog == null) {
			searchDialog = new Dialog(MyCollectActivity.this, R.style.dialogDown);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_collection, null);
			searchDialog.setCanceledOnTouchOutside(true);
			searchDialog.setContentView(view);
			Window win = searchDialog.getWindow();
			// Pinned to the top of the window at full width, with its height fitted to its
			// content.
			win.setGravity(Gravity.TOP);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);

			// These category items call this activity's onClick, where the all_news, knowl_news
			// and business_news cases handle them.
			view.findViewById(R.id.all_news).setOnClickListener(this);
			view.findViewById(R.id.knowl_news).setOnClickListener(this);
			view.findViewById(R.id.business_news).setOnClickListener(this);


			//Dialog关闭时恢复向下的箭头
			searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					down_up.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_calendar));
					isdown = true;

				}
			});
		}
		searchDialog.show();

	}
}
