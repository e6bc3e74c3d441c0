/*
 * Shows one shop's category, address and position on an AMap map, with a tappable area that opens
 * a full location screen. The shop and province ids travel in the argument Bundle and are read
 * back in onCreate. The MapView is driven by the fragment's onCreateView, onResume, onPause,
 * onSaveInstanceState and onDestroy, which pass each event on to it. Data loads only when a caller
 * invokes getData. GetBusinessInfoTask then fetches the JSON in the background, and its
 * onPostExecute fills the text views, stores the phone number and coordinates for the click
 * handler, centers the camera and places a marker.
 */
package net.norlanex.negotiation.business.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.brand.BusinessDetailActivity;
import net.norlanex.negotiation.brand.BusinessLocationActivity;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商家资料
 *
 */
public class BusinessInfoFragment extends Fragment implements AMap.OnMarkerClickListener{

	private String shopId;
	private String provinceId;// 所属省份
	
	
	private TextView cateTextView;
	private TextView addressTextView;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Built from mLat and mLon once a reply arrives; used for both the camera and the marker.
	 */
	private LatLng location;
	private Marker marker1;
	/**
	 * Written by onPostExecute and read by the detail click handler; until a load succeeds they
	 * stay 0.0 and tel stays null.
	 */
	private double mLon;
	private double mLat;
	private String tel;

	public BusinessInfoFragment() {
	}

	/**
	 * Stores the ids both in fields and in the argument Bundle; only the Bundle survives
	 * recreation of the fragment.
	 */
	public BusinessInfoFragment(String shopId, String provinceId) {
		this.shopId=shopId;
		this.provinceId=provinceId;
		Bundle args = new Bundle();
		args.putString("shopId", shopId);
		args.putString("provinceId", provinceId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes arguments were set; getArguments returns null for a fragment built with the
		// empty constructor and no setArguments call.
		shopId=getArguments().getString("shopId");
		provinceId=getArguments().getString("provinceId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_business_info, null);
		initView(v,savedInstanceState);
		return v;
	}

	private void initView(View v, Bundle savedInstanceState) {
		cateTextView = (TextView) v.findViewById(R.id.business_info_cate);
		addressTextView = (TextView) v.findViewById(R.id.business_info_address);
		v.findViewById(R.id.detail_ly).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the coordinates and phone number from the latest successful load.
				Intent intent=new Intent(getActivity(), BusinessLocationActivity.class);
				intent.putExtra("lon", mLon);
				intent.putExtra("lat", mLat);
				intent.putExtra("tel", tel);
				startActivity(intent);
			}
		});
		mapView = (MapView) v.findViewById(R.id.business_info_map);
		// Gets the fragment's saved state, so the map can restore what onSaveInstanceState stored
		// into the same Bundle.
		mapView.onCreate(savedInstanceState);
		// Kept so the background task can move the camera and add markers once data arrives.
		aMap=mapView.getMap();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品牌商家地图");
		// The map view is resumed here and paused in onPause, matching the fragment's own state.
		mapView.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("品牌商家地图"); 
	    mapView.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    mapView.onDestroy();
	}
	
	/**
	 * Precondition: onCreateView has run, because onPostExecute uses the text views and aMap
	 * created there.
	 */
	public void getData() {
		new GetBusinessInfoTask().execute(shopId);
	}
	
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the marker click to the map's default handling.
		return false;
	}
	
	private class GetBusinessInfoTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String shopid = params[0];
			// provinceId is read from the fragment field; only the shop id comes through params.
			Log.e("123", "provinceId============"+provinceId);
			return HttpData.getBusinessInfo("shop", "shop_info", "1.4","2",shopid,provinceId);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!=null||!TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// Only "1" counts as success; otherwise the reply's msg, or an empty string,
					// is shown in a toast.
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						JSONObject dataJsonObject=JSONUtils.getJSONObject(jsonObject, "data");
						JSONUtils.getString(dataJsonObject, "shop_id", "");
						String type_name=JSONUtils.getString(dataJsonObject, "type_name", "");
						String address=JSONUtils.getString(dataJsonObject, "address", "");
						tel=JSONUtils.getString(dataJsonObject, "tel", "");
						// Coordinates arrive as strings and are parsed to doubles; LatLng takes
						// latitude first, so the order is swapped from lon, lat.
						String lon=JSONUtils.getString(dataJsonObject, "lon", "");
						String lat=JSONUtils.getString(dataJsonObject, "lat", "");
						mLon=Double.valueOf(lon);
						mLat=Double.valueOf(lat);
						
						cateTextView.setText(type_name);
						addressTextView.setText(address);
						location=new LatLng(mLat, mLon);
						
						Log.e("123","mLat=="+mLat);
						Log.e("123","mLon=="+mLon);
				        
				        // The first call centers on the shop without changing the zoom, and the
				        // second sets zoom level 14 without moving the center.
				        aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
				        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
				        
				        // Three default marker colors given to icons(), together with period(),
				        // make the marker alternate between blue, red and yellow.
				        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
						  giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
						  giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
						  giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
						  MarkerOptions markerOptions = new MarkerOptions();
						  Log.e("ysz", "businessName=="+BusinessDetailActivity.name);
						  // Anchor 0.5, 0.5 puts the icon's center on the shop's position; the
						  // title reads the static name held by BusinessDetailActivity, so that
						  // value must be set first.
						  markerOptions.anchor(0.5f, 0.5f).position(location)
								  .title("商家名:"+BusinessDetailActivity.name)
						          .snippet("电话:"+tel).icons(giflist).draggable(true)
						          .period(50);
						  aMap.addMarker(markerOptions);
						  marker1 = aMap.addMarker(markerOptions);
				        // Registers this fragment so onMarkerClick receives clicks on the markers.
				        aMap.setOnMarkerClickListener(BusinessInfoFragment.this);
				        
					}else{
						String error=JSONUtils.getString(jsonObject, "msg", "");
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
					
					
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	
}
