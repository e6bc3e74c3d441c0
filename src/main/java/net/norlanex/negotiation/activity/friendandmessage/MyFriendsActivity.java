/*
 * Shows the signed-in user's friend list, fetched from the server one page at a time, with a
 * letter filter, swipe-to-delete and an add-friend dialog that offers phone-number search or a QR
 * scan. GetFriendListTask reads the shared fields pagerMyFriend, pinyin and keyword, so
 * pull-to-refresh, load-more, letter taps and deletes all work by setting those fields and then
 * starting a new task. Each page is stored in friendBeans and then passed through refreshFriend,
 * which copies contact names from localFriendBeans by matching a username to a mobile number.
 * Friend applications follow a similar path through GetAddFriendTask and refreshApplyFriend, and
 * search results go through SearchFriendTask into the search dialog's list.
 */
package net.norlanex.negotiation.activity.friendandmessage;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.CaptureActivity;
import net.norlanex.negotiation.adapter.FriendAdaptar;
import net.norlanex.negotiation.adapter.FriendAddAdaptar;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.adapter.MobileContactAdaptar;
import net.norlanex.negotiation.adapter.SearchAdapter;
import net.norlanex.negotiation.bean.FriendApplyBean;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.bean.SearchBean;
import net.norlanex.negotiation.cinterface.OnAddFriendSuccessListener;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView.IXListViewListener;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView.OnMenuItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Activity-我的好友，添加好友
 * */
public class MyFriendsActivity extends BaseActivity implements OnAddFriendSuccessListener{
	/**
	 * Three rows of filter keys, one per GridView, each sized so the row fits on one line. Tapping
	 * a key copies its text into pinyin, which is sent as the filter.
	 */
	private String[] items1 = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" };
	/**
	 * The blank entries pad this row to 11 cells; tapping one sets pinyin to "", which is the same
	 * unfiltered request that "ALL" produces.
	 */
	private String[] items2 = { "", "K", "L", "M", "N", "O", "P", "Q", "R","S",""};
	/**
	 * The gd3 click handler maps "ALL" to "" and "0-9" to "#" before the value is used.
	 */
	private String[] items3 = { "ALL", "T", "U", "V", "W", "X", "Y", "Z", "0-9" };
	private GridView gd1, gd2, gd3;
	private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2, gridViewItemAdapter3;
	private TextView tv_all,tv_az;
	/**
	 * pinyin starts as "", so the first request is unfiltered. oldPinyin stays null until the
	 * first key tap. Within this class keyword keeps its initial "", because the search handler
	 * declares its own local variable with the same name.
	 */
	private String pinyin = "", oldPinyin,keyword="";
	private SwipeMenuListView myfriend_lv;
	/**
	 * Zero-based page index sent as a string. It is reset to 0 on refresh, on a filter change and
	 * after a delete, and increased by one on load-more.
	 */
	private int pagerMyFriend = 0;//分页参数
	private boolean isClearMyFriend = true;//我的好友：分页点击事件的参数
	/**
	 * Set from whether the last page had any rows, so the end of the list is only known after a
	 * load-more comes back empty.
	 */
	private boolean hasMoreFriend = true;//我的好友：是否还有下一页
	private FriendAdaptar adapterFriend;//我的好友适配器
	private MobileContactAdaptar adapterContact;//手机联系人适配器
	/**
	 * Letter taps reload from the server only in mode 1 and call SortFriend only in mode 2.
	 * Choosing search in the add dialog sets mode 3.
	 */
	private int friendOrlocal = 1;//区分好友和手机联系人，1=我的好友，2=手机联系人，3=搜索添加好友
	private Dialog searchDialog;//搜索框
	/**
	 * true means the filter grids are hidden. onCreate hides them to match this, and tapping tv_az
	 * flips both the grids and this flag.
	 */
	private boolean isviable = true;//字母筛选栏当前是否隐藏
	private LinearLayout ll_back;//title，返回按钮
	private ImageView iv_add;
	private SearchAdapter searchAdapter;
	private SwipeMenuListView addFriendList;
	private Dialog addFriendDialog;
	private ListView search_list;
	private int pageAdd = 0;
	
