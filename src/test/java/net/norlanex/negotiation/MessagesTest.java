/*
 * Checks the messages tab of the main screen and the chat screen from end to end. Each test sends
 * messages through HttpData or MessageApi as a chosen user, then opens real activities and waits
 * until their lists show the result. Assertions read both the screen (rows, badges, toasts,
 * started intents) and the server's JSON through the conversation and session helpers, so a change
 * to either side surfaces here. The paging tests rely on pages of 20 conversations, and on
 * StandIn.settle letting queued loads finish before rows are counted.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.FriendsTest.A;
import static net.norlanex.negotiation.FriendsTest.B;
import static net.norlanex.negotiation.FriendsTest.C;
import static net.norlanex.negotiation.FriendsTest.as;
import static net.norlanex.negotiation.FriendsTest.befriend;
import static net.norlanex.negotiation.FriendsTest.list;
import static net.norlanex.negotiation.FriendsTest.row;
import static net.norlanex.negotiation.FriendsTest.rowCount;
import static net.norlanex.negotiation.FriendsTest.rows;
import static net.norlanex.negotiation.FriendsTest.swipe;
import static net.norlanex.negotiation.FriendsTest.user;
import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.MessageNewactivity;
import net.norlanex.negotiation.activity.friendandmessage.MyFriendsActivity;
import net.norlanex.negotiation.activity.friendandmessage.NewFriendActivity;
import net.norlanex.negotiation.activity.friendandmessage.PhoneFriendActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.bean.MessageBean;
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
import org.robolectric.shadows.ShadowToast;

import standin.MessageApi;

/** The messages tab and the chat: conversations, reading, sending, marking read, deleting, attachments. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		FriendsTest.PhoneBook.fill();
		// A is set last, so tests that never call as, such as the paging ones, act as A;
		// conversation() also tells the sides apart by A's name.
		as(C);
		as(B);
		as(A);
		// Only A and B are friends; C takes part solely as a sender or as a recommended user.
		befriend(A, B);
	}

	@Test
	public void twoFriendsChatAndEachSeesTheOtherInTheMessagesTab() throws Exception {
		as(B);
		// B opens the chat the way the app does, from the from_id and name extras that the tab's
		// click is shown to carry below.
		MessageNewactivity hers = chat(user(A).id, "张三");
		EditText text = (EditText) hers.findViewById(R.id.send_et);
		// A blank text is sent first and must create nothing: the server count of 1 below proves
		// only the later message arrived.
		text.setText("   ");
		hers.findViewById(R.id.send_btn).performClick();
		text.setText("你好");
		hers.findViewById(R.id.send_btn).performClick();
		waitUntil(() -> rows(list(hers, R.id.message_lv)).contains("你好"));
		// The input is emptied after a successful send.
		assertEquals("", text.getText().toString());
		assertEquals(1, conversation().length());

		as(A);
		ListView sessions = messagesTab();
		waitUntil(() -> rows(sessions).contains("李四") && rows(sessions).contains("你好"));
		// The first conversation's unread badge counts B's single message.
		assertEquals("1", ((TextView) row(sessions, 0).findViewById(R.id.tv_notread)).getText().toString());
		// Position 1 is passed because the adapter holds the first conversation at index 1, as
		// getItem(1) reads it in later tests.
		sessions.performItemClick(row(sessions, 0), 1, 0);
		Intent open = shadowOf((MainActivity) sessions.getContext()).getNextStartedActivity();
		assertEquals(user(B).id, open.getStringExtra("from_id"));
		assertEquals("李四", open.getStringExtra("name"));
		// The chat is built from the very intent the tab started, so the extras are exercised as
		// sent.
		MessageNewactivity his = Robolectric.buildActivity(MessageNewactivity.class, open).setup().get();
		waitUntil(() -> rows(list(his, R.id.message_lv)).contains("你好"));
		((EditText) his.findViewById(R.id.send_et)).setText("在吗");
		his.findViewById(R.id.send_btn).performClick();
		waitUntil(() -> rows(list(his, R.id.message_lv)).contains("在吗"));
		// Two messages now: B's greeting and A's reply, read back from A's side.
		assertEquals(2, conversation().length());

		as(B);
		ListView hersNow = messagesTab();
		// The reply updates B's tab too, showing A's name with the newest text.
		waitUntil(() -> rows(hersNow).contains("张三") && rows(hersNow).contains("在吗"));
	}

	@Test
	public void swipingAConversationMarksItReadOrDeletesIt() throws Exception {
		as(B);
		// B and C each send A one message, giving A two conversations with one unread message
		// each.
		HttpData.sendMessage(user(A).id, "第一条", "", "", "", "");
		as(C);
		HttpData.sendMessage(user(A).id, "第二条", "", "", "", "");
		as(A);
		ListView sessions = messagesTab();
		waitUntil(() -> rows(sessions).contains("第一条") && rows(sessions).contains("第二条"));
		// Swipe action 0 marks a conversation read and action 1 deletes it, as the toasts and
		// server rows below show.
		swipe(sessions, FriendsTest.position(sessions, "李四"), 0);
		waitUntil(() -> "已标记".equals(ShadowToast.getTextOfLatestToast()));
		// Only the swiped conversation loses its unread count; C's stays at 1.
		assertEquals("0", session(user(B).id).getString("new_message"));
		assertEquals("1", session(user(C).id).getString("new_message"));
		waitUntil(() -> row(sessions, FriendsTest.position(sessions, "李四")).findViewById(R.id.tv_notread)
				.getVisibility() == View.GONE);

		swipe(sessions, FriendsTest.position(sessions, "赵六"), 1);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// A deleted conversation is gone from the server's first page of A's list.
		assertEquals(null, session(user(C).id));
		waitUntil(() -> !rows(sessions).contains("赵六"));

		// Fewer than a page of 20: loading more ends paging.
		sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions).performClick();
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingTheLastConversationEmptiesTheTab() throws Exception {
		as(B);
		HttpData.sendMessage(user(A).id, "你好", "", "", "", "");
		as(A);
		ListView sessions = messagesTab();
		waitUntil(() -> rows(sessions).contains("你好"));
		swipe(sessions, 0, 1);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting the only conversation leaves no rows at all, not a stale one.
		waitUntil(() -> rowCount(sessions) == 0);
	}

	@Test
	public void theShortcutsOpenTheFriendScreensOnlyWhenLoggedIn() throws Exception {
		// With an empty password the shortcuts treat the user as logged out and ask to log in
		// first.
		UserInfo.getInstance().setPwd("");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_customer_rb).performClick();
		main.findViewById(R.id.ll_newfriend).performClick();
		assertTrue(FriendsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("尚未登录，是否登录？"));
		// Confirming the dialog opens LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The same main screen now opens each friend screen directly, so the login state is
		// checked on each click rather than once on creation.
		as(A);
		main.findViewById(R.id.ll_newfriend).performClick();
		assertEquals(NewFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ll_myfriend).performClick();
		assertEquals(MyFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.ll_phonefriend).performClick();
		assertEquals(PhoneFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecommendedFriendInTheChatOpensThatUsersCard() throws Exception {
		// Sent as A: a message to B with no text whose fifth argument names C as the recommended
		// friend.
		HttpData.sendMessage(user(B).id, "", "", "", user(C).id, "");
		as(B);
		MessageNewactivity hers = chat(user(A).id, "张三");
		ListView messages = list(hers, R.id.message_lv);
		waitUntil(() -> rows(messages).contains("推荐一个好友") && rows(messages).contains("赵六"));
		messages.performItemClick(row(messages, 0), 0, 0);
		Intent card = shadowOf(hers).getNextStartedActivity();
		assertEquals(FriendCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(user(C).id, card.getStringExtra("userId"));
		// A recommended card opens with isShow "0" and the applicant name set to C.
		assertEquals("0", card.getStringExtra("isShow"));
		assertEquals(C, card.getStringExtra("applyname"));
		assertFalse(card.getBooleanExtra("isme", false));

		as(A);
		// From the sender's side the same row opens the card with isme true.
		MessageNewactivity his = chat(user(B).id, "李四");
		ListView sent = list(his, R.id.message_lv);
		waitUntil(() -> rowCount(sent) == 1);
		sent.performItemClick(row(sent, 0), 0, 0);
		assertTrue(shadowOf(his).getNextStartedActivity().getBooleanExtra("isme", false));
	}

	@Test
	public void aChatRowReusedForARecommendedFriendWithoutAJobKeepsNoJobOfTheCardBefore() throws Exception {
		// Creates a card with a job and reads its id from data.id; sending it as the sixth
		// argument puts a card row before the recommended-friend row.
		String cardId = new JSONObject(HttpData.addNewCustomer("3", "", "王总", Arrays.asList("经理"), Arrays.asList("金陵商贸"),
				Arrays.asList("13700000000"), null, null, "", null, null, null)).getJSONObject("data").getString("id");
		HttpData.sendMessage(user(B).id, "", "", "", "", cardId);
		HttpData.sendMessage(user(B).id, "", "", "", user(C).id, "");
		ListView sent = list(chat(user(B).id, "李四"), R.id.message_lv);
		waitUntil(() -> rowCount(sent) == 2);
		View card = row(sent, 0);
		assertTrue(FriendsTest.texts(card).contains("经理"));
		// Passing the card row as convertView makes the adapter reuse it for the second message
		// (header count plus 1); the card's job text must not survive into the friend row.
		View friend = sent.getAdapter().getView(sent.getHeaderViewsCount() + 1, card, sent);
		assertTrue(FriendsTest.texts(friend).contains("推荐一个好友"));
		assertFalse(FriendsTest.texts(friend).contains("经理"));
	}

	@Test
	public void aSecondPageOfConversationsLoadsAndTheSwipeActsOnTheRowShown() throws Exception {
		// 21 senders, numbers 13900001001 through 13900001021, each start one conversation with A:
		// one more than a page.
		for (int i = 1; i <= 21; i++) {
			HttpData.register("1390000" + (1000 + i), "secret1", "", "客户" + i, "test-device");
			MessageApi.send(user("1390000" + (1000 + i)), user(A), "第" + i + "条", null, null, null, null);
		}
		ListView sessions = messagesTab();
		waitUntil(() -> rowCount(sessions) == 20);
		// The tab loads page 1 twice (on creating its view and on resuming): both land first.
		StandIn.settle();
		// The adapter's last item is the load-more row.
		sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions).performClick();
		waitUntil(() -> rowCount(sessions) == 21);
		// The newest conversation, from the 21st sender, stays first after page 2 is appended.
		assertTrue(FriendsTest.texts(row(sessions, 0)).contains("客户21"));
		swipe(sessions, 0, 1);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The delete hits the conversation shown at row 0; session() searches only page 1, which
		// still finds the first sender because 20 conversations remain.
		assertEquals(null, session(user("13900001021").id));
		assertTrue(session(user("13900001001").id) != null);
	}

	@Test
	public void comingBackFromAChatAfterALoadMoreShowsTheFirstPageAfresh() throws Exception {
		for (int i = 1; i <= 21; i++) {
			HttpData.register("1390000" + (1000 + i), "secret1", "", "客户" + i, "test-device");
			MessageApi.send(user("1390000" + (1000 + i)), user(A), "第" + i + "条", null, null, null, null);
		}
		// The controller is kept so the screen can be paused and resumed, as when coming back from
		// the chat.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.main_customer_rb).performClick();
		ListView sessions = list(screen.get(), R.id.message_lv);
		waitUntil(() -> rowCount(sessions) == 20);
		StandIn.settle();
		sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions).performClick();
		waitUntil(() -> rowCount(sessions) == 21);
		// Before opening, the first conversation is still unread.
		assertEquals("1", ((MessageBean) sessions.getAdapter().getItem(1)).getNewMsg());
		sessions.performItemClick(row(sessions, 0), 1, 0);
		MessageNewactivity chat = Robolectric.buildActivity(MessageNewactivity.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		waitUntil(() -> rowCount(list(chat, R.id.message_lv)) == 1);
		// Coming back reloads page 1 only: 20 rows instead of 21, and the opened conversation now
		// counts as read.
		screen.pause().resume();
		StandIn.settle();
		assertEquals(20, rowCount(sessions));
		assertEquals("0", ((MessageBean) sessions.getAdapter().getItem(1)).getNewMsg());
	}

	@Test
	public void aThirdPageLoadsAndADeleteOrAMarkReadAfterALoadMoreShowsTheFirstPageAfresh() throws Exception {
		// 45 conversations make three pages, so load-more gives 20, then 40, then 45 rows.
		for (int i = 1; i <= 45; i++) {
			HttpData.register("1390000" + (1000 + i), "secret1", "", "客户" + i, "test-device");
			MessageApi.send(user("1390000" + (1000 + i)), user(A), "第" + i + "条", null, null, null, null);
		}
		ListView sessions = messagesTab();
		waitUntil(() -> rowCount(sessions) == 20);
		StandIn.settle();
		for (int rows : new int[] {40, 45}) {
			sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions).performClick();
			// settle rather than waitUntil, so each count is checked only after every pending load
			// has ended.
			StandIn.settle();
			assertEquals(rows, rowCount(sessions));
		}
		swipe(sessions, FriendsTest.position(sessions, "客户40"), 1);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		StandIn.settle();
		// After a delete the list falls back to page 1, which the 44 remaining conversations still
		// fill to 20.
		assertEquals(20, rowCount(sessions));
		assertFalse(rows(sessions).contains("客户40\n"));

		sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions).performClick();
		StandIn.settle();
		swipe(sessions, FriendsTest.position(sessions, "客户30"), 0);
		waitUntil(() -> "已标记".equals(ShadowToast.getTextOfLatestToast()));
		StandIn.settle();
		// A mark-read after a load-more also falls back to a single page of 20.
		assertEquals(20, rowCount(sessions));
		assertEquals(View.GONE, row(sessions, FriendsTest.position(sessions, "客户30")).findViewById(R.id.tv_notread).getVisibility());
	}

	/** The chat with a user as the app opens it (FriendCardActivity, MessageFragment). */
	static MessageNewactivity chat(String fromId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNewactivity.class)
				.putExtra("from_id", fromId).putExtra("name", name);
		// Used by the tests to open a chat directly, with the same extras the messages tab sends.
		return Robolectric.buildActivity(MessageNewactivity.class, intent).setup().get();
	}

	/** The messages tab of a new main screen. */
	static ListView messagesTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This click is what switches the main screen to the messages tab.
		main.findViewById(R.id.main_customer_rb).performClick();
		return list(main, R.id.message_lv);
	}

	/** The logged-in user's conversation with B (or A, for B), as the server keeps it. */
	static JSONArray conversation() throws Exception {
		// Picks the other side from the logged-in name: B when acting as A, otherwise A.
		String other = UserInfo.getInstance().getName().equals(A) ? user(B).id : user(A).id;
		return new JSONObject(HttpData.getMessageContent(other)).getJSONObject("data").getJSONArray("msg_cont");
	}

	/** The logged-in user's conversation row with the user, or null. */
	static JSONObject session(String userId) throws Exception {
		// Only page "1" of the list is read, so a conversation past the first 20 yields null.
		JSONArray sessions = new JSONObject(HttpData.getMessageList("1")).getJSONObject("data").getJSONArray("msg_list");
		for (int i = 0; i < sessions.length(); i++) {
			if (sessions.getJSONObject(i).getString("session_uid").equals(userId)) {
				return sessions.getJSONObject(i);
			}
		}
		return null;
	}
}
