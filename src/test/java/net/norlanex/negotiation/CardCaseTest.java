/*
 * Robolectric tests that drive the card case and card screens, waiting on their asynchronous loads
 * and checking both the views and the backend records. Each test creates its cards through
 * HttpData, opens ScanCardActivity or ScanCardDetailActivity, and reads the unwrapped list adapter
 * or the expandable adapter to see what was loaded. Which account is logged in decides whose
 * cards, friends and coin balance a screen sees, so the order of loginAs calls matters.
 * CustomerApi, FriendApi, Store and QtbApi are used to check the results and to set up balances
 * and friendships directly.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static net.norlanex.negotiation.ScanCardTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.activity.MessageNewactivity;
import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.image.PicturePreviewActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.scancard.DemoActivity;
import net.norlanex.negotiation.scancard.EditScanCardActivity;
import net.norlanex.negotiation.scancard.ScanCardActivity;
import net.norlanex.negotiation.scancard.ScanCardDetailActivity;
import net.norlanex.negotiation.scancard.bean.ScanCardBean;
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

import standin.CustomerApi;
import standin.FriendApi;
import standin.QtbApi;
import standin.Store;

/** The card case: list by letter and search, the swipe actions, opening a card. */
@RunWith(RobolectricTestRunner.class)
public class CardCaseTest {

	/**
	 * Runs before each test and leaves the default account logged in; tests that log in as another
	 * user switch back to this account before opening a screen, so the screen loads this account's
	 * data.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		StandIn.loginAs("13900000001", "secret1", "李雷");
	}

	/** Saves a card of the logged-in user as EditScanCardActivity does: image upload, then the fields. */
	static String addCard(String name, String company, String... mobiles) throws Exception {
		// The id comes from the image upload's reply (data.id) and is then passed as the last
		// argument to editCustomer, which attaches the fields to that same record. With no mobiles
		// the mobile list is simply empty.
		byte[] photo = ScanCardTest.cardPhoto();
		String id = new JSONObject(HttpData.uploadCardImage(BitmapFactory.decodeByteArray(photo, 0, photo.length), ""))
				.getJSONObject("data").getString("id");
		// One empty list is shared by every field the card does not fill.
		List<String> none = new ArrayList<String>();
		HttpData.editCustomer(name, Arrays.asList("Manager"), Arrays.asList(company), Arrays.asList(mobiles), none, none,
				none, none, none, id);
		return id;
	}

