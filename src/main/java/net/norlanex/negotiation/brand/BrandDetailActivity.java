/*
 * Shows one brand's detail screen. It reads the brand id, name, avatar URL, city id and
 * coordinates from the launching intent's extras, shows the name and avatar, and hosts contacts,
 * files and business fragments as pages of a ViewPager. Tab clicks and swipes both reach
 * onPageSelected when the page changes. That method slides a marker under the tabs, checks the
 * matching radio button and asks the contacts or business fragment to load data. The title bar
 * closes the screen or opens an error report for this brand.
 */
package net.norlanex.negotiation.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseFragmentActivity;
import net.norlanex.negotiation.activity.ErrorSubmitActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.brand.fragment.BrandBusinessFragment;
import net.norlanex.negotiation.brand.fragment.BrandContactsFragment;
import net.norlanex.negotiation.brand.fragment.BrandFilesFragment;

public class BrandDetailActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	// 页面左右滑动上方定位标记
	private View buttomView;

	/**
	 * Page index where the marker currently sits; slideView starts its animation from here, so it
	 * must be updated only after each slide.
	 */
	private int currIndex;
	private RadioButton brand_navi_1;

	private List<Fragment> fragments;

	// 总布局
	private ViewPager pager;

	// fragments
	private BrandBusinessFragment brandBusinessFragment;
	private BrandContactsFragment brandContactsFragment;
	private BrandFilesFragment brandFilesFragment;

	// 屏幕宽度
	private int ActivityWidth;

	private String brandName;
	private ImageView avatar;
	private TextView name;

	private String lat;
	private String lon;
	private String cityId;
	private String brandId;
	private String face;

	private RadioGroup navigation;

	private ImageView error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; it sets the marker's width (one seventh) and its base offset
		// (one quarter).
		ActivityWidth = wm.getDefaultDisplay().getWidth();
		Intent intent = getIntent();
		// The extras are read without a null check, so the launching intent must carry them.
		Bundle bundle = intent.getExtras();
		lon = bundle.getString("lon");
		lat = bundle.getString("lat");
		cityId = bundle.getString("cityid");
		brandId = bundle.getString("brandid");
		brandName = bundle.getString("name");

		face = bundle.getString("face");
		Log.d("debuginfo", brandId);
		initView();
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_warnning).setOnClickListener(this);
		navigation = (RadioGroup) findViewById(R.id.activity_brand_navigation);
		brand_navi_1 = (RadioButton) findViewById(R.id.brand_navi_1);
		brand_navi_1.setOnClickListener(this);

		findViewById(R.id.brand_navi_2).setOnClickListener(this);
		findViewById(R.id.brand_navi_3).setOnClickListener(this);
		initLineView();

		avatar = (ImageView) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);
		name.setText(brandName);
		ImageLoader.getInstance().displayImage(face, avatar, App.options);

		pager = (ViewPager) findViewById(R.id.activity_brand_viewpager);
		pager.setOnPageChangeListener(this);

		fragments = new ArrayList<Fragment>();
		// After a restart the pager shows the fragments the system restored, so the calls below
		// go to those rather than to new ones.
		brandBusinessFragment = restored(R.id.activity_brand_viewpager, 2,
				new BrandBusinessFragment(cityId, brandId, lon, lat, face, brandName));
		brandContactsFragment = restored(R.id.activity_brand_viewpager, 0,
				new BrandContactsFragment(brandId, brandName));
		brandFilesFragment = restored(R.id.activity_brand_viewpager, 1, new BrandFilesFragment(brandId));
		// Insertion order sets the page indices (contacts 0, files 1, business 2); these must
		// match the positions passed to restored and the cases in onClick and onPageSelected.
		fragments.add(brandContactsFragment);
		fragments.add(brandFilesFragment);
		fragments.add(brandBusinessFragment);
		pager.setCurrentItem(0);
		// The first page gets no onPageSelected call on creation, so the contacts data is
		// requested here.
		brandContactsFragment.getData();

		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
	}

	// 初始化定位标记的大小和位置
	private void initLineView() {
		buttomView = this.findViewById(R.id.v_buttom);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ActivityWidth / 7, 10);
		params.setMargins(60, 0, 60, 0);
		buttomView.setLayoutParams(params);
		slideView(0);
		currIndex = 0;
	}

	/**
	 *
	 * 名称：slideView 作用：定位标记从当前下标滑动到 positionIndex（按钮的下标），0为首个按钮 返回类型：void
	 */
	private void slideView(int positionIndex) {
		TranslateAnimation tran = new TranslateAnimation(
				calcPosition(currIndex), calcPosition(positionIndex), 0, 0);
		tran.setDuration(300);
		// A TranslateAnimation moves only the drawing, not the view's layout, so fill-after keeps
		// the marker at its end position once the animation stops.
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	// 计算定位标记在指定下标处的横向位置
	private int calcPosition(int positionIndex) {
		// One button's width is used as the step between tabs. It is 0 before layout, so the first
		// slide from initLineView stays at the base offset.
		int position = brand_navi_1.getWidth();
		int currentPosition = ActivityWidth / 4;
		// For a 1080-pixel screen and 300-pixel buttons, index 2 gives 270 + 300 + 300 = 870.
		for (int i = 0; i < positionIndex; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		case R.id.title_warnning:
			intent = new Intent(BrandDetailActivity.this,
					ErrorSubmitActivity.class);
			// The error screen receives type "1" together with the brand id.
			intent.putExtra("type", "1");
			intent.putExtra("brandId", brandId);
			startActivity(intent);
			break;
		// Changing the page here triggers onPageSelected, which moves the marker and loads data.
		// Clicking the tab that is already shown selects no new page.
		case R.id.brand_navi_1:
			pager.setCurrentItem(0);
			break;
		case R.id.brand_navi_2:
			pager.setCurrentItem(1);
			break;
		case R.id.brand_navi_3:
			pager.setCurrentItem(2);
			// Unlike a swipe to this page, the tab click also calls GetCity(1) on the business
			// fragment.
			brandBusinessFragment.GetCity(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Slide before updating currIndex, since slideView reads the old index as its start point.
		slideView(position);
		currIndex = position;
		switch (position) {
		case 0:
			// Checking the button keeps the tab row in step when the page was changed by swiping.
			navigation.check(R.id.brand_navi_1);
			brandContactsFragment.getData();
			break;
		case 1:
			// The files page triggers no data load here.
			navigation.check(R.id.brand_navi_2);
			break;
		case 2:
			navigation.check(R.id.brand_navi_3);
			brandBusinessFragment.getData();
			break;
		default:
			break;

		}
	}
}
