/*
 * Shows the signed-in user's important-friend list in a swipeable, pull-to-refresh list that is
 * loaded from the server page by page. Pull-to-refresh, onResume and a successful cancel all
 * restart from page 1 with isClearImp set. Load-more instead advances pageI and appends rows.
 * getVipCustomerTask reads these shared fields when its response arrives, and it steps pageI back
 * if an appended page brought nothing. Swiping a row shows a "取消关注" button that runs
 * CancelImportantCustomerTask. The header buttons go back, open the add screen, or open search
 * when a password is stored.
 */
package net.norlanex.negotiation.customer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.SearchCustomerActivity;
import net.norlanex.negotiation.adapter.Iadapter;
import net.norlanex.negotiation.bean.VipCustomerBean;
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

/**
 * 重要好友列表
 */
public class VipFriendActivity extends BaseActivity {

	private Iadapter adapter;
	private ImageView iv_back;
	private LinearLayout ll_serach;
	private ImageView iv_add;
	private SwipeMenuListView vipList;
	/**
	 * Set to true only when the last parsed page held exactly perpage rows, and load-more checks
	 * it before sending any request.
	 */
	private boolean hasMore = false;
	private int perpage = 10;
	/**
	 * True means the next response replaces the rows, false means it appends them; the task reads
	 * this field only when its response arrives.
	 */
	private boolean isClearImp = true;
	private int pageI = 1;// 默认刷新第1页
	/**
	 * When true, the next list task shows a progress dialog in onPreExecute and resets the flag to
	 * false.
	 */
	private boolean isSetOrCancelVip = false;

