/*
 * addTab fills two parallel lists, and a tab's index in them is both its pager page and its
 * position among the tabs. onCheckedChanged turns a checked radio id into a page, and
 * onPageSelected turns a page back into a radio id, so tapping and swiping stay in step.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.fragment.MeFragment;
import net.norlanex.negotiation.fragment.MessageFragment;
import net.norlanex.negotiation.fragment.ToolFragment;

/**
 * Main screen: the tab fragments in a pager above the bottom radio group. A radio button shows
 * only when a fragment is added for it in onCreate; the pager keeps the order of the adds.
 */
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private RadioGroup radioGroup;
	/**
	 * Entry i of tabIds pairs with entry i of fragments. addTab is the only method that writes to
	 * either list, which keeps them the same length.
	 */
	private final List<Integer> tabIds = new ArrayList<Integer>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pager = (ViewPager) findViewById(R.id.main_pager);
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		addTab(R.id.main_home_rb, new HomeFragment());
		addTab(R.id.main_customer_rb, MessageFragment.newInstance());
		addTab(R.id.main_brand_rb, ToolFragment.newInstance());
		addTab(R.id.main_user_rb, new MeFragment());
		// Any child of the radio group whose id was not added through addTab is hidden.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View button = radioGroup.getChildAt(i);
			button.setVisibility(tabIds.contains(button.getId()) ? View.VISIBLE
					: View.GONE);
		}
		// After the activity is recreated, FragmentPagerAdapter first looks for a fragment it
		// already attached at that position and calls getItem only when none is found.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		pager.setOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		// This is called after the listeners are set, so onCheckedChanged moves the pager to the
		// first page.
		radioGroup.check(tabIds.get(0));
	}

	private void addTab(int radioButtonId, Fragment fragment) {
		tabIds.add(radioButtonId);
		fragments.add(fragment);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id that was never added gives -1 and is ignored.
		int index = tabIds.indexOf(checkedId);
		if (index >= 0) {
			// The false argument jumps to the page without a scroll animation.
			pager.setCurrentItem(index, false);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the tab fires onCheckedChanged, which asks the pager for the page it is already
		// showing.
		radioGroup.check(tabIds.get(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
