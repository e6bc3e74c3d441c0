/*
 * Drives the app's negotiation-record, schedule-reminder, friend-send and rich-editor screens
 * under Robolectric. Each test starts from the state setUp prepares, then builds accounts, a
 * friendship and a customer through HttpData calls before it opens any screen. Screens are chained
 * by hand: a click leaves an Intent on the shadow, started or getNextStartedActivityForResult
 * takes it off, and a new controller is built from that Intent. Where a result matters,
 * receiveResult hands it back. The helpers writeContent, pickFriend and pickTime repeat the same
 * editor, picker and time-wheel steps for both the record and reminder screens. Saved data is
 * checked by reading it back through HttpData list calls, and private popups are reached by
 * reflection.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.AddOrEditScheduleReminderActivity;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.RichEditorActivity;
import net.norlanex.negotiation.activity.ScheduleDetailActivity;
import net.norlanex.negotiation.activity.SelectPositionFronMapActivity;
import net.norlanex.negotiation.activity.SendMsgFriendActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.customer.adapter.CustomerRecorderAdapter;
import net.norlanex.negotiation.customer.adapter.CustomerRemindAdapter;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;
import net.norlanex.negotiation.fragment.HomeFragment;
import net.norlanex.negotiation.image.ImagePagerActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.pic.NePicActivity;
import net.norlanex.negotiation.record.UploadRecord;
import net.norlanex.negotiation.utils.AudioService;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.Media;
import net.norlanex.negotiation.view.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
/** Negotiation records, schedule reminders and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * The two accounts' phone numbers; the friend application in meWithFriendAndCustomer is
	 * addressed to FRIEND by this number, so the two must differ.
	 */
	static final String ME = "13900000001", FRIEND = "13900000002";

	/**
	 * Filled only by meWithFriendAndCustomer; savedRecord, savedReminder and the assertions on
	 * participants read them, so that helper must run first or they stay null.
	 */
	String friendId, customerId;

	/**
	 * Runs before every test, so each test creates the accounts and data it needs after this
	 * point.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/** Me and a friend (made through an application), logged in as me, with the customer 王总. */
	void meWithFriendAndCustomer() throws Exception {
		// The friend's account is logged in first so its id can be kept; UserInfo reflects whoever
		// logged in last, so friendId must be read before switching to ME.
		StandIn.loginAs(FRIEND, "pass22", "赵六");
		friendId = UserInfo.getInstance().getUserId();
		StandIn.loginAs(ME, "pass11", "张三");
		// Sent while logged in as ME: a friend application to the FRIEND number.
		HttpData.addFriendForPhoneNumber(FRIEND);
		// Back as the friend to accept: the first entry of the application list requested with "0"
		// and "" is taken as the request just sent, and its id is passed to friendToAccept.
		StandIn.loginAs(FRIEND, "pass22", "赵六");
		HttpData.friendToAccept(new JSONObject(HttpData.friendToAddApplications("0", "")).getJSONObject("data")
				.getJSONArray("lists").getJSONObject(0).getString("id"));
		// Ends logged in as ME, which the tests rely on when they open screens; the customer is
		// created under ME and its id comes from data.id of the reply.
		StandIn.loginAs(ME, "pass11", "张三");
		customerId = new JSONObject(HttpData.addNewCustomer("3", "", "王总", Arrays.asList("经理"),
				Arrays.asList("金陵商贸"), Arrays.asList("13700000000"), null, null, "", null, null, null))
				.getJSONObject("data").getString("id");
	}

	/** The screen the activity started last (and forgets it). */
	static Intent started(Activity activity) {
		// getNextStartedActivity removes the Intent from the shadow's queue, so a second call
		// returns the next one, or null when none is left, as the capped camera check relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The rich text editor the screen opened, typed into and confirmed; its answer goes back. */
	static void writeContent(Activity screen, String html) throws Exception {
		// Clicking the content field must start RichEditorActivity; that Intent is taken off the
		// screen and used to build the editor, so its extras reach the editor.
		screen.findViewById(R.id.content_tv).performClick();
		Intent open = started(screen);
		RichEditorActivity rich = Robolectric.buildActivity(RichEditorActivity.class, open).setup().get();
		// type feeds the HTML through the editor page's callback instead of real key input.
		type((RichEditor) rich.findViewById(R.id.rich_et), html);
		rich.findViewById(R.id.sure).performClick();
		// The editor's result code and data are delivered with the same Intent that started it,
		// pairing the reply with its request.
		shadowOf(screen).receiveResult(open, shadowOf(rich).getResultCode(), shadowOf(rich).getResultIntent());
	}

	/** The friend picker the screen opened, with the friend ticked and confirmed. */
	void pickFriend(Activity screen, int button) throws Exception {
		// button is the screen's add-participant view; the record and reminder screens pass
		// different ids.
		screen.findViewById(button).performClick();
		SendMsgFriendActivity picker = Robolectric.buildActivity(SendMsgFriendActivity.class, started(screen)).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.contact_lv);
		// Rows load in the background, so the test waits for more than two; row 1 is ticked, and
		// the later assertions show it is the one friend.
		waitUntil(() -> list.getAdapter().getCount() > 2);
		ListAdapter rows = list.getAdapter();
		rows.getView(1, null, list).findViewById(R.id.ll_selectfrend).performClick();
		picker.findViewById(R.id.sure).performClick();
		// The picked friend reaches the calling screen without any receiveResult call, as the
		// participant grids checked afterwards show.
		assertTrue(picker.isFinishing());
	}

	/** Sets the picker's wheels to the hour and minute of today and confirms. */
	static void pickTime(Activity screen, int field, int hour, int minute) {
		// The click opens a dialog, and getLatestDialog takes the most recent one, so no other
		// dialog may open between the click and these lines.
		screen.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(minute);
		// Wheel positions stand for the hour and minute directly: items 9 and 30 give a time text
		// ending in " 09:30" in the first record test.
		picker.findViewById(R.id.time_picker_sure).performClick();
	}

	/**
	 * Only fields declared on the owner's own class are found; an inherited field such as
	 * popupWindow needs the three-argument form naming BaseActivity.
	 */
	static Object field(Object owner, String name) throws Exception {
		return field(owner, name, owner.getClass());
	}

	static Object field(Object owner, String name, Class<?> in) throws Exception {
		// getDeclaredField searches only the given class, not its superclasses, and throws
		// NoSuchFieldException for an unknown name.
		Field field = in.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Creates or overwrites the file with the UTF-8 bytes of text, so the camera, recorder and
	 * gallery paths point at real files when an upload reads them.
	 */
	static void write(String path, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/**
	 * Copies one byte at a time until read returns -1; the stream is not closed here.
	 */
	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		return bytes.toByteArray();
	}

	/**
	 * Extras for adding a record against a known customer: the id and name are given up front,
	 * which is why the first record test finds the customer-name row hidden.
	 */
	static Intent addRecord(String customerId) {
		return new Intent().putExtra("id", customerId).putExtra("name", "王总").putExtra("AddOrEdit", "1")
				.putExtra("real_name", "").putExtra("authorid", "00000");
	}

	@Test
	public void recordForACustomerWithTimePlaceProgressContentParticipantPhotoAndVoice() throws Exception {
		meWithFriendAndCustomer();
		AddOrEditNegotiationRecordActivity record = Robolectric.buildActivity(
				AddOrEditNegotiationRecordActivity.class, addRecord(customerId)).setup().get();
		// With a customer passed in, the customer-name row is hidden.
		assertEquals(View.GONE, record.findViewById(R.id.name_ly).getVisibility());

		// Only the " 09:30" suffix is asserted, because the date part of the text is the current
		// day.
		pickTime(record, R.id.time_tv, 9, 30);
		String time = text(record, R.id.time_tv);
		assertTrue(time, time.endsWith(" 09:30"));

		// The map screen is started for a result; peek reads its Intent without removing it, and
		// the following get removes it and checks request code 666.
		record.findViewById(R.id.location).performClick();
		Intent map = shadowOf(record).peekNextStartedActivityForResult().intent;
		assertEquals(666, shadowOf(record).getNextStartedActivityForResult().requestCode);
		Activity place = Robolectric.buildActivity(SelectPositionFronMapActivity.class, map).setup().get();
		((TextView) place.findViewById(R.id.search_et)).setText("新街口");
		place.findViewById(R.id.search_btn).performClick();
		ListView places = (ListView) place.findViewById(R.id.location_search_result_list);
		// Choosing the first search result sets the place screen's result, which is then handed
		// back to the record screen.
		places.performItemClick(null, 0, 0);
		shadowOf(record).receiveResult(map, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("新街口", text(record, R.id.location));

		record.findViewById(R.id.schedule_tv).performClick();
		// The progress wheel lives in a PopupWindow, outside the activity's view tree, so it is
		// reached through the private intentPopupWindow field.
		View progress = ((PopupWindow) field(record, "intentPopupWindow")).getContentView();
		((WheelView) progress.findViewById(R.id.id_intent)).setCurrentItem(5);
		progress.findViewById(R.id.address_choose_confirm).performClick();
		assertEquals("40%（已深入交换合作框架内容）", text(record, R.id.schedule_tv));

		// The content goes in as HTML, but the saved content field is checked further down as
		// plain text with the tags stripped.
		writeContent(record, "<b>谈妥</b>价格");
		pickFriend(record, R.id.add_negotion_choosePerson);
		assertEquals("赵六", ((TextView) ((GridView) record
				.findViewById(R.id.add_negotion_choosePerson_gv)).getAdapter().getView(0, null, null)
				.findViewById(R.id.adapter_chooserperson_item_tv)).getText().toString());

		record.findViewById(R.id.add_negotion_bottomview_photograph).performClick();
		// The camera Intent carries an output URI; bytes are written at that path before RESULT_OK
		// comes back with no data, so the screen finds the photo there.
		Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "jpeg");
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, null);

		View hold = record.findViewById(R.id.add_negotion_bottomview_record);
		// MotionEvent.obtain takes downTime then eventTime: a press at 0 and a release at 3000 ms
		// give a clip whose play time is saved as "3".
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
		ListAdapter voices = ((ListView) record.findViewById(R.id.add_negotion_chooseRecord_lv)).getAdapter();
		// The recorder's path gets bytes, so the upload on submit has a file to send.
		write(((UploadRecord) voices.getItem(0)).getmRecordPath(), "amr");

		record.findViewById(R.id.public_submit).performClick();
		// The save completes in the background, so the test waits for the screen to finish instead
		// of asserting right after the click.
		waitUntil(record::isFinishing);
		Intent customer = started(record);
		assertEquals(CustomerInfoActivity.class.getName(), customer.getComponent().getClassName());
		assertEquals(customerId, customer.getStringExtra("id"));
		// isAdd true on the CustomerInfoActivity Intent marks a newly added record; the edit test
		// expects false.
		assertTrue(customer.getBooleanExtra("isAdd", false));

		// The customer had no records before, so index 0 of page 1 is the record just saved.
		JSONObject saved = new JSONObject(HttpData.getTalkList(customerId, "1", "10")).getJSONObject("data")
				.getJSONArray("talk_list").getJSONObject(0);
		assertEquals("谈妥价格", saved.getString("content"));
		assertEquals("新街口", saved.getString("loc"));
		// percent keeps only the number from the chosen progress text, here 40.
		assertEquals("40", saved.getString("percent"));
		// Only the first 16 characters, date plus HH:mm, are compared, so seconds in this_time are
		// ignored.
		assertEquals(time, DateUtils.getDateToString(saved.getLong("this_time")).substring(0, 16));
		assertEquals(friendId, saved.getJSONArray("join").getJSONObject(0).getString("id"));
		assertEquals("3", saved.getJSONArray("voice_playtime").getString(0));
		// The voice clip and the picture are stored as http URLs, not as the local paths they were
		// uploaded from.
		assertTrue(saved.getJSONArray("voice").getString(0).startsWith("http://"));
		assertTrue(saved.getJSONArray("pic").getString(0).startsWith("http://"));
	}

	/** What the editor's page reports when the user types: its HTML as a re-callback:// link. */
	static void type(RichEditor editor, String html) throws Exception {
		// URLEncoder turns spaces into '+', which is replaced with %20 so a space in the HTML is
		// not read back as a plus sign.
		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor,
				"re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void recordSaysWhatIsMissingAndTakesNineFiguresAtMost() throws Exception {
		meWithFriendAndCustomer();
		ActivityController<AddOrEditNegotiationRecordActivity> screen = Robolectric
				.buildActivity(AddOrEditNegotiationRecordActivity.class, addRecord(customerId)).setup();
		AddOrEditNegotiationRecordActivity record = screen.get();
		// The location field shows its prompt until a place is set, and the location toast comes
		// before the content check.
		assertEquals("请选择地点", text(record, R.id.location));
		record.findViewById(R.id.public_submit).performClick();
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		record.findViewById(R.id.location).performClick();
		// An address extra in a RESULT_OK reply is enough for the screen; the map screen itself is
		// never built here.
		shadowOf(record).receiveResult(started(record), Activity.RESULT_OK, new Intent().putExtra("address", "新街口"));
		record.findViewById(R.id.public_submit).performClick();
		assertEquals("请填写洽谈内容！", ShadowToast.getTextOfLatestToast());

		record.findViewById(R.id.add_negotion_bottomview_photo).performClick();
		Intent gallery = started(record);
		// With no pictures held yet, the gallery is told that 0 are already chosen.
		assertEquals(0, gallery.getIntExtra("picNum", -1));
		// Ten files, one more than the cap of nine, are written and added to the gallery's Intent
		// under images.
		String[] device = new String[10];
		for (int i = 0; i < device.length; i++) {
			device[i] = new File(record.getCacheDir(), "p" + i + ".jpg").getPath();
			write(device[i], "jpeg");
		}
		gallery.putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(device)));
		Activity pictures = Robolectric.buildActivity(NePicActivity.class, gallery).setup().get();
		GridView grid = (GridView) pictures.findViewById(R.id.id_gridView);
		// All ten are tapped: the tenth is refused with the at-most-9 toast, and the counter stays
		// at 9/9.
		for (int i = 0; i < device.length; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选9张", ShadowToast.getTextOfLatestToast());
		assertEquals("已选9/9张", text(pictures, R.id.id_total_count));
		// Confirming carries the nine into the record's picture grid without a receiveResult call.
		pictures.findViewById(R.id.public_title_right_tv).performClick();
		assertEquals(9, ((GridView) record.findViewById(R.id.add_negotion_choosePic_gv)).getAdapter().getCount());
		// Toasts are reset so that the toast read next comes from the camera click; with nine
		// pictures held, that click starts no activity.
		ShadowToast.reset();
		record.findViewById(R.id.add_negotion_bottomview_photograph).performClick();
		assertEquals("最多选9张", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(record));
		// The controller is taken through pause, stop and destroy so that the screen's teardown
		// runs within the test.
		screen.pause().stop().destroy();
	}

	@Test
	public void aRecordScreenClosedOverAnOpenOneLeavesItTheParticipantsPicked() throws Exception {
		meWithFriendAndCustomer();
		ActivityController<AddOrEditNegotiationRecordActivity> screen = Robolectric
				.buildActivity(AddOrEditNegotiationRecordActivity.class, addRecord(customerId)).setup();
		// The first screen is only stopped, not destroyed, while a second record screen is built
		// and fully destroyed over it.
		screen.pause().stop();
		Robolectric.buildActivity(AddOrEditNegotiationRecordActivity.class, addRecord(customerId)).setup()
				.pause().stop().destroy();
		screen.restart().resume();
		pickFriend(screen.get(), R.id.add_negotion_choosePerson);
		// Exactly one participant shows after the friend is picked on the first screen again, even
		// though the second screen was destroyed in between.
		assertEquals(1, ((GridView) screen.get().findViewById(R.id.add_negotion_choosePerson_gv)).getAdapter().getCount());
	}

	@Test
	public void recordWithoutACustomerSaysSoOnItsScreenAfterTheEditorCloses() throws Exception {
		// Only ME is logged in and no customer exists, so the record is reached from the home
		// screen without a customer id.
		StandIn.loginAs(ME, "pass11", "张三");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.write_btn).performClick();
		// The write button opens a dialog, and its add-record entry starts the record screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.add_record_ll).performClick();
		ActivityController<AddOrEditNegotiationRecordActivity> screen = Robolectric
				.buildActivity(AddOrEditNegotiationRecordActivity.class, started(main)).setup();
		AddOrEditNegotiationRecordActivity record = screen.get();
		record.findViewById(R.id.location).performClick();
		shadowOf(record).receiveResult(started(record), Activity.RESULT_OK, new Intent().putExtra("address", "新街口"));
		// Paused while the editor is open and resumed once its result is in, as when the editor
		// screen covers the record screen.
		screen.pause();
		writeContent(record, "初次拜访");
		screen.resume();
		record.findViewById(R.id.public_submit).performClick();
		// With no customer chosen, submitting leads to the choose-customer message on the screen.
		waitUntil(() -> StandIn.screenText(record).contains("请选择客户"));
	}

	/** The customer's records as CustomerInfoActivity lists them, in its adapter on a plain screen. */
	static CustomerRecorderAdapter recordRows(Activity host, String customerId) throws Exception {
		// Beans are built from page 1 of the talk list; the customer name comes from data, not
		// from each item.
		JSONObject data = new JSONObject(HttpData.getTalkList(customerId, "1", "10")).getJSONObject("data");
		List<CustomerTalkBean> beans = new ArrayList<>();
		for (int i = 0; i < data.getJSONArray("talk_list").length(); i++) {
			JSONObject item = data.getJSONArray("talk_list").getJSONObject(i);
			CustomerTalkBean bean = new CustomerTalkBean();
			bean.setId(item.getString("id"));
			bean.setCustomer_id(item.getString("customer_id"));
			bean.setName(data.getString("name"));
			bean.setContent(item.getString("content"));
			bean.setContentHtml(item.getString("content_html"));
			bean.setLoc(item.getString("loc"));
			bean.setThisTime(item.getString("this_time"));
			bean.setPercent(item.getString("percent"));
			bean.setMemberList(members(item.getJSONArray("join")));
			// Both lists are set empty first, so getPicList and getVoiceList can be appended to
			// below.
			bean.setPicList(new ArrayList<String>());
			bean.setVoiceList(new ArrayList<UploadRecord>());
			for (int j = 0; j < item.getJSONArray("pic").length(); j++) {
				bean.getPicList().add(item.getJSONArray("pic").getString(j));
			}
			for (int j = 0; j < item.getJSONArray("voice").length(); j++) {
				UploadRecord voice = new UploadRecord();
				voice.setmRecordPath(item.getJSONArray("voice").getString(j));
				// voice and voice_playtime are parallel arrays: element j of one belongs to
				// element j of the other.
				voice.setTimeStr(item.getJSONArray("voice_playtime").getString(j));
				bean.getVoiceList().add(voice);
			}
			beans.add(bean);
		}
		CustomerRecorderAdapter rows = new CustomerRecorderAdapter(host);
		rows.refreshUi(beans, true);
		return rows;
	}

	/**
	 * Each join entry must have id, real_name and mobile; a missing key throws JSONException.
	 */
	static List<FriendBean> members(JSONArray join) throws Exception {
		List<FriendBean> members = new ArrayList<>();
		for (int j = 0; j < join.length(); j++) {
			FriendBean member = new FriendBean();
			member.setUser_id(join.getJSONObject(j).getString("id"));
			member.setReal_name(join.getJSONObject(j).getString("real_name"));
			member.setMobile(join.getJSONObject(j).getString("mobile"));
			members.add(member);
		}
		return members;
	}

	/** A record of 王总 with the friend, a picture and a voice clip, saved as the record screen does. */
	String savedRecord(String html) throws Exception {
		// The clip and picture files are written to the temp directory, so the save call has real
		// files to upload.
		String file = new File(System.getProperty("java.io.tmpdir"), "clip.amr").getPath();
		write(file, "amr");
		UploadRecord voice = new UploadRecord();
		voice.setmRecordPath(file);
		// Play time "5" is what the edit test later reads back from voice_playtime.
		voice.setTimeStr("5");
		FriendBean friend = new FriendBean();
		friend.setUser_id(friendId);
		String pic = new File(System.getProperty("java.io.tmpdir"), "photo.jpg").getPath();
		write(pic, "jpeg");
		// Saved directly through HttpData rather than through the screen; data.id of the reply is
		// the new record's id.
		return new JSONObject(HttpData.addOrEditNerotitationRecord("", customerId, "新街口",
				DateUtils.getStringtoDate("2020-05-06 10:00"), html, "1440075000", "60%（已就合同商务条款达成一致，并发出合同）",
				Arrays.asList(voice), Arrays.asList(pic), Arrays.asList(friend))).getJSONObject("data").getString("id");
	}

	@Test
	public void recordOpenedFromTheCustomersListIsShownSharedAndEdited() throws Exception {
		meWithFriendAndCustomer();
		String recordId = savedRecord("<b>谈妥</b>价格");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The row is built against a throwaway ListView parent.
		View row = recordRows(host, customerId).getView(0, null, new ListView(host));
		// The time shows as yyyy-MM-dd HH:mm, and the intention shows only the 60% part of the
		// saved progress text.
		assertEquals("2020-05-06 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("60%", ((TextView) row.findViewById(R.id.intention)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ne_voice).getVisibility());
		row.findViewById(R.id.content).performClick();
		// Opened from the row, the screen is in view mode: the bottom tool bar is hidden and the
		// location cannot be changed until the edit button is pressed.
		AddOrEditNegotiationRecordActivity record = Robolectric.buildActivity(
				AddOrEditNegotiationRecordActivity.class, started(host)).setup().get();
		assertEquals("编辑", text(record, R.id.public_submit));
		assertEquals("王总", text(record, R.id.customer));
		assertEquals("60%（已就合同商务条款达成一致，并发出合同）", text(record, R.id.schedule_tv));
		assertEquals("<b>谈妥</b>价格", ((RichEditor) record.findViewById(R.id.content)).getHtml());
		assertEquals(View.GONE, record.findViewById(R.id.add_negotion_bottomview).getVisibility());
		assertFalse(record.findViewById(R.id.location).isEnabled());

		GridView pics = (GridView) record.findViewById(R.id.add_negotion_choosePic_gv);
		pics.performItemClick(null, 0, 0);
		Intent pager = started(record);
		Activity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		// The single saved picture opens the pager at 1/1.
		assertEquals("1/1", text(images, R.id.indicator));
		ListView clips = (ListView) record.findViewById(R.id.add_negotion_chooseRecord_lv);
		clips.getAdapter().getView(0, null, clips).performClick();
		// Tapping a clip starts a service with the clip's url; the media shadow is told that url
		// lasts 5000 ms so the player can prepare it.
		Intent play = shadowOf(record.getApplication()).getNextStartedService();
		assertTrue(play.getStringExtra("url").startsWith("http://server.example/files/voice"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ServiceController<AudioService> audio = Robolectric.buildService(AudioService.class, play).create();
		// The same Intent is delivered twice with start ids 1 and 2: after the first the player is
		// playing, after the second it is not.
		audio.startCommand(0, 1);
		assertTrue(Media.getMedia().isPlaying());
		audio.startCommand(0, 2);
		assertFalse(Media.getMedia().isPlaying());
		GridView people = (GridView) record.findViewById(R.id.add_negotion_choosePerson_gv);
		people.performItemClick(null, 0, 0);
		// Tapping the participant starts a screen carrying that participant's user id.
		assertEquals(friendId, started(record).getStringExtra("userId"));

		record.findViewById(R.id.public_share).performClick();
		((PopupWindow) field(record, "popupWindow", BaseActivity.class)).getContentView().findViewById(R.id.qq_friend_lv).performClick();
		Platform.ShareParams share = ShareSDK.getPlatform(QQ.NAME).last;
		// The title joins the kind, the customer name and the record date as MM月dd日; the text is
		// the content without tags.
		assertEquals("记录-王总-05月06日", share.title);
		assertEquals("谈妥价格", share.text);
		String link = "http://talk.sample-crm.example/talk/" + UserInfo.getInstance().getUserId() + "/" + recordId + ".html";
		assertEquals(link, share.url);
		// The share URL is built from the user id and the record id, and fetching it returns the
		// stored HTML with its tags.
		assertTrue(new String(readAll(new URL(link).openStream()), "UTF-8").contains("<b>谈妥</b>价格"));

		// The first press only switches into editing, showing the submit label and the tool bar;
		// the press after writeContent saves.
		record.findViewById(R.id.public_submit).performClick();
		assertEquals("提交", text(record, R.id.public_submit));
		assertEquals(View.VISIBLE, record.findViewById(R.id.add_negotion_bottomview).getVisibility());
		writeContent(record, "改为下周签约");
		record.findViewById(R.id.public_submit).performClick();
		waitUntil(record::isFinishing);
		// isAdd false marks an edit.
		assertFalse(started(record).getBooleanExtra("isAdd", false));
		JSONObject saved = new JSONObject(HttpData.getTalkList(customerId, "1", "10")).getJSONObject("data")
				.getJSONArray("talk_list").getJSONObject(0);
		// The same id is updated in place, and the participant, picture and clip saved earlier are
		// kept.
		assertEquals(recordId, saved.getString("id"));
		assertEquals("改为下周签约", saved.getString("content"));
		assertEquals(friendId, saved.getJSONArray("join").getJSONObject(0).getString("id"));
		assertEquals(1, saved.getJSONArray("pic").length());
		assertEquals("5", saved.getJSONArray("voice_playtime").getString(0));
	}

	/** A reminder of 王总 with the friend, saved as the reminder screen does. */
	String savedReminder(String html, String time) throws Exception {
		FriendBean friend = new FriendBean();
		friend.setUser_id(friendId);
		// One converted time string fills all three time arguments; the reply's data.sche_id is
		// the new reminder's id.
		String t = DateUtils.getStringtoDate(time);
		return new JSONObject(HttpData.AddOrEditSchedule("user", "edit_schedule", "1.1", "2", ME,
				UserInfo.getInstance().getMd5(), customerId, "公司", html, t, t, t, "", Arrays.asList(friend)))
				.getJSONObject("data").getString("sche_id");
	}

	/** The customer's upcoming reminders as CustomerInfoActivity lists them, in its adapter. */
	static CustomerRemindAdapter reminderRows(Activity host, String customerId) throws Exception {
		// Page 1 of size 10 of the customer's schedules; here participants sit under joins, not
		// join.
		JSONObject data = new JSONObject(HttpData.getScheduleList("user", "scheule_list", "1.3", "2", ME,
				UserInfo.getInstance().getMd5(), customerId, "1", "10")).getJSONObject("data");
		List<CustomerScheduleBean> beans = new ArrayList<>();
		for (int i = 0; i < data.getJSONArray("sche_list").length(); i++) {
			JSONObject item = data.getJSONArray("sche_list").getJSONObject(i);
			CustomerScheduleBean bean = new CustomerScheduleBean();
			bean.setName(data.getString("name"));
			bean.setScheId(item.getString("sche_id"));
			bean.setCustId(item.getString("cust_id"));
			bean.setTitle(item.getString("title"));
			bean.setTitleHtml(item.getString("title_html"));
			bean.setLoc(item.getString("loc"));
			bean.setTimeStart(item.getString("time_start"));
			bean.setMemberList(members(item.getJSONArray("joins")));
			beans.add(bean);
		}
		CustomerRemindAdapter rows = new CustomerRemindAdapter(host);
		rows.refreshUi(beans, true);
		return rows;
	}

	@Test
	public void reminderAddedFromTheHomeTabIsDueThereAndOpensInTheScheduleView() throws Exception {
		meWithFriendAndCustomer();
		// A third account sends ME a friend application; the red-point flag is cleared first, so
		// the wait below only passes once the home screen sets it again.
		StandIn.loginAs("13900000003", "pass33", "钱七");
		HttpData.addFriendForPhoneNumber(ME);
		StandIn.loginAs(ME, "pass11", "张三");
		HomeFragment.isShowFriendRedPoint = false;
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		// The home date is today's in yyyy年MM月dd日 format, and with no reminders yet the empty-list
		// tip shows.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(main, R.id.home_current_time));
		ListView due = (ListView) main.findViewById(R.id.home_task_tip_listview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_task_tip_textview).getVisibility());
		waitUntil(() -> HomeFragment.isShowFriendRedPoint);
		main.findViewById(R.id.write_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_remind_ll).performClick();
		AddOrEditScheduleReminderActivity remind = Robolectric.buildActivity(
				AddOrEditScheduleReminderActivity.class, started(main)).setup().get();
		// 23:59 keeps the reminder later in the current day, which the home list shows once it
		// reloads.
		pickTime(remind, R.id.time_tv, 23, 59);
		remind.findViewById(R.id.sure_tv).performClick();
		// Missing fields are reported in order: first the location, then the content.
		assertEquals("请选择地点！", ShadowToast.getTextOfLatestToast());
		remind.findViewById(R.id.loc_rl).performClick();
		shadowOf(remind).receiveResult(started(remind), Activity.RESULT_OK, new Intent().putExtra("address", "公司会议室"));
		remind.findViewById(R.id.sure_tv).performClick();
		assertEquals("请输入提醒内容！", ShadowToast.getTextOfLatestToast());
		writeContent(remind, "带合同<i>原件</i>");
		pickFriend(remind, R.id.add_scheduleperson_tv);
		remind.findViewById(R.id.sure_tv).performClick();
		// With no customer, the choose-customer message shows. After settling, a second press
		// raises no toast at all, as the shown count since the reset is zero.
		waitUntil(() -> StandIn.screenText(remind).contains("请选择客户"));
		StandIn.settle();
		ShadowToast.reset();
		remind.findViewById(R.id.sure_tv).performClick();
		StandIn.settle();
		assertEquals(0, ShadowToast.shownToastCount());

		remind.findViewById(R.id.cust_rl).performClick();
		Intent customers = started(remind);
		// The customer picker is started with type "0"; its reply carries the id, the name and
		// type "3", as passed when the customer was created.
		assertEquals("0", customers.getStringExtra("type"));
		shadowOf(remind).receiveResult(customers, Activity.RESULT_OK,
				new Intent().putExtra("id", customerId).putExtra("name", "王总").putExtra("type", "3"));
		assertEquals("王总", text(remind, R.id.choose_tv));
		writeContent(remind, "带合同<i>原件</i>和发票");
		remind.findViewById(R.id.sure_tv).performClick();
		waitUntil(remind::isFinishing);
		Intent info = started(remind);
		assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
		// schedule true on the customer-info Intent marks a saved reminder.
		assertTrue(info.getBooleanExtra("schedule", false));
		assertEquals(customerId, info.getStringExtra("id"));

		// Pausing and resuming the home screen makes its due list show the one new reminder, which
		// is awaited.
		home.pause().resume();
		waitUntil(() -> due.getAdapter().getCount() == 1);
		View row = due.getAdapter().getView(0, null, due);
		// The row shows only HH:mm, plus the customer name and a participants mark.
		assertEquals("23:59", ((TextView) row.findViewById(R.id.task_tip_item_time)).getText().toString());
		assertEquals("王总", ((TextView) row.findViewById(R.id.task_tip_item_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ne_users).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.no_task_tip_textview).getVisibility());
		due.performItemClick(row, 0, 0);
		Activity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, started(main)).setup().get();
		assertEquals("王总", text(detail, R.id.cust_tv));
		assertTrue(text(detail, R.id.time_tv).endsWith(" 23:59"));
		assertEquals("公司会议室", text(detail, R.id.loc_tv));
		// The detail shows the content without its tags.
		assertEquals("带合同原件和发票", text(detail, R.id.content_tv));
		detail.findViewById(R.id.edit_tv).performClick();
		// Edit on the detail opens the reminder screen in view mode, already holding the one
		// participant.
		AddOrEditScheduleReminderActivity view = Robolectric.buildActivity(
				AddOrEditScheduleReminderActivity.class, started(detail)).setup().get();
		assertEquals("编辑", text(view, R.id.sure_tv));
		assertEquals("王总", text(view, R.id.choose_tv));
		assertEquals(View.VISIBLE, view.findViewById(R.id.scheduleperson_tv).getVisibility());
		assertEquals(1, ((GridView) view.findViewById(R.id.add_scheduleperson_gv)).getAdapter().getCount());
	}

	@Test
	public void loggedOutHomeTabListsNothingAndItsEntriesOpenLogin() throws Exception {
		// Logged out, each of the three entries opens LoginActivity instead of its own screen;
		// started is read after every click, so each entry is checked separately.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_task_tip_textview).getVisibility());
		for (int entry : new int[] { R.id.write_btn, R.id.search02, R.id.scan }) {
			main.findViewById(entry).performClick();
			assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		}
	}

	@Test
	public void reminderOpenedFromTheCustomersListIsSharedAndEdited() throws Exception {
		meWithFriendAndCustomer();
		// A 2030 time keeps the reminder in the future, among the upcoming ones the rows list.
		String reminderId = savedReminder("<p>回访</p>", "2030-01-02 10:00");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View row = reminderRows(host, customerId).getView(0, null, new ListView(host));
		assertEquals("2030-01-02 10:00", ((TextView) row.findViewById(R.id.intention)).getText().toString());
		row.findViewById(R.id.intention).performClick();
		AddOrEditScheduleReminderActivity remind = Robolectric.buildActivity(
				AddOrEditScheduleReminderActivity.class, started(host)).setup().get();
		assertEquals("日程", text(remind, R.id.title));
		assertEquals("编辑", text(remind, R.id.sure_tv));
		// The time cannot be changed until edit is pressed; pressing it hides share and allows the
		// 23:59 pick.
		assertFalse(remind.findViewById(R.id.time_tv).isEnabled());

		remind.findViewById(R.id.share_iv).performClick();
		((PopupWindow) field(remind, "popupWindow", BaseActivity.class)).getContentView().findViewById(R.id.qq_zone_lv).performClick();
		Platform.ShareParams share = ShareSDK.getPlatform(QZone.NAME).last;
		// Unlike the record title, this title uses the logged-in user's name, followed by the
		// reminder date as MM月dd日.
		assertEquals("日程-张三-01月02日", share.title);
		String link = "http://talk.sample.example/sche/" + UserInfo.getInstance().getUserId() + "/" + reminderId + ".html";
		assertEquals(link, share.url);
		assertTrue(new String(readAll(new URL(link).openStream()), "UTF-8").contains("<p>回访</p>"));

		remind.findViewById(R.id.sure_tv).performClick();
		assertEquals("提交", text(remind, R.id.sure_tv));
		assertEquals(View.GONE, remind.findViewById(R.id.share_iv).getVisibility());
		pickTime(remind, R.id.time_tv, 23, 59);
		writeContent(remind, "<p>回访并签约</p>");
		remind.findViewById(R.id.sure_tv).performClick();
		waitUntil(remind::isFinishing);
		assertFalse(started(remind).getBooleanExtra("isAdd", false));
		JSONObject saved = new JSONObject(HttpData.getScheduleList("user", "scheule_list", "1.3", "2", ME,
				UserInfo.getInstance().getMd5(), customerId, "1", "10")).getJSONObject("data").getJSONArray("sche_list").getJSONObject(0);
		assertEquals(reminderId, saved.getString("sche_id"));
		assertEquals("回访并签约", saved.getString("title"));
		// Only HH:mm, characters 11 to 16 of the formatted time, is checked, leaving out the date
		// part.
		assertTrue(DateUtils.getDateToString(saved.getLong("time_start")).substring(11, 16).equals("23:59"));
		assertEquals(friendId, saved.getJSONArray("joins").getJSONObject(0).getString("id"));
	}

	@Test
	public void recordsRemindersAndCardsAreSentToFriends() throws Exception {
		meWithFriendAndCustomer();
		String recordId = savedRecord("<p>报价</p>");
		String reminderId = savedReminder("<p>回访</p>", "2030-01-02 10:00");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The record row's send button starts the friend picker for that record.
		recordRows(host, customerId).getView(0, null, new ListView(host)).findViewById(R.id.send_firend).performClick();
		SendMsgFriendActivity send = Robolectric.buildActivity(SendMsgFriendActivity.class, started(host)).setup().get();
		ListView friends = (ListView) send.findViewById(R.id.contact_lv);
		waitUntil(() -> friends.getAdapter().getCount() > 2);
		send.findViewById(R.id.sure).performClick();
		// Confirming with nothing ticked shows the please-select message.
		assertTrue(StandIn.screenText(send).contains("请选择！"));
		shadowOf(send).setCurrentFocus(friends);
		send.findViewById(R.id.search_iv).performClick();
		TextView input = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input);
		// A number matching no friend cuts the list to two rows; one matching friend gives three,
		// and the full list has more than two.
		input.setText("139-0000-0009");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> friends.getAdapter().getCount() == 2);
		((GridView) send.findViewById(R.id.customer_gridview1)).performItemClick(null, 0, 0);
		waitUntil(() -> StandIn.screenText(send).contains("没有该字母的好友"));
		((GridView) send.findViewById(R.id.customer_gridview3)).performItemClick(null, 7, 7);
		waitUntil(() -> friends.getAdapter().getCount() == 3);
		friends.getAdapter().getView(1, null, friends).findViewById(R.id.ll_selectfrend).performClick();
		// A friend ticked before a letter filter is still shown ticked when all friends are back.
		((GridView) send.findViewById(R.id.customer_gridview1)).performItemClick(null, 0, 0);
		waitUntil(() -> friends.getAdapter().getCount() == 2);
		((GridView) send.findViewById(R.id.customer_gridview3)).performItemClick(null, 7, 7);
		waitUntil(() -> friends.getAdapter().getCount() == 3);
		assertTrue(((CheckBox) friends.getAdapter().getView(1, null, friends).findViewById(R.id.check_state)).isChecked());
		send.findViewById(R.id.sure).performClick();
		// Sending the ticked friend ends with the sent message.
		waitUntil(() -> StandIn.screenText(send).contains("已发送！"));

		reminderRows(host, customerId).getView(0, null, new ListView(host)).findViewById(R.id.send_firend).performClick();
		SendMsgFriendActivity sendReminder = Robolectric.buildActivity(SendMsgFriendActivity.class, started(host)).setup().get();
		ListView all = (ListView) sendReminder.findViewById(R.id.contact_lv);
		waitUntil(() -> all.getAdapter().getCount() > 2);
		sendReminder.findViewById(R.id.all_select).performClick();
		// Select-all turns its own label into cancel-all, and confirming sends to every friend
		// listed.
		assertEquals("全部取消", text(sendReminder, R.id.all_select));
		sendReminder.findViewById(R.id.sure).performClick();
		waitUntil(() -> StandIn.screenText(sendReminder).contains("已发送！"));

		// With singlechoice true the multi-select bar is hidden, and tapping a single row sends at
		// once; row 1 is again the friend.
		Intent card = new Intent().putExtra("id", friendId).putExtra("recordOrremind", "4").putExtra("singlechoice", true);
		SendMsgFriendActivity single = Robolectric.buildActivity(SendMsgFriendActivity.class, card).setup().get();
		assertEquals(View.GONE, single.findViewById(R.id.nosingle_ll).getVisibility());
		ListView one = (ListView) single.findViewById(R.id.contact_lv);
		waitUntil(() -> one.getAdapter().getCount() > 2);
		one.performItemClick(null, 1, 0);
		waitUntil(() -> StandIn.screenText(single).contains("已发送！"));

		String me = UserInfo.getInstance().getUserId();
		StandIn.loginAs(FRIEND, "pass22", "赵六");
		// Logged in as the friend, the thread with ME holds three messages in reverse order of
		// sending: index 0 the card carrying friendId, 1 the reminder, 2 the record.
		JSONArray got = new JSONObject(HttpData.getMessageContent(me)).getJSONObject("data").getJSONArray("msg_cont");
		assertEquals(3, got.length());
		assertEquals(recordId, got.getJSONObject(2).getString("at_talkid"));
		assertEquals(reminderId, got.getJSONObject(1).getString("at_scheid"));
		assertEquals(friendId, got.getJSONObject(0).getString("at_fredid"));
	}

	@Test
	public void richEditorCountsKeepsTheLimitShowsTheCaretsFormatAndReturnsTheHtml() throws Exception {
		// maxLenghtFont sets the 200 limit, and content is the starting HTML.
		Intent start = new Intent().putExtra("maxLenghtFont", 200).putExtra("content", "<b>旧</b>");
		RichEditorActivity rich = Robolectric.buildActivity(RichEditorActivity.class, start).setup().get();
		RichEditor editor = (RichEditor) rich.findViewById(R.id.rich_et);
		assertEquals("<b>旧</b>", editor.getHtml());

		type(editor, "<b>hello</b> 你好");
		// Only visible text is counted: "hello" 5, the space 1 and the two Chinese characters 2
		// give 8.
		assertEquals("8/200", text(rich, R.id.content_maxlenght));
		// Adding 200 x's would bring the count to 208, over 200, so that input is refused and both
		// the HTML and the count stay as they were.
		type(editor, "<b>hello</b> 你好" + new String(new char[200]).replace('\0', 'x'));
		assertEquals("<b>hello</b> 你好", editor.getHtml());
		assertEquals("8/200", text(rich, R.id.content_maxlenght));

		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-state://bold%3BjustifyCenter");
		assertTrue(((CheckBox) rich.findViewById(R.id.font_jiacu)).isChecked());
		assertTrue(((CheckBox) rich.findViewById(R.id.font_centerduiqi)).isChecked());
		assertFalse(((CheckBox) rich.findViewById(R.id.font_xieti)).isChecked());

		rich.findViewById(R.id.duan_font).performClick();
		assertEquals(View.VISIBLE, rich.findViewById(R.id.font_view).getVisibility());
		rich.findViewById(R.id.font_jia).performClick();
		// One press on the increase button shows a size of 20, and tapping the mask hides the font
		// panel again.
		assertEquals("20", text(rich, R.id.font_size));
		rich.findViewById(R.id.richmask).performClick();
		assertEquals(View.GONE, rich.findViewById(R.id.font_view).getVisibility());

		rich.findViewById(R.id.sure).performClick();
		// The editor returns result code 221 with the HTML under html, and writeContent passes
		// both back to the calling screen unchanged.
		assertEquals(221, shadowOf(rich).getResultCode());
		assertEquals("<b>hello</b> 你好", shadowOf(rich).getResultIntent().getStringExtra("html"));
		assertTrue(rich.isFinishing());
	}
}
