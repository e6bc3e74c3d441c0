package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.loginAs;
import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.norlanex.negotiation.activity.CaptureActivity;
import net.norlanex.negotiation.activity.ChangeRemarkActivity;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.activity.MessageNewactivity;
import net.norlanex.negotiation.activity.MyFriendActivity;
import net.norlanex.negotiation.activity.SendMsgFriendActivity;
import net.norlanex.negotiation.activity.friendandmessage.FriendSerachActivity;
import net.norlanex.negotiation.activity.friendandmessage.MyFriendsActivity;
import net.norlanex.negotiation.activity.friendandmessage.NewFriendActivity;
import net.norlanex.negotiation.activity.friendandmessage.PhoneFriendActivity;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONObject;
import android.widget.ExpandableListView;
import net.norlanex.negotiation.customer.adapter.CardExpandableAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CustomerApi;
import standin.FriendApi;
import standin.Store;

/** Friends: search and requests, friend lists, phone contacts, user cards and remarks, the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Each number is both the login name and the key that user() looks up in Store, so the same
	 * constant names a user on both the app side and the server side.
	 */
	static final String A = "13800000001", B = "13800000002", C = "13800000003";

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		// With no arguments, fill empties the contact list but still registers the provider, so a
		// screen that reads contacts finds none unless the test fills it again.
		PhoneBook.fill();
		// C and B are set up first and A last, so every test begins logged in as A (张三).
		as(C);
		as(B);
		as(A);
	}

	/**
	 * Covers the whole round trip: A finds B through the add dialog, B accepts from the
	 * new-friends screen, and each side's friend list then shows the other.
	 */
	@Test
	public void findByPhoneSendARequestThatTheOtherAcceptsThenBothListEachOther() throws Exception {
		MyFriendsActivity mine = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		mine.findViewById(R.id.iv_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText input = (EditText) search.findViewById(R.id.input);
		assertEquals("请输入手机号码", input.getHint().toString());
		// This number belongs to no registered user, so the search must report that nobody was
		// found before the real number is tried.
		input.setText("13900000000");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> screenText(mine).contains("没有找到该用户"));
		input.setText(B);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView found = (ListView) search.findViewById(R.id.search_list);
		waitUntil(() -> found.getVisibility() == View.VISIBLE);
		assertTrue(texts(row(found, 0)).contains("李四"));
		row(found, 0).findViewById(R.id.add_friend).performClick();
		waitUntil(() -> screenText(mine).contains("已发送！"));
		// The toast alone does not prove the request was stored, so the server record is checked
		// as well.
		assertTrue(FriendApi.applied(user(A), user(B)));

		// A screen loads its data when it is created, so a fresh activity is built for B after the
		// login switches.
		as(B);
		NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView applies = (ListView) requests.findViewById(R.id.add_friend_lv);
		waitUntil(() -> rows(applies).contains("张三") && rows(applies).contains("接受"));
		// B has only A's request pending, so row 0 is it, and its state button accepts it.
		row(applies, 0).findViewById(R.id.add_state).performClick();
		waitUntil(() -> screenText(requests).contains("成功！"));
		assertTrue(FriendApi.areFriends(user(A), user(B)));
		waitUntil(() -> rows(applies).contains("已添加"));

		// Both users' lists are built after the accept, so each one loads the new friendship from
		// the server.
		MyFriendsActivity hers = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		waitUntil(() -> rows(list(hers, R.id.contact_lv)).contains("张三"));
		as(A);
		MyFriendsActivity his = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		waitUntil(() -> rows(list(his, R.id.contact_lv)).contains("李四"));
	}

	@Test
	public void friendsFilterByLetterSearchLocallyAndDeleteBySwipe() throws Exception {
		// befriend ends logged in as its first argument, so A stays logged in for the screen.
		befriend(A, B);
		befriend(A, C);
		MyFriendsActivity mine = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		ListView friends = list(mine, R.id.contact_lv);
		waitUntil(() -> rows(friends).contains("李四") && rows(friends).contains("赵六"));
		mine.findViewById(R.id.tv_az).performClick();
		GridView letters = (GridView) mine.findViewById(R.id.customer_gridview2);
		assertEquals(View.VISIBLE, letters.getVisibility());
		// Grid item 2 is the letter under which 李四 is kept and 赵六 is dropped.
		letters.performItemClick(null, 2, 2);
		waitUntil(() -> rows(friends).contains("李四") && !rows(friends).contains("赵六"));

		mine.findViewById(R.id.tv_all).performClick();
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// read only once.
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(FriendSerachActivity.class.getName(), opened.getComponent().getClassName());
		FriendSerachActivity search = Robolectric.buildActivity(FriendSerachActivity.class, opened).setup().get();
		EditText key = (EditText) search.findViewById(R.id.tv_all);
		// The key is still empty at this point, which must raise the empty-input message.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(screenText(search).contains("输入为空，请重新输入"));
		key.setText("赵");
		// The search is sent again on every poll until the row shows, so the result does not
		// depend on when the friend data arrives.
		waitUntil(() -> {
			key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			return rows(list(search, R.id.ll_friend)).contains("赵六");
		});
		key.setText("王");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(screenText(search).contains("未搜索到该好友"));

		// The list is still filtered to 李四, so row 0 is B and menu item 0 deletes that friendship;
		// C's friendship must survive.
		swipe(friends, 0, 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> !FriendApi.areFriends(user(A), user(B)));
		assertTrue(FriendApi.areFriends(user(A), user(C)));
	}

	@Test
	public void newFriendsDeleteARequestAndAddWhoThePhoneBookKnows() throws Exception {
		// A asks C, then C asks A, so A has one incoming request (from C) and one outgoing one to
		// C.
		HttpData.addFriendForPhoneNumber(C);
		as(C);
		HttpData.addFriendForPhoneNumber(A);
		as(A);
		// B's number is written here with spaces, and C's contact has a second number that is not
		// a user.
		PhoneBook.fill(new String[] {"老李", "", "138 0000 0002"}, new String[] {"老赵", "", "13800000003", "13900000009"},
				new String[] {"王五", "", "13700000005"});
		NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		ListView applies = list(screen, R.id.add_friend_lv);
		ListView known = list(screen, R.id.sl_friend);
		waitUntil(() -> rows(applies).contains("赵六") && rows(known).contains("李四"));
		// The request shows the phone book's name for the sender's number, the first of two.
		waitUntil(() -> rows(applies).contains("老赵"));
		// 赵六 already waits for an answer from 张三's side: only who can be asked is offered.
		assertFalse(rows(known).contains("王五"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_recommend).getVisibility());

		// The lists have finished loading before the tap, so the row found by position belongs to
		// the loaded data.
		StandIn.settle();
		// The row is looked up by name because the order of the known-contacts list is not fixed
		// by the test.
		row(known, position(known, "李四")).findViewById(R.id.add_state).performClick();
		waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(FriendApi.applied(user(A), user(B)));
		// A second tap on the row, now 已添加, sends no second request.
		row(known, position(known, "李四")).findViewById(R.id.add_state).performClick();
		StandIn.settle();
		// The latest toast is still the first one, which shows that the second tap produced no new
		// toast.
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Row 0 of the requests list is C's request; deleting it empties the list, which is then
		// hidden.
		swipe(applies, 0, 0);
		waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(FriendApi.applied(user(C), user(A)));
		waitUntil(() -> screen.findViewById(R.id.add_friend_lv).getVisibility() == View.GONE);
	}

	@Test
	public void phoneContactsShowUsersAndCustomersAndOfferInviteRequestAndCustomer() throws Exception {
		befriend(A, C);
		// Adds 钱七 as A's customer so the matching phone contact gets the customer mark.
		HttpData.addNewCustomer("3", "", "钱七", null, null, Arrays.asList("13600000007"), null, null, "", null, null, null);
		// The contacts cover these cases: B written with dashes, C who is already a friend, a
		// plain contact with a company, the customer, a mixed Latin name, a short service number
		// and an emoji name.
		PhoneBook.fill(new String[] {"老李", "", "138-0000-0002"}, new String[] {"老赵", "", "13800000003"},
				new String[] {"王五", "星河", "13700000005"}, new String[] {"钱七", "", "13600000007"},
				new String[] {"吴DJ", "", "13700000008"}, new String[] {"10086", "", "10086"}, new String[] {"小美🌸", "", "13700000009"});
		PhoneFriendActivity screen = Robolectric.buildActivity(PhoneFriendActivity.class).setup().get();
		ListView contacts = list(screen, R.id.contact_lv);
		waitUntil(() -> rows(contacts).contains("王五"));
		View user = row(contacts, position(contacts, "老李"));
		// avatar_qia marks a contact whose number is a registered user, and kefu_iv marks one
		// whose number is a customer.
		assertEquals(View.VISIBLE, user.findViewById(R.id.avatar_qia).getVisibility());
		assertEquals(View.VISIBLE, row(contacts, position(contacts, "钱七")).findViewById(R.id.kefu_iv).getVisibility());
		View plain = row(contacts, position(contacts, "王五"));
		assertEquals(View.GONE, plain.findViewById(R.id.avatar_qia).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.kefu_iv).getVisibility());

		// For a contact who is not a user, menu item 0 opens an SMS invite to the number instead
		// of sending a friend request.
		swipe(contacts, position(contacts, "王五"), 0);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000005", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("http://app.example/download/"));

		// 老赵 is C, who is already A's friend, so item 0 is refused; for 老李 (B) it sends a real
		// request.
		swipe(contacts, position(contacts, "老赵"), 0);
		assertTrue(screenText(screen).contains("不可重复添加好友"));
		swipe(contacts, position(contacts, "老李"), 0);
		waitUntil(() -> screenText(screen).contains("已发送！"));
		assertTrue(FriendApi.applied(user(A), user(B)));

		// Menu item 1 adds the contact as a customer; 钱七 is already a customer, so it is refused.
		swipe(contacts, position(contacts, "王五"), 1);
		waitUntil(() -> screenText(screen).contains("添加成功"));
		assertTrue(CustomerApi.customers(user(A)).toString().contains("王五"));
		swipe(contacts, position(contacts, "钱七"), 1);
		assertTrue(screenText(screen).contains("不可重复添加联系人"));
		screen.findViewById(R.id.tv_az).performClick();
		((GridView) screen.findViewById(R.id.customer_gridview3)).performItemClick(null, 4, 4);
		assertTrue(rows(contacts).contains("王五") && rows(contacts).contains("吴DJ") && !rows(contacts).contains("老李"));
		((GridView) screen.findViewById(R.id.customer_gridview3)).performItemClick(null, 8, 8);
		assertTrue(rows(contacts).contains("10086") && !rows(contacts).contains("王五"));

		screen.findViewById(R.id.rl_search).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		FriendSerachActivity search = Robolectric.buildActivity(FriendSerachActivity.class, opened).setup().get();
		EditText key = (EditText) search.findViewById(R.id.tv_all);
		key.setText("老李");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A contact who is a user is found by the phone-book name, and the row shows that user's
		// number.
		assertTrue(rows(list(search, R.id.ll_friend)).contains("13800000002"));
		// A contact who is no user is found by its own name, not by an earlier row's.
		key.setText("王五");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String found = rows(list(search, R.id.ll_friend));
		assertTrue(found.contains("13700000005") && !found.contains("13800000002"));
	}

	@Test
	public void phoneContactsOfNoUserOrCustomerAreListedWithTheInvite() throws Exception {
		PhoneBook.fill(new String[] {"陈七", "", "13700001111"}, new String[] {"钱八", "", "13700002222"},
				new String[] {"zhang张san三", "", "13700003333"});
		PhoneFriendActivity screen = Robolectric.buildActivity(PhoneFriendActivity.class).setup().get();
		ListView contacts = list(screen, R.id.contact_lv);
		// A non-null adapter means loading has finished, so the plain assertions below no longer
		// need to poll.
		waitUntil(() -> contacts.getAdapter() != null);
		assertTrue(rows(contacts).contains("陈七") && rows(contacts).contains("钱八"));
		// A name that spells each character's pinyin before it is listed without the pinyin.
		assertTrue(rows(contacts).contains("张三") && !rows(contacts).contains("zhang"));
		// These contacts are neither users nor customers, so menu item 0 invites them by SMS.
		swipe(contacts, position(contacts, "钱八"), 0);
		assertEquals("smsto:13700002222", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFriendsCardOpensTheChatTakesARemarkAndSharesTheCard() throws Exception {
		befriend(A, B);
		// isShow "1" opens the card as a friend's card, which shows the chat button and the remark
		// row.
		Intent intent = new Intent().putExtra("userId", user(B).id).putExtra("isShow", "1");
		FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), FriendCardActivity.class)).setup().get();
		Button button = (Button) card.findViewById(R.id.activity_friendcard_bt);
		waitUntil(() -> screenText(card).contains("李四") && screenText(card).contains("手机"));
		assertEquals("发消息", button.getText().toString());
		assertTrue(screenText(card).contains(B));
		// Call lists the card's mobiles; a tap opens the dialer with the number.
		card.findViewById(R.id.call).performClick();
		ListView phones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_callphone_lv);
		// B's card holds exactly one mobile, his login number, so the call dialog lists one row.
		assertEquals(1, phones.getAdapter().getCount());
		phones.performItemClick(null, 0, 0);
		assertEquals("tel:" + B, shadowOf(card).getNextStartedActivity().getDataString());

		button.performClick();
		Intent chat = shadowOf(card).getNextStartedActivity();
		assertEquals(MessageNewactivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(user(B).id, chat.getStringExtra("from_id"));
		assertEquals("李四", chat.getStringExtra("name"));

		card.findViewById(R.id.card_remark).performClick();
		// The remark screen is started for a result, so the request is taken from the for-result
		// queue.
		Intent forRemark = shadowOf(card).getNextStartedActivityForResult().intent;
		ChangeRemarkActivity remark = Robolectric.buildActivity(ChangeRemarkActivity.class, forRemark).setup().get();
		EditText name = (EditText) remark.findViewById(R.id.activity_chaangeremark_et);
		// Six characters exceed the four-character limit, so saving is refused and the screen
		// stays open.
		name.setText("老李大哥同学");
		remark.findViewById(R.id.public_title_right_tv).performClick();
		assertTrue(screenText(remark).contains("备注名长度不能超过4"));
		name.setText("老李");
		remark.findViewById(R.id.public_title_right_tv).performClick();
		waitUntil(remark::isFinishing);
		// The remark screen answers with result code 100, which the card expects back.
		assertEquals(100, shadowOf(remark).getResultCode());
		assertEquals("老李", FriendApi.remark(user(A), user(B)));
		// Robolectric does not pass results between separately built activities, so the result is
		// handed to the card by hand.
		shadowOf(card).receiveResult(forRemark, 100, shadowOf(remark).getResultIntent());
		assertEquals("老李", ((TextView) card.findViewById(R.id.mycard_name_tv)).getText().toString());
		// After a remark is set, the card shows the remark as the name and the real name in
		// parentheses.
		assertEquals("(李四)", ((TextView) card.findViewById(R.id.mycard_remarkname_tv)).getText().toString());

		card.findViewById(R.id.share).performClick();
		Intent share = shadowOf(card).getNextStartedActivity();
		assertEquals(SendMsgFriendActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(user(B).id, share.getStringExtra("id"));
		// The share intent asks for a single chosen friend and carries B's id with type "4".
		assertEquals("4", share.getStringExtra("recordOrremind"));
		assertTrue(share.getBooleanExtra("singlechoice", false));
	}

	@Test
	public void aFriendsCardAddressAsksForAMapApp() throws Exception {
		as(B);
		// As B, B's own card is given a company address, so A can see it on B's card afterwards.
		HttpData.editMyCard(Arrays.asList("李四"), null, Arrays.asList(B), null, null, null,
				Arrays.asList("南京市鼓楼区中山路1号"), null, null);
		as(A);
		befriend(A, B);
		Intent intent = new Intent().putExtra("userId", user(B).id).putExtra("isShow", "1");
		FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), FriendCardActivity.class)).setup().get();
		waitUntil(() -> screenText(card).contains("公司地址"));
		ExpandableListView rows = (ExpandableListView) card.findViewById(R.id.activity_friendcard_exlv);
		// The address group is the last group of the card's expandable list.
		int group = ((CardExpandableAdapter) rows.getExpandableListAdapter()).getGroupCount() - 1;
		// The child view is built straight from the adapter, so the group does not need to be
		// expanded first.
		View address = rows.getExpandableListAdapter().getChildView(group, 0, true, null, rows);
		assertEquals("南京市鼓楼区中山路1号", ((TextView) address.findViewById(R.id.item_card_child_tv)).getText().toString());
		// No map app is installed here, so the code's own message shows instead of its app list.
		address.findViewById(R.id.item_card_child_iv2).performClick();
		assertEquals("请先安装高德或百度地图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStrangersCardSendsARequestOnce() throws Exception {
		// isShow "0" opens a stranger's card, which offers 加为好友 and hides the remark row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendCardActivity.class).putExtra("userId", user(C).id)
				.putExtra("isShow", "0").putExtra("applyname", C);
		FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class, intent).setup().get();
		Button button = (Button) card.findViewById(R.id.activity_friendcard_bt);
		waitUntil(() -> screenText(card).contains("赵六"));
		assertEquals("加为好友", button.getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.card_remark).getVisibility());
		button.performClick();
		waitUntil(() -> screenText(card).contains("已发送好友申请"));
		assertTrue(FriendApi.applied(user(A), user(C)));
		// A second tap must not send another request; the card reports the one already pending.
		button.performClick();
		waitUntil(() -> screenText(card).contains("已发送过好友申请，请等待对方验证"));
	}

	@Test
	public void theAddDialogsScanOpensTheScannerWhichReadsAQrCodeFromAFrame() throws Exception {
		// The scan entry of the add dialog must start CaptureActivity.
		NewFriendActivity screen = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		screen.findViewById(R.id.iv_addfriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.scan).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// A contact code without a user id comes back unchanged to the caller as the result extra.
		String text = "MECARD:N:李四;TEL:" + B + ";;";
		scan(capture, text);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void scanningAUsersCodeOpensTheirCardWhereTheRequestIsSent() throws Exception {
		MyFriendsActivity mine = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		mine.findViewById(R.id.iv_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.scan).performClick();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// The text of the user's code as the server's user/qrcode makes it.
		scan(capture, "MECARD:N:赵六;TEL:" + C + ";NOTE:uid=" + user(C).id + ";;");
		Intent opened = shadowOf(capture).getNextStartedActivity();
		FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class, opened).setup().get();
		Button button = (Button) card.findViewById(R.id.activity_friendcard_bt);
		waitUntil(() -> screenText(card).contains("赵六"));
		assertEquals("加为好友", button.getText().toString());
		button.performClick();
		waitUntil(() -> screenText(card).contains("已发送好友申请"));
		assertTrue(FriendApi.applied(user(A), user(C)));
	}

	/**
	 * A number searched in the add dialog must not stay as a filter on the lists once the screen
	 * reloads.
	 */
	@Test
	public void aNumberSearchedForANewFriendFiltersNeitherRequestsNorFriends() throws Exception {
		as(B);
		// B's request to A is pending before the screen opens, so it is already in the first load.
		HttpData.addFriendForPhoneNumber(A);
		as(A);
		ActivityController<NewFriendActivity> requests = Robolectric.buildActivity(NewFriendActivity.class).setup();
		requests.get().findViewById(R.id.iv_addfriend).performClick();
		searchNumber(C);
		as(C);
		HttpData.addFriendForPhoneNumber(A);
		as(A);
		// Pausing and resuming the screen makes it load again, which brings in C's later request
		// next to B's.
		requests.pause().resume();
		ListView applies = list(requests.get(), R.id.add_friend_lv);
		waitUntil(() -> rows(applies).contains("赵六"));
		assertTrue(rows(applies).contains("李四"));

		befriend(A, C);
		ActivityController<MyFriendsActivity> mine = Robolectric.buildActivity(MyFriendsActivity.class).setup();
		mine.get().findViewById(R.id.iv_add).performClick();
		searchNumber(B);
		befriend(A, B);
		// B became a friend after the search, and the reload must list B together with C.
		mine.pause().resume();
		ListView friends = list(mine.get(), R.id.contact_lv);
		waitUntil(() -> rows(friends).contains("李四"));
		assertTrue(rows(friends).contains("赵六"));
	}

	@Test
	public void theOlderFriendsScreenListsFiltersAndDeletesFriends() throws Exception {
		befriend(A, B);
		befriend(A, C);
		MyFriendActivity screen = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		// The page helper picks the friends page, because the contacts page holds a list with the
		// same id.
		ListView friends = page(screen, R.id.contact_lv, false);
		waitUntil(() -> rows(friends).contains("李四") && rows(friends).contains("赵六"));
		((GridView) screen.findViewById(R.id.customer_gridview2)).performItemClick(null, 2, 2);
		waitUntil(() -> !rows(friends).contains("赵六"));
		swipe(friends, position(friends, "李四"), 0);
		waitUntil(() -> !FriendApi.areFriends(user(A), user(B)));
		// The letter filter shows only 李四, so deleting him leaves the filtered list empty.
		waitUntil(() -> rows(friends).isEmpty());
	}

	@Test
	public void theOlderFriendsScreenFromTheCustomerSideMatchesThePhoneBook() throws Exception {
		befriend(A, C);
		HttpData.addNewCustomer("3", "", "钱七", null, null, Arrays.asList("13600000007"), null, null, "", null, null, null);
		PhoneBook.fill(new String[] {"老李", "", "13800000002"}, new String[] {"老赵", "", "13800000003"},
				new String[] {"王五", "", "13700000005"}, new String[] {"钱七", "", "13600000007"});
		// fromCus opens the older screen on its contacts page, at pager position 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendActivity.class).putExtra("fromCus", true);
		MyFriendActivity screen = Robolectric.buildActivity(MyFriendActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.main_pager)).getCurrentItem());
		ListView contacts = page(screen, R.id.contact_lv, true);
		waitUntil(() -> rows(contacts).contains("王五") && rows(contacts).contains("老李"));
		assertEquals(View.VISIBLE, row(contacts, position(contacts, "老李")).findViewById(R.id.avatar_qia).getVisibility());

		// The recommend button shows the letter grid; item 4 then keeps 王五 and drops 老李, which
		// leaves 王五 as row 0.
		screen.findViewById(R.id.friend_rb_recommend).performClick();
		((GridView) screen.findViewById(R.id.customer_gridview3)).performItemClick(null, 4, 4);
		assertTrue(rows(contacts).contains("王五") && !rows(contacts).contains("老李"));
		swipe(contacts, 0, 0);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals("smsto:13700000005", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我正在使用口袋里的业务智能秘书"));
		swipe(contacts, 0, 1);
		waitUntil(() -> CustomerApi.customers(user(A)).toString().contains("王五"));

		// Pressing the button again brings back the unfiltered list, with 老李 in it.
		screen.findViewById(R.id.friend_rb_recommend).performClick();
		waitUntil(() -> rows(contacts).contains("老李"));
		swipe(contacts, position(contacts, "钱七"), 1);
		assertTrue(screenText(screen).contains("不可重复添加联系人"));
		swipe(contacts, position(contacts, "老赵"), 0);
		assertTrue(screenText(screen).contains("不可重复添加好友"));
		swipe(contacts, position(contacts, "老李"), 0);
		waitUntil(() -> FriendApi.applied(user(A), user(B)));
	}

	@Test
	public void theOlderFriendsScreenAnswersRequestsAndAddsByPhoneOrScan() throws Exception {
		as(B);
		HttpData.addFriendForPhoneNumber(A);
		as(C);
		HttpData.addFriendForPhoneNumber(A);
		as(A);
		MyFriendActivity screen = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		screen.findViewById(R.id.friend_rb_add).performClick();
		ListView applies = (ListView) screen.findViewById(R.id.add_friend_lv);
		waitUntil(() -> rows(applies).contains("李四") && rows(applies).contains("赵六"));
		row(applies, position(applies, "赵六")).findViewById(R.id.add_state).performClick();
		waitUntil(() -> FriendApi.areFriends(user(A), user(C)));
		swipe(applies, position(applies, "李四"), 0);
		waitUntil(() -> !FriendApi.applied(user(B), user(A)));
		// The adapter's last item is the load-more row; with every request already loaded it
		// answers that there is no more data.
		applies.getAdapter().getView(applies.getAdapter().getCount() - 1, null, applies).performClick();
		assertEquals("无更多数据！", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.add_iv).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.scan).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Pressing search in the same add dialog opens the number-search dialog, which becomes the
		// latest dialog.
		add.findViewById(R.id.search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText input = (EditText) search.findViewById(R.id.input);
		input.setText(B);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView found = (ListView) search.findViewById(R.id.search_list);
		waitUntil(() -> found.getVisibility() == View.VISIBLE);
		row(found, 0).findViewById(R.id.add_friend).performClick();
		waitUntil(() -> FriendApi.applied(user(A), user(B)));
	}

	/** Shows the scanner a camera frame of a QR code holding the text and waits until it finishes. */
	static void scan(CaptureActivity capture, String text) throws Exception {
		// The QR code is encoded with a UTF-8 hint so the Chinese characters in the text survive;
		// dark modules come back as true.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
		// An NV21 preview frame: a 200×200 brightness plane followed by half as many chroma bytes,
		// 40000 + 20000 = 60000. The chroma bytes stay 0 because only the brightness plane is
		// written.
		byte[] frame = new byte[200 * 200 * 3 / 2];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// A dark module becomes brightness 0 and a light one 255, giving a high-contrast
				// black-on-white code.
				frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The camera handed to the activity reports a 200×200 preview size, the same size as the
		// buffer.
		parameters.setPreviewSize(200, 200);
		camera.setParameters(parameters);
		capture.onPreviewFrame(frame, camera);
		waitUntil(capture::isFinishing);
	}

	/** Searches the number from the add dialog just shown (its 搜索) and waits for the answer. */
	static void searchNumber(String phone) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		input.setText(phone);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The search goes out asynchronously, and settle lets it finish before the test changes
		// server state again.
		StandIn.settle();
	}

	/** Registers the user (A 张三, B 李四, C 赵六) if need be and logs the app in as them. */
	static void as(String phone) throws Exception {
		// Any number other than A and B is given the name 赵六.
		loginAs(phone, "secret1", phone.equals(A) ? "张三" : phone.equals(B) ? "李四" : "赵六");
	}

	/** Makes the two users friends through the app's own calls, then logs the first one in again. */
	static void befriend(String from, String to) throws Exception {
		HttpData.addFriendForPhoneNumber(to);
		as(to);
		// Accepts the first application in the receiver's list, so the caller's request has to be
		// that first entry; with another request ahead of it, a different pair would become
		// friends.
		JSONObject applies = new JSONObject(HttpData.friendToAddApplications("0", "")).getJSONObject("data");
		HttpData.friendToAccept(applies.getJSONArray("lists").getJSONObject(0).getString("id"));
		as(from);
	}

	static Store.User user(String phone) {
		// Users are stored under their phone number as name, which is why a phone number finds
		// them here.
		return Store.get().byName(phone);
	}

	/** The list of one of MyFriendActivity's pages: the contacts page holds load_contact. */
	static ListView page(Activity activity, int id, boolean contacts) {
		// The pager's child views are its built pages; one is chosen by whether it holds the
		// target list and whether it holds load_contact, which marks the contacts page.
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.main_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(id) != null && (page.findViewById(R.id.load_contact) != null) == contacts) {
				return (ListView) page.findViewById(id);
			}
		}
		// Fails the test when no built page matches, instead of returning null.
		throw new AssertionError("no page");
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The view of an adapter row of the list (headers skipped), as the list would show it. */
	static View row(ListView list, int position) {
		// getView with no recycled view builds a fresh row, so clicks reach the listeners the
		// adapter attaches and not a view on screen. The header count is added because the list's
		// adapter counts header rows too.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** Taps item `item` of the swipe menu of row `position`. */
	static void swipe(ListView list, int position, int item) {
		// A swipe row keeps its content as child 0 and its menu buttons as child 1, so item picks
		// a button inside the menu.
		ViewGroup row = (ViewGroup) row(list, position);
		((ViewGroup) row.getChildAt(1)).getChildAt(item).performClick();
	}

	static int rowCount(ListView list) {
		// Before the adapter is set this returns 0, so rows() yields "" and waitUntil keeps
		// polling instead of failing.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The position of the first row showing the text. */
	static int position(ListView list, String text) {
		// Matching is by substring, so the first row whose text contains the search text wins,
		// even when that text is only part of a longer one.
		for (int i = 0; i < rowCount(list); i++) {
			if (texts(row(list, i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The shown texts of all rows. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rowCount(list); i++) {
			out.append(texts(row(list, i)));
		}
		return out.toString();
	}

	/** The shown texts of a view and its children, one per line. */
	static String texts(View view) {
		// Hidden views and everything below them add nothing, so a GONE row part never satisfies a
		// contains check.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			// Buttons and edit fields are TextViews too, so their labels and contents are
			// collected as well.
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The device's contacts provider as a test fills it: contacts of {name, company, numbers...}. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Shared by every test; each fill replaces the contacts. The position in the list plus one
		 * is the contact's id.
		 */
		static final List<String[]> CONTACTS = new ArrayList<>();

		static void fill(String[]... contacts) {
			CONTACTS.clear();
			CONTACTS.addAll(Arrays.asList(contacts));
			// Registers the provider under the contacts authority, so the app's contact queries
			// reach this class.
			Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<String> path = uri.getPathSegments();
			// A single path segment is the contacts table itself: one row per contact, and a
			// contact has a phone number only when its array holds more than the name and company.
			if (path.size() == 1) {
				MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
				for (int i = 0; i < CONTACTS.size(); i++) {
					contacts.addRow(new Object[] {i + 1, CONTACTS.get(i)[0], CONTACTS.get(i).length > 2 ? 1 : 0});
				}
				return contacts;
			}
			// A contacts path with an id asks for that contact's data; only the company is served,
			// as an organization row, and an empty company gives an empty cursor.
			if (path.get(0).equals("contacts")) {
				MatrixCursor data = new MatrixCursor(new String[] {"data1", "mimetype"});
				String company = CONTACTS.get(Integer.parseInt(path.get(1)) - 1)[1];
				if (!company.isEmpty()) {
					data.addRow(new Object[] {company, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
				}
				return data;
			}
			// Otherwise this is a phone query, and the contact id is taken from the digits in the
			// selection; for example "contact_id=3" keeps "3" and reads CONTACTS.get(2).
			String[] contact = CONTACTS.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1);
			MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
			// Every entry after the name and company is one phone number, so a contact with two
			// numbers yields two rows.
			for (int i = 2; i < contact.length; i++) {
				phones.addRow(new Object[] {contact[i]});
			}
			return phones;
		}

		@Override
		public boolean onCreate() {
			// Nothing needs to be set up here, because queries read CONTACTS directly.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is read-only: type lookups and writes are not supported and return null
			// or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
