/*
 * Screen for creating, viewing and editing a negotiation record for a customer: place, time,
 * progress percentage, rich-text content, participants, photos and voice clips. initView reads the
 * record from the launching Intent and uses the AddOrEdit mode string to decide which views are
 * editable and which are shown. The submit button either switches a view-only record into edit
 * mode or checks the fields and posts them through AddNegotiationTask, which opens the customer
 * page on success. Picker screens return data through onActivityResult request codes, the static
 * chooseFriendListener callback and the base class's imageResult and recordResult hooks, which
 * update the lists the three adapters display. A share popup sends a link to the record to WeChat,
 * Moments, QQ, QZone or Sina Weibo through ShareSDK.
 */
package net.norlanex.negotiation.activity;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.RecordAdapter.ChoosePersonAdapter;
import net.norlanex.negotiation.RecordAdapter.ChoosePicAdapter;
import net.norlanex.negotiation.RecordAdapter.ChooseRecordAdapter;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.customer.CustomerListActivity;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;
import net.norlanex.negotiation.image.ImagePagerActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.pic.NePicActivity;
import net.norlanex.negotiation.record.ChooseFriendListener;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.AudioService;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.FileHelper;
import net.norlanex.negotiation.utils.FilePaths;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.ImageUtils;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.Media;
import net.norlanex.negotiation.utils.ToastManager;
import net.norlanex.negotiation.view.RichEditor;
import net.norlanex.negotiation.view.TimePicker.ScreenInfo;
import net.norlanex.negotiation.view.TimePicker.WheelBeforeMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several members used below are inherited rather than declared here: back, title, recordPathList,
 * the record button views, the touch listener, launchCamera, the popup and progress-dialog helpers
 * and the toast helpers. onClick also passes each click to the base class first.
 */
