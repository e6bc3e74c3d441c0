package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.loadMore;
import static net.norlanex.negotiation.StandIn.pullToRefresh;
import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import net.norlanex.negotiation.activity.AddNewCustomerActivity;
import net.norlanex.negotiation.activity.ErrorSubmitActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.MyCityActivity;
import net.norlanex.negotiation.activity.ProvinceCityChooseActivity;
import net.norlanex.negotiation.activity.ProvinceCityDistrictChooseActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.brand.BrandDetailActivity;
import net.norlanex.negotiation.brand.BrandFileActivity;
import net.norlanex.negotiation.brand.BrandMainActivity;
import net.norlanex.negotiation.brand.BusinessDetailActivity;
import net.norlanex.negotiation.brand.BusinessLocationActivity;
import net.norlanex.negotiation.brand.SearchBrandActivity;
import net.norlanex.negotiation.brand.SearchBusinessActivity;
import net.norlanex.negotiation.bean.CityBean;
import net.norlanex.negotiation.bean.ProvinceBean;
import net.norlanex.negotiation.model.UserChooseCityAndAreaInfo;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.CustomerApi;
import standin.QtbApi;
import standin.Store;

/** Brands and shops: the tools tab, brand library, brand files, shop search and shop detail. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		Field choice = UserChooseCityAndAreaInfo.class.getDeclaredField("chooseCityAndAreaInfo");
		choice.setAccessible(true);
		choice.set(null, null);
	}

	/** The intent of the screen that the activity started last. */
	private static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Starts the screen that the activity started last, with the intent it used. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the text into a search box and presses Enter. */
	private static void search(Activity activity, int box, String text) {
		EditText edit = (EditText) activity.findViewById(box);
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Rows of a list (an XListView's header and footer not counted). */
	private static int rows(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** The texts of the dialog shown last, "" when none shows. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder out = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void toolsTabOpensTheBrandLibraryThatListsAndSearchesBrands() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_brand_rb).performClick();
		main.findViewById(R.id.iv_busses).performClick();
		BrandMainActivity brands = next(main, BrandMainActivity.class);
		waitUntil(() -> rows(brands, R.id.brand_list) == 20);
		assertTrue(screenText(brands).contains("小满茶饮"));

		search(brands, R.id.search, "简衣");
		waitUntil(() -> rows(brands, R.id.brand_list) == 2);
		assertTrue(screenText(brands).contains("简衣社"));
		assertTrue(screenText(brands).contains("棉麻时光"));
	}

	@Test
	public void myCitiesInTheToolsTabAskForALoginFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_brand_rb).performClick();
		main.findViewById(R.id.iv_city).performClick();
		assertTrue(dialogText().contains("尚未登录，是否登录？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		next(main, LoginActivity.class);

		StandIn.loginAs("13800000008", "secret8", "王八");
		main.findViewById(R.id.iv_city).performClick();
		assertEquals(MyCityActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void brandFileShowsArchiveCompetitorsHardwareAndOtherBrands() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandFileActivity.class).putExtra("brandid", "1");
		BrandFileActivity file = Robolectric.buildActivity(BrandFileActivity.class, intent).setup().get();
		waitUntil(() -> "小满茶饮".equals(((TextView) file.findViewById(R.id.brand_text)).getText().toString()));
		assertEquals("简约", ((TextView) file.findViewById(R.id.style_name)).getText().toString());
		assertEquals("一线品牌", ((TextView) file.findViewById(R.id.brand_level_name)).getText().toString());
		assertEquals(View.GONE, file.findViewById(R.id.jinru_ll).getVisibility());
		assertEquals(2, ((ViewGroup) file.findViewById(R.id.dot_ll)).getChildCount());
		GridView competitors = (GridView) file.findViewById(R.id.gv_opponent);
		assertEquals(2, competitors.getAdapter().getCount());
		assertEquals(1, ((GridView) file.findViewById(R.id.other_brand)).getAdapter().getCount());

		competitors.performItemClick(null, 0, 0);
		Intent opened = started(file);
		assertEquals(BrandDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("9", opened.getStringExtra("brandid"));
		assertEquals("果然鲜榨", opened.getStringExtra("name"));

		intent = new Intent(RuntimeEnvironment.getApplication(), BrandFileActivity.class).putExtra("brandid", "999");
		BrandFileActivity missing = Robolectric.buildActivity(BrandFileActivity.class, intent).setup().get();
		waitUntil(() -> screenText(missing).contains("品牌不存在"));
	}

	@Test
	public void aBrandOfTheLibraryShowsItsContactsAndFileAndAContactBecomesMyCustomer() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		BrandMainActivity brands = Robolectric.buildActivity(BrandMainActivity.class).setup().get();
		waitUntil(() -> rows(brands, R.id.brand_list) == 20);
		ListView list = (ListView) brands.findViewById(R.id.brand_list);
		list.performItemClick(null, 1, 0);
		BrandDetailActivity brand = next(brands, BrandDetailActivity.class);
		assertEquals("小满茶饮", ((TextView) brand.findViewById(R.id.name)).getText().toString());
		ListView contacts = (ListView) brand.findViewById(R.id.brand_contacts_listview);
		waitUntil(() -> contacts.getAdapter().getCount() == 2);
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("孙敏", ((TextView) row.findViewById(R.id.brand_contacts_item_name)).getText().toString());
		assertEquals("188****9946", ((TextView) row.findViewById(R.id.brand_contacts_item_tel)).getText().toString());

		row.findViewById(R.id.add_customer).performClick();
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.User me = Store.get().byName("13800000008");
		assertNotNull(CustomerApi.byContact(me, "1", "50001"));
		row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.has_customer).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.add_customer).getVisibility());

		brand.findViewById(R.id.brand_navi_2).performClick();
		ListView prices = (ListView) brand.findViewById(R.id.brand_price_lv);
		waitUntil(() -> prices.getAdapter() != null);
		assertEquals(3, prices.getAdapter().getCount());
		assertTrue(screenText(brand).contains("加盟费"));
	}

	@Test
	public void aWrongBrandDetailIsReportedToTheServer() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
				.putExtra("brandid", "4").putExtra("name", "老街面馆").putExtra("face", "");
		BrandDetailActivity brand = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
		brand.findViewById(R.id.title_warnning).performClick();
		ErrorSubmitActivity report = next(brand, ErrorSubmitActivity.class);
		report.findViewById(R.id.submit_bn).performClick();
		assertTrue(screenText(report).contains("反馈的内容不能为空!"));
		assertTrue(AccountApi.reports().isEmpty());

		((EditText) report.findViewById(R.id.error_tv)).setText("门店电话已停用");
		report.findViewById(R.id.submit_bn).performClick();
		waitUntil(report::isFinishing);
		assertTrue(screenText(report).contains("反馈成功!"));
		AccountApi.Report sent = AccountApi.reports().get(0);
		assertEquals("1", sent.type);
		assertEquals("4", sent.typeId);
		assertEquals("门店电话已停用", sent.content);
	}

	/** Opens the city as CityFreeAdapter does for a free city. */
	private static void openCity(String cityId) throws Exception {
		UserInfo me = UserInfo.getInstance();
		String reply = HttpData.openCityByQtb("qtb", "pay_city", "1.4", "2", me.getName(), me.getMd5(), cityId, "0", "");
		assertTrue(reply, reply.contains("\"result\":\"1\""));
	}

	private static BrandDetailActivity shopsOfBrand10InSuzhou() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
				.putExtra("brandid", "10").putExtra("name", "邻家便利").putExtra("face", "")
				.putExtra("cityid", "302").putExtra("lon", "").putExtra("lat", "");
		BrandDetailActivity brand = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
		brand.findViewById(R.id.brand_navi_3).performClick();
		return brand;
	}

	@Test
	public void aBrandsShopsNeedAnOpenedCity() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		BrandDetailActivity brand = shopsOfBrand10InSuzhou();
		waitUntil(() -> dialogText().contains("您还未开通城市，是否立即开通？"));
		assertEquals(0, rows(brand, R.id.brand_business_listview));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(MyCityActivity.class.getName(), started(brand).getComponent().getClassName());
		assertTrue(brand.isFinishing());
	}

	@Test
	public void aBrandsShopsInAnOpenedCityAreListedAndOpen() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		openCity("302");
		BrandDetailActivity brand = shopsOfBrand10InSuzhou();
		waitUntil(() -> rows(brand, R.id.brand_business_listview) == 2);
		waitUntil(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.address_choose_confirm).performClick();
		assertEquals("苏州", ((TextView) brand.findViewById(R.id.city)).getText().toString());
		waitUntil(() -> rows(brand, R.id.brand_business_listview) == 2);

		ListView shops = (ListView) brand.findViewById(R.id.brand_business_listview);
		shops.getAdapter().getView(shops.getAdapter().getCount() - 1, null, shops).performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		shops.performItemClick(null, 1, 0);
		Intent opened = started(brand);
		assertEquals(BusinessDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10048", opened.getStringExtra("shopid"));
		assertEquals("邻家便利(苏州万达广场店)", opened.getStringExtra("name"));
	}

	@Test
	public void aShopShowsItsPlaceAndItsContactsWhoBecomeMyCustomers() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class)
				.putExtra("name", "邻家便利(苏州步行街店)").putExtra("shopid", "10049")
				.putExtra("type", "2").putExtra("provinceid", "16");
		BusinessDetailActivity shop = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		TextView address = (TextView) shop.findViewById(R.id.business_info_address);
		waitUntil(() -> address.getText().length() > 0);
		assertEquals("苏州吴中区长江路358号", address.getText().toString());
		assertEquals("零售/便利店", ((TextView) shop.findViewById(R.id.business_info_cate)).getText().toString());
		AMap map = ((MapView) shop.findViewById(R.id.business_info_map)).getMap();
		assertEquals("商家名:邻家便利(苏州步行街店)", map.getMarkers().get(0).getTitle());

		shop.findViewById(R.id.detail_ly).performClick();
		BusinessLocationActivity place = next(shop, BusinessLocationActivity.class);
		LatLng at = ((MapView) place.findViewById(R.id.map)).getMap().getTarget();
		assertEquals(map.getTarget().latitude, at.latitude, 1e-9);
		assertEquals(map.getTarget().longitude, at.longitude, 1e-9);

		ListView contacts = (ListView) shop.findViewById(R.id.business_contacts_listview);
		waitUntil(() -> contacts.getAdapter().getCount() == 1);
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("张志强", ((TextView) row.findViewById(R.id.brand_contacts_item_name)).getText().toString());
		row.findViewById(R.id.add_customer).performClick();
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(CustomerApi.byContact(Store.get().byName("13800000008"), "2", "70033"));

		shop.findViewById(R.id.add_contacts_bn).performClick();
		Intent add = started(shop);
		assertEquals(AddNewCustomerActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("2", add.getStringExtra(AddNewCustomerActivity.INTENT_CUSTOMER_TYPE));
		assertEquals("10049", add.getStringExtra(AddNewCustomerActivity.INTENT_CUSTOMER_RELATE_ID));
		assertEquals("邻家便利(苏州步行街店)", add.getStringExtra(AddNewCustomerActivity.INTENT_CUSTOMER_NAME));

		shop.findViewById(R.id.title_warnning).performClick();
		Intent report = started(shop);
		assertEquals(ErrorSubmitActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("2", report.getStringExtra("type"));
		assertEquals("10049", report.getStringExtra("shopId"));
	}

	@Test
	public void aTurnedShopScreenShowsTheSameShopAgain() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailActivity.class)
				.putExtra("name", "邻家便利(苏州步行街店)").putExtra("shopid", "10049").putExtra("provinceid", "16");
		BusinessDetailActivity shop = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup()
				.recreate().get();
		TextView address = (TextView) shop.findViewById(R.id.business_info_address);
		ListView contacts = (ListView) shop.findViewById(R.id.business_contacts_listview);
		waitUntil(() -> address.getText().length() > 0 && contacts.getAdapter().getCount() == 1);
		assertEquals("苏州吴中区长江路358号", address.getText().toString());
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("张志强", ((TextView) row.findViewById(R.id.brand_contacts_item_name)).getText().toString());
	}

	@Test
	public void theLibrarysCityAndDistrictPickersSetWhereShopsAreSearched() throws Exception {
		BrandMainActivity brands = Robolectric.buildActivity(BrandMainActivity.class).setup().get();
		brands.findViewById(R.id.city_ly).performClick();
		Intent asked = started(brands);
		ProvinceCityChooseActivity cities = Robolectric.buildActivity(ProvinceCityChooseActivity.class, asked).setup().get();
		ListView provinceList = (ListView) cities.findViewById(R.id.location_province_list);
		ListView cityList = (ListView) cities.findViewById(R.id.location_city_list);
		waitUntil(() -> provinceList.getAdapter() != null && cityList.getAdapter() != null);
		assertEquals("北京", ((ProvinceBean) provinceList.getAdapter().getItem(0)).getProvinceName());
		assertEquals("广东", ((ProvinceBean) provinceList.getAdapter().getItem(1)).getProvinceName());
		assertEquals("南京", ((CityBean) cityList.getAdapter().getItem(0)).getCityName());
		provinceList.performItemClick(null, 1, 0);
		waitUntil(() -> "广州".equals(((CityBean) cityList.getAdapter().getItem(0)).getCityName()));
		cityList.performItemClick(null, 1, 0);
		assertTrue(cities.isFinishing());
		shadowOf(brands).receiveResult(asked, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("深圳", ((TextView) brands.findViewById(R.id.tv_curr_city)).getText().toString());
		assertEquals("502", UserChooseCityAndAreaInfo.getInstance().getBrandCityId());

		brands.findViewById(R.id.ly_curr_district).performClick();
		asked = started(brands);
		assertEquals("502", asked.getStringExtra("cityid"));
		ProvinceCityDistrictChooseActivity districts = Robolectric.buildActivity(ProvinceCityDistrictChooseActivity.class, asked)
				.setup().get();
		ListView districtList = (ListView) districts.findViewById(R.id.location1_area_list);
		waitUntil(() -> districtList.getAdapter().getCount() == 3);
		districtList.performItemClick(null, 1, 0);
		shadowOf(brands).receiveResult(asked, Activity.RESULT_OK, shadowOf(districts).getResultIntent());
		assertEquals("福田区", ((TextView) brands.findViewById(R.id.tv_curr_district)).getText().toString());
		assertEquals("50202", UserChooseCityAndAreaInfo.getInstance().getBusinessAreaId());

		((EditText) brands.findViewById(R.id.search)).setText("咖啡");
		brands.findViewById(R.id.search_btn).performClick();
		Intent search = started(brands);
		assertEquals(SearchBusinessActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("502", search.getStringExtra("cityid"));
		assertEquals("50202", search.getStringExtra("areaid"));
		assertEquals("咖啡", search.getStringExtra("keyWord"));
	}

	/** The shop search as the brand library's "搜索商家" opens it, in the library's city. */
	private static SearchBusinessActivity shopSearchIn(String cityId, String cityName) {
		UserChooseCityAndAreaInfo.getInstance().setBrandCityId(cityId);
		UserChooseCityAndAreaInfo.getInstance().setBrandCityName(cityName);
		BrandMainActivity brands = Robolectric.buildActivity(BrandMainActivity.class).setup().get();
		brands.findViewById(R.id.search_btn).performClick();
		return next(brands, SearchBusinessActivity.class);
	}

	@Test
	public void shopSearchFindsAnOpenedCitysShopsByKeywordAndOpensOne() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		openCity("502");
		SearchBusinessActivity search = shopSearchIn("502", "深圳");
		search(search, R.id.icet_search, "");
		assertTrue(screenText(search).contains("请输入搜索关键字!"));

		search(search, R.id.icet_search, "咖啡");
		waitUntil(() -> rows(search, R.id.search_listview) == 2);
		assertTrue(screenText(search).contains("青禾咖啡(深圳步行街店)"));
		assertTrue(screenText(search).contains("去品牌库搜索“咖啡”"));
		((ListView) search.findViewById(R.id.search_listview)).performItemClick(null, 1, 0);
		Intent opened = started(search);
		assertEquals(BusinessDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10028", opened.getStringExtra("shopid"));

		SearchBusinessActivity closed = shopSearchIn("302", "苏州");
		search(closed, R.id.icet_search, "便利");
		waitUntil(() -> closed.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);

		SearchBusinessActivity nowhere = shopSearchIn("", "");
		search(nowhere, R.id.icet_search, "咖啡");
		assertTrue(screenText(nowhere).contains("请选择城市！"));
	}

	@Test
	public void shopSearchLeadsToTheBrandSearchWhoseTextsMakeTheHistory() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		openCity("502");
		SearchBusinessActivity search = shopSearchIn("502", "深圳");
		search(search, R.id.icet_search, "咖啡");
		waitUntil(() -> rows(search, R.id.search_listview) == 2);
		search.findViewById(R.id.search_title).performClick();
		assertTrue(search.isFinishing());
		SearchBrandActivity brands = next(search, SearchBrandActivity.class);
		waitUntil(() -> rows(brands, R.id.search_listview) == 3);
		assertTrue(screenText(brands).contains("青禾咖啡"));

		SearchBusinessActivity again = shopSearchIn("502", "深圳");
		ListView history = (ListView) again.findViewById(R.id.auto_listview);
		assertEquals(1, history.getAdapter().getCount());
		history.getAdapter().getView(0, null, history).findViewById(R.id.brand_search_rl).performClick();
		waitUntil(() -> rows(again, R.id.search_listview) == 2);
		assertEquals("咖啡", ((EditText) again.findViewById(R.id.icet_search)).getText().toString());

		again.findViewById(R.id.deletehistory_tv).performClick();
		assertEquals(0, ((ListView) again.findViewById(R.id.auto_listview)).getAdapter().getCount());
	}

	/**
	 * Opens the shop search's city and district popup as a user does (a first tap of the city
	 * label loads the lists, a second shows them) and confirms the district shown first.
	 */
	private static void confirmDistrict(SearchBusinessActivity search) throws Exception {
		search.findViewById(R.id.city).performClick();
		Field loaded = SearchBusinessActivity.class.getDeclaredField("mDistrictDatas");
		loaded.setAccessible(true);
		waitUntil(() -> {
			try {
				return loaded.get(search) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		search.findViewById(R.id.city).performClick();
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.address_choose_confirm).performClick();
	}

	/** The shop search in 深圳 with the saved district first in its popup, after "茶" found two shops. */
	private static SearchBusinessActivity teaIn(String savedDistrict) throws Exception {
		UserChooseCityAndAreaInfo.getInstance().setBusinessAreaName(savedDistrict);
		SearchBusinessActivity search = shopSearchIn("502", "深圳");
		search(search, R.id.icet_search, "茶");
		waitUntil(() -> rows(search, R.id.search_listview) == 2);
		return search;
	}

	@Test
	public void aNewShopSearchAsksForTheFirstPageAndShowsOnlyWhatItFinds() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		openCity("502");
		SearchBusinessActivity luohu = teaIn("罗湖区");
		ListView shops = (ListView) luohu.findViewById(R.id.search_listview);
		shops.getAdapter().getView(shops.getAdapter().getCount() - 1, null, shops).performClick();
		waitUntil(() -> screenText(luohu).contains("查看更多"));
		confirmDistrict(luohu);
		waitUntil(() -> rows(luohu, R.id.search_listview) == 1);
		assertTrue(screenText(luohu).contains("茶语轩(深圳万达广场店)"));

		SearchBusinessActivity nanshan = teaIn("南山区");
		confirmDistrict(nanshan);
		waitUntil(() -> nanshan.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, nanshan.findViewById(R.id.result_layout).getVisibility());
	}

	@Test
	public void shopSearchChangesCityAndDistrictAmongTheOpenedCities() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		SearchBusinessActivity closed = shopSearchIn("", "");
		closed.findViewById(R.id.city).performClick();
		waitUntil(() -> dialogText().contains("您还未开通城市，是否立即开通？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(MyCityActivity.class.getName(), started(closed).getComponent().getClassName());
		assertTrue(closed.isFinishing());

		openCity("502");
		UserChooseCityAndAreaInfo.getInstance().setBusinessAreaName("福田区");
		UserChooseCityAndAreaInfo.getInstance().setBusinessAreaId("50202");
		SearchBusinessActivity search = shopSearchIn("", "");
		confirmDistrict(search);
		waitUntil(() -> rows(search, R.id.search_listview) == 2);
		assertEquals("深圳", ((TextView) search.findViewById(R.id.city)).getText().toString());
		assertTrue(screenText(search).contains("茶语轩(深圳步行街店)"));
		assertEquals("502", UserChooseCityAndAreaInfo.getInstance().getBusinessCityId());
	}

	/** Logs in with coins and opens the paid cities 南京 and 上海. */
	private static void nanjingAndShanghaiOpened() throws Exception {
		StandIn.loginAs("13800000008", "secret8", "王八");
		QtbApi.setBalance(Store.get().byName("13800000008"), 600);
		openCity("301");
		openCity("201");
	}

	/** Turns the shown city popup's city wheel through the items, then taps the button. */
	private static void pick(int button, int... items) throws Exception {
		StandIn.settle();
		View picker = popup().getContentView();
		for (int item : items) {
			((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(item);
		}
		picker.findViewById(button).performClick();
		StandIn.settle();
	}

	@Test
	public void aBrandsShopsLoadMoreOnTheFirstPageAndChangeCityOnlyOnConfirm() throws Exception {
		nanjingAndShanghaiOpened();
		UserChooseCityAndAreaInfo.getInstance().setBrandCityId("301");
		UserChooseCityAndAreaInfo.getInstance().setBrandCityName("南京");
		BrandMainActivity brands = Robolectric.buildActivity(BrandMainActivity.class).setup().get();
		waitUntil(() -> rows(brands, R.id.brand_list) == 20);
		((ListView) brands.findViewById(R.id.brand_list)).performItemClick(null, 1, 0);
		BrandDetailActivity brand = next(brands, BrandDetailActivity.class);
		brand.findViewById(R.id.brand_navi_3).performClick();
		pick(R.id.address_choose_confirm);
		ListView shops = (ListView) brand.findViewById(R.id.brand_business_listview);
		assertEquals(20, rows(brand, R.id.brand_business_listview));
		loadMore(shops);
		assertEquals(23, rows(brand, R.id.brand_business_listview));

		brand.findViewById(R.id.brand_navi_2).performClick();
		brand.findViewById(R.id.brand_navi_3).performClick();
		StandIn.settle();
		assertEquals(20, rows(brand, R.id.brand_business_listview));
		pick(R.id.address_choose_cancle, 1);
		pullToRefresh(shops);
		assertEquals(20, rows(brand, R.id.brand_business_listview));
		assertEquals("南京", ((TextView) brand.findViewById(R.id.city)).getText().toString());

		loadMore(shops);
		brand.findViewById(R.id.choose).performClick();
		pick(R.id.address_choose_confirm, 1);
		assertEquals(2, rows(brand, R.id.brand_business_listview));
		assertTrue(screenText(brand).contains("上海万达广场店"));
	}

	@Test
	public void shopSearchPagesByTenAndChangesCityAndDistrictOnlyOnConfirm() throws Exception {
		nanjingAndShanghaiOpened();
		SearchBusinessActivity search = shopSearchIn("301", "南京");
		search(search, R.id.icet_search, "小满");
		StandIn.settle();
		assertEquals(10, rows(search, R.id.search_listview));
		search.findViewById(R.id.city).performClick();
		StandIn.settle();
		ListView shops = (ListView) search.findViewById(R.id.search_listview);
		loadMore(shops);
		assertEquals(20, rows(search, R.id.search_listview));
		loadMore(shops);
		assertEquals(23, rows(search, R.id.search_listview));
		loadMore(shops);
		assertTrue(screenText(search).contains("没有更多数据"));

		search.findViewById(R.id.city).performClick();
		pick(R.id.address_choose_cancle, 1, 0);
		pullToRefresh(shops);
		assertEquals(10, rows(search, R.id.search_listview));
		assertTrue(screenText(search).contains("小满茶饮(南京"));
	}

	/** Brand 1 (小满茶饮) as the brand library opens it in 南京, where it has 23 shops. */
	private static ActivityController<BrandDetailActivity> brand1InNanjing() {
		UserChooseCityAndAreaInfo.getInstance().setBrandCityName("南京");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailActivity.class)
				.putExtra("brandid", "1").putExtra("name", "小满茶饮").putExtra("face", "")
				.putExtra("cityid", "301").putExtra("lon", "").putExtra("lat", "");
		return Robolectric.buildActivity(BrandDetailActivity.class, intent).setup();
	}

	@Test
	public void aBrandsScreenTurnedWithThePhoneShowsTheSameBrand() throws Exception {
		nanjingAndShanghaiOpened();
		ActivityController<BrandDetailActivity> controller = brand1InNanjing();
		controller.get().findViewById(R.id.brand_navi_3).performClick();
		pick(R.id.address_choose_confirm);
		BrandDetailActivity brand = controller.recreate().get();
		StandIn.settle();
		assertEquals(20, rows(brand, R.id.brand_business_listview));
		brand.findViewById(R.id.brand_navi_1).performClick();
		StandIn.settle();
		assertEquals("小满茶饮", ((TextView) brand.findViewById(R.id.name)).getText().toString());
		assertEquals(2, ((ListView) brand.findViewById(R.id.brand_contacts_listview)).getAdapter().getCount());
	}

	@Test
	public void leavingABrandBeforeItsFileAndCitiesCameDoesNotCrash() throws Exception {
		nanjingAndShanghaiOpened();
		// The server's replies come only after the user went back.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<BrandDetailActivity> controller = brand1InNanjing();
		controller.get().findViewById(R.id.brand_navi_3).performClick();
		controller.get().findViewById(R.id.title_back).performClick();
		controller.pause().stop().destroy();
		held.forEach(Runnable::run);
		StandIn.settle();
	}

	@Test
	public void loadingMoreAfterAFullLastPageKeepsTheShops() throws Exception {
		nanjingAndShanghaiOpened();
		// 20 of the brand's 23 shops stay in 南京: its first page is full and the next one empty.
		JSONArray shops = Store.get().seed.getJSONArray("shops");
		for (int i = 0, moved = 0; moved < 3; i++) {
			JSONObject shop = shops.getJSONObject(i);
			if (shop.getString("brand_id").equals("1") && shop.getString("city_id").equals("301")) {
				shop.put("city_id", "0");
				moved++;
			}
		}
		BrandDetailActivity brand = brand1InNanjing().get();
		brand.findViewById(R.id.brand_navi_3).performClick();
		pick(R.id.address_choose_confirm);
		loadMore((ListView) brand.findViewById(R.id.brand_business_listview));
		assertEquals(View.VISIBLE, brand.findViewById(R.id.brand_business_listview).getVisibility());
		assertEquals(20, rows(brand, R.id.brand_business_listview));
	}
}
