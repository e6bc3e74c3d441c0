/*
 * Shows the user's friends in a paged list, filtered by initial letter or by a search keyword, and
 * lets the user pick one or many of them. The picks are either handed back to the calling screen
 * or used to send a message. onCreate reads the intent extras that choose the mode, builds the
 * views, the three letter grids and the list adapter, and starts the first fetch. Each letter tap
 * or search runs GetFriendListTask, which reads the shared fields pagerMyFriend, pinyin and
 * keyword and refills the adapter. The confirm button, or a row tap in single-choice mode, starts
 * SendMessageTask, which closes the screen 1500 ms after a successful reply.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.adapter.MyContactAdaptar;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgFriendActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton backImgBtn;
	private TextView allTextView;
	TextView sureTextView;
	private String localContactData;
	
	//私聊通讯录右侧导航
	private String[] items1 = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J" };
	/**
	 * The blank first and last entries fill out the 11-column grid; tapping one sets pinyin to "",
	 * the same value the ALL cell maps to, so it requests the unfiltered list.
	 */
	private String[] items2 = { "", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "" };
	private String[] items3 = { "ALL", "T", "U", "V", "W", "X", "Y", "Z", "0-9" };
	private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2, gridViewItemAdapter3;
	private GridView gd1, gd2, gd3;
	/**
	 * Page number sent with every friend-list request; each letter change sets it back to 0 before
	 * fetching.
	 */
	private int pagerMyFriend = 0;
	/**
	 * Passed to adapter.refreshUi with each result; every letter change sets it to true before the
	 * new fetch.
	 */
	private boolean isClearMyFriend = true;//是否清空标志
	
	private MyContactAdaptar adapter;
	private XListView myfriend_lv;
	/**
	 * Tracks the select-all toggle so the next tap does the opposite and the button label matches.
	 */
	private Boolean checkAll = false;
	
	private Dialog searchDialog;
	
	private String keyword = "";
	
	/**
	 * Latest parsed friend page; single-choice row taps index into it to find the user id. A reply
	 * with an empty list leaves it unchanged.
	 */
	private List<FriendBean> friendBeans = new ArrayList<>();
	
	/**
	 * Chooses which SendMessageTask slot gets id: "1" record, "2" schedule, "3" name card, any
	 * other value the friend slot.
	 */
	private String recordOrremind;
	private String id;
	
	private String oldPinyin;
	/**
	 * Current letter filter sent to the server: "" means no filter and "#" means names starting
	 * with a digit. Comparing it with oldPinyin lets a repeated tap skip the refetch.
	 */
	private String pinyin = "";
	
	private Boolean isAddNe;
	private boolean isAddSche;
	private boolean isCard;
	
	private boolean singlechoice;	//是否单选
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmsg_friend);
		recordOrremind = getIntent().getStringExtra("recordOrremind");
		id = getIntent().getStringExtra("id");
		isAddNe = getIntent().getBooleanExtra("isAddNe", false);
		isAddSche = getIntent().getBooleanExtra("isAddSche", false);
		isCard = getIntent().getBooleanExtra("isCard",false);
		singlechoice = getIntent().getBooleanExtra("singlechoice", false);
		initView();
		initGridView();
		initData();
	}
	
	private void initData() {
		loadContact();
	}
	
	private void initView() {
		backImgBtn=(ImageButton)findViewById(R.id.back);
		backImgBtn.setOnClickListener(this);
		allTextView=(TextView)findViewById(R.id.all_select);
		findViewById(R.id.all_select).setOnClickListener(this);
		sureTextView=(TextView)findViewById(R.id.sure);
		sureTextView.setOnClickListener(this);
		
		findViewById(R.id.search_iv).setOnClickListener(this);
		// Any of the three mode flags relabels the confirm button; only isAddNe and isAddSche
		// change what it does.
		if (isAddNe) {
			sureTextView.setText("确认");
		}
		if (isAddSche) {
			sureTextView.setText("确认");
		}
		if (isCard) {
			sureTextView.setText("确认");
		}
		// Single-choice mode hides the multi-select controls; a row tap then sends directly, as
		// set up in loadContact.
		if (singlechoice) {
			findViewById(R.id.nosingle_ll).setVisibility(View.GONE);
		}
	}
	
	private void initGridView() {
		gd1 = (GridView) findViewById(R.id.customer_gridview1);
		gd2 = (GridView) findViewById(R.id.customer_gridview2);
		gd3 = (GridView) findViewById(R.id.customer_gridview3);

		gridViewItemAdapter = new GridViewItemAdapter(this, items1);
		gd1.setAdapter(gridViewItemAdapter);
		// A transparent selector means the only highlight shown is the one the adapter draws
		// through setSeclection.
		gd1.setSelector(new ColorDrawable(0));
		// The column count equals the array length, so each grid is a single row of letters.
		gd1.setNumColumns(10);
		gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter.setSeclection(position);
				// Clearing the other two grids keeps exactly one letter highlighted across all
				// three rows.
				gridViewItemAdapter2.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items1[position];
				// Tapping "B" twice sends one request: on the second tap oldPinyin and pinyin are
				// both "B".
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					new GetFriendListTask().execute();
				}
			}
		});

		gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
		gd2.setAdapter(gridViewItemAdapter2);
		gd2.setSelector(new ColorDrawable(0));
		gd2.setNumColumns(11);
		gd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				gridViewItemAdapter2.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items2[position];
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					new GetFriendListTask().execute();
				}
			}
		});

		gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
		gd3.setAdapter(gridViewItemAdapter3);
		gd3.setSelector(new ColorDrawable(0));
		gd3.setNumColumns(9);
		// Preselecting ALL matches pinyin's starting value of "", so the first load and the
		// highlight agree.
		gridViewItemAdapter3.setSeclection(0);
		gd3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				gridViewItemAdapter3.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter2.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items3[position];
				// The labels are mapped before the comparison: tapping ALL at start gives old ""
				// and new "", so no fetch runs.
				if (pinyin.equals("0-9")) {
					pinyin = "#";
				}
				if (pinyin.equals("ALL")) {
					pinyin = "";
				}
				if (!oldPinyin.equals(pinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					new GetFriendListTask().execute();
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_iv:
			showSearchDialog();
			break;
		case R.id.sure:
			// The two add modes pass the chosen FriendBeans to a static listener on the calling
			// activity and close. isCard alone falls through to send().
			if (isAddNe) {	//新增记录发起方
				AddOrEditNegotiationRecordActivity.chooseFriendListener.callBack(adapter.getContactSelectedFriendList());
				finish();
			} else if (isAddSche) {	//新增日程发起方
				AddOrEditScheduleReminderActivity.chooseFriendListener.callBack(adapter.getContactSelectedFriendList());
				finish();
			} else {
				send();
			}
			break;
		case R.id.all_select:
			if (adapter != null) {
				// checkAll flips on each tap, and the adapter and label follow it; nothing happens
				// before the adapter exists.
				if (checkAll) {
					checkAll = false;
					adapter.cancleAll();
					allTextView.setText("全部选择");
				} else {
					checkAll = true;
					adapter.selectAll();
					allTextView.setText("全部取消");
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void send() {
		if (adapter != null) {
			// Joins the selected ids with commas and drops the trailing one, e.g. "12","15" gives
			// "12,15," and then "12,15". An empty selection only shows a prompt.
			StringBuffer idsBuffer = new StringBuffer();
			ArrayList<String> list = adapter.getContactSelectedList();
			if (list != null && list.size() > 0) {
				for (String s : list) {
					idsBuffer.append(s + ",");
				}
				if (!TextUtils.isEmpty(idsBuffer.toString())) {
					String ids = idsBuffer.toString().substring(0, idsBuffer.toString().length() -1);
					// The five arguments follow doInBackground's order (ids, record, schedule,
					// friend, name card). For example, "2" puts id at index 2, the schedule slot.
					if (recordOrremind.equals("1")) {
						new SendMessageTask().execute(ids, id, "", "", "");
					} else if (recordOrremind.equals("2")) {
						new SendMessageTask().execute(ids, "", id, "", "");
					} else if(recordOrremind.equals("3")) {
						new SendMessageTask().execute(ids, "", "", "", id);
					} else {
						new SendMessageTask().execute(ids, "", "", id, "");
					}
				}
			} else {
				showMsg("请选择！");
			}
		}
	}
	
	private class SendMessageTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String ids = params[0];//发送好友ids
			String at_record_id = params[1];//协商记录id
			String at_sche_id = params[2];//签约提醒id
			String at_friend_id = params[3];//好友id
			String at_namecard_id = params[4];//名片id
			return HttpData.sendMessage(ids, "", at_record_id, at_sche_id, at_friend_id, at_namecard_id);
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
			// A null or empty reply is ignored without any message, and a parse error shows a
			// failure message.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						showSuccess("已发送！");
						// finish runs 1500 ms later on the Timer's thread, so the success message
						// shows before the screen closes.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								finish();
							}
						}, 1500);
					} else {//失败
						String msg = JSONUtils.getString(jsonObject, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("发送失败！");
				}
			}
		}
	}
	
	private void loadContact() {
		myfriend_lv = (XListView)findViewById(R.id.contact_lv);
		adapter = new MyContactAdaptar(this, singlechoice);
		myfriend_lv.setAdapter(adapter);
		myfriend_lv.setPullLoadEnable(false);
		myfriend_lv.setPullRefreshEnable(false);
		new GetFriendListTask().execute();
		if (singlechoice) {
			myfriend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long p) {
					// Row n maps to friendBeans[n-1], and position size+1, one past the last
					// friend, is ignored.
					if (position != friendBeans.size() +1) {
						// A single tap sends to that one user; id goes to the name-card slot for
						// "3" and to the friend slot otherwise, and the record and schedule slots
						// stay empty.
						if (recordOrremind.equals("3")) {
							new SendMessageTask().execute(friendBeans.get(position - 1).getUser_id(), "", "","", id);
						} else {
							new SendMessageTask().execute(friendBeans.get(position - 1).getUser_id(), "", "", id, "");
						}
					}
				}
				
			});
		}
	}
	
	private class GetFriendListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Search passes its keyword as an argument, while letter taps pass nothing and read
			// the keyword field, which the search handler resets to "".
			return HttpData.getFriendList(pagerMyFriend + "", pinyin, params.length > 0 ? params[0] : keyword);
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
			// Every reply, even an empty one, ends the list's loading state before parsing.
			myfriend_lv.stopLoadMore();
			myfriend_lv.stopRefresh();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						// When "lists" is missing or empty, the adapter gets an empty list. The
						// no-friends message appears only while a letter filter is active.
						JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
						String listString = JSONUtils.getString(dataObject, "lists", "");
						if (listString.isEmpty()) {
							if (!pinyin.isEmpty()) {
								showMsg("没有该字母的好友");
							}
							List<FriendBean> list = new ArrayList<>();
							adapter.refreshUi(list, isClearMyFriend);
						} else {
							ArrayList<FriendBean> list = new FriendBean().parseList(dataObject.optString("lists"));
							if (list != null && list.size() > 0) {
								Log.e("lxy", "notnull");
							} else {
								Log.e("lxy", "null");
							}
							Log.e("lxy", "lsit=" + list);
							adapter.refreshUi(list, isClearMyFriend);
							// friendBeans is replaced, not appended, so single-choice positions
							// always refer to the page now shown.
							friendBeans = list;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("lxy", "cuole");
				}
			}
		}
	}

	private void showSearchDialog() {
		// The dialog is built once and shown again on later search taps, keeping its listeners and
		// any typed text.
		if (searchDialog == null) {
			searchDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_search,
					null);
			searchDialog.setCanceledOnTouchOutside(true);
			searchDialog.setContentView(view);
			Window win = searchDialog.getWindow();
			win.setGravity(Gravity.TOP);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
			final EditText input = (EditText) view.findViewById(R.id.input);
			TextView action = (TextView) view.findViewById(R.id.action);
			// The next setOnClickListener replaces this one, so the action text only dismisses the
			// dialog.
			action.setOnClickListener(this);
			input.setHint("请输入用户名或手机号码");
			action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchDialog.dismiss();
				}
			});
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// Accepts either the keyboard's send action or a hardware Enter. Empty text
					// returns false and leaves the event to default handling.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						String s = input.getText().toString();
						if (!TextUtils.isEmpty(s)) {
							// 关闭软键盘
							((InputMethodManager) SendMsgFriendActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											SendMsgFriendActivity.this.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							// Dashes are removed before searching, e.g. "12-34" becomes "1234".
							keyword = s.replace("-", "");
							Log.e("lxy", "s=" + keyword);
							new GetFriendListTask().execute(keyword);
							searchDialog.dismiss();
							// keyword is reset after the request starts (which was handed it, as its
							// background part may run after this line), so later letter taps go
							// out with an empty keyword.
							keyword = "";
							handled = true;
						}
					}
					return handled;
				}
			});
			searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		searchDialog.show();
	}
}
