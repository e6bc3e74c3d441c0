package net.norlanex.negotiation.brand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseFragmentActivity;
import net.norlanex.negotiation.activity.ErrorSubmitActivity;
import net.norlanex.negotiation.business.fragment.BusinessContactsFragment;
import net.norlanex.negotiation.business.fragment.BusinessInfoFragment;

/**
 * A shop: its info on the map (page 0) and its contact people (page 1). Extras "name", "shopid"
 * and, from a brand's shop list, "provinceid". The title's warning icon reports wrong data.
 */
public class BusinessDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	/** The shop shown last; BusinessInfoFragment puts it on the map marker. */
	public static String name;
	private String shopId;
	private String provinceId;
	private RadioGroup navigation;
	private ViewPager pager;
	private BusinessInfoFragment infoFragment;
	private BusinessContactsFragment contactsFragment;
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_detail);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		shopId = intent.getStringExtra("shopid");
		provinceId = intent.getStringExtra("provinceid");
		initView();
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_warnning).setOnClickListener(this);
		((TextView) findViewById(R.id.name)).setText(name);
		navigation = (RadioGroup) findViewById(R.id.activity_business_navigation);
		findViewById(R.id.business_navi_1).setOnClickListener(this);
		findViewById(R.id.business_navi_2).setOnClickListener(this);

		// After a restart the pager shows the fragments the system restored, so the calls below
		// go to those rather than to new ones.
		infoFragment = restored(R.id.activity_business_viewpager, 0,
				new BusinessInfoFragment(shopId, provinceId));
		contactsFragment = restored(R.id.activity_business_viewpager, 1,
				new BusinessContactsFragment(shopId, name, provinceId));
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(infoFragment);
		fragments.add(contactsFragment);
		pager = (ViewPager) findViewById(R.id.activity_business_viewpager);
		pager.setOnPageChangeListener(this);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// Both pages have their views once the first update is done, and the fragments
				// load only after that.
				if (!loaded) {
					loaded = true;
					infoFragment.getData();
					contactsFragment.getData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_warnning:
			Intent intent = new Intent(this, ErrorSubmitActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			break;
		case R.id.business_navi_1:
			pager.setCurrentItem(0);
			break;
		case R.id.business_navi_2:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		navigation.check(position == 0 ? R.id.business_navi_1 : R.id.business_navi_2);
	}
}
