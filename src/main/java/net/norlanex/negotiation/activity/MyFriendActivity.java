/*
 * Drives a three-page friends screen: the user's friend list from the server, the phone's address
 * book merged with server data, and incoming friend applications. Three radio buttons switch
 * between them by setting the pager page and the mode field friendOrlocal. Network work runs in
 * AsyncTask subclasses whose onPostExecute updates shared fields (friendBeans, localList,
 * registerList, customerList, showList, paging counters) and adapters on the UI thread. Contacts
 * flow through a chain: getLoadLocalTask builds localList, localListMap and a JSON of numbers,
 * GetFriendForMobileTask uploads it and splits the reply, and handler merges everything into
 * showList. Letter grids filter either the server list or showList by a first letter, which for
 * Chinese names comes from a GBK table lookup in getSpells.
 */
package net.norlanex.negotiation.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.FriendAdaptar;
import net.norlanex.negotiation.adapter.FriendAddAdaptar;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.adapter.MobileContactAdaptar;
import net.norlanex.negotiation.adapter.SearchAdapter;
import net.norlanex.negotiation.bean.ContactData;
import net.norlanex.negotiation.bean.FriendApplyBean;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.bean.LocalContactBean;
import net.norlanex.negotiation.bean.SearchBean;
import net.norlanex.negotiation.cinterface.OnAddFriendSuccessListener;
import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.ContactsUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;
import net.norlanex.negotiation.view.NoScrollViewPager;
import net.norlanex.negotiation.view.XListView;
import net.norlanex.negotiation.view.XListView.IXListViewListener;
import net.norlanex.negotiation.view.swipe.SwipeMenu;
import net.norlanex.negotiation.view.swipe.SwipeMenuCreator;
import net.norlanex.negotiation.view.swipe.SwipeMenuItem;
import net.norlanex.negotiation.view.swipe.SwipeMenuListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to FriendAddAdaptar as OnAddFriendSuccessListener, so handling an application in
 * that adapter calls back into OnAddFriendSuccess and reloads the list.
 */
public class MyFriendActivity extends BaseActivity implements OnAddFriendSuccessListener {

