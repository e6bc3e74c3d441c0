/*
 * Shows a paged, keyword-searchable list of brands for the chosen brand city, and lets the user
 * change that city, pick a district, or start a business search. initView reads the saved brand
 * city, wires the views and runs the first search. searchBrands resets paging and starts
 * GetBrandListTask, whose onPostExecute either replaces the rows or appends to them depending on
 * isLoadMore. page, keyword, cityId and isLoadMore are shared by the UI callbacks and the task, so
 * a request uses their values as they stand when doInBackground runs. A city picked in
 * onActivityResult reruns the current keyword from page 1.
 */
package net.norlanex.negotiation.brand;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.ProvinceCityChooseActivity;
import net.norlanex.negotiation.activity.ProvinceCityDistrictChooseActivity;
import net.norlanex.negotiation.adapter.BrandAdapter;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.BrandBean;
import net.norlanex.negotiation.model.UserChooseCityAndAreaInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.IconCenterEditText;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌库: the brands, 20 a page, with their shop counts in the chosen brand city, searched by
 * keyword. The city row picks the brand city (kept in UserChooseCityAndAreaInfo); a brand opens
 * BrandDetailActivity in that city. The district row picks a district of that city (kept as the
 * business city and area), and "搜索商家" opens SearchBusinessActivity there with the typed text.
 */
public class BrandMainActivity extends BaseActivity implements IconCenterEditText.OnSearchClickListener {
	/**
	 * Request codes that let onActivityResult tell the city picker's answer from the district
	 * picker's.
	 */
	private static final int REQUEST_CITY = 1;
	private static final int REQUEST_DISTRICT = 2;
	protected IconCenterEditText searchEdit;
	protected String cityId;
	protected String cityName;
	private TextView cityTextView;
	private TextView districtTextView;
	/**
	 * "" means all districts. It is sent to SearchBusinessActivity but not to the brand list
	 * request.
	 */
	private String areaId = "";
	private XListView brandListView;
	private View noResultView;
	private BrandAdapter brandAdapter;
	/** The adapter's rows. */
	private List<BrandBean> brandList = new ArrayList<BrandBean>();
	/**
	 * The last submitted search text. Pull-to-refresh, load-more and a city change repeat this
	 * same search.
	 */
	private String keyword = "";
	private int page = 1;
	/**
	 * Sent to the server as the page size. onLoadMore also uses it to decide whether another page
	 * may exist.
	 */
	private int perPage = 20;
	/**
	 * Tells onPostExecute whether to append the new page to the current rows (true) or replace
	 * them (false).
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected void initView() {
		setContentView(R.layout.activity_brand_new);
		initTitle();
		title.setText("品牌库");
		back.setVisibility(View.VISIBLE);
		UserChooseCityAndAreaInfo info = UserChooseCityAndAreaInfo.getInstance();
		// Only the name falls back to App.cityName below. cityId stays as saved, possibly empty,
		// and that is what the brand request sends.
		cityId = info.getBrandCityId();
		cityName = info.getBrandCityName();
		if (TextUtils.isEmpty(cityName)) {
			cityName = App.cityName;
		}
		cityTextView = (TextView) findViewById(R.id.tv_curr_city);
		cityTextView.setText(TextUtils.isEmpty(cityName) ? "选择城市" : cityName);
		findViewById(R.id.city_ly).setOnClickListener(this);
		districtTextView = (TextView) findViewById(R.id.tv_curr_district);
		// The saved district is restored only when its business city id equals the brand city id.
		// Otherwise areaId stays "" and the district row keeps its current text.
		if (!TextUtils.isEmpty(cityId) && cityId.equals(info.getBusinessCityId())
				&& !TextUtils.isEmpty(info.getBusinessAreaId())) {
			areaId = info.getBusinessAreaId();
			districtTextView.setText(info.getBusinessAreaName());
		}
		findViewById(R.id.ly_curr_district).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		searchEdit = (IconCenterEditText) findViewById(R.id.search);
		searchEdit.setOnSearchClickListener(this);
		// Must run before searchBrands, because the task's onPostExecute uses brandListView,
		// brandAdapter and noResultView.
		initBrandList((XListView) findViewById(R.id.brand_list), findViewById(R.id.no_result));
		// The first load uses an empty keyword, which lists all brands.
		searchBrands("");
	}

	/**
	 * Sets up the paged brand list and the view shown instead when a search finds nothing.
	 */
	protected void initBrandList(XListView listView, View noResult) {
		brandListView = listView;
		noResultView = noResult;
		// cityName is passed by value once, so a later city change does not reach the adapter
		// through this argument.
		brandAdapter = new BrandAdapter(this, R.layout.brand_list_item, brandList, cityName);
		brandListView.setAdapter(brandAdapter);
		brandListView.setPullRefreshEnable(true);
		brandListView.setPullLoadEnable(true);
		brandListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh keeps the current keyword and reloads from page 1, replacing the
				// rows.
				page = 1;
				isLoadMore = false;
				new GetBrandListTask().execute();
			}

