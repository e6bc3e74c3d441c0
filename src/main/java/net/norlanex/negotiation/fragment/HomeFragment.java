/*
 * Fills the home tab each time it is shown: onResume writes today's date and weekday, then starts
 * two background requests when a password is stored. GetDueScheduleTask keeps the reminders whose
 * start date is not after today and passes them to showDue. showDue stores them in dueSchedules
 * and turns each into a TaskTipBean row in the same order, so a tapped row position picks its
 * reminder back out of dueSchedules for openSchedule. GetNewApplyTask only updates the static
 * isShowFriendRedPoint flag. The add dialog's rows are routed through the same onClick as the
 * fragment's buttons.
 */
package net.norlanex.negotiation.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.AddOrEditScheduleReminderActivity;
import net.norlanex.negotiation.activity.BusinessMomentActivity;
import net.norlanex.negotiation.activity.ScheduleDetailActivity;
import net.norlanex.negotiation.activity.SearchCustomerActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.adapter.TaskTipListAdapter;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.TaskTipBean;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.scancard.ScanCardActivity;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab: today's date and weekday, the reminders due by the end of today (a tap opens the
 * reminder's view), and the entries to search customers, open the card case, and add a record or a
 * reminder. Each showing reloads the reminders and checks for friend applications. While logged
 * out (no stored password) nothing is loaded and an entry opens LoginActivity; the business news
 * entry (business_title) opens the news feed either way.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Whether friend applications wait for an answer, as found by the home tab's last check. The
	 * friends screens show their red point from it.
	 */
	public static boolean isShowFriendRedPoint = false;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar numbers Sunday 1, so it maps to index 0,
	 * and Saturday (7) maps to index 6.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	private TextView currentTime, currentWeek, noTaskTip;
	private TaskTipListAdapter taskTipAdapter;
	/** The due reminders in list order, for opening one. */
	private List<CustomerScheduleBean> dueSchedules = new ArrayList<CustomerScheduleBean>();
	/**
	 * Built on first use by showAddDialog and reused afterwards. The dialog's row clicks in
	 * onClick rely on it already being set.
	 */
	private Dialog addDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		currentTime = (TextView) v.findViewById(R.id.home_current_time);
		currentWeek = (TextView) v.findViewById(R.id.home_current_week);
		noTaskTip = (TextView) v.findViewById(R.id.no_task_tip_textview);
		ListView taskList = (ListView) v.findViewById(R.id.home_task_tip_listview);
		// Starts empty; showDue replaces its rows after each load.
		taskTipAdapter = new TaskTipListAdapter(new ArrayList<TaskTipBean>(), getActivity());
		taskList.setAdapter(taskTipAdapter);
		taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match dueSchedules because showDue builds the tips from that list
				// in one pass, in order.
				openSchedule(dueSchedules.get(position));
			}
		});
		v.findViewById(R.id.search02).setOnClickListener(this);
		v.findViewById(R.id.scan).setOnClickListener(this);
		v.findViewById(R.id.write_btn).setOnClickListener(this);
		v.findViewById(R.id.business_title).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Date and weekday are rewritten on every resume, so a tab left open past midnight shows
		// the new day when it comes back.
		Calendar today = Calendar.getInstance();
		currentTime.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(today
				.getTime()));
		currentWeek.setText(WEEK_DAYS[today.get(Calendar.DAY_OF_WEEK) - 1]);
		// Logged out, the rows are cleared through showDue with an empty list, which also shows
		// the no-task tip, and no requests are made.
		if (isLoggedOut()) {
			showDue(new ArrayList<CustomerScheduleBean>());
		} else {
			// The two tasks run independently; either may finish first and neither waits for the
			// other.
			new GetDueScheduleTask().execute();
			new GetNewApplyTask().execute();
		}
	}

	private boolean isLoggedOut() {
		// A null or empty stored password counts as logged out.
		return TextUtils.isEmpty(UserInfo.getInstance().getPwd());
	}

	@Override
	public void onClick(View v) {
		// Checked before the login test so the news entry opens even when logged out.
		if (v.getId() == R.id.business_title) {
			startActivity(new Intent(getActivity(), BusinessMomentActivity.class));
			return;
		}
		if (isLoggedOut()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (v.getId()) {
		case R.id.search02:
			startActivity(new Intent(getActivity(), SearchCustomerActivity.class));
			break;
		case R.id.scan:
			startActivity(new Intent(getActivity(), ScanCardActivity.class));
			break;
		case R.id.write_btn:
			showAddDialog();
			break;
		// These ids belong to the add dialog's view, whose clicks showAddDialog routes here, so
		// addDialog is already built when they arrive.
		case R.id.add_record_ll:
			addDialog.dismiss();
			Intent record = new Intent(getActivity(), AddOrEditNegotiationRecordActivity.class);
			record.putExtra("AddOrEdit", "1");
			startActivity(record);
			break;
		case R.id.add_remind_ll:
			addDialog.dismiss();
			Intent remind = new Intent(getActivity(), AddOrEditScheduleReminderActivity.class);
			remind.putExtra("AddOrEdit", "1");
			startActivity(remind);
			break;
		case R.id.iv_disdialog:
			addDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The add dialog: a record or a reminder.
	 */
	private void showAddDialog() {
		// The inflated view and its listeners are built once; later taps show the same dialog
		// again.
		if (addDialog == null) {
			addDialog = new Dialog(getActivity(), R.style.dialog);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_homefragment_add, null);
			view.findViewById(R.id.add_record_ll).setOnClickListener(this);
			view.findViewById(R.id.add_remind_ll).setOnClickListener(this);
			view.findViewById(R.id.iv_disdialog).setOnClickListener(this);
			addDialog.setCanceledOnTouchOutside(true);
			addDialog.setContentView(view);
		}
		addDialog.show();
	}

	/**
	 * Opens a due reminder in the schedule view, with the extras the customer's reminder list
	 * gives the editor but its plain text as "title", which the view shows as it is; its edit
	 * button hands them on to the editor.
	 */
	private void openSchedule(CustomerScheduleBean schedule) {
		Intent detail = new Intent(getActivity(), ScheduleDetailActivity.class);
		detail.putExtra("id", schedule.getCustId());
		detail.putExtra("scheduleid", schedule.getScheId());
		// timeStart is numeric text turned into a long for DateUtils. Long.valueOf would throw on
		// an empty value, but GetDueScheduleTask skips those, so every listed reminder has one.
		// Only the first 16 characters of the formatted date are passed.
		detail.putExtra("time", DateUtils.getDateToString(Long.valueOf(schedule.getTimeStart())).subSequence(0, 16));
		detail.putExtra("loc", schedule.getLoc());
		detail.putExtra("title", schedule.getTitle());
		detail.putExtra("AddOrEdit", "3");
		detail.putExtra("customername", schedule.getName());
		Bundle bundle = new Bundle();
		// The whole reminder also travels as a Serializable under "scheduleInfo", inside a nested
		// Bundle stored under "bundle".
		bundle.putSerializable("scheduleInfo", schedule);
		detail.putExtra("bundle", bundle);
		startActivity(detail);
	}

	/**
	 * Replaces dueSchedules first so taps match the new rows. Each reminder becomes a
	 * reminder-type tip with no record, system, picture or voice flags. hasusers is "1" when it
	 * has participants, and hasauthor is "1" when the author id is missing or equals the current
	 * user's. For example, a reminder whose uid equals myUserId and which has two joins gets
	 * hasusers "1" and hasauthor "1".
	 */
	private void showDue(List<CustomerScheduleBean> schedules) {
		dueSchedules = schedules;
		String myUserId = UserInfo.getInstance().getUserId();
		List<TaskTipBean> tips = new ArrayList<TaskTipBean>();
		for (CustomerScheduleBean schedule : schedules) {
			TaskTipBean tip = new TaskTipBean();
			tip.setDate(schedule.getTimeStart());
			tip.setName(schedule.getName());
			tip.setTitle(schedule.getTitle());
			tip.setIsremind("1");
			tip.setIsrecord("0");
			tip.setIssystem("0");
			tip.setHaspic("0");
			tip.setHasvoice("0");
			// getMemberList must not be null here; the due task always sets a list, possibly an
			// empty one.
			tip.setHasusers(schedule.getMemberList().isEmpty() ? "0" : "1");
			tip.setHasauthor(TextUtils.isEmpty(schedule.getUserid())
					|| schedule.getUserid().equals(myUserId) ? "1" : "0");
			tips.add(tip);
		}
		taskTipAdapter.refreshUi(tips);
		// The no-task tip shows exactly when there are no rows.
		noTaskTip.setVisibility(tips.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads the user's upcoming reminders of all customers (no customer id) and keeps those due by
	 * the end of today.
	 */
	private class GetDueScheduleTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The customer id argument is empty, so reminders of all customers come back. Only the
			// response to this one request is read.
			return HttpData.getScheduleList("user", "scheule_list", "1.3", "2",
					UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(), "", "1",
					"20");
		}

		@Override
		protected void onPostExecute(String result) {
			// A detached fragment (no activity) or an empty response leaves the current rows
			// untouched.
			if (getActivity() == null || TextUtils.isEmpty(result)) {
				return;
			}
			// Compared as text with the first ten characters of each start time's formatted date.
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
					.format(Calendar.getInstance().getTime());
			List<CustomerScheduleBean> due = new ArrayList<CustomerScheduleBean>();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Any result other than "1" returns early and keeps the previous rows.
				if (!JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					return;
				}
				JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
				JSONArray list = JSONUtils.getJSONArray(data, "sche_list");
				// A missing sche_list means the loop never runs, so showDue clears the rows.
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					String timeStart = JSONUtils.getString(item, "time_start", "");
					// "yyyy-MM-dd" dates compare in time order as text.
					if (TextUtils.isEmpty(timeStart)
							|| DateUtils.getDateToString(Long.valueOf(timeStart)).substring(0, 10)
									.compareTo(today) > 0) {
						// Skips reminders without a start time and those starting after today.
						// Earlier days stay, so overdue reminders still show, and a start later
						// today compares equal and is kept.
						continue;
					}
					CustomerScheduleBean bean = new CustomerScheduleBean();
					// Without a customer id each reminder names its own customer.
					bean.setName(JSONUtils.getString(item, "name",
							JSONUtils.getString(data, "name", "")));
					bean.setTitle(JSONUtils.getString(item, "title", ""));
					bean.setTitleHtml(JSONUtils.getString(item, "title_html", ""));
					bean.setLoc(JSONUtils.getString(item, "loc", ""));
					bean.setTimeStart(timeStart);
					bean.setExpire(JSONUtils.getString(item, "expire", ""));
					bean.setScheId(JSONUtils.getString(item, "sche_id", ""));
					bean.setCustId(JSONUtils.getString(item, "cust_id", ""));
					// Without an author object, real_name and userid stay unset, and showDue then
					// treats the reminder as the user's own.
					JSONObject author = JSONUtils.getJSONObject(item, "author");
					if (author != null) {
						bean.setReal_name(JSONUtils.getString(author, "real_name", ""));
						bean.setUserid(JSONUtils.getString(author, "uid", ""));
					}
					// Participants as in the customer's reminder list: a missing or empty joins
					// means none.
					List<FriendBean> members = new ArrayList<FriendBean>();
					// joins is read as text first, so a missing key gives the empty default and
					// getJSONArray is tried only when something is there. The null check still
					// guards the loop.
					if (!JSONUtils.getString(item, "joins", "").isEmpty()) {
						JSONArray joins = JSONUtils.getJSONArray(item, "joins");
						for (int j = 0; joins != null && j < joins.length(); j++) {
							JSONObject join = joins.getJSONObject(j);
							FriendBean friend = new FriendBean();
							String realName = JSONUtils.getString(join, "real_name", "");
							// Falls back to the username when real_name is empty.
							friend.setReal_name(!realName.isEmpty() ? realName : JSONUtils
									.getString(join, "username", ""));
							friend.setFriend_ship(JSONUtils.getString(join, "friend_ship", ""));
							friend.setUser_id(JSONUtils.getString(join, "id", ""));
							friend.setMobile(JSONUtils.getString(join, "mobile", ""));
							members.add(friend);
						}
					}
					// Always set, even when empty, which showDue's isEmpty check depends on.
					bean.setMemberList(members);
					due.add(bean);
				}
			} catch (JSONException e) {
				// One malformed entry drops the whole load: nothing from it is shown and the
				// earlier rows remain.
				e.printStackTrace();
				return;
			}
			showDue(due);
		}
	}

	/**
	 * Checks for friend applications: data.new_apply is their count.
	 */
	private class GetNewApplyTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.friendToAddApplications("0", "");
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response leaves the flag as it was.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					// optJSONObject gives null when data is missing or not an object, which counts
					// as no applications.
					JSONObject data = jsonObject.optJSONObject("data");
					String newApply = data == null ? "" : JSONUtils.getString(data,
							"new_apply", "");
					// For example, new_apply "3" sets the flag, while "0" or an empty value clears
					// it. The flag is static, so it outlives this fragment instance.
					isShowFriendRedPoint = !TextUtils.isEmpty(newApply) && !newApply.equals("0");
				}
			} catch (JSONException e) {
				// A parse error also leaves the flag unchanged.
				e.printStackTrace();
			}
		}
	}
}