	/**
	 * The selected tab's text is black and the other two are gray; initButton, onPageSelected and
	 * onClick all set this trio together.
	 */
	private RadioButton myFriendRb;
	private RadioButton recommdRb;
	private RadioButton addRb;
	/**
	 * Letters for the three grid rows. The array lengths 10, 11 and 9 match the setNumColumns
	 * calls in initGridView, and a tapped cell's text becomes pinyin.
	 */
	private String[] items1 = new String[] { "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J" };
	/**
	 * The empty first and last cells pad this row to 11 columns. Tapping one sets pinyin to "",
	 * which has the same effect as ALL.
	 */
	private String[] items2 = new String[] { "", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "" };
	/**
	 * ALL and 0-9 are turned into "" and "#" before they are used as the filter.
	 */
	private String[] items3 = new String[] { "ALL", "T", "U",
			"V", "W", "X", "Y", "Z", "0-9" };
	private NoScrollViewPager mPager;
	/**
	 * Tab indicator bar, sized in initLineView and moved by slideView.
	 */
	private View buttomView;
	private ArrayList<View> pageview;
	private ImageView addImg;
	private ImageButton backImgBtn;
	private GridViewItemAdapter gridViewItemAdapter, gridViewItemAdapter2, gridViewItemAdapter3;
	private GridView gd1, gd2, gd3;
	/**
	 * Both dialogs are built on first show and reused afterwards.
	 */
	private Dialog addFriendDialog;
	private Dialog searchDialog;
	/**
	 * Zero-based page of the friend list sent to the server. It returns to 0 whenever the filter
	 * changes and goes up by one on load-more.
	 */
	private int pagerMyFriend = 0;
	private FriendAdaptar adapterFriend;
	private SwipeMenuListView myfriend_lv;
	/**
	 * True means the next friend result replaces what is shown; false appends it, as load-more
	 * does.
	 */
	private boolean isClearMyFriend = true;
	private SearchAdapter searchAdapter;
	private ListView search_list;
	private SwipeMenuListView localContact_lv;
	/**
	 * Message codes for handler: READLOCALCONTACT shows the raw contacts, MADELOCALCONTACT runs
	 * the merge with server matches.
	 */
	final int READLOCALCONTACT = 0;
	final int MADELOCALCONTACT = 1;
	private MobileContactAdaptar adapterContact;
	/**
	 * JSON array sent to the server, with one object per contact holding a "mobile" array of all
	 * its numbers, e.g. [{"mobile":["n1","n2"]}].
	 */
	private String localPhoneString;
	private TextView loadLocal;
	/**
	 * Contacts read from the phone. The merge removes entries matched to a registered user or
	 * customer, so the list is rebuilt by loadLocal before merging again after a deletion.
	 */
	private ArrayList<LocalContactBean> localList;
	/**
	 * Server matches that carry a user_id.
	 */
	private ArrayList<LocalContactBean> registerList;
	/**
	 * Server matches flagged as customer that have no user_id.
	 */
	private ArrayList<LocalContactBean> customerList;
	/**
	 * Contact lookup keyed by each contact's first phone number only. A later contact with the
	 * same first number replaces the earlier one.
	 */
	private HashMap<String, LocalContactBean> localListMap;
	private ArrayList<FriendApplyBean> friendApplyList = new ArrayList<FriendApplyBean>();
	private SwipeMenuListView addFriendList;
	private FriendAddAdaptar adaptarAddFriend;
	/**
	 * Page counter for the applications list, paired with isClearAdd. GetAddFriendTask sets
	 * isClearAdd back to true after one append.
	 */
	private int pageAdd = 0;
	private boolean isClearAdd = true;
	/**
	 * When the intent extra fromCus is true, the screen opens on the contacts page with the
	 * matching tab colour and indicator.
	 */
	private boolean fromCustomer;
	/**
	 * Screen width in pixels. The indicator is a seventh of it wide, and each tab step moves it by
	 * a quarter.
	 */
	private int ActivityWidth;
	/**
	 * Merged contact list: registered users first, then customers, then the remaining contacts. It
	 * is the source for letter filtering and local search.
	 */
	private ArrayList<LocalContactBean> showList;
	/**
	 * Letter filter sent with the friend list request: "" for all, "#" for 0-9, otherwise one
	 * letter.
	 */
	private String pinyin = "";
	/**
	 * Search text with '-' removed. It stays in force for later friend and application loads until
	 * the my-friends tab clears it.
	 */
	private String keyword = "";
	/**
	 * Page index the indicator animates from. It is updated only after slideView in
	 * onPageSelected.
	 */
	private int currIndex;
	private String oldPinyin;
	/**
	 * Mode for grid and search actions: 1 friends, 2 contacts, 3 server search opened from the add
	 * dialog, 4 applications.
	 */
	private int friendOrlocal = 1;
	/**
	 * Starts from HomeFragment.isShowFriendRedPoint. GetAddFriendTask shows it when the server
	 * reports new applications, and the applications tab hides it.
	 */
	private View redPoint;
	private ArrayList<LocalContactBean> filterList;
	private Dialog dialog;
	private ArrayList<LocalContactBean> searchList;
	/**
	 * Set after a customer is removed so the next merge first re-reads the contacts. The re-read
	 * clears it.
	 */
	boolean isDelete = false;
	/**
	 * True only when the last applications page held exactly ten items; it gates load-more on that
	 * list.
	 */
	boolean hasMoreApply = false;
	int i = 0;
	/**
	 * Subtracted from both GBK bytes in convert to get the row and column of the table code.
	 */
	static final int GB_SP_DIFF = 160;
	/**
	 * Friends loaded from the server since the last clearing load, with contact names applied by
	 * refreshFriend.
	 */
	private List<FriendBean> friendBeans = new ArrayList<>();
	/**
	 * One entry per contact from the last import, holding the contact's name as real_name and its
	 * last number as mobile. Contacts without numbers give an empty entry.
	 */
	private List<FriendBean> localFriendBeans = new ArrayList<>();
	// 存放国标一级汉字不同读音的起始区位码
	static final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
			2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
			4086, 4390, 4558, 4684, 4925, 5249, 5600 };

	// 存放国标一级汉字不同读音的起始区位码对应读音
	static final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		// Read before any layout so initLineView and calcPosition can size and place the
		// indicator.
		ActivityWidth = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_myfriends);
		fromCustomer = getIntent().getBooleanExtra("fromCus", false);
		Log.e("lxy", "from="+fromCustomer);
		initView();
		initGridView();
		initButton();
		initLineView();
		// initButton and initLineView must run before this, because the page-change listener it
		// installs recolours the radio buttons and slides the indicator they set up.
		initViewPager();
	}
	/**
	 * Nested scan of every loaded friend against every contact. A contact whose mobile equals the
	 * friend's username gives the friend its name as contact_name, and the last match wins. The
	 * whole friendBeans list is then pushed with clear set to true, so the adapter shows every
	 * page loaded so far, not just the newest.
	 */
	protected void refreshFriend(List<FriendBean> contactfriendBean) {
		for(int i=0;i<friendBeans.size();i++){
			String usernameString=friendBeans.get(i).getUsername();
			for(int j=0;j<contactfriendBean.size();j++){
				String contactnameString=contactfriendBean.get(j).getMobile();
				if(usernameString.equals(contactnameString)){
					friendBeans.get(i).setContact_name(contactfriendBean.get(j).getReal_name());
				}
			}
			Log.e("debuginfo","conname="+friendBeans.get(i).getContact_name());
		}
		adapterFriend.refreshUi(friendBeans,true);
		
	}
	/**
	 * Same matching as refreshFriend, but for applications. Contacts come from localFriendBeans,
	 * the annotated argument list becomes the adapter's data, and an application whose username
	 * matches no contact keeps its current contact_name.
	 */
	protected void refreshApplyFriend(List<FriendApplyBean> friendApplyBeans) {
		for(int i=0;i<friendApplyBeans.size();i++){
			String usernameString=friendApplyBeans.get(i).getUsername();
			for(int j=0;j<localFriendBeans.size();j++){
				String contactnameString=localFriendBeans.get(j).getMobile();
				if(usernameString.equals(contactnameString)){
				    friendApplyBeans.get(i).setContact_name(localFriendBeans.get(j).getReal_name());
				    Log.e("debuginfo","conname4="+friendApplyBeans.get(i).getContact_name());
				}
			}
			Log.e("debuginfo","conname2="+usernameString);
			Log.e("debuginfo","conname3="+friendApplyBeans.get(i).getContact_name());
		}
		adaptarAddFriend.refreshUi(friendApplyBeans);
		
	}
	private void initView() {
		redPoint = findViewById(R.id.red_point);
		if (HomeFragment.isShowFriendRedPoint) {
			redPoint.setVisibility(View.VISIBLE);
		} else {
			redPoint.setVisibility(View.GONE);
		}
		backImgBtn = (ImageButton)findViewById(R.id.back);
		addImg = (ImageView)findViewById(R.id.add_iv);
		addImg.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
	}
	/**
	 * Runs from onCreate and again from two tab clicks. Each call builds new adapters, so the
	 * highlight returns to ALL in row three. All three row listeners follow one rule: select the
	 * tapped row, clear the other two, and reload only if pinyin changed. The reload is a server
	 * fetch in mode 1 or a local filter in mode 2; in modes 3 and 4 only pinyin is updated.
	 */
	private void initGridView() {
		gd1 = (GridView)findViewById(R.id.customer_gridview1);
		gd2 = (GridView)findViewById(R.id.customer_gridview2);
		gd3 = (GridView)findViewById(R.id.customer_gridview3);
		gridViewItemAdapter = new GridViewItemAdapter(this, items1);
		gd1.setAdapter(gridViewItemAdapter);
		gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd1.setNumColumns(10);
		gd1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter.setSeclection(position);
				gridViewItemAdapter2.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items1[position];
				// Comparing with the previous value skips a reload when the same cell is tapped
				// twice. Page and clear flag are reset so results start again from page 0.
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					} else if (friendOrlocal == 2) {
						SortFriend(pinyin);
					}
				}
			}
		});
		gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
		gd2.setAdapter(gridViewItemAdapter2);
		gd2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd2.setNumColumns(11);
		gd2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter2.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items2[position];
				if (!pinyin.equals(oldPinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					} else if (friendOrlocal == 2) {
						SortFriend(pinyin);
					}
				}
			}
		});
		gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
		gd3.setAdapter(gridViewItemAdapter3);
		gd3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd3.setNumColumns(9);
		// Row three starts with ALL highlighted, matching the initial empty pinyin.
		gridViewItemAdapter3.setSeclection(0);
		gd3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter3.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter2.clearSeclection();
				oldPinyin = pinyin;
				pinyin = items3[position];
				// The translation happens before the comparison, so ALL tapped after a blank cell
				// of row two counts as unchanged: both are "" and nothing reloads.
				if (pinyin.equals("0-9"))
					pinyin = "#";
				if (pinyin.equals("ALL"))
					pinyin = "";
				if (!oldPinyin.equals(pinyin)) {
					pagerMyFriend = 0;
					isClearMyFriend = true;
					if (friendOrlocal == 1) {
						new GetFriendListTask().execute();
					} else if (friendOrlocal == 2) {
						SortFriend(pinyin);
					}
				}
			}
		});
		setGridViewVisibility(View.VISIBLE);
	}
	
	/**
	 * Pages are the three views in pageview, which must be filled before setAdapter.
	 * instantiateItem adds the view at that index and returns the view itself as the key, so
	 * isViewFromObject is an identity check.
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

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageview.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageview.get(arg1));
			return pageview.get(arg1);
		}
	};
	private void initViewPager() {
		mPager = (NoScrollViewPager) findViewById(R.id.main_pager);
		LayoutInflater inflater = LayoutInflater.from(this);
		View myFriendView = inflater.inflate(R.layout.view_friend_my, null);
		View v2 = inflater.inflate(R.layout.view_local_contact, null);
		View v3 = inflater.inflate(R.layout.view_add_friend, null);
		mPager.setNoScroll(true);
		pageview = new ArrayList<View>();
		pageview.add(myFriendView); //好友
		pageview.add(v2); //本地联系人
		pageview.add(v3); //添加朋友
		// A limit of 3 exceeds the two other pages, so no page is destroyed and each keeps its
		// list state while tabs change.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mPagerAdapter);
		// The page listener is attached after this call, so the initial selection does not run
		// onPageSelected. initButton and initLineView have already set the matching tab colours
		// and indicator.
		if (fromCustomer) {
			mPager.setCurrentItem(1);
			Log.e("lxy", "11111111111111");
		} else {
			mPager.setCurrentItem(0);
		}
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// slideView reads currIndex as its start point, so it has to run before currIndex
				// takes the new position.
				slideView(position);
				currIndex = position;
				switch (position) {
				case 0:
					myFriendRb.setTextColor(getResources().getColor(R.color.text_black));
					recommdRb.setTextColor(getResources().getColor(R.color.text_gray));
					addRb.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				case 1:
					recommdRb.setTextColor(getResources().getColor(R.color.text_black));
					myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
					addRb.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				case 2:
					addRb.setTextColor(getResources().getColor(R.color.text_black));
					recommdRb.setTextColor(getResources().getColor(R.color.text_gray));
					myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		findViewById(R.id.search_iv).setOnClickListener(this);
		// The first two page setups start their own first loads: the friend list and the contact
		// import. Applications are fetched only when their tab is chosen.
		getMyFriendView(myFriendView);
		getLocalContactView(v2);
		getAddFriendView(v3);
	}
	private void setGridViewVisibility(int v) {
		gd1.setVisibility(v);
		gd2.setVisibility(v);
		gd3.setVisibility(v);
	}
	private void getMyFriendView(View v) {
		myfriend_lv = (SwipeMenuListView) v.findViewById(R.id.contact_lv);
		ArrayList<FriendBean> list = new ArrayList<FriendBean>();
		adapterFriend = new FriendAdaptar(MyFriendActivity.this, R.layout.item_my_friend, list);
		myfriend_lv.setAdapter(adapterFriend);
		new GetFriendListTask().execute();
		myfriend_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				pagerMyFriend = 0;
				isClearMyFriend = true;
				new GetFriendListTask().execute();
			}

			@Override
			public void onLoadMore() {
				pagerMyFriend++;
				isClearMyFriend = false;
				new GetFriendListTask().execute();
			}
		});
		// Only rows of view type 0 get the delete item; other view types get no swipe menu.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					createMenuDelete(menu);
					break;
				default:
					break;
				}
			}
		};
		myfriend_lv.setMenuCreator(creator);
		myfriend_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Index 0 is the only menu item. The bounds check skips positions past the
				// adapter's rows.
				switch (index) {
				case 0:
					MyFriendActivity.showMsg("删除好友");
					if (position < adapterFriend.getCount()) {
						new DeleteFriendTask().execute(adapterFriend.getItem(
								position).getId());
					}
					break;
				}
			}

		});
	}
	private void getAddFriendView(View v) {
		addFriendList = (SwipeMenuListView) v.findViewById(R.id.add_friend_lv);
		addFriendList.setPullLoadEnable(true);
		addFriendList.setPullRefreshEnable(true);
		adaptarAddFriend = new FriendAddAdaptar(MyFriendActivity.this, 
				R.layout.item_add_friend, friendApplyList,this);
		addFriendList.setAdapter(adaptarAddFriend);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(final SwipeMenu menu) {
				createMenuDelete(menu);
			}
		};
		
		addFriendList.setMenuCreator(creator);
		addFriendList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageAdd = 0;
				isClearAdd = true;
				new GetAddFriendTask().execute();
			}

			@Override
			public void onLoadMore() {
				// Load-more sends a request only when the previous page was full. Otherwise it
				// stops the spinner and shows a no-more-data toast.
				if(hasMoreApply){
					pageAdd++;
					isClearAdd = false;
					new GetAddFriendTask().execute();
				}else{
					addFriendList.stopLoadMore();
					Toast.makeText(MyFriendActivity.this,"无更多数据！",Toast.LENGTH_SHORT).show();
				}
			}
		});
		addFriendList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				SystemUtils.print("----onMenuItemClick---");
				// Any menu index deletes, since this menu holds only the delete item. The
				// application id goes to DeleteApplyTask.
				FriendApplyBean bean = adaptarAddFriend.getItem(position);
				new DeleteApplyTask().execute(bean.getId());
			}
		});
	}
	private void getLocalContactView(View v) {
		localContact_lv = (SwipeMenuListView) v.findViewById(R.id.contact_lv);
		loadLocal = (TextView) v.findViewById(R.id.load_contact);
		loadLocal.setOnClickListener(this);
		// The import starts at pager setup and again from the load_contact button. Pull gestures
		// are turned off on this list just after.
		loadContact();
		localContact_lv.setPullLoadEnable(false);
		localContact_lv.setPullRefreshEnable(false);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(final SwipeMenu menu) {
				// Each of the six row view types reported by the adapter gets two items. Index 0
				// is always an invite or add-friend item, and index 1 an add-as-contact or
				// add-as-customer item. The click handler below acts on the index alone, not on
				// the titles.
				switch (menu.getViewType()) {
				case 0:
					createMenuInvite(menu);
					createMenuCancel(menu);
					break;
				case 1:
					createMenuInvite(menu);
					createMenuAdd(menu);
					break;
				case 2:
					createMenuCancelfriend(menu);
					createMenuCancel(menu);
					break;
				case 3:
					createMenuAddfriend(menu);
					createMenuCancel(menu);
					break;
				case 4:
					createMenuCancelfriend(menu);
					createMenuAdd(menu);
					break;
				case 5:
					createMenuAddfriend(menu);
					createMenuAdd(menu);
					break;
				default:
					break;
				}
			}
		};
		localContact_lv.setMenuCreator(creator);
		localContact_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				LocalContactBean bean = adapterContact.getItem(position);
				switch (index) {
				case 0:
					// An invite is composed when the row has no mobile, no user_id and a can_apply
					// other than "2". ACTION_SENDTO with an smsto: URI opens a messaging app with
					// the body filled in rather than sending it.
					if(TextUtils.isEmpty(bean.getMobile())&&!bean.getCan_apply().equals("2")&&TextUtils.isEmpty(bean.getUser_id())){
						Uri smsToUri = Uri.parse("smsto:"+bean.getPhoneNumber());
						Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
						mIntent.putExtra("sms_body", "我正在使用口袋里的业务智能秘书---友序强烈推荐你也下载试试，下载链接http://app.example/download/");
						
						MyFriendActivity.this.startActivity(mIntent);
					
						break;
					}
					// Otherwise a friend request goes to the username with quotes and square
					// brackets stripped, so a value like ["abc"] becomes abc. A can_apply of "2"
					// blocks a repeat request with a message instead.
					if(!bean.getCan_apply().equals("2")){
						new AddFriendForPhoneNumberTask().execute(bean.getUsername().replace("\"", "").replace("[", "").replace("]", ""));
					}else{
						MyFriendActivity.showMsg("不可重复添加好友");
					}
				
					break;
				case 1:
					if (position < adapterContact.getCount()) {
						SystemUtils.print("bean.getIsCustomer()--"+bean.getIsCustomer());
						// Rows already marked as customer are refused. For the rest, the name
						// falls back through name, real_name, nick_name and then username.
						if (TextUtils.isEmpty(bean.getIsCustomer())) {
							Intent intent = new Intent(MyFriendActivity.this, AddNewCustomerActivity.class);
							String canApply=adapterContact.getItem(position).getCan_apply();
							String name = "";
							String phone = "";
							if (!TextUtils.isEmpty(adapterContact.getItem(position).getName())) {
								name = adapterContact.getItem(position).getName();
							}else if (!TextUtils.isEmpty(adapterContact.getItem(position).getReal_name())) {
								name = adapterContact.getItem(position).getReal_name();	
							} else if (!TextUtils.isEmpty(adapterContact.getItem(position).getNick_name())) {
								name = adapterContact.getItem(position).getNick_name();
							} else {
								name = adapterContact.getItem(position).getUsername();
							}
							// All numbers are joined with "/", e.g. {n1, n2} gives n1/n2, which
							// AddCustomerTask splits back into a list.
							if (adapterContact.getItem(position).getMobileStrings() != null) {
								StringBuffer sBuffer = new StringBuffer();
								for (int i = 0; i < bean.getMobileStrings().length; i++) {
									sBuffer.append(bean.getMobileStrings()[i]);
									if (i != bean.getMobileStrings().length -1) {
										sBuffer.append("/");
									}
								}
								phone = sBuffer.toString();
							}
							intent.putExtra("name", name);
							intent.putExtra("phone", phone);
							// Parameter order matches AddCustomerTask: type "3", empty type_id,
							// the name, an empty fourth value, the joined phones and an empty
							// contact_id.
							new AddCustomerTask().execute("3", "", name, "", phone, "");
						} else {
							MyFriendActivity.showMsg("不可重复添加联系人");
						}
					}
					break;
				}
			}
		});
	}
	private void loadContact() {
		new getLoadLocalTask().execute();
	}
	/**
	 * Synchronous form of the import, run by the merge when isDelete is set. It rebuilds
	 * localList, localListMap and localPhoneString on the UI thread but does not touch
	 * localFriendBeans.
	 */
	private void loadLocal() {
		isDelete = false;
		List<ContactData> listdataContactDatas = ContactsUtils.getPhoneInfo3(MyFriendActivity.this);
		JSONArray jsonArray = new JSONArray();
		Log.e("debuginfo","listdata"+listdataContactDatas);
		localListMap = new HashMap<String, LocalContactBean>();
		if (localList == null) {
			localList = new ArrayList<LocalContactBean>();
			localList.clear();
		} else {
			localList.clear();
		}
		for (int i = 0;i < listdataContactDatas.size();i++) {
			ContactData databean = listdataContactDatas.get(i);
			JSONObject jsonObject = new JSONObject();
			if (listdataContactDatas.get(i).getContactPhones() != null) {
				LocalContactBean bean = new LocalContactBean();
				bean.setAvatar(databean.getPhotoId());
				bean.setName(databean.getUsername());
				int size = listdataContactDatas.get(i).getContactPhones().size();
				String[] phoneStrings = new String[size]; 
				JSONArray phoneArray = new JSONArray();
				// phoneArray collects every number, while the bean's phoneNumber and the map key
				// are always the first number. Setting them again on each pass gives the same
				// result as setting them once.
				for (int j = 0; j < phoneStrings.length;j++) {
					phoneStrings[j] = listdataContactDatas.get(i).getContactPhones().get(j).getNumber();
					bean.setPhoneNumber(phoneStrings[0]);
					phoneArray.put(phoneStrings[j]);
					localListMap.put(phoneStrings[0], bean);
				}
				bean.setCompany(databean.getCompany());
				Log.e("ysz", "b1en="+databean.getCompany());
				Log.e("ysz", "ben="+bean.getCompany());
				bean.setMobileStrings(phoneStrings);
				localList.add(bean);
				try {
					jsonObject.put("mobile", phoneArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}
		}
		localPhoneString = jsonArray.toString();
	}
	/**
	 * Does the same import as loadLocal off the UI thread and also builds one FriendBean per
	 * contact for name matching. The fields it writes in the background (localList, localListMap,
	 * isDelete) are shared with UI-thread code.
	 */
	private class getLoadLocalTask extends AsyncTask<String, String, String> {

		/**
		 * Collected in the background and published to localFriendBeans only in onPostExecute.
		 */
		private final List<FriendBean> importedFriendBeans = new ArrayList<>();

		@Override
		protected String doInBackground(String... params) {
			isDelete = false;
			List<ContactData> listdataContactDatas = ContactsUtils.getPhoneInfo3(MyFriendActivity.this);
			JSONArray jsonArray = new JSONArray();
			Log.e("debuginfo","listdata"+listdataContactDatas);
			localListMap = new HashMap<String, LocalContactBean>();
			if (localList == null) {
				localList = new ArrayList<LocalContactBean>();
				localList.clear();
			} else {
				localList.clear();
			}
			for (int i = 0;i < listdataContactDatas.size();i++) {
				ContactData databean = listdataContactDatas.get(i);
				JSONObject jsonObject = new JSONObject();
				// Created for every contact, so a contact without numbers still adds an empty
				// FriendBean to the list.
				FriendBean friendBean=new FriendBean();
				if (listdataContactDatas.get(i).getContactPhones() != null) {
					LocalContactBean bean = new LocalContactBean();
					bean.setAvatar(databean.getPhotoId());
					bean.setName(databean.getUsername());
					Log.e("123","name="+bean.getName());
					friendBean.setReal_name(bean.getName());
					int size = listdataContactDatas.get(i).getContactPhones().size();
					String[] phoneStrings = new String[size]; 
					JSONArray phoneArray = new JSONArray();
					for (int j = 0; j < phoneStrings.length;j++) {
						phoneStrings[j] = listdataContactDatas.get(i).getContactPhones().get(j).getNumber();
						bean.setPhoneNumber(phoneStrings[0]);
						phoneArray.put(phoneStrings[j]);
						localListMap.put(phoneStrings[0], bean);
						friendBean.setReal_name(bean.getName());
						// Overwritten for each number, which leaves the contact's last number as
						// the key refreshFriend matches on. For numbers n1, n2 the bean gets
						// mobile n2, while localListMap uses n1.
						friendBean.setMobile(phoneStrings[j]);
					}
					bean.setCompany(databean.getCompany());
					Log.e("ysz", "b1en="+databean.getCompany());
					Log.e("ysz", "ben="+bean.getName());
					bean.setMobileStrings(phoneStrings);
					localList.add(bean);
					try {
						jsonObject.put("mobile", phoneArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jsonObject);
				}
				importedFriendBeans.add(friendBean);
			}
			// This local shadows the field; onPostExecute copies the result into the field before
			// the upload.
			String localPhoneString =jsonArray.toString();
			return localPhoneString;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在导入...");
		}
		@Override
		protected void onPostExecute(String s) {
			// Published before the upload starts, so the merge that follows GetFriendForMobileTask
			// can attach contact names.
			localFriendBeans = importedFriendBeans;
			if (!s.isEmpty()) {
				dismissProgressDialog();
				localPhoneString = s;
				new GetFriendForMobileTask().execute();
				Log.e("123", "s="+s);
			} else {
				dismissProgressDialog();
				MyFriendActivity.showMsg("导入失败");
			}
		}
	}
	
	/**
	 * A 60dp icon-only item. The other builders below use 70dp items with a title of size 12 and
	 * white text, differing only in title and background.
	 */
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(60));
		deleteItem
				.setIcon(getResources().getDrawable(R.drawable.delete_new));
		menu.addMenuItem(deleteItem);
	}
	private void createMenuAdd(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(70));
		deleteItem.setTitle("加为客户");
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setBackground(R.color.bg_yellow);
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	private void createMenuCancel(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(70));
		deleteItem.setTitle("加为联系人");
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setBackground(R.color.gray_white);
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	private void createMenuInvite(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(70));
		deleteItem.setTitle("邀请注册");
		deleteItem.setBackground(R.color.blue_light);
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	private void createMenuAddfriend(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(70));
		deleteItem.setTitle("加为好友");
		deleteItem.setBackground(R.color.bg_yellow);
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	/**
	 * Same title as createMenuAddfriend on a gray background. The click handler treats the two
	 * alike because it looks only at the index.
	 */
	private void createMenuCancelfriend(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(
				MyFriendActivity.this);
		deleteItem.setWidth(dp2px(70));
		deleteItem.setTitle("加为好友");
		deleteItem.setBackground(R.color.gray_white);
		deleteItem.setTitleColor(getResources().getColor(R.color.white));
		deleteItem.setTitleSize(12);
		menu.addMenuItem(deleteItem);
	}
	private void initButton() {
		myFriendRb = (RadioButton)findViewById(R.id.friend_rb_my);
		recommdRb = (RadioButton)findViewById(R.id.friend_rb_recommend);
		addRb = (RadioButton)findViewById(R.id.friend_rb_add);
		myFriendRb.setOnClickListener(this);
		recommdRb.setOnClickListener(this);
		addRb.setOnClickListener(this);
		if (fromCustomer) {
			Log.e("lxy", "22222222222");
			myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
			recommdRb.setTextColor(getResources().getColor(R.color.text_black));
			addRb.setTextColor(getResources().getColor(R.color.text_gray));
		} else {
			myFriendRb.setTextColor(getResources().getColor(R.color.text_black));
			recommdRb.setTextColor(getResources().getColor(R.color.text_gray));
			addRb.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}
	private void initLineView() {
		buttomView = findViewById(R.id.v_buttom);
		// Size is in pixels: a seventh of the width by 10 high, with a 20px left margin. A 1080px
		// screen gives a 154px bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityWidth/7, 10);
		params.leftMargin = 20;
		buttomView.setLayoutParams(params);
		if (fromCustomer) {
			Log.e("lxy", "11111111111111");
			slideView(1);
		} else {
			slideView(0);
		}
	}
	private void slideView(int positionIndex) {
		// Animates from currIndex's offset to the target's. fillAfter keeps the bar at the end
		// point, since the animation does not move its layout position.
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex), calcPosition(positionIndex), 0 ,0);
		tran.setDuration(100);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}
	/**
	 * The offset is the index times a quarter of the width, built by repeated addition. With width
	 * 1080, index 2 gives 270 + 270 = 540.
	 */
	private int calcPosition(int positionIndex) {
		int position = ActivityWidth/4;
		int currentPosition = 0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opened from the add dialog, this switches to mode 3 so the search queries the server by
		// phone number.
		case R.id.search:
			if (addFriendDialog != null) {
				addFriendDialog.dismiss();
			}
			friendOrlocal = 3;
			showSearchDialog();
			break;
		// Opens the search with the current mode, so its action depends on the active tab.
		case R.id.search_iv:
			if (addFriendDialog != null) {
				addFriendDialog.dismiss();
			}
			showSearchDialog();
			break;
		case R.id.add_iv:
			showAddDialog();
			break;
		case R.id.friend_rb_my:
			keyword = "";
			mPager.setCurrentItem(0);
			friendOrlocal = 1;
			pinyin = "";
			// Clears keyword and pinyin, rebuilds the grids with ALL selected and reloads the
			// friend list with those cleared filters.
			initGridView();
			new GetFriendListTask().execute();
			setGridViewVisibility(View.VISIBLE);
			myFriendRb.setTextColor(getResources().getColor(R.color.text_black));
			recommdRb.setTextColor(getResources().getColor(R.color.text_gray));
			addRb.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.friend_rb_recommend:
			mPager.setCurrentItem(1);
			// Shows the whole merged list. Before the first merge showList is null and SortFriend
			// leaves the list unchanged.
			SortFriend("");
			friendOrlocal = 2;
			initGridView();
			setGridViewVisibility(View.VISIBLE);
			recommdRb.setTextColor(getResources().getColor(R.color.text_black));
			myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
			addRb.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.friend_rb_add:
			mPager.setCurrentItem(2);
			friendOrlocal = 4;
			// The grids are hidden because in mode 4 a grid tap only updates pinyin.
			setGridViewVisibility(View.GONE);
			new GetAddFriendTask().execute();
			new getRecommendFriendTask().execute();
			findViewById(R.id.red_point).setVisibility(View.GONE);
			addRb.setTextColor(getResources().getColor(R.color.text_black));
			recommdRb.setTextColor(getResources().getColor(R.color.text_gray));
			myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.load_contact:
			loadContact();
			break;
		// Jumps to the contacts page with the grids hidden, without changing friendOrlocal.
		case R.id.contact:
			if (addFriendDialog != null) {
				addFriendDialog.dismiss();
			}
			mPager.setCurrentItem(1);
			setGridViewVisibility(View.GONE);
			recommdRb.setTextColor(getResources().getColor(R.color.text_black));
			myFriendRb.setTextColor(getResources().getColor(R.color.text_gray));
			addRb.setTextColor(getResources().getColor(R.color.text_gray));
			break;
		case R.id.scan:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		default:
			break;
		}
	}
	private void showAddDialog() {
		if (addFriendDialog == null) {
			addFriendDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_friend,null);
			addFriendDialog.setCanceledOnTouchOutside(true);
			addFriendDialog.setContentView(view);
			Window win=addFriendDialog.getWindow();
	        win.setGravity(Gravity.BOTTOM);
	        WindowManager.LayoutParams lp=win.getAttributes();
	        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet anchored at
	        // the bottom.
	        lp.width=-1;
	        lp.height=-2;
			win.setAttributes(lp);
			view.findViewById(R.id.my_qr).setOnClickListener(this);
			view.findViewById(R.id.search).setOnClickListener(this);
			view.findViewById(R.id.contact).setOnClickListener(this);//通讯录
			view.findViewById(R.id.scan).setOnClickListener(this);
		}
		addFriendDialog.show();
	}
	
	/**
	 * The dialog is built once, so the hint comes from friendOrlocal at the first call only. Later
	 * calls reuse it as it is.
	 */
	private void showSearchDialog() {
		if (searchDialog == null) {
			searchDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_search,null);
			searchDialog.setCanceledOnTouchOutside(true);
			searchDialog.setContentView(view);
			Window win=searchDialog.getWindow();
			win.setGravity(Gravity.TOP);
	        WindowManager.LayoutParams lp=win.getAttributes();
	        lp.width=-1;
	        lp.height=-2;
			win.setAttributes(lp);
			final EditText input = (EditText) view.findViewById(R.id.input);
			TextView action = (TextView) view.findViewById(R.id.action);
			action.setOnClickListener(this);
			if (friendOrlocal == 3) {
				input.setHint("请输入手机号码");
			} else {
				input.setHint("请输入用户名或手机号码");
			}
			// This replaces the listener set just above, so tapping the action text only closes
			// the dialog.
			action.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					searchDialog.dismiss();
				}
			});
			search_list = (ListView) view.findViewById(R.id.search_list);
			input.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Runs on the IME send action or an Enter key event. Empty input returns
					// false, leaving the key to the editor's default handling.
					if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						//点击搜索的时候隐藏软键盘
						String s = input.getText().toString();
						if (TextUtils.isEmpty(s)) {
							return false;
						} else {
							((InputMethodManager) MyFriendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(input.getWindowToken(), 0);
							// keyword drops '-' for server queries, while mode 2 filters with the
							// raw text s.
							keyword = s.replace("-", "");
							Log.e("lxy", "friendorlo="+friendOrlocal);
							Log.e("lxy", "s="+keyword);
							if (friendOrlocal == 1) {
								new GetFriendListTask().execute();
								searchDialog.dismiss();
							} else if (friendOrlocal == 2) {
								SearchLocalFriend(s);
								searchDialog.dismiss();
							} else if (friendOrlocal == 3) {
								new SearchFriendTask().execute(keyword);
							} else {
								new GetAddFriendTask().execute();
								searchDialog.dismiss();
							}
							return true;
						}
					}
					return false;
				}
			});
			// Dismissing hides the result list so the next opening starts without old results.
			searchDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(final DialogInterface dialog) {
					search_list.setVisibility(View.GONE);
				}
			});
		}
		searchDialog.show();
	}

	private int dp2px(int dp) {
		// For example, 70dp at density 2.0 gives 140px; the int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/***
	 * 删除好友
	 *
	 */
	private class DeleteFriendTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the friend id taken from the swiped row.
			return HttpData.deleteFriend(params[0]);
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
					// A result of "1" means success. The list is then reloaded from page 0,
					// replacing what is shown; any other result shows the server's msg.
					if (success.equals("1")) {
						showSuccess("已删除！");
						pagerMyFriend=0;
						isClearMyFriend=true;
						new GetFriendListTask().execute();
					} else {
						String msg = JSONUtils.getString(jsonObject, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/***
	 * 获取通讯录好友列表
	 *
	 */
	private class GetFriendForMobileTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Uploads localPhoneString as last set by getLoadLocalTask or loadLocal.
			return HttpData.addFriendForMobile(localPhoneString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						// data is a JSON array of matched entries. A non-empty array fills
						// registerList and customerList and sends MADELOCALCONTACT; an empty one
						// sends READLOCALCONTACT so the raw contacts are shown.
						JSONArray a = new JSONArray(jsonObject.optString("data"));
						if (a != null && a.length() > 0) {
							if (registerList == null) {
								registerList = new ArrayList<LocalContactBean>();
							} else {
								registerList.clear();
							}
							if (customerList == null) {
								customerList = new ArrayList<LocalContactBean>();
							} else {
								customerList.clear();
							}
							for (int i = 0; i < a.length(); i++) {
								LocalContactBean bean = new LocalContactBean().parse(a.getString(i));
								// An entry with a user_id goes only to registerList; one with
								// neither a user_id nor a customer flag is dropped.
								if (!TextUtils.isEmpty(bean.getUser_id())) {
									registerList.add(bean);
								}
								if (!TextUtils.isEmpty(bean.getIsCustomer()) && TextUtils.isEmpty(bean.getUser_id())) {
									customerList.add(bean);
								}
							}
							SystemUtils.print("customerList size---"+customerList.size());
							Message m = new Message();
							m.what = 1;
							handler.sendMessage(m);
						} else {
							Message m = new Message();
							m.what = 0;
							handler.sendMessage(m);
						}
						// The load button is hidden once the server answers with result 1, whether
						// or not any matches came back.
						findViewById(R.id.load_contact).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Created on the activity's main thread, so messages are handled there. Because
	 * dispatchMessage itself is overridden, every message lands in this switch.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MADELOCALCONTACT:
				Log.e("lxy", "localbefore="+localList);
				SystemUtils.print("remove localList size 1---"+localList.size());
				// Earlier merges removed entries from localList. After a customer deletion the
				// contacts are re-read first so those entries can be matched again.
				if(isDelete){
					loadLocal();
				}
				
				// Each registered user is matched to a contact by its username, looked up as a
				// first phone number; when found, the user takes the contact's name and numbers, and the
				// contact is removed so it is not listed twice. The current user's own contact is
				// removed as well.
				for (LocalContactBean bean : registerList) {
					LocalContactBean b = localListMap.get(bean.getUsername());
					LocalContactBean self = localListMap.get(UserInfo.getInstance().getName());
					Log.e("123","niname="+UserInfo.getInstance().getName());
					if (b != null) {
						bean.setName(b.getName());
						bean.setMobileStrings(b.getMobileStrings());
					}
					// When a lookup returns null, remove changes nothing, because localList holds
					// only beans and no nulls.
					localList.remove(b);
					localList.remove(self);
				}
				for (LocalContactBean bean : customerList) {
					// Customers are matched by cust_tel against the first-number keys. Name and
					// numbers are copied separately, each only when present.
					LocalContactBean b = localListMap.get(bean.getCust_tel());
					if (b != null && b.getName() != null) {
						bean.setName(b.getName());					
					}
					if (b != null && b.getMobileStrings() != null){
						bean.setMobileStrings(b.getMobileStrings());
					}
					localList.remove(b);
				}
				if (showList == null) {
					showList = new ArrayList<LocalContactBean>();
					showList.clear();
				} else {
					showList.clear();
				}
				showList.addAll(registerList);
				showList.addAll(customerList);
				showList.addAll(localList);
				for (int i = 0; i < showList.size(); i++) {
					LocalContactBean bean = showList.get(i);
					String nameString = bean.getName();
					Log.e("ysz", "canapp="+bean.getCan_apply());
					// An empty can_apply becomes "0", so the swipe handler's equals checks always
					// have a value to compare.
					if(TextUtils.isEmpty(bean.getCan_apply())){
						bean.setCan_apply("0");
					}
					// shouZiMu is the upper-cased first character of getSpells. "Tom" stays "Tom"
					// and gives T; a name starting with 你 gives N.
					String s = getSpells(nameString);
					
					if(s.length() > 0)
						s = s.substring(0, 1);
					s = s.toUpperCase();
					Log.e("123", "s="+s);
					showList.get(i).setShouZiMu(s);
				}
				// Friends and applications take contact names from localFriendBeans, and the
				// contacts list gets a new adapter on each merge.
				refreshFriend(localFriendBeans);
				refreshApplyFriend(adaptarAddFriend.data);
				adapterContact = new MobileContactAdaptar(showList, MyFriendActivity.this);
				localContact_lv.setAdapter(adapterContact);
				break;
			case READLOCALCONTACT:
				// Shown when the server returns no matches; localList is unmerged here.
				adapterContact = new MobileContactAdaptar(localList, MyFriendActivity.this);
				localContact_lv.setAdapter(adapterContact);
				break;
			}
		};
	};
	/**
	 * 删除申请
	 *
	 */
	private class DeleteApplyTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			return HttpData.deleteApply(id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在请求...");
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			super.onPostExecute(result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
 					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");
					// Status "0" shows the server message, and "1" confirms and reloads
					// applications with the current pageAdd and isClearAdd. Any other status shows
					// nothing.
					if (status.equals("0")) {
						String errorMsg = JSONUtils.getString(jsonObject, "msg","");
						Toast.makeText(MyFriendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					} else if (status.equals("1")) {
						Toast toast = Toast.makeText(MyFriendActivity.this, "已删除", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0); 
						toast.show();	
						new GetAddFriendTask().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
	}
	/**
	 * 删除客户
	 *
	 */
	private class DeleteCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			return HttpData.DeleteCustomer(id);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result", "");
					if (status.equals("0")) {
						String errorMsg = JSONUtils.getString(jsonObject, "msg","");
						Toast.makeText(MyFriendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					} else if (status.equals("1")) {
						// Flags the coming merge to re-read contacts before the server matches are
						// applied again.
						isDelete = true;
						Toast toast = Toast.makeText(MyFriendActivity.this, "取消成功", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						new GetFriendForMobileTask().execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 添加为客户
	 *
	 */
	private class AddCustomerTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Positions 0, 1, 2, 4 and 5 supply type, type_id, name, tel and contact_id.
			String type = params[0];
			String type_id = params[1];
			String name = params[2];
			String s = params[3];
			String tel = params[4];
			String contact_id = params[5];
			// tel is split back on "/". An empty tel gives a one-element list holding "", since
			// splitting an empty string returns that string alone.
			return HttpData.addNewCustomer(type, type_id, name,null, null, Arrays.asList(tel.split("/")),null,null, 
					contact_id, null, null, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String success = JSONUtils.getString(jsonObject, "result", "");
				String msg = JSONUtils.getString(jsonObject, "msg", "");
				if (success.equals("1")) {
					showSuccess("添加成功");
					// On success the contacts are uploaded again, so the merged list is rebuilt
					// from the server's new matches.
					new GetFriendForMobileTask().execute();
				} else {
					showMsg(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 发送请求
	 *
	 */
	private class AddFriendForPhoneNumberTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			return HttpData.addFriendForPhoneNumber(name);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发送好友请求...");
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						showSuccess("已发送！");
						// On success the merge runs again with the lists already in memory;
						// nothing is fetched from the server here.
						Message msgMessage = new Message();
						msgMessage.what = MADELOCALCONTACT;
						handler.sendMessage(msgMessage);
					} else {
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/***
	 * 获取好友列表
	 *
	 */
	private class GetFriendListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// pagerMyFriend, pinyin and keyword are read on the worker thread when the task runs,
			// not when it was created.
			return HttpData.getFriendList(pagerMyFriend + "",pinyin,keyword);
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
			// The pull indicators stop before parsing, so they end even when the body is empty or
			// fails to parse.
			myfriend_lv.stopLoadMore();
			myfriend_lv.stopRefresh();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					if (success.equals("1")) {
						// Expected shape: data.page.count and data.lists. A count of "0" clears
						// the list.
						JSONObject o = new JSONObject(jsonObject.optString("data"));
						JSONObject jsonPageObject = JSONUtils.getJSONObject(o,"page");
						String pageCount = JSONUtils.getString(jsonPageObject, "count", "");
						if (!pageCount.equals("0")) {
							ArrayList<FriendBean> list = new FriendBean().parseList(o.optString("lists"));
							// friendBeans holds every page loaded since the last refresh.
							List<FriendBean> merged = isClearMyFriend ? new ArrayList<FriendBean>() : new ArrayList<FriendBean>(friendBeans);
							merged.addAll(list);
							friendBeans=merged;

							// The adapter first gets just the new page, appended unless clearing.
							// refreshFriend then replaces it with the full friendBeans annotated
							// with contact names, whenever localFriendBeans is set.
							adapterFriend.refreshUi(list,isClearMyFriend);
							if(localFriendBeans!=null){
								refreshFriend(localFriendBeans);
							}
						} else {
							ArrayList<FriendBean> list = new ArrayList<FriendBean>();
							list.clear();
							adapterFriend.refreshUi(list,true);
						}
					} else {
						ArrayList<FriendBean> list = new ArrayList<FriendBean>();
						adapterFriend.refreshUi(list, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("lxy", "cuole");
				}
			}
		}
	}
	/**
	 * 获取好友申请列表
	 *
	 */
	private class GetAddFriendTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpData.friendToAddApplications(pageAdd+"",keyword);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			addFriendList.stopLoadMore();
			addFriendList.stopRefresh();
			Log.e("debuginfo","111");
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result", "");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						ArrayList<FriendApplyBean> list = new ArrayList<FriendApplyBean>();
						// When appending, the adapter's current rows go first and the flag is
						// reset, so the next load replaces them unless load-more sets the flag
						// again.
						if (!isClearAdd) {
							list.addAll(adaptarAddFriend.data);
							isClearAdd = true;
						}
						hasMoreApply = false;
						String objString = JSONUtils.getString(jsonObject, "data", "");
						// Brackets are stripped only to test the payload's length: "[]" becomes ""
						// and falls to the branch that shows just the retained rows.
						objString = objString.replace("[", "");
						objString = objString.replace("]", "");
						if (!TextUtils.isEmpty(objString) && objString.length() >= 10) {
							JSONObject o = JSONUtils.getJSONObject(jsonObject, "data");
							String newApply = JSONUtils.getString(o, "new_apply", "");
							// A new_apply that is neither empty nor "0" turns the red point on;
							// this task never turns it off.
							if (!newApply.isEmpty() && !newApply.equals("0")) {
								findViewById(R.id.red_point).setVisibility(View.VISIBLE);
							}
							JSONArray a = JSONUtils.getJSONArray(o, "lists");
							if (a != null && a.length() > 0) {
								for (int i = 0; i < a.length(); i++) {
									FriendApplyBean bean = new FriendApplyBean().parse(a.getString(i));
									list.add(bean);
								}
								refreshApplyFriend(list);
								// Exactly ten items on this page enables load-more; fewer ends
								// paging.
								if(a.length()==10){
									hasMoreApply =true;
								}
							} else {
								refreshApplyFriend(list);
							}
						} else {
							refreshApplyFriend(list);
						}
					} else {
						showMsg(msg);
					}
				} catch (JSONException e) {
                    Log.e("debuginfo","cuole");
					e.printStackTrace();
				}
			}
		}
	}


	/*
	* 获取推荐朋友列表
	* */
	private class getRecommendFriendTask extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
			// Only the status is read afterwards. A status ending in "1" shows nothing; anything
			// else shows the server's msg.
			return HttpData.RecommendFriend();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject object = new JSONObject(result);
				String status=JSONUtils.getString(object,"result","");
				String msg=JSONUtils.getString(object,"msg","");
				if(!status.endsWith("1")){
					showMsg(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
		* 搜索好友
		* */
	private class SearchFriendTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String keyword = params[0];
			return HttpData.search(keyword);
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
					String success = JSONUtils.getString(jsonObject, "result",
							"");
					if (success.equals("1")) {

						ArrayList<SearchBean> list = new SearchBean()
								.parseList(jsonObject.optString("data"));
						// Results go into the list inside the search dialog, and each search
						// builds a new adapter for it.
						searchAdapter = new SearchAdapter(list,
								MyFriendActivity.this);
						search_list.setAdapter(searchAdapter);
						search_list.setVisibility(View.VISIBLE);

					} else {
						String msg = JSONUtils.getString(jsonObject, "msg", "");
						showMsg(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Called back by FriendAddAdaptar; reloads applications from page 0, replacing the shown rows.
	 */
	@Override
	public void OnAddFriendSuccess() {
		pageAdd = 0;
		isClearAdd = true;
		new GetAddFriendTask().execute();
	}
	/**
	 * 获取汉语拼音首字母，英文字符不变
	 * @param characters 汉字
	 * @return 拼音
	 */
	public static String getSpells(String characters){

		// Scans left to right. The first character below 128 returns the whole input unchanged, so
		// "ab你" and "你a" both come back as given. If no such character occurs, each character's
		// letter from getFirstLetter is appended and nulls are skipped.
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < characters.length(); i++) {

			char ch = characters.charAt(i);
			// Shifting right by 7 gives 0 exactly for char values 0 to 127.
			if((int)ch >> 7 == 0){
				return characters; //遇到非汉字字符时直接返回源字符串
			}else{
				Character spell = getFirstLetter(ch);
				if (spell != null) {
					buffer.append(String.valueOf(spell));
				}
			}

		}
		characters = buffer.toString();
		return characters;
	}
	/**
	 * 获取拼音首字母
	 *
	 */
	public static Character getFirstLetter(char ch){

		// Encodes the char in GBK. A first byte in 1..127 marks a single-byte character and gives
		// null; anything else goes to convert, which returns '-' for codes outside the table.
		byte[] uniCode = null;
		try {
			uniCode = String.valueOf(ch).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		if(uniCode[0] < 128 && uniCode[0] > 0){ // 非汉字
			return null;
		}else{
			return convert(uniCode);
		}
	}

	/**
	 * 获取一个汉字的拼音首字母。 GB码两个字节分别减去160，转换成10进制码组合就可以得到区位码
	 * 例如汉字“你”的GB码是0xC4/0xE3，分别减去0xA0（160）就是0x24/0x43
	 * 0x24转成10进制就是36，0x43是67，那么它的区位码就是3667，在对照表中读音为‘n’
	 */
	static char convert(byte[] bytes) {

		char result = '-';
		int secPosValue = 0;
		int i;
		for (i = 0; i < bytes.length; i++) {
			// Byte arithmetic wraps: 0xC4 is -60 as a Java byte, and -60 - 160 = -220, which is
			// stored as 36 after narrowing.
			bytes[i] -= GB_SP_DIFF;
		}
		secPosValue = bytes[0] * 100 + bytes[1];
		// 24 table entries bound 23 intervals, each mapped to firstLetter[i]. A code below the
		// first bound or at or above the last keeps '-'.
		for (i = 0; i < 23; i++) {
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				result = firstLetter[i];
				break;
			}
		}
		return result;
	}
	/**
	 * An empty letter shows showList itself; otherwise only rows whose shouZiMu equals the letter,
	 * so "T" keeps names whose computed first letter is T. Nothing changes before the first merge
	 * fills showList.
	 */
	public void SortFriend(String letter) {
		String filtString = letter;
		Log.e("123", "file="+filtString);
		filterList=new ArrayList<>();
		if(showList!=null){
			for (int i = 0; i < showList.size(); i++) {
				Log.e("my", "shouzimu="+showList.get(i).getShouZiMu());
				if (filtString.equals("")
						|| filtString.isEmpty()) {
					// Assigns the same list object rather than a copy, so later changes to
					// showList also appear in filterList.
					filterList = showList;
				} else if (filtString.equals(showList.get(i)
						.getShouZiMu())) {
					filterList.add(showList.get(i));
				}
			}
			adapterContact = new MobileContactAdaptar(filterList,this);
			localContact_lv.setAdapter(adapterContact);
		}
	}
	/**
	 * Uses showList from the merge, or the plain contacts when no merge has run. Matches text as a substring of a name or phone. Name:
	 * real_name, nick_name or username for registered users, cust_name for customers, the contact
	 * name otherwise. Phone: the first non-empty of mobile, phoneNumber, mobileString and
	 * cust_tel.
	 */
	public void SearchLocalFriend(String text) {
		String filtString = text;
		Log.e("123", "file="+filtString);
		searchList=new ArrayList<>();
		String nameString="";
		// This local shadows the field and falls back to the plain contacts when no merge has
		// filled showList.
		ArrayList<LocalContactBean> showList = this.showList != null ? this.showList : localList;
		for (int i = 0; i < showList.size(); i++) {
			nameString = "";
			if (filtString.equals("") || filtString.isEmpty()) {
				searchList= showList;
			}
            LocalContactBean bean=showList.get(i);
			if(!TextUtils.isEmpty(bean.getUser_id())){
				if (!TextUtils.isEmpty(bean.getReal_name())) {
					nameString = bean.getReal_name();
				} else if (!TextUtils.isEmpty(bean.getNick_name())) {
					nameString = bean.getNick_name();
				}else if (!TextUtils.isEmpty(bean.getUsername())) {
					nameString = bean.getUsername();
				}
				
			}else{
				if(!TextUtils.isEmpty(bean.getIsCustomer())){
					nameString = bean.getCust_name();
				}else{
					nameString = bean.getName();
				}
			}
			String phoneString="";
			if(bean.getMobile()!=null&&!bean.getMobile().isEmpty()){
				phoneString=bean.getMobile();
			}else if(bean.getPhoneNumber()!=null&&!bean.getPhoneNumber().isEmpty()){
				phoneString=bean.getPhoneNumber();
			}else if(bean.getMobileString()!=null&&!bean.getMobileString().isEmpty()){
				phoneString=bean.getMobileString();
			}else if(bean.getCust_tel()!=null&&!bean.getCust_tel().isEmpty()){
				phoneString=bean.getCust_tel();
			}
			// contains is case-sensitive and matches anywhere: text "12" matches a phone "a1234"
			// or any name holding "12".
			if (phoneString.contains(filtString)
					|| (nameString != null && nameString.contains(filtString))) {
				searchList.add(showList.get(i));
			}
		}
		adapterContact = new MobileContactAdaptar(searchList,this);
		localContact_lv.setAdapter(adapterContact);
		
	}
	
	// 显示拨打电话弹窗
	void showDialog(final String[] phone) {
        // A new dialog is built on each call, with one row per number stored under the key "phone"
        // for SimpleAdapter.
        dialog = null;
		dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_callphone_list, null);

		List<HashMap<String, String>> phoneMapList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < phone.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone[i]);
			Log.e("debuginfo","phoneMapList:"+phone[i]);
			phoneMapList.add(map);
		}
		Log.e("debuginfo","phoneMapList:"+phoneMapList.size());
		ListView dialogLV = (ListView) view.findViewById(R.id.dialog_callphone_lv);
		View bgview = view.findViewById(R.id.dialog_callphone_v);
		bgview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		SimpleAdapter adapter = new SimpleAdapter(this, phoneMapList, R.layout.dialog_callphone_list_item,
				new String[]{"phone"}, new int[]{R.id.dialog_callphone_lv_tv});
		dialogLV.setAdapter(adapter);
		// Sizes the list to its rows so the dialog content wraps the numbers.
		setListViewHeightBasedOnChildren(dialogLV);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window win=dialog.getWindow();
		WindowManager.LayoutParams lp=win.getAttributes();
		lp.width=-1;
		// -1 for both makes the window fill the screen, and the background view dismisses the
		// dialog when tapped.
		lp.height=-1;
		win.setAttributes(lp);
		dialogLV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone[position]));
				startActivity(intent);
			}
		});

		dialog.show();
	}
	/**
	 * Requires the list's adapter to be a SimpleAdapter. It sums each row's measured height and
	 * adds one divider between each pair of rows, so three 40px rows with 1px dividers give 122px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) return;

		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