			@Override
			public void onLoadMore() {
				// A full last page suggests more rows exist. With perPage 20 on page 2, 40 rows
				// request page 3, while 35 rows mean the last page was short, so loading stops
				// with a message.
				if (brandList.size() >= page * perPage) {
					// page is raised before the request. onPostExecute lowers it again on failure,
					// so the next load-more asks for the same page.
					page++;
					isLoadMore = true;
					new GetBrandListTask().execute();
				} else {
					showMsg("没有更多数据");
					brandListView.stopLoadMore();
				}
			}
		});
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so positions stay correct
				// if the list has header views.
				BrandBean brand = (BrandBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(BrandMainActivity.this, BrandDetailActivity.class);
				intent.putExtra("brandid", brand.getId());
				intent.putExtra("name", brand.getName());
				intent.putExtra("face", brand.getLogo());
				intent.putExtra("cityid", cityId);
				intent.putExtra("lon", App.lon);
				intent.putExtra("lat", App.lat);
				startActivity(intent);
			}
		});
	}

	/**
	 * Lists the first page of the brands matching the keyword ("" = all).
	 */
	protected void searchBrands(String keyword) {
		// Resetting page and isLoadMore makes a new search replace the rows instead of appending
		// to them.
		this.keyword = keyword;
		page = 1;
		isLoadMore = false;
		new GetBrandListTask().execute();
	}

	@Override
	public void onSearchClick() {
		// The text is trimmed, and an empty box lists all brands.
		searchBrands(searchEdit.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.city_ly) {
			startActivityForResult(new Intent(this, ProvinceCityChooseActivity.class), REQUEST_CITY);
		} else if (v.getId() == R.id.ly_curr_district) {
			Intent intent = new Intent(this, ProvinceCityDistrictChooseActivity.class);
			// The district picker gets the brand city, so the districts offered belong to that
			// city.
			intent.putExtra("cityid", cityId);
			startActivityForResult(intent, REQUEST_DISTRICT);
		} else if (v.getId() == R.id.search_btn) {
			Intent intent = new Intent(this, SearchBusinessActivity.class);
			intent.putExtra("cityid", cityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("areaid", areaId);
			intent.putExtra("lon", App.lon);
			intent.putExtra("lat", App.lat);
			intent.putExtra("tag", "0");
			// Sends the box's current text, which may differ from keyword if the user typed
			// without submitting.
			intent.putExtra("keyWord", searchEdit.getText().toString().trim());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing result leaves the city, the district and the list as
		// they are.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		UserChooseCityAndAreaInfo info = UserChooseCityAndAreaInfo.getInstance();
		if (requestCode == REQUEST_DISTRICT) {
			// The result is read as a pair of name and id: district[0] is shown and district[1]
			// becomes areaId.
			String[] district = data.getStringArrayExtra(ProvinceCityDistrictChooseActivity.INTENT_FLAG_RESULT_STRING_DISC);
			areaId = district[1];
			districtTextView.setText(district[0]);
			// The district is saved with the current brand city as the business city, so initView
			// restores it only while the two city ids match. The brand list is not reloaded,
			// because areaId is not part of its request.
			info.setBusinessCityName(cityName);
			info.setBusinessCityId(cityId);
			info.setBusinessAreaName(district[0]);
			info.setBusinessAreaId(district[1]);
			return;
		}
		if (requestCode != REQUEST_CITY) {
			return;
		}
		String[] city = data.getStringArrayExtra(ProvinceCityChooseActivity.INTENT_FLAG_RESULT_STRING);
		// A missing array or an empty id keeps the current city.
		if (city == null || TextUtils.isEmpty(city[1])) {
			return;
		}
		cityName = city[0];
		cityId = city[1];
		info.setBrandCityName(cityName);
		info.setBrandCityId(cityId);
		cityTextView.setText(cityName);
		// A new city invalidates the district, so areaId and its row are reset. The saved business
		// area stays as it was, and initView ignores it unless its city matches.
		areaId = "";
		districtTextView.setText("全部区域");
		// Reruns the same keyword for the new city, starting at page 1.
		searchBrands(keyword);
	}

	private class GetBrandListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and reads the shared cityId, keyword and page as they are at
			// this moment.
			return HttpData.getBrandList(cityId, keyword, String.valueOf(page), String.valueOf(perPage));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both indicators are stopped first, so whichever gesture started the request ends
			// whatever the outcome.
			brandListView.stopRefresh();
			brandListView.stopLoadMore();
			if (TextUtils.isEmpty(result)) {
				// Undoes the increment made by onLoadMore, so page 3 failing goes back to 2. Page
				// 1 is never lowered.
				if (page > 1) {
					page--;
				}
				showMsgFail();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only a result of "1" counts as success. Anything else shows the server's msg and
				// rolls the page back.
				if (!JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					if (page > 1) {
						page--;
					}
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					return;
				}
				JSONArray dataArr = JSONUtils.getJSONArray(jsonObject, "data");
				List<BrandBean> list = new ArrayList<BrandBean>();
				// On load-more the new page is appended after the rows already shown; otherwise it
				// replaces them.
				if (isLoadMore) {
					list.addAll(brandList);
				}
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject item = dataArr.getJSONObject(i);
					BrandBean bean = new BrandBean();
					bean.setId(JSONUtils.getString(item, "id", ""));
					bean.setName(JSONUtils.getString(item, "name", ""));
					bean.setLogo(JSONUtils.getString(item, "logo", ""));
					bean.setType_name(JSONUtils.getString(item, "type_name", ""));
					bean.setLevel_name(JSONUtils.getString(item, "level_name", ""));
					// Unlike the other fields, the shop counts fall back to "0" rather than ""
					// when absent.
					bean.setCity_poi_num(JSONUtils.getString(item, "city_poi_num", "0"));
					bean.setCountry_poi_num(JSONUtils.getString(item, "country_poi_num", "0"));
					list.add(bean);
				}
				brandAdapter.refreshUi(list);
				// This runs after refreshUi and relies on brandList being the adapter's rows, so
				// an empty result shows noResultView.
				noResultView.setVisibility(brandList.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				// A malformed reply is handled like a failed request: the page is rolled back and
				// a failure message is shown, and the rows stay as they were.
				e.printStackTrace();
				if (page > 1) {
					page--;
				}
				showMsgFail();
			}
		}
	}
}
