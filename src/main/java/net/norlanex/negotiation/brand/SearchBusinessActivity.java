/*
 * Searches businesses by keyword within a chosen city and area and shows them in a paged
 * pull-to-refresh list, with a search-history panel and a no-result panel as alternatives. A
 * keyword from the intent, a history pick or the search box goes to GetBusinessListByKeywordTask
 * together with page, perpage and the city, area, category and location values. Its onPostExecute
 * parses rows through getData and switches among the three panels. The list listener sets
 * isStopRefresh or isStopLoadMore before starting a task, and stopRefreshOrLoadMore clears them.
 * The city and area popup chains GetCityNameTask, then GetDistrictNameTask, then a confirm that
 * stores the chosen ids and searches again.
 */
package net.norlanex.negotiation.brand;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.MyCityActivity;
import net.norlanex.negotiation.activity.OtherBaseActivity;
import net.norlanex.negotiation.adapter.BusinessAdapter;
import net.norlanex.negotiation.bean.AreaBean;
import net.norlanex.negotiation.bean.BusinessBean;
import net.norlanex.negotiation.bean.CityBean;
import net.norlanex.negotiation.model.UserChooseCityAndAreaInfo;
import net.norlanex.negotiation.searchHistory.SearchAutoAdapter;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.AlertDialog.AlertDialog;
import net.norlanex.negotiation.view.IconCenterEditText;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * (商家搜索)
 */
public class SearchBusinessActivity extends OtherBaseActivity implements IconCenterEditText.OnSearchClickListener,SearchAutoAdapter.ChooseBrandSearchHisListener, OnWheelChangedListener{
    /**  搜索历史记录*/
    public static final String SEARCH_HISTORY = "search_history";
    /**
     * Static, so the value is shared by every instance. Here it is only read: it gates the
     * district fetch after cities load, the preselection of the stored city, and the whole confirm
     * branch of the popup.
     */
    public static boolean isBusiness=true;
    private XListView searchListView;
    private BusinessAdapter businessAdapter;
    /**
     * Backs the adapter and the item-click lookup. getData returns a new list for non-load-more
     * results, so this field is reassigned and the adapter gets the new list through refreshUi.
     */
    private List<BusinessBean> searchBusinessList=new ArrayList<BusinessBean>();
    /**
     * Page number sent with the search request. It is reset to 1 for each new keyword or refresh
     * and raised by one for each load-more, and lowered again when that load-more fails.
     */
    private int page;
    /**
     * Page size sent as PS and used by the load-more check: on page 2, at least 20 loaded rows are
     * needed before page 3 is requested.
     */
    private int perpage = 10;
    private IconCenterEditText nameEdit;
    private String lon;
    private String lat;
    private String cityId;
    private TextView city;
    private String cityName;
    private TextView searchTitleTv;
    private TextView search_title_no;//无结果状态下的关键字
    private LinearLayout no_result;//无结果状态的布局
    private LinearLayout resultLayout;//有结果状态的布局
    private String keyWord;
    private ListView mAutoListView;
    private SearchAutoAdapter mSearchAutoAdapter;
    private LinearLayout historyLayout;
    private TextView deleteHistoryTv;
    private String firstcateId;
    private String secondcateId;
    private String tag;
    private String content;
    
    private String districtString;
    private String firstString;
    private String secondString;
    private String thirdString;
    private String cityString;
    
    /**
     * Set only by the list listener and cleared only by stopRefreshOrLoadMore. Besides stopping
     * the footer, a true value makes getData append and makes a failed response lower page again.
     */
    private boolean isStopLoadMore=false;
    /**
     * Set only by onRefresh, so only a pull-refresh stops the header animation; searches from the
     * box leave both flags false and their results replace the list.
     */
    private boolean isStopRefresh=false;
    private String chooseBusinessCityName;
    private String chooseBusinessAreaName;
    private String areaId;
    private UserChooseCityAndAreaInfo chooseCityAndAreaInfo;
    
