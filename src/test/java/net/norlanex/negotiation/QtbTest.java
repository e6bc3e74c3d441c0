/*
 * Exercises the coin (qtb) screens: the account summary, opening free and paid cities, the
 * recharge packages and cash orders, the coin ledger, and paid calls to a shop's contacts. Each
 * test starts from StandIn.fresh() and logs in PHONE. Balances and opened cities are set or read
 * directly on the store through QtbApi, and also read back through HttpData, so what a screen
 * shows can be checked against what was stored. Helpers follow the last started intent into the
 * next screen, find views by their exact text, and wait for a showing dialog that carries given
 * text.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.norlanex.negotiation.activity.BuyChipActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.MyAccountActivity;
import net.norlanex.negotiation.activity.MyCityActivity;
import net.norlanex.negotiation.activity.MyMoneyActivity;
import net.norlanex.negotiation.activity.MyRechargeActivity;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.activity.RMBDealDetailActivity;
import net.norlanex.negotiation.brand.BusinessDetailActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.qtb.bean.RMBDealDetailBean;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.QtbApi;
import standin.Store;

/** Coins, cities and money, and the paid call. */
@RunWith(RobolectricTestRunner.class)
public class QtbTest {

	/**
	 * Serves both as the login name and as the key for the Store lookups and HttpData calls below.
	 */
	private static final String PHONE = "13800000009";

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		StandIn.loginAs(PHONE, "secret9", "王五");
	}

	/** Starts the screen that the activity started last, with the intent it used. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The view with the id in the row (under root) that shows the text. */
	private static View inRow(View root, String text, int id) {
		View found = find(root, text);
		while (found.findViewById(id) == null) {
			found = (View) found.getParent();
		}
		return found.findViewById(id);
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given text, or null.
	 * Because the match is exact, the letter header "J" is not confused with a city name.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits until the newest dialog is showing and its decor view contains the text somewhere,
	 * then returns that dialog.
	 */
	private static Dialog dialogShowing(String text) throws InterruptedException {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static JSONObject balance() throws Exception {
		// Returns the data object of the balance reply. Tests read its qtb and city values as
		// strings.
		return new JSONObject(HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2", PHONE, UserInfo.getInstance().getMd5()))
				.getJSONObject("data");
	}

	private static JSONArray ledger() throws Exception {
		// Returns the data array of the ledger's first page of up to 10 entries. It is empty when
		// nothing was charged.
		return new JSONObject(HttpData.getQtbDealDetail("qtb", "qtb_list", "1.4", "2", PHONE,
				UserInfo.getInstance().getMd5(), "1", "10")).getJSONArray("data");
	}

	@Test
	public void theUserCentreLeadsToTheAccountWithNoCoinsAndItsSections() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_money_lv).performClick();
		MyAccountActivity account = next(main, MyAccountActivity.class);
		TextView coins = (TextView) account.findViewById(R.id.myaccount_coin);
		// The coin text starts empty, so the test waits for any text before asserting 0 coins and
		// 0 cities.
		waitUntil(() -> coins.getText().length() > 0);
		assertEquals("0", coins.getText().toString());
		assertEquals("0", ((TextView) account.findViewById(R.id.myaccount_city)).getText().toString());

		account.findViewById(R.id.coin_ly).performClick();
		assertEquals(MyMoneyActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		account.findViewById(R.id.city_ly).performClick();
		assertEquals(MyCityActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		ListView menu = (ListView) account.findViewById(R.id.menu_lv);
		// performItemClick gets the row view found by its text and the row's position. Position 1
		// leads to the cities, and position 2 leads to the cash flow with type "1".
		menu.performItemClick(find(menu, "我的城市"), 1, 1);
		assertEquals(MyCityActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(find(menu, "我的流水"), 2, 2);
		Intent cash = shadowOf(account).getNextStartedActivity();
		assertEquals(MyRechargeActivity.class.getName(), cash.getComponent().getClassName());
		assertEquals("1", cash.getStringExtra("type"));
	}

	@Test
	public void aFreeCityOpensAndShowsWithItsMonthsLeft() throws Exception {
		MyCityActivity city = Robolectric.buildActivity(MyCityActivity.class).setup().get();
		city.findViewById(R.id.city_rb_free).performClick();
		View free = city.findViewById(R.id.view_city_free);
		waitUntil(() -> find(free, "济南") != null);
		assertTrue(find(free, "J") != null);
		GridView letters = (GridView) city.findViewById(R.id.customer_gridview1);
		// The first letter in this index has no city, so the empty text shows.
		letters.performItemClick(letters.getChildAt(0), 0, 0);
		assertTrue(screenText(city).contains("暂无数据！"));

		inRow(free, "济南", R.id.item_cityfree_buy_tv).performClick();
		Dialog confirm = dialogShowing("开通需要支付：");
		// Both cost and total are 0, because the city is free and the user holds no coins.
		assertEquals("0", ((TextView) confirm.findViewById(R.id.cost)).getText().toString());
		assertEquals("0", ((TextView) confirm.findViewById(R.id.all)).getText().toString());
		confirm.findViewById(R.id.sure).performClick();
		waitUntil(() -> inRow(free, "济南", R.id.city_already_buy).getVisibility() == View.VISIBLE);
		// Opening a free city records exactly one opened city and writes nothing to the ledger.
		assertEquals(Arrays.asList("601"), QtbApi.openedCities(Store.get().byName(PHONE)));
		assertEquals(0, ledger().length());
		letters = (GridView) city.findViewById(R.id.customer_gridview3);
		letters.performItemClick(letters.getChildAt(4), 4, 4);
		// Picking a letter in the other index swaps the shown section from the J header to the W
		// header.
		waitUntil(() -> find(free, "W") != null && find(free, "J") == null);

		city.findViewById(R.id.city_rb_establish).performClick();
		View opened = city.findViewById(R.id.view_city_open);
		waitUntil(() -> find(opened, "济南") != null);
		// The opened tab shows 12 months left, and its price column marks the city as free.
		assertEquals("12", ((TextView) inRow(opened, "济南", R.id.city_num_tv)).getText().toString());
		assertEquals("免费)", ((TextView) inRow(opened, "济南", R.id.citypriceright_tv)).getText().toString());
	}

	@Test
	public void withoutCoinsAPaidCityLeadsToThePackagesWhosePaymentAddsNothing() throws Exception {
		MyCityActivity city = Robolectric.buildActivity(MyCityActivity.class).setup().get();
		View paid = city.findViewById(R.id.view_city_establish);
		waitUntil(() -> find(paid, "北京") != null);
		inRow(paid, "北京", R.id.city_buy_tv).performClick();
		Dialog recharge = dialogShowing("去充值");
		// With 0 coins, a 360-coin city shows the recharge prompt instead of the confirm dialog.
		assertEquals("360", ((TextView) recharge.findViewById(R.id.charge_cost)).getText().toString());
		recharge.findViewById(R.id.sure).performClick();

		QtbChargeListActivity packages = next(city, QtbChargeListActivity.class);
		waitUntil(() -> screenText(packages).contains("60个洽谈币"));
		inRow(packages.getWindow().getDecorView(), "60个洽谈币", R.id.qtb_buy_tv).performClick();
		// Buying a package ends with payment not completed. The balance stays 0, one order exists
		// with status "1", and no city is opened.
		waitUntil(() -> screenText(packages).contains("支付未完成"));
		assertEquals("0", balance().getString("qtb"));
		JSONArray orders = new JSONObject(HttpData.rmbDealDetail("qtb", "charge_list", "1.4", "2", PHONE,
				UserInfo.getInstance().getMd5(), "1", "10")).getJSONArray("data");
		assertEquals(1, orders.length());
		assertEquals("1", orders.getJSONObject(0).getString("status"));
		assertTrue(QtbApi.openedCities(Store.get().byName(PHONE)).isEmpty());
	}

	@Test
	public void withCoinsAPaidCityIsChargedAndShowsInTheHistory() throws Exception {
		// 500 coins cover the 360 price, leaving 140 (500 − 360) and raising the city count to 1.
		QtbApi.setBalance(Store.get().byName(PHONE), 500);
		MyCityActivity city = Robolectric.buildActivity(MyCityActivity.class).setup().get();
		View paid = city.findViewById(R.id.view_city_establish);
		waitUntil(() -> find(paid, "北京") != null);
		inRow(paid, "北京", R.id.city_buy_tv).performClick();
		Dialog confirm = dialogShowing("确定开通");
		assertEquals("360", ((TextView) confirm.findViewById(R.id.cost)).getText().toString());
		assertEquals("500", ((TextView) confirm.findViewById(R.id.all)).getText().toString());
		confirm.findViewById(R.id.sure).performClick();
		waitUntil(() -> inRow(paid, "北京", R.id.city_already_buy).getVisibility() == View.VISIBLE);
		assertEquals("140", balance().getString("qtb"));
		assertEquals("1", balance().getString("city"));

		MyMoneyActivity wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
		waitUntil(() -> screenText(wallet).contains("开通城市：北京"));
		assertEquals("140", ((TextView) wallet.findViewById(R.id.num_tv)).getText().toString());
		assertTrue(screenText(wallet).contains("-360"));
		View list = wallet.findViewById(R.id.qtb_record_lv);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertTrue(screenText(wallet).contains("数据已全部加载"));
		wallet.findViewById(R.id.charge).performClick();
		assertEquals(QtbChargeListActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		BuyChipActivity chip = Robolectric.buildActivity(BuyChipActivity.class).setup().get();
		// The title's right text on the chip screen opens the transaction history, which also
		// lists the city charge.
		chip.findViewById(R.id.public_title_right_tv).performClick();
		MyRechargeActivity history = next(chip, MyRechargeActivity.class);
		waitUntil(() -> screenText(history).contains("开通城市：北京"));
		assertTrue(screenText(history).contains("交易明细"));
	}

	@Test
	public void aCashOrderShowsItsDetailsStaysUnpaidAndCanBeDeleted() throws Exception {
		// One cash order is added through HttpData before the screen loads. Type "1" selects the
		// cash list.
		HttpData.addReCharge("2");
		Intent intent = new Intent().putExtra("type", "1");
		MyRechargeActivity cash = Robolectric.buildActivity(MyRechargeActivity.class, intent).setup().get();
		View list = cash.findViewById(R.id.record_lv);
		waitUntil(() -> find(list, "18元") != null);
		assertTrue(screenText(cash).contains("我的流水"));

		inRow(list, "18元", R.id.record_rl).performClick();
		RMBDealDetailActivity detail = next(cash, RMBDealDetailActivity.class);
		assertEquals("待付款", ((TextView) detail.findViewById(R.id.rmb_detail_status)).getText().toString());
		assertEquals("18", ((TextView) detail.findViewById(R.id.rmb_detail_money)).getText().toString());

		// Paying from the row's unpaid control does not complete, so the coin balance stays 0.
		inRow(list, "18元", R.id.record_dai_fukuan).performClick();
		waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", balance().getString("qtb"));

		// Climbs to the list's direct child, which is the row. The first child of the row's second
		// child group is the delete control; after it is tapped, the row disappears and the server
		// reports no records.
		View row = find(list, "18元");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		waitUntil(() -> find(list, "18元") == null);
		assertEquals("暂无充值记录", new JSONObject(HttpData.rmbDealDetail("qtb", "charge_list", "1.4", "2", PHONE,
				UserInfo.getInstance().getMd5(), "1", "10")).getString("msg"));
	}

	@Test
	public void afterALoadMoreARefreshOrADeleteShowsTheFirstPageThatPagesOnAgain() throws Exception {
		// Fifteen orders give pages of 10 and 5. The rows go 10, then 15 after loading more, back
		// to 10 after a refresh, and 15 again after loading more.
		for (int i = 0; i < 15; i++) {
			HttpData.addReCharge("2");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_money_lv).performClick();
		MyAccountActivity account = next(main, MyAccountActivity.class);
		ListView menu = (ListView) account.findViewById(R.id.menu_lv);
		menu.performItemClick(find(menu, "我的流水"), 2, 2);
		ListView list = (ListView) next(account, MyRechargeActivity.class).findViewById(R.id.record_lv);
		waitUntil(() -> FriendsTest.rowCount(list) == 10);
		loadMore(list, 15);
		StandIn.pullToRefresh(list);
		assertEquals(10, FriendsTest.rowCount(list));
		loadMore(list, 15);

		// The third row's id is kept. After the swipe-delete resets the list to 10 rows, loading
		// more must give 14 rows without that id, so the second page is neither shifted nor
		// repeated.
		String third = ((RMBDealDetailBean) list.getAdapter().getItem(list.getHeaderViewsCount() + 2)).getId();
		FriendsTest.swipe(list, 2, 0);
		StandIn.settle();
		assertEquals(10, FriendsTest.rowCount(list));
		loadMore(list, 14);
		for (int i = 0; i < 14; i++) {
			assertFalse(third.equals(((RMBDealDetailBean) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getId()));
		}
	}

	/** Taps the list's load-more footer and checks the rows then shown. */
	private static void loadMore(ListView list, int rows) throws InterruptedException {
		StandIn.loadMore(list);
		assertEquals(rows, FriendsTest.rowCount(list));
	}

	@Test
	public void aPaidCallToAShopContactIsChargedBeforeTheDialerOpens() throws Exception {
		// A balance of 3 covers one 2-coin call, leaving 1. The second tap finds 1 < 2, offers
		// recharge, and leaves the balance unchanged.
		QtbApi.setBalance(Store.get().byName(PHONE), 3);
		Intent intent = new Intent().putExtra("name", "小满茶饮(南京万达广场店)").putExtra("shopid", "10001")
				.putExtra("provinceid", "3");
		BusinessDetailActivity shop = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		waitUntil(() -> find(shop.getWindow().getDecorView(), "134****8951") != null);
		View call = inRow(shop.getWindow().getDecorView(), "134****8951", R.id.call);
		call.performClick();
		dialogShowing("拨打电话需要支付2个洽谈币，是否呼叫?").findViewById(R.id.btn_pos).performClick();
		// The dialer starts only after the charge completes, so the test waits for the intent
		// before reading the balance and the ledger note.
		waitUntil(() -> shadowOf(shop).peekNextStartedActivity() != null);
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13496108951", dial.getDataString());
		assertEquals("1", balance().getString("qtb"));
		assertEquals("拨打电话：13496108951", ledger().getJSONObject(0).getString("note"));

		call.performClick();
		dialogShowing("洽谈币余额不足，是否充值?").findViewById(R.id.btn_pos).performClick();
		assertEquals(QtbChargeListActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", balance().getString("qtb"));
	}

	@Test
	public void aPaidCallChargesAndDialsTheNumberTappedThoughAnotherCallIsTappedMeanwhile() throws Exception {
		QtbApi.setBalance(Store.get().byName(PHONE), 10);
		Intent intent = new Intent().putExtra("name", "商家").putExtra("shopid", "10005").putExtra("provinceid", "5");
		BusinessDetailActivity shop = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		waitUntil(() -> find(shop.getWindow().getDecorView(), "刘洋") != null);
		// The second tap is on a contact with several numbers. The pending payment prompt must
		// still charge and dial the first number tapped.
		inRow(shop.getWindow().getDecorView(), "189****4471", R.id.call).performClick();
		inRow(shop.getWindow().getDecorView(), "刘洋", R.id.call).performClick();
		dialogShowing("拨打电话需要支付2个洽谈币，是否呼叫?").findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> shadowOf(shop).peekNextStartedActivity() != null);
		assertEquals("tel:18982004471", shadowOf(shop).getNextStartedActivity().getDataString());
		assertEquals("拨打电话：18982004471", ledger().getJSONObject(0).getString("note"));
	}

	@Test
	public void aLandlineAmongAContactsNumbersIsDialledFree() throws Exception {
		// No balance is set here, and picking the landline from the contact's number list dials it
		// directly, leaving the ledger empty.
		Intent intent = new Intent().putExtra("name", "商家").putExtra("shopid", "10005").putExtra("provinceid", "5");
		BusinessDetailActivity shop = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		waitUntil(() -> find(shop.getWindow().getDecorView(), "刘洋") != null);
		inRow(shop.getWindow().getDecorView(), "刘洋", R.id.call).performClick();
		Dialog numbers = dialogShowing("025****1390");
		assertEquals("158****9806", ((TextView) numbers.findViewById(R.id.number1)).getText().toString());
		numbers.findViewById(R.id.number2).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02565331390", dial.getDataString());
		assertEquals(0, ledger().length());
	}
}
