/*
 * Shows a paged list of one brand's shops in a city and lets the user switch city with a bottom
 * wheel picker. GetBusinessOfBrandTask fetches a page off the main thread. Its onPostExecute
 * passes the rows to getBrandBusinessList, which replaces or appends them, and then calls
 * stopRefreshOrLoadMore to clear the in-flight flags. The pull listeners set the flags
 * isStopRefresh and isStopLoadMore, and onPostExecute reads them to choose between append and
 * replace and to decide whether to roll the page number back. GetCityNameTask loads the city list,
 * puts the stored brand city first and opens the picker; confirming a city sets cityId and calls
 * getData. onCreate reads every field back from the arguments bundle, so the fragment needs the
 * arguments that the six-argument constructor sets.
 */
package net.norlanex.negotiation.brand.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.MyCityActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.CityBean;
import net.norlanex.negotiation.brand.BusinessDetailActivity;
import net.norlanex.negotiation.brand.adapter.BrandBusinessAdapter;
import net.norlanex.negotiation.brand.bean.BrandBusinessBean;
import net.norlanex.negotiation.model.UserChooseCityAndAreaInfo;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.view.AlertDialog.AlertDialog;
import net.norlanex.negotiation.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：品牌下商家信息的fragment
 */
public class BrandBusinessFragment extends Fragment implements View.OnClickListener, OnWheelChangedListener {
    private View mainView;
    private XListView brandBusinessListView;
    private TextView noresultImageView;
    private List<BrandBusinessBean> brandBusinessList;
    private BrandBusinessAdapter brandBusinessAdapter;
    /**
     * One-based page number. page * perPage is the number of rows that full pages up to this one
     * would hold, and onLoadMore uses it to decide whether another page can exist.
     */
    private int page = 1;
    private int perPage = 20;
    /**
     * True only while a pull-to-refresh request is in flight; isStopLoadMore does the same for
     * load-more, and onPostExecute reads it to choose append over replace.
     */
    private boolean isStopRefresh = false;
    private boolean isStopLoadMore = false;
    private TextView city;
    private PopupWindow addressPopupWindow;
    private WindowManager.LayoutParams lp;
    /**
     * 城市
     */
    protected String[] mCityDatas;
    /**
     * 当前城市名称
     */
    protected String mCurrentCityName;
    /**
     * 城市Map（如：深圳-1）
     */
    protected Map<String, String> mCitiesNameIdMap = new HashMap<>();
    /**
     * cityId is replaced when a city is confirmed in the picker. lon and lat go into the task
     * parameters, but the request itself takes its coordinates from App.lon and App.lat.
     */
    private String cityId, brandId, lon, lat;
    String face;
    String name;
    private UserChooseCityAndAreaInfo chooseCityAndAreaInfo;
    private LocationManager locationManager;
    private String locationProvider;
    private AMapLocation location;
    private String chooseBrandCityName;
    private String cityString;
    private AsyncTask<String, String, String> cityTask;

    public BrandBusinessFragment() {
    }

    /**
     * Stores the values in fields and also in the arguments Bundle. When Android rebuilds a
     * fragment it uses the empty constructor, and these arguments are then the only way the values
     * come back. The brand city name is copied from the shared UserChooseCityAndAreaInfo at
     * construction time, so later changes to it are not seen here.
     */
    public BrandBusinessFragment(String cityId, String brandId, String lon, String lat, String face, String name) {
        this.cityId = cityId;
        this.brandId = brandId;
        this.lon = lon;
        this.lat = lat;
        this.face = face;
        this.name = name;
        chooseCityAndAreaInfo = UserChooseCityAndAreaInfo.getInstance();
        chooseBrandCityName = chooseCityAndAreaInfo.getBrandCityName();
        Bundle args = new Bundle();
        args.putString("cityid", cityId);
        args.putString("brandid", brandId);
        args.putString("lon", lon);
        args.putString("lat", lat);
        args.putString("face", face);
        args.putString("name", name);
        args.putString("brandcityname", chooseBrandCityName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads every field from the arguments. This covers a fragment that was rebuilt through
        // the empty constructor, in which case the fields were never assigned.
        Bundle args = getArguments();
        cityId = args.getString("cityid");
        brandId = args.getString("brandid");
        lon = args.getString("lon");
        lat = args.getString("lat");
        face = args.getString("face");
        name = args.getString("name");
        chooseBrandCityName = args.getString("brandcityname");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_brand_business, null);
        // The HUD must exist before any task runs, because both onPreExecute and onPostExecute of
        // GetBusinessOfBrandTask use it.
        sh = new SVProgressHUD(getActivity());
        initView(mainView);

        return mainView;
    }

