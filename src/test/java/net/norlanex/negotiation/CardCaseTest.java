package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static net.norlanex.negotiation.ScanCardTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.model.UserInfo;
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
import standin.Store;

/** The card case: list by letter and search, the swipe actions, opening a card (jobs SC1-SC6). */
@RunWith(RobolectricTestRunner.class)
public class CardCaseTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
		StandIn.loginAs("13900000001", "secret1", "李雷");
	}

	/** Saves a card of the logged-in user as EditScanCardActivity does: image upload, then the fields. */
	static String addCard(String name, String company, String... mobiles) throws Exception {
		byte[] photo = ScanCardTest.cardPhoto();
		String id = new JSONObject(HttpData.uploadCardImage(BitmapFactory.decodeByteArray(photo, 0, photo.length), ""))
				.getJSONObject("data").getString("id");
		List<String> none = new ArrayList<String>();
		HttpData.editCustomer(name, Arrays.asList("Manager"), Arrays.asList(company), Arrays.asList(mobiles), none, none,
				none, none, none, id);
		return id;
	}

	/** The card case's adapter (under the list's header and footer and the swipe rows). */
	static ListAdapter cards(ScanCardActivity activity) {
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.cardcase_lv)).getAdapter()).getWrappedAdapter();
	}

	static String names(ScanCardActivity activity) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < cards(activity).getCount(); i++) {
			names.append(i > 0 ? "," : "").append(((ScanCardBean) cards(activity).getItem(i)).getName());
		}
		return names.toString();
	}

	/** Taps the swipe menu's item (slot) of the row. */
	static void swipe(ScanCardActivity activity, int row, int slot) {
		ViewGroup view = (ViewGroup) cards(activity).getView(row, null, (ViewGroup) activity.findViewById(R.id.cardcase_lv));
		((ViewGroup) view.getChildAt(1)).getChildAt(slot).performClick();
	}

	static void tapLetter(ScanCardActivity activity, int grid, int position) {
		((android.widget.GridView) activity.findViewById(grid)).performItemClick(null, position, position);
	}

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
		waitUntil(() -> names(activity).equals("Alice Wang,Bob Chen"));
		tapLetter(activity, R.id.cardcase_gridview1, 1);
		waitUntil(() -> names(activity).equals("Bob Chen"));
		tapLetter(activity, R.id.cardcase_gridview1, 2);
		waitUntil(() -> names(activity).isEmpty());
		assertEquals("没有该首字母的名片", ShadowToast.getTextOfLatestToast());
		tapLetter(activity, R.id.cardcase_gridview3, 0);
		waitUntil(() -> names(activity).equals("Alice Wang,Bob Chen"));

		activity.findViewById(R.id.search_iv).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		input.setText("acme");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> names(activity).equals("Alice Wang"));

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
		swipe(activity, 0, 0);
		waitUntil(() -> ((ScanCardBean) cards(activity).getItem(0)).getIsCust() == 1);
		assertTrue(screenText(activity).contains("添加成功"));
		JSONObject contact = CustomerApi.byContact(me, "3", id);
		assertEquals("Alice Wang", contact.getString("name"));
		assertEquals("13811112222", contact.getJSONArray("mobile").getString(0));

		swipe(activity, 0, 0);
		waitUntil(() -> ((ScanCardBean) cards(activity).getItem(0)).getIsCust() == 0);
		assertNull(CustomerApi.byContact(me, "3", id));

		swipe(activity, 0, 2);
		waitUntil(() -> cards(activity).getCount() == 0);
		assertTrue(screenText(activity).contains("删除成功"));
		assertNull(CustomerApi.customer(id));
	}

	@Test
	public void swipingInvitesAStrangerBySmsAndBefriendsOrUnfriendsAUser() throws Exception {
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		StandIn.loginAs("13900000001", "secret1", "李雷");
		addCard("Alice Wang", "Acme", "13811112222");
		addCard("Bob Chen", "Beta", "13833334444");
		ScanCardActivity activity = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
		waitUntil(() -> cards(activity).getCount() == 2);
		swipe(activity, 0, 1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13811112222", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("友序"));

		swipe(activity, 1, 1);
		waitUntil(() -> screenText(activity).contains("已发送！"));
		StandIn.loginAs("13833334444", "secret2", "Bob Chen");
		JSONArray applies = new JSONObject(HttpData.friendToAddApplications("0", "")).getJSONObject("data").getJSONArray("lists");
		HttpData.friendToAccept(applies.getJSONObject(0).getString("id"));
		StandIn.loginAs("13900000001", "secret1", "李雷");
		Store.User me = Store.get().byName("13900000001");
		Store.User bob = Store.get().byName("13833334444");
		assertTrue(FriendApi.areFriends(me, bob));

		activity.findViewById(R.id.search_iv).performClick();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		input.setText("bob");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> cards(activity).getCount() == 1 && ((ScanCardBean) cards(activity).getItem(0)).getIsFriend() == 1);
		swipe(activity, 0, 1);
		waitUntil(() -> screenText(activity).contains("已删除！"));
		assertFalse(FriendApi.areFriends(me, bob));
	}
}
