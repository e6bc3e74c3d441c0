/*
 * Shows three tabbed city lists in a ViewPager: cities that can be opened for a charge, cities
 * that can be opened for free, and cities already opened, each filled by its own AsyncTask that
 * posts the signed-in user's name and hash and parses the JSON reply into beans for that tab's
 * adapter. Switching pages moves an underline, recolours the tab buttons, records the page in tag
 * and reloads that page's list. On the free tab, a three-row letter index scrolls the
 * sticky-header grid to the group for a letter, using sectionMap, which the free-list task
 * rebuilds on each load. The adapters call back after a successful opening so the affected list is
 * fetched again.
 */
package net.norlanex.negotiation.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.CityChargeAdapter;
import net.norlanex.negotiation.adapter.CityEstablishAdapter;
import net.norlanex.negotiation.adapter.CityFreeAdapter;
import net.norlanex.negotiation.adapter.GridViewItemAdapter;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.CanOpenCityBean;
import net.norlanex.negotiation.qtb.bean.FreeCityBean;
import net.norlanex.negotiation.qtb.bean.OpenedCityBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.stickygridheaders.StickyGridHeadersGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCityActivity extends BaseFragmentActivity implements CityChargeAdapter.OpenCitySuccessListener, CityFreeAdapter.FreeOpenCitySuccessListener, Animator.AnimatorListener {

	private View buttomView;
	/**
	 * Screen width in pixels, read once in onCreate. It sizes the underline and gives the tab
	 * spacing used by calcPosition.
	 */
	private int ActivityWidth;
	private final int cityacTabNumber=3;
	/**
	 * Index of the page the underline now sits under. slideView reads it as the start of the
	 * animation before onPageSelected overwrites it.
	 */
	private int currIndex;
	private ListView charge_lv,establish_lv;
	private RadioButton city_charge,city_free,city_establish;
	private ViewPager mPager;//页卡内容
	private ArrayList<View> pageview;
	private CityChargeAdapter adapter;
	private CityFreeAdapter cityFreeAdapter;
	private CityEstablishAdapter opendCityAdapter;
	private StickyGridHeadersGridView free_lv;
	private List<FreeCityBean> freeCityBeans=new ArrayList<FreeCityBean>();
	private int section=1;//用于城市首字母显示
	/**
	 * The section numbers start at 1 and restart on each reload of the free list, so they match
	 * the header indexes.
	 */
	private Map<String, Integer> sectionMap=new HashMap<String, Integer>();//用于首字母相同相对item的position
	private List<CanOpenCityBean> canOpenList=new ArrayList<CanOpenCityBean>();
	private List<OpenedCityBean> opendCityList=new ArrayList<OpenedCityBean>();
	private LinearLayout mlayout;
	private ImageButton backImgBtn;
	private GridViewItemAdapter gridViewItemAdapter,gridViewItemAdapter2,gridViewItemAdapter3;
	private GridView gd1,gd2,gd3;
	private LinearLayout gridviewHide;
	private RelativeLayout titleLayout;
	/**
	 * Letter index labels, split across three grids of 10, 11 and 9 columns. The empty strings in
	 * items2 pad that row, and "0-9" in items3 is mapped to the "#" group key when clicked.
	 */
	private String[] items1 = new String[] {"A","B","C","D","E","F","G","H","I","J"};
	private String[] items2 = new String[] {"","K","L","M","N","O","P","Q","R","S",""};
	private String[] items3 = new String[] {"ALL","T","U","V","W","X","Y","Z","0-9"};
	private String pinYin="";//点击的按钮
	private String chooseZiMu="";//上次点击的按钮
	/**
	 * Set by the letter-click loops when any loaded free city has the clicked letter. It is reset
	 * to false once the jump goes ahead, so the next click starts clean.
	 */
	private boolean isInclude=false;
	/**
	 * Pointer position at the previous touch event, used to measure how far a move went.
	 */
	private float lastX =0;
	private float lastY =0;
	private boolean isDown=false;
	private boolean isUp=false;
	/**
	 * True while mlayout is shifted up by the index height. Each animation start flips it.
	 */
	private boolean mIsTitleHide=false;
	/**
	 * Blocks new swipe animations until onAnimationEnd clears it, so a swipe cannot start a second
	 * animation on top of a running one.
	 */
	private boolean mIsAnim=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The width must be read before initLineView, which divides it to size the underline.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		ActivityWidth = wm.getDefaultDisplay().getWidth();
		setContentView(R.layout.activity_mycity);
		backImgBtn=(ImageButton) findViewById(R.id.back);
		backImgBtn.setOnClickListener(this);
		gridviewHide=(LinearLayout) findViewById(R.id.gridview_hide_layout);
		mlayout=(LinearLayout)findViewById(R.id.layout);
		titleLayout=(RelativeLayout) findViewById(R.id.head_ly);
		// initButton has to run before initViewPager, because initViewPager sets the text colours
		// of the three tab buttons.
		initGridView();
		initButton();
		initLineView();
		initViewPager();
		
	}
	
	/**
	 * Sets up the three letter grids. Each click marks its own cell, clears the other two grids
	 * and scrolls the free-city grid to the header for that letter. The listeners refer to
	 * gridViewItemAdapter2 and 3, which are created further down, but no click can arrive before
	 * this method returns.
	 */
	private void initGridView() { 
		gd1 = (GridView)findViewById(R.id.customer_gridview1); 
		gd2 = (GridView)findViewById(R.id.customer_gridview2); 
		gd3 = (GridView)findViewById(R.id.customer_gridview3); 
		gridViewItemAdapter = new GridViewItemAdapter(this, items1);
		gd1.setAdapter(gridViewItemAdapter);
		gridViewItemAdapter.setSeclection(0);
		gd1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd1.setNumColumns(10);
		gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter.setSeclection(position);
				gridViewItemAdapter2.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				chooseZiMu=pinYin;
				pinYin=items1[position];	
				// Linear scan of the loaded free cities. A letter with no city stops here with a
				// message, so sectionMap.get below is only reached for letters that have a
				// section.
				for (int i = 0; i < freeCityBeans.size(); i++) {
					if (freeCityBeans.get(i).getLetter().equals(pinYin)) {
						isInclude=true;
					}
				}
				if (!isInclude) {
					showMsg("暂无数据！");
					return;
				}
				isInclude=false;
				// Sections are numbered from 1 and headers from 0. For example, with groups "#",
				// "A" and "B" loaded, "B" has section 3, so header index 2 is passed to
				// getHeaderPosition.
				int postinInMap=sectionMap.get(pinYin)-1;
				if(position >= 0&&cityFreeAdapter!=null) {
					int positonImGridView=free_lv.getHeaderPosition(postinInMap);
					// getHeaderPosition returns a negative value when it has no grid position for
					// that header. In that case only a log line is written and the grid is not
					// moved.
					if (positonImGridView>-1) {
						Log.e("WHJ", "section:"+postinInMap+"  position int :"+positonImGridView);
						free_lv.setSelection(positonImGridView);
					}else {
						Log.e("my", "section:"+postinInMap+"  position int :"+positonImGridView);
					}
					
				}
				Log.e("ysz", pinYin);
			}

		});
		
		gridViewItemAdapter2 = new GridViewItemAdapter(this, items2);
		gd2.setAdapter(gridViewItemAdapter2);
		gridViewItemAdapter.setSeclection(0);
		gd2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd2.setNumColumns(11);
		gd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter2.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter3.clearSeclection();
				chooseZiMu=pinYin;
				// Same jump as the first row. The padding cells hold "", which no city letter
				// matches, so clicking them only shows the no-data message.
				pinYin=items2[position];
				for (int i = 0; i < freeCityBeans.size(); i++) {
					if (freeCityBeans.get(i).getLetter().equals(pinYin)) {
						isInclude=true;
					}
				}
				if (!isInclude) {
					showMsg("暂无数据！");
					return;
				}
				isInclude=false;
				int postinInMap=sectionMap.get(pinYin)-1;
				if (position >= 0&&cityFreeAdapter!=null) {
					int positonImGridView=free_lv.getHeaderPosition(postinInMap);
					if (positonImGridView>-1) {
						Log.e("WHJ", "section:"+postinInMap+"  position int :"+positonImGridView);
						free_lv.setSelection(positonImGridView);
					}else {
						Log.e("ysz", "这里"+positonImGridView);
					}
					
				}
				Log.e("ysz", pinYin);
			}

		});	
		
		gridViewItemAdapter3 = new GridViewItemAdapter(this, items3);
		gd3.setAdapter(gridViewItemAdapter3);
		gridViewItemAdapter.setSeclection(0);
		gd3.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gd3.setNumColumns(9);
		gd3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gridViewItemAdapter3.setSeclection(position);
				gridViewItemAdapter.clearSeclection();
				gridViewItemAdapter2.clearSeclection();
				chooseZiMu=pinYin;
				pinYin=items3[position];
				// The server groups cities that start with a digit under "#". The "0-9" label is
				// translated to that key before the lookup.
				if (pinYin.equals("0-9")) {
					pinYin="#";
				}
				// "ALL" only moves the selection mark. The grid is not scrolled.
				if (pinYin.equals("ALL")) {
					
				}else {
					for (int i = 0; i < freeCityBeans.size(); i++) {
						if (freeCityBeans.get(i).getLetter().equals(pinYin)) {
							isInclude=true;
						}
					}
					if (!isInclude) {
						showMsg("暂无数据！");
						return;
					}
					isInclude=false;
					int postinInMap=sectionMap.get(pinYin)-1;
					if (position >= 0&&cityFreeAdapter!=null) {
						int positonImGridView=free_lv.getHeaderPosition(postinInMap);
						if (positonImGridView>-1) {
							Log.e("WHJ", "section:"+postinInMap+"  position int :"+positonImGridView);
							free_lv.setSelection(positonImGridView);
						}
						
					}
					Log.e("ysz", pinYin);
				}
				
				
				
				
			}


		});		 
	} 
  	    	
	private void hideGridView(){
		gridviewHide.setVisibility(View.GONE);
		
	}
	
	private void showGridView(){
		gridviewHide.setVisibility(View.VISIBLE);
		
	}
  	    	

	/**
	 * Inflates the three page views in tab order (charge, free, opened) and keeps them in
	 * pageview, which the pager adapter indexes by position. An offscreen limit of 3 keeps every
	 * page attached, so the lists keep their adapters and scroll state across swipes.
	 */
	private void initViewPager(){
		mPager=(ViewPager)findViewById(R.id.main_pager);
		LayoutInflater mLi =LayoutInflater.from(this);
		View chargeView=mLi.inflate(R.layout.view_city_establish, null);
		View freeView=mLi.inflate(R.layout.view_city_free, null);
		View establishView=mLi.inflate(R.layout.view_city_open, null);
		//初始化每个选项卡的内容
		pageview=new ArrayList<View>();
		pageview.add(chargeView);
		pageview.add(freeView);
		pageview.add(establishView);
		mPager.setOffscreenPageLimit(cityacTabNumber);
		mPager.setAdapter(mPagerAdapter);
		// The letter index only belongs to the free page, so it starts hidden while page 0 is
		// shown.
		hideGridView();
		mPager.setCurrentItem(0);
		city_charge.setTextColor(getResources().getColor(R.color.text_black));
		city_free.setTextColor(getResources().getColor(R.color.text_gray));
		city_establish.setTextColor(getResources().getColor(R.color.text_gray));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {						
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}

			@Override
			public void onPageSelected(int position) {
				// Must run before currIndex is updated, because slideView animates from the old
				// index to the new one.
				slideView(position);
				if (position!=0&&position!=2) {
					showGridView();
				}else {
					hideGridView();
				}
				currIndex=position;
				switch (position) {
				case 0:
					// tag mirrors the page index as a string. The grid scroll listener reads it to
					// act only on the free page.
					tag = "0";
						city_charge.setTextColor(getResources().getColor(R.color.text_black));
						city_free.setTextColor(getResources().getColor(R.color.text_gray));
						city_establish.setTextColor(getResources().getColor(R.color.text_gray));
						new GetCanOpenCityListTask().execute();
					break;
				case 1:
					tag = "1";
					city_free.setTextColor(getResources().getColor(R.color.text_black));
					city_charge.setTextColor(getResources().getColor(R.color.text_gray));
					city_establish.setTextColor(getResources().getColor(R.color.text_gray));
					new GetFreeCityListTask().execute();		
					break;
				case 2:
					tag = "2";
					city_establish.setTextColor(getResources().getColor(R.color.text_black));
					city_free.setTextColor(getResources().getColor(R.color.text_gray));
					city_charge.setTextColor(getResources().getColor(R.color.text_gray));
					new GetOpendCityListTask().execute();			
					break;
				}
			}
			
		});
		getChargeView(chargeView);
		getFreeView(freeView);
		getEstablish(establishView);
		// The first page's list is requested here directly, so page 0 has data as soon as the
		// activity opens.
		new GetCanOpenCityListTask().execute();
	}
	
	private void getChargeView(View chargeView){
		charge_lv=(ListView)chargeView.findViewById(R.id.view_city_establish);
		adapter=new CityChargeAdapter(this, canOpenList, this);
		charge_lv.setAdapter(adapter);
	}
	
	
	private void getFreeView(View freeView){
		free_lv=(StickyGridHeadersGridView)freeView.findViewById(R.id.view_city_free);
		// The adapter is built over the freeCityBeans field, which is the list the letter clicks
		// search. New data reaches the screen through refreshUi.
		cityFreeAdapter=new CityFreeAdapter(this, freeCityBeans, this);
		free_lv.setAdapter(cityFreeAdapter);
		free_lv.setOnScrollListener(onScrollListener);
	}
	
	private void getEstablish(View establishView){
		establish_lv=(ListView)establishView.findViewById(R.id.view_city_open);
		opendCityAdapter=new CityEstablishAdapter(this, opendCityList);
		establish_lv.setAdapter(opendCityAdapter);
	}
	
	
	private void initLineView(){
		buttomView=findViewById(R.id.v_buttom);
		// Underline is a quarter of the screen wide and 10 pixels tall. On a 720 px screen it is
		// 180 px.
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ActivityWidth/4,10);
		buttomView.setLayoutParams(params);
		slideView(0);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.city_rb_charge:
			tag = "0";
			mPager.setCurrentItem(0);
			city_charge.setTextColor(getResources().getColor(R.color.balck));
			city_free.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			city_establish.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			break;

		case R.id.city_rb_free:
			tag = "1";
			mPager.setCurrentItem(1);
			city_free.setTextColor(getResources().getColor(R.color.balck));
			city_charge.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			city_establish.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			break;
		case R.id.city_rb_establish:
			tag = "2";
			mPager.setCurrentItem(2);
			city_establish.setTextColor(getResources().getColor(R.color.balck));
			city_free.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			city_charge.setTextColor(getResources().getColor(R.color.actionsheet_gray));
			break;
		}
	}

	
	private void initButton(){
		city_charge=(RadioButton) findViewById(R.id.city_rb_charge);
		city_free=(RadioButton) findViewById(R.id.city_rb_free);
		city_establish=(RadioButton) findViewById(R.id.city_rb_establish);
		city_charge.setOnClickListener(this);
		city_free.setOnClickListener(this);
		city_establish.setOnClickListener(this);
		city_charge.setChecked(true);	
	}

	/**
	 * The 100 ms translation keeps its end state (fill after), so the underline stays under the
	 * chosen tab instead of jumping back to its layout position.
	 */
	private void slideView(int positionIndex){
		TranslateAnimation tran= new TranslateAnimation(calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		tran.setDuration(100);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}
	
	//计算下划线的位置
	private int calcPosition(int positionIndex){
		int position=ActivityWidth/6;
		int currentPosition=0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition+=position*2; 
		}
		return currentPosition;
	}
	
	@Override
	public void openCitySuccess() {
		new GetCanOpenCityListTask().execute();
	}
	
	/**
	 * 免费开通城市成功后调用
	 */
	@Override
	public void openFreeCitySuccess() {
		new GetFreeCityListTask().execute();
	}
	/**
	 * 对城市首字母排序
	 * @param keys
	 * @return
	 */
	private String[] paixu(String[] keys) { 
        int i, j;
        String temp; 
        for (i = keys.length - 1; i >= 0; i--) { 
            for (j = 0; j < i; j++) { 
                if (keys[j].compareTo(keys[j + 1]) > 0) { 
                    temp = keys[j]; 
                    keys[j] = keys[j + 1]; 
                    keys[j + 1] = temp; 
                }
            }

        }
        return keys;
    }
	
	/**
    * 获取可开通的城市列表
    *
    */
	private class GetCanOpenCityListTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and returns the raw reply. All parsing happens in
			// onPostExecute on the UI thread.
			String response = HttpData.CanOpenCityList("qtb", "city_list","1.4", "2", UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5());
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// A null or empty reply, a result other than "1" or an empty data array all leave the
			// adapter showing its previous rows. A JSON error is only printed.
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
						JSONArray dataArray=JSONUtils.getJSONArray(jsonObject, "data");
						if (dataArray.length()>0) {
							List<CanOpenCityBean> list=new ArrayList<CanOpenCityBean>();
							CanOpenCityBean bean;
							JSONObject cityObject;
							int length=dataArray.length();
							for (int i = 0; i < length; i++) {
								bean=new CanOpenCityBean();
								cityObject=dataArray.getJSONObject(i);
								bean.setName(JSONUtils.getString(cityObject, "name", ""));
								bean.setId(JSONUtils.getString(cityObject, "id", ""));
								// Missing numeric fields default to "0", while missing text fields
								// default to "".
								bean.setQtb_cost(JSONUtils.getString(cityObject, "qtb_cost", "0"));
								bean.setMy(JSONUtils.getString(cityObject, "my", "0"));
								list.add(bean);
							}
							adapter.refreshUi(list);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	
	/**
	    *  可免费城市列表
	    *
	    */
		private class GetFreeCityListTask extends AsyncTask<String, String, String>{

			@Override
			protected String doInBackground(String... params) {
				String response = HttpData.getFreeCityList("qtb", "cityfree_list","1.4", "2", UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5());
				return response;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if (result != null && !result.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
							// data is an object keyed by group letter, each key holding an array
							// of cities. The key list is turned into plain strings by printing
							// names() as a JSON array and stripping brackets and quotes before
							// splitting on commas.
							JSONObject dataObject=JSONUtils.getJSONObject(jsonObject, "data");
							JSONArray cityArray=new JSONArray();
							String Str=dataObject.names().toString();
							String Strss=Str.replace("[", "");
							String StrsssS=Strss.replace("]", "");
							String StrsssSs=StrsssS.replace("\"", "");
							String[] str=StrsssSs.split(",");
							// A fresh list is built on every run, and sectionMap and section
							// restart with it.
							sectionMap.clear();
							section=1;
							List<FreeCityBean> list=new ArrayList<FreeCityBean>();
							FreeCityBean bean;
							JSONObject cityObject;
							// Groups are added in sorted key order. Section numbers are given in
							// order of first appearance, so they follow that sorted order.
							str=paixu(str);
							for (int i = 0; i < str.length; i++) {
								cityArray=JSONUtils.getJSONArray(dataObject, str[i]);
								for (int j = 0; j < cityArray.length(); j++) {
									cityObject=cityArray.getJSONObject(j);
									bean=new FreeCityBean();
									// Position flags for the item layout: a group of one is marked
									// onlyOne, and in a larger group the first and last cities are
									// marked first and end. For a group of three, j=0 is first,
									// j=2 is end and j=1 has neither.
									if (cityArray.length()==1) {
										bean.setOnlyOne(true);
									}
									if (j==0&&cityArray.length()>1) {
										bean.setFirst(true);
									}
									if (j==cityArray.length()-1&&cityArray.length()>1) {
										bean.setEnd(true);
									}
									bean.setLetter(str[i]);
									bean.setId(JSONUtils.getString(cityObject, "id", ""));
									bean.setName(JSONUtils.getString(cityObject, "name", ""));
									bean.setPinyin(JSONUtils.getString(cityObject, "pinyin", ""));
									bean.setQtb_cost(JSONUtils.getString(cityObject, "qtb_cost", ""));
									bean.setMy(JSONUtils.getString(cityObject, "my", ""));
									list.add(bean);
								}
								//给列表添加首字母
								for(ListIterator it=list.listIterator();it.hasNext();)
								{
		                             FreeCityBean news2=(FreeCityBean) it.next();
		                             String kindName=news2.getLetter();
		                             if(!sectionMap.containsKey(kindName))
		                             {
		                            	 news2.setSection(section);
		                                 sectionMap.put(kindName,section);//首字母第一次出现时记录其section
		                                 section++;
		                             }
		                             else
		                             {
		                            	 news2.setSection(sectionMap.get(kindName));//首字母已出现过则直接取出对应的section
		                             }
								}
								// Runs once per letter group, inside the outer loop, so the
								// adapter is refreshed after each group is added with the list
								// built up to that point.
								cityFreeAdapter.refreshUi(list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		
		/**
		    * 已开通城市列表
		    *
		    */
			private class GetOpendCityListTask extends AsyncTask<String, String, String>{

				@Override
				protected String doInBackground(String... params) {
					// Same request shape as the other two tasks, naming the my_city action.
					String response = HttpData.opendCityList("qtb", "my_city","1.4", "2", UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5());
					return response;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					if (result != null && !result.isEmpty()) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (JSONUtils.getString(jsonObject, "result", "0").equals("1")) {
								JSONArray dataArray=JSONUtils.getJSONArray(jsonObject, "data");
								if (dataArray.length()>0) {
									List<OpenedCityBean> list=new ArrayList<OpenedCityBean>();
									OpenedCityBean bean;
									JSONObject cityObject;
									int length=dataArray.length();
									for (int i = 0; i < length; i++) {
										bean=new OpenedCityBean();
										cityObject=dataArray.getJSONObject(i);
										bean.setName(JSONUtils.getString(cityObject, "name", ""));
										bean.setId(JSONUtils.getString(cityObject, "id", ""));
										bean.setQtb_cost(JSONUtils.getString(cityObject, "qtb_cost", "0"));
										// Opened cities also carry an order id and the days
										// remaining, both defaulting to "0".
										bean.setOrderId(JSONUtils.getString(cityObject, "order_id", "0"));
										bean.setRemain_days(JSONUtils.getString(cityObject, "remain_days", "0"));
										list.add(bean);
									}
									opendCityAdapter.refreshUi(list);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			
			/**
			 * Serves the views in pageview by position. A view is its own key object, which is why
			 * isViewFromObject compares them by reference.
			 */
			PagerAdapter mPagerAdapter=new PagerAdapter(){

				@Override
				public int getCount() {
					return pageview.size();
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0==arg1;
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager)container).removeView(pageview.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager)container).addView(pageview.get(position));
					return  pageview.get(position);
				}};
	/**
	 * Keeps the free page's letter index in step with scrolling. It stays visible while the first
	 * item is at the top and is hidden on a forward fling.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		int lastPosition = 0;
		int state = 0;

		public void onScrollStateChanged(android.widget.AbsListView view,
				int scrollState) {
			state = scrollState;
		}
		;

		public void onScroll(android.widget.AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
			if (tag.equals("1")) {
				if (firstVisibleItem==0) {
					showGridView();
				}
				// The index is hidden only when the first visible item has moved past its last
				// value during a fling. A slow drag leaves it as it is.
				if (firstVisibleItem>0&&firstVisibleItem>lastPosition&&state==SCROLL_STATE_FLING) {
					hideGridView();
				}
				lastPosition = firstVisibleItem;
			}
		};
	};
	/**
	 * Starts as "0" to match the page shown first.
	 */
	private String tag = "0";
	/**
	 * Turns a mostly vertical swipe into a slide of mlayout by the height of the letter index.
	 * Upward slides it out when it is showing, downward brings it back when it is hidden. It
	 * always returns false, so it never consumes the event.
	 */
	private boolean dispathTouchEvent(MotionEvent ev) {
		if (!mIsAnim) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY=ev.getY();     
			lastX=ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
		// Only the change since the previous event counts, because lastX and lastY are updated on
		// every move.
		float dY=Math.abs(ev.getY()-lastY);	
		float dX=Math.abs(ev.getX()-lastX);
		boolean down=ev.getY()>lastY;
		lastX=ev.getX();
		lastY=ev.getY();
		//大于8是为了防止点击或滑动时，误差造成X或者Y坐标同时变化
		isUp=(dX<8&&dY>8)&&!mIsTitleHide&&!down;
		isDown=(dX<8&&dY>8)&&mIsTitleHide&&down;
		if (isUp) {
			  ObjectAnimator animator1 = ObjectAnimator.ofFloat(mlayout, "translationY", new float[] {0, -gridviewHide.getHeight()});
			  animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			  animator1.setDuration(200);
			  animator1.start();
			  animator1.addListener(this);
		}else if (isDown) {
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(mlayout, "translationY", new float[] {-gridviewHide.getHeight(), 0});
			  animator1.setDuration(200);
			  animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			  animator1.start();
			  animator1.addListener(this);
		}else {
			// A move that is not a clear vertical swipe leaves mIsTitleHide and mIsAnim unchanged.
			break;
		}
		// The flag is flipped as soon as the animation starts, so the next swipe is checked
		// against the state it is heading to.
		mIsTitleHide = !mIsTitleHide;
		mIsAnim = true;
		break;
		default:
			break;
		}
		}
		return false;
	}
	@Override
	public void onAnimationCancel(Animator arg0) {
	}
	@Override
	public void onAnimationEnd(Animator arg0) {
		// isDown still holds the value from the swipe that started this animation. Only the reveal
		// animation makes the index visible at its end.
		if (isDown) {
			showGridView();
		}
		
		mIsAnim = false;
	}
	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}
	@Override
	public void onAnimationStart(Animator arg0) {
		
		
	}
}
