/*
 * Shows one shop on an AMap map view and passes each activity lifecycle call on to its MapView.
 * onCreate reads the coordinates and phone from the intent, then centres and zooms the camera. It
 * then adds a marker whose title uses the static name that BusinessDetailActivity set last.
 */
package net.norlanex.negotiation.brand;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;

/**
 * A shop's place on a full-screen map: extras "lon" and "lat" (double) and "tel"; the marker
 * carries the shop's name and phone.
 */
public class BusinessLocationActivity extends BaseActivity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_location);
		initTitle();
		title.setText("商家位置");
		back.setVisibility(View.VISIBLE);

		// A missing "lon" or "lat" extra reads as 0, so the map centres on 0,0 instead of failing.
		double lon = getIntent().getDoubleExtra("lon", 0);
		double lat = getIntent().getDoubleExtra("lat", 0);
		String tel = getIntent().getStringExtra("tel");
		mapView = (MapView) findViewById(R.id.map);
		// The saved state goes to the MapView before getMap is used, and the later lifecycle
		// methods each forward to it in the same way.
		mapView.onCreate(savedInstanceState);
		AMap aMap = mapView.getMap();
		// LatLng takes latitude first, the reverse of the order the extras are read in.
		LatLng location = new LatLng(lat, lon);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
		// The second camera move changes only the zoom, to level 16, so the centre set just above
		// stays.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// Anchor 0.5,0.5 puts the icon's centre on the point; a null name or tel shows as "null"
		// through string concatenation.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(location)
				.title("商家名:" + BusinessDetailActivity.name).snippet("电话:" + tel));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
