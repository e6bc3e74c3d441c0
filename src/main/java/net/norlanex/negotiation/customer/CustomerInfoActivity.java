/*
 * Shows one customer's detail screen with three pages: negotiation records, schedule reminders
 * (current and past) and editable contact info, under a header with name, job, company, avatar,
 * favourite and call controls. onCreate wires the views, then AsyncTasks fetch the customer,
 * record and schedule data through HttpData, parse the JSON and fill adapters and fields on the
 * main thread. The tasks share page counters, clear-or-append flags, author ids and parsed card
 * data through activity fields, so each load must set its page and flag before it runs. Calling a
 * customer either opens a number list directly or first goes through a chain of price, balance and
 * charge tasks.
 */
package net.norlanex.negotiation.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.AddOrEditScheduleReminderActivity;
import net.norlanex.negotiation.activity.BaseFragmentActivity;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.bean.CardBean;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.brand.BrandFileActivity;
import net.norlanex.negotiation.customer.adapter.CustomerRecorderAdapter;
import net.norlanex.negotiation.customer.adapter.CustomerRemindAdapter;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.record.UploadRecord;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.AlertDialog.AlertDialog;
import net.norlanex.negotiation.view.NoScrollViewPager;
import net.norlanex.negotiation.view.XListView.IXListViewListener;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView.OnMenuItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the customer detail screen. It handles its own header clicks through onClick and
 * builds every list, dialog and background task as an inner class or anonymous listener that reads
 * and writes the fields below.
 */
