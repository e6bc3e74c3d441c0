/*
 * Shows one brand's archive screen. onCreateView finds the views and starts GetFilesOfBrandTask
 * with the brand id read from the arguments. The task's onPostExecute parses the JSON reply and
 * fills the screen: the note, the archive rows, a price list, two brand grids, and a pager of
 * hardware pages with dot indicators. The task writes competeBrandList and otherBrandList, which
 * the grid click listeners read. It also writes pageView and imageViews, which mPagerAdapter and
 * NavigationPageChangeListener read. initView must run before the reply arrives, because
 * onPostExecute writes straight into the views it stores.
 */
package net.norlanex.negotiation.brand.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.brand.BrandDetailActivity;
import net.norlanex.negotiation.brand.adapter.BrandFileHardwareAdapter;
import net.norlanex.negotiation.brand.adapter.BrandGridViewAdapter;
import net.norlanex.negotiation.brand.adapter.BrandPriceAdapter;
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

public class BrandFilesFragment extends Fragment {
	private BrandListView brandlv;
	private SimpleAdapter adapter;
	List<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
	List<List<HashMap<String, Object>>> childDataList = new ArrayList<List<HashMap<String, Object>>>();
	List<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
	private static final String RIGHT = "RIGHT_TEXT";
	private static final String LEFT = "LEFT_TEXT";
	private TextView styleTextView;
	private TextView levelTextView;
	private TextView cyclesTextView;
	private TextView sexTextView;
	private TextView ageTextView;
	private TextView locTextView;
	private TextView createTextView;
	private TextView inchinaTextView;
	private TextView noteTextView;
	/**
	 * Set by the one-argument constructor, then read again from the arguments in onCreate, and
	 * passed to the task as its only parameter.
	 */
	private String brandId;
	private BrandListView brandPriceLv;
	private BrandGridView gv_o;
	private BrandGridView gv_other;
	private BrandFileHardwareAdapter hardAdapter;// 硬件的适配器
	private BrandPriceAdapter brandPriceAdapter;// 价格的适配器
	private LayoutInflater minflater;
	/**
	 * Replaced by onPostExecute when the reply has competing brands. The same instance is handed
	 * to the grid adapter, so a grid position indexes this list directly in the click listener.
	 */
	private List<BrandFilesBean> competeBrandList = new ArrayList<BrandFilesBean>();
	private List<BrandFilesBean> otherBrandList = new ArrayList<BrandFilesBean>();
	private List<BrandFileDetailBean> hardlistBeans = new ArrayList<BrandFileDetailBean>();
	/**
	 * Rebuilt only when the reply carries a non-empty price_brand value.
	 */
	List<String> priceitem = new ArrayList<String>();
	private TextView noteMoreTextView;
	private LinearLayout leixing_ll;
	private View myView;
	/**
	 * Total line count of the note, taken before it is clamped to two lines. The more/less toggle
	 * expands the note back to this count.
	 */
	private int noteLines;

	/**
	 * Kept so onDestroy can cancel the request if it is still running.
	 */
	private AsyncTask<String, String, String> filesTask;

	/**
	 * Fragment needs a public no-argument constructor so the system can re-create it. A re-created
	 * instance gets brandId back from the saved arguments in onCreate.
	 */
	public BrandFilesFragment() {
	}

