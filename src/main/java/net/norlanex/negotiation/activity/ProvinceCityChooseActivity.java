/*
 * Lets the user pick a province and then a city from two half-screen lists, and returns the choice
 * to the caller. On start, GetProvinceName fetches the provinces behind a progress dialog, fills
 * provinceLists and posts message 1. It then loads the cities for the fixed province code "3"
 * through GetCityName, which posts message 2. The handler builds both adapters on the UI thread
 * and sorts the provinces with PinYinComparator. Tapping a province reloads cityList; tapping a
 * city puts provId and the city name and code into the launching intent and finishes with
 * RESULT_OK.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.CityAdapter;
import net.norlanex.negotiation.adapter.ProvinceAdapter;
import net.norlanex.negotiation.bean.CityBean;
import net.norlanex.negotiation.bean.ProvinceBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.PinYinComparator;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityChooseActivity extends OtherBaseActivity {

	private ListView provinceListView;
	private ListView cityListView;
	private ProvinceAdapter provinceAdapter;
	private List<ProvinceBean> provinceLists;
	private List<CityBean> cityList;
	private CityAdapter cityAdapter;
	private boolean isFirst = true;
	/**
	 * Extra key for the result array {city name, city code}; the province code is sent separately
	 * under "provinfo".
	 */
	public static final String INTENT_FLAG_RESULT_STRING = "cityinfo";
	/**
	 * Code of the province whose cities are listed; it is set to "3" after the first load and to
	 * the tapped province after that.
	 */
	private String provId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_location);
		initView();
	}

	private void initView() {
		initTitle();
		back.setVisibility(View.VISIBLE);
		title.setText("请选择城市");
		// Starting the request before the list views are looked up works because its result only
		// arrives on the UI thread after initView returns, and the lists are then filled through
		// the handler.
		new GetProvinceName().execute();
		// 省份
		provinceListView = (ListView) findViewById(R.id.location_province_list);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) provinceListView
				.getLayoutParams();
		linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Each list gets half the screen width, so the two columns fit side by side.
		linearParams.width = SystemUtils.getScreenWidth(this) / 2;
		provinceListView.setLayoutParams(linearParams);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Highlights the tapped row, records its code in provId and reloads the city
				// column. The position indexes provinceLists, which the handler sorted in place
				// before building the adapter, so the rows and the entries stay in step.
				provinceAdapter.setSeclection(position);
				ProvinceBean provinceBean = provinceLists.get(position);
				String provValue = provinceBean.getProvinceCode();
				Log.d("---", "prov value=" + provValue);
				provId = provValue;
				Log.d("---", "prov value=" + provId);
				new GetCityName().execute(new String[] { provValue });
			}
		});

		// 城市
		cityListView = (ListView) findViewById(R.id.location_city_list);
		LinearLayout.LayoutParams cityLinearParams = (LinearLayout.LayoutParams) cityListView
				.getLayoutParams();
		cityLinearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		cityLinearParams.width = SystemUtils.getScreenWidth(this) / 2;
		cityListView.setLayoutParams(cityLinearParams);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// When a province has no cities, the only row is a blank entry, and tapping it
				// returns an empty name and code.
				CityBean cityBean = cityList.get(position);
				String cityName = cityBean.getCityName();
				String cityIdString = cityBean.getCityCode();
				String[] citys = { cityName, cityIdString };
				setCity(citys);
			}
		});
	}

	private void setCity(String[] citys) {
		// Reuses the intent that started this activity as the result, so any extras passed in come
		// back along with the choice.
		Intent intent = getIntent();
		intent.putExtra("provinfo", provId);
		intent.putExtra(INTENT_FLAG_RESULT_STRING, citys);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches the cities of the given province code; onPostExecute replaces cityList and posts
	 * message 2 so the handler rebuilds the city column.
	 */
	public class GetCityName extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String provinceId = params[0];
			String result = HttpData.getProvinceCityName("other", "city_list",
					"1.4", "2", "2", provinceId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				showMsg("更新城市数据失败,请重新获取");
			} else {
				try {
					Log.d("---", result);
					JSONObject json = new JSONObject(result);
					if (JSONUtils.getString(json, "result", "").equals("1")) {
						JSONArray cityArray = JSONUtils.getJSONArray(json,
								"data");
						// An empty array becomes a single blank row, so a province with no cities
						// shows one empty entry instead of the previous province's cities.
						if (cityArray.length() > 0) {
							cityList = new ArrayList<CityBean>();
							for (int i = 0; i < cityArray.length(); i++) {
								CityBean cityBean = new CityBean();
								cityBean.setCityName(JSONUtils.getString(
										cityArray.getJSONObject(i), "name", ""));
								cityBean.setCityCode(JSONUtils.getString(
										cityArray.getJSONObject(i), "id", ""));
								cityList.add(cityBean);
							}
							// 获取第一个城市的区县信息
							new GetDistrictNameTask().execute(cityList.get(0)
									.getCityCode());
						} else {
							cityList = new ArrayList<CityBean>();
							CityBean cityBean = new CityBean();
							cityBean.setCityName("");
							cityBean.setCityCode("");
							cityList.add(cityBean);
						}
						// Message 2 is sent in both branches, so any "result" of "1" refreshes the
						// city column.
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
					} else {
						// On any other result, the server's msg text is appended to the error
						// message and both lists keep their current contents.
						String desc = JSONUtils.getString(json, "msg", "");
						showMsg("获取数据失败失败，" + desc);
					}

				} catch (JSONException e) {
					showMsg("数据发生错误，请尝试重新启动程序");
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Requests the district list for one city code; it is started for the first city of each
	 * non-empty city list.
	 */
	private class GetDistrictNameTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String cityId = params[0];
			String result = HttpData.getDistrictName("other", "area_list",
					"1.4", "2", cityId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	public class GetProvinceName extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Same call as GetCityName, except the fifth argument is "1" instead of "2" and the
			// parent id is empty.
			String result = HttpData.getProvinceCityName("other", "city_list",
					"1.4", "2", "1", "");
			return result;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before the request starts and dismissed first thing in
			// onPostExecute.
			ProvinceCityChooseActivity.this.showProgressDialog("", "正在更新省份数据...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				showMsg("更新省份数据失败，请重新获取");
			} else {
				try {
					Log.d("---", result);
					JSONObject json = new JSONObject(result);
					if (JSONUtils.getString(json, "result", "").equals("1")) {
						JSONArray provinceArray = JSONUtils.getJSONArray(json,
								"data");
						// An empty province array posts no message and loads no cities, so both
						// columns stay empty.
						if (provinceArray.length() > 0) {
							provinceLists = new ArrayList<ProvinceBean>();
							for (int i = 0; i < provinceArray.length(); i++) {
								ProvinceBean province = new ProvinceBean();
								province.setProvinceName(JSONUtils.getString(
										provinceArray.getJSONObject(i), "name",
										""));
								province.setProvinceCode(JSONUtils.getString(
										provinceArray.getJSONObject(i), "id",
										""));
								provinceLists.add(province);
							}
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							// 默认省份
							provId = "3";
							// The city column starts on the fixed code "3", and provId matches it,
							// so picking a city before any province tap still reports a province.
							new GetCityName().execute("3");
							isFirst = false;
						}
					} else {
						String desc = JSONUtils.getString(json, "msg", "");
						showMsg("获取数据失败失败，" + desc);
					}

				} catch (JSONException e) {
					showMsg("数据发生错误，请尝试重新启动程序");
				}
			}
		}

	}

	/**
	 * Created with the main thread's looper, so handleMessage can touch the list views. Message 1
	 * builds the province column and message 2 builds the city column.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Message 1 is only posted with a non-empty list, so this check passes and the
					// break is reached.
					if (provinceLists.size() > 0) {
						Collections.sort(provinceLists, new PinYinComparator());
						provinceAdapter = new ProvinceAdapter(
								ProvinceCityChooseActivity.this, provinceLists);
						provinceListView.setAdapter(provinceAdapter);
						break;
					}
				case 2:
					// A new adapter is built for each message 2 instead of updating the previous
					// one.
					cityAdapter = new CityAdapter(
							ProvinceCityChooseActivity.this, cityList);
					cityAdapter.notifyDataSetChanged();
					cityListView.setAdapter(cityAdapter);
					break;
				default:
					break;
			}
		}
	};
}
