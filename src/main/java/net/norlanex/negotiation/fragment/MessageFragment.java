/*
 * Shows the conversation list under three entry rows for new friends, my friends and phone-contact
 * friends. Each load runs a GetMessageListTask that fetches one page from HttpData.getMessageList
 * and hands the parsed rows to MessageAdapter. The page and isClear fields are shared state: every
 * caller sets them before starting a task, and the task reads them when it runs. The swipe menu on
 * each row can mark a conversation read or delete it; both call the server and then reload page 1.
 * Row taps, menu actions and the entry rows first check for a stored password and show a login
 * dialog if it is empty.
 */
package net.norlanex.negotiation.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.MessageNewactivity;
import net.norlanex.negotiation.activity.friendandmessage.MyFriendsActivity;
import net.norlanex.negotiation.activity.friendandmessage.NewFriendActivity;
import net.norlanex.negotiation.activity.friendandmessage.PhoneFriendActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.adapter.MessageAdapter;
import net.norlanex.negotiation.bean.MessageBean;
import net.norlanex.negotiation.bean.UserBean;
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
 * @category 消息
 * 
 * */
public class MessageFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private View redpoint;
	private LinearLayout ll_newfriend, ll_myfriend, ll_phonefriend;
	private Dialog loginDialog;
	
	public static final Fragment newInstance() {
		Fragment fragment = new MessageFragment();
		return fragment;
	}
	
	private SwipeMenuListView messageLv;
    private MessageAdapter adapter;

    /**
     * Page number kept as a string. It starts at "1", onLoadMore increments it, and every other
     * reload resets it to "1".
     */
    String page = "1";
    /**
     * Rebuilt from each response, so it holds only the most recently fetched page. The adapter
     * keeps the combined rows.
     */
    private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
    /**
     * Passed to adapter.refresUi with each parsed page. It is true for first-page loads and false
     * for load-more.
     */
    private boolean isClear = true;
    
    /**
     * Overwritten by each parsed row, so after a load it holds the last row's new_friend value.
     */
    private String newfriend = "0";
    
    private Toast mToast;

	private MessageBean messageBean;

	/**
	 * Display name sent as the "name" extra when opening a chat.
	 */
	private String sendNameString;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_message, null);
		initView(v);
		new GetMessageListTask().execute();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so analytics measures the time this page is visible.
		MobclickAgent.onPageStart("消息");
		// Reloads the first page on every resume, in addition to the load in onCreateView.
		page = "1";
		isClear = true;
		new GetMessageListTask().execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息");
	}
	
	private void initView(View v) {
		ll_newfriend = (LinearLayout) v.findViewById(R.id.ll_newfriend);
		ll_myfriend = (LinearLayout) v.findViewById(R.id.ll_myfriend);
		ll_phonefriend = (LinearLayout) v.findViewById(R.id.ll_phonefriend);
		redpoint = v.findViewById(R.id.red_point);
		ll_newfriend.setOnClickListener(this);
		ll_myfriend.setOnClickListener(this);
		ll_phonefriend.setOnClickListener(this);
		
		messageLv = (SwipeMenuListView) v.findViewById(R.id.message_lv);
		adapter = new MessageAdapter(getActivity(), messages);
		messageLv.setAdapter(adapter);
		messageLv.setPullRefreshEnable(true);
		messageLv.setPullLoadEnable(true);
		Log.e("333", "friend" + newfriend);
		
		// Read once from HomeFragment's static flag when the view is built; later list loads do
		// not change it.
		if (HomeFragment.isShowFriendRedPoint) {
			redpoint.setVisibility(View.VISIBLE);
		} else {
			redpoint.setVisibility(View.GONE);
		}
		messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// An empty stored password means the user is not logged in.
				if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
					showLoginDialog();
				} else if (arg2 != 0) {
					MessageBean bean = adapter.getItem(arg2 - 1);
					bean.getUser();
					String userId = bean.getFromUid();
					String sessionUid = bean.getSessionUid();
					Log.e("id", userId);
					Intent it = new Intent(getActivity(),
							MessageNewactivity.class);
					it.putExtra("from_id", sessionUid);
					// The name falls back from remark name to real name to nickname.
					if (!TextUtils.isEmpty(bean.getUser().getRemark_name())) {
						sendNameString = bean.getUser().getRemark_name();
					} else if (!TextUtils.isEmpty(bean.getUser().getReal_name())) {
						sendNameString = bean.getUser().getReal_name();
					} else {
						sendNameString = bean.getUser().getNick_name();
					}
					it.putExtra("name", sendNameString);
					getActivity().startActivity(it);
				}
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The row's view type picks its menu. Type -1 gets two zero-width items, so
				// indices 0 and 1 exist but nothing shows. Type 0 gets "已读" plus delete, and type
				// 1 gets "标记为已读" plus delete. Any other type gets an empty menu.
				switch (menu.getViewType()) {
				case -1:
					createMenuKong(menu);
					createMenuKong(menu);
					break;
				case 0:
					createMenuRead(menu);
					createMenuDelete(menu);
					break;
				case 1:
					createMenuNoRead(menu);
					createMenuDelete(menu);
					break;
				}
			}
		};
		messageLv.setMenuCreator(creator);
		messageLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
					showLoginDialog();
				} else {
					// Menu positions are the adapter's, whose rows hold every page loaded so far
					// (messages holds only the latest page).
					MessageBean bean = adapter.getItem(position);
					switch (index) {
					case 0:
						// A mark-read request is sent only when the row's new_message value is not
						// "0".
						if (!bean.getNewMsg().equals("0")) {
							new SetMsgRead().execute(bean.getSessionUid());
						}
						break;
					case 1:
						new DelMsgTask().execute(bean.getSessionUid());
						break;
					}
				}
			}
		});
		messageLv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1 and asks the adapter to replace its rows.
				page = "1";
				isClear = true;
				new GetMessageListTask().execute();
			}

			@Override
			public void onLoadMore() {
				// Another page is requested only when the shown row count equals page × 20. For
				// example, page "1" holding 20 rows moves to page "2"; any other count ends
				// paging with a toast.
				if (adapter.getCount() == Integer.valueOf(page) * 20) {
					page = String.valueOf(Integer.valueOf(page) + 1);
					isClear = false;
					new GetMessageListTask().execute();
				} else {
					messageLv.stopLoadMore();
					Toast.makeText(getActivity(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_newfriend://新的朋友
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				intentcl(NewFriendActivity.class);
			}
			break;
		case R.id.ll_myfriend://我的朋友
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				intentcl(MyFriendsActivity.class);
			}
			break;
		case R.id.ll_phonefriend://来自通讯录
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				intentcl(PhoneFriendActivity.class);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the given activity class with a plain intent from this fragment.
	 */
	private void intentcl(Class activi) {
		Intent intent = new Intent(getActivity(), activi);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the clicked position to messages at position − 1, which covers only the latest
		// page, and opens the chat for that row's session uid. The name falls back from real name
		// to nickname.
		if(messageBean == null) {
			messageBean = new MessageBean();
		}
		messageBean = messages.get(position - 1);
		messageBean.getFromUid();
		String sessionUid = messageBean.getSessionUid();
		Intent it = new Intent(getActivity(), MessageNewactivity.class);
		it.putExtra("from_id", sessionUid);
		if (!TextUtils.isEmpty(messageBean.getUser().getReal_name())) {
			sendNameString = messageBean.getUser().getReal_name();
		} else {
			sendNameString = messageBean.getUser().getNick_name();
		}
		it.putExtra("name", sendNameString);
		startActivity(it);
	}
	
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setWidth(dp2px(60));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
		deleteItem.setTitle("删除");
		deleteItem.setTitleColor(getResources().getColor(R.color.red));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	
	private void createMenuNoRead(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setWidth(dp2px(70));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.open_message));
		deleteItem.setTitle("标记为已读");
		deleteItem.setTitleColor(getResources().getColor(R.color.black));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	
	/**
	 * A zero-width item takes a menu index without taking any visible space.
	 */
	private void createMenuKong(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setWidth(dp2px(0));
		menu.addMenuItem(deleteItem);
	}
	
	private void createMenuRead(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		deleteItem.setWidth(dp2px(70));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.open_message));
		deleteItem.setTitle("已读");
		deleteItem.setTitleColor(getResources().getColor(R.color.black));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Converts dp to pixels using the screen density, and the cast truncates. For example, 60 dp
	 * at density 2.0 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the current one instead of queuing
	 * another toast.
	 */
	protected void showMsg(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	/**
	 * Builds the dialog on first use and reuses it afterwards. Cancel dismisses it, and confirm
	 * opens LoginActivity.
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new Dialog(getActivity(), R.style.dialog);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_phone, null);
			loginDialog.setCanceledOnTouchOutside(true);
			loginDialog.setContentView(view);
			
			TextView tv = (TextView) view.findViewById(R.id.show_tv);
			tv.setText("尚未登录，是否登录？");
			
			view.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			});
		}
		loginDialog.show();
	}
    /**
     * Deletes the conversation for the given session uid. A response that cannot be parsed as JSON
     * is only logged.
     */
    private class DelMsgTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String uid = params[0];
			return HttpData.DeleteMsg(uid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(result);
				if (JSONUtils.getString(json, "result", "").equals("1")) {
					showMsg("删除成功");
					// Reloads the first page, as a refresh does.
					page = "1";
					isClear = true;
					new GetMessageListTask().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	
	private class GetMessageListTask extends AsyncTask<String, String, String> {
        
		@Override
		protected String doInBackground(String... params) {
			// Reads the page field when the background work runs, so callers must set page before
			// execute().
			return HttpData.getMessageList(page);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("sss", result.toString());
			// The same task serves both refresh and load-more, so both indicators are stopped.
			messageLv.stopRefresh();
			messageLv.stopLoadMore();
			if (messages == null) {
				messages = new ArrayList<MessageBean>();
			}
			// Cleared before parsing, so messages never mixes rows from two responses.
			messages.clear();
			try {
				JSONObject js = new JSONObject(result);
				// A result other than "1" leaves the list empty, but it is still passed to the
				// adapter below.
				if (JSONUtils.getString(js, "result", "").equals("1")) {
					JSONObject json = js.getJSONObject("data");
					JSONArray jsArry = json.getJSONArray("msg_list");
					for (int i = 0; i < jsArry.length(); i++) {
						JSONObject d = (JSONObject) jsArry.get(i);
						MessageBean ms = new MessageBean();
						ms.setId(JSONUtils.getString(d, "id", ""));
						ms.setFromUid(JSONUtils.getString(d, "from_uid", ""));
						ms.setToUid(JSONUtils.getString(d, "to_uid", ""));
						ms.setContent(JSONUtils.getString(d,"content", ""));
						ms.setAddTime(JSONUtils.getString(d,"add_time", ""));
						ms.setTime_from(JSONUtils.getString(d,"add_time_format", ""));
						ms.setStid(JSONUtils.getString(d,"stid", ""));
						ms.setState(JSONUtils.getString(d,"state", ""));
						ms.setReadTime(JSONUtils.getString(d,"read_time", ""));
						ms.setSessionUid(JSONUtils.getString(d,"session_uid", ""));
						UserBean user = new UserBean();
						// session_userinfo holds a JSON string that UserBean.parse turns into the
						// row's user.
						user = user.parse(JSONUtils.getString(d,
								"session_userinfo", ""));
						Log.e("lxy", "user=" + user.getReal_name());
						ms.setNewMsg(JSONUtils.getString(d,
								"new_message", ""));
						newfriend = JSONUtils.getString(d,
								"new_friend", "");
						ms.setNewfriend(newfriend);
						ms.setUser(user);

						messages.add(ms);
					}
				}
				// A JSON parse failure skips this call, leaving the adapter's rows as they were.
				adapter.refresUi(messages, isClear);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
    
    /**
     * Marks the conversation for the given session uid as read; on success it reloads page 1 as a
     * delete does.
     */
    private class SetMsgRead extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String user_id = params[0];
			return HttpData.SetMsgRead(user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject json = new JSONObject(result);
				if (JSONUtils.getString(json, "result", "").equals("1")) {
					showMsg("已标记");
					page = "1";
					isClear = true;
					new GetMessageListTask().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