	/**
	 * The id goes into the arguments bundle under "brandid" as well as into the field. Only the
	 * bundle survives re-creation, and onCreate reads it from there.
	 */
	public BrandFilesFragment(String brandId) {
		super();
		this.brandId = brandId;
		Bundle args = new Bundle();
		args.putString("brandid", brandId);
		setArguments(args);
		Log.e("ysz", "brandId===========" + brandId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle holding "brandid". A caller using the no-argument
		// constructor must call setArguments first.
		brandId = getArguments().getString("brandid");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page session when the screen becomes visible. It is paired with
		// onPageEnd under the same page name in onPause.
		MobclickAgent.onPageStart("品牌档案");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌档案");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_brand_files, null);
		initView(v);
		// The request is started each time the view is created. Its reply is handled on the main
		// thread in onPostExecute.
		filesTask = new GetFilesOfBrandTask().execute(brandId);
		return v;
	}

	/**
	 * Stores the root view and every child view the task later fills. It also wires the note
	 * toggle and the click listeners of both grids.
	 */
	private void initView(View v) {
		myView = v;
		leixing_ll = (LinearLayout) v.findViewById(R.id.leixing_ll);
		// 让简介获取焦点
		v.findViewById(R.id.intro_tv).setFocusable(true);
		v.findViewById(R.id.intro_tv).requestFocus();
		noteTextView = (TextView) v.findViewById(R.id.note);

		noteMoreTextView = (TextView) v.findViewById(R.id.note_more);
		noteMoreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label's current text is the toggle's only state. 更多 expands the note to
				// noteLines and relabels it 收起. Any other text collapses the note to two lines and
				// restores 更多.
				if (noteMoreTextView.getText().equals("更多")) {
					noteMoreTextView.setText("收起");
					noteTextView.setLines(noteLines);
				} else {
					noteMoreTextView.setText("更多");
					noteTextView.setLines(2);
				}
				Log.e("当前", noteTextView.getLineCount() + "");
			}
		});
		brandPriceLv = (BrandListView) v.findViewById(R.id.brand_price_lv);
		styleTextView = (TextView) v.findViewById(R.id.style_name);
		levelTextView = (TextView) v.findViewById(R.id.brand_level_name);
		cyclesTextView = (TextView) v.findViewById(R.id.cycles_name);
		sexTextView = (TextView) v.findViewById(R.id.sex_name);
		ageTextView = (TextView) v.findViewById(R.id.cust_age_name);
		locTextView = (TextView) v.findViewById(R.id.origin_loc);
		createTextView = (TextView) v.findViewById(R.id.create_time);
		inchinaTextView = (TextView) v.findViewById(R.id.in_china_time);
		gv_o = (BrandGridView) v.findViewById(R.id.gv_opponent);
		// Used later by the task to inflate one hardware page per array entry.
		minflater = getActivity().getLayoutInflater();
		gv_other = (BrandGridView) v.findViewById(R.id.other_brand);
		gv_o.setFocusable(false);
		gv_other.setFocusable(false);
		// 页面指示点
		mViewPoint = (LinearLayout) v.findViewById(R.id.dot_ll);
		// viewPager定义
		viewPager = (ChildViewPager) v.findViewById(R.id.viewpager);
		// 给对手品牌中的gridview设置点击事件
		gv_o.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped brand, passing its id, name and logo
				// under the keys brandid, name and face.
				Intent intent = new Intent(getActivity(),
						BrandDetailActivity.class);
				intent.putExtra("brandid", competeBrandList.get(position)
						.getId());
				intent.putExtra("name", competeBrandList.get(position)
						.getName());
				intent.putExtra("face", competeBrandList.get(position)
						.getLogo());
				startActivity(intent);
			}
		});
		// 给其他品牌的GridView设置点击事件
		gv_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						BrandDetailActivity.class);
				// Same extras as the competitor grid, but indexed into otherBrandList.
				intent.putExtra("brandid", otherBrandList.get(position).getId());
				intent.putExtra("name", otherBrandList.get(position).getName());
				intent.putExtra("face", otherBrandList.get(position).getLogo());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A reply that comes after the screen is gone is not shown.
		if (filesTask != null) {
			filesTask.cancel(true);
		}
	}

	/**
	 * 请求网络
	 */
	private class GetFilesOfBrandTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The first parameter is the brand id. The other arguments are fixed values passed
			// through to HttpData unchanged.
			String brand_id = params[0];
			return HttpData.getFilesOfBrand("brand", "brand_detail", "1.4",
					"2", brand_id);
		}

		// doInBackground的返回值会传入这里
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null || !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = JSONUtils.getString(jsonObject, "result",
							"");
					// Only a result of "1" fills the screen. Any other status leaves the layout as
					// inflated.
					if (status.equals("1")) {
						JSONObject dataJsonObject = JSONUtils.getJSONObject(
								jsonObject, "data");

						// 基本信息(base_info)
						JSONObject baseinfoJsonObject = JSONUtils.getJSONObject(
								dataJsonObject, "base_info");
						@SuppressWarnings("unused")
						String id = JSONUtils.getString(baseinfoJsonObject,
								"id", "");
						String note = JSONUtils.getString(baseinfoJsonObject,
								"note", "");
						noteTextView.setText(note + "");
						// 获取总行数
						noteLines = noteTextView.getLineCount();
						// 设置显示行数
						noteTextView.setLines(2);
						Log.e("debuginfo", "note:" + note);
						@SuppressWarnings("unused")
						String first_type_id = JSONUtils.getString(
								baseinfoJsonObject, "first_type_id", "");
						// 档案资料(Archives )
						JSONObject archivesJsonObject = JSONUtils
								.getJSONObject(dataJsonObject, "archives");
						// Each archive field follows one pattern. An empty value hides the field's
						// whole row container. A non-empty value is set on its label.
						String style_name = JSONUtils.getString(
								archivesJsonObject, "style_name", "");
						if (TextUtils.isEmpty(style_name)) {
							leixing_ll.setVisibility(View.GONE);
						} else {
							styleTextView.setText(style_name);
						}
						String brand_level_name = JSONUtils.getString(
								archivesJsonObject, "brand_level_name", "");
						if (TextUtils.isEmpty(brand_level_name)) {
							myView.findViewById(R.id.dengji_ll).setVisibility(
									View.GONE);
						} else {
							levelTextView.setText(brand_level_name);
						}
						String cycles_name = JSONUtils.getString(
								archivesJsonObject, "cycles_name", "");
						if (TextUtils.isEmpty(cycles_name)) {
							myView.findViewById(R.id.zhouqi_ll).setVisibility(
									View.GONE);
						} else {
							cyclesTextView.setText(cycles_name);
						}
						String sex_name = JSONUtils.getString(archivesJsonObject,
								"sex_name", "");
						if (TextUtils.isEmpty(sex_name)) {
							myView.findViewById(R.id.xingbie_ll).setVisibility(
									View.GONE);
						} else {
							sexTextView.setText(sex_name);
						}
						String cust_age_name = JSONUtils.getString(
								archivesJsonObject, "cust_age_name", "");
						if (TextUtils.isEmpty(cust_age_name)) {
							myView.findViewById(R.id.nianling_ll).setVisibility(
									View.GONE);
						} else {
							ageTextView.setText(cust_age_name);
						}
						@SuppressWarnings("unused")
						String cust_price = JSONUtils.getString(
								archivesJsonObject, "cust_price", "");
						String create_time = JSONUtils.getString(
								archivesJsonObject, "create_time", "");
						if (TextUtils.isEmpty(create_time)) {
							myView.findViewById(R.id.chuangjian_ll)
									.setVisibility(View.GONE);
						} else {
							createTextView.setText(create_time);
						}
						String origin_loc = JSONUtils.getString(
								archivesJsonObject, "origin_loc", "");
						if (TextUtils.isEmpty(origin_loc)) {
							myView.findViewById(R.id.guishudi_ll).setVisibility(
									View.GONE);
						} else {
							locTextView.setText(origin_loc);
						}
						String in_china_time = JSONUtils.getString(
								archivesJsonObject, "in_china_time", "");
						if (TextUtils.isEmpty(in_china_time)) {
							myView.findViewById(R.id.jinru_ll).setVisibility(
									View.GONE);
						} else {
							inchinaTextView.setText(in_china_time);
						}
						// price_brand is read twice: once as a string to test whether it is
						// present, and once as an array to iterate. When the string is empty, the
						// price list view is given no adapter.
						String priceJsonStr = JSONUtils.getString(
								archivesJsonObject, "price_brand", "");
						Log.e("my", "priceJsonStr:" + priceJsonStr);
						JSONArray priceJsonArray = JSONUtils.getJSONArray(
								archivesJsonObject, "price_brand");
						// 在进行解析之前判断是否有某个字段
						if (!priceJsonStr.isEmpty()) {
							priceitem = new ArrayList<String>();
							for (int i = 0; i < priceJsonArray.length(); i++) {
								priceitem.add(priceJsonArray.getString(i));
							}
							brandPriceAdapter = new BrandPriceAdapter(
									getActivity(), priceitem);
							brandPriceLv.setAdapter(brandPriceAdapter);
						}
						// 对手品牌
						JSONArray competeJsonArray = JSONUtils.getJSONArray(
								dataJsonObject, "compete");
						// A non-empty array rebuilds competeBrandList from each entry's name, logo
						// and id. An empty array shows the "no opponent" label instead.
						if (competeJsonArray.length() > 0) {
							competeBrandList = new ArrayList<BrandFilesBean>();
							for (int i = 0; i < competeJsonArray.length(); i++) {
								BrandFilesBean bean = new BrandFilesBean();
								bean.setName(JSONUtils.getString(
										competeJsonArray.getJSONObject(i),
										"name", ""));
								bean.setLogo(JSONUtils.getString(
										competeJsonArray.getJSONObject(i),
										"logo", ""));
								Log.e("123", "logo=" + bean.getLogo());
								bean.setId(JSONUtils.getString(
										competeJsonArray.getJSONObject(i), "id",
										""));
								competeBrandList.add(bean);
							}
						} else {
							myView.findViewById(R.id.no_opponent_tv)
									.setVisibility(View.VISIBLE);
						}
						// 给gridview设置适配器
						gv_o.setAdapter(new BrandGridViewAdapter(
								competeBrandList, getActivity()));

						// 硬件资料(hardware)
						JSONArray hardwareJsonArray = JSONUtils.getJSONArray(
								dataJsonObject, "hardware");

						JSONObject hardwareexplainObject = JSONUtils
								.getJSONObject(dataJsonObject,
										"hardware_explain");
						// Builds one page and one dot per hardware entry. For example, three
						// entries give three 15-by-15 pixel dots, the first drawn as selected and
						// the other two as unselected, plus three pages.
						if (hardwareJsonArray.length() > 0) {
							pageView = new ArrayList<View>();
							imageViews = new ImageView[hardwareJsonArray.length()];
							for (int i = 0; i < hardwareJsonArray.length(); i++) {
								imageView = new ImageView(getActivity());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										15, 15);
								params.setMargins(10, 0, 10, 0);
								imageView.setLayoutParams(params);
								imageViews[i] = imageView;
								if (i == 0) {
									imageViews[i]
											.setBackgroundResource(R.drawable.slected);
								} else {
									imageViews[i]
											.setBackgroundResource(R.drawable.slect);
								}
								// Dots are appended to the indicator row in page order, so a dot's
								// index equals its page's index.
								mViewPoint.addView(imageViews[i]);

								View view = minflater.inflate(
										R.layout.view_hardwarelist, null);
								InnerHardListView hardwareLv = (InnerHardListView) view
										.findViewById(R.id.hardware_lv);

								JSONObject hardJsonObject = hardwareJsonArray
										.getJSONObject(i);
								// Nineteen values are read in a fixed key order. The labels list
								// below is built in the same order, so index y pairs each value
								// with its label. Both lists must keep the same keys in the same
								// order.
								List<String> hardListString = new ArrayList<String>();
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "brand_name", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "per_area", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "water", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "wind", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "air_condition", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "per_gas", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "refrigerat", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "drain", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "smoke", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "water_supply", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "gas", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "distance", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "height", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "area", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "per_power", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "struct", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "power", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "load", ""));
								hardListString.add(JSONUtils.getString(
										hardJsonObject, "exhaust", ""));

								// Labels come from the shared hardware_explain object, so every
								// page uses the same labels. brand_name falls back to 参考商家 when
								// the label is absent. Every other label falls back to an empty
								// string, which drops that row.
								List<String> hardwareexplainListString = new ArrayList<String>();
								hardwareexplainListString
										.add(JSONUtils.getString(
												hardwareexplainObject,
												"brand_name", "参考商家"));
								hardwareexplainListString
										.add(JSONUtils.getString(
												hardwareexplainObject,
												"per_area", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"water", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"wind", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"air_condition", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"per_gas", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"refrigerat", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"drain", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"smoke", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"water_supply", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"gas", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"distance", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"height", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"area", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"per_power", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"struct", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"power", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"load", ""));
								hardwareexplainListString.add(JSONUtils
										.getString(hardwareexplainObject,
												"exhaust", ""));

								// A row is kept only when its value is not "", "false" or "null"
								// and its label is non-empty. For example, water="false" is
								// skipped, and wind="5" with an empty wind label is also skipped.
								List<BrandFileDetailBean> hardbBeansList = new ArrayList<BrandFileDetailBean>();
								for (int y = 0; y < hardListString.size(); y++) {
									if ((!hardListString.get(y).equals(""))
											&& hardListString.get(y) != null
											&& !hardListString.get(y).equals(
													"false")
											&& !hardListString.get(y).equals(
													"null")) {
										if (!hardwareexplainListString.get(y)
												.equals("")) {
											BrandFileDetailBean bean = new BrandFileDetailBean();
											bean.setKey(hardwareexplainListString
													.get(y));
											bean.setValue(hardListString.get(y));
											hardbBeansList.add(bean);
										}
									}
								}
								// Each page's list gets its own adapter. The field ends up holding
								// the adapter of the last page built.
								hardAdapter = new BrandFileHardwareAdapter(
										getActivity(), hardbBeansList);
								hardwareLv.setAdapter(hardAdapter);
								pageView.add(view);
							}
							// 给viewpager设置监听事件
							viewPager
									.setOnPageChangeListener(new NavigationPageChangeListener());
							// mPagerAdapter reads pageView, so the pages must all be built before
							// this adapter is set.
							viewPager.setAdapter(mPagerAdapter);
						}
						// 其他品牌
						JSONArray otherBrandsArray = JSONUtils.getJSONArray(
								dataJsonObject, "other_brands");
						// Same parsing as the competitor list, filling otherBrandList. In the
						// empty case the "no other brands" label is looked up through the hosting
						// activity.
						if (otherBrandsArray.length() > 0) {
							otherBrandList = new ArrayList<BrandFilesBean>();
							for (int i = 0; i < otherBrandsArray.length(); i++) {
								BrandFilesBean bean = new BrandFilesBean();
								bean.setName(JSONUtils.getString(
										otherBrandsArray.getJSONObject(i),
										"name", ""));
								bean.setLogo(JSONUtils.getString(
										otherBrandsArray.getJSONObject(i),
										"logo", ""));
								bean.setId(JSONUtils.getString(
										otherBrandsArray.getJSONObject(i), "id",
										""));
								otherBrandList.add(bean);
							}
						} else {
							getActivity().findViewById(R.id.no_other_tv)
									.setVisibility(View.VISIBLE);
						}
						// 给gridview设置适配器
						gv_other.setAdapter(new BrandGridViewAdapter(
								otherBrandList, getActivity()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Indicator dots, one per hardware page. Rebuilt by the task and read by the page listener.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private ChildViewPager viewPager;
	private LinearLayout mViewPoint;

	/**
	 * 横向滑动适配器
	 */
	@SuppressWarnings("deprecation")
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// pageView is only created when the reply has hardware entries. This adapter is
			// attached only after that happens.
			return pageView.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageView.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageView.get(position));
			return pageView.get(position);
		}
	};
	/**
	 * Hardware pages built by the task, indexed by page position.
	 */
	private ArrayList<View> pageView;

	/**
	 * 给viewpager使用的监听器 ViewPager的OnPageChangeListener，这里通过切换imageView背景 实现点指示效果
	 */
	private class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Only page selection drives the dots, so the scroll callbacks do nothing.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Leaves the selected page's dot drawn as selected and every other dot as unselected.
			// For example, selecting position 1 of 3 marks dot 1 as selected and dots 0 and 2 as
			// unselected.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.slected);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.slect);
				}
			}
		}

	}
}
