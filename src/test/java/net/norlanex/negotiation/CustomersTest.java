/*
 * Robolectric tests for the customer screens: searching, the paged customer list, adding and
 * validating customers, the customer detail with its records and reminders, key customers, the
 * card editor and the screens for records sent to the user. Before each test, setUp calls
 * StandIn.fresh() and then logs in as ME. Each test then seeds data through the same HttpData
 * client calls the app makes and builds activities with Robolectric. It drives views through the
 * helper methods at the bottom and checks screen text, toasts, dialogs, started intents and the
 * stored data read back through CustomerApi, QtbApi, TalkApi and Store. Robolectric only records
 * the intents of startActivity, so a test that follows navigation builds the next screen itself
 * from the intent it reads through shadowOf.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.loadMore;
import static net.norlanex.negotiation.StandIn.pullToRefresh;
import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.activity.AddNewCustomerActivity;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.NegotiationCustomersActivity;
import net.norlanex.negotiation.activity.QtbChargeListActivity;
import net.norlanex.negotiation.activity.SearchCustomerActivity;
import net.norlanex.negotiation.brand.BrandFileActivity;
import net.norlanex.negotiation.customer.AddVipFriendActivity;
import net.norlanex.negotiation.customer.AtMeCustmerRecordDetailActivity;
import net.norlanex.negotiation.customer.AtMeCustmerRemindDetailActivity;
import net.norlanex.negotiation.customer.CustomerCardActivity;
import net.norlanex.negotiation.customer.CustomerDetailsActivity;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.customer.CustomerListActivity;
import net.norlanex.negotiation.customer.VipFriendActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CustomerApi;
import standin.QtbApi;
import standin.Store;
import standin.TalkApi;

/** Customers: search, list, add, detail, key customers, cards. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	/**
	 * The login name of the signed-in user. It is also passed to Store.byName and to the user
	 * argument of the HttpData calls, so every customer a test adds belongs to this user.
	 */
	private static final String ME = "13800000001";

	/**
	 * Runs before each test. Calling fresh() before loginAs lets each test start with no customers
	 * for ME, which addCustomerChecksNameAndPhoneAndStaysOpenToCorrectThem relies on when it
	 * expects a count of 0.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		StandIn.loginAs(ME, "secret1", "张三");
	}

	@Test
	public void searchFromTheKeyCustomersFindsByKeywordKeepsTheHistoryAndOpensTheCustomer() throws Exception {
		// Two customers, and only the first has 华信 in its company. The search below must therefore
		// return exactly one row.
		String zhang = add("张伟", "北京华信科技有限公司", "13800138001", null);
		add("王芳", "上海明远贸易有限公司", "13900139002", null);
		// setup() drives the activity through create, start and resume, so its views are laid out
		// and their listeners are attached before the clicks.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_vip_lv).performClick();
		// The VIP screen is built from the intent MainActivity recorded, so it receives exactly
		// the extras the app sent.
		VipFriendActivity vip = start(VipFriendActivity.class, shadowOf(main).getNextStartedActivity());
		vip.findViewById(R.id.ll_serach).performClick();
		SearchCustomerActivity search = start(SearchCustomerActivity.class, shadowOf(vip).getNextStartedActivity());
		ListView results = (ListView) search.findViewById(R.id.search_listview);
		imeSearch(search, "华信");
		// The search reply arrives asynchronously. The results list stays hidden until rows
		// arrive, so its visibility is the signal to wait for.
		waitUntil(() -> results.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(results).size());
		assertTrue(rows(results).get(0).contains("张伟"));

		// Tapping a result records an intent for CustomerInfoActivity whose "id" extra is the id
		// returned by add.
		tapRow(results, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(CustomerInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(zhang, open.getStringExtra("id"));

		// Clearing the box shows the history again; a saved term searches again.
		((EditText) search.findViewById(R.id.icet_search)).setText("");
		// Clearing the text triggers the history view, which is only visible when the box is
		// empty.
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_layout).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.auto_listview);
		// The row text ends in "\n" because texts() adds a newline after each non-empty TextView.
		assertEquals("华信\n", rows(history).get(0));
		// Hiding the results first means the wait below can only pass once the history tap has run
		// a new search and shown them again.
		results.setVisibility(View.GONE);
		row(history, 0).performClick();
		waitUntil(() -> results.getVisibility() == View.VISIBLE);
		assertTrue(rows(results).get(0).contains("张伟"));
	}

	@Test
	public void searchChecksTheKeywordShowsNoResultAndClearsTheHistory() throws Exception {
		add("张伟", "北京华信科技有限公司", "13800138001", null);
		// The screen is opened directly with a "tag" extra of "1" rather than through the VIP
		// screen.
		SearchCustomerActivity search = start(SearchCustomerActivity.class, new Intent().putExtra("tag", "1"));
		// A keyword of only spaces is refused with one message. The empty box sent with the Enter
		// key below gets a different message.
		imeSearch(search, "  ");
		assertTrue(screenText(search).contains("请输入关键字!"));
		EditText box = (EditText) search.findViewById(R.id.icet_search);
		box.setText("");
		// The Enter key event takes a different path from onEditorAction, and for an empty box
		// that path gives its own prompt.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(screenText(search).contains("请输入搜索关键字!"));

		ListView results = (ListView) search.findViewById(R.id.search_listview);
		imeSearch(search, "张伟");
		waitUntil(() -> results.getVisibility() == View.VISIBLE);
		// A later search without a match hides the former results.
		imeSearch(search, "没有这个人");
		// The no-result view appearing is the signal that the second reply has been handled.
		waitUntil(() -> search.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
		// History is stored newest first, each term followed by a comma. The rejected blank
		// keywords were never saved, so only the two real searches appear.
		assertEquals("没有这个人,张伟,", search.getSharedPreferences("search_cus_history", 0).getString("search_cus_history", ""));

		// More than a page: load-more adds the rest to the rows shown, then there is no more.
		for (int i = 10; i < 31; i++) {
			// The loop adds 客户10 to 客户30, which is 21 customers, with phones such as "138000000" +
			// 10 = 13800000010.
			add("客户" + i, "公司" + i, "138000000" + i, null);
		}
		imeSearch(search, "客户");
		// With a page size of 20, the 21 matches fill the first page exactly and leave one row for
		// the next page.
		waitUntil(() -> results.getVisibility() == View.VISIBLE && rows(results).size() == 20);
		loadMore(results);
		waitUntil(() -> rows(results).size() == 21);
		assertTrue(rows(results).get(0).contains("客户10"));
		loadMore(results);
		// The second load-more finds nothing beyond 21 rows and answers with a toast instead of
		// adding rows.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// Clearing the history empties its list at once, with no reply to wait for.
		search.findViewById(R.id.deletehistory_tv).performClick();
		assertEquals(0, rows((ListView) search.findViewById(R.id.auto_listview)).size());
	}

	@Test
	public void customerListBrowsesByLetterAndPageSearchesAndReturnsThePick() throws Exception {
		String zhang = add("张伟", "北京华信科技有限公司", "13800138001", null);
		add("周杰", "深圳科创电子有限公司", "18600186009", null);
		add("王芳", "上海明远贸易有限公司", "13900139002", null);
		// Together with the three customers above, this makes 23. That is one full page of 20 plus
		// 3 on the next page.
		for (int i = 10; i < 30; i++) {
			add("客户" + i, "公司" + i, "138000000" + i, null);
		}
		// As the record and reminder screens pick a customer: type "0", for a result.
		CustomerListActivity list = start(CustomerListActivity.class, new Intent().putExtra("type", "0"));
		ListView customers = (ListView) list.findViewById(R.id.fragment_customer_lv);
		// The first page holds 20 of the 23 customers. The load-more below brings in the remaining
		// 3.
		waitUntil(() -> rows(customers).size() == 20);
		loadMore(customers);
		waitUntil(() -> rows(customers).size() == 23);
		add("安娜", "成都锦程文化传媒", "15800158007", null);
		// After a 24th customer is added, pull-to-refresh reloads from page one. The list drops
		// back to 20 rows, and the new customer is at the top.
		pullToRefresh(customers);
		waitUntil(() -> rows(customers).size() == 20);
		assertTrue(rows(customers).get(0).contains("安娜"));

		// Tapping the letter at grid position 7 filters the list. It shows two customers here,
		// including 周杰 but not 王芳.
		tapLetter(list, R.id.customer_gridview3, 7);
		waitUntil(() -> rows(customers).size() == 2);
		assertTrue(String.join("", rows(customers)).contains("周杰"));
		assertFalse(String.join("", rows(customers)).contains("王芳"));

		tapLetter(list, R.id.customer_gridview3, 3);
		// A letter with no customers shows the no-result view and hides the list.
		waitUntil(() -> list.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, customers.getVisibility());

		// Grid position 0 brings back an unfiltered first page of 20 and makes the list visible
		// again.
		tapLetter(list, R.id.customer_gridview3, 0);
		waitUntil(() -> customers.getVisibility() == View.VISIBLE && rows(customers).size() == 20);
		// The title's add button opens a dialog with a search box, which is reached through the
		// dialog shown last.
		list.findViewById(R.id.public_title_add).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		// A load-more after a search asks for the search's next page, which is empty here.
		input.setText("客户");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only 客户10 to 客户29 match "客户", exactly 20 customers. The search's next page is empty, so
		// the count stays 20, and no unfiltered customer such as 张伟 is appended.
		waitUntil(() -> rows(customers).get(0).contains("客户10"));
		loadMore(customers);
		assertEquals(20, rows(customers).size());
		assertFalse(String.join("", rows(customers)).contains("张伟"));
		// The dialog is opened again, and the same input is reused for a second search that
		// matches only 张伟's company.
		list.findViewById(R.id.public_title_add).performClick();
		input.setText("华信");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> rows(customers).size() == 1);

		tapRow(customers, 0);
		// With type "0" the screen acts as a picker: a row tap sets RESULT_OK and finishes instead
		// of opening the detail.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(zhang, picked.getStringExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ID));
		assertEquals("张伟", picked.getStringExtra(AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_NAME));
	}

	@Test
	public void addCustomerKeepsItOnTheServerWithItsCompany() throws Exception {
		AddNewCustomerActivity add = start(AddNewCustomerActivity.class,
				new Intent().putExtra("name", "钱多多").putExtra("phone", "13811112222"));
		((EditText) add.findViewById(R.id.et_company_name)).setText("多多贸易/多多物流");
		// No type extra is given, so the save below stores the customer with type "3", the same
		// type that the add() helper passes.
		add.findViewById(R.id.add_customer).performClick();
		waitUntil(() -> screenText(add).contains("添加成功！"));
		assertTrue(add.isFinishing());
		JSONObject added = CustomerApi.customer(customerId("钱多多"));
		assertEquals("3", added.getString("type"));
		assertEquals("[\"13811112222\"]", added.getJSONArray("mobile").toString());
		// The company field is split on "/", so one text box yields a JSON array of two companies.
		assertEquals("[\"多多贸易\",\"多多物流\"]", added.getJSONArray("company").toString());

		// A shop's contact (as the shop's contacts page adds it): type 2, linked to the shop.
		AddNewCustomerActivity shop = start(AddNewCustomerActivity.class, new Intent()
				.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_TYPE, "2")
				.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_NAME, "小满茶饮(新街口店)")
				.putExtra(AddNewCustomerActivity.INTENT_CUSTOMER_RELATE_ID, "10002"));
		// The INTENT_CUSTOMER_NAME extra pre-fills the company field rather than the person's
		// name.
		assertEquals("小满茶饮(新街口店)", ((EditText) shop.findViewById(R.id.et_company_name)).getText().toString());
		((EditText) shop.findViewById(R.id.et_name)).setText("蒋店长");
		((EditText) shop.findViewById(R.id.et_phone)).setText("02584001234");
		shop.findViewById(R.id.add_customer).performClick();
		waitUntil(() -> screenText(shop).contains("添加成功！"));
		JSONObject contact = CustomerApi.customer(customerId("蒋店长"));
		assertEquals("2", contact.getString("type"));
		// The relate-id extra is stored as the contact's type_id, which links it to the shop.
		assertEquals("10002", contact.getString("type_id"));
	}

	@Test
	public void addCustomerChecksNameAndPhoneAndStaysOpenToCorrectThem() throws Exception {
		// Each case is name, phone and expected message: a missing name, a missing phone, and a
		// 7-digit phone that fails the format check.
		String[][] cases = {{"", "13811112222", "请填写名称"}, {"钱多多", "", "请填写电话!"},
				{"钱多多", "1381111", "请输入正确的联系方式!"}};
		for (String[] c : cases) {
			AddNewCustomerActivity add = start(AddNewCustomerActivity.class, new Intent());
			((EditText) add.findViewById(R.id.et_name)).setText(c[0]);
			((EditText) add.findViewById(R.id.et_phone)).setText(c[1]);
			add.findViewById(R.id.add_customer).performClick();
			assertTrue(screenText(add).contains(c[2]));
			// After a validation failure the screen stays open so the user can correct the input.
			assertFalse(add.isFinishing());
		}
		// None of the three attempts reached the server, so ME still has no customers.
		assertEquals(0, CustomerApi.customers(Store.get().byName(ME)).size());
	}

	@Test
	public void customerDetailShowsTheCardRecordsAndRemindersAndDeletesThem() throws Exception {
		String id = add("张伟", "北京华信科技有限公司", "13800138001", null);
		// Seeds one negotiation record with content "<p>谈首批订单</p>" and progress "60%". The row
		// must show both.
		HttpData.addOrEditNerotitationRecord("", id, "北京", "1700000000", "<p>谈首批订单</p>", "", "60%", null, null, null);
		// Now in seconds plus 86400 is one day ahead, so the reminder counts as upcoming rather
		// than past.
		String later = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
		HttpData.AddOrEditSchedule("user", "edit_schedule", "1.1", "2", ME, UserInfo.getInstance().getMd5(), id,
				"北京", "<p>回访张伟</p>", later, later, later, "", null);
		CustomerInfoActivity info = openCustomer(id);
		assertEquals("销售总监", text(info, R.id.job));
		assertEquals("北京华信科技有限公司", text(info, R.id.title));
		// head_no shows the first character of the name, "张" for 张伟.
		assertEquals("张", text(info, R.id.head_no));
		// Both pages reuse the id customer_lv. Each list is found under the parent of its own add
		// button so the two are not confused.
		ListView records = (ListView) ((View) info.findViewById(R.id.add_record).getParent()).findViewById(R.id.customer_lv);
		ListView reminders = (ListView) ((View) info.findViewById(R.id.add_remind).getParent()).findViewById(R.id.customer_lv);
		// Records and reminders load in separate requests, so the wait covers both lists.
		waitUntil(() -> rows(records).size() == 1 && rows(reminders).size() == 1);
		assertTrue(rows(records).get(0).contains("谈首批订单") && rows(records).get(0).contains("60%"));
		assertTrue(rows(reminders).get(0).contains("回访张伟"));

		// The header opens the customer's card with its fields.
		info.findViewById(R.id.title).performClick();
		Intent card = shadowOf(info).getNextStartedActivity();
		assertEquals(ScanCardDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(id, card.getStringExtra("id"));
		// mList is a static field the detail fills with label=value pairs. The card screen depends
		// on it, so it is checked directly.
		assertTrue(CustomerInfoActivity.mList.toString().contains("手  机  号=13800138001"));

		info.findViewById(R.id.add_record).performClick();
		Intent add = shadowOf(info).getNextStartedActivity();
		assertEquals(AddOrEditNegotiationRecordActivity.class.getName(), add.getComponent().getClassName());
		// "AddOrEdit" of "1" together with the customer id asks the record editor for a new
		// record.
		assertEquals("1", add.getStringExtra("AddOrEdit"));
		assertEquals(id, add.getStringExtra("id"));

		// Menu item 0 of a record row deletes at once. The reminder delete below first asks for
		// confirmation through the sure button.
		swipeMenu(records, 0, 0);
		waitUntil(() -> rows(records).isEmpty());
		assertTrue(screenText(info).contains("已删除"));
		// After the only record is deleted, TalkApi has no latest talk for the customer.
		assertEquals(null, TalkApi.lastTalk(id));

		info.findViewById(R.id.main_rb_remind).performClick();
		swipeMenu(reminders, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitUntil(() -> rows(reminders).isEmpty());
		info.findViewById(R.id.expend_past_sche_tv).performClick();
		// This customer has no past reminders, so expanding that section shows the empty hint.
		assertEquals(View.VISIBLE, info.findViewById(R.id.no_past_tv).getVisibility());
	}

	@Test
	public void aRecordRowReusedForARecordWithProgressShowsTheProgress() throws Exception {
		String id = add("张伟", "北京华信科技有限公司", "13800138001", null);
		// The record without progress has the earlier time, 1700000000 against 1700000100. With
		// the latest first it lands at row 1 and the 60% record at row 0.
		HttpData.addOrEditNerotitationRecord("", id, "北京", "1700000000", "<p>初次拜访</p>", "", "", null, null, null);
		HttpData.addOrEditNerotitationRecord("", id, "北京", "1700000100", "<p>谈首批订单</p>", "", "60%", null, null, null);
		CustomerInfoActivity info = openCustomer(id);
		ListView records = list(info, R.id.add_record);
		waitUntil(() -> rows(records).size() == 2);
		View noProgress = row(records, 1);
		assertFalse(texts(noProgress).contains("意向"));
		// As the list scrolls, the row of the record without a progress is drawn again for the other.
		View reused = records.getAdapter().getView(records.getHeaderViewsCount(), noProgress, records);
		assertTrue(texts(reused).contains("谈首批订单") && texts(reused).contains("60%"));
	}

	@Test
	public void comingBackFromARecordAfterALoadMoreShowsTheFirstPagesOfRecordsAndReminders() throws Exception {
		String id = add("张伟", "北京华信科技有限公司", "13800138001", null);
		// Twelve records with times 1700000001 to 1700000012. The first page shows 10, and a
		// load-more brings in the last 2.
		for (int i = 1; i <= 12; i++) {
			HttpData.addOrEditNerotitationRecord("", id, "北京", String.valueOf(1700000000 + i), "<p>第" + i + "次</p>", "",
					"60%", null, null, null);
		}
		String later = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
		for (int i = 1; i <= 3; i++) {
			HttpData.AddOrEditSchedule("user", "edit_schedule", "1.1", "2", ME, UserInfo.getInstance().getMd5(), id,
					"北京", "<p>回访" + i + "</p>", later, later, later, "", null);
		}
		ActivityController<CustomerInfoActivity> screen = Robolectric.buildActivity(CustomerInfoActivity.class,
				new Intent().putExtra("id", id)).setup();
		CustomerInfoActivity info = screen.get();
		ListView records = (ListView) ((View) info.findViewById(R.id.add_record).getParent()).findViewById(R.id.customer_lv);
		ListView reminders = (ListView) ((View) info.findViewById(R.id.add_remind).getParent()).findViewById(R.id.customer_lv);
		waitUntil(() -> rows(records).size() == 10 && rows(reminders).size() == 3);
		// settle() lets pending work finish before the load-more, so it asks for page two of a
		// finished first load.
		StandIn.settle();
		loadMore(records);
		waitUntil(() -> rows(records).size() == 12);
		tapRow(records, 0);
		assertEquals(AddOrEditNegotiationRecordActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming reloads both lists from their first pages. Records drop back to 10,
		// led by the latest, 第12次, and the reminders stay at 3.
		screen.pause().resume();
		StandIn.settle();
		assertEquals(10, rows(records).size());
		assertTrue(rows(records).get(0).contains("第12次"));
		assertEquals(3, rows(reminders).size());
	}

	@Test
	public void afterALoadMoreOfRecordsTheRowTappedOrDeletedIsTheOneShownAndAReminderDeletesFromItsFirstPage()
			throws Exception {
		String id = add("张伟", "北京华信科技有限公司", "13800138001", null);
		for (int i = 1; i <= 12; i++) {
			HttpData.addOrEditNerotitationRecord("", id, "北京", String.valueOf(1700000000 + i), "<p>第" + i + "次洽谈</p>", "",
					"60%", null, null, null);
		}
		for (int i = 1; i <= 3; i++) {
			// Each reminder starts one day ahead plus i seconds, so 提醒1 is the earliest and leads
			// the upcoming list.
			schedule(id, "提醒" + i, System.currentTimeMillis() / 1000 + 86400 + i);
		}
		CustomerInfoActivity info = openCustomer(id);
		ListView records = list(info, R.id.add_record);
		ListView reminders = list(info, R.id.add_remind);
		waitUntil(() -> rows(records).size() == 10 && rows(reminders).size() == 3);
		StandIn.settle();
		loadMore(records);
		waitUntil(() -> rows(records).size() == 12);
		// Latest first: row 2 is 第10次, row 10 第2次.
		for (int row : new int[] {2, 10}) {
			tapRow(records, row);
			// With the latest first, row r holds record 12 − r. Row 2 is 第10次 and row 10 is 第2次,
			// the latter from the loaded second page.
			assertEquals("<p>第" + (12 - row) + "次洽谈</p>", shadowOf(info).getNextStartedActivity().getStringExtra("content"));
		}

		info.findViewById(R.id.main_rb_remind).performClick();
		swipeMenu(reminders, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		StandIn.settle();
		// Deleting 提醒1 reloads the first page. It has 2 reminders, led by 提醒2.
		assertEquals(2, rows(reminders).size());
		assertTrue(rows(reminders).get(0).contains("提醒2"));

		// Deleting row 2, which is 第10次, reloads the first page. Of the 11 records left, 10 are
		// shown, and 第10次 is gone.
		swipeMenu(records, 2, 0);
		StandIn.settle();
		assertEquals(10, rows(records).size());
		assertFalse(String.join("", rows(records)).contains("第10次洽谈"));
	}

	@Test
	public void afterALoadMoreOfRemindersOrPastRemindersTheRowTappedIsTheOneShown() throws Exception {
		String id = add("张伟", "北京华信科技有限公司", "13800138001", null);
		long now = System.currentTimeMillis() / 1000;
		// Upcoming reminders are now + 86400 + i, so the earliest comes first and row r is
		// 提醒(r+1). Past ones are now − 86400 − i, so 既往1 is the most recent and the oldest, 既往13,
		// sorts last.
		for (int i = 1; i <= 13; i++) {
			schedule(id, "提醒" + i, now + 86400 + i);
			schedule(id, "既往" + i, now - 86400 - i);
		}
		ActivityController<CustomerInfoActivity> screen = Robolectric.buildActivity(CustomerInfoActivity.class,
				new Intent().putExtra("id", id)).setup();
		CustomerInfoActivity info = screen.get();
		ListView reminders = list(info, R.id.add_remind);
		ListView past = (ListView) info.findViewById(R.id.past_sche_lv);
		// Both lists show a first page of 10 out of 13.
		waitUntil(() -> rows(reminders).size() == 10 && rows(past).size() == 10);
		StandIn.settle();
		info.findViewById(R.id.main_rb_remind).performClick();
		loadMore(reminders);
		waitUntil(() -> rows(reminders).size() == 13);
		for (int row : new int[] {2, 11}) {
			tapRow(reminders, row);
			// Row 2 maps to 提醒3 and row 11 to 提醒12. Row 11 comes from the second page, so both
			// pages map rows to the right items.
			assertEquals("<p>提醒" + (row + 1) + "</p>", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
		}

		info.findViewById(R.id.expend_past_sche_tv).performClick();
		loadMore(past);
		// The past list's load-more completes without a wait, so its row count is checked right
		// away.
		assertEquals(13, rows(past).size());
		assertTrue(rows(past).get(12).contains("既往13"));
		tapRow(past, 11);
		// Row 11 of the past list is 既往12, the twelfth most recent.
		assertEquals("<p>既往12</p>", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
		// A refresh, a delete and coming back go to the first page.
		pullToRefresh(past);
		// A refresh resets paging to page one. The next load-more therefore brings the list back
		// to 13, not beyond.
		loadMore(past);
		assertEquals(13, rows(past).size());
		swipeMenu(past, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		StandIn.settle();
		assertEquals(10, rows(past).size());
		// Deleting 既往1 reloads the first page: 10 of the 12 left, led by 既往2.
		assertTrue(rows(past).get(0).contains("既往2"));
		loadMore(past);
		screen.pause().resume();
		StandIn.settle();
		// After a load-more, pausing and resuming still shows only the first page of 10.
		assertEquals(10, rows(past).size());
	}

	@Test
	public void inlineEditSavesTheShownFieldsWithTheOtherValuesAsLoaded() throws Exception {
		// This customer has a landline, so the save can show that tel comes through unchanged.
		String id = add("周海涛", "宁波海帆贸易有限公司", "13500135008", "0574-87654321");
		CustomerInfoActivity info = openCustomer(id);
		View edit = info.findViewById(R.id.edit_customer);
		edit.performClick();
		// The first tap switches the header into edit mode and renames the button to 保存修改. The
		// second tap saves.
		assertEquals("保存修改", ((TextView) edit).getText().toString());
		((EditText) info.findViewById(R.id.name_tv)).setText("周海");
		edit.performClick();
		waitUntil(() -> screenText(info).contains("已保存"));
		JSONObject saved = CustomerApi.customer(id);
		assertEquals("周海", saved.getString("name"));
		// Only the name changed. Mobile, tel, job and company are stored again with the values
		// loaded at first.
		assertEquals("[\"13500135008\"][\"0574-87654321\"][\"销售总监\"][\"宁波海帆贸易有限公司\"]", saved.getJSONArray("mobile")
				.toString() + saved.getJSONArray("tel") + saved.getJSONArray("job") + saved.getJSONArray("company"));
		// A freshly opened detail reads the saved name back from the server.
		assertEquals("周海", text(openCustomer(id), R.id.customer_name_tv));
	}

	@Test
	public void callingOnesOwnCustomerListsTheNumbersAndDials() throws Exception {
		CustomerInfoActivity info = openCustomer(add("张伟", "北京华信科技有限公司", "13800138001", "010-62345678"));
		info.findViewById(R.id.call).performClick();
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv);
		// Both numbers are listed, mobile first then landline, each followed by the "\n" that
		// texts() adds.
		assertEquals("[13800138001\n, 010-62345678\n]", rows(numbers).toString());
		tapRow(numbers, 1);
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping row 1 dials the landline through ACTION_DIAL with a tel: URI.
		assertEquals("tel:010-62345678", dial.getDataString());

		// With no mobile and no landline, the call button shows a toast instead of a number list.
		CustomerInfoActivity none = openCustomer(add("无号码", "", null, null));
		none.findViewById(R.id.call).performClick();
		assertTrue(screenText(none).contains("客户无号码！"));
	}

	@Test
	public void brandContactOpensTheBrandFileAndItsCallIsPaidInCoins() throws Exception {
		// Creates the customer with "1" as the first two arguments. The brand file below opens
		// with a brandid of "1".
		String id = new JSONObject(HttpData.addNewCustomer("1", "1", "孙敏", null, Arrays.asList("南京小满餐饮管理有限公司"),
				Arrays.asList("18875859946"), null, null, "", null, null, null)).getJSONObject("data").getString("id");
		// As the key customers open it: with the customer's type.
		CustomerInfoActivity info = start(CustomerInfoActivity.class, new Intent().putExtra("id", id).putExtra("type", "1"));
		waitUntil(() -> text(info, R.id.customer_name_tv).length() > 0);
		// Opened with type "1", the detail shows the pic view, which the brand-file tap relies on.
		assertEquals(View.VISIBLE, info.findViewById(R.id.pic).getVisibility());
		info.findViewById(R.id.brand_file).performClick();
		Intent brand = shadowOf(info).getNextStartedActivity();
		assertEquals(BrandFileActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("1", brand.getStringExtra("brandid"));

		Store.User me = Store.get().byName(ME);
		// A balance of 1 is less than the 2 coins a call costs, so the call offers a top-up
		// instead.
		QtbApi.setBalance(me, 1);
		info.findViewById(R.id.call).performClick();
		waitUntil(() -> dialogText().contains("洽谈币余额不足，是否充值?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(QtbChargeListActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// With 5 coins the call first asks to confirm paying 2. Confirming charges 2 and shows the
		// number list, leaving 5 − 2 = 3.
		QtbApi.setBalance(me, 5);
		info.findViewById(R.id.call).performClick();
		waitUntil(() -> dialogText().contains("拨打电话需要支付2个洽谈币，是否呼叫?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv) != null);
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv);
		tapRow(numbers, 0);
		assertEquals("tel:18875859946", shadowOf(info).getNextStartedActivity().getDataString());
		assertEquals("3", new JSONObject(HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2", ME,
				UserInfo.getInstance().getMd5())).getJSONObject("data").getString("qtb"));
	}

	@Test
	public void markImportantThenFindAmongKeyCustomersFromTheUserCentreAndUnmark() throws Exception {
		StringBuilder others = new StringBuilder();
		for (int i = 10; i < 20; i++) {
			// Collects ten customer ids, each followed by a comma, to mark as key customers in one
			// call.
			others.append(add("客户" + i, "公司" + i, "138000000" + i, null)).append(',');
		}
		HttpData.SetVipCustomer(others.toString());
		String id = add("刘洋", "杭州云帆网络科技有限公司", "13600136004", null);
		CustomerInfoActivity info = openCustomer(id);
		info.findViewById(R.id.collect).performClick();
		// The first tap on collect marks the customer as important, and the server stores vip "1".
		waitUntil(() -> screenText(info).contains("已设置为重点用户！"));
		assertEquals("1", CustomerApi.customer(id).getString("vip"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_vip_lv).performClick();
		VipFriendActivity vip = start(VipFriendActivity.class, shadowOf(main).getNextStartedActivity());
		ListView keys = (ListView) vip.findViewById(R.id.imp);
		// The 11 key customers fill a page of 10, led by the newly marked 刘洋. The load-more adds
		// the 11th.
		waitUntil(() -> rows(keys).size() == 10);
		assertTrue(rows(keys).get(0).contains("刘洋"));
		loadMore(keys);
		waitUntil(() -> rows(keys).size() == 11);
		loadMore(keys);
		// Once all rows are loaded, a further load-more only shows this toast and adds nothing.
		assertEquals("数据已全部加载!", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows(keys).size());

		// The tap goes to the name view inside the row, which opens the detail with the customer's
		// id.
		row(keys, 0).findViewById(R.id.customer_name).performClick();
		assertEquals(id, shadowOf(vip).getNextStartedActivity().getStringExtra("id"));
		swipeMenu(keys, 0, 0);
		// The swipe item unmarks 刘洋, and the reloaded list no longer leads with him.
		waitUntil(() -> !rows(keys).get(0).contains("刘洋"));
		assertEquals("0", CustomerApi.customer(id).getString("vip"));

		// The detail still shows the mark; a tap there takes it off.
		info.findViewById(R.id.collect).performClick();
		// The detail still holds the marked state from before, so this tap sends an unmark, and
		// vip stays "0".
		waitUntil(() -> screenText(info).contains("取消重点！"));
		assertEquals("0", CustomerApi.customer(id).getString("vip"));
	}

	@Test
	public void addKeyCustomersPicksFromTheOthers() throws Exception {
		String zhang = add("张伟", "北京华信科技有限公司", "13800138001", null);
		// 张伟 is a key customer beforehand, so the add screen lists only the other three.
		HttpData.SetVipCustomer(zhang);
		String liu = add("刘洋", "杭州云帆网络科技有限公司", "13600136004", null);
		String yang = add("杨磊", "广州天禾食品有限公司", "13400134006", null);
		add("王芳", "上海明远贸易有限公司", "13900139002", null);
		VipFriendActivity vip = start(VipFriendActivity.class, new Intent());
		vip.findViewById(R.id.iv_add).performClick();
		AddVipFriendActivity add = start(AddVipFriendActivity.class, shadowOf(vip).getNextStartedActivity());
		ListView others = (ListView) add.findViewById(R.id.imp);
		waitUntil(() -> rows(others).size() == 3);
		assertFalse(String.join("", rows(others)).contains("张伟"));

		add.findViewById(R.id.tv_add).performClick();
		// Confirming with nothing ticked shows a toast and keeps the screen open.
		waitUntil(() -> "请选择客户".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		// Each row keeps its own tick: one drawn after another's tap shows unticked.
		row(others, find(others, "刘洋")).findViewById(R.id.ll_selectfrend).performClick();
		// This row is built after 刘洋's tap, yet its box must be unticked, so the tick follows the
		// customer and not a shared view.
		View second = row(others, find(others, "杨磊"));
		assertFalse(((CheckBox) second.findViewById(R.id.check_state)).isChecked());
		second.findViewById(R.id.ll_selectfrend).performClick();
		add.findViewById(R.id.tv_add).performClick();
		// The add screen closes after the server confirms, then opens the VIP list again.
		waitUntil(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(VipFriendActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", CustomerApi.customer(liu).getString("vip"));
		assertEquals("1", CustomerApi.customer(yang).getString("vip"));
		// 王芳 was not ticked, so 王芳 stays a regular customer.
		assertEquals("0", CustomerApi.customer(customerId("王芳")).getString("vip"));
	}

	@Test
	public void customerCardSavesAnEditedFieldAndChecksThePhones() throws Exception {
		String id = add("王芳", "上海明远贸易有限公司", "13900139002", "021-62345678");
		// Type "3" is the type of customers the user added, which the editor allows to be changed.
		CustomerCardActivity card = openCard(id, "3");
		ListView fields = (ListView) card.findViewById(R.id.edit_myCard_lv);
		// Rows are found by their label, since the editor lists the fields that openCard puts into
		// mDList.
		field(fields, indexOf(fields, "手  机  号")).setText("13911112222");
		card.findViewById(R.id.save_tv).performClick();
		waitUntil(card::isFinishing);
		assertTrue(screenText(card).contains("已保存！"));
		// Saving writes the edited mobile and keeps company as loaded.
		assertEquals("[\"13911112222\"]", CustomerApi.customer(id).getJSONArray("mobile").toString());
		assertEquals("[\"上海明远贸易有限公司\"]", CustomerApi.customer(id).getJSONArray("company").toString());

		// Each case is field label, new value and expected message: an empty mobile, a 5-digit
		// mobile, and a landline without a dash after the area code.
		String[][] cases = {{"手  机  号", "", "手机号不能为空"}, {"手  机  号", "12345", "手机号不正确"},
				{"固      话", "12345678", "固话格式不正确,区号的后面请加-"}};
		for (String[] c : cases) {
			CustomerCardActivity bad = openCard(id, "3");
			ListView rows = (ListView) bad.findViewById(R.id.edit_myCard_lv);
			field(rows, indexOf(rows, c[0])).setText(c[1]);
			bad.findViewById(R.id.save_tv).performClick();
			assertTrue(screenText(bad).contains(c[2]));
			// A failed check keeps the editor open.
			assertFalse(bad.isFinishing());
		}
		// A brand's contact (type "1") can't be edited.
		CustomerCardActivity brand = openCard(id, "1");
		brand.findViewById(R.id.save_tv).performClick();
		assertTrue(screenText(brand).contains("只能修改自己添加的联系人"));
		// The refused save of the brand contact left the mobile from the first save untouched.
		assertEquals("[\"13911112222\"]", CustomerApi.customer(id).getJSONArray("mobile").toString());
	}

	@Test
	public void oldPickerReturnsACustomerWhoseRecordsTheDetailsShow() throws Exception {
		add("刘洋", "杭州云帆网络科技有限公司", "13600136004", null);
		add("林涛", "福州闽江茶业有限公司", "15801580019", null);
		add("王芳", "上海明远贸易有限公司", "13900139002", null);
		String id = add("李强", "南京金陵建设集团", "13700137003", null);
		HttpData.addOrEditNerotitationRecord("", id, "南京", "1700000000", "<p>看样品</p>", "", "30%", null, null, null);
		NegotiationCustomersActivity pick = start(NegotiationCustomersActivity.class, new Intent());
		ListView customers = (ListView) pick.findViewById(R.id.customer_lv);
		// The picker shows all four customers, with 李强 first.
		waitUntil(() -> rows(customers).size() == 4);
		assertTrue(rows(customers).get(0).contains("李强"));

		// The letter at grid position 13 narrows the picker to three customers, 李强 among them.
		tapLetter(pick, R.id.add_negotiation_customer_gridview, 13);
		waitUntil(() -> rows(customers).size() == 3);
		tapRow(customers, find(customers, "李强"));
		// A tap in this picker returns RESULT_OK with the customer's id.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent picked = shadowOf(pick).getResultIntent();
		assertEquals(id, picked.getStringExtra("id"));

		// The returned intent is passed on as is, so the details screen receives the picked "id".
		CustomerDetailsActivity details = start(CustomerDetailsActivity.class, picked);
		waitUntil(() -> screenText(details).contains("看样品"));
		assertTrue(screenText(details).contains("李强") && screenText(details).contains("南京"));
	}

	@Test
	public void recordAndReminderSentToMeShowTheirFields() throws Exception {
		// These extras are shared by both screens. The record detail adds a "percent" of "60",
		// which it shows as "60%".
		Intent extras = new Intent().putExtra("name", "张伟").putExtra("company", "北京华信科技有限公司")
				.putExtra("time", "1700000000").putExtra("content", "谈首批订单").putExtra("loc", "北京");
		AtMeCustmerRecordDetailActivity record = start(AtMeCustmerRecordDetailActivity.class,
				new Intent(extras).putExtra("percent", "60"));
		// Only the first 16 characters of the formatted time are shown, so the expected text is
		// cut the same way.
		String time = DateUtils.getDateToString(1700000000L).substring(0, 16);
		assertTrue(screenText(record).contains("张伟\n北京华信科技有限公司\n" + time + "\n谈首批订单\n北京\n60%"));
		AtMeCustmerRemindDetailActivity remind = start(AtMeCustmerRemindDetailActivity.class, extras);
		// The reminder detail shows time, content and place, and has no percentage line.
		assertTrue(screenText(remind).contains(time + "\n谈首批订单\n北京"));
		remind.findViewById(R.id.back).performClick();
		assertTrue(remind.isFinishing());
	}

	// Helpers

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() brings the screen to resumed and visible, so its first load starts before the
		// test continues.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Adds a customer of mine through the app's client (job 销售总监), as the add screens do; its id. */
	private static String add(String name, String company, String mobile, String tel) throws Exception {
		// Type "3" with no relate id, as the user's own add screen sends. A null mobile or tel is
		// passed as a null list, not an empty one, and the new id is read from data.id of the
		// reply.
		return new JSONObject(HttpData.addNewCustomer("3", "", name, Arrays.asList("销售总监"), Arrays.asList(company),
				mobile == null ? null : Arrays.asList(mobile), tel == null ? null : Arrays.asList(tel), null, "", null,
				null, null)).getJSONObject("data").getString("id");
	}

	/**
	 * Looks up a customer id by exact name among ME's customers. The first match wins.
	 */
	private static String customerId(String name) {
		for (JSONObject customer : CustomerApi.customers(Store.get().byName(ME))) {
			if (customer.optString("name").equals(name)) {
				return customer.optString("id");
			}
		}
		// A missing name fails the test at once rather than returning null.
		throw new AssertionError("no customer " + name);
	}

	/** Adds a reminder on the customer through the app's client, starting at the given second. */
	private static void schedule(String id, String title, long start) throws Exception {
		// The same second is passed for all three time arguments of the schedule call.
		String at = String.valueOf(start);
		HttpData.AddOrEditSchedule("user", "edit_schedule", "1.1", "2", ME, UserInfo.getInstance().getMd5(), id, "北京",
				"<p>" + title + "</p>", at, at, at, "", null);
	}

	/** The detail's list on the page of the given add button. */
	private static ListView list(Activity info, int add) {
		// Records and reminders both use customer_lv, so the add button's parent tells them apart.
		return (ListView) ((View) info.findViewById(add).getParent()).findViewById(R.id.customer_lv);
	}

	/** The customer's detail as the lists open it, once its header is loaded. */
	private static CustomerInfoActivity openCustomer(String id) throws Exception {
		CustomerInfoActivity info = start(CustomerInfoActivity.class, new Intent().putExtra("id", id));
		// The name view filling in is the signal that the header reply has been applied.
		waitUntil(() -> text(info, R.id.customer_name_tv).length() > 0);
		return info;
	}

	/** The card editor as the card screen opens it, its rows filled as that screen fills them. */
	private static CustomerCardActivity openCard(String id, String type) throws Exception {
		JSONObject customer = CustomerApi.customer(id);
		// The card editor reads its rows from the static mDList, so the list is cleared and
		// refilled before each start.
		ScanCardDetailActivity.mDList.clear();
		String[][] labels = {{"name", "用  户  名"}, {"job", "职      位"}, {"mobile", "手  机  号"}, {"tel", "固      话"},
				{"fax", "传      真"}, {"company", "所      属"}, {"address", "所属地址"}, {"email", "工作邮箱"}, {"wechat", "微信账号"}};
		for (String[] label : labels) {
			// JSONObject.get throws for a missing key, so each of these nine keys must be present
			// in the stored customer.
			Object value = customer.get(label[0]);
			// A string value is used as is. An array gives its first element, and an empty array
			// gives "".
			String first = value instanceof String ? (String) value
					: customer.getJSONArray(label[0]).length() > 0 ? customer.getJSONArray(label[0]).getString(0) : "";
			HashMap<String, String> row = new HashMap<String, String>();
			// Each row is a one-entry map from the display label to its value. indexOf later finds
			// rows by the same label.
			row.put(label[1], first);
			ScanCardDetailActivity.mDList.add(row);
		}
		return start(CustomerCardActivity.class, new Intent().putExtra("id", id).putExtra("type", type));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void imeSearch(SearchCustomerActivity search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.icet_search);
		box.setText(keyword);
		// The IME search action is what runs the search, so setting the text alone does not query.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void tapLetter(Activity activity, int grid, int index) {
		AbsListView letters = (AbsListView) activity.findViewById(grid);
		// The letter view is built with no convertView, and the index is passed as both position
		// and id.
		letters.performItemClick(letters.getAdapter().getView(index, null, letters), index, index);
	}

	/** The texts of the dialog shown last ("" when none was). */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty string when no dialog has been shown lets waitUntil keep polling instead of
		// failing on null.
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	/** The visible texts of the view and its children, one per line. */
	private static String texts(View view) {
		// An invisible view gives "" for itself and all its children, so hidden parts of a screen
		// never match.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		// EditTexts are TextViews and are included. Empty texts are skipped so they add no blank
		// lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	/** Each row's texts, as the list's adapter builds the row. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Headers and footers such as load-more views are skipped. Each row is built new from the
		// adapter, so it reflects the adapter's data even without a layout pass.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static View row(ListView list, int index) {
		// The index counts data rows only, and the header count is added to reach the adapter
		// position.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static void tapRow(ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		// The item id comes from the adapter, as the list would pass it on a real tap.
		list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
	}

	/** Taps the row's swipe-menu item. */
	private static void swipeMenu(ListView list, int index, int item) {
		// Child 1 of a swipe row is its menu, with the row's own content before it.
		ViewGroup menu = (ViewGroup) ((ViewGroup) row(list, index)).getChildAt(1);
		menu.getChildAt(item).performClick();
	}

	/** The index of the first row showing the text. */
	private static int find(ListView list, String text) {
		// Matching is by contains on the whole row text, so the first row that mentions the text
		// wins.
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static int indexOf(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The label must be the whole first line, so a label that is a prefix of another does
			// not match it.
			if (texts(row(list, i)).startsWith(label + "\n")) {
				return i;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static EditText field(ListView list, int index) {
		// The value box of a card editor row, built new from the adapter for that index.
		return (EditText) row(list, index).findViewById(R.id.item_editmycard_value_et);
	}
}
