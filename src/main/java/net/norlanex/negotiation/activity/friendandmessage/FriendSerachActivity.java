/*
 * Searches the user's friends. On creation it starts a background fetch of the friend list into
 * friendBeans and reads an optional list of phone contacts from the intent extra "phone". When the
 * keyboard's search action fires with non-empty text, it searches the phone contacts if that extra
 * held any, and otherwise the fetched friends. Each search is a substring match run on the UI
 * thread, and its matches replace the list view's adapter. A friend search made before the fetch
 * completes scans whatever friendBeans holds at that time, which starts as an empty list.
 */
package net.norlanex.negotiation.activity.friendandmessage;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.adapter.FriendAdaptar;
import net.norlanex.negotiation.adapter.MobileContactAdaptar;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendSerachActivity extends BaseActivity {

	private EditText tv_all;
	private TextView tv_back;

	private ArrayList<FriendBean> searchList;
	private ArrayList<LocalContactBean> search;
	private SwipeMenuListView ll_friend;
	/**
	 * Passed as the page and filter of the friend-list request; nothing here changes them, so the
	 * request always sends page "0" and an empty filter.
	 */
	private int pagerMyFriend = 0;
	private String pinyin = "";
	private FriendAdaptar searchAdapter;
	private MobileContactAdaptar adapterContact;
	/**
	 * Starts empty and is replaced only when a fetch succeeds with a count other than "0".
	 */
	private ArrayList<FriendBean> friendBeans = new ArrayList<FriendBean>();
	private ArrayList<LocalContactBean> showList = new ArrayList<LocalContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_serach);

		// The task's result is delivered later on the UI thread, after onCreate has returned.
		new GetFriendListTask().execute();

		// Null when the extra is absent; the search listener treats null and empty the same way.
		showList = (ArrayList<LocalContactBean>) getIntent().getSerializableExtra("phone");

		initview();
	}

	public void initview() {

		tv_all = (EditText) findViewById(R.id.tv_all);
		tv_back = (TextView) findViewById(R.id.tv_back);
		ll_friend = (SwipeMenuListView) findViewById(R.id.ll_friend);
		// Both pull gestures are off because results come from one in-memory search, not from
		// paging.
		ll_friend.setPullLoadEnable(false);
		ll_friend.setPullRefreshEnable(false);

		tv_all.setFocusable(true);
		tv_all.setFocusableInTouchMode(true);
		tv_all.requestFocus();
		// The 200 ms delay lets the layout settle before the input method is asked to show the
		// keyboard; the task runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, 2);
			}
		}, 200);

		tv_back.setOnClickListener(this);
		tv_all.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning false lets the editor apply its
				// default handling too.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = tv_all.getText().toString();
					Log.e("568", "key=" + key);
					if (TextUtils.isEmpty(key)) {
						showMsg("输入为空，请重新输入");
					} else {
						// For example, an extra holding 3 contacts sends the key to SearchLocal,
						// and a missing extra sends it to SearchLocalFriend.
						if (showList == null || showList.size() == 0) {
							SearchLocalFriend(key);
						} else {
							SearchLocal(key);
						}
					}
				}

				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 搜索本地
	public void SearchLocal(String key) {
		// A new list is made on every call, so the clear below never has anything to remove.
		search = new ArrayList<LocalContactBean>();
		if (search.size() > 0) {
			search.clear();
		}
		String nameString = "";// 真实姓名
		String remarkstring = "";// 备注名
		String userString = "";// 用户名
		String nickString = "";// 昵称
		String nsnsmeString = "";// 联系人名称

		for (int i = 0; i < showList.size(); i++) {
			if (key.equals("") || key.isEmpty()) {
				search = showList;
			}
			LocalContactBean bean = showList.get(i);
			// Entries without a user_id match by their contact name only.
			nameString = nickString = userString = "";
			nsnsmeString = bean.getName();
			// Registered entries, those with a non-empty user_id, also match on real, nick and
			// user names; for example, key "li" matches contact "Anna" whose nick name is "Lily".
			if (!TextUtils.isEmpty(bean.getUser_id())) {// 注册的
				nameString = bean.getReal_name();
				nickString = bean.getNick_name();
				userString = bean.getUsername();
			}
			// 包含昵称、真实姓名、用户名、联系人名称的搜索
			if (nameString.contains(key) || nickString.contains(key) || userString.contains(key) || remarkstring.contains(key)
					|| nsnsmeString.contains(key)) {
				search.add(showList.get(i));
			}
		}
		Log.e("321", "showlist" + search.size());
		if (search.size() == 0 || search == null) {
			showMsg("未搜索到该好友");
		}
		// The adapter is set even when nothing matched, so earlier results leave the view.
		adapterContact = new MobileContactAdaptar(search, FriendSerachActivity.this);
		ll_friend.setAdapter(adapterContact);
	}

	// 搜索线上
	public void SearchLocalFriend(String key) {
		searchList = new ArrayList<FriendBean>();
		if (searchList.size() > 0) {
			searchList.clear();
		}
		String nameString = "";// 真实姓名
		String remarkstring = "";// 备注名
		String userString = "";// 用户名
		String nickString = "";// 昵称

		for (int i = 0; i < friendBeans.size(); i++) {
			if (key.equals("") || key.isEmpty()) {
				searchList = friendBeans;
			}
			FriendBean bean = friendBeans.get(i);
			// Registered friends match on real, nick, user or remark name.
			if (!TextUtils.isEmpty(bean.getUser_id())) {// 注册的
				nameString = bean.getReal_name();
				nickString = bean.getNick_name();
				userString = bean.getUsername();
				remarkstring = bean.getRemarkName();
			}
			// 包含昵称、真实姓名、用户名、备注名的搜索
			if (nameString.contains(key) || nickString.contains(key) || userString.contains(key) || remarkstring.contains(key)) {
				searchList.add(friendBeans.get(i));
			}
		}
		if (searchList.size() == 0 || searchList == null) {
			showMsg("未搜索到该好友");
		}
		// Each search builds a new adapter, which replaces the previous one.
		searchAdapter = new FriendAdaptar(FriendSerachActivity.this, R.layout.item_my_friend, searchList);
		ll_friend.setAdapter(searchAdapter);
	}

	private class GetFriendListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// A blocking network call, kept off the UI thread; the raw response string goes to
			// onPostExecute.
			String hllp = HttpData.getFriendList(pagerMyFriend + "", pinyin, "");
			return hllp;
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
			// A null or empty response leaves friendBeans unchanged.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultString = JSONUtils.getString(jsonObject, "result", "");
					// "1" marks success; "data" holds a JSON string that is parsed a second time,
					// and a page count of "0" keeps the current list.
					if (resultString.equals("1")) {
						JSONObject o = new JSONObject(jsonObject.optString("data"));
						JSONObject pObject = JSONUtils.getJSONObject(o, "page");
						String count = JSONUtils.getString(pObject, "count", "");
						if (count.equals("0")) {
						} else {
							// 有好友
							ArrayList<FriendBean> list = new FriendBean().parseList(o.optString("lists"));
							// Searches made after this point scan the new list.
							friendBeans = list;
						}

					} else {
						// 服务器报错
						new ArrayList<FriendBean>();
						showMsg("服务器报错");
					}
				} catch (JSONException e) {
					// A parse failure is only logged, and friendBeans keeps its previous contents.
					e.printStackTrace();
					Log.e("lxy", "cuole");
				}
			}

		}
	}
}
