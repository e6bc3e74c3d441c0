/*
 * Drives the card-scanning screens end to end under Robolectric. It goes from the camera or the
 * album, through cropping and background recognition, to the review list and the save. Results are
 * read back from the server through HttpData. The static CutPhotoActivity.mCardList carries the
 * recognised rows from the crop screen to the review screen, and the review helper sets it
 * directly. Each test starts from a reset server and one logged-in user.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norlanex.negotiation.scancard.CutPhotoActivity;
import net.norlanex.negotiation.scancard.EditScanCardActivity;
import net.norlanex.negotiation.scancard.ScanCardActivity;
import net.norlanex.negotiation.scancard.TakePhotoActivity;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.OcrApi;

/** Scanning a card: photo, crop, recognition, review and save. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardTest {

	@Before
	public void setUp() throws Exception {
		// Resets the server store and the logged-out user before every test, so cards saved by one
		// test never show up in another.
		StandIn.fresh();
		StandIn.loginAs("13900000001", "secret1", "李雷");
	}

	/** A printed card: Robert Miller, Acme Trading, 13812345678, robert.miller@example.com. */
	static byte[] cardPhoto() throws Exception {
		// Looks up card.png next to this class in the test resources and copies it into a byte
		// array in 4096-byte chunks.
		InputStream in = ScanCardTest.class.getResourceAsStream("card.png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The intent the activity started last, which is then taken off the list. */
	static Intent started(Activity activity, Class<?> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
		// the activity started after it. With nothing started it returns null and getComponent
		// throws.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Types into the row of the edit list that shows the label (its n-th such row). */
	static void typeInto(ListView list, String label, String text) {
		// Only the first row whose map holds the label as a key is filled. The EditText comes from
		// a view the adapter builds for that position with no view to reuse.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> row = (HashMap<String, String>) list.getAdapter().getItem(i);
			if (row.containsKey(label)) {
				((EditText) list.getAdapter().getView(i, null, list).findViewById(R.id.item_editmycard_value_et)).setText(text);
				return;
			}
		}
		// Fails the test when no row of the list carries that label.
		throw new AssertionError("no row " + label);
	}

	@Test
	public void aPhotographedCardIsCroppedRecognisedEditedAndSaved() throws Exception {
		ScanCardActivity cards = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
		cards.findViewById(R.id.public_title_add).performClick();
		// The add button opens a dialog that offers the camera or the album; this picks the
		// camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
		TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class,
				started(cards, TakePhotoActivity.class)).setup().get();
		// Pressing the rotate button before the shot makes the crop intent carry isRotate true,
		// which is checked below.
		camera.findViewById(R.id.public_xuanzhuan).performClick();
		// The device's camera hands over the JPEG it took.
		camera.onPictureTaken(cardPhoto(), null);
		Intent crop = started(camera, CutPhotoActivity.class);
		assertTrue(crop.getBooleanExtra("isRotate", false));
		assertTrue(camera.isFinishing());

		CutPhotoActivity cut = Robolectric.buildActivity(CutPhotoActivity.class, crop).setup().get();
		cut.findViewById(R.id.public_ok).performClick();
		// The progress text is already on screen straight after OK, before recognition has
		// finished.
		assertTrue(screenText(cut).contains("名片识别中..."));
		// Recognition runs in the background and posts its outcome to the main looper, so the
		// looper is run for up to OcrApi.LIMIT seconds. peekNextStartedActivity leaves the intent
		// queued for started below.
		waitUntil(OcrApi.LIMIT, () -> shadowOf(cut).peekNextStartedActivity() != null);
		Intent review = started(cut, EditScanCardActivity.class);
		assertTrue(review.getBooleanExtra("cut", false));
		assertTrue(cut.isFinishing());

		EditScanCardActivity edit = Robolectric.buildActivity(EditScanCardActivity.class, review).setup().get();
		// Each recognised row is a one-entry map from label to value. That is why the checks below
		// search the list's toString for "label=value", the form HashMap prints.
		List<HashMap<String, String>> rows = CutPhotoActivity.mCardList;
		assertEquals("Robert Miller", rows.get(0).get("用  户  名"));
		assertTrue(rows.toString(), rows.toString().contains("手  机  号=13812345678"));
		assertTrue(rows.toString(), rows.toString().contains("工作邮箱=robert.miller@example.com"));
		assertTrue(rows.toString(), rows.toString().contains("所      属=Acme Trading"));
		ListView list = (ListView) edit.findViewById(R.id.activity_editscancard_lv);
		// The job row comes back empty from recognition, so a value is typed before saving.
		typeInto(list, "职      位", "Sales Manager");
		edit.findViewById(R.id.activity_editscancard_save).performClick();
		waitUntil(edit::isFinishing);
		// The save message can still be read after finishing, because the activity is finishing
		// but its window has not been destroyed.
		assertTrue(screenText(edit).contains("已保存！"));

		// The saved card is read back from the server's list, not from the screen, so the checks
		// cover what was actually uploaded.
		JSONArray saved = new JSONObject(HttpData.getCardList("", "")).getJSONObject("data").getJSONArray("list");
		assertEquals(1, saved.length());
		JSONObject card = saved.getJSONObject(0);
		assertEquals("Robert Miller", card.getString("name"));
		assertEquals("13812345678", card.getString("mobile"));
		assertEquals("Sales Manager", card.getString("job"));
		assertEquals("robert.miller@example.com", card.getString("email"));
		assertTrue(card.getString("img").endsWith(".jpg"));
	}

	@Test
	public void aPhotoWithoutTextIsNotRecognisedAndCancelGoesBackToTheCamera() throws Exception {
		// A plain white 400 by 300 PNG gives recognition no text to find.
		File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
		Bitmap white = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		FileOutputStream out = new FileOutputStream(blank);
		white.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Only imgPath is set, so the crop screen runs with isRotate absent, which reads as false.
		Intent crop = new Intent().putExtra("imgPath", blank.getPath());
		CutPhotoActivity cut = Robolectric.buildActivity(CutPhotoActivity.class, crop).setup().get();
		cut.findViewById(R.id.public_ok).performClick();
		waitUntil(OcrApi.LIMIT, () -> screenText(cut).contains("识别失败，请重新尝试"));
		// After a failed recognition no review screen is started.
		assertNull(shadowOf(cut).peekNextStartedActivity());

		cut.findViewById(R.id.public_back).performClick();
		started(cut, TakePhotoActivity.class);
		assertTrue(cut.isFinishing());
	}

	/** The review screen as CutPhotoActivity leaves it for a card read with these rows. */
	static EditScanCardActivity review(String... labelsAndValues) {
		// Replaces the static list, so rows left over from an earlier test never reach this review
		// screen. Arguments are label and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the missing value.
		CutPhotoActivity.mCardList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < labelsAndValues.length; i += 2) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put(labelsAndValues[i], labelsAndValues[i + 1]);
			CutPhotoActivity.mCardList.add(row);
		}
		Intent intent = new Intent().putExtra("imgPath", "").putExtra("cut", true);
		return Robolectric.buildActivity(EditScanCardActivity.class, intent).setup().get();
	}

	@Test
	public void savingNeedsANameAndAValidMobileAndLandline() throws Exception {
		// The name is a single space, yet the first save still fails on the name, so
		// whitespace-only counts as empty.
		EditScanCardActivity edit = review("用  户  名", " ", "手  机  号", "", "固      话", "");
		ListView list = (ListView) edit.findViewById(R.id.activity_editscancard_lv);
		View save = edit.findViewById(R.id.activity_editscancard_save);
		// The checks run in a fixed order: name, then empty mobile, then mobile format (seven
		// digits fail), then a landline without a dash after the area code. Each failure stops the
		// save before the next check.
		save.performClick();
		assertTrue(screenText(edit).contains("用户名不能为空"));
		typeInto(list, "用  户  名", "Robert Miller");
		save.performClick();
		assertTrue(screenText(edit).contains("手机号不能为空"));
		typeInto(list, "手  机  号", "1381234");
		save.performClick();
		assertTrue(screenText(edit).contains("手机号不正确"));
		typeInto(list, "手  机  号", "13812345678");
		typeInto(list, "固      话", "01088886666");
		save.performClick();
		assertTrue(screenText(edit).contains("固话格式不正确,区号的后面请加-"));
		// None of the failures finished the screen or stored a card on the server.
		assertFalse(edit.isFinishing());
		assertEquals(0, new JSONObject(HttpData.getCardList("", "")).getJSONObject("data").getJSONArray("list").length());
	}

	@Test
	public void aPhotoPickedFromTheAlbumIsCroppedFromTheCardCaseOrOnRescan() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		Files.write(photo.toPath(), cardPhoto());
		ScanCardActivity cards = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
		cards.findViewById(R.id.public_title_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chose_album).performClick();
		// The album choice starts a pick-for-result, and the returned file URI turns into the crop
		// intent's imgPath.
		pick(cards, photo);
		assertEquals(photo.getPath(), started(cards, CutPhotoActivity.class).getStringExtra("imgPath"));

		EditScanCardActivity edit = review("用  户  名", "Robert Miller");
		// The rescan button opens the same camera-or-album dialog as the card case, checked here
		// once with each choice.
		edit.findViewById(R.id.activity_editscancard_again).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
		started(edit, TakePhotoActivity.class);
		edit.findViewById(R.id.activity_editscancard_again).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chose_album).performClick();
		pick(edit, photo);
		assertEquals(photo.getPath(), started(edit, CutPhotoActivity.class).getStringExtra("imgPath"));
	}

	/** The gallery, opened by the activity, hands back the photo. */
	static void pick(Activity activity, File photo) {
		// getNextStartedActivityForResult also takes the request off the queue. receiveResult
		// hands the file URI to the activity's onActivityResult as an OK result.
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}
}
