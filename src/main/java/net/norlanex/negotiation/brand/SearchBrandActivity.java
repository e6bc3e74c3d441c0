/*
 * Reuses BrandMainActivity's brand list in a search-only layout. initView swaps in its own content
 * view, hides the history and title views and shows the result area. It also wires the search box
 * and the cancel button to this activity. Each search trims the text, refuses an empty term, adds
 * it to the search history and then runs the brand search.
 */
package net.norlanex.negotiation.brand;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.searchHistory.SearchAutoAdapter;
import net.norlanex.negotiation.view.IconCenterEditText;
import net.norlanex.negotiation.view.XListView;

/**
 * 品牌搜索, opened from the shop search with its city ("cityName", "cityid") and, with "tag" "1",
 * the text to search for ("content"). The searched texts join the search history.
 */
public class SearchBrandActivity extends BrandMainActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_brand_search);
		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityid");
		cityName = intent.getStringExtra("cityName");
		findViewById(R.id.history_layout).setVisibility(View.GONE);
		findViewById(R.id.search_title).setVisibility(View.GONE);
		findViewById(R.id.search_title_no).setVisibility(View.GONE);
		findViewById(R.id.result_layout).setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(cityName)) {
			((TextView) findViewById(R.id.city)).setText(cityName);
		}
		findViewById(R.id.search_cancel).setOnClickListener(this);
		searchEdit = (IconCenterEditText) findViewById(R.id.icet_search);
		searchEdit.setHint("品牌搜索");
		searchEdit.setOnSearchClickListener(this);
		initBrandList((XListView) findViewById(R.id.search_listview), findViewById(R.id.no_result));
		// With tag "1" the passed content is searched at once; a blank content ends at the
		// empty-keyword message.
		if ("1".equals(intent.getStringExtra("tag"))) {
			String content = intent.getStringExtra("content");
			searchEdit.setText(content);
			onSearchClick();
		}
	}

	@Override
	public void onSearchClick() {
		String keyword = searchEdit.getText().toString().trim();
		// Trimming first means a term of only spaces counts as empty and is not saved to the
		// history.
		if (TextUtils.isEmpty(keyword)) {
			showMsg("请输入搜索关键字!");
			return;
		}
		SearchAutoAdapter.saveSearchHistory(this, keyword);
		searchBrands(keyword);
	}

	@Override
	public void onClick(View v) {
		// The superclass handles its own views first; this adds only closing on cancel.
		super.onClick(v);
		if (v.getId() == R.id.search_cancel) {
			finish();
		}
	}
}
