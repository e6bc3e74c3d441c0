/*
 * Shows a brand's profile page. It reads a brand id from the launching intent, fetches the profile
 * on a background task, and fills the header, the attribute rows, two brand grids and a paged set
 * of hardware lists from the JSON reply. The task's onPostExecute runs on the UI thread and is the
 * only code that fills competeBrandList, otherBrandList, pageView and imageViews, which the grid
 * click listeners, the page listener and the pager adapter read later. Tapping a grid cell opens
 * BrandDetailActivity for that brand, the "更多" label toggles the description between full and two
 * lines, and a failed request or unparsable reply closes the screen.
 */
package net.norlanex.negotiation.brand;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.brand.adapter.BrandFileHardwareAdapter;
import net.norlanex.negotiation.brand.adapter.BrandGridViewAdapter;
import net.norlanex.negotiation.brand.bean.BrandFileDetailBean;
import net.norlanex.negotiation.brand.bean.BrandFilesBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.BrandGridView;
import net.norlanex.negotiation.view.BrandListView;
import net.norlanex.negotiation.view.ChildViewPager;
import net.norlanex.negotiation.view.InnerHardListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌档案
 */
public class BrandFileActivity extends BaseActivity {

	private TextView name,noteTextView,noteMoreTextView;
    private ImageView logo;
    private TextView ageTextView;
    private TextView styleTextView;
    private TextView levelTextView;
    private TextView cyclesTextView;// 消费周期
    private TextView sexTextView;// 消费者性别
    private TextView locTextView;// 品牌来源
    private TextView createTextView;// 品牌创立时间
    private TextView inchinaTextView;// 进入中国时间
    private LayoutInflater minflater;
    private BrandFileHardwareAdapter hardAdapter;
    private ImageView imageView;
    /**
     * One dot per hardware page, at the same index as its page in pageView; onPageSelected indexes
     * it by page position, so both arrays must have the same length.
     */
    private ImageView[] imageViews;
    // 装小圆点的ViewGroup
    private LinearLayout mViewPoint;
    private ChildViewPager viewPager;
    /**
     * Pages built from the "hardware" array; stays null when the reply has no hardware, so the
     * pager adapter that reads it is attached only after it is filled.
     */
    private ArrayList<View> pageView;
    /**
     * Read from the "brandid" intent extra in initView and handed to the load task as its only
     * parameter.
     */
    private String brandId;
    private BrandGridView gv_o,gv_other;
    /**
     * Line count of the description taken right after its text is set and before it is clamped to
     * two lines; the expand action restores this height.
     */
    private int noteLines;
    List<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
    List<List<HashMap<String, Object>>> childDataList = new ArrayList<List<HashMap<String, Object>>>();
    List<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    private BrandListView brandlv;
    /**
     * Starts as an empty list so the grid adapter and click listener always have a list;
     * onPostExecute swaps in a new one only when the reply lists competitors.
     */
    private List<BrandFilesBean> competeBrandList = new ArrayList<BrandFilesBean>();
    private List<BrandFilesBean> otherBrandList = new ArrayList<BrandFilesBean>();
    private List<BrandFileDetailBean> hardlistBeans = new ArrayList<BrandFileDetailBean>();
    private LinearLayout rl_layout;
    private ScrollView brand_sv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.activity_brand_file);
		initView();
	}

	/**
	 * Binds views, installs listeners and starts the load last, so every view the task writes to
	 * is already bound when onPostExecute runs.
	 */
	private void initView() {
		initTitle();
		title.setText("品牌档案");
		back.setOnClickListener(this);
		rl_layout = (LinearLayout) findViewById(R.id.rl_layout);
		brand_sv = (ScrollView) findViewById(R.id.brand_sv);
		name = (TextView) findViewById(R.id.brand_text);
		logo = (ImageView) findViewById(R.id.brand_logo);
		noteTextView = (TextView) findViewById(R.id.note);
		noteMoreTextView = (TextView) findViewById(R.id.note_more);
		// The label's own text holds the toggle state: "更多" means collapsed, anything else means
		// expanded.
		noteMoreTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(noteMoreTextView.getText().equals("更多")){
					noteMoreTextView.setText("收起");
					// Expands to the saved count, e.g. a five-line description goes from 2 lines
					// back to 5.
					noteTextView.setLines(noteLines);
				}else{
					noteMoreTextView.setText("更多");
					noteTextView.setLines(2);
					// After collapsing, focus moves to the outer layout and the scroll view
					// returns to y = 20, so the page does not stay scrolled past the now shorter
					// text.
					rl_layout.setFocusable(true);
					rl_layout.setFocusableInTouchMode(true);
					rl_layout.requestFocus();
					brand_sv.smoothScrollTo(0, 20);
				}
				Log.e("当前", noteTextView.getLineCount()+"");
			}
		});
		styleTextView = (TextView) findViewById(R.id.style_name);
		
        levelTextView = (TextView) findViewById(R.id.brand_level_name);
        cyclesTextView = (TextView) findViewById(R.id.cycles_name);
        sexTextView = (TextView) findViewById(R.id.sex_name);
        ageTextView = (TextView) findViewById(R.id.cust_age_name);// 消费者年龄段
        locTextView = (TextView) findViewById(R.id.origin_loc);
        createTextView = (TextView) findViewById(R.id.create_time);
        inchinaTextView = (TextView) findViewById(R.id.in_china_time);

		
		gv_o = (BrandGridView) findViewById(R.id.gv_opponent);
		minflater = getLayoutInflater();
		// Read before the task starts at the end of this method; the value is passed on unchanged.
		brandId = getIntent().getStringExtra("brandid");
        gv_other = (BrandGridView) findViewById(R.id.other_brand);
        // The grids do not take focus; the collapse handler puts focus on rl_layout instead.
        gv_o.setFocusable(false);
        gv_other.setFocusable(false);
        mViewPoint = (LinearLayout) findViewById(R.id.dot_ll);
        viewPager = (ChildViewPager) findViewById(R.id.viewpager);
        // Looks up the tapped cell in competeBrandList; onPostExecute replaces that list and sets
        // a new adapter over it at the same time, so grid positions and list indexes match.
        gv_o.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position, long id) {
                // Passes the brand's id, name and logo as the "brandid", "name" and "face" extras
                // to the detail screen.
                Intent intent = new Intent(BrandFileActivity.this, BrandDetailActivity.class);
                intent.putExtra("brandid", competeBrandList.get(position).getId());
                intent.putExtra("name", competeBrandList.get(position).getName());
                intent.putExtra("face", competeBrandList.get(position).getLogo());
                startActivity(intent);
            }

        });
        // Same as the competitor grid, but reads otherBrandList, which backs the second grid.
        gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position, long id) {
                Intent intent = new Intent(BrandFileActivity.this, BrandDetailActivity.class);
                intent.putExtra("brandid", otherBrandList.get(position).getId());
                intent.putExtra("name", otherBrandList.get(position).getName());
                intent.putExtra("face", otherBrandList.get(position).getLogo());
                startActivity(intent);
            }
            
        });
        
        // The load runs once per onCreate; every view update happens later in onPostExecute.
        new GetFilesOfBrandTask().execute(brandId);
	}
	/**
     * 加载品牌档案数据并填充页面
     */
    private class GetFilesOfBrandTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            String brand_id = params[0];
            // The service name, action, version and type arguments are fixed; only the brand id
            // varies. The raw reply string is returned as is.
            return HttpData.getFilesOfBrand("brand", "brand_detail", "1.4", "2", brand_id);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // No reply at all shows "请求失败" and closes the screen instead of leaving an empty page.
            if(result == null||TextUtils.isEmpty(result)){
                showMsg("请求失败");
                finish();
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JSONUtils.getString(jsonObject, "result", "");
                    // Only a "result" of "1" fills the page; any other value shows the server's
                    // "msg" and keeps the screen open.
                    if(status.equals("1")){
                        JSONObject dataJsonObject = JSONUtils.getJSONObject(jsonObject, "data");
                        JSONObject baseinfoJsonObject = JSONUtils.getJSONObject(dataJsonObject,"base_info");
                        JSONUtils.getString(baseinfoJsonObject, "id", "");
                        String note = JSONUtils.getString(baseinfoJsonObject, "note", "");
                        String na = JSONUtils.getString(baseinfoJsonObject, "brand_name", "");
                        name.setText(na);
                        String brand_logo = JSONUtils.getString(baseinfoJsonObject, "brand_logo", "");
                        ImageLoader.getInstance().displayImage(
                                brand_logo, logo,
                                App.avatarOptions);
                        // The text is set at full length first so its line count can be saved,
                        // then it is shown collapsed to two lines.
                        noteTextView.setText(note+"");
                        noteLines = noteTextView.getLineCount();
                        noteTextView.setLines(2);
                        JSONUtils.getString(baseinfoJsonObject, "first_type_id", "");
                        JSONObject archivesJsonObject = JSONUtils.getJSONObject(dataJsonObject, "archives");
                        
                        //风格
                        String stylename = JSONUtils.getString(archivesJsonObject, "style_name", "");
                        // Each attribute row follows this rule: an empty value hides the whole
                        // row, otherwise the value fills its text view.
                        if(TextUtils.isEmpty(stylename)){
                            findViewById(R.id.leixing_ll).setVisibility(View.GONE);
                        }else{
                        styleTextView.setText(stylename);
                        }
                        
                        //品牌等级
                        String brandlevelname = JSONUtils.getString(archivesJsonObject, "brand_level_name", "");
                        if(TextUtils.isEmpty(brandlevelname)){
                            findViewById(R.id.dengji_ll).setVisibility(View.GONE);
                        }else{
                        levelTextView.setText(brandlevelname);
                        }
                        
                        //消费周期
                        String cyclesname = JSONUtils.getString(archivesJsonObject, "cycles_name", "");
                        if(TextUtils.isEmpty(cyclesname)){
                            findViewById(R.id.zhouqi_ll).setVisibility(View.GONE);
                        }else{
                        cyclesTextView.setText(cyclesname);
                        }
                        
                        // 性别
                        String sexname = JSONUtils.getString(archivesJsonObject, "sex_name", "");
                        if(TextUtils.isEmpty(sexname)){
                            findViewById(R.id.xingbie_ll).setVisibility(View.GONE);
                        }else{
                            sexTextView.setText(sexname);
                        }
                        
                        // 年龄
                        String custagename = JSONUtils.getString(archivesJsonObject, "cust_age_name", "");
                        if(TextUtils.isEmpty(custagename)){
                            findViewById(R.id.nianling_ll).setVisibility(View.GONE);
                        }else{
                            ageTextView.setText(custagename);
                        }
                        
                        JSONUtils.getString(archivesJsonObject, "cust_price", "");
                        
                        // 时间
                        String createtime = JSONUtils.getString(archivesJsonObject, "create_time", "");
                        if(TextUtils.isEmpty(createtime)){
                            findViewById(R.id.chuangjian_ll).setVisibility(View.GONE);
                        }else{
                            createTextView.setText(createtime);
                        }
                        
                        // 品牌来源
                        String originloc = JSONUtils.getString(archivesJsonObject, "origin_loc", "");
                        if(TextUtils.isEmpty(originloc)){
                            findViewById(R.id.guishudi_ll).setVisibility(View.GONE);
                        }else{
                            locTextView.setText(originloc);
                        }
                        
                        // 进入中国时间
                        String inchinatime = JSONUtils.getString(archivesJsonObject, "in_china_time", "");
                        if(TextUtils.isEmpty(inchinatime)){
                            findViewById(R.id.jinru_ll).setVisibility(View.GONE);
                        }else{
                            inchinaTextView.setText(inchinatime);
                        }
                        
                        JSONArray competeJsonArray = JSONUtils.getJSONArray(dataJsonObject, "compete");
                        // A non-empty "compete" array builds a fresh list of name, logo and id
                        // beans, one per entry and in reply order.
                        if(competeJsonArray.length()>0){
                        	competeBrandList = new ArrayList<BrandFilesBean>();
	                        for (int i = 0; i < competeJsonArray.length(); i++) {
	                        	BrandFilesBean bean = new BrandFilesBean();
								bean.setName(JSONUtils.getString(competeJsonArray.getJSONObject(i), "name", ""));
								bean.setLogo(JSONUtils.getString(competeJsonArray.getJSONObject(i), "logo", ""));
								bean.setId(JSONUtils.getString(competeJsonArray.getJSONObject(i), "id",""));
								competeBrandList.add(bean);
							}
	                    }else{
	                    	// With no competitors the "none" notice is shown; the grid below still
	                    	// gets an adapter over the empty list.
	                    	findViewById(R.id.no_opponent_tv).setVisibility(View.VISIBLE);
	                    }
                        gv_o.setAdapter(new BrandGridViewAdapter(competeBrandList,BrandFileActivity.this));
                        
                        JSONArray hardwareJsonArray = JSONUtils.getJSONArray(dataJsonObject, "hardware");
                        JSONObject hardwareexplainObject = JSONUtils.getJSONObject(dataJsonObject, "hardware_explain");
                        // Builds one dot and one list page per hardware entry; with an empty array
                        // no pager adapter is attached and pageView stays null.
                        if(hardwareJsonArray.length()>0){
                            pageView = new ArrayList<View>();
                        	// Sized to the entry count, so dots and pages line up one to one.
                        	imageViews = new ImageView[hardwareJsonArray.length()];
                        	 for (int i = 0; i < hardwareJsonArray.length(); i++) {
                        		 //装一个小圆点imageview
                        		 imageView = new ImageView(BrandFileActivity.this);
                        		 // Each dot is 15 × 15 px with 10 px on its left and right, added
                        		 // to the dot row in page order.
                        		 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                        		 // 设置小圆点左右之间的间隔
                        		 layoutParams.setMargins(10, 0, 10, 0);
                        		 imageView.setLayoutParams(layoutParams);
                        		 imageViews[i] = imageView;
                        		 // 默认选中第一张图片
                        		 if (i == 0) {
                        			 // The first dot starts selected because the pager opens on
                        			 // page 0.
                        			 imageViews[i].setBackgroundResource(R.drawable.slected);
                        		 } else {
                        			 imageViews[i].setBackgroundResource(R.drawable.slect);
                        		 }
                        		 // 将小圆点添加到布局中
                        		 mViewPoint.addView(imageViews[i]); 	
                        		// Inflated without a parent; the pager adapter adds it to the
                        		// pager when it is shown.
                        		View view = minflater.inflate(R.layout.view_hardwarelist, null);
                        		InnerHardListView hardwareLv = (InnerHardListView) view.findViewById(R.id.hardware_lv);
                        		JSONObject hardJsonObject = hardwareJsonArray.getJSONObject(i);
                        		List<String> hardListString = new ArrayList<String>();
                        		// Twenty values read in a fixed key order; the label list below
                        		// reads the same keys in the same order, since index j pairs a
                        		// label with a value, so both lists must change together.
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "brand_name", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "per_area", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "water", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "wind", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "air_condition", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "per_gas", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "refrigerat", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "drain", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "smoke", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "brand_name", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "water_supply", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "gas", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "distance", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "height", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "area", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "per_power", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "struct", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "power", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "load", ""));
                        		hardListString.add(JSONUtils.getString(hardJsonObject, "exhaust", ""));
                        		List<String> hardwareexplainListString = new ArrayList<String>();
                        		// Labels come from the shared "hardware_explain" object, rebuilt
                        		// for every page. Only the first "brand_name" label falls back to
                        		// "参考商家"; the second falls back to "". Example: if the object has
                        		// no "brand_name", index 0 shows "参考商家" and index 9 is always
                        		// dropped by the filter below.
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "brand_name", "参考商家"));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "per_area", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "water", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "wind", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "air_condition", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "per_gas", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "refrigerat", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "drain", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "smoke", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "brand_name", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "water_supply", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "gas", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "distance", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "height", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "area", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "per_power", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "struct", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "power", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "load", ""));
                        		hardwareexplainListString.add(JSONUtils.getString(hardwareexplainObject, "exhaust", ""));
                        		List<BrandFileDetailBean> hardbBeansList =new ArrayList<BrandFileDetailBean>();
                        		// Keeps a row only when the value is not "", "false" or "null" and
                        		// its label is not empty. Example: a "water" value of "false"
                        		// drops the water row; a "gas" value of "5" with label "燃气" adds
                        		// the row 燃气 → 5.
                        		for(int j =0; j<hardListString.size();j++){
                        			if(hardListString.get(j).equals("") || hardListString.get(j) ==null || hardListString.get(j).equals("false")|| hardListString.get(j).equals("null")
                        					||hardwareexplainListString.get(j).equals("")){
                        			}else{
                        				// The label becomes the key and the hardware value the
                        				// value, in key order.
                        				BrandFileDetailBean bean = new BrandFileDetailBean();
                            			bean.setKey(hardwareexplainListString.get(j));
                                		bean.setValue(hardListString.get(j));
                                		hardbBeansList.add(bean);
                        			}
                        		}
                        		// Each page gets its own adapter over its own rows; the
                        		// hardAdapter field ends up holding the last page's adapter.
                        		hardAdapter = new BrandFileHardwareAdapter(BrandFileActivity.this, hardbBeansList);
                        		hardwareLv.setAdapter(hardAdapter);
                                pageView.add(view);
							}
                        	 // 设置一个监听器，当ViewPager中的页面改变时调用
                        	viewPager.setOnPageChangeListener(new NavigationPageChangeListener());	
                        	 // 设置适配器
                        	viewPager.setAdapter(mPagerAdapter);
                        }
                        
                        
                        JSONArray otherBrandsArray = JSONUtils.getJSONArray(dataJsonObject, "other_brands");
                        // Same build as the competitor list, for the "other_brands" array and the
                        // second grid.
                        if(otherBrandsArray.length()>0){
                        	otherBrandList = new ArrayList<BrandFilesBean>();
	                        for (int i = 0; i < otherBrandsArray.length(); i++) {
	                        	BrandFilesBean bean1 = new BrandFilesBean();
	                        	bean1.setName(JSONUtils.getString(otherBrandsArray.getJSONObject(i), "name", ""));
	                        	bean1.setLogo(JSONUtils.getString(otherBrandsArray.getJSONObject(i), "logo", ""));
	                        	bean1.setId(JSONUtils.getString(otherBrandsArray.getJSONObject(i), "id",""));
								otherBrandList.add(bean1);
							}
	                    }else{
	                    	// With no other brands the "none" notice is shown and the grid gets
	                    	// the empty list.
	                    	findViewById(R.id.no_other_tv).setVisibility(View.VISIBLE);
	                    }
                        gv_other.setAdapter(new BrandGridViewAdapter(otherBrandList, BrandFileActivity.this));
                        	} else{
                        		showMsg(JSONUtils.getString(jsonObject, "msg", ""));
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsg("请求失败");
                    finish();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first; this class adds only the back button, which
        // closes the screen.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
    }
    // 指引页面更改事件监听器
   	private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

   		@Override
   		public void onPageScrollStateChanged(int state) {

   		}

   		@Override
   		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   		}

   		/**
   		 * 当新页面被选中
   		 */
   		@Override
   		public void onPageSelected(int position) {
   			// Each pass marks the selected page's dot and clears every other dot, so exactly one
   			// dot ends up selected. Example: moving to page 2 of 4 leaves dot 2 selected and dots
   			// 0, 1 and 3 cleared.
   			for (int i = 0; i < imageViews.length; i++) {
   				// 不管position是几，总把对应页面的小圆点设为选中状态
   				imageViews[position].setBackgroundResource(R.drawable.slected);
   				if (position != i) {
   					imageViews[i].setBackgroundResource(R.drawable.slect);
   				}
   			}
   		}
   	}

   	/**
   	 * ViewPager的适配器
   	 */
   	PagerAdapter mPagerAdapter = new PagerAdapter() {

   		@Override
   		public int getCount() {
   			// Page count equals the number of hardware entries, which also equals the number of
   			// dots.
   			return pageView.size();
   		}

   		@Override
   		public boolean isViewFromObject(View view, Object object) {
   			// instantiateItem returns the page view itself as its key, so identity comparison is
   			// enough to match a key to its view.
   			return view == object;
   		}

   		@Override
   		public void destroyItem(View container, int position, Object object) {
   			((ViewPager) container).removeView(pageView.get(position));
   		}

   		/**
   		 * 将对应页面加入ViewPager中，然后作为返回值返回
   		 */
   		@Override
   		public Object instantiateItem(View container, int position) {
   			((ViewPager) container).addView(pageView.get(position));
   			// The same view object that was added to the container is returned, which lets
   			// isViewFromObject match it by identity.
   			return pageView.get(position);
   		}
   	};

	
}