public class CustomerInfoActivity extends BaseFragmentActivity implements
		OnClickListener {
	/**
	 * Avatar URL taken from the customer's img_url by GetCustomerTask and passed to ImageLoader
	 * for type "1" customers. Being static, it holds the last loaded customer's value for every
	 * instance and for other classes.
	 */
	public static String picString;
	/**
	 * Label-to-value rows, one single-entry map per row, rebuilt in onClick just before
	 * ScanCardDetailActivity starts. Being static, it can be read from outside this activity.
	 */
	public static List<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	private TextView customer_name,job_tv, headNo,expendTV,expendScheTV;
	private LinearLayout expendScheLL;
	/**
	 * authorid and authorname come from the author of the talk-list rows, while real_name and
	 * userid come from the schedule-list rows; when several rows carry an author, the last parsed
	 * row wins. isPast is "0" or "1" and tells DelScheduleTask which list to reload.
	 */
	private String authorid = "00000", authorname = "", real_name="",userid = "00000",isPast;
	/**
	 * One page counter per list, starting at 1. A load-more step raises the counter before the
	 * request and lowers it again if the request fails. ActivityWidth is the display width in
	 * pixels and sizes the tab indicator.
	 */
	private int mPageRemind = 1, mPageRecord = 1, mPagePast = 1,ActivityWidth;
	private CustomerRecorderAdapter adapterRecord;
	/**
	 * Holds only the rows of the most recent past-schedule page, not the whole list that the
	 * adapter shows.
	 */
	private List<CustomerScheduleBean> schedulePastBeans = new ArrayList<CustomerScheduleBean>();
	private CustomerRemindAdapter adapterRemind,adapterPastRemind;
	private EditText name, brand, company, phone, email, address, wechat;
	private Button  edit_tv;
	private SwipeMenuListView record_list, remind_list,expendScheLv;
	private NoScrollViewPager mPager;
	private ArrayList<View> pageview;
	private RadioGroup rg;
	private RadioButton main_rb_info,main_rb_record,main_rb_remind;
	private ImageView collectImageView, call;
	private TextView title;
	private Dialog delDialog,callDialog,loginDialog;
	// id of the schedule the delete dialog currently refers to
	private String delScheduleId;
	/**
	 * Mirrors the favourite state: it is set from vip "1" on load and by the set and cancel tasks,
	 * and decides which of the two tasks a collect tap starts.
	 */
	private boolean isCollect = false;
	private String customerId,brandString, companyString, phoneNumString,phoneNumStringOrigin,
			nameString, addressString, emailString,sche_name_s;
	private String phoneString;
	private ImageButton brand_file;
	/**
	 * freeString defaults to "0" and is replaced by the server's free value. "0" turns on phone
	 * masking in onClick and sends calls through the paid dialing check. dialCost and qtb hold the
	 * price and balance strings that GetQtbBalanceTask compares.
	 */
	private String brand_id, type = "",imgCardUrl,callString,freeString = "0",wechatString,vip,qtb,dialCost;
	/**
	 * Seven arrays in a fixed order (mobile, work phone, fax, company, address, email, wechat),
	 * rebuilt by GetCustomerTask. onClick reads them by index 0 to 6, so this order must not
	 * change.
	 */
	private List<String[]> exlvCusCardList = new ArrayList<String[]>();
	/**
	 * true means the next tap on the edit button unlocks the fields; false means the next tap
	 * locks them and saves.
	 */
	private Boolean isEdit = true ;
	/**
	 * Cleared when any load returns the message 联系人不存在, which means "contact does not exist".
	 * While it is false, the add and edit buttons show an error instead of opening an editor.
	 */
	boolean isExit = true ;
	boolean isHome = false ;
	private CardBean myCard;
	/**
	 * Each isClear flag is passed to the adapter's refreshUi: true replaces the rows with the new
	 * page, false appends the page.
	 */
	private ImageView customer_pic;private boolean isClearRemind = true ;
	private boolean isClearRecord = true, isClearPast = true ;
	/**
	 * AtMe is 1 when the launching intent asks for the reduced view, which hides the favourite,
	 * call and brand buttons, the tab indicator and every page except records. currIndex is the
	 * indicator position that slideView animates from.
	 */
	private int AtMe = 0,currIndex;
	/**
	 * Request codes for the record and schedule editors. onActivityResult matches them through the
	 * literals 3333 and 6666, so a change here must also be made there.
	 */
	private int INTENT_RECORD_CODE = 3333;
	private int INTENT_REMIND_CODE = 6666;
	private View buttomView;
	private  List<CustomerTalkBean> talklBeans = new ArrayList<CustomerTalkBean>();
	private List<CustomerScheduleBean> scheduleBeans = new ArrayList<CustomerScheduleBean>();
//=========================修改头像======================
	private DisplayImageOptions avatarOptions;
//=========================修改头像end======================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The display width is read before any view setup because initLineView uses it to size the
		// indicator.
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		ActivityWidth = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_customer_info);
		Log.d("mjm", "onCreate:CustomerInfoActivity");
		AtMe = getIntent().getIntExtra("AtMe", 0);
		customerId = getIntent().getStringExtra("id");
		collectImageView = (ImageView) findViewById(R.id.collect);
		collectImageView.setOnClickListener(this);
		customer_name = (TextView) findViewById(R.id.customer_name_tv);
		customer_pic = (ImageView) findViewById(R.id.pic);
		customer_pic.setOnClickListener(this);
		job_tv = (TextView) findViewById(R.id.job);
		job_tv.setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		headNo = (TextView) findViewById(R.id.head_no);
		headNo.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(this);
		call = (ImageView) findViewById(R.id.call);
		call.setOnClickListener(this);
		brand_file = (ImageButton) findViewById(R.id.brand_file);
		brand_file.setOnClickListener(this);
		
		// A missing or empty type becomes "3". Type "1" shows the brand file button here; later
		// GetCustomerTask replaces type with the server's value.
		type = getIntent().getStringExtra("type");
		isHome = getIntent().getBooleanExtra("isHome", false);
		if (TextUtils.isEmpty(type)){
			type = "3";
		}
		if(type.equals("1")){
			brand_file = (ImageButton) findViewById(R.id.brand_file);
			brand_file.setVisibility(View.VISIBLE);
		}
		// The order matters: InitButtonView must run before InitViewPager, because InitViewPager
		// may check main_rb_remind. getCustomerView, called from InitViewPager, reads type.
		initLineView();
		InitButtonView();
		InitViewPager();
		// Avatar options show the default head while loading or for an empty URI, cache in memory
		// and on disk, and round the bitmap with radius 1000. They are first used when
		// GetCustomerTask finishes, which happens after onCreate returns.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.userhead).showImageForEmptyUri(R.drawable.userhead).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(1000))
				.build();
		
		// The reduced view hides the brand file, collect and call buttons even when type "1" has
		// just shown the brand button.
		if(AtMe == 1){
			ImageButton brand_file = (ImageButton) findViewById(R.id.brand_file);
			brand_file.setVisibility(View.GONE);
			findViewById(R.id.collect).setVisibility(View.GONE);
			findViewById(R.id.call).setVisibility(View.GONE);
		}
		// The customer is fetched here, again from getCustomerView and again in onResume, so on
		// first launch several detail requests run, and the last response to arrive sets the
		// fields.
		new GetCustomerTask().execute();
	}

	/**
	 * Wires the record and remind tabs. The record tab starts checked, and a click on either tab
	 * moves the pager through onClick.
	 */
	public void InitButtonView() {
		rg = (RadioGroup) findViewById(R.id.customer_radiogroup);
		main_rb_record = (RadioButton) findViewById(R.id.main_rb_record);
		main_rb_remind = (RadioButton) findViewById(R.id.main_rb_remind);
		// main_rb_info is not assigned in the code shown before this line.
		if(AtMe == 1){
			main_rb_info.setVisibility(View.GONE);
			main_rb_remind.setVisibility(View.GONE);
		}
		main_rb_record.setChecked(true);
		main_rb_remind.setOnClickListener(this);
		main_rb_record.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base activity gets the click first, then the switch handles the ids this screen
		// owns.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		// Every header element opens the card detail screen. First it fills the static mList with
		// labelled rows from myCard and exlvCusCardList, which GetCustomerTask sets in the same
		// success branch. Nothing happens until a load has succeeded.
		case R.id.title:
		case R.id.pic:
		case R.id.head_no:
		case R.id.edit:
		case R.id.job:
			if (myCard != null){
				mList.clear();
				// A job string with several lines gives one 职位 (job) row per line.
				String[] myjobArr = myCard.getJob().split("\n");
				HashMap<String, String> usernameMap = new HashMap<String, String>();
				usernameMap.put("用  户  名", name.getText().toString());
				mList.add(usernameMap);
				for (int i = 0; i < myjobArr.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("职      位", myjobArr[i]);
					mList.add(map);
				}
				// Index 0 holds the mobiles. When freeString is "0", a number longer than 8
				// characters has the characters at positions 3 to 6 replaced with ****. For
				// example 13912345678 becomes 139****5678, and replace also changes any later copy
				// of those four characters.
				for (int i = 0; i < exlvCusCardList.get(0).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String myPhone = exlvCusCardList.get(0)[i];
					if(freeString.equals("0")){
						if(myPhone.length() > 8){
							myPhone = myPhone.replace(myPhone.subSequence(3, 7), "****");
						}
					}
					Log.e("my","type:"+type+"myPhone:"+myPhone);
					map.put("手  机  号", myPhone);
					mList.add(map);
				}
				// Index 1 holds the work phones and index 2 the faxes, masked by the same rule.
				// Indexes 3 to 6 are copied without masking.
				for (int i = 0; i < exlvCusCardList.get(1).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String myPhone = exlvCusCardList.get(1)[i];
					if(freeString.equals("0")){
						if(myPhone.length() > 8){
							myPhone = myPhone.replace(myPhone.subSequence(3, 7), "****");
						}
					}
					map.put("固      话", myPhone);
					mList.add(map);
				}
				for (int i = 0; i < exlvCusCardList.get(2).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String myPhone = exlvCusCardList.get(2)[i];
					if(freeString.equals("0")){
						if(myPhone.length() > 8){
							myPhone = myPhone.replace(myPhone.subSequence(3, 7), "****");
						}
					}
					map.put("传      真", myPhone);
					mList.add(map);
				}
				for (int i = 0; i < exlvCusCardList.get(3).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("所      属", exlvCusCardList.get(3)[i]);
					mList.add(map);
				}
				
				for (int i = 0; i < exlvCusCardList.get(4).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("所属地址", exlvCusCardList.get(4)[i]);
					mList.add(map);
				}
				
				for (int i = 0; i < exlvCusCardList.get(5).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("工作邮箱", exlvCusCardList.get(5)[i]);
					mList.add(map);
				}
				
				for (int i = 0; i < exlvCusCardList.get(6).length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("微信账号", exlvCusCardList.get(6)[i]);
					mList.add(map);
				}
				// ScanCardDetailActivity gets only the customer id and type as extras; the rows
				// above reach it through the static mList.
				Intent intent1 = new Intent(this,
						ScanCardDetailActivity.class);
				intent1.putExtra("id", customerId);
				intent1.putExtra("type", type);
				startActivity(intent1);
			}
			
			break;
		// The tab buttons move the pager and animate the indicator; swiping is turned off through
		// setNoScroll in InitViewPager.
		case R.id.main_rb_record:
			mPager.setCurrentItem(0);
			slideView(0);
			break;
		case R.id.main_rb_remind:
			mPager.setCurrentItem(1);
			slideView(1);
			break;
		case R.id.collect:
			// When the logged-in name equals this fixed value, each protected action shows the
			// login prompt instead. The same check guards call, add record and add reminder.
			if (UserInfo.getInstance().getName().equals("10000000000")) {
				showLoginDialog();
			} else {
				if (isCollect == true) {
					new CancelImportantCustomerTask().execute();
				} else {
					new SetImportantCustomerTask().execute();
				}
			}
			break;
		case R.id.brand_file:
			Intent in = new Intent(this, BrandFileActivity.class);
			in.putExtra("brandid", brand_id);
			startActivity(in);
			break;
		// With no stored numbers a toast is shown. Types "2" and "3", or a non-zero free value,
		// open the number list at once. Otherwise GetDialPriceTask starts a chain that checks the
		// price and balance and charges the call before the list appears.
		case R.id.call:
			if (UserInfo.getInstance().getName().equals("10000000000")) {
				showLoginDialog();
			}else{
				Log.e("123","phonenum="+phoneNumString);
				if(TextUtils.isEmpty(phoneNumString)){
					showMsg("客户无号码！");
					break;
				}
				if(type.equals("3") || type.equals("2")){
					// phoneNumString lists the mobiles first and then the work phones, one per
					// line, so each dialog row lines up with the same index in
					// phoneNumStringOrigin.
					showDialog(phoneNumString.split("\n"));
				}else{
					if(freeString.equals("0")){
						new GetDialPriceTask().execute();
					}else{
						showDialog(phoneNumString.split("\n"));
					}
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Sizes the tab indicator to a seventh of the screen width and 10 px high, with 20 px side
	 * margins. For example, on a 1080 px display it is 154 px wide. It then places the indicator
	 * at tab 0.
	 */
	private void initLineView() {
		buttomView = findViewById(R.id.v_buttom);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				ActivityWidth/7, 10);
		params.setMargins(20, 0, 20, 0);
		buttomView.setLayoutParams(params);
		// currIndex is still 0 at this point, so this call animates from offset 0 to offset 0 and
		// only fixes the indicator at the first tab.
		slideView(0);
		currIndex = 0;
		if(AtMe == 1){
			buttomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Every return to the screen reloads the customer and the first page of each list. The
		// pages and clear flags are reset before the tasks start, so each list's first page
		// replaces its rows instead of being appended. GetCustomerTask dismisses the progress
		// dialog when it finishes.
		super.onResume();
		showProgressDialog("正在加载....");
		new GetCustomerTask().execute();
		mPageRecord = mPageRemind = mPagePast = 1;
		isClearRecord = isClearRemind = isClearPast = true;
		// Each list request asks for page 1 with 10 rows per page. onCreate has already started
		// the same loads, so on first launch each list is fetched twice.
		new getTalkList().execute("" + mPageRecord,"10");
		new getSheduleList().execute("" + mPageRemind,"10");
		new getPastScheTask().execute(customerId,"" + mPagePast,"10");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return the new intent. Without it, the isAdd and
		// schedule checks below would read the intent the activity was first started with.
		super.onNewIntent(intent);
		Log.e("tag", "onNewINtent执行了");
		setIntent(intent);
		Log.e("my",getIntent().getBooleanExtra("isAdd", false)+"====="+getIntent().getBooleanExtra("schedule", false));
		// isAdd without schedule reloads the records; isAdd with schedule reloads the reminders.
		// Both request page 1, but the page counters and clear flags keep whatever values they
		// already hold.
		if (getIntent().getBooleanExtra("isAdd", false)&&!getIntent().getBooleanExtra("schedule", false)) {
			//刷新列表
			new getTalkList().execute("1" ,"10");
		}else if(getIntent().getBooleanExtra("isAdd", false)){
			new getSheduleList().execute("1" ,"10");
		}
	}
	
	/**
	 * Builds the pager pages in the order record, remind, info. In the reduced view only the
	 * record page is added, so the tab and page indexes line up only in the full view.
	 */
	public void InitViewPager() {
		mPager = (NoScrollViewPager) findViewById(R.id.main_pager);
		LayoutInflater inflater = LayoutInflater.from(this);
		View recordView = inflater.inflate(R.layout.view_customer_record, null);
		View remindView = inflater.inflate(R.layout.view_customer_remind, null);
		View customerView = inflater.inflate(R.layout.view_customer_info, null);
		
		mPager.setNoScroll(true);
		
		pageview = new ArrayList<View>();
		pageview.add(recordView);
		if(AtMe == 0){
			pageview.add(remindView);
			pageview.add(customerView);
		}
		
		// An offscreen limit of 3 keeps every page attached, so list state and field edits survive
		// switching tabs.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mPagerAdapter);
		// A schedule extra opens the remind page and checks its tab. It relies on main_rb_remind,
		// which InitButtonView has already set.
		if(getIntent().getBooleanExtra("schedule", false)){
			mPager.setCurrentItem(1);
			slideView(1);
			main_rb_remind.setChecked(true);
		}else{
			mPager.setCurrentItem(0);
		}
		
		// The three page views are wired after the adapter is set. Each wiring method also starts
		// its own first load.
		getCustomerView(customerView);
		getRecordView(recordView);
		getRemindView(remindView);
	}

	/**
	 * Wires the current and past reminder lists, which live on the same page. Two adapters share
	 * one delete-menu creator, and the expand and collapse labels switch which list is visible.
	 */
	private void getRemindView(View view) {
		remind_list = (SwipeMenuListView) view.findViewById(R.id.customer_lv);
		adapterRemind = new CustomerRemindAdapter(this);
		remind_list.setAdapter(adapterRemind);
		// This passes nameString as it is now. During onCreate that is still null, because
		// GetCustomerTask posts its result only after onCreate returns.
		adapterRemind.setNameString(nameString);
		Log.e("123","namerrr="+sche_name_s);
		
		adapterPastRemind = new CustomerRemindAdapter(this);
		expendTV = (TextView) view.findViewById(R.id.expend_past_sche_tv);
		expendScheTV = (TextView) view.findViewById(R.id.past_sche_tv);
		expendScheLL = (LinearLayout) view.findViewById(R.id.past_sche_ll);
		expendScheLv = (SwipeMenuListView) view.findViewById(R.id.past_sche_lv);
		expendScheLv.setAdapter(adapterPastRemind);
		
		// Expanding hides the current list and the expand label and shows the past container, then
		// picks between the empty-state text and the past list.
		expendTV.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				expendTV.setVisibility(View.GONE);
				expendScheLL.setVisibility(View.VISIBLE);
				remind_list.setVisibility(View.GONE);
				Log.e("123","l"+String.valueOf(schedulePastBeans));
				// Decided from the adapter's rows at click time, so it reflects every page
				// loaded since the last refresh.
				if(adapterPastRemind.getCount() == 0){
					Log.e("123","111");
					findViewById(R.id.no_past_tv).setVisibility(View.VISIBLE);
					expendScheLv.setVisibility(View.GONE);
				}else{
					Log.e("123","222");
					findViewById(R.id.no_past_tv).setVisibility(View.GONE);
					expendScheLv.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Collapsing brings back the current list and the expand label. It does not clear or
		// reload the past list.
		expendScheTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expendTV.setVisibility(View.VISIBLE);
				expendScheLL.setVisibility(View.GONE);
				remind_list.setVisibility(View.VISIBLE);
			}
		});
		
		// Adding a reminder passes sche_name_s and the author fields parsed from the schedule
		// list. The editor's result comes back as INTENT_REMIND_CODE and reloads page 1 in
		// onActivityResult.
		view.findViewById(R.id.add_remind).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserInfo.getInstance().getName().equals("10000000000")) {
							showLoginDialog();
						} else {
						if(isExit){
						Intent intent = new Intent(
								CustomerInfoActivity.this,
								AddOrEditScheduleReminderActivity.class);
						intent.putExtra("id", customerId);
						intent.putExtra("customername", sche_name_s);
						Log.e("123","nnn="+sche_name_s);
						intent.putExtra("AddOrEdit", "1");
						intent.putExtra("real_name", real_name);
						intent.putExtra("authorid", userid);
						startActivityForResult(intent, INTENT_REMIND_CODE);
						}else{
							showMsg("客户有误,可能已被您删除！");
						}}

					}
				});
		// Pull to refresh resets to page 1 and replaces the rows. Load-more raises the counter and
		// appends. If the request fails, getSheduleList lowers the counter again.
		remind_list.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				isClearRemind = true;
				mPageRemind = 1;
				new getSheduleList().execute("" + mPageRemind,"10");
			}

			@Override
			public void onLoadMore() {
				isClearRemind = false;
				mPageRemind++;
				Log.e("lxy", "123");
				new getSheduleList().execute(""
						+ mPageRemind,"10");
			}
		});
		// One creator builds a single delete item for every row. The past list reuses it further
		// down.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenuDelete(menu);
			}
		};
		remind_list.setMenuCreator(creator);
		// step 2. listener item click event
		remind_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				showMsg("删除日程");
				if (position < adapterRemind.getCount()) {
					isPast = "0";
					showDelDialog(adapterRemind.getItem(position).getScheId());
				}
			}
		});

		remind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the list header and row count+1 is the footer, which loads the
						// next page. Rows in between map to the adapter's item position - 1. With 10
						// items, rows 1 to 10 are items and row 11 is the footer.
						if (position == 0) {
						} else if(position == adapterRemind.getCount()+1){
							{
							isClearRemind = false;
							mPageRemind++;
							Log.e("lxy", "123");
							new getSheduleList().execute(""
									+ mPageRemind,"10");}
						} else {
							CustomerScheduleBean bean = adapterRemind
									.getItem(position -1);
							Intent editschedule = new Intent(
									CustomerInfoActivity.this,
									AddOrEditScheduleReminderActivity.class);
							editschedule.putExtra("id", bean.getCustId());
							editschedule.putExtra("scheduleid", bean.getScheId());
							// The time extra is the first 16 characters of DateUtils' string for
							// timeStart. timeStart goes through Long.valueOf first, so a
							// non-numeric value throws NumberFormatException here.
							editschedule.putExtra("time", DateUtils.getDateToString(Long.valueOf(bean.getTimeStart())).subSequence(0, 16));
							editschedule.putExtra("loc", bean.getLoc());
							editschedule.putExtra("title", bean.getTitleHtml());
							Log.d("my", "title:" + bean.getTitleHtml());
							editschedule.putExtra("customername", bean.getName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("scheduleInfo", bean);
							editschedule.putExtra("bundle", bundle);
							editschedule.putExtra("AddOrEdit", "3");
							editschedule.putExtra("real_name", real_name);
							editschedule.putExtra("authorid", userid);
							startActivityForResult(editschedule, INTENT_REMIND_CODE);
						}
					}
				});
		
		
		
		// The past list has the same delete, open-editor and paging behaviour as the current list.
		// It uses its own adapter and counter, sets isPast "1", and sends customerId as the first
		// task argument.
		expendScheLv.setMenuCreator(creator);
		expendScheLv.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				showMsg("删除既往日程");
				if (position < adapterPastRemind.getCount()) {
					isPast = "1";
					showDelDialog(adapterPastRemind.getItem(position).getScheId());
				}
			}
		});

		expendScheLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the header, count+1 is the footer that loads the next past
						// page, and every other row maps to adapter item position - 1.
						if (position == 0) {
						} else if(position == adapterPastRemind.getCount()+1){
							{
							isClearPast = false;
							mPagePast++;
							Log.e("lxy", "123");
							new getPastScheTask().execute(customerId,""
									+ mPagePast,"10");}
						} else {
							CustomerScheduleBean bean = adapterPastRemind
									.getItem(position -1);
							Intent editschedule = new Intent(
									CustomerInfoActivity.this,
									AddOrEditScheduleReminderActivity.class);
							editschedule.putExtra("id", bean.getCustId());
							editschedule.putExtra("scheduleid", bean.getScheId());
							editschedule.putExtra("time", DateUtils.getDateToString(Long.valueOf(bean.getTimeStart())).subSequence(0, 16));
							editschedule.putExtra("loc", bean.getLoc());
							editschedule.putExtra("title", bean.getTitleHtml());
							Log.d("my", "title:" + bean.getTitleHtml());
							editschedule.putExtra("customername", bean.getName());
							Bundle bundle = new Bundle();
							bundle.putSerializable("scheduleInfo", bean);
							editschedule.putExtra("bundle", bundle);
							editschedule.putExtra("AddOrEdit", "3");
							editschedule.putExtra("real_name", real_name);
							editschedule.putExtra("authorid", userid);
							startActivityForResult(editschedule, INTENT_REMIND_CODE);
						}
					}
				});
		
		expendScheLv.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				isClearPast = true;
				mPagePast = 1;
				new getPastScheTask().execute(customerId,"" + mPagePast,"10");
			}

			@Override
			public void onLoadMore() {
				isClearPast = false;
				mPagePast++;
				Log.e("lxy", "123");
				new getPastScheTask().execute(customerId,"" + mPagePast,"10");
			}
		});
		// The first load of each reminder list, using the counters' current values, which are 1 on
		// creation.
		new getSheduleList().execute("" + mPageRemind,"10");
		new getPastScheTask().execute(customerId,"" + mPagePast,"10");
	}

	/**
	 * Wires the record list: the add button, paging, swipe delete and opening a record for
	 * editing. It finishes by loading the first page.
	 */
	private void getRecordView(View view) {
		record_list = (SwipeMenuListView) view.findViewById(R.id.customer_lv);
		adapterRecord = new CustomerRecorderAdapter(this);
		record_list.setAdapter(adapterRecord);
		adapterRecord.setNameString(nameString);
		view.findViewById(R.id.add_record).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserInfo.getInstance().getName().equals("10000000000")) {
							showLoginDialog();
						} else {
							if(isExit){
						Intent intent = new Intent(CustomerInfoActivity.this,
								AddOrEditNegotiationRecordActivity.class);
						intent.putExtra("id", customerId);
						intent.putExtra("name", nameString);
						Log.e("mjm", "nameString+" + nameString);
						intent.putExtra("AddOrEdit", "1");
						// authorname and authorid come from the last parsed talk row that has an
						// author. The editor's result returns as INTENT_RECORD_CODE and reloads
						// page 1.
						intent.putExtra("real_name", authorname);
						intent.putExtra("authorid", authorid);
						startActivityForResult(intent, INTENT_RECORD_CODE);
						}else{
							showMsg("联系人有误,可能已被您删除！");
						}}
					}
				});
		// Refresh resets to page 1 and replaces the rows; load-more raises mPageRecord and
		// appends. getTalkList lowers the counter again on any failure.
		record_list.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				mPageRecord = 1;
				isClearRecord = true;
				new getTalkList()
						.execute("" + mPageRecord,"10");
			}

			@Override
			public void onLoadMore() {
				mPageRecord++;
				isClearRecord = false;
				new getTalkList()
						.execute("" + mPageRecord,"10");
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenuDelete(menu);
			}
		};
		// set creator
		record_list.setMenuCreator(creator);
		// step 2. listener item click event
		record_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				showMsg("删除记录");
				// A confirmed swipe delete sends the record's id straight to DelTalkTask, with no
				// dialog. DelTalkTask reloads page 1 when the delete succeeds.
				if (position < adapterRecord.getCount()) {
					new DelTalkTask()
							.execute(adapterRecord.getItem(position).getId());
				}
			}
		});

		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row at count+1 loads the next page. Every other position is read as
				// adapter item position - 1.
				if(position == adapterRecord.getCount()+1){
					{
					mPageRecord++;
					isClearRecord = false;
					new getTalkList().execute(""
							+ mPageRecord,"10");}
				} else {
					CustomerTalkBean bean = adapterRecord
							.getItem(position -1);
					Intent editrecord = new Intent(
							CustomerInfoActivity.this,
							AddOrEditNegotiationRecordActivity.class);
					editrecord.putExtra("id", bean.getCustomer_id());
					editrecord.putExtra("recordid", bean.getId());
					editrecord.putExtra("content", bean.getContentHtml());
					Log.d("my", "html" + bean.getContentHtml());
					editrecord.putExtra("loc", bean.getLoc());
					// The time extra is the first 16 characters of the formatted thisTime, which
					// must parse as a long.
					editrecord.putExtra("time", DateUtils.getDateToString(Long.valueOf(bean.getThisTime())).subSequence(0, 16));
					editrecord.putExtra("percent", bean.getPercent());
					editrecord.putExtra("AddOrEdit", "3");
					editrecord.putExtra("real_name", authorname);
					editrecord.putExtra("authorid", authorid);
					Log.e("158","customerinfo"+authorname);
					Log.e("158","customerinfoid"+authorid);
					editrecord.putExtra("name", bean.getName());
					Bundle bundle = new Bundle();
					bundle.putSerializable("recordInfo", bean);
					editrecord.putExtra("bundle", bundle);
					startActivityForResult(editrecord, INTENT_RECORD_CODE);
				}
			}
		});

		new getTalkList().execute(""
				+ mPageRecord,"10");
	}

	/**
	 * Binds the info page fields and the edit button. The fields are filled later, when
	 * GetCustomerTask finishes.
	 */
	private void getCustomerView(View view) {
		name = (EditText) view.findViewById(R.id.name_tv);
		brand = (EditText) view.findViewById(R.id.brand_tv);
		company = (EditText) view.findViewById(R.id.company_tv);
		phone = (EditText) view.findViewById(R.id.phone_tv);
		email = (EditText) view.findViewById(R.id.email_tv);
		address = (EditText) view.findViewById(R.id.address_tv);
		wechat = (EditText) view.findViewById(R.id.wechat_tv);
		edit_tv = (Button) view.findViewById(R.id.edit_customer);
		// This reads type as it stands during onCreate: the intent value, or "3" if none was
		// given. The brand row stays hidden even after the server changes type.
		if(type.equals("3") || type.equals("2")){
			view.findViewById(R.id.brand_ll).setVisibility(View.GONE);
		}
		edit_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing needs the contact to still exist, and it is offered only when type is
				// "3". Any other type shows a message that only self-added contacts can be
				// changed.
				if(isExit){
				if(type.equals("3") && !type.equals("2")){
					// The first tap makes the six fields focusable in touch mode and turns the
					// button dark blue. The second tap locks the fields, sets isEdit back and
					// sends the fields to EditCustomerTask in the order name, company, phone,
					// email, address, wechat, which is the params[0] to params[5] order that the
					// task reads.
					if(isEdit){
						edit_tv.setText("保存修改");
						name.setFocusableInTouchMode(true);
						name.setFocusable(true);
						phone.setFocusableInTouchMode(true);
						phone.setFocusable(true);
						email.setFocusableInTouchMode(true);
						email.setFocusable(true);
						address.setFocusableInTouchMode(true);
						address.setFocusable(true);
						wechat.setFocusableInTouchMode(true);
						wechat.setFocusable(true);
						company.setFocusableInTouchMode(true);
						company.setFocusable(true);
						edit_tv.setBackgroundColor(getResources().getColor(R.color.blue_dark));
						isEdit = false;
					}else{
						edit_tv.setText("保存修改");
						name.setFocusable(false);
						phone.setFocusable(false);
						email.setFocusable(false);
						address.setFocusable(false);
						wechat.setFocusable(false);
						company.setFocusable(false);
						isEdit = true;
						new EditCustomerTask().execute(name.getText().toString(), company.getText().toString(),
								phone.getText().toString(), email.getText().toString(),
								address.getText().toString(), wechat.getText().toString());
					}
					
				}else{
					showMsg("只能修改自己添加的联系人");
				}}else{
					showMsg("联系人有误,可能已被您删除！");
				}
				
			}
		});

		new GetCustomerTask().execute();
	}

	/**
	 * Serves the pages straight from pageview, so getCount depends on the AtMe choice made in
	 * InitViewPager. A page's view is its own key, which is why isViewFromObject compares
	 * identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// Uses the View-container overloads: pages are removed from and added to the ViewPager by
		// their index in pageview.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageview.get(position));

			return pageview.get(position);
		}
	};

	/**
	 * Moves the indicator horizontally over 300 ms from the offset of currIndex to the offset of
	 * the target. fillAfter keeps it at the end position. currIndex is not updated here.
	 */
	private void slideView(int positionIndex) {
		TranslateAnimation tran = new TranslateAnimation(
				calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * The offset for tab n is n times (width / 6 + 20) pixels. For example, on a 1080 px display
	 * tab 1 sits at 200 and tab 2 at 400. Index 0 always gives 0.
	 */
	private int calcPosition(int positionIndex) {
		int position = ActivityWidth/6;
		int currentPosition = 0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition = currentPosition + position + 20;
		}
		return currentPosition;
	}

	/**
	 * Loads one page of negotiation records. The arguments are page and perpage strings, and the
	 * customer comes from customerId.
	 */
	private class getTalkList extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String page = params[0];
			String perpage = params[1];
			return HttpData.getTalkList(customerId, page,perpage);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both loaders are stopped before parsing, so the spinners end whatever the outcome.
			record_list.stopLoadMore();
			record_list.stopRefresh();
			Log.e("121","洽谈记录:"+result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String state = JSONUtils.getString(jsonObject, "result", "");
					// result "1" means success. Any other value shows the server's msg and undoes
					// a load-more page step.
					if (state.equals("1")) {
						Log.d("mjm", "talklBeans1:"+talklBeans.size());
						JSONObject datajson = JSONUtils.getJSONObject(
								jsonObject, "data");
						JSONArray talklistArray = JSONUtils.getJSONArray(
								datajson, "talk_list");
						List<CustomerTalkBean> customerinfobean = new ArrayList<CustomerTalkBean>();
						for (int i = 0; i < talklistArray.length(); i++) {
							Log.d("mjm", "talklBeans3:"+talklBeans.size());
							JSONObject arrObject = talklistArray
									.getJSONObject(i);

							CustomerTalkBean bean = new CustomerTalkBean();

							// Every row gets the customer name from the data object rather than
							// from the row.
							bean.setName(JSONUtils
									.getString(datajson, "name", ""));
							bean.setContent(JSONUtils.getString(arrObject,
									"content", ""));
							bean.setContentHtml(JSONUtils.getString(arrObject,
									"content_html", ""));
							bean.setLoc(JSONUtils.getString(arrObject, "loc",
									""));
							bean.setThisTime(JSONUtils.getString(arrObject,
									"this_time", ""));
							bean.setPercent(JSONUtils.getString(arrObject,
									"percent", ""));
							bean.setId(JSONUtils.getString(arrObject,
									"id", ""));
							bean.setCustomer_id(JSONUtils.getString(arrObject,
									"customer_id", ""));
						Log.d("mjm", "talklBeans6:"+talklBeans.size());

							// Voice paths and play times are paired by index. A voice entry with
							// no matching voice_playtime throws JSONException, and the catch below
							// then undoes the page step.
							JSONArray voiceJsonArray = JSONUtils
									.getJSONArray(arrObject, "voice");
							JSONArray voiceTimeJsonArray = JSONUtils
									.getJSONArray(arrObject, "voice_playtime");
							
							JSONArray picJsonArray = JSONUtils
									.getJSONArray(arrObject, "pic");
							JSONArray joinsJsonArray = JSONUtils.getJSONArray(
									arrObject, "join");
							JSONObject author = JSONUtils.getJSONObject(
									arrObject, "author");
							// Each row that has an author overwrites authorname and authorid, so
							// the record editor gets the last such author on the page.
							if (author != null) {
								authorname = JSONUtils.getString(
										author, "real_name", "");
								
								authorid = JSONUtils.getString(
										author, "uid", "");
							}
					Log.d("mjm", "talklBeans4:"+talklBeans.size());

							List<UploadRecord> voiceList = new ArrayList<UploadRecord>();
							List<String> picList = new ArrayList<String>();

							for (int j = 0; j < voiceJsonArray.length(); j++) {
								UploadRecord uploadRecord = new UploadRecord();
								uploadRecord.setmRecordPath(voiceJsonArray
										.getString(j));
								uploadRecord.setTimeStr(""
										+ voiceTimeJsonArray.getString(j));
								voiceList.add(uploadRecord);
							}

							for (int j = 0; j < picJsonArray.length(); j++) {
								picList.add(picJsonArray.getString(j));
							}
							
							List<FriendBean> memberList = new ArrayList<FriendBean>();

							for (int j = 0; j < joinsJsonArray.length(); j++) {
								FriendBean friendBean = new FriendBean();
								JSONObject joinsObject = joinsJsonArray
										.getJSONObject(j);

								String realnameString = JSONUtils.getString(
										joinsObject, "real_name", "");
								String usernameString = JSONUtils.getString(
										joinsObject, "username", "");
								// A participant with an empty real_name is shown by username.
								if (!realnameString.isEmpty()) {
									friendBean.setReal_name(realnameString);
								} else {
									friendBean.setReal_name(usernameString);
								}
								friendBean.setFriend_ship(JSONUtils.getString(
										joinsObject, "friend_ship", ""));
								friendBean.setUser_id(JSONUtils.getString(
										joinsObject, "id", ""));
								friendBean.setMobile(JSONUtils.getString(
										joinsObject, "mobile", ""));

								memberList.add(friendBean);
							}
							
							bean.setVoiceList(voiceList);// 设置语音
							bean.setPicList(picList);      //设置图文
							bean.setMemberList(memberList);
							customerinfobean.add(bean);
							Log.d("mjm", "talklBeans5:"+talklBeans.size());
						}
						// talklBeans is replaced with this page alone. The adapter alone holds all
						// loaded pages when appending.
						talklBeans = customerinfobean;
						Log.d("mjm", "talklBeans2:"+talklBeans.size());
						adapterRecord.refreshUi(customerinfobean,
								isClearRecord);
					} else {
						String msgString = JSONUtils.getString(jsonObject,
								"msg", "");
						showMsg(msgString);
						// Undoing a failed load-more keeps the counter on the last page that
						// arrived. For example, if page 3 fails the counter returns to 2, and the
						// next load-more asks for 3 again.
						if (!isClearRecord) mPageRecord--;
						if ("联系人不存在".equals(msgString)) {
							isExit = false;
						}
					}
				} catch (Exception e) {
					if (!isClearRecord) mPageRecord--;
					Log.d("mjm", e.toString());
				}
			} else {
				// A null or empty response gives a network-error toast. A refresh keeps page 1,
				// and a load-more undoes its step.
				showMsg("登录失败,请检查网络连接");
				if (!isClearRecord) mPageRecord--;
			}

		}
	}

	/**
	 * Loads one page of current schedule reminders for customerId. The fixed leading arguments and
	 * the user's name and MD5 are passed to HttpData as they stand.
	 */
	private class getSheduleList extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String page = params[0];
			String perpage = params[1];
			return HttpData.getScheduleList("user",
			"scheule_list", "1.3", "2",
			UserInfo.getInstance().getName(),
			UserInfo.getInstance().getMd5(),
			customerId,
			page,perpage);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			remind_list.stopLoadMore();
			remind_list.stopRefresh();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String state = JSONUtils.getString(jsonObject, "result", "");
					if (state.equals("1")) {
						JSONObject datajson = JSONUtils.getJSONObject(
								jsonObject, "data");
						JSONArray talklistArray = JSONUtils.getJSONArray(
								datajson, "sche_list");
						// sche_name_s keeps the name from the last successful page. The
						// add-reminder button sends it as customername.
						sche_name_s = JSONUtils.getString(
								datajson, "name", "");
						List<CustomerScheduleBean> schedulebean = new ArrayList<CustomerScheduleBean>();
						for (int i = 0; i < talklistArray.length(); i++) {
							JSONObject arrObject = talklistArray
									.getJSONObject(i);

							CustomerScheduleBean bean = new CustomerScheduleBean();

							bean.setName(JSONUtils
									.getString(datajson, "name", ""));
							Log.e("123",bean.getName());
							
							bean.setTitle(JSONUtils.getString(arrObject,
									"title", ""));
							bean.setTitleHtml(JSONUtils.getString(arrObject,
									"title_html", ""));
							bean.setLoc(JSONUtils.getString(arrObject, "loc",
									""));
							bean.setTimeStart(JSONUtils.getString(arrObject,
									"time_start", ""));
							bean.setExpire(JSONUtils.getString(arrObject,
									"expire", ""));
							bean.setScheId(JSONUtils.getString(arrObject,
									"sche_id", ""));
							bean.setCustId(JSONUtils.getString(arrObject,
									"cust_id", ""));
							
							JSONObject author = JSONUtils.getJSONObject(
									arrObject, "author");
							// Each row's author overwrites real_name and userid. These go to the
							// reminder editor as real_name and authorid.
							if (author != null) {
								real_name = JSONUtils.getString(
										author, "real_name", "");
								
								userid = JSONUtils.getString(
										author, "uid", "");
							}
							// joins is first read as a string. When that string is empty, the
							// member list stays empty and getJSONArray is not called.
							String jsonString = JSONUtils.getString(
									arrObject, "joins", "");
							List<FriendBean> memberList = new ArrayList<FriendBean>();
							if (!jsonString.isEmpty()) {
								JSONArray joinsJsonArray = JSONUtils.getJSONArray(
										arrObject, "joins");
								for (int j = 0; j < joinsJsonArray.length(); j++) {
									FriendBean friendBean = new FriendBean();
									JSONObject joinsObject = joinsJsonArray
											.getJSONObject(j);
									String realnameString = JSONUtils.getString(
											joinsObject, "real_name", "");
									String usernameString = JSONUtils.getString(
											joinsObject, "username", "");
									if (!realnameString.isEmpty()) {
										friendBean.setReal_name(realnameString);
									} else {
										friendBean.setReal_name(usernameString);
									}
									friendBean.setFriend_ship(JSONUtils.getString(
											joinsObject, "friend_ship", ""));
									friendBean.setUser_id(JSONUtils.getString(
											joinsObject, "id", ""));
									friendBean.setMobile(JSONUtils.getString(
											joinsObject, "mobile", ""));
									memberList.add(friendBean);
								}
							}
							bean.setMemberList(memberList);
						
							schedulebean.add(bean);
						}
						scheduleBeans = schedulebean;
						// Pages are replaced or appended according to isClearRemind. Failures
						// further down undo the page step in the same way as the talk list.
						adapterRemind.refreshUi(schedulebean, isClearRemind);
					} else {
						String msgString = JSONUtils.getString(jsonObject,
								"msg", "");
						showMsg(msgString);
						if (!isClearRemind) mPageRemind--;
						if ("联系人不存在".equals(msgString)) {
							isExit = false;
						}
					}
				} catch (Exception e) {
					if (!isClearRemind) mPageRemind--;
				}
			} else {
				showMsg("登录失败,请检查网络连接");
				if (!isClearRemind) mPageRemind--;
			}
		}
	}
	
	/**
	 * Loads one page of past reminders. Its arguments are customer id, page and perpage, in that
	 * order. Rows are parsed like getSheduleList's, except that authors are not read and each
	 * participant keeps only a name and an id.
	 */
	private class getPastScheTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String cust_id = params[0];
			String page = params[1];
			String perpage = params[2];
			return HttpData.getPastSche(cust_id, page,perpage);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Loaders are stopped first, as in the other list tasks.
			expendScheLv.stopLoadMore();
			expendScheLv.stopRefresh();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String state = JSONUtils.getString(jsonObject, "result", "");
					if (state.equals("1")) {
						JSONObject datajson = JSONUtils.getJSONObject(
								jsonObject, "data");
						JSONArray talklistArray = JSONUtils.getJSONArray(
								datajson, "sche_list");
						List<CustomerScheduleBean> schedulebean = new ArrayList<CustomerScheduleBean>();
						for (int i = 0; i < talklistArray.length(); i++) {
							JSONObject arrObject = talklistArray
									.getJSONObject(i);

							CustomerScheduleBean bean = new CustomerScheduleBean();

							bean.setName(JSONUtils
									.getString(datajson, "name", ""));
							Log.e("123",bean.getName());
							
							bean.setTitle(JSONUtils.getString(arrObject,
									"title", ""));
							bean.setTitleHtml(JSONUtils.getString(arrObject,
									"title_html", ""));
							bean.setLoc(JSONUtils.getString(arrObject, "loc",
									""));
							bean.setTimeStart(JSONUtils.getString(arrObject,
									"time_start", ""));
							bean.setExpire(JSONUtils.getString(arrObject,
									"expire", ""));
							bean.setScheId(JSONUtils.getString(arrObject,
									"sche_id", ""));
							bean.setCustId(JSONUtils.getString(arrObject,
									"cust_id", ""));
							
							String jsonString = JSONUtils.getString(
									arrObject, "joins", "");
							List<FriendBean> memberList = new ArrayList<FriendBean>();
							if (!jsonString.isEmpty()) {
								JSONArray joinsJsonArray = JSONUtils.getJSONArray(
										arrObject, "joins");
								for (int j = 0; j < joinsJsonArray.length(); j++) {
									FriendBean friendBean = new FriendBean();
									JSONObject joinsObject = joinsJsonArray
											.getJSONObject(j);
									String realnameString = JSONUtils.getString(
											joinsObject, "real_name", "");
									String usernameString = JSONUtils.getString(
											joinsObject, "username", "");
									if (!realnameString.isEmpty()) {
										friendBean.setReal_name(realnameString);
									} else {
										friendBean.setReal_name(usernameString);
									}
									friendBean.setUser_id(JSONUtils.getString(
											joinsObject, "id", ""));
									memberList.add(friendBean);
								}
							}
							bean.setMemberList(memberList);
							
							schedulebean.add(bean);
						}
						schedulePastBeans = schedulebean; 
						Log.d("mjm", "schedulebean:"+schedulebean.size());
						// How many rows the past adapter ends up holding decides what the expand
						// label shows: the list or the empty-state text.
						adapterPastRemind.refreshUi(schedulebean, isClearPast);
					} else {
						String msgString = JSONUtils.getString(jsonObject,
								"msg", "");
						showMsg(msgString);
						if (!isClearPast) mPagePast--;
						if ("联系人不存在".equals(msgString)) {
							isExit = false;
						}
					}
				} catch (Exception e) {
					if (!isClearPast) mPagePast--;
				}
			} else {
				showMsg("登录失败,请检查网络连接");
				if (!isClearPast) mPagePast--;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads. A cancelled editor leaves the lists as they are. Each reload
		// resets its list to page 1 and replaces the rows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3333:
				mPageRecord = 1;
				isClearRecord = true;
				new getTalkList().execute(""
						+ mPageRecord,"10");
				break;
			case 6666:
				mPageRemind = 1;
				isClearRemind = true;
				new getSheduleList().execute(""
						+ mPageRemind,"10");
				break;
			default:
				break;
			}

		}

	}
	/**
	 * Adds one 60 dp wide delete item with the delete icon. Every swipe menu on this screen uses
	 * it.
	 */
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(this);
		deleteItem.setWidth(dp2px(60));
		deleteItem.setIcon(getResources().getDrawable(R.drawable.delete_new));
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Converts dp to pixels using the display density, and the cast truncates. For example, 60 dp
	 * at density 3.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Deletes a talk record by id. On result "1" it reloads the record list from page 1. Other
	 * results, and empty or unparsable responses, are ignored apart from a logged stack trace.
	 */
	private class DelTalkTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			return HttpData.deleteTalkRecord(id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultState = JSONUtils.getString(jsonObject,
							"result", "");
					if (resultState.equals("1")) {
						showMsg("已删除");
						mPageRecord = 1;
						isClearRecord = true;
						new getTalkList().execute(""
								+ mPageRecord,"10");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * The dialog is built once and reused. Its confirm listener reads delScheduleId when tapped,
	 * so a reused dialog deletes the id passed most recently, not the first one.
	 */
	void showDelDialog(String s) {
		delScheduleId = s;
		if (delDialog == null) {
			delDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_delete, null);
			delDialog.setCanceledOnTouchOutside(true);
			delDialog.setContentView(view);
			view.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							delDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The delete starts before the dialog is dismissed. DelScheduleTask
							// uses isPast, set by the swipe handler, to choose which list to
							// reload.
							new DelScheduleTask().execute(delScheduleId);
							delDialog.dismiss();
						}
					});
		}
		delDialog.show();
	}
	
	/**
	 * Deletes one schedule by id. On result "1" it reloads page 1 of the current list when isPast
	 * is "0", or of the past list when it is "1".
	 */
	private class DelScheduleTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			return HttpData.DelSchedule(id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultState = JSONUtils.getString(jsonObject,
							"result", "");
					if (resultState.equals("1")) {
						showMsg("已删除");
						if(isPast.equals("0")){
							mPageRemind = 1;
							isClearRemind = true;
							new getSheduleList().execute(""
									+ mPageRemind,"10");
						}
						if(isPast.equals("1")){
							mPagePast = 1;
							isClearPast = true;
							new getPastScheTask().execute(customerId,"" + mPagePast,"10");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Builds a new full-screen dialog on every call, listing one row per entry of phone. Tapping
	 * the background view closes it.
	 */
	void showDialog(String[] phone) {
		callDialog = null;
		callDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_callphone_list, null);

        List<HashMap<String, String>> phoneMapList = new ArrayList<HashMap<String,String>>();
        for(int i = 0;i<phone.length;i++){
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("phone", phone[i]);
        	Log.e("debuginfo", "phoneMapList:"+phone[i]);
        	phoneMapList.add(map);
        }
        Log.e("debuginfo", "phoneMapList:"+phoneMapList.size());
        ListView dialogLV = (ListView)view.findViewById(R.id.dialog_callphone_lv);
        View bgview = view.findViewById(R.id.dialog_callphone_v);
        bgview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
				
			}
		});
        SimpleAdapter adapter = new SimpleAdapter(CustomerInfoActivity.this, phoneMapList, R.layout.dialog_callphone_list_item, new String[]{"phone"},new int[]{R.id.dialog_callphone_lv_tv});
        dialogLV.setAdapter(adapter);
        setListViewHeightBasedOnChildren(dialogLV);
		callDialog.setCanceledOnTouchOutside(true);
		callDialog.setContentView(view);
		
		Window win = callDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		dialogLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row index selects the same line of phoneNumStringOrigin, which
				// GetCustomerTask builds in the same mobile-then-work order as the shown list.
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumStringOrigin.split("\n")[position]));
				startActivity(intent);
				
			}
		});

		callDialog.show();
	}
	
	/**
	 * Sets the list's height to the sum of its rows plus the dividers between them, so the list
	 * shows all rows without scrolling. For example, 3 rows of 100 px with 2 px dividers give 304
	 * px. The adapter must be a SimpleAdapter, or the cast throws.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if(listView == null) return;

		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes an unspecified spec of size 0 for both dimensions, so each row
			// reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Marks the customer as important. On result "1" it sets isCollect and shows the unfavourite
	 * icon, the same icon GetCustomerTask shows for vip "1". Otherwise it shows the server's msg.
	 */
	private class SetImportantCustomerTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = HttpData.setImportant(customerId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String state = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				if (state.equals("1")) {
					showMsg("已设置为重点用户！");
					isCollect = true;
					collectImageView.setImageDrawable(getResources()
							.getDrawable(R.drawable.unfavourite));
				} else {
					showMsg(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Removes the important mark. On result "1" it clears isCollect and restores the favourite
	 * icon. A response that does not parse shows a retry toast.
	 */
	private class CancelImportantCustomerTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = HttpData.cancleImportant(customerId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String state = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				if (state.equals("1")) {
					showMsg("取消重点！");
					isCollect = false;
					collectImageView.setImageDrawable(getResources()
							.getDrawable(R.drawable.favourite));
				} else {
					showMsg(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("取消失败，请重试");
			}
		}

	}

	/**
	 * Saves the info page's fields (name, company, phone, email, address, wechat) over the customer,
	 * as CustomerCardActivity does; job, fax and landlines go as loaded, and the phone lines that
	 * are not landlines are the mobiles. Shows the server's answer and reloads the customer.
	 */
	private class EditCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and reads myCard, so a customer load must already have
			// succeeded. The mobiles are the phone field's lines minus every line equal to a work
			// number. For example, the field A\nB\nC with work number C gives mobiles [A, B] and
			// tels [C].
			List<String> tels = Arrays.asList(myCard.getWorkmobile().split("\n"));
			List<String> mobiles = new ArrayList<String>(Arrays.asList(params[2].split("\n")));
			mobiles.removeAll(tels);
			// Each text value is split on newlines into a list. Job and fax are taken from myCard
			// rather than from the screen, so the info page cannot change them.
			return HttpData.editCustomer(params[0], Arrays.asList(myCard.getJob().split("\n")),
					Arrays.asList(params[1].split("\n")), mobiles, tels,
					Arrays.asList(myCard.getFaxmobile().split("\n")), Arrays.asList(params[3].split("\n")),
					Arrays.asList(params[4].split("\n")), Arrays.asList(params[5].split("\n")), customerId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The server's msg is shown on every parsed response. Only result "1" reloads the
				// customer.
				showMsg(JSONUtils.getString(jsonObject, "msg", ""));
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					new GetCustomerTask().execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the customer detail with the user's name and MD5 and fills every header and info
	 * field. It also rebuilds the phone strings, myCard and exlvCusCardList, which the click, call
	 * and edit paths depend on.
	 */
	private class GetCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.GetCustomerDetail(
					UserInfo.getInstance().getName(), UserInfo.getInstance()
							.getMd5(), customerId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog started in onResume is dismissed first, so it closes whatever
			// the outcome.
			dismissProgressDialogT();
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals(
							"1")) {
						JSONObject datajson = JSONUtils.getJSONObject(
								jsonObject, "data");

						nameString = JSONUtils.getString(datajson, "name", "");
						Log.d("mjm", "nameString2:"+nameString);
						brandString = JSONUtils.getString(datajson, "brand", "");
						companyString = JSONUtils.getString(datajson, "company",
								"");
						// phoneNumString is set from tel here, then rebuilt from myCard further
						// down.
						phoneNumString = JSONUtils
								.getString(datajson, "tel", "");
						emailString = JSONUtils.getString(datajson, "email", "");
						addressString = JSONUtils.getString(datajson, "address",
								"");

						brand_id = JSONUtils.getString(datajson, "brand_id", "");
						callString = JSONUtils.getString(datajson, "tel_origin",
								"");
						freeString = JSONUtils.getString(datajson, "free", "");
						wechatString = JSONUtils.getString(datajson, "wechat",
							"");
						picString = JSONUtils.getString(datajson,
								"img_url", ""); 
						// type is replaced by the server's value. From here on it decides the
						// masking, the avatar style and the call path, but not the edit rule or
						// the brand row, which were set up during onCreate.
						type = JSONUtils.getString(datajson, "type", "");
						vip = JSONUtils.getString(datajson, "vip", "");
						Log.e("123","name=12321"+nameString);
						
						imgCardUrl = JSONUtils.getString(datajson, "img",
								"");
						// Only vip "1" changes the state here. Any other value leaves isCollect
						// and the icon as they were.
						if(vip.equals("1")){
							isCollect = true;
							collectImageView.setImageDrawable(getResources().getDrawable(
									R.drawable.unfavourite));
						}
						
						// myCard is parsed from the raw data string, separately from the fields
						// read above.
						myCard = new CardBean()
						.parse(jsonObject.optString("data"));
						
						// A value that is empty or equals a JSON array holding one empty string is
						// treated as missing, and a placeholder text is shown instead.
						if(!TextUtils.isEmpty(myCard.getName()) && !myCard.getName().equals("[\"\"]")){
							name.setText(myCard.getName());
						}else{
							name.setText("未知用户名");
						}
						
						if(!TextUtils.isEmpty(myCard.getShowJob()) && !myCard.getShowJob().equals("[\"\"]")){
							job_tv.setText(myCard.getShowJob());
						}else{
							job_tv.setText("未知职位");
						}
						Log.e("my", "myCard.getCompany():" + myCard.getCompany());
						if(!TextUtils.isEmpty(myCard.getCompany()) && !myCard.getCompany().equals("[\"\"]")){
							title.setText(myCard.getCompany().split("\n")[0]);
						}else{
							title.setText("未知所属");
						}
						
						// String.split drops trailing empty strings, so the length is 0 only when
						// the mobile string consists of newlines alone. An empty string splits to
						// one empty entry, so this first branch is nearly always taken.
						if (myCard.getMobile().split("\n").length > 0) {
							phoneNumString = myCard.getMobile();
							phoneNumStringOrigin = myCard.getMobile_origin();
							// The display string is the mobiles followed by the work numbers. The
							// dial string is mobile_origin followed by tel_origin in the same order,
							// so a row index tapped in showDialog picks the matching dial entry.
							if (myCard.getWorkmobile().split("\n").length > 0 && !TextUtils.isEmpty(phoneNumString)) {
								phoneNumString += "\n";
								phoneNumString += myCard.getWorkmobile();
								phoneNumStringOrigin = myCard.getMobile_origin();
								phoneNumStringOrigin += "\n";
								phoneNumStringOrigin += myCard.getTel_origin();
							} else if(myCard.getWorkmobile().split("\n").length > 0 && TextUtils.isEmpty(phoneNumString)) {
								phoneNumString = myCard.getWorkmobile();
								phoneNumStringOrigin = myCard.getTel_origin();
							}
						} else {
							if (myCard.getWorkmobile().split("\n").length > 0) {
								phoneNumString = myCard.getWorkmobile();
								phoneNumStringOrigin = myCard.getTel_origin();
							} else {
								phoneNumString = "";
							}
						}
						
						// Rebuilt in the fixed order that onClick reads by index 0 to 6.
						exlvCusCardList.clear();
						exlvCusCardList.add(myCard.getMobile().split("\n"));
						exlvCusCardList.add(myCard.getWorkmobile().split("\n"));
						exlvCusCardList.add(myCard.getFaxmobile().split("\n"));
						exlvCusCardList.add(myCard.getCompany().split("\n"));
						exlvCusCardList.add(myCard.getAddress().split("\n"));
						exlvCusCardList.add(myCard.getEmail().split("\n"));
						exlvCusCardList.add(myCard.getWechat().split("\n"));
					} else {
						String msgString = JSONUtils.getString(jsonObject,
								"msg", "");
						showMsg(msgString);
						if ("联系人不存在".equals(msgString)) {
							isExit = false;
						}
						// A failure result shows msg, may clear isExit, and returns before any
						// field is filled.
						return;
					}
				} catch (Exception e) {
					Log.d("mjm", e.toString());
					return;
				}
				// Types 2 and 3 show the full number. Other types mask characters 3 to 6 when the
				// number is longer than 8, so 12345678901 becomes 123****8901. replace swaps every
				// occurrence of those four characters, not just the one at index 3. A number of 8
				// or fewer characters is shown in full.
				if (type.equals("3") || type.equals("2")) {
					phoneString = phoneNumString;
				} else {
					if (phoneNumString.length() > 8) {
						phoneString = phoneNumString.replace(phoneNumString.subSequence(3,
						7), "****");
					} else {
						phoneString = phoneNumString;
					}
				}

				// The phone field shows the masked phoneString. EditCustomerTask later reads this
				// field's text.
				brand.setText(brandString);
				company.setText(companyString);
				phone.setText(phoneString);
				email.setText(emailString);
				address.setText(addressString);
				wechat.setText(wechatString);
				customer_name.setText(nameString);
				
//=======================修改头像===============================
				if(type.equals("1")){
					customer_pic.setVisibility(View.VISIBLE);
					headNo.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(picString, customer_pic, avatarOptions);
				}else{
					customer_pic.setVisibility(View.GONE);
					headNo.setVisibility(View.VISIBLE);
					String s = nameString.substring(0, 1);
					headNo.setText(s);
				}
				
//========================修改头像！end====================
			}else{
				showMsg("登录失败,请检查网络连接");
			}
		}

	}
	
	/**
	 * Built once and reused. Confirming opens LoginActivity without dismissing the dialog, and
	 * cancelling only dismisses it.
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new Dialog(CustomerInfoActivity.this, R.style.dialog);
			View view = LayoutInflater.from(CustomerInfoActivity.this)
					.inflate(R.layout.dialog_call_phone, null);
			loginDialog.setCanceledOnTouchOutside(true);
			loginDialog.setContentView(view);
			TextView shrowTv = (TextView) view.findViewById(R.id.show_tv);
			shrowTv.setText("尚未登录，是否登录？");
			view.findViewById(R.id.cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									CustomerInfoActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					});
		}
		loginDialog.show();
	}
	
	//查询拨打电话费用
	private class GetDialPriceTask extends AsyncTask<String, String, String> {

		/**
		 * First step of the paid call: it stores the call price in dialCost and then asks for the
		 * balance. If the request fails or the result is not "1", the chain stops silently.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			return HttpData.getDialPrice();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONObject dataJsonObject = JSONUtils.getJSONObject(jsonObject, "data");
						dialCost = JSONUtils.getString(dataJsonObject, "price", "");
			
						new GetQtbBalanceTask().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 查询钱唐币余额
	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {
		/**
		 * Second step: it reads the balance and compares both values as integers. For example,
		 * price 5 with balance 3 opens the recharge prompt, and balance 10 asks to confirm paying
		 * 5.
		 */
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2",
			UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data");
						qtb = JSONUtils.getString(dataObject, "qtb", "");

						if (Integer.valueOf(dialCost) > Integer.valueOf(qtb)) {
							new AlertDialog(CustomerInfoActivity.this).builder()
									.setMsg("洽谈币余额不足，是否充值?")
									.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(new Intent(CustomerInfoActivity.this, QtbChargeListActivity.class));
										}
									}).setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						} else {
							new AlertDialog(CustomerInfoActivity.this)
									.builder()
									.setMsg("拨打电话需要支付" + CustomerInfoActivity.this.dialCost + "个洽谈币，是否呼叫?")
									.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Confirming charges the price through CostQtbTask and
											// sends phoneString, the text shown in the phone
											// field, as the number.
											new CostQtbTask().execute(phoneString, dialCost, "");
										}
									}).setNegativeButton("取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
				
										}
									}).show();
						}
			
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Last step: it charges the call with number, cost and note as its arguments. On result "1" it
	 * opens the number list built from phoneNumString. Other results do nothing.
	 */
	private class CostQtbTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String number = params[0];
			String cost = params[1];
			String note = params[2];
			return HttpData.dialPhoneByQtb(number, cost, note);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						showDialog(phoneNumString.split("\n"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
