/*
 * Centres the map on App.lat and App.lon when both parse as numbers. The list starts with
 * App.address, and a search replaces it with one entry for the trimmed keyword. A tapped entry's
 * title is returned under AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ADDRESS. Each
 * activity lifecycle callback is forwarded to the MapView.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.SearchResultAdapter;
import net.norlanex.negotiation.app.App;

/**
 * Place picker of the record and reminder screens. The list offers the last located address and,
 * after a search, the place typed in the box in the located city; tapping a place returns it as
 * "address" with RESULT_OK. The map is centred on the last located coordinates.
 */
public class SelectPositionFronMapActivity extends BaseActivity {

	private MapView mapView;
	private AMap aMap;
	private EditText searchEt;
	private SearchResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_brand_location);
		initTitle();
		title.setText("选择地点");
		mapView = (MapView) findViewById(R.id.map);
		// getMap is called only after the MapView's onCreate has received the saved state.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Both values must be non-empty. A value that does not parse is ignored, and the map keeps
		// its initial view.
		if (!TextUtils.isEmpty(App.lat) && !TextUtils.isEmpty(App.lon)) {
			try {
				// changeLatLng moves only the centre and leaves the zoom unchanged.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double
						.parseDouble(App.lat), Double.parseDouble(App.lon))));
			} catch (NumberFormatException e) {
			}
		}

		searchEt = (EditText) findViewById(R.id.search_et);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false leaves other
				// actions to their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(this);

		adapter = new SearchResultAdapter(new ArrayList<PoiItem>(), this);
		ListView resultList = (ListView) findViewById(R.id.location_search_result_list);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The returned text is the entry's title, which is either App.address or the typed
				// keyword.
				data.putExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ADDRESS,
						adapter.getItem(position).getTitle());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		List<PoiItem> located = new ArrayList<PoiItem>();
		// When no address has been located, the list starts empty.
		if (!TextUtils.isEmpty(App.address)) {
			located.add(new PoiItem(App.address, "", city(), "", ""));
		}
		adapter.refreshUi(located);
	}

	/**
	 * The place search of the map service is not at hand, so the typed place is the result.
	 */
	private void search() {
		String keyword = searchEt.getText().toString().trim();
		// An empty keyword shows a toast and leaves the list unchanged.
		if (TextUtils.isEmpty(keyword)) {
			ToastMsg("请输入地点");
			return;
		}
		List<PoiItem> result = new ArrayList<PoiItem>();
		// For example, typing " station " lists a single entry titled "station", which a tap
		// returns as the address.
		result.add(new PoiItem(keyword, "", city(), "", ""));
		adapter.refreshUi(result);
	}

	private static String city() {
		// A city that has not been located becomes "".
		return App.cityName == null ? "" : App.cityName;
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, and then the search button starts a search.
		super.onClick(v);
		if (v.getId() == R.id.search_btn) {
			search();
		}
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
		// The MapView is destroyed after the activity's own onDestroy.
		mapView.onDestroy();
	}
}