	/** The card case's adapter (under the list's header and footer and the swipe rows). */
	static ListAdapter cards(ScanCardActivity activity) {
		// Once a ListView has headers or footers it wraps its adapter in a HeaderViewListAdapter,
		// whose count and positions include those extra rows; unwrapping keeps positions equal to
		// card indexes.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.cardcase_lv)).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Joins the loaded cards' names with commas in adapter order, so an empty list gives the empty
	 * string, which the letter test relies on.
	 */
	static String names(ScanCardActivity activity) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < cards(activity).getCount(); i++) {
			names.append(i > 0 ? "," : "").append(((ScanCardBean) cards(activity).getItem(i)).getName());
		}
		return names.toString();
	}

	/** Taps the swipe menu's item (slot) of the row. */
	static void swipe(ScanCardActivity activity, int row, int slot) {
		// Builds a fresh row with a null convertView; child 1 of the row holds the swipe menu, and
		// slot indexes its buttons: slot 0 toggles the contact, slot 1 invites or befriends, slot
		// 2 deletes, as the tests below use them.
		ViewGroup view = (ViewGroup) cards(activity).getView(row, null, (ViewGroup) activity.findViewById(R.id.cardcase_lv));
		((ViewGroup) view.getChildAt(1)).getChildAt(slot).performClick();
	}

	/**
	 * Clicks a grid cell with no view, passing the position as the id too; in the first test grid
	 * 1 position 1 leaves only the card starting with B, position 2 leaves none, and grid 3
	 * position 0 brings back the full list.
	 */
	static void tapLetter(ScanCardActivity activity, int grid, int position) {
		((android.widget.GridView) activity.findViewById(grid)).performItemClick(null, position, position);
	}

	/**
	 * HomeFragment is hosted in a bare FragmentActivity; its scan button must start
	 * ScanCardActivity, and that exact intent is then used to build the card case.
	 */
	@Test
	public void theHomeTabOpensTheCardCaseWhichListsByLetterAndSearchAndOpensACard() throws Exception {
		String alice = addCard("Alice Wang", "Acme", "13811112222");
		addCard("Bob Chen", "Beta", "13833334444");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.scan).performClick();
		Intent open = started(host, ScanCardActivity.class);

		ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class, open).setup().get();
		// Both cards are listed in alphabetical order once the load finishes.
		waitUntil(() -> names(activity).equals("Alice Wang,Bob Chen"));
		tapLetter(activity, R.id.cardcase_gridview1, 1);
		waitUntil(() -> names(activity).equals("Bob Chen"));
		tapLetter(activity, R.id.cardcase_gridview1, 2);
		waitUntil(() -> names(activity).isEmpty());
		// A letter with no cards empties the list and shows a toast instead.
		assertEquals("没有该首字母的名片", ShadowToast.getTextOfLatestToast());
		tapLetter(activity, R.id.cardcase_gridview3, 0);
		waitUntil(() -> names(activity).equals("Alice Wang,Bob Chen"));

		activity.findViewById(R.id.search_iv).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		// Sending an empty search leaves the dialog open.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The lower-case query matches one card's company, not its name, so the search covers the
		// company field and ignores case.
		input.setText("acme");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> names(activity).equals("Alice Wang"));

		// Clicking the name view inside a row opens the card screen with that card's id.
		cards(activity).getView(0, null, (ViewGroup) activity.findViewById(R.id.cardcase_lv))
				.findViewById(R.id.customer_name).performClick();
		assertEquals(alice, started(activity, ScanCardDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void swipingAddsAndRemovesACardAsContactAndDeletesIt() throws Exception {
		String id = addCard("Alice Wang", "Acme", "13811112222");
		Store.User me = Store.get().byName("13900000001");
		ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
		waitUntil(() -> cards(activity).getCount() == 1);
		// Slot 0 on a card that is not a contact yet sets isCust to 1 and stores a contact, found
		// by the card id under type "3", with the card's name and first mobile.
		swipe(activity, 0, 0);
		waitUntil(() -> ((ScanCardBean) cards(activity).getItem(0)).getIsCust() == 1);
		assertTrue(screenText(activity).contains("添加成功"));
		JSONObject contact = CustomerApi.byContact(me, "3", id);
		assertEquals("Alice Wang", contact.getString("name"));
		assertEquals("13811112222", contact.getJSONArray("mobile").getString(0));

		// Tapping the same slot again reverses it: isCust goes back to 0 and the contact is gone.
		swipe(activity, 0, 0);
		waitUntil(() -> ((ScanCardBean) cards(activity).getItem(0)).getIsCust() == 0);
		assertNull(CustomerApi.byContact(me, "3", id));

		// Deleting removes the row and the customer record.
		swipe(activity, 0, 2);
		waitUntil(() -> cards(activity).getCount() == 0);
		assertTrue(screenText(activity).contains("删除成功"));
		assertNull(CustomerApi.customer(id));
	}

	@Test
	public void swipingInvitesAStrangerBySmsAndBefriendsOrUnfriendsAUser() throws Exception {
		// The second account has to exist before the cards are added, so only the second card's
		// mobile belongs to a registered user.
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		StandIn.loginAs("13900000001", "secret1", "李雷");
		addCard("Alice Wang", "Acme", "13811112222");
		addCard("Bob Chen", "Beta", "13833334444");
		ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
		waitUntil(() -> cards(activity).getCount() == 2);
		// The first card's mobile has no account, so slot 1 opens the SMS app addressed to that
		// number with an invitation text.
		swipe(activity, 0, 1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13811112222", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("友序"));

		// Row 1 belongs to a registered user, so slot 1 sends a friend request; it is then
		// accepted from that user's side.
		swipe(activity, 1, 1);
		waitUntil(() -> screenText(activity).contains("已发送！"));
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		JSONArray applies = new JSONObject(HttpData.friendToAddApplications("0", "")).getJSONObject("data").getJSONArray("lists");
		HttpData.friendToAccept(applies.getJSONObject(0).getString("id"));
		StandIn.loginAs("13900000001", "secret1", "李雷");
		Store.User me = Store.get().byName("13900000001");
		Store.User bob = Store.get().byName("13833334444");
		assertTrue(FriendApi.areFriends(me, bob));

		// Searching narrows the list to the now-befriended card, with isFriend 1, so slot 1 on row
		// 0 unfriends instead.
		activity.findViewById(R.id.search_iv).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		input.setText("bob");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> cards(activity).getCount() == 1 && ((ScanCardBean) cards(activity).getItem(0)).getIsFriend() == 1);
		swipe(activity, 0, 1);
		waitUntil(() -> screenText(activity).contains("已删除！"));
		assertFalse(FriendApi.areFriends(me, bob));
	}

	/** The card screen as ScanCardAdapter opens it (plus the extras of a card sent in a message), loaded. */
	static ScanCardDetailActivity detail(Intent intent) throws Exception {
		// The expandable adapter is set only after the card has loaded, so waiting for it means
		// the fields are filled in.
		ScanCardDetailActivity card = Robolectric.buildActivity(ScanCardDetailActivity.class, intent).setup().get();
		waitUntil(() -> ((ExpandableListView) card.findViewById(R.id.activity_friendcard_exlv)).getExpandableListAdapter() != null);
		return card;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void aCardShowsItsFieldsDialsAChosenMobileAndPreviewsItsImage() throws Exception {
		String id = addCard("Alice Wang", "Acme", "13811112222", "13855556666");
		ScanCardDetailActivity card = detail(new Intent().putExtra("id", id));
		assertEquals("Alice Wang", text(card, R.id.mycard_name_tv));
		assertEquals("Manager", text(card, R.id.mycard_job_tv));
		assertEquals("Acme", text(card, R.id.mycard_company_tv));
		// The avatar shows the name's first letter.
		assertEquals("A", text(card, R.id.avatar_no));
		ExpandableListAdapter rows = ((ExpandableListView) card.findViewById(R.id.activity_friendcard_exlv)).getExpandableListAdapter();
		assertEquals("手机", ((TextView) rows.getGroupView(0, true, null, null).findViewById(R.id.item_card_group_tv)).getText());
		// Group 0 holds the mobiles in the order given, so child 1 is the second number.
		assertEquals("13855556666", rows.getChild(0, 1));
		assertEquals("所属", ((TextView) rows.getGroupView(1, true, null, null).findViewById(R.id.item_card_group_tv)).getText());
		assertEquals("编辑资料", text(card, R.id.activity_friendcard_bt));

		card.findViewById(R.id.call).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv)).performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13855556666", dial.getDataString());
		// Closing the confirm dialog leaves the call list, the first dialog shown, for choosing
		// index 0.
		ShadowDialog.getLatestDialog().dismiss();
		((ListView) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.dialog_callphone_lv)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals("tel:13811112222", shadowOf(card).getNextStartedActivity().getDataString());

		card.findViewById(R.id.send_message).performClick();
		// The card's mobile has no account, so messaging is refused with a toast.
		assertEquals("此用户尚未注册", ShadowToast.getTextOfLatestToast());

		View image = card.findViewById(R.id.scancarddetail_im);
		// A short tap, moving 2 pixels in 50 ms, opens the preview with the card's stored image
		// URL.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 12, 0));
		assertEquals(CustomerApi.customer(id).getString("img"),
				started(card, PicturePreviewActivity.class).getStringExtra("url"));
	}

	@Test
	public void aRegisteredUsersCardMessagesThemOnlyOnceAFriend() throws Exception {
		// The card's mobile belongs to a registered user who is not a friend yet, so messaging is
		// refused.
		FriendsTest.as("13833334444");
		StandIn.loginAs("13900000001", "secret1", "李雷");
		String id = addCard("Bob Chen", "Beta", "13833334444");
		detail(new Intent().putExtra("id", id)).findViewById(R.id.send_message).performClick();
		assertEquals("此用户不是您的好友", ShadowToast.getTextOfLatestToast());

		FriendsTest.befriend("13900000001", "13833334444");
		// The card screen is opened again after befriending, so the friendship is read on a fresh
		// load; messaging then opens a chat whose from_id is that user's id.
		ScanCardDetailActivity card = detail(new Intent().putExtra("id", id));
		card.findViewById(R.id.send_message).performClick();
		assertEquals(Store.get().byName("13833334444").id,
				started(card, MessageNewactivity.class).getStringExtra("from_id"));
	}

	@Test
	public void editingOwnCardFromItsScreenSavesItButOtherContactsAreRefused() throws Exception {
		String id = addCard("Alice Wang", "Acme", "13811112222");
		ScanCardDetailActivity card = detail(new Intent().putExtra("id", id));
		card.findViewById(R.id.activity_friendcard_bt).performClick();
		Intent editing = started(card, EditScanCardActivity.class);
		assertEquals(id, editing.getStringExtra("id"));
		EditScanCardActivity edit = Robolectric.buildActivity(EditScanCardActivity.class, editing).setup().get();
		// Only the company row is changed; saving finishes the screen and the mobile is kept.
		ScanCardTest.typeInto((ListView) edit.findViewById(R.id.activity_editscancard_lv), "所      属", "Acme Group");
		edit.findViewById(R.id.activity_editscancard_save).performClick();
		waitUntil(edit::isFinishing);
		assertTrue(screenText(edit).contains("已保存！"));
		JSONObject saved = CustomerApi.customer(id);
		assertEquals("Acme Group", saved.getJSONArray("company").getString(0));
		assertEquals("13811112222", saved.getJSONArray("mobile").getString(0));

		List<String> none = new ArrayList<String>();
		// A contact made through addNewCustomer rather than as a card; its edit button shows a
		// refusal and starts nothing.
		String shopContact = new JSONObject(HttpData.addNewCustomer("2", "7", "Shop Keeper", none, none,
				Arrays.asList("13877778888"), none, none, "", none, none, none)).getJSONObject("data").getString("id");
		ScanCardDetailActivity other = detail(new Intent().putExtra("id", shopContact));
		other.findViewById(R.id.activity_friendcard_bt).performClick();
		assertTrue(screenText(other).contains("只能修改自己添加的对象"));
		assertNull(shadowOf(other).peekNextStartedActivity());
	}

	@Test
	public void aCardSentInAMessageIsPaidToCallAndIsAddedAsMyContact() throws Exception {
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		String id = addCard("Bob Chen", "Beta", "13833334444");
		StandIn.loginAs("13900000001", "secret1", "李雷");
		// Opened as a card received in a message (isMsg true, isme false), so the button offers to
		// add the card as a contact.
		ScanCardDetailActivity card = detail(new Intent().putExtra("id", id).putExtra("isMsg", true).putExtra("isme", false));
		assertEquals("添加为对象", text(card, R.id.activity_friendcard_bt));
		ExpandableListView list = (ExpandableListView) card.findViewById(R.id.activity_friendcard_exlv);
		View mobile = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The received mobile is masked, keeping the first 3 and last 4 digits.
		assertEquals("138****4444", ((TextView) mobile.findViewById(R.id.item_card_child_tv)).getText());

		// With no coins the call icon asks to recharge instead of dialing.
		mobile.findViewById(R.id.item_card_child_iv2).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("洽谈币余额不足，是否充值?", text(ShadowDialog.getLatestDialog(), R.id.txt_msg));
		ShadowDialog.getLatestDialog().dismiss();
		Store.User me = Store.get().byName("13900000001");
		// A balance of 10 lets the call go ahead after confirming; 2 coins are charged, leaving 8,
		// as the balance query below confirms.
		QtbApi.setBalance(me, 10);
		mobile.findViewById(R.id.item_card_child_iv2).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("拨打电话需要支付2个洽谈币，是否呼叫?", text(ShadowDialog.getLatestDialog(), R.id.txt_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
		assertEquals("tel:13833334444", shadowOf(card).getNextStartedActivity().getDataString());
		assertEquals("8", new JSONObject(HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4", "2", "13900000001",
				UserInfo.getInstance().getMd5())).getJSONObject("data").getString("qtb"));

		// Adding returns to the card case, and the current user's card list then holds the card
		// with its contact info.
		card.findViewById(R.id.activity_friendcard_bt).performClick();
		waitUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
		started(card, ScanCardActivity.class);
		assertTrue(screenText(card).contains("已保存！"));
		JSONObject mine = new JSONObject(HttpData.getCardList("", "")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("Bob Chen", mine.getString("name"));
		assertEquals("13833334444", mine.getString("mobile"));
		assertEquals("Bob Chen", mine.getJSONObject("cust_info").getString("name"));
	}

	@Test
	public void aCardSentInAMessageShowsAShortFaxAsItIs() throws Exception {
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		String id = addCard("Bob Chen", "Beta", "13833334444");
		List<String> none = new ArrayList<String>();
		// Gives the card a fax, so group 1 holds the fax, which is shown unmasked while the mobile
		// stays masked.
		HttpData.editCustomer("Bob Chen", none, none, Arrays.asList("13833334444"), none, Arrays.asList("88886666"),
				none, none, none, id);
		StandIn.loginAs("13900000001", "secret1", "李雷");
		ScanCardDetailActivity card = detail(new Intent().putExtra("id", id).putExtra("isMsg", true).putExtra("isme", false));
		ExpandableListAdapter rows = ((ExpandableListView) card.findViewById(R.id.activity_friendcard_exlv)).getExpandableListAdapter();
		assertEquals("138****4444", rows.getChild(0, 0));
		assertEquals("88886666", rows.getChild(1, 0));
	}

	@Test
	public void aCardDeletedAfterItWasSentShowsSoAndItsCallAndAddDoNotCrash() throws Exception {
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		String id = addCard("Bob Chen", "Beta", "13833334444");
		// The card is deleted before the other user opens it.
		HttpData.deleteCard(id);
		StandIn.loginAs("13900000001", "secret1", "李雷");
		// As in a fresh process: no card loaded yet.
		ScanCardDetailActivity.exlvList.clear();
		ScanCardDetailActivity card = Robolectric.buildActivity(ScanCardDetailActivity.class,
				new Intent().putExtra("id", id).putExtra("isMsg", true).putExtra("isme", false)).setup().get();
		waitUntil(() -> screenText(card).contains("联系人不存在"));
		// Call and edit must not crash on a missing card; editing shows the refusal and starts
		// nothing.
		card.findViewById(R.id.call).performClick();
		card.findViewById(R.id.activity_friendcard_bt).performClick();
		assertTrue(screenText(card).contains("只能修改自己添加的对象"));
		assertNull(shadowOf(card).peekNextStartedActivity());
	}

	@Test
	public void theDemoSlidesItsTextDownAndBackUpOnAFling() throws Exception {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		View moving = demo.findViewById(R.id.demo_tv2);
		// A downward fling starts an animation on the text; the upward fling replaces it with a
		// different one.
		fling(demo, 100, 400);
		Animation down = moving.getAnimation();
		assertNotNull(down);
		fling(demo, 400, 100);
		assertNotSame(down, moving.getAnimation());
	}

	static void fling(Activity activity, float fromY, float toY) {
		// Sends down, move and up 10 ms apart with x fixed at 100 and the move at the midpoint,
		// e.g. 100 to 400 moves through 250; the events go straight to the activity's
		// onTouchEvent, not through the views.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