    /**
     * 初始化定位
     */
    private void initLoc() {
        // 获取系统默认的定位服务
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 获取可用的定位提供者
        List<String> providers = locationManager.getProviders(true);
        // GPS is preferred over the network provider. If neither is enabled, the method returns
        // without choosing a provider or showing anything.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        //高德定位
        Log.e("123", "locat=" + location);
        if (location != null) {
            showLocation(location);
        }
    }

    private void initView(View v) {
        v.findViewById(R.id.choose).setOnClickListener(this);
        city = (TextView) v.findViewById(R.id.city);
        noresultImageView = (TextView) v.findViewById(R.id.no_result);
        brandBusinessListView = (XListView) v.findViewById(R.id.brand_business_listview);
        // Both pull actions start enabled. Each action turns the other one off while its request
        // runs, and stopRefreshOrLoadMore turns it back on.
        brandBusinessListView.setPullRefreshEnable(true);
        brandBusinessListView.setPullLoadEnable(true);
        brandBusinessListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The flag blocks a second refresh while one is in flight. Load-more is disabled
                // here so that isStopLoadMore cannot become true mid-refresh and make the response
                // append instead of replace.
                if (isStopRefresh == false) {
                    isStopRefresh = true;
                    // 如果正在加载，还是不要再加载了，如果下拉刷新
                    // 显示数据最开始的位置
                    brandBusinessListView.setPullLoadEnable(false);
                    page = 1;
                    new GetBusinessOfBrandTask().execute(cityId, brandId, lon, lat, String.valueOf(page), String.valueOf(perPage));
                }
            }