    private PopupWindow addressPopupWindow;
    /**
     * Holds the activity window's own attributes: alpha is set to 0.8 while the popup is open and
     * back to 1 when it is cancelled or confirmed.
     */
    private WindowManager.LayoutParams lp;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /*选择城市*/
    protected String[] mCityDatas;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String[] mDistrictDatas;
    protected String mCurrentDistrictName = "";
    
    /*id与区域名称的映射*/
    protected Map<String, String> mProvincesNameIdMap = new HashMap<String, String>();
    protected Map<String, String> mCitiesNameIdMap = new HashMap<String, String>();
    protected Map<String, String> mDistrictNameIdMap = new HashMap<String, String>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);
        // All extras are read before initView, because initView puts cityName in the city label
        // and keyWord in the search box.
        Intent intent=getIntent();
        cityId=intent.getStringExtra("cityid");
        cityName = intent.getStringExtra("cityName");
        areaId = intent.getStringExtra("areaid");
        firstcateId = intent.getStringExtra("firstCateId");
        secondcateId = intent.getStringExtra("secondCateId");
        tag = intent.getStringExtra("tag");
        lon = intent.getStringExtra("lon");
        lat = intent.getStringExtra("lat");
        keyWord = intent.getStringExtra("keyWord");
        initView();
        // With tag "1" the content extra is searched at once through the same path as a history
        // pick, and the history list and its text watcher are not set up.
        if(tag.equals("1")){
            content = intent.getStringExtra("content");
            chooseBrandListener(content);
        }else{
            initSearchHistory();
        }
        // The singleton is read after the first search has started. That search uses the cityId
        // and areaId from the intent, not the stored choice.
        chooseCityAndAreaInfo = UserChooseCityAndAreaInfo.getInstance();
        readCityAndAreaInfo();
    }
    /**
     * 
     *<p>Title:readCityAndAreaInfo</p>
     *<p>Description:读取筛选栏中原有的城市和区域信息</p>
     */
    private void readCityAndAreaInfo(){
        chooseBusinessCityName = chooseCityAndAreaInfo.getBusinessCityName();
        chooseBusinessAreaName = chooseCityAndAreaInfo.getBusinessAreaName();
    }
    
    private void initView() {
    	city = (TextView) findViewById(R.id.city);
    	city.setVisibility(View.VISIBLE);
    	// An empty or missing cityName leaves the label text from the layout.
    	if(!TextUtils.isEmpty(cityName)){
    		city.setText(cityName);
    	}
    	city.setOnClickListener(this);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        businessAdapter = new BusinessAdapter(searchBusinessList, SearchBusinessActivity.this);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        deleteHistoryTv = (TextView) findViewById(R.id.deletehistory_tv);
        searchTitleTv = (TextView) findViewById(R.id.search_title);
        search_title_no = (TextView) findViewById(R.id.search_title_no);
        search_title_no.setOnClickListener(this);
        searchTitleTv.setOnClickListener(this);
        deleteHistoryTv.setOnClickListener(this);
        searchListView = (XListView) findViewById(R.id.search_listview);
        searchListView.setAdapter(businessAdapter);
        searchListView.setPullLoadEnable(true);
        searchListView.setPullRefreshEnable(true);
        searchListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1, and the result replaces the list because
				// isStopLoadMore is false unless a load-more is still pending.
				isStopRefresh=true;
				page=1;
				new GetBusinessListByKeywordTask().execute(keyWord);
			}
			
			@Override
			public void onLoadMore() {
				// A full last page suggests more rows. For example, page 1 with 10 rows requests
				// page 2, while page 1 with 7 rows shows the no-more message and only stops the
				// footer.
				if(searchBusinessList.size()>=(perpage*page)){
					isStopLoadMore=true;
					page+=1;
					new GetBusinessListByKeywordTask().execute(keyWord);
				}else{
					SearchBusinessActivity.showMsg("没有更多数据");
					searchListView.stopLoadMore();
				}
			}
		});
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The XListView header takes position 0, so row n of the list sits at position
				// n+1.
				BusinessBean businessBean = searchBusinessList.get(position-1); //-1 跳过列表头部
                Intent intent = new Intent(SearchBusinessActivity.this,BusinessDetailActivity.class);
                intent.putExtra("name", businessBean.getName());
                intent.putExtra("shopid", businessBean.getId());
                startActivity(intent);
			}
        	
        });
        no_result = (LinearLayout) findViewById(R.id.no_result);
        nameEdit = (IconCenterEditText) findViewById(R.id.icet_search);
        nameEdit.setHint("商家搜索");
        nameEdit.setText(keyWord);
        nameEdit.setOnSearchClickListener(this);
    }
    /**
     * 
     *<p>Title:initSearchHistory</p>
     *<p>Description:初始化搜索记录</p>
     */
    private void initSearchHistory() {
        // Called again after history is deleted, building a new adapter so the emptied history is
        // reread.
        mSearchAutoAdapter = new SearchAutoAdapter(this, -1, SearchBusinessActivity.this);
        mAutoListView = (ListView) findViewById(R.id.auto_listview);
        mAutoListView.setAdapter(mSearchAutoAdapter);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the history suggestions on every keystroke.
                mSearchAutoAdapter.performFiltering(s);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box brings the history panel back but leaves the result and
                // no-result panels as they were.
                if(s.length()==0){
                    nameEdit.setHint("商家搜索");
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click first hides the soft keyboard, whichever view was clicked.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        switch (v.getId()) {
        case R.id.search_cancel:
            finish();
            break;
        case R.id.deletehistory_tv:
            // Deleting history overwrites the SEARCH_HISTORY key in the preferences file of the
            // same name, then rebuilds the suggestion list.
            SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
            sp.edit().putString(SEARCH_HISTORY, "").commit();
            initSearchHistory();
            break;
        case R.id.search_title:
        case R.id.search_title_no:
        	//跳转到品牌库搜索界面
            Intent intent = new Intent(this,SearchBrandActivity.class);
            intent.putExtra("cityName",cityName);
			intent.putExtra("lon", lon);
			intent.putExtra("lat", lat);
			intent.putExtra("cityid", cityId);
			intent.putExtra("firstCateId", firstcateId);
			intent.putExtra("secondCateId", secondcateId);
            intent.putExtra("tag", "1");
            intent.putExtra("content", nameEdit.getText().toString());
            startActivity(intent);
            finish();
            break;
        case R.id.city:
        	// The popup opens only when mCityDatas is already filled by an earlier fetch. The
        	// fetch started here finishes later and fills the wheel if the popup exists.
        	new GetCityNameTask().execute();
        	if(mCityDatas!=null){
        		initAddressChoosePopupwindow(v);
        	}
        break;
        default:
            break;
        }
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when the focused EditText was not the target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Hit-tests the touch against the view's bounds in window coordinates, with strict
     * comparisons, so a touch exactly on an edge counts as outside. Clearing focus is a side
     * effect of returning true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                v.clearFocus();
                return true;
            }
        }
        return false;
    }
    
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    @Override
    public void onSearchClick() {
        // The city is checked before the keyword, so without a city nothing else is validated.
        if (TextUtils.isEmpty(cityId)) {
            SearchBusinessActivity.showMsg("请选择城市！");
            return;
        }
        keyWord = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            SearchBusinessActivity.showMsg("请输入搜索关键字!");
            nameEdit.requestFocus();
            return;
        }
        // Neither flag is set here, so getData replaces the list whatever this clear leaves.
        if(searchBusinessList.size()>0){
        	searchBusinessList.clear();
        }
        page=1;
        new GetBusinessListByKeywordTask().execute(keyWord);
    }
    
    private class GetBusinessListByKeywordTask extends AsyncTask<String, String, String>
    {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and reads cityId, areaId, page and the other fields as they
			// are when it runs, not when it was started.
			String keyword = params[0];
			return HttpData.getBusinessList(
			/*C*/"shop",
			/*M*/"shop_list",
			/*AV*/"1.4",
			/*CT*/"2",
			/*CI*/cityId,
			/*AI*/areaId,
			/*FC*/firstcateId,
			/*SC*/secondcateId,
			/*BC*/"",
			/*OX*/lon,
			/*OY*/lat,
			/*PG*/String.valueOf(page),
			/*PS*/String.valueOf(perpage),
			/*KW*/keyword
			);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			// A null or empty reply gives back the page taken by a load-more, so the next
			// load-more asks for the same page again.
			if(null == result || TextUtils.isEmpty(result))
			{
				if(isStopLoadMore) page-=1;
				stopRefreshOrLoadMore();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				// Only a result of "1" counts as success; any other value falls to the no-result
				// branch below.
				if(JSONUtils.getString(jsonObject, "result", "").equals("1"))
				{
					JSONObject jsonObject2 = JSONUtils.getJSONObject(jsonObject, "data");
					JSONArray shopJsonArray = JSONUtils.getJSONArray(jsonObject2, "shop_list");
					// An empty shop_list on a load-more leaves the current list unchanged, so a
					// load-more past the end keeps the items already shown.
					if(shopJsonArray.length() > 0 || !isStopLoadMore){
						searchBusinessList = getData(searchBusinessList, shopJsonArray, isStopLoadMore);
					}
					stopRefreshOrLoadMore();
					// Both labels use the box text at the time of the reply, which may differ from
					// the keyword searched if the user kept typing.
					searchTitleTv.setText("去品牌库搜索“"+nameEdit.getText().toString() + "”");
					search_title_no.setText("去品牌库搜索“"+nameEdit.getText().toString() + "”");
					// The adapter is refreshed only when rows exist. On an empty result the
					// no-result panel hides the list, but the adapter keeps its old rows.
					if(searchBusinessList.size()>0){
						if(no_result.getVisibility() == View.VISIBLE){
							no_result.setVisibility(View.GONE);
						}
						if(resultLayout.getVisibility() == View.GONE){
							resultLayout.setVisibility(View.VISIBLE);
						}
						if (historyLayout.getVisibility()==View.VISIBLE){
							historyLayout.setVisibility(View.GONE);
						}
						businessAdapter.refreshUi(searchBusinessList);
					}else{
						if(resultLayout.getVisibility() == View.VISIBLE){
							resultLayout.setVisibility(View.GONE);
						}
						if(historyLayout.getVisibility() == View.VISIBLE){
							historyLayout.setVisibility(View.GONE);
						}
						if(no_result.getVisibility() == View.GONE){
							no_result.setVisibility(View.VISIBLE);
						}						
					}
				}else{//请求未成功
					// Any unsuccessful result, including one for a load-more, swaps to the
					// no-result panel and hides the rows already loaded.
					if(isStopLoadMore) page-=1;
					stopRefreshOrLoadMore();
					if(resultLayout.getVisibility() == View.VISIBLE){
						resultLayout.setVisibility(View.GONE);
					}
					if(historyLayout.getVisibility() == View.VISIBLE){
						historyLayout.setVisibility(View.GONE);
					}
					if(no_result.getVisibility() == View.GONE){
						no_result.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A reply that fails to parse leaves every panel as it was and only stops the
				// animation and rolls back page.
				if(isStopLoadMore) page-=1;
				stopRefreshOrLoadMore();
				
				e.printStackTrace();
			}
		}
    }
    
/**
 * Builds one bean per element. When an element throws, the bean is still added with the fields set
 * before the throw. On load-more the rows are appended to mList in place and mList is returned: 10
 * rows plus 10 make 20. Otherwise the new list is returned, so the caller must use the return
 * value.
 */
private List<BusinessBean>		getData(List<BusinessBean> mList,JSONArray resultArr,boolean isLoadMore){
		
		List<BusinessBean> list = new ArrayList<BusinessBean>();
		for(int i = 0; i < resultArr.length();i++)
		{
			BusinessBean businessBean = new BusinessBean();
			try {
				businessBean.setId(JSONUtils.getString(resultArr.getJSONObject(i), "id", ""));//商家id
				businessBean.setLogo(JSONUtils.getString(resultArr.getJSONObject(i), "logo", ""));//logo
				businessBean.setName(JSONUtils.getString(resultArr.getJSONObject(i), "name", ""));//商家名称
				businessBean.setArea_name(JSONUtils.getString(resultArr.getJSONObject(i), "area_name", ""));//商家区域
				businessBean.setAddress(JSONUtils.getString(resultArr.getJSONObject(i), "address", ""));//商家地址
				businessBean.setDistance(JSONUtils.getString(resultArr.getJSONObject(i), "distance", ""));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(businessBean);
		}
		if(isLoadMore){
			mList.addAll(list);
		}else{
			mList = list;
		}
		
		return mList;
	}
	
	/**
	 * Stops only the animation that was started and resets its flag, so the next reply is treated
	 * as a plain search.
	 */
	private void stopRefreshOrLoadMore(){
		if(isStopRefresh){
			searchListView.stopRefresh();
			isStopRefresh=false;
		}
		if(isStopLoadMore){
			searchListView.stopLoadMore();
			isStopLoadMore=false;
		}		
	}
    
    @Override
    public void chooseBrandListener(String record) {
		if (TextUtils.isEmpty(cityId)) {
			SearchBusinessActivity.showMsg("请选择城市！");
			return;
		}
        nameEdit.setText(record);
        keyWord = nameEdit.getText().toString().trim();
		page = 1;
		new GetBusinessListByKeywordTask().execute(keyWord);
    }
    
    /**
     * 
     *<p>Title:initAddressChoosePopupwindow</p>
     *<p>Description:弹出选择界面</p>
     */
    private void initAddressChoosePopupwindow(View parent) {
    	// The popup is built once and reused. Later opens only show it again and refetch the city
    	// list.
    	if (addressPopupWindow==null) {
    		lp = getWindow().getAttributes();
        	LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        	View v = mLayoutInflater.inflate(R.layout.popupwindows_address_choose, null);
        	mViewCity = (WheelView) v.findViewById(R.id.id_city);
         	mViewDistrict = (WheelView) v.findViewById(R.id.id_district);
         	mViewDistrict.addChangingListener(this);
         	Log.e("lxy", "isbu="+isBusiness);
     		mViewCity.addChangingListener(this);
     		
        	v.findViewById(R.id.address_choose_cancle).setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v) 
    			{
    				lp.alpha = 1f;
    				getWindow().setAttributes(lp);
    				Log.e("123", "cityString=="+cityString);
    				addressPopupWindow.dismiss();
    			}
    		});
        	
        	v.findViewById(R.id.address_choose_confirm).setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v) 
    			{
    				addressPopupWindow.dismiss();
    				lp.alpha = 1f;
    				getWindow().setAttributes(lp);
    				// Ids are looked up from the names currently selected. Because each district
    				// load resets mCurrentDistrictName to the first entry, changing the city
    				// without touching the district wheel picks that city's first district.
    				if (isBusiness) {
    					cityString=mCurrentCityName;;
    					districtString=mCurrentDistrictName;
    					cityId = mCitiesNameIdMap.get(mCurrentCityName);//存储cityId
    					areaId = mDistrictNameIdMap.get(mCurrentDistrictName);//存储区域Id
    					Log.e("123", "cityString=="+cityString);
    					Log.e("123", "districtString=="+districtString);
    					//赋值并从新获取店铺
    					if (!cityString.equals(chooseBusinessCityName)) {
    						chooseCityAndAreaInfo.setBusinessCityName(cityString);
    						chooseCityAndAreaInfo.setBusinessCityId(cityId);
    					}
    					if (!chooseBusinessAreaName.equals(districtString)) {
    						Log.e("123", "保存的区域名称＝＝"+districtString);
    						chooseCityAndAreaInfo.setBusinessAreaName(districtString);
    						chooseCityAndAreaInfo.setBusinessAreaId(areaId);
    					}
    					city.setText(cityString);
    					// The search is rerun from page 1 with the current keyword, city and area.
    					page=1;
    					new GetBusinessListByKeywordTask().execute(keyWord);
    				}
    			}
    		});
        	// The popup fills the width and has a fixed height of 550 pixels.
        	addressPopupWindow = new PopupWindow(v,WindowManager.LayoutParams.MATCH_PARENT, 550);
    		addressPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
    	
        // Each opening dims the window and refetches cities, which resets the city wheel to index
        // 0 and reloads districts for that city.
        addressPopupWindow.setFocusable(true);// 取得焦点
        addressPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        lp.alpha = 0.8f;
		getWindow().setAttributes(lp);
		addressPopupWindow.update();
		new GetCityNameTask().execute();
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Turning the city wheel reloads the district wheel for the new city's id. Turning the
		// district wheel only records the selected name for the confirm handler.
		if (wheel == mViewCity) {
    		int position = mViewCity.getCurrentItem();
    		mCurrentCityName = mCityDatas[position];
    		String cityId = mCitiesNameIdMap.get(mCurrentCityName);
    		// 刷新区域数据
    		new GetDistrictNameTask().execute(cityId);
    	}
		//区域选择后的回调函数
    	if (wheel == mViewDistrict) {
			int position = mViewDistrict.getCurrentItem();
			mCurrentDistrictName = mDistrictDatas[position];
			Log.e("123", "mCurrentDistrictName==="+mCurrentDistrictName);
		}
	}
	
	/**
	 * Loads the city list and moves the stored business city, with the character 市 removed, to
	 * index 0 by swapping it with whatever was there. For example, A, B, C with C stored: at i=2,
	 * C takes index 0 and A moves to index 2, giving C, B, A.
	 */
	private class GetCityNameTask extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpData.MyCity();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null or empty reply is ignored without a message, leaving the previous wheel data.
			if (!TextUtils.isEmpty(result)) {
				try {
					Log.d("---", result);
					JSONObject jo = new JSONObject(result);
					if (JSONUtils.getString(jo, "result","").equals("1")) {
						JSONArray cities = JSONUtils.getJSONArray(jo, "data");
						if (cities.length() > 0) {
							mCityDatas = new String[cities.length()];
							for (int i = 0; i < cities.length(); i++) {
								CityBean city = new CityBean();
								city.setCityName(JSONUtils.getString(cities.getJSONObject(i), "name", ""));
								city.setCityCode(JSONUtils.getString(cities.getJSONObject(i), "id", ""));
								String gpsCityName = "";

								if (isBusiness) {
									if (chooseBusinessCityName!=null&&!chooseBusinessCityName.isEmpty()){
										gpsCityName=chooseBusinessCityName.replace("市", "");
									}
								}
								if (city.getCityName().equals(gpsCityName)) {
									if (i==0) {
										mCityDatas[i] = city.getCityName();
										mCitiesNameIdMap.put(city.getCityName(),city.getCityCode());
									}else {
										String name_1 = mCityDatas[0];
										String id_1 = mCitiesNameIdMap.get(name_1);
										mCityDatas[0] = gpsCityName;
										mCityDatas[i] = name_1;
										mCitiesNameIdMap.put(gpsCityName,city.getCityCode());
										mCitiesNameIdMap.put(name_1,id_1);
									}
								}else {
									mCityDatas[i] = city.getCityName();
									mCitiesNameIdMap.put(city.getCityName(),
											city.getCityCode());
								}
							}
							if (mViewCity != null) {
								mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(SearchBusinessActivity.this,mCityDatas));
								mViewCity.setCurrentItem(0);
								mViewCity.setVisibleItems(7);
							}
							// The first entry's districts are loaded, and mCurrentCityName matches
							// the wheel, which was just set to item 0.
							String cityId = mCitiesNameIdMap.get(mCityDatas[0]);
							if (isBusiness==true) {
								new GetDistrictNameTask().execute(cityId);
							}
							
							mCurrentCityName = mCityDatas[0];
						}else {
							//未开通城市
							new AlertDialog(SearchBusinessActivity.this)
							.builder()
							.setMsg("您还未开通城市，是否立即开通？")
							.setPositiveButton("立即开通",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(new Intent(SearchBusinessActivity.this,MyCityActivity.class));
											finish();
										}
									}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
							}
					}else{
						// The server's msg is shown when present, otherwise a generic failure
						// text.
						String msg = JSONUtils.getString(jo, "msg", "");
						SearchBusinessActivity.showMsg(TextUtils.isEmpty(msg) ? "获取城市失败" : msg);
					}
				} catch (JSONException e) {
					SearchBusinessActivity.showMsg("获取城市失败");
				}
			}
		}
	}
	
	/**
	 * Loads the districts of one city id and moves the stored business area name to index 0, using
	 * the same swap as the city list but matching the name unchanged. An empty, failed or
	 * unparsable reply keeps the previous district data.
	 */
	private class GetDistrictNameTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String cityId = params[0];
			return HttpData.getDistrictName(
					/*C*/"other",
					/*M*/"area_list",
					/*AV*/"1.4",
					/*CT*/"2",
					/*CI*/cityId
					);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			if(null == result || TextUtils.isEmpty(result))
			{
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(JSONUtils.getString(jsonObject, "result", "").equals("1"))
				{
					JSONArray dataArr = JSONUtils.getJSONArray(jsonObject, "data");
					if(dataArr.length() > 0)
					{
						mDistrictDatas = new String[dataArr.length()];
						for(int i = 0 ; i < dataArr.length() ; i++)
						{
							AreaBean areaBean = new AreaBean();
							areaBean.setName(JSONUtils.getString(dataArr.getJSONObject(i), "name", ""));
							areaBean.setId(JSONUtils.getString(dataArr.getJSONObject(i), "id", ""));
							
							String gpsCityName = "";
							if (chooseBusinessAreaName!=null&&!chooseBusinessAreaName.isEmpty()) {
								gpsCityName =chooseBusinessAreaName;
							}
							if (areaBean.getName().equals(gpsCityName)) {
								if (i==0) {
									mDistrictDatas[i] = areaBean.getName();
									mDistrictNameIdMap.put(areaBean.getName(),areaBean.getId());
								}else {
									String name_1 = mDistrictDatas[0];
									String id_1 = mDistrictNameIdMap.get(name_1);
									mDistrictDatas[0] = gpsCityName;
									mDistrictDatas[i] = name_1;
									mDistrictNameIdMap.put(gpsCityName,areaBean.getId());
									mDistrictNameIdMap.put(name_1,id_1);
								}
							}else {
								mDistrictDatas[i] = areaBean.getName();
								mDistrictNameIdMap.put(areaBean.getName(),areaBean.getId());
							}
						}
						if (mViewDistrict != null) {
							mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(SearchBusinessActivity.this,mDistrictDatas));
							// The district wheel shows 3 rows, against 7 for the city wheel, and
							// is reset to the first entry.
							mViewDistrict.setVisibleItems(3);
							mViewDistrict.setCurrentItem(0);
						}
						// Loading districts resets the selection to the first entry; areaId is
						// set from it only when the popup is confirmed.
						mCurrentDistrictName = mDistrictDatas[0];
					}
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
	}
}
