/*
 * Creates a schedule entry for a customer, or shows an existing one, in one of four modes chosen
 * by the "AddOrEdit" extra ("1" to "4"), and submits it to the server. onCreate reads the intent
 * extras, then findViews sets visibility and editability for the mode. Clicks pass through onClick
 * to the time picker dialog and to the map, customer list, rich editor and friend picker screens;
 * their results return through onActivityResult or through the static chooseFriendListener
 * callback. submitRecord checks the displayed fields and runs AddOrEditSchedeleTask, which posts
 * them with personList. Share entries send a link built from the user id and scheduleid.
 */
package net.norlanex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.RecordAdapter.ChoosePersonAdapter;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.customer.CustomerListActivity;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.record.ChooseFriendListener;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.FileHelper;
import net.norlanex.negotiation.utils.FilePaths;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.ImageUtils;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.RichEditor;
import net.norlanex.negotiation.view.TimePicker.ScreenInfo;
import net.norlanex.negotiation.view.TimePicker.WheelAfterMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日程
 */
@SuppressLint("SimpleDateFormat")
public class AddOrEditScheduleReminderActivity extends BaseActivity implements ChooseFriendListener
,PlatformActionListener{
	/**
	 * Picture selections reaching this screen through ChooseFriendListener are ignored; only
	 * callBack, which carries chosen members, does any work.
	 */
	@Override
	public void callBackPic(List<String> mSelectedImage) {
	}

	private TextView timeTV, locationTV, titleTV,customerTV,contentNumTV;

	private TextView EditOrSubmitTV;
	private RichEditor contentTV;
	private ImageView customer_card;
	private WheelAfterMain wheelMain;
	private Dialog dialog;
	/**
	 * Points at the live instance so the friend picker can hand back its selection. It is set in
	 * onCreate and onResume, and cleared in onDestroy only while it still refers to this activity.
	 */
	public static ChooseFriendListener chooseFriendListener;
	/**
	 * Html of the last submission attempt. submitRecord refuses to send content equal to it, and
	 * the task resets it to "" on any failure.
	 */
	private String contents = "";
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Modes seen in findViews: "1" is a new schedule, "2" is prefilled and editable, "3" is
	 * read-only with an edit button, and "4" is read-only with no edit or share. A null or empty
	 * extra falls back to "1".
	 */
	private String AddOrEdit="1";  // 判断是新建或者编辑
	public static String INTENT_CUSTOMER_ID="id";
	public static String INTENT_CUSTOMER_ADDRESS="address";
	public static String INTENT_CUSTOMER_NAME="name";
	/**
	 * Request codes: 666 opens the map picker, which returns the address under
	 * INTENT_CUSTOMER_ADDRESS. 333 opens the customer list, which returns id and name under
	 * INTENT_CUSTOMER_ID and INTENT_CUSTOMER_NAME. The rich editor (222) and card detail (66) use
	 * literal codes instead.
	 */
	public static int INTENT_ADDRESS_CODE=666,INTENT_CUSTOMER_CODE=333;
	private TextView contentMaskTV;
	/**
	 * Customer id. It comes from the intent, is replaced by a customer list result, or is filled
	 * from the server's "cust_id" after a successful submit while still empty. The business-card
	 * click only opens details when it is non-empty.
	 */
	private String Id;
	/**
	 * Schedule members sent with every submit. In modes "3" and "4" it is replaced by the bean's
	 * member list; callBack merges new picks into it.
	 */
	private List<FriendBean> personList = new ArrayList<FriendBean>();
	private String authorname="";
	/**
	 * "00000" means no author. onCreate overwrites it from the intent, possibly with null, and
	 * setVisble treats null the same as "00000".
	 */
	private String authorid="00000";
	private GridView personGv;
	private ChoosePersonAdapter choosePersonAdapter;
	private TextView tv_author;
	private TextView tv_authorname;
	private String myuserid;
	private String customername;
	private String locString;
	private String timeString;
	private String scheduleid;
	private String titleString;
	private String imageUrl;

	private CustomerScheduleBean schedulebean;
	private String typeString;
	private String brand_id;
	private int bluecolor;
	private String phoneString;
	private PopupWindow popupWindow;
	private ImageView share_iv;
	private String shareUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_schedule);
		//初始化分享
		ShareSDK.initSDK(this);
		bluecolor = getResources().getColor(R.color.blue_main_new);
		
		Log.e("123", "123123123123123");
		myuserid = UserInfo.getInstance().getUserId();
		
		Id = getIntent().getStringExtra("id");
		scheduleid = getIntent().getStringExtra("scheduleid");
		locString = getIntent().getStringExtra("loc");
		timeString = getIntent().getStringExtra("time");
		titleString = getIntent().getStringExtra("title");
		AddOrEdit = getIntent().getStringExtra("AddOrEdit");
		customername = getIntent().getStringExtra("customername");
		authorname=getIntent().getStringExtra("real_name");
		authorid=getIntent().getStringExtra("authorid");
		// Starting share image, taken from the customer info screen's static picString. A customer
		// picked from the list replaces it.
		imageUrl=CustomerInfoActivity.picString;
		Log.e("123", "time=" +imageUrl);
		Log.e("123", "aoe="+AddOrEdit);
		if (TextUtils.isEmpty(AddOrEdit)) {
			AddOrEdit="1";
		}
		Log.e("123", "addoe="+AddOrEdit);
		// Registered before the views are built, so a friend picker started from this screen finds
		// this instance.
		chooseFriendListener=this;
		findViews();
		setListeners();
	}


	@SuppressLint("WrongViewCast")
	private void findViews() {
		Log.e("123", "123123");
		timeTV = (TextView) findViewById(R.id.time_tv);
		locationTV = (TextView) findViewById(R.id.loc_tv);
		titleTV = (TextView) findViewById(R.id.title);
		customerTV=(TextView)findViewById(R.id.choose_tv);
		customer_card=(ImageView)findViewById(R.id.customer_card);
		customer_card.setOnClickListener(this);
		contentTV = (RichEditor) findViewById(R.id.content);
		tv_author=(TextView)findViewById(R.id.tv_author);
		tv_authorname=(TextView)findViewById(R.id.tv_authorname);

		contentTV.setEditorFontColor(Color.BLACK);
		contentTV.setPlaceholder("请输入日程内容...");
		contentTV.setPadding(10, 10, 10, 10);

		contentTV.setFontSize(3);
		contentMaskTV = (TextView) findViewById(R.id.content_tv);
		contentMaskTV.setOnClickListener(this);
		contentNumTV = (TextView) findViewById(R.id.content_num);
		contentNumTV.setVisibility(View.GONE);
		contentTV.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

			@Override
			public void onTextChange(String content, String text, int lenght) {
				contentNumTV.setText(new StringBuilder().append(lenght)
						.toString());
			}
		});
		EditOrSubmitTV=(TextView) findViewById(R.id.sure_tv);

		share_iv=(ImageView)findViewById(R.id.share_iv);

		findViewById(R.id.loc_tv).setOnClickListener(this);
		
		timeTV.setOnClickListener(this);
		locationTV.setOnClickListener(this);
		Log.e("123", "customer="+customername);
		// A null customername means no customer was preselected, so the customer row stays
		// clickable. Otherwise the row is hidden and the card shows the active image; modes "3"
		// and "4" make the row visible again below.
		if (customername==null) {
			findViewById(R.id.cust_rl).setOnClickListener(this);
		}else{

			Log.e("123", "nosenose");
			customer_card.setImageResource(R.drawable.namecard_c);
			findViewById(R.id.cust_rl).setVisibility(View.GONE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.GONE);
		}
		timeTV.setTypeface(App.type);
		locationTV.setTypeface(App.type);

		/**
		 * 分享链接
		 */

		if ("http://talk.sample.example/interface.php".contains("test")) {
			shareUrl="http://talk-test.sample.example/sche/"+UserInfo.getInstance().getUserId()+"/"+scheduleid+".html";
		}else{
			shareUrl="http://talk.sample.example/sche/"+UserInfo.getInstance().getUserId()+"/"+scheduleid+".html";
		}
		// New schedule: location defaults to App.cityName or the placeholder "请选择地点", which
		// submitRecord rejects like an empty value. Time defaults to now in the yyyy-MM-dd HH:mm
		// form the time picker also produces.
		if (AddOrEdit.equals("1")) {
			Log.e("123", "111");
			if (App.cityName!=null&&!TextUtils.isEmpty(App.cityName)) {
				locationTV.setText(App.cityName);
			}else {
				locationTV.setText("请选择地点");
			}
			setVisble();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String dateStr = formatter.format(curDate);
			timeTV.setText(dateStr);
			findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.time_rl).setOnClickListener(this);
			findViewById(R.id.loc_rl).setOnClickListener(this);
		}else if (AddOrEdit.equals("2")){
			locationTV.setText(locString);
			timeTV.setText(timeString);
			findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			Log.e("123", "222");
		}else if(AddOrEdit.equals("3")){
			Log.e("123", "333");
			findViewById(R.id.cust_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.VISIBLE);
			customerTV.setText(customername);
			customerTV.setTextColor(getResources().getColor(R.color.balck));
			locationTV.setText(locString);
			timeTV.setText(timeString);
			locationTV.setClickable(false);
			customerTV.setCompoundDrawables(null, null, null, null);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			setVisble();
			schedulebean=(CustomerScheduleBean) getIntent().getBundleExtra("bundle").get("scheduleInfo");
			Log.e("123", "sb="+schedulebean);
			personList = schedulebean.getMemberList();
			if (personList.size()>0) {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			}
			titleTV.setText("日程");
			contentTV.setHtml(titleString);
			contentTV.setFocusable(false);
			contentMaskTV.setEnabled(false);
			contentTV.setFocusableInTouchMode(false);
			EditOrSubmitTV.setText("编辑");
			locationTV.setEnabled(false);
			timeTV.setEnabled(false);
			customerTV.setCompoundDrawables(null,null,null,null);
			findViewById(R.id.scheduleperson_line).setVisibility(View.GONE);
			findViewById(R.id.add_scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.VISIBLE);
			findViewById(R.id.share_iv).setOnClickListener(this);
			findViewById(R.id.num_rl).setVisibility(View.GONE);
		}else if (AddOrEdit.equals("4")){
			Log.e("123", "333");
			customer_card.setImageResource(R.drawable.namecard_n);
			findViewById(R.id.cust_rl).setVisibility(View.VISIBLE);
			findViewById(R.id.schedule_cust_tv).setVisibility(View.VISIBLE);
			customerTV.setText(customername);
			customerTV.setTextColor(getResources().getColor(R.color.balck));
			customerTV.setCompoundDrawables(null, null, null, null);
			locationTV.setText(locString);
			timeTV.setText(timeString);
			locationTV.setClickable(false);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			schedulebean=(CustomerScheduleBean) getIntent().getBundleExtra("bundle").get("scheduleInfo");
			Log.e("123", "sb="+schedulebean);
			personList = schedulebean.getMemberList();
			setVisble();
			if (personList.size()>0) {
				findViewById(R.id.scheduleperson_tv).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
			}
			titleTV.setText("日程");
			contentTV.setHtml(titleString);
			contentTV.setFocusable(false);
			contentMaskTV.setEnabled(false);
			contentTV.setFocusableInTouchMode(false);
			EditOrSubmitTV.setVisibility(View.GONE);
			findViewById(R.id.scheduleperson_line).setVisibility(View.GONE);
			findViewById(R.id.add_scheduleperson_tv).setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.GONE);
			findViewById(R.id.num_rl).setVisibility(View.GONE);
		}
		
		// A participant viewing someone's schedule loses the edit and share controls, whatever the
		// mode.
		if (getIntent().getBooleanExtra("isCanYu", false)) {
			EditOrSubmitTV.setVisibility(View.GONE);
			findViewById(R.id.share_iv).setVisibility(View.GONE);

		}
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure_tv).setOnClickListener(this);
		findViewById(R.id.add_scheduleperson_tv).setOnClickListener(this);
		personGv=(GridView)findViewById(R.id.add_scheduleperson_gv);
		// The adapter's last argument is true only for modes "1" and "2", the ones that start out
		// editable.
		choosePersonAdapter=new ChoosePersonAdapter(personList, this,!AddOrEdit.equals("3")&&!AddOrEdit.equals("4"));
		personGv.setAdapter(choosePersonAdapter);
		// Tapping a member opens that member's card, read by position from the adapter.
		personGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent(AddOrEditScheduleReminderActivity.this, FriendCardActivity.class);
				intent.putExtra("userId", choosePersonAdapter.getItem(position).getUser_id());
				intent.putExtra("isShow", "1");
				startActivity(intent);
			}
		});
		tv_authorname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddOrEditScheduleReminderActivity.this, FriendCardActivity.class);
				intent.putExtra("userId", authorid);
				intent.putExtra("isShow", "1");
				startActivity(intent);
			}
		});
	}
	

	/**
	 * 日程作者不是当前用户时显示作者信息，且名片不可点击
	 */
	public void setVisble(){
		// A missing author or "00000" is handled like the current user's own schedule: author row
		// hidden and card clickable. Another user's id shows their name and locks the card. For
		// example, authorid "15" with myuserid "9" shows the author name.
		if (authorid!=null&&!authorid.equals("00000")) {
			if (myuserid.equals(authorid)) {
				tv_author.setVisibility(View.GONE);
				tv_authorname.setVisibility(View.GONE);
				customer_card.setImageResource(R.drawable.namecard_c);
				customer_card.setClickable(true);
			}else{
				tv_author.setVisibility(View.VISIBLE);
				tv_authorname.setVisibility(View.VISIBLE);
				tv_authorname.setText(authorname);
				customer_card.setImageResource(R.drawable.namecard_n);
				customer_card.setClickable(false);
			}
		}else{
			tv_author.setVisibility(View.GONE);
			tv_authorname.setVisibility(View.GONE);
			customer_card.setImageResource(R.drawable.namecard_c);
			customer_card.setClickable(true);
		}
	}

	@SuppressLint("CutPasteId")
	private void setListeners() {
		// Attaches the same listeners findViews already set on the time and location views;
		// re-setting them replaces the earlier ones.
		timeTV.setOnClickListener(this);
		locationTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.e("mjm", "onClick:");
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden before every click is handled, so pickers and dialogs don't
		// open over it.
		imm.hideSoftInputFromWindow(contentTV.getWindowToken(), 0);
		switch (v.getId()) {
			case R.id.back:

				finish();
				break;
			case R.id.share_iv:

				initPopupWindow(v);

				break;
			case R.id.sure_tv:
				Log.e("123", "1231231313123");
				// The same button submits when its label is "提交". Any other label, such as the
				// "编辑" set in mode "3", switches the screen to editing: fields are re-enabled,
				// arrows are shown, share is hidden, members become editable and the row listeners
				// are attached. The next tap then submits.
				if (EditOrSubmitTV.getText().equals("提交")) {
					submitRecord();
				}else{
					EditOrSubmitTV.setText("提交");
					locationTV.setEnabled(true);
					contentMaskTV.setEnabled(true);
					customer_card.setEnabled(true);
					timeTV.setEnabled(true);
					Drawable drawable=getResources().getDrawable(R.drawable.arrow_right);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					customerTV.setCompoundDrawables(null,null,drawable, null);
					locationTV.setCompoundDrawables(null,null,drawable, null);
					timeTV.setCompoundDrawables(null,null,drawable, null);
					contentTV.setEnabled(true);
					share_iv.setVisibility(View.GONE);
					contentTV.setFocusableInTouchMode(true);
					contentTV.setFocusable(true);
					contentTV.requestFocus();
					findViewById(R.id.scheduleperson_line).setVisibility(View.VISIBLE);
					findViewById(R.id.add_scheduleperson_tv).setVisibility(View.VISIBLE);
					findViewById(R.id.scheduleperson_tv).setVisibility(View.GONE);
					timeTV.setOnClickListener(this);
					locationTV.setOnClickListener(this);
					choosePersonAdapter.refreshUiEdit(true);
					findViewById(R.id.time_rl).setOnClickListener(this);
					findViewById(R.id.loc_rl).setOnClickListener(this);
				}
				break;
			case R.id.content_tv:
				// The rich editor is limited to 200 characters and answers with result code 221
				// rather than RESULT_OK; onActivityResult checks for exactly that code.
				Intent intentRich = new Intent(this,RichEditorActivity.class);
				intentRich.putExtra("maxLenghtFont", 200);
				intentRich.putExtra("content", contentTV.getHtml());
				startActivityForResult(intentRich, 222);
				break;
			case R.id.cust_rl:
				Intent in = new Intent(this, CustomerListActivity.class);
				in.putExtra("type", "0");			//0 表示要把客户id传回来
				startActivityForResult(in, INTENT_CUSTOMER_CODE);
				break;
			case R.id.customer_card:
				// Card details need a customer id and are blocked in mode "4". The detail screen
				// answers with code 65 and a name.
				if (!TextUtils.isEmpty(Id)&&!AddOrEdit.equals("4")) {
					Intent intent=new Intent(this, ScanCardDetailActivity.class);
					intent.putExtra("id", Id);
					startActivityForResult(intent, 66);
				}
				break;
			case R.id.time_rl:
			case R.id.time_tv:
				showTimepicker(timeTV);
				break;
			case R.id.loc_rl:
			case R.id.loc_tv:
				startActivityForResult(new Intent(AddOrEditScheduleReminderActivity.this, SelectPositionFronMapActivity.class),INTENT_ADDRESS_CODE);

				break;
			case R.id.add_scheduleperson_tv:
				Intent friendIn=new Intent(this, SendMsgFriendActivity.class);
				friendIn.putExtra("isAddNe", false);
				friendIn.putExtra("isAddSche", true);
				startActivity(friendIn);
				break;
			case R.id.weixin_friend_lv:
				// The first argument picks a friend chat (true) or moments (false). Each share
				// entry also closes the popup after starting its share.
				weiXinWebShare(true, this,"日程",contentTV.getContent(),imageUrl,shareUrl);
				closePopupWindow();
				break;
			case R.id.weixin_friend_quan_lv:
				weiXinWebShare(false, this,"日程",contentTV.getContent(),imageUrl,shareUrl);
				closePopupWindow();
				break;
			case R.id.qq_friend_lv:
				showShare(this, QQ.NAME, true, "日程",imageUrl,shareUrl,contentTV.getContent().toString());
				closePopupWindow();
				break;
			case R.id.qq_zone_lv:
				showShare(this, QZone.NAME, true, "日程",imageUrl,shareUrl,contentTV.getContent().toString());
				closePopupWindow();
				break;
			case R.id.ll_sina:
				showShare("日程", contentTV.getContent().toString(), imageUrl, shareUrl);
				closePopupWindow();
				break;
			// Cancel button inside the time picker dialog, which routes its clicks to this
			// listener.
			case R.id.time_picker_cancel:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * The wheels start from the calendar captured when the activity was created, not from the text
	 * shown in timeTV. Confirming writes wheelMain.getTime() into timeTV, and submitRecord later
	 * reads it from there.
	 */
	private void showTimepicker(TextView view) {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,
				null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelAfterMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		// A new Dialog is built on each call and becomes the one the cancel branch in onClick
		// dismisses.
		if (dialog != null) {
			dialog = null;
		}
		dialog = new Dialog(this, R.style.dialog);
		timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(this);
		timepickerview.findViewById(R.id.time_picker_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						timeTV.setText(wheelMain.getTime());
						dialog.dismiss();
					}
				});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(timepickerview);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Parses with the 12-hour "hh" field and returns 0 when the text cannot be parsed.
	 */
	long getTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm");
		long t = 0;
		try {
			Date d = sdf.parse(time);
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK 
				&& requestCode==INTENT_ADDRESS_CODE) {
			locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
		}
		if (resultCode==Activity.RESULT_OK 
				&& requestCode==INTENT_CUSTOMER_CODE) {
			// Type, brand, phone and image are kept for the customer-info intent built after a
			// successful submit, and the image is also used for sharing.
			Id=data.getStringExtra(INTENT_CUSTOMER_ID);
			customerTV.setText(data.getStringExtra(INTENT_CUSTOMER_NAME));
			typeString=data.getStringExtra("type");
			brand_id = data.getStringExtra("brand_id");
			phoneString=data.getStringExtra("phone");
			imageUrl=data.getStringExtra("imageUrl");
			if (!TextUtils.isEmpty(Id)) {
				customer_card.setImageResource(R.drawable.namecard_c);
			}
		}
		if (resultCode == 221 && requestCode == 222) {
			final String htmlString = data.getStringExtra("html");
			contentTV.setHtml(htmlString);
			contentNumTV.setText(data.getStringExtra("lenght"));
		}
		if (resultCode==65
				&&requestCode==66) {
			String name=data.getStringExtra("name");
			customerTV.setText(name);
		}
	}

	void submitRecord() {
		// Checks run in order: time, location, then content; the first failure shows a toast and
		// stops. The placeholder texts count as missing.
		String timeStr = timeTV.getText().toString();
		if (TextUtils.isEmpty(timeStr)) {
			ToastMsg("请选择提醒时间！");
			return;
		}else if (timeStr.equals("请选择提醒时间")) {
			ToastMsg("请选择提醒时间！");
			return;
		}
		String locationStr = locationTV.getText().toString();
		// Only on the test host (as for the share link) is the location replaced.
		if("http://talk.sample.example/interface.php".contains("test")){
			locationStr="南京";
		}
		if (TextUtils.isEmpty(locationStr)) {
			ToastMsg("请选择地点！");
			return;
		}else if (locationStr.equals("请选择地点")) {
			ToastMsg("请选择地点！");
			return;
			
		}
		
		String titleStr=contentTV.getHtml();
		if (TextUtils.isEmpty(titleStr)) {
			ToastMsg("请输入提醒内容！");
			return;
		}
		if (titleStr.equals(contents)) {
			ToastMsg("日程内容未做修改");
			return;
		}
		// This is recorded before the server answers and cleared again when the request fails, so
		// the same content can be resubmitted after a failure.
		contents = titleStr;
				
		// One converted value serves as start, end and alert time.
		String strToTime=DateUtils.getStringtoDate(timeStr);
		
		Log.e("123", "strToTime=="+timeStr);
		
		
		// Argument order must match the indices read in doInBackground: location, content, start,
		// end, alert, scheduleid.
		new AddOrEditSchedeleTask().execute(locationStr, titleStr, strToTime,strToTime, strToTime,scheduleid);
	}


	/**
	 * 提交新建或编辑的日程
	 */
	private class AddOrEditSchedeleTask  extends
	AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg) {
			String loc = arg[0];
			String title = arg[1];
			String time_start = arg[2];
			String time_end = arg[3];
			String time_alert = arg[4];
			String schedule_id = arg[5];
			// Besides the passed arguments, Id and personList are read from the activity fields
			// when the task runs. Fixed module, action, version and type values go along with the
			// user's name and md5.
			return HttpData.AddOrEditSchedule("user",
					"edit_schedule", "1.1",
					"2", UserInfo.getInstance().getName(),
					UserInfo.getInstance().getMd5(), Id, loc,
					title, time_start, time_end, time_alert,
					schedule_id,personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				// result is parsed as JSON. A JSONException shows a failure message to the user.
				JSONObject jsonObject = new JSONObject(result);
				String isSucess = JSONUtils.getString(jsonObject,
						"result", "");
				// Success is "result" equal to "1". With no customer id yet, the new one is read
				// from data.cust_id; for example, {"result":"1","data":{"cust_id":"42"}} opens
				// customer 42.
				if (isSucess.equals("1")) {
					showMsg("添加成功！");
					Intent intent=new Intent(AddOrEditScheduleReminderActivity.this,CustomerInfoActivity.class);
					if (Id!=null&&!Id.equals("")) {
						intent.putExtra("id", Id);
					}else {
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						Id = JSONUtils.getString(dataJsonObject, "cust_id", "");
						intent.putExtra("id", Id);
					}
					intent.putExtra("tel", phoneString);
					intent.putExtra("home_name", customerTV.getText());
					intent.putExtra("home_id", Id);
					intent.putExtra("type", typeString);
					intent.putExtra("brand_id", brand_id);
					intent.putExtra("schedule", true);
					// Only a newly created schedule marks the customer screen with isAdd.
					if (AddOrEdit.equals("1")) {
						intent.putExtra("isAdd", true);
					}
					startActivity(intent);
					finish();
				}else {
					// The server's msg is shown and contents is reset, so the same content may be
					// sent again.
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					contents = "";
					showMsg(errorMsg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				contents = "";
				showMsg("日程提交失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("日程提交中...");
		}
	}
	
	@Override
	public void callBack(ArrayList<FriendBean> selectedFriendList) {
		for (int i = 0; i < selectedFriendList.size(); i++) {
			Log.e("mjm", "iscon:"+personList.size());
			boolean iscon=false;
			if (personList.size()!=0) {
				for (int j = 0; j < personList.size(); j++) {
					Log.e("mjm", "iscon1:"+selectedFriendList.get(i).getUser_id());
					Log.e("mjm", "iscon2:"+personList.get(j).getUser_id());
					if (personList.get(j).getUser_id().equals(selectedFriendList.get(i).getUser_id())) {
						iscon=true;
					}
				}
				if (!iscon) {
					personList.add(selectedFriendList.get(i));
				}
			}else{
				personList.add(selectedFriendList.get(i));
			}
		}

		choosePersonAdapter.refreshUi(personList);
	}


	//===================================分享

	public void showShare( Context context,String platformToShare,boolean showContentEdit,
						   String title ,String imgUrl, String url,String content) {


		// Shares through the one-key dialog to the named platform. The title is "日程-<full
		// name>-<date>", where timeString in yyyy-MM-dd HH:mm form is reduced to MM月dd日.
		OnekeyShare oks = new OnekeyShare();

		// Silent mode skips the content-edit page when editing is not requested.
		oks.setSilent(!showContentEdit);

		if(platformToShare != null){
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();

		oks.disableSSOWhenAuthorize();

		oks.setTitle(title+"-"+UserInfo.getInstance().getAllName()+"-"+DateUtils.getStringtoString(timeString,"yyyy-MM-dd HH:mm","MM月dd日"));

		oks.setTitleUrl(url);

		oks.setText(content);


		// A non-empty image URL without "noavatar" is shared directly. Otherwise a blue bitmap of
		// the first character of customername is saved to a file and shared, which requires a
		// non-empty customername.
		if(!TextUtils.isEmpty(imgUrl)&&imgUrl!=null && !imgUrl.contains("noavatar")){

			//网络图片
			oks.setImageUrl(imgUrl);

		}else {
			//本地图片
			Bitmap resizedBitmap = ImageUtils.StringToBitmap(customername.substring(0,1),bluecolor);
			FileHelper.saveBitmapToFile(FilePaths.getUserNameSaveFilePath(), resizedBitmap);
			oks.setImagePath(FilePaths.getUserNameSaveFilePath());
		}

		oks.setUrl(url);

		oks.setComment("分享");
		oks.setSite("友序");
		oks.setSiteUrl(url);

		oks.setVenueName("友序");
		oks.setVenueDescription("This is a beautiful place!");

		oks.setShareFromQQAuthSupport(false);

		// The custom logo entry uses the launcher icon for both states, and its click listener
		// does nothing.
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		String label = "ShareSDK";
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 微信分享
	 *
	 * @param isWeixin true 分享给微信好友，false 分享到朋友圈
	 * @param args 标题、内容、图片地址、链接
	 */
	private void weiXinWebShare(boolean isWeixin, Context mContext,
								String... args) {
		// args must be title, text, image URL and link, in that order.
		String title = args[0];
		String text = args[1];
		String image = args[2];
		String url = args[3];

		WechatHelper.ShareParams sp;
		if (isWeixin) {
			sp = new Wechat.ShareParams();
		} else {
			sp = new WechatMoments.ShareParams();
		}
		//标题
		sp.title  =title+"-"+UserInfo.getInstance().getAllName()+"-"+DateUtils.getStringtoString(timeString,"yyyy-MM-dd HH:mm","MM月dd日");
		//图片地址
		if (!TextUtils.isEmpty(image)&&image!=null && !image.contains("noavatar")) {
			sp.imageUrl  = image;
		}else {
			Log.e("mjm", "imageUrl1=="+image);
			sp.imageData = ImageUtils.StringToBitmap(customername.substring(0,1),bluecolor);
		}
		sp.text      = text;
		Log.e("mjm", "url=="+url);
		if (url.contains("http://")||url.contains("https://")) {
			sp.url = url;
		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		Platform plat;
		if (isWeixin) {
			plat = ShareSDK.getPlatform(Wechat.NAME);
		} else {
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
		}
		plat.share(sp);
	}
	

	/**
	 * 新浪微博分享
	 * @param title
	 * @param content
	 * @param imageurl
	 * @param shareUrl
	 */
	private void showShare(String title, String content, String imageurl, String shareUrl) {
		// The link is appended to the text itself. The image follows the same remote-or-generated
		// rule and is saved to a file.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		//信息标题
		sp.setTitle(title);
		// 在信息后面扩展自己的链接地址
		sp.setText(content + shareUrl);

		if(!TextUtils.isEmpty(imageurl)&&imageurl!=null && !imageurl.contains("noavatar")){
			//网络图片
			sp.setImageUrl(imageurl);
		}else {
			//本地图片
			Bitmap resizedBitmap = ImageUtils.StringToBitmap(customername.substring(0,1),bluecolor);
			FileHelper.saveBitmapToFile(FilePaths.getUserNameSaveFilePath(), resizedBitmap);
			sp.setImagePath(FilePaths.getUserNameSaveFilePath());
		}

		Platform sinaWeibo =ShareSDK.getPlatform(SinaWeibo.NAME);
		// Of the three share paths, only this one registers the activity as listener, so onCancel,
		// onComplete and onError report the outcome of this share.
		sinaWeibo.setPlatformActionListener(this);
		sinaWeibo.share(sp);


	}

	@Override
	public void onCancel(Platform platform, int i) {
		showMsg("取消分享");
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		showMsg("分享完成");
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		showMsg("分享失败");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes the static listener back when the screen returns to the foreground, in case
		// another instance claimed it while this one was hidden.
		chooseFriendListener = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer instance that registered itself
		// stays reachable.
		if (chooseFriendListener == this) {
			chooseFriendListener = null;
		}
		super.onDestroy();
	}
	

}