@SuppressLint("SimpleDateFormat")
public class AddOrEditNegotiationRecordActivity extends
		UploadImageBaseTwoActivity implements ChooseFriendListener,PlatformActionListener {
	
	/**
	 * Resolved once in onCreate. Used as the background colour of the one-letter customer image
	 * that shares fall back to when there is no usable image URL.
	 */
	private int bluecolor;
	/**
	 * Compared with authorid in setVisble to decide whether the record belongs to the current
	 * user.
	 */
	private String myuserid;
	
	private TextView tv_authorname;
	private TextView customer, timeTV, locationTV,add_negotion_num;
	/**
	 * Clickable overlay on the content area that opens RichEditorActivity. It is enabled and
	 * disabled together with the editor.
	 */
	private TextView contentMaskTV;
	private RichEditor contentTV;
	private ImageView customer_card;
	private LinearLayout nameLy;
	private View nameLine;
	private TextView tv_author;
	private String customername;
	private String authorname;
	/**
	 * The activity's own window attributes. Their alpha is set to 0.8 while the progress popup is
	 * open and back to 1 when it closes.
	 */
	private WindowManager.LayoutParams lp;
	private PopupWindow popupWindow;
	private PopupWindow intentPopupWindow;
	private Dialog dialog;
	/**
	 * Rebuilt on every showTimepicker call. The sure button reads the chosen time from it.
	 */
	private WheelBeforeMain wheelMain;
	/**
	 * Set once when the activity is constructed and never changed in the shown code, so every time
	 * picker opens at that moment.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * typeString, brand_id and phoneString are set only from the customer picker result and are
	 * forwarded to CustomerInfoActivity after a successful submit. They stay null if no customer
	 * was picked on this screen.
	 */
	private String typeString;
	private String brand_id;
	private String phoneString;
	private TextView cancel;
	private ImageView shareImageView;
	
	/**
	 * Static fields filled from the Intent in initView, so every instance shares them and the last
	 * one created wins. timeString also feeds the date part of every share title.
	 */
	public static String contentString;
	public static String locString;
	public static String timeString;
	public static String percentString;

	/**
	 * Extra keys used both to read the launching Intent and to read the results of the customer
	 * list and map pickers.
	 */
	public static String INTENT_CUSTOMER_ID = "id";
	public static String INTENT_CUSTOMER_NAME = "name";
	public static String INTENT_CUSTOMER_ADDRESS = "address";

	public static int INTENT_CUSTOMER_CODE = 333;
	public static int INTENT_ADDRESS_CODE = 666;

	/**
	 * Customer id. It comes from the Intent, is replaced by the customer picker result, and after
	 * a submit with no id it is replaced by the cust_id in the server's response.
	 */
	private String Id;
	/**
	 * Built in initView from the current user id and recordid.
	 */
	private String shareUrl;
	/**
	 * Customer image used in shares. It starts from CustomerInfoActivity.picString and is replaced
	 * by the "imageUrl" extra from the customer picker.
	 */
	private String imageUrl;
	private Dialog chooseCustomerDialog;
	/**
	 * Wheel labels. mIntentList holds the matching percentage keys at the same indexes.
	 */
	protected String[] mIntentArr;
	private WheelView mIntentView;
	protected List<String> mIntentList = new ArrayList<String>();
	
	/**
	 * Maps a percentage key to its label, for example "40" to the 40% label. It is filled in
	 * initDatas.
	 */
	private HashMap<String, String> percentMap = new HashMap<String, String>();
	private String AddOrEdit = "1";//1、2表示新建记录，3表示查看并可编辑，4表示只能查看
	private CustomerTalkBean customerTalklBean;
	private List<FriendBean> personList = new ArrayList<FriendBean>();//添加或编辑人员列表
	private GridView add_negotion_choosePerson_gv;
	private ChoosePersonAdapter choosePersonAdapter;
	private GridView add_negotion_choosePic_gv;
	private List<String> picList = new ArrayList<String>();//图片
	private ChoosePicAdapter choosePicAdapter;
	private ListView add_negotion_chooseRecord_lv;
	private ChooseRecordAdapter chooseRecordAdapter;
	private TextView add_negotion_choosePerson;
	private TextView add_negotion_choosePerson_edit;
	private View add_negotion_choosePerson_line;
	private LinearLayout add_negotion_bottomview;
	private ImageView add_negotion_bottomview_photo,add_negotion_bottomview_photograph;
	private TextView scheduleTV;
	private TextView submitOrEdit;
	
	/**
	 * Default marker for "no author". The Intent value replaces it in initView and may be null;
	 * setVisble treats null and this marker the same way.
	 */
	private String authorid="00000";
	/**
	 * Record id from the Intent. It is the first parameter of the submit request and part of
	 * shareUrl.
	 */
	private String recordid;
	/**
	 * Holds the instance last created or resumed as the friend-selection callback; it is assigned in
	 * initView and onResume, and cleared when that instance is destroyed.
	 */
	public static ChooseFriendListener chooseFriendListener;

	/**
	 * ShareSDK is initialised before any share click can happen. myuserid is read before initView
	 * because setVisble compares it with authorid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_negotion_record);
		ShareSDK.initSDK(this);
		bluecolor=getResources().getColor(R.color.blue_main_new);
		myuserid = UserInfo.getInstance().getUserId();
		
		initView();
	}

	/**
	 * Only logs; nothing is added to the bundle here beyond what the base class saves.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("mjm", "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("mjm", "onRestoreInstanceState");
	}

	/**
	 * Takes back the static friend-picker callback, so that with several record screens stacked,
	 * selections go to the one in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		chooseFriendListener = this;
	}

	/**
	 * The static callback is cleared only if it still points to this instance, so destroying a
	 * screen in the background does not detach the one in front. The audio service and Media
	 * playback are then stopped, and the camera and recording files are removed through FilePaths.
	 */
	@Override
	protected void onDestroy() {
		Log.e("mjm", "neonDestroy");

		if (chooseFriendListener == this) {
			chooseFriendListener = null;
		}
		Intent stopIntent = new Intent(this, AudioService.class);
		stopService(stopIntent);
		super.onDestroy();
		if (Media.getMedia() != null) {
			Media.getMedia().DoStop();
		}
		FilePaths.deleteNeCameraFiles();
		FilePaths.deleteNeRecordFiles();
	}

	/**
	 * initDatas must run before the "percent" extra is mapped, because percentMap is empty until
	 * then. The mode branch must run before the adapters are built, because modes 3 and 4 replace
	 * the three lists.
	 */
	private void initView() {
		initTitle();
		initDatas();
		chooseFriendListener = this;
		
		Id = getIntent().getStringExtra(INTENT_CUSTOMER_ID);
		recordid = getIntent().getStringExtra("recordid");
		customername = getIntent().getStringExtra(INTENT_CUSTOMER_NAME);
		contentString = getIntent().getStringExtra("content");
		locString = getIntent().getStringExtra("loc");
		authorname = getIntent().getStringExtra("real_name");
		authorid=getIntent().getStringExtra("authorid");
		timeString = getIntent().getStringExtra("time");
		String p = getIntent().getStringExtra("percent");
		// The key is looked up in percentMap. For example "25" gives the 25% label and "" gives
		// "无需填写意向"; a missing or unknown key gives null, which modes 3 and 4 then show as the
		// progress text.
		percentString = percentMap.get(p);
		AddOrEdit = getIntent().getStringExtra("AddOrEdit");
		imageUrl=CustomerInfoActivity.picString;
		Log.e("mjm","imageUrl:"+imageUrl);
		// The share host depends on whether the interface address string contains "test". The path
		// is /talk/<current user id>/<recordid>.html.
		if("http://talk.sample-crm.example/interface.php".contains("test")){
			shareUrl = "http://talk-test.sample-crm.example/talk/"+UserInfo
					.getInstance().getUserId()+"/" +recordid+".html";
		}else{
			shareUrl = "http://talk.sample-crm.example/talk/"+UserInfo
					.getInstance().getUserId()+"/" +recordid+".html";
		}

		Log.d("shareUrl", "shareUrl:"+shareUrl);
		// A missing mode falls back to 1, so the equals calls below never run on null.
		if(TextUtils.isEmpty(AddOrEdit)){
			AddOrEdit = "1";
		}
		
		TextView customerTitle = (TextView) findViewById(R.id.customer_title);
		customerTitle.setTypeface(App.type);
		nameLy = (LinearLayout) findViewById(R.id.name_ly);
		nameLine = findViewById(R.id.name_line);
		customer = (TextView) findViewById(R.id.customer);
		
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_authorname = (TextView) findViewById(R.id.tv_authorname);

		customer_card = (ImageView) findViewById(R.id.customer_card);
		customer_card.setOnClickListener(this);
		// A null name means no customer has been chosen yet: the card shows the unselected icon
		// and tapping the name opens the customer list. Otherwise the name is shown and the name
		// row and its divider are hidden.
		if (customername == null) {
			customer_card.setImageResource(R.drawable.namecard_n);
			customer.setOnClickListener(this);
		} else {
			customer.setText(customername);
			customer_card.setImageResource(R.drawable.namecard_c);
			nameLy.setVisibility(View.GONE);
			nameLine.setVisibility(View.GONE);
		}
		
		findViewById(R.id.public_back_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView locationTitle = (TextView) findViewById(R.id.location_title);
		locationTitle.setTypeface(App.type);
		TextView timeTitle = (TextView) findViewById(R.id.time_title);
		timeTitle.setTypeface(App.type);
		TextView scheduleTitle = (TextView) findViewById(R.id.schedule_title);
		scheduleTitle.setTypeface(App.type);


		timeTV = (TextView) findViewById(R.id.time_tv);
		locationTV = (TextView) findViewById(R.id.location);
		contentTV = (RichEditor) findViewById(R.id.content);
		contentTV.setEditorFontColor(Color.BLACK);
		contentTV.setPlaceholder("请输入内容，目的，主要过程，结果，下次跟进思路...");
		contentTV.setPadding(10, 10, 10, 10);
		contentTV.setFontSize(3);
		contentMaskTV = (TextView) findViewById(R.id.content_tv);
		contentMaskTV.setOnClickListener(this);
		add_negotion_num = (TextView) findViewById(R.id.add_negotion_num);
		add_negotion_num.setVisibility(View.GONE);
		contentTV.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			
			@Override
			public void onTextChange(String content, String text,int lenght) {
				add_negotion_num.setText(lenght+"/500");
			}
		});
		scheduleTV = (TextView) findViewById(R.id.schedule_tv);
		timeTV.setTypeface(App.type);
		locationTV.setTypeface(App.type);
		scheduleTV.setTypeface(App.type);
		locationTV.setOnClickListener(this);
		timeTV.setOnClickListener(this);
		scheduleTV.setOnClickListener(this);

		back.setVisibility(View.VISIBLE);
		
		shareImageView= (ImageView) findViewById(R.id.public_share);
		add_negotion_bottomview = (LinearLayout) findViewById(R.id.add_negotion_bottomview);
		add_negotion_bottomview_photo = (ImageView) findViewById(R.id.add_negotion_bottomview_photo);
		add_negotion_bottomview_record = (TextView) findViewById(R.id.add_negotion_bottomview_record);
		add_negotion_bottomview_photograph = (ImageView) findViewById(R.id.add_negotion_bottomview_photograph);
		add_negotion_record_iv = (ImageView) findViewById(R.id.add_negotion_record_iv);
		shareImageView.setOnClickListener(this);
		add_negotion_bottomview_photo.setOnClickListener(this);
		add_negotion_bottomview_photograph.setOnClickListener(this);
		// The record button gets the inherited touch listener instead of a click listener.
		add_negotion_bottomview_record.setOnTouchListener(listener);
		submitOrEdit = (TextView) findViewById(R.id.public_submit);
		add_negotion_choosePerson = (TextView) findViewById(R.id.add_negotion_choosePerson);
		add_negotion_choosePerson_edit = (TextView) findViewById(R.id.add_negotion_choosePerson_edit);
		add_negotion_choosePerson_line = findViewById(R.id.add_negotion_choosePerson_line);
        Log.e("mjm", "AddOrEdit:"+AddOrEdit);
        // New record. Location comes from App.address when a city is known; otherwise it shows the
        // prompt text that submitRecord rejects. Time defaults to now in the form "yyyy-MM-dd
        // HH:mm".
        if(AddOrEdit.equals("1")){
        	if (App.cityName == null || TextUtils.isEmpty(App.cityName)) {
    			locationTV.setText("请选择地点");
    		}else{
        		locationTV.setText(App.address);
        	}
        	setVisble();
        	// This starting text differs from the "选择洽谈进度" text that submitRecord rejects, so a
        	// new record can be submitted without picking a progress value.
        	scheduleTV.setText("无需填写意进度");
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			timeTV.setText(str);
        }else if(AddOrEdit.equals("2")){
        	if (App.cityName == null || TextUtils.isEmpty(App.cityName)) {
    			locationTV.setText("请选择地点");
    		}else{
        		locationTV.setText(App.address);
        	}
        	scheduleTV.setText("无需填写意进度");
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		Date curDate = new Date(System.currentTimeMillis());
    		String str = formatter.format(curDate);
    		timeTV.setText(str);
			title.setText("添加记录");
        }else if(AddOrEdit.equals("3")){
        	customerTalklBean = (CustomerTalkBean) getIntent().getBundleExtra("bundle").get("recordInfo");
			personList = customerTalklBean.getMemberList();
			picList = customerTalklBean.getPicList();
			recordPathList = customerTalklBean.getVoiceList();
			Log.d("mjm", "personList:"+personList.size());
			Log.d("mjm", "picList:"+picList.size());
			Log.d("mjm", "recordPathList:"+recordPathList.size());
        	nameLy.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE); 
			customer.setText(customername);
			submitOrEdit.setText("编辑");
			locationTV.setText(locString);
			scheduleTV.setText(percentString);
			timeTV.setText(timeString);
			contentTV.setHtml(contentString);
			title.setText("记录");
		    setVisble();
			locationTV.setEnabled(false);
			scheduleTV.setEnabled(false);
			timeTV.setEnabled(false);
			contentTV.setEnabled(false);//对contentTV不起作用，所以下面有setFocusable，和maskTV;
			contentMaskTV.setEnabled(false);
			contentTV.clearFocus();
			contentTV.setFocusable(false);
			contentTV.setFocusableInTouchMode(false);
			customer.setCompoundDrawables(null, null, null, null);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			scheduleTV.setCompoundDrawables(null, null, null, null);
			add_negotion_choosePerson.setEnabled(false);
			
			add_negotion_choosePerson.setVisibility(View.GONE);
			if(personList.size()>0){
				add_negotion_choosePerson_edit.setVisibility(View.VISIBLE);
			}else{
				add_negotion_choosePerson_edit.setVisibility(View.GONE);
			}
			add_negotion_choosePerson_line.setVisibility(View.GONE);
			add_negotion_num.setVisibility(View.GONE);
			shareImageView.setVisibility(View.VISIBLE);
			add_negotion_bottomview.setVisibility(View.GONE);

			getRecord();
        }else if(AddOrEdit.equals("4")){
        	customerTalklBean = (CustomerTalkBean) getIntent().getBundleExtra("bundle").get("recordInfo");
			personList = customerTalklBean.getMemberList();
			picList = customerTalklBean.getPicList();
			recordPathList = customerTalklBean.getVoiceList();
			Log.d("mjm", "personList:"+personList.size());
			Log.d("mjm", "picList:"+picList.size());
			Log.d("mjm", "recordPathList:"+recordPathList.size());
        	nameLy.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE); 
			customer.setCompoundDrawables(null, null, null, null);
			locationTV.setText(locString);
			scheduleTV.setText(percentString);
			timeTV.setText(timeString);
			contentTV.setHtml(contentString);
			title.setText("记录");
		    setVisble();
			locationTV.setEnabled(false);
			scheduleTV.setEnabled(false);
			timeTV.setEnabled(false);
			contentTV.setEnabled(false);//对contentTV不起作用，所以下面有setFocusable，和maskTV;
			contentMaskTV.setEnabled(false);
			contentTV.clearFocus();
			contentTV.setFocusable(false);
			contentTV.setFocusableInTouchMode(false);
			locationTV.setCompoundDrawables(null, null, null, null);
			timeTV.setCompoundDrawables(null, null, null, null);
			scheduleTV.setCompoundDrawables(null, null, null, null);
			add_negotion_choosePerson.setEnabled(false);
			
			add_negotion_choosePerson.setVisibility(View.GONE);
			if(personList.size()>0){
				add_negotion_choosePerson_edit.setVisibility(View.VISIBLE);
			}else{
				add_negotion_choosePerson_edit.setVisibility(View.GONE);
			}
			add_negotion_choosePerson_line.setVisibility(View.GONE);
			add_negotion_num.setVisibility(View.GONE);
			shareImageView.setVisibility(View.GONE);
			submitOrEdit.setVisibility(View.GONE);
			add_negotion_bottomview.setVisibility(View.GONE);

			getRecord();
        }
        if(getIntent().getBooleanExtra("isCanYu", false)){//判断是不是参与人进来的，屏蔽编辑按钮等。
        	shareImageView.setVisibility(View.GONE);
        	submitOrEdit.setVisibility(View.GONE);
        }
        // The action depends on the button's label. "提交" submits. Any other label, such as "编辑" in
        // mode 3, unlocks the fields, arrows, adapters and bottom bar, and relabels the button
        // "提交" so the next tap submits.
        submitOrEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(submitOrEdit.getText().equals("提交")){
					submitRecord();
				}else{
					submitOrEdit.setText("提交");
					locationTV.setEnabled(true);
					scheduleTV.setEnabled(true);
					timeTV.setEnabled(true);
					// setCompoundDrawables draws the drawable at its own bounds, so the bounds are
					// set to its minimum size first; without them the arrow has no size.
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_right);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					locationTV.setCompoundDrawables(null, null, drawable, null);
					timeTV.setCompoundDrawables(null, null, drawable, null);
					scheduleTV.setCompoundDrawables(null, null, drawable, null);
					contentTV.setEnabled(true);
					contentMaskTV.setEnabled(true);
					add_negotion_choosePerson.setEnabled(true);
					contentTV.requestFocus();
					shareImageView.setVisibility(View.GONE);
					add_negotion_bottomview.setVisibility(View.VISIBLE);
					
					chooseRecordAdapter.refreshUiEdit(true);//编辑刷新UI,不编辑为false.
					choosePersonAdapter.refreshUiEdit(true);
					choosePicAdapter.refreshUiEdit(true);
					contentTV.setFocusableInTouchMode(true);
					contentTV.setFocusable(true);
					contentTV.requestFocus();
					add_negotion_choosePerson.setVisibility(View.VISIBLE);
					add_negotion_choosePerson_edit.setVisibility(View.GONE);
					add_negotion_choosePerson_line.setVisibility(View.VISIBLE);
				}
			}
		});

		// The participant button is looked up again and its click listener is attached here in
		// every mode. In modes 3 and 4 it stays disabled and hidden until edit mode is entered.
		add_negotion_choosePerson = (TextView) findViewById(R.id.add_negotion_choosePerson);
		add_negotion_choosePerson.setOnClickListener(this);
		add_negotion_choosePerson_gv = (GridView) findViewById(R.id.add_negotion_choosePerson_gv);
		add_negotion_choosePic_gv = (GridView) findViewById(R.id.add_negotion_choosePic_gv);
    	add_negotion_chooseRecord_lv = (ListView) findViewById(R.id.add_negotion_chooseRecord_lv);
        // Each adapter is editable only in modes 1 and 2. Each holds the same list object that
        // callBack, imageResult, callBackPic and recordResult later append to before calling
        // refreshUi.
        choosePersonAdapter = new ChoosePersonAdapter(personList, this,!(AddOrEdit.equals("3")||AddOrEdit.equals("4")));
		add_negotion_choosePerson_gv.setAdapter(choosePersonAdapter);
		// Tapping a participant opens that user's friend card.
		add_negotion_choosePerson_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
						FriendCardActivity.class);
				intent.putExtra("userId",choosePersonAdapter.getItem(arg2).getUser_id());
				intent.putExtra("isShow", "1");
				Log.e("my", choosePersonAdapter.getItem(arg2).getUser_id()+"");
				startActivity(intent);
			}
		});
		// Tapping the author name opens the author's friend card, using authorid.
		tv_authorname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
						FriendCardActivity.class);
				intent.putExtra("userId",authorid);
				intent.putExtra("isShow", "1");
				startActivity(intent);
			}
		});
		choosePicAdapter = new ChoosePicAdapter(picList,this,!(AddOrEdit.equals("3")||AddOrEdit.equals("4")));
		add_negotion_choosePic_gv.setAdapter(choosePicAdapter);
		// Tapping a photo opens the pager over the whole picList, starting at the tapped index.
		add_negotion_choosePic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
						ImagePagerActivity.class);
				intent.putStringArrayListExtra("image_urls", (ArrayList<String>) picList);
				intent.putExtra("image_index", arg2);
				Log.e("my", choosePicAdapter.getItem(arg2)+"");
				startActivity(intent);
			}
		});        
        chooseRecordAdapter = new ChooseRecordAdapter(recordPathList,this,!(AddOrEdit.equals("3")||AddOrEdit.equals("4")));
        add_negotion_chooseRecord_lv.setAdapter(chooseRecordAdapter);
	}
	/**
	 * The author row is shown only when the record has a real author who is not the current user.
	 * In that case the card icon is the unselected one and cannot be clicked. A null or "00000"
	 * author, or the user's own id, hides the row and makes the card clickable.
	 */
	public void setVisble(){
		if(authorid!=null && !authorid.equals("00000")){
			if(myuserid.equals(authorid)){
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
	
	
	/**
	 * Every click first hides the keyboard and lets the base class handle its own ids, then falls
	 * through to the cases below.
	 */
	@Override
	public void onClick(View v) {
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentTV.getWindowToken(), 0);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_tv:
			// The editor gets the current HTML and a 2000 limit. Its result comes back with result
			// code 221 on request 222.
			Intent intentRich=new Intent(this, RichEditorActivity.class);
			intentRich.putExtra("maxLenghtFont", 2000);
			intentRich.putExtra("content", contentTV.getHtml());
			startActivityForResult(intentRich, 222);
			break;
		case R.id.customer_card:
			// The card detail opens only when a customer id exists and the record is not
			// view-only. A result of 65 on request 66 brings back a new name.
			if (!TextUtils.isEmpty(Id) && !AddOrEdit.equals("4")) {
				Intent i = new Intent(AddOrEditNegotiationRecordActivity.this,
						ScanCardDetailActivity.class);
				i.putExtra("id", Id);
				startActivityForResult(i, 66);
			}
			break;
		case R.id.time_tv:
			showTimepicker(timeTV);
			break;
		case R.id.location:
			Intent intent = new Intent(this, SelectPositionFronMapActivity.class);
			startActivityForResult(intent, INTENT_ADDRESS_CODE);
			break;
			
		case R.id.public_share:
			initPopupWindow(v);
			break;

		case R.id.add_negotion_bottomview_photo:
			// The nine-photo cap is checked against the adapter's count. The picker is also told
			// the current count.
			if(choosePicAdapter.getCount()>=9){
				ToastMsg("最多选9张");
				return;
			}
			Intent picIntent = new Intent(this,NePicActivity.class);
			picIntent.putExtra("picNum", choosePicAdapter.getCount());
			startActivity(picIntent);
			break;

		case R.id.add_negotion_bottomview_photograph:
			if(choosePicAdapter.getCount()>=9){
				ToastMsg("最多选9张");
				return;
			}
			Log.e("mjm", "拍照1:");
			//添加时间为图片名字，2次拍照就不会重复
			launchCamera(System.currentTimeMillis()+"");
			break;

		case R.id.customer:
			Intent in = new Intent(AddOrEditNegotiationRecordActivity.this,
					CustomerListActivity.class);
			in.putExtra("type", "0");
			startActivityForResult(in, INTENT_CUSTOMER_CODE);
			break;

		case R.id.schedule_tv:
			initIntentChoosePopupwindow(v);
			break;
			
		// Started without a result. The chosen friends come back through the static
		// chooseFriendListener, which calls callBack.
		case R.id.add_negotion_choosePerson:
			Intent friendIn = new Intent(AddOrEditNegotiationRecordActivity.this,
					SendMsgFriendActivity.class);
			friendIn.putExtra("isAddNe", true);
			startActivity(friendIn);
			break;
		// The WeChat items share directly: true means a friend chat and false means Moments. The
		// QQ and QZone items use OnekeyShare with its edit page. The Weibo item shares directly
		// with this activity as the listener. Each one then closes the popup.
		case R.id.weixin_friend_lv:
			weiXinWebShare(true,AddOrEditNegotiationRecordActivity.this, "记录",contentTV.getContent(), imageUrl,shareUrl);
			closePopupWindow();
			break;
		case R.id.weixin_friend_quan_lv:
			weiXinWebShare(false,AddOrEditNegotiationRecordActivity.this,  "记录",contentTV.getContent(), imageUrl,shareUrl);
			closePopupWindow();
			break;
		case R.id.qq_friend_lv:
			showShare(AddOrEditNegotiationRecordActivity.this, QQ.NAME, true, "记录", imageUrl, shareUrl,contentTV.getContent());
			closePopupWindow();
			break;
		case R.id.qq_zone_lv:

			showShare(AddOrEditNegotiationRecordActivity.this, QZone.NAME, true, "记录", imageUrl, shareUrl,contentTV.getContent());
			closePopupWindow();
			break;
		case R.id.ll_sina:
			showShare("记录",contentTV.getContent(),imageUrl,shareUrl);
			closePopupWindow();
			break;
		// showTimepicker registers this activity as the cancel button's listener, so the current
		// dialog is dismissed here.
		case R.id.time_picker_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the nine labels and their keys in parallel. Index 4 is the "no intent" entry with an
	 * empty key, and it is also the wheel's starting item.
	 */
	private void initDatas() {

		mIntentArr = new String[9];
		mIntentArr[0] = "0%（客户已无意向）";
		mIntentArr[1] = "5%（与对接人取得联系）";
		mIntentArr[2] = "15％（已发送资料给客户或初步洽谈）";
		mIntentArr[3] = "25％（与关键人面谈，并有继续洽谈意愿）";
		mIntentArr[4] = "无需填写意向";
		mIntentArr[5] = "40%（已深入交换合作框架内容）";
		mIntentArr[6] = "60%（已就合同商务条款达成一致，并发出合同）";
		mIntentArr[7] = "90%（已签订合同）";
		mIntentArr[8] = "100％（付款到账，保持跟进）";

		mIntentList.add("0");
		mIntentList.add("5");
		mIntentList.add("15");
		mIntentList.add("25");
		mIntentList.add("");
		mIntentList.add("40");
        mIntentList.add("60");
        mIntentList.add("90");
        mIntentList.add("100");
        
		// The keys are all distinct, so indexOf returns each key's own position. For example "40"
		// is at index 5 and maps to mIntentArr[5].
		for(String p:mIntentList){
			percentMap.put(p, mIntentArr[(mIntentList.indexOf(p))]);
		}

	}

	/**
	 * Each block checks both the request code and the result code, so a cancelled picker, which
	 * usually has no data, is never read. The rich editor and card screens use their own result
	 * codes, 221 and 65.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode==INTENT_ADDRESS_CODE) {//地图选择
			locationTV.setText(data.getStringExtra(INTENT_CUSTOMER_ADDRESS));
		}
		if (resultCode == RESULT_OK && requestCode==INTENT_CUSTOMER_CODE) {
			Id = data.getStringExtra(INTENT_CUSTOMER_ID);
			customer.setText(data.getStringExtra(INTENT_CUSTOMER_NAME));
			typeString=data.getStringExtra("type");
			brand_id=data.getStringExtra("brand_id");
			phoneString=data.getStringExtra("phone");
			imageUrl=data.getStringExtra("imageUrl");
			// The card icon switches to the selected one as soon as a customer id is present.
			if(!TextUtils.isEmpty(Id)){
				customer_card.setImageResource(R.drawable.namecard_c);
			}
		}
		if(resultCode == 221 && requestCode ==222){
			String htmlString=data.getStringExtra("html");
			Log.d("my","htmlString:"+htmlString);
			contentTV.setHtml(htmlString);
			// The character counter is refreshed from the "lenght" extra the editor returns.
			add_negotion_num.setText(data.getStringExtra("lenght")+"/500");
		}
		if(resultCode ==65 && requestCode == 66){
			String name = data.getStringExtra("name");
			customer.setText(name);
		}
	}

	void getRecord() {
	}
	


	/**
	 * Checks run in this order: location, content, time, progress. The first failure shows a toast
	 * and stops. The time text is converted by DateUtils before sending, and the parameters are
	 * passed in the order doInBackground reads them: record id, location, time, content, progress.
	 */
	void submitRecord() {
		String timeStr = timeTV.getText().toString();
		Log.e("123", "sch="+scheduleTV.getText().toString());
		Log.e("123", "timeStr=="+timeStr);
		String locationStr = locationTV.getText().toString();
		// Only on the test host (as for the share link) is the location replaced by "未选择地点";
		// elsewhere an unchosen place stops at the "请选择地点" check below.
		if("http://talk.sample-crm.example/interface.php".contains("test")){
			locationStr="未选择地点";
		}
		// Still showing the prompt text means no place was chosen.
		if (locationStr.equals("请选择地点")) {
			ToastManager.getInstance(this).show("请选择地点！");
		} else {
			String contentStr = contentTV.getHtml();
			if (TextUtils.isEmpty(contentStr)) {
				ToastManager.getInstance(this).show("请填写洽谈内容！");
				return;
			}else{
			// These are placeholder texts that mean the field was never set.
			if (timeStr.equals("选择洽谈时间")) {
				ToastManager.getInstance(this).show("请填写洽谈时间！");
				return;
			}
			String scheduleStr = scheduleTV.getText().toString();
			if (scheduleStr.equals("选择洽谈进度")) {
				ToastManager.getInstance(this).show("请填写洽谈进度！");
				return;
			}
			
				String strtotime=DateUtils.getStringtoDate(timeStr);
				Log.e("123", "todate="+strtotime);
			Log.e("test", "timeStr="+timeStr+"locationStr="+locationStr+"contentStr="+contentStr+"ScheduleStr="+scheduleStr);
			showProgressDialog("正在提交，请稍后");
			// Disabled so a second tap cannot start a second request. onPostExecute enables it
			// again.
			submitOrEdit.setEnabled(false);
			new AddNegotiationTask().execute(recordid, locationStr,
					strtotime, contentStr, scheduleStr);
			}						
		}
	}

	/**
	 * The wheel starts at the stored calendar fields, with MONTH zero-based as Calendar gives it.
	 * A new dialog is built on every call. Sure writes wheelMain.getTime() into the given view;
	 * cancel goes through onClick.
	 */
	@SuppressLint("InflateParams")
	void showTimepicker(final TextView view) {

		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelBeforeMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, min);

		if (dialog != null) {
			dialog = null;
		}

		dialog = new Dialog(this, R.style.dialog);
		timepickerview.findViewById(R.id.time_picker_cancel).setOnClickListener(
				this);
		timepickerview.findViewById(R.id.time_picker_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						view.setText(wheelMain.getTime());
						dialog.dismiss();
					}
				});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(timepickerview);
		// The dialog window is stretched to fill the screen in both directions.
		Window win = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Parses text such as "yyyy-MM-dd hh:mm" to epoch milliseconds. It returns 0 when parsing
	 * fails.
	 */
	@SuppressLint("SimpleDateFormat")
	long getTime(String time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		long t = 0;
		try {
			Date d = sdf.parse(time);
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Sends the record with the current customer Id and the voice, picture and participant lists.
	 * A "result" of "1" in the JSON reply counts as success.
	 */
	class AddNegotiationTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String loc = params[1];
			String time = params[2];
			String note = params[3];
			String percent = params[4];

			return HttpData.addOrEditNerotitationRecord(id, Id, loc, time, note,
					"1440075000", percent,recordPathList,picList,personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			submitOrEdit.setEnabled(true);
			dismissProgressDialog();
			try {
				// A reply that is not a JSON object throws JSONException and shows the failure
				// toast.
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg("添加成功！");
					
					Intent intent = new Intent(AddOrEditNegotiationRecordActivity.this,
							CustomerInfoActivity.class);
					// A record created without a customer takes the new customer's id from
					// data.cust_id, so the customer page opens on that customer.
					if(Id == null || Id.equals("")){
						JSONObject dataJsonObject=jsonObject.getJSONObject("data");
						Id=JSONUtils.getString(dataJsonObject, "cust_id", "");
						intent.putExtra("id", Id);
					}else{
						intent.putExtra("id", Id); 
					}
					intent.putExtra("tel",phoneString);
					intent.putExtra("home_name", customer.getText());
					intent.putExtra("home_id", Id);
					intent.putExtra("type", typeString);
					intent.putExtra("brand_id", brand_id);
					Log.e("my", "AddOrEdit:"+AddOrEdit);
					// Only mode 1 tells the customer page that a record was just added.
					if(AddOrEdit.equals("1")){
						intent.putExtra("isAdd", true);
					}
					startActivity(intent);
					finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("记录提交失败");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("记录提交中...");
		}

	}

	/**
	 * Sends the same request as AddNegotiationTask. On success it sets RESULT_OK and finishes, so
	 * the calling screen gets a result instead of a new customer page.
	 */
	class getNegotiationTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String loc = params[1];
			String time = params[2];
			String note = params[3];
			String percent = params[4];

			return HttpData.addOrEditNerotitationRecord(id, Id, loc, time, note,
					"1440075000", percent,recordPathList,picList,personList);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg("添加成功！");
					
					Intent intent = new Intent();
					AddOrEditNegotiationRecordActivity.this.setResult(RESULT_OK,
							intent);
					AddOrEditNegotiationRecordActivity.this.finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("数据加载中...");
		}

	}

	/**
	 * The popup is built once and then reused. The wheel starts at index 4. Confirm copies the
	 * selected label into scheduleTV. Both buttons restore the window alpha that is lowered to 0.8
	 * below.
	 */
	private void initIntentChoosePopupwindow(View parent) {
		if (intentPopupWindow == null) {
			lp = getWindow().getAttributes();
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.popupwindows_intent_choose, null);
			mIntentView = (WheelView) v.findViewById(R.id.id_intent);
			mIntentView.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mIntentArr));
			mIntentView.setCurrentItem(4);
			
			v.findViewById(R.id.address_choose_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							lp.alpha = 1;
							AddOrEditNegotiationRecordActivity.this.getWindow()
							.setAttributes(lp);
							intentPopupWindow.dismiss();
						}
					});

			v.findViewById(R.id.address_choose_confirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int position = mIntentView.getCurrentItem();
							String textsString = mIntentArr[position];
							Log.e("123", "intent="+textsString);
							scheduleTV.setText(textsString);
							intentPopupWindow.dismiss();
							lp.alpha=1;
							AddOrEditNegotiationRecordActivity.this.getWindow().setAttributes(lp);
						}
					});
			// The popup is 550 pixels high and as wide as its parent.
			intentPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, 550);
			intentPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		intentPopupWindow.setFocusable(true);
		intentPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		intentPopupWindow.update();
	}

	/**
	 * Called by the base class with a captured photo's path. The path is appended and the grid
	 * refreshed.
	 */
	@Override
	protected void imageResult(String filePath) {
		Log.e("mjm", "imageResult"+filePath);
		picList.add(filePath);
		choosePicAdapter.refreshUi(picList); 
	}

	/**
	 * Called after the base class has added a recording, so the list is not empty when its last
	 * item is logged.
	 */
	@Override
	protected void recordResult() {
	    Log.e("mjm", "recordResult"+recordPathList.get(recordPathList.size()-1).getmRecordPath());
	    chooseRecordAdapter.refreshUi(recordPathList);
	}

	/**
	 * Adds the selected friends whose user id is not already in personList. Because the check
	 * includes friends added earlier in the same loop, a repeat inside the selection is skipped
	 * too. For example, [A,B] plus a selection of [B,C,C] gives [A,B,C].
	 */
	@Override
	public void callBack(ArrayList<FriendBean> selectedFriendList) {//接口回调
   for(int i=0;i<selectedFriendList.size();i++){
	   Log.e("mjm", "iscon:"+personList.size());
	   boolean isCunzai = false;
	    if(personList.size() != 0){//判断list是否为空
          for(int j=0;j<personList.size();j++){//判断list中是否有重复
        	  Log.e("mjm", "iscon1:"+selectedFriendList.get(i).getUser_id());
        	  Log.e("mjm", "iscon2:"+personList.get(j).getUser_id());
        	  if(personList.get(j).getUser_id().equals(selectedFriendList.get(i).getUser_id())){		 
        		  Log.e("mjm", "isCunzai:"+"true");
        		  isCunzai = true;
        	  }
          }
		  if(!isCunzai){//不存在就添加
			  Log.e("mjm", "isCunzai:"+"false");
			  personList.add(selectedFriendList.get(i));
		  }
	    }else{//如果list为空就添加。
	    	personList.add(selectedFriendList.get(i));
	    }	   
   }
   choosePersonAdapter.refreshUi(personList);
	}
	/**
	 * Appends every selected path. The nine-photo limit is checked only before the picker opens,
	 * and the picker receives the current count.
	 */
	@Override
	public void callBackPic(List<String> mSelectedImage) {
		picList.addAll(mSelectedImage);
		for(int i =0;i<picList.size();i++){
			Log.e("mjm", "callBackPic:"+picList.get(i));
		}
		choosePicAdapter.refreshUi(picList);
	}
	
	 // 分享
 	public void showShare(Context context, String platformToShare,boolean showContentEdit, String title,String imgUrl,String url,String conent) {
 		OnekeyShare oks = new OnekeyShare();
 		oks.setSilent(!showContentEdit);
 		if (platformToShare != null) {
 			oks.setPlatform(platformToShare);
 		}
 		oks.setTheme(OnekeyShareTheme.CLASSIC);
 		oks.setDialogMode();// 令编辑页面显示为Dialog模式
 		// 关闭sso授权
 		oks.disableSSOWhenAuthorize();
 		Log.e("my", "nickname" + UserInfo.getInstance().getNickname());

 	   oks.setTitle(title+"-"+customer.getText().toString()+"-"+DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日"));// 标题
 	   oks.setTitleUrl(url);// 标题的网络链接
 		oks.setText(conent);// 分享文本
 		// An empty image URL, or one containing "noavatar", is replaced by a bitmap of the
 		// customer name's first character on bluecolor, saved to a file and shared by path.
 		if(!TextUtils.isEmpty(imgUrl) && imgUrl != null && !imgUrl.contains("noavatar")){
			oks.setImageUrl(imgUrl);// 图片
		}else{//photoUrl为空，通过用户名首显示图片；
			Bitmap resizedBitmap = ImageUtils.StringToBitmap(customername.substring(0, 1), bluecolor);
	        FileHelper.saveBitmapToFile(FilePaths.getUserNameSaveFilePath(), resizedBitmap);
			oks.setImagePath(FilePaths.getUserNameSaveFilePath());
			Log.e("mjm", "imageUrl1=="+imgUrl);
		}
 		Log.e("123", "url=="+url);
 		oks.setUrl(url);// 链接
 		oks.setComment("分享");
 		oks.setSite("友序");
 		oks.setSiteUrl(url);
 		oks.setVenueName("友序");
 		oks.setVenueDescription("This is a beautiful place!");
 		oks.setShareFromQQAuthSupport(false);
 		
 		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(),
 				R.drawable.ic_launcher);
 		Bitmap disableLogo = BitmapFactory.decodeResource(context.getResources(),
 				R.drawable.ic_launcher);
 		String label = "ShareSDK";
 		View.OnClickListener listener = new View.OnClickListener() {
 			public void onClick(View v) {
 			}
 		};
 		// The same launcher icon is used for the enabled and disabled states, and its click does
 		// nothing.
 		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

 		oks.show(context);

 	}


    /**
     * args holds, in order, title, text, image URL and link. true selects a WeChat friend chat and
     * false selects Moments, for both the params and the platform.
     */
    private void weiXinWebShare(boolean isWeixin, Context context, String... args){
    	 String title = args[0];
         String text = args[1];
         String image = args[2];
         String url = args[3];
        //微信分享
    	WechatHelper.ShareParams sp ;
    	if(isWeixin){
    		sp = new Wechat.ShareParams();
    	}else{
    		 sp = new WechatMoments.ShareParams();
    	}
        sp.title =title+"-"+customer.getText().toString()+"-"+DateUtils.getStringtoString(timeString, "yyyy-MM-dd HH:mm", "MM月dd日");
        // Unlike the other share paths, the fallback letter image is passed as an in-memory bitmap
        // instead of being saved to a file.
        if(!TextUtils.isEmpty(image) && image != null && !image.contains("noavatar")){
    	  sp.imageUrl = image;
    	  Log.e("mjm", "imageUrl2=="+image);
        }else{//photoUrl为空，通过用户名首显示图片；
        	sp.imageData = ImageUtils.StringToBitmap(customername.substring(0, 1),bluecolor );
            Log.e("mjm", "imageUrl1=="+image);
        }
        sp.text = text;
        Log.e("mjm", "url=="+url);
        // The link is set only when it contains an http or https scheme.
        if(url.contains("http://")||url.contains("https://")){
        	sp.url = url;
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat ;
        if(isWeixin){
        	 plat = ShareSDK.getPlatform(Wechat.NAME);
        }else{
        	 plat = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        plat.share(sp);
    }
	/**
	 * Weibo share: the link is appended to the text. This activity receives the cancel, complete
	 * and error callbacks.
	 */
	private void showShare(String title, String content,String imageurl,String shareUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(content+shareUrl);
		if(!TextUtils.isEmpty(imageurl) && imageurl != null && !imageurl.contains("noavatar")){
			sp.setImageUrl(imageurl);// 图片
		}else{//photoUrl为空，通过用户名首显示图片；
			Bitmap resizedBitmap = ImageUtils.StringToBitmap(customername.substring(0, 1), bluecolor);
	        FileHelper.saveBitmapToFile(FilePaths.getUserNameSaveFilePath(), resizedBitmap);
	        sp.setImagePath(FilePaths.getUserNameSaveFilePath());
		}	
		Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(this); // 设置分享事件回调
		// 执行图文分享
		sinaWeibo.share(sp);
	}
	
	/**
	 * These three callbacks only show a toast. In the shown code they are registered only by the
	 * Weibo share.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		showMsg("取消分享");
		
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		showMsg("分享完成");
		
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		showMsg("分享失败");
		
	}
}