            @Override
            public void onLoadMore() {
                if (isStopLoadMore == false) {
                    // Requests another page only when every page so far came back full. With
                    // perPage 20 on page 1, 20 rows give 20 >= 20, so page 2 is requested; 13 rows
                    // give 13 < 20, so the user sees the no-more toast. If page 2 then brings 15
                    // rows, the total is 35 < 40 and loading stops.
                    if (brandBusinessList.size() >= page * perPage) {
                        isStopLoadMore = true;
                        brandBusinessListView.setPullRefreshEnable(false);
                        // The page is advanced before the request. onPostExecute moves it back by
                        // one if the response is empty, fails or cannot be parsed, so the next
                        // pull asks for the same page again.
                        page++;
                        new GetBusinessOfBrandTask().execute(cityId, brandId, lon, lat, String.valueOf(page), String.valueOf(perPage));
                    } else {
                        Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        brandBusinessListView.stopLoadMore();
                    }
                }
            }
        });
        // The adapter starts with this list object. A refresh later swaps in a new list, and
        // refreshUi then passes that new list to the adapter.
        brandBusinessList = new ArrayList<>();
        brandBusinessAdapter = new BrandBusinessAdapter(brandBusinessList, getActivity());
        brandBusinessListView.setAdapter(brandBusinessAdapter);

        brandBusinessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the click position to index the data list, so position 1
                // opens the first shop.
                BrandBusinessBean businessBean = brandBusinessList.get(position - 1);
                Intent intent = new Intent(getActivity(), BusinessDetailActivity.class);
                intent.putExtra("name", businessBean.getBrandName());
                intent.putExtra("shopid", businessBean.getId());
                intent.putExtra("type", "2");
                intent.putExtra("provinceid", "16");
                startActivity(intent);

            }
        });
    }

    /**
     * 打开选择地址的窗口
     */
    public void GetCity(int UserType) {
        // Only UserType 1 starts the city request; any other value does nothing.
        if (UserType == 1) {
            //品牌
            cityTask = new GetCityNameTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose:
                //跟换城市
                cityTask = new GetCityNameTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A city list that comes after the screen is gone opens no picker.
        if (cityTask != null) {
            cityTask.cancel(true);
        }
    }

    /**
     * Resets to page 1 and leaves both flags false. onPostExecute therefore takes the replace
     * path, and its stopRefreshOrLoadMore call has no pull indicator to stop.
     */
    public void getData() {
        page = 1;
        new GetBusinessOfBrandTask().execute(cityId, brandId, lon, lat, String.valueOf(page), String.valueOf(perPage));
    }

    /**
     * 获取品牌列表
     */
    private class GetBusinessOfBrandTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reads only indexes 0, 1, 4 and 5 of the parameters. Indexes 2 and 3 are passed in
            // but not read.
            String city_id = params[0];
            String brand_id = params[1];
            String page = params[4];
            String perpage = params[5];
            return HttpData.getBusinessOfBrandList("brand", "brand_shop", "1.4", "2", city_id, brand_id, App.lon, App.lat, page, perpage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is shown for every request and dismissed first thing in onPostExecute,
            // whatever the outcome.
            sh.showWithStatus("正在加载...");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            sh.dismiss();
            // A null or empty response leaves the list as it is; only the indicators stop, and a
            // failed load-more takes its page back.
            if ((result != null) && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response counts as a success only when result is the string "1". A
                    // missing result defaults to the empty string and is treated as a failure.
                    if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
                        //返回数据成功
                        JSONArray dataArray = JSONUtils.getJSONArray(jsonObject, "data");
                        // An empty data array hides the list and shows the no-result text, except
                        // for an empty next page, which keeps the rows already shown.
                        if (dataArray.length() > 0) {
                            // isStopLoadMore is still true here only for a load-more response,
                            // which makes getBrandBusinessList append. For a refresh or getData it
                            // replaces the list.
                            brandBusinessList = getBrandBusinessList(brandBusinessList, dataArray, isStopLoadMore);
                            if (brandBusinessList.size() > 0) {
                                // Visibility is switched only when the list is hidden, so repeated
                                // successful loads do not reset the views.
                                if (brandBusinessListView.getVisibility() == View.GONE) {
                                    noresultImageView.setVisibility(View.GONE);
                                    brandBusinessListView.setVisibility(View.VISIBLE);
                                }
                                brandBusinessAdapter.refreshUi(brandBusinessList);
                            } else if (brandBusinessListView.getVisibility() == View.VISIBLE) {
                                noresultImageView.setVisibility(View.VISIBLE);
                                brandBusinessListView.setVisibility(View.GONE);
                            }
                        } else if (!isStopLoadMore) {
                            noresultImageView.setVisibility(View.VISIBLE);
                            brandBusinessListView.setVisibility(View.GONE);
                        }
                    } else {
                        // A rejected load-more moves page back. For example, a failed request for
                        // page 2 leaves page at 1, and the next pull asks for page 2 again.
                        if (isStopLoadMore) page--;
                        stopRefreshOrLoadMore();//返回数据失败
                        String msg = JSONUtils.getString(jsonObject, "msg", "");
                    }
                } catch (JSONException e) {
                    // json数据格式错误
                    if (isStopLoadMore) page--;
                    stopRefreshOrLoadMore();
                    e.printStackTrace();

                }
            } else if (isStopLoadMore) {
                page--;
            }
            // Runs after the response is parsed, so isStopLoadMore still tells whether to append,
            // and clears both in-flight flags. It also turns pull-to-refresh and load-more back on.
            stopRefreshOrLoadMore();
        }
    }

    /**
     * 封装BrandBusinessBean构造list
     *
     * @param resultArray
     * @return 商家列表
     */
    private List<BrandBusinessBean> getBrandBusinessList(List<BrandBusinessBean> mList, JSONArray resultArray, boolean isLoadMore) {
        // Builds a new bean for each array element. An element that throws during parsing is still
        // added, holding whatever fields were set before the exception, so the new list always has
        // the same length as the array.
        List<BrandBusinessBean> list = new ArrayList<>();
        for (int i = 0; i < resultArray.length(); i++) {
            BrandBusinessBean bean = new BrandBusinessBean();

            try {
                bean.setId(JSONUtils.getString(resultArray.getJSONObject(i), "id", ""));
                bean.setBrandId(JSONUtils.getString(resultArray.getJSONObject(i), "brand_id", ""));
                bean.setBrandName(JSONUtils.getString(resultArray.getJSONObject(i), "branch_name", ""));
                bean.setAddress(JSONUtils.getString(resultArray.getJSONObject(i), "address", ""));
                bean.setDistance(JSONUtils.getString(resultArray.getJSONObject(i), "distance", ""));
                bean.setAreaName(JSONUtils.getString(resultArray.getJSONObject(i), "area_name", ""));
                bean.setImgUrl(JSONUtils.getString(resultArray.getJSONObject(i), "img_url", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            list.add(bean);
        }

        // Appending changes the list passed in, which the adapter already holds. Refreshing
        // returns a separate list, so the caller has to assign the returned value back to its
        // field.
        if (isLoadMore) {
            mList.addAll(list);// 加载更多
        } else {
            mList = list;// 下拉刷新
        }

        return mList;
    }

    // 停止刷新和加载更多
    private void stopRefreshOrLoadMore() {
        // Each branch stops its own indicator, clears its flag and turns back on the opposite pull
        // action that was disabled when its request began. A call with both flags false does
        // nothing.
        if (isStopRefresh == true) {
            brandBusinessListView.stopRefresh();
            isStopRefresh = false;
            brandBusinessListView.setPullLoadEnable(true);
        }
        if (isStopLoadMore == true) {
            brandBusinessListView.stopLoadMore();
            isStopLoadMore = false;
            brandBusinessListView.setPullRefreshEnable(true);
        }
    }

    SVProgressHUD sh;

    /**
     * 显示当前城市的pop窗口
     */
    private void initAddressChoosePopupwindow() {
        // The popup and its wheel are built only once. Later calls skip this block and only show
        // the same window again, which keeps the wheel listener from being added twice.
        if (addressPopupWindow == null) {
            lp = getActivity().getWindow().getAttributes();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.popupwindows_address_choose, null);
            mViewCity = (WheelView) v.findViewById(R.id.id_city);
            mViewCity.addChangingListener(this);
            // Hides the district wheel, so only a city can be picked.
            v.findViewById(R.id.id_district).setVisibility(View.GONE);
            v.findViewById(R.id.address_choose_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the window to full opacity, undoing the 0.8 dimming applied when the
                    // picker opened.
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                    addressPopupWindow.dismiss();
                }
            });
            v.findViewById(R.id.address_choose_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressPopupWindow.dismiss();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                    cityString = mCurrentCityName;
                    // Looks up the id by the name that onChanged or GetCityNameTask last stored.
                    // Every name in mCityDatas was put into the map, so a name taken from the
                    // wheel resolves to its server id.
                    cityId = mCitiesNameIdMap.get(mCurrentCityName);
                    city.setText(cityString);
                    getData();
                }
            });
            // Fixed height of 550 pixels, full width, anchored to the bottom of the screen.
            addressPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, 550);
            addressPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        addressPopupWindow.setFocusable(true);
        addressPopupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
        // Dims the host window behind the picker. Both picker buttons restore it to 1.
        lp.alpha = 0.8f;
        getActivity().getWindow().setAttributes(lp);
        addressPopupWindow.update();
    }

    private WheelView mViewCity;

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the name follows the wheel as it turns; cityId is set from it on confirm.
        if (wheel == mViewCity) {
            // Reads the wheel's current item rather than newValue, and uses it to index
            // mCityDatas, which GetCityNameTask filled before the wheel adapter was set.
            int position = mViewCity.getCurrentItem();
            mCurrentCityName = mCityDatas[position];
        }
    }

    /**
     * 获取城市列表
     */
    private class GetCityNameTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpData.MyCity();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((result != null) && !TextUtils.isEmpty(result)) {
                try {
                    Log.d("---", result);
                    JSONObject json = new JSONObject(result);
                    if (JSONUtils.getString(json, "result", "").equals("1")) {
                        //返回数据成功
                        JSONArray arrayCity = JSONUtils.getJSONArray(json, "data");
                        if (arrayCity.length() > 0) {
                            // The array is sized to the server's city count. Each slot is filled
                            // as the loop goes, except that a match later in the list swaps into
                            // slot 0.
                            mCityDatas = new String[arrayCity.length()];
                            for (int i = 0; i < arrayCity.length(); i++) {
                                CityBean cityBean = new CityBean();
                                cityBean.setCityName(JSONUtils.getString(arrayCity.getJSONObject(i), "name", ""));
                                cityBean.setCityCode(JSONUtils.getString(arrayCity.getJSONObject(i), "id", ""));
                                // Removes the 市 character from the stored brand city name before
                                // comparing it with each server name.
                                String gpsCityName = chooseBrandCityName.replace("市", "");
                                if (cityBean.getCityName().equals(gpsCityName)) {
                                    // Moves the stored city to the front. For example, with server
                                    // cities [A, B, C] and a stored city of C, C is found at i =
                                    // 2, the array becomes [C, B, A], and the map keeps C and A
                                    // paired with their own ids. A match at index 0 needs no swap.
                                    if (i == 0) {
                                        mCityDatas[i] = cityBean.getCityName();
                                        mCitiesNameIdMap.put(cityBean.getCityName(), cityBean.getCityCode());
                                    } else {
                                        String name = mCityDatas[0];
                                        String id = mCitiesNameIdMap.get(name);
                                        mCityDatas[0] = gpsCityName;
                                        mCityDatas[i] = name;
                                        mCitiesNameIdMap.put(gpsCityName, cityBean.getCityCode());
                                        mCitiesNameIdMap.put(name, id);
                                    }
                                } else {
                                    mCityDatas[i] = cityBean.getCityName();
                                    mCitiesNameIdMap.put(cityBean.getCityName(), cityBean.getCityCode());
                                }
                            }
                            // The picker is opened before the wheel gets its adapter. This is what
                            // ensures mViewCity exists when it is filled on the first open.
                            initAddressChoosePopupwindow();
                            if (mViewCity != null) {
                                mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mCityDatas));
                                // Selects index 0, which holds the stored brand city whenever the
                                // server list contained it.
                                mViewCity.setCurrentItem(0);
                                mViewCity.setVisibleItems(7);
                            }
                            String s = mCitiesNameIdMap.get(mCityDatas[0]);
                            // Preselects the first entry, so pressing confirm without turning the
                            // wheel still has a name and an id to use.
                            mCurrentCityName = mCityDatas[0];
                        } else {
                            //获取当前城市未开通过
                            new AlertDialog(getActivity()).builder().setMsg("您还未开通城市，是否立即开通？").setPositiveButton("立即开通", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getActivity(), MyCityActivity.class));
                                    getActivity().finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    } else {
                        //返回数据失败
                        String msg = JSONUtils.getString(json, "msg", "");
                        // Shows the server's msg if it has one, otherwise the fixed failure text.
                        Toast.makeText(getActivity(), TextUtils.isEmpty(msg) ? "获取城市失败" : msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response gets the same failure toast. A null or empty response
                    // shows nothing at all.
                    Toast.makeText(getActivity(), "获取城市失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only logs the longitude and latitude of the given location.
     */
    private void showLocation(Location location) {
        Log.e("123", "lon=" + location.getLongitude() + ",lat=" + location.getLatitude());
    }
}