	private ArrayList<LocalContactBean> filterList;//过滤字母小组数据的结果
	private ArrayList<LocalContactBean> showList;//所有联系人数据
	
	/**
	 * Holds every page loaded since the last clearing fetch; refreshFriend writes contact names
	 * into these same objects.
	 */
	private List<FriendBean> friendBeans = new ArrayList<>();//网络访问的列表
	/**
	 * Entries here are matched by mobile number against friend and applicant usernames. The list
	 * starts empty, and while it is empty the matching changes nothing.
	 */
	private List<FriendBean> localFriendBeans = new ArrayList<>();
	private boolean isClearAdd = true;//好友申请列表分页使用
	private FriendAddAdaptar adaptarAddFriend;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		initview();
		
		initGridView();
		
		initMyFriendView();
		setGridViewVisibility(View.GONE);
	}
	
	private void initview(){
		tv_az=(TextView) findViewById(R.id.tv_az);
		// Each of these views sends its clicks to this activity's onClick.
		tv_az.setOnClickListener(this);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_add=(ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		tv_all=(TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
	}
	
	/**
	 * 初始化好友列表
	 */
	private void initMyFriendView() {
		// Starts the adapter with an empty list and fetches the first page straight away, then
		// wires up pull-to-refresh, load-more and the swipe delete menu.
		myfriend_lv = (SwipeMenuListView) findViewById(R.id.contact_lv);
		myfriend_lv.setPullLoadEnable(true);
		myfriend_lv.setPullRefreshEnable(true);
		ArrayList<FriendBean> list=new ArrayList<>();
		adapterFriend = new FriendAdaptar(this, R.layout.item_my_friend, list);
		myfriend_lv.setAdapter(adapterFriend);
		new GetFriendListTask().execute();
		myfriend_lv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to the first page and replaces the list instead of
				// appending to it.
				pagerMyFriend = 0;
				isClearMyFriend=true;
				new GetFriendListTask().execute();
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the next page only while the last page had rows. Otherwise it
				// just closes the footer and shows a toast.
				if (hasMoreFriend){
					pagerMyFriend++;
					isClearMyFriend=false;
					new GetFriendListTask().execute();
				}else{
					myfriend_lv.stopLoadMore();
					Toast.makeText(MyFriendsActivity.this, "无更多数据！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// delete
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				switch (menu.getViewType()) {
				// Only rows of view type 0 get the delete item; other view types get a menu with
				// no items.
				case 0:
					createMenuDelete(menu);
					break;
				default:
					break;
				}
			}

		};
		myfriend_lv.setMenuCreator(creator);
		myfriend_lv.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// delete
				case 0:
					// Index 0 is the only menu item. The toast appears before the server replies,
					// a reload starts at once next to the delete, and DeleteFriendTask loads page
					// 0 again if the delete succeeds.
					Toast.makeText(MyFriendsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// The range check keeps getItem from being called for a position the adapter
					// no longer holds.
					if (position<adapterFriend.getCount()) {
						new DeleteFriendTask().execute(adapterFriend.getItem(position).getId());
					}
					new GetFriendListTask().execute();
					break;
				}
			}
		});
	}
	
	/**
	 * 列表删除
	 */
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(MyFriendsActivity.this);
		// 60dp is converted to pixels, for example 120px at a density of 2.0.
		deleteItem.setWidth(dp2px(60));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
		menu.addMenuItem(deleteItem);
	}
	/**
	 * dp，px转换
	 */
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the screen density, and the int cast drops the fraction,
		// so 25dp at 1.5 gives 37px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * 初始化GridView
	 */
	private void initGridView(){
		gd1 = (GridView) findViewById(R.id.customer_gridview1);
		gd2 = (GridView) findViewById(R.id.customer_gridview2);
		gd3 = (GridView) findViewById(R.id.customer_gridview3);

		gridViewItemAdapter = new GridViewItemAdapter(this, items1);
		gd1.setAdapter(gridViewItemAdapter);
		gd1.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置item的选中效果为透明色
		// Ten columns match the ten letters, so the keys fill exactly one row.
		gd1.setNumColumns(10);
		gd1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				// Selecting a key in one grid clears the other two, so only one key is highlighted
				// across all three rows.
				gridViewItemAdapter.setSeclection(posi);
				gridViewItemAdapter2.clearSeclection();
				gridViewItemAdapter3.clearSeclection();

				oldPinyin = pinyin;
				pinyin = items1[posi];
				// A reload happens only when the key differs from the previous one, so tapping the
				// same key twice does nothing. The filter restarts at page 0 in replace mode.
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend=true;
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					}else if (friendOrlocal==2) {
						SortFriend(pinyin);
					}
				}
			}
		});

		gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
		gd2.setAdapter(gridViewItemAdapter2);
		gd2.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置item的选中效果为透明色
		gd2.setNumColumns(11);
		gd2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				gridViewItemAdapter2.setSeclection(posi);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter3.clearSeclection();

				oldPinyin = pinyin;
				pinyin = items2[posi];
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend=true;
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					}else if (friendOrlocal==2) {
						SortFriend(pinyin);
					}
				}
			}
		});

		gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
		gd3.setAdapter(gridViewItemAdapter3);
		gd3.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置item的选中效果为透明色
		gd3.setNumColumns(9);
		// ALL is preselected to match the initial empty pinyin, so tapping ALL first maps to ""
		// and triggers no reload.
		gridViewItemAdapter3.setSeclection(0);
		gd3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				gridViewItemAdapter3.setSeclection(posi);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter2.clearSeclection();

				oldPinyin = pinyin;
				pinyin = items3[posi];
				// The mapping must run before the comparison: for example, tapping "0-9" twice
				// gives "#" both times and reloads only once.
				if (pinyin.equals("0-9")) {
					pinyin="#";
				}
				if (pinyin.equals("ALL")) {
					pinyin="";
				}
				if (!oldPinyin.equals(pinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend=true;          
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					}else if (friendOrlocal==2) {
						SortFriend(pinyin);
					}
				}
			}
		});
		setGridViewVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置三个GridView的显示和隐藏
	 * @param visible
	 */
	private void setGridViewVisibility(int visible) {
		gd1.setVisibility(visible);
		gd2.setVisibility(visible);
		gd3.setVisibility(visible);
	}
	
	/**
	 * 联系人联系人的字母筛选,过滤小组
	 *
	 * @param str
	 */
	public void SortFriend(String str) {
		// Rebuilds filterList from showList: an empty str keeps the whole showList (the same list
		// object), and any other str keeps entries whose getShouZiMu equals it exactly, so "B"
		// keeps only entries marked "B". The result goes into a new MobileContactAdaptar stored in
		// adapterContact. If showList is null, nothing is built.
		Log.e("123", "file=" + str);
		filterList = new ArrayList<LocalContactBean>();
		if (showList!=null) {
		for (int i = 0; i < showList.size(); i++) {
			Log.e("my", "shouzimu=" + showList.get(i).getShouZiMu());
			if (str.equals("") || str.isEmpty()) {
				filterList = showList;
			} else {
				if (str.equals(showList.get(i).getShouZiMu())) {
					filterList.add(showList.get(i));
				}
			}
		}	
		adapterContact = new MobileContactAdaptar(filterList, this);
		}
	}
	
    protected void refreshFriend(List<FriendBean> contactfriendBean) {
		// For each friend, every contact is checked, and a contact whose mobile equals the
		// friend's username supplies contact_name. A later match overwrites an earlier one, and
		// the cost is friends times contacts.
		for (int i = 0; i < friendBeans.size(); i++) {
			String usernameString=friendBeans.get(i).getUsername();
			for (int j = 0; j < contactfriendBean.size(); j++) {
				String contactnameString=contactfriendBean.get(j).getMobile();
				if (usernameString.equals(contactnameString)) {
					friendBeans.get(i).setContact_name(contactfriendBean.get(j).getReal_name());
				}
			}
			Log.e("debuginfo", "conname="+friendBeans.get(i).getContact_name());
		}
		// Passes the whole accumulated friendBeans to the adapter with clear set to true, not just
		// the latest page.
		adapterFriend.refreshUi(friendBeans, true);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are handled here.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:		
			finish();
			break;
		case R.id.tv_all://搜索按钮
			intent=new Intent(this,FriendSerachActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_az:
			// Toggles the letter filter grids; see isviable for what each state means.
			if (isviable) {
				setGridViewVisibility(View.VISIBLE);
				isviable=false;
			}else {
				setGridViewVisibility(View.GONE);
				isviable=true;
			}			
			break;
		case  R.id.iv_add:
			showAddDialog();
			break;
		}
	}
	
	
	/**
	 * 获取好友列表
	 */
	private class GetFriendListTask extends AsyncTask<String, String, String> {
		/**
		 * doInBackground reads pagerMyFriend, pinyin and keyword on the background thread when it
		 * runs, so it uses whatever values those fields hold at that moment. onPostExecute then
		 * parses the reply on the UI thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = HttpData.getFriendList(pagerMyFriend+"",pinyin,keyword);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// Both pull indicators are stopped whatever the outcome, so a failed request never
			// leaves a spinner running.
			myfriend_lv.stopLoadMore();
			myfriend_lv.stopRefresh();
			// With a null or empty reply, only the indicators and the progress dialog change; the
			// list stays as it was. A JSON error is only logged.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					if (success.equals("1")) {
						// A result of "1" means success. Here "data" arrives as a string that is
						// parsed again as an object holding "page" and "lists".
						JSONObject o=new JSONObject(jsonObject.optString("data"));
						JSONObject obj = JSONUtils.getJSONObject(o, "page");
						String friend_count = JSONUtils.getString(obj, "count", "");
						// A count of "0" empties the list instead of parsing "lists"; any other
						// count replaces friendBeans with this page, or appends it when loading more.
						if (!friend_count.equals("0")) {
							ArrayList<FriendBean> friendBeans = new FriendBean().parseList(o.optString("lists"));
							hasMoreFriend=!friendBeans.isEmpty();
							if (isClearMyFriend) {
								MyFriendsActivity.this.friendBeans=friendBeans;
							}else {
								MyFriendsActivity.this.friendBeans.addAll(friendBeans);
							}
							// The adapter first gets just this page with the current clear flag,
							// then refreshFriend passes it the full friendBeans again with clear
							// set to true.
							adapterFriend.refreshUi(friendBeans,isClearMyFriend);
							if (localFriendBeans!=null) {
								refreshFriend(localFriendBeans);
							}
						}else {
							ArrayList<FriendBean> friendBeans=new ArrayList<>();
							friendBeans.clear();
							hasMoreFriend=false;
							adapterFriend.refreshUi(friendBeans,true);
						}
					} else {
						// A server-side failure empties the list and shows the server's msg text.
						ArrayList<FriendBean> friendBeans=new ArrayList<>();						
						adapterFriend.refreshUi(friendBeans,true);
						showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("lxy", "cuole");
				}
			}
		}
	}
	
	/**
	 * 删除好友task
	 */
	private class DeleteFriendTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the friend id taken from the swiped adapter row.
			String result = HttpData.deleteFriend(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			myfriend_lv.stopLoadMore();
			myfriend_lv.stopRefresh();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					// On success the list is reloaded from page 0 in replace mode, so it reflects
					// the removal.
					if (success.equals("1")) {
						showSuccess("已删除！");
						pagerMyFriend=0;
						isClearMyFriend=true;
						new GetFriendListTask().execute();
					} else {
						String msg=JSONUtils.getString(jsonObject, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen returns, leaving pagerMyFriend, pinyin and isClearMyFriend
		// as they are.
		new GetFriendListTask().execute();
	}
	
	/**
	 * 显示选择搜索或扫描二维码dialog
	 */
	private void showAddDialog() {
		// The dialog is built once and kept. Later calls only show it again, so its listeners are
		// attached just once.
		if (addFriendDialog == null) {
			addFriendDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_friend, null);
			addFriendDialog.setCanceledOnTouchOutside(true);
			addFriendDialog.setContentView(view);
			Window win = addFriendDialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the sheet spans the full width at the
			// bottom and is only as tall as its content.
			lp.width=-1;
			lp.height=-2;
			win.setAttributes(lp);
			view.findViewById(R.id.search).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addFriendDialog != null) {
						addFriendDialog.dismiss();
					}
					// The mode must be set before showSearchDialog, because the hint is chosen
					// from friendOrlocal when that dialog is first built.
					friendOrlocal=3;
					showSearchDialog();
				}
			});
			view.findViewById(R.id.scan).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MyFriendsActivity.this,CaptureActivity.class));
					if (addFriendDialog != null) {
						addFriendDialog.dismiss();
					}
				}
			});
		}
		addFriendDialog.show();
	}
	
	/**
	 * 显示搜索Dialog
	 */
	private void showSearchDialog() {
		// Built once and reused. The hint is chosen only on that first build, so later mode
		// changes do not change it.
		if (searchDialog == null) {
			searchDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_search, null);
			searchDialog.setCanceledOnTouchOutside(true);
			searchDialog.setContentView(view);
			Window win = searchDialog.getWindow();
			win.setGravity(Gravity.TOP);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width=-1;
			lp.height=-2;
			win.setAttributes(lp);
			final EditText input = (EditText) view.findViewById(R.id.input);
			TextView action=(TextView) view.findViewById(R.id.action);
			// A view keeps only its last click listener, so the action button ends up with the
			// dismiss-only listener set below.
			action.setOnClickListener(this);
			if (friendOrlocal==3) {
				input.setHint("请输入手机号码");
			}else {
				input.setHint("请输入用户名或手机号码");
			}
			action.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchDialog.dismiss();
				}
			});
			search_list = (ListView) view.findViewById(R.id.search_list);
			input.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					// Runs on the keyboard's send action or on an Enter key event; the null check
					// covers IME actions, which arrive without a KeyEvent.
					if (actionId == EditorInfo.IME_ACTION_SEND || 
							(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
			        // 发送键或回车键触发搜索
						String s=input.getText().toString();
						if (TextUtils.isEmpty(s)) {
							// Empty input returns false, so the editor falls back to its default
							// handling and nothing is sent.
							return false;
						}
						InputMethodManager imputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imputManager.hideSoftInputFromWindow(input.getWindowToken(),0);
						// Dashes are removed, e.g. "138-0000-0000" becomes "13800000000". The
						// keyword is a local, so it does not filter the friend and application lists.
						String keyword=s.replace("-", "");
						Log.e("lxy", "friendorlo="+friendOrlocal); 
						Log.e("lxy", "s="+keyword); 
						// Modes 1 and 2 only close the dialog, mode 3 runs the server search with
						// the cleaned number, and any other mode fetches friend applications.
						if (friendOrlocal==1) {
							searchDialog.dismiss();
						}else if (friendOrlocal==2) {
							searchDialog.dismiss();
						}else if (friendOrlocal==3) {
							new SearchFriendTask().execute(keyword);
						}else {
							new GetAddFriendTask().execute();
							searchDialog.dismiss();
						}
					return true;
					}
					return false;
				}
			});
			searchDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Hiding the results on dismiss means the reused dialog opens again without
					// the previous search's list.
					search_list.setVisibility(View.GONE);
				}
			});
		}
		searchDialog.show();
	}
	
	/**
	 * 搜索FriendTask
	 */
	private class SearchFriendTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the dash-free keyword from the search box.
			String result = HttpData.search(params[0]);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在搜索...");
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					if (success.equals("1")) {
						// Each successful search creates a new SearchAdapter and then reveals the
						// result list, which is hidden when the dialog is dismissed.
						ArrayList<SearchBean> list=new SearchBean().parseList(jsonObject.optString("data"));
						searchAdapter=new SearchAdapter(list, MyFriendsActivity.this);
						search_list.setAdapter(searchAdapter);
						search_list.setVisibility(View.VISIBLE);
					} else {
						String msg=JSONUtils.getString(jsonObject, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 接口回调，添加好友成功后刷新好友申请数据
	 */
	@Override
	public void OnAddFriendSuccess() {
		// Resets the application list to its first page and fetches it again once a friend has
		// been added.
		pageAdd=0;
		isClearAdd=true;
		new GetAddFriendTask().execute();
	}
	
	/**
	 * 好友申请列表适配器刷新（本地联系人名解析）
	 */
    protected void refreshApplyFriend(List<FriendApplyBean> friendApplyBeans) {
		// Applies the same username-to-mobile matching as refreshFriend, but to applicants, and
		// then replaces the adapter's data with the list it was given.
		for (int i = 0; i < friendApplyBeans.size(); i++) {
			String usernameString=friendApplyBeans.get(i).getUsername();
			for (int j = 0; j < localFriendBeans.size(); j++) {
				String contactnameString=localFriendBeans.get(j).getMobile();
				if (usernameString.equals(contactnameString)) {
					friendApplyBeans.get(i).setContact_name(localFriendBeans.get(j).getReal_name());
					Log.e("debuginfo", "conname4="+friendApplyBeans.get(i).getContact_name());
				}
			}
			Log.e("debuginfo", "conname2="+usernameString);
			Log.e("debuginfo", "conname3="+friendApplyBeans.get(i).getContact_name());
		}
		adaptarAddFriend.refreshUi(friendApplyBeans);
	}
    
	/**
	 * Set to true only by GetAddFriendTask after a full page of 10 applications and never set back
	 * to false in this class.
	 */
	boolean hasMoreApply=false;
	/**
	 * 获取收到的好友申请列表Task
	 */
	private class GetAddFriendTask extends AsyncTask<String, String, String> {
		/**
		 * No progress dialog is shown for this task. The request uses pageAdd and the keyword
		 * field.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = HttpData.friendToAddApplications(pageAdd+"",keyword);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			addFriendList.stopLoadMore();
			addFriendList.stopRefresh();
			Log.e("debuginfo", "111");
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg=JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						ArrayList<FriendApplyBean> friendBeans = new ArrayList<>();
						// Removes the brackets from the "data" text as a quick emptiness test: for
						// example, "[]" becomes "", which fails the check and goes to the no-data
						// branch.
						String objString = JSONUtils.getString(jsonObject, "data", "").replace("[", "").replace("]", "");
						if (!TextUtils.isEmpty(objString) && objString.length() >= 10) {
							JSONObject obj = JSONUtils.getJSONObject(jsonObject, "data");
							String new_apply = JSONUtils.getString(obj, "new_apply", "");
							// The red point is shown when new_apply is a non-zero count; nothing
							// in this task hides it again.
							if (!new_apply.isEmpty()) {
								if (!new_apply.equals("0")) {//有新的好友申请
									findViewById(R.id.red_point).setVisibility(View.VISIBLE);
								}
							}
							JSONArray array = JSONUtils.getJSONArray(obj, "lists");
							// A missing or empty "lists" still refreshes the adapter, with an
							// empty list, and returns before hasMoreApply is looked at.
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									// Each array element is read as a string and parsed separately
									// into a FriendApplyBean.
									FriendApplyBean bean = new FriendApplyBean().parse(array.getString(i));
									friendBeans.add(bean);
								}
							}else {
								refreshApplyFriend(friendBeans);
								return;
							}	
							refreshApplyFriend(friendBeans);
							if (friendBeans!=null) {
								if (friendBeans.size()==10) {
									hasMoreApply=true;
								}	
							}
						} else {//没有数据
							refreshApplyFriend(friendBeans);
						}
					} else {
						showMsg(msg);
					}
				} catch (JSONException e1) {
					Log.e("debuginfo", "cuole");
					e1.printStackTrace();
				}
			}
		}
	}
	
}