	/**
	 * Holds the rows loaded so far: it is cleared on a page-1 response that has rows, and each
	 * parsed page is added to it.
	 */
	private ArrayList<VipCustomerBean> customersVip = new ArrayList<VipCustomerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_friend);
		initview();
	}

	void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		ll_serach = (LinearLayout) findViewById(R.id.ll_serach);
		ll_serach.setOnClickListener(this);
		vipList = (SwipeMenuListView) findViewById(R.id.imp);
		// Both gestures are enabled here; the listener below decides whether a load-more request
		// actually goes out.
		vipList.setPullLoadEnable(true);
		vipList.setPullRefreshEnable(true);
		// 第一步，创建删除Item
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// createMenuDelete adds a single item, so every row gets the same one-button menu.
				createMenuDelete(menu);
			}
		};
		// 为ListView设置Item创建器
		vipList.setMenuCreator(creator);
		// 初始化适配器
		adapter = new Iadapter(this, R.layout.customer_item);
		vipList.setAdapter(adapter);
		vipList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshVip();
			}

			@Override
			public void onLoadMore() {
				// pageI is advanced before the request, and onPostExecute steps it back if nothing
				// loaded; a failed page 3 leaves pageI at 2, so the next pull asks for page 3
				// again.
				if (hasMore) {// 后台还有数据
					pageI++;
					isClearImp = false;
					new getVipCustomerTask().execute(String.valueOf(pageI),
							String.valueOf(perpage));
				} else {
					Toast.makeText(VipFriendActivity.this, "数据已全部加载!", Toast.LENGTH_SHORT).show();
					// No task runs on this path, so the footer animation has to be stopped here.
					vipList.stopLoadMore();
				}
			}
		});
		// 点击listView划出的删除按钮事件
		vipList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// The row's bean comes from the adapter by swipe position, and only its id is sent
				// to the server.
				VipCustomerBean bean = adapter.getItem(position);
				// 取消重点好友
				new CancelImportantCustomerTask().execute(bean.getId());
				
			}
		});
	}

	private void refreshVip() {
		pageI = 1;// 默认刷新第1页
		isClearImp = true;
		new getVipCustomerTask().execute(String.valueOf(pageI),
				String.valueOf(perpage));
	}

	/***
	 * 创建删除按钮
	 * 
	 * @param menu
	 */
	private void createMenuDelete(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
		// set item width
		deleteItem.setWidth(dp2px(80));
		// set item title
		deleteItem.setTitle("取消关注");
		// set item title font color
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setBackground(R.color.readcolor);
		deleteItem.setTitleSize(12);
		// add to menu
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Converts density-independent pixels using the screen metrics, for example 80 dp at density
	 * 2.0 gives 160 px; the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.search:
			// Search opens only when a password is stored; otherwise the login dialog is shown
			// instead.
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				startActivity(new Intent(this,
						SearchCustomerActivity.class));
			}
			break;
		case R.id.iv_add:
			startActivity(new Intent(this,
			AddVipFriendActivity.class));
		break;
		case R.id.ll_serach:
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				startActivity(new Intent(this,
						SearchCustomerActivity.class));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reloads from page 1, replacing the rows, so pages loaded before are not added twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//获取重点好友列表
		refreshVip();
	}
	/**
	 * 获取重点好友列表 task
	 */
	private class getVipCustomerTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Arguments arrive as strings in the order page, then perpage, matching the execute
			// calls.
			String page = params[0];
			String perpage = params[1];
			String httpresult = "";
			// With no stored password, no request is made and an empty string is returned, so
			// onPostExecute skips parsing; on load-more it then rolls pageI back.
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())){
				return httpresult;
			}
			httpresult = HttpData.getVipCustomer(UserInfo.getInstance()
					.getName(), UserInfo.getInstance().getMd5(), page, perpage);
			return httpresult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result); 
			// Both animations are stopped whichever gesture started the task.
			vipList.stopLoadMore();// 停止加载动画
			vipList.stopRefresh();// 停止刷新动画
			dismissProgressDialog();
			boolean loaded = false;
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");
					ArrayList<VipCustomerBean> vip = new ArrayList<VipCustomerBean>();
					if (status.equals("1")) {
						JSONObject jobj = JSONUtils.getJSONObject(jsonObject, "data");
						JSONArray customListArr = JSONUtils.getJSONArray(jobj, "lists");
						// The old rows are cleared only once the new page actually contains
						// entries.
						if (customListArr.length() > 0) {
							if (isClearImp)
								customersVip.clear();
							vip = new VipCustomerBean().parseList(customListArr);
							if (vip != null && vip.size() > 0) {
								adapter.refresUi(vip, isClearImp);
								customersVip.addAll(vip);
								loaded = true;
								// With perpage 10, a page of 10 rows keeps load-more open and a
								// page of 7 closes it.
								if(vip.size() == perpage)
									hasMore = true;
								else
									hasMore = false;
							} else if (pageI == 1){
								if(vipList.getVisibility()== View.GONE){
									vipList.setVisibility(View.VISIBLE);
								}
								if(isClearImp)
									adapter.refresUi(vip, isClearImp);
							}
						} else {
							// An empty "lists" array ends paging; on a reload the adapter gets the
							// empty list.
							hasMore = false;
							if (isClearImp)
								adapter.refresUi(vip,isClearImp);
						}
					}else{
						// A result other than "1" empties the adapter on a reload, while already
						// appended rows stay on load-more.
						if (isClearImp)
							adapter.refresUi(vip,isClearImp);
					}
				} catch (JSONException e) {
					// A malformed response is only logged, so loaded stays false and the rollback
					// below still applies.
					e.printStackTrace();
				}
			}
			// Undoes the increment from onLoadMore when an appended page produced no rows.
			if (!isClearImp && !loaded)
				pageI--;
			
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isSetOrCancelVip) {
			showProgressDialog("刷新数据...");
			isSetOrCancelVip = false;
			}
		}
	}

	/***
	 * 取消重点好友 task
	 */
	private class CancelImportantCustomerTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String httpresult = "";
			// Unlike the list task, this request sends only the id and does not check for a stored
			// password first.
			httpresult = HttpData.cancleImportant(id);
			return httpresult;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A result that is not JSON, including an empty one, falls to the catch, which
				// shows a retry message.
				JSONObject jsonObject = new JSONObject(result);
				String state = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				// After a successful cancel, the list is reloaded from page 1. A failure only shows
				// the server's msg.
				if (state.equals("1")) {
					refreshVip();
				} else {
					showMsg(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("取消失败，请重试");
			}
		}
	}

}
