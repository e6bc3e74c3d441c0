/*
 * Tests the user's own business card: showing the server's card, editing its rows, sms and dial
 * actions, the avatar flow through camera or gallery and the cropper, and the QR code. Each test
 * logs in through openCard, which keeps the activity's controller so later steps can pause, resume
 * or recreate that same screen. Editing goes through EditMyCardActivity started from the card's
 * intent, and results are checked against the server's copy of the card read by serverCard. Native
 * graphics mode lets bitmaps really be compressed and read back as pixels.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.norlanex.negotiation.activity.EditMyCardActivity;
import net.norlanex.negotiation.activity.MyCardActivity;
import net.norlanex.negotiation.activity.QrCodeActivity;
import net.norlanex.negotiation.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.Store;

/** My business card: view, edit, avatar, QR code and the card rows' actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class MyCardTest {

	/**
	 * The account's phone number, which also appears as the card's first mobile and inside the QR
	 * text.
	 */
	private static final String PHONE = "13800000011";

	/**
	 * Kept so tests can pause, resume or recreate the card screen they opened.
	 */
	private ActivityController<MyCardActivity> controller;
	private MyCardActivity card;

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	private void openCard(String realName) throws Exception {
		// The real name becomes the card's name, shown once the server's card loads, which the
		// wait below detects.
		StandIn.loginAs(PHONE, "secret1", realName);
		controller = Robolectric.buildActivity(MyCardActivity.class).setup();
		card = controller.get();
		waitUntil(() -> text(card, R.id.mycard_name_tv).equals(realName));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JSONObject serverCard() throws Exception {
		// Reads the card the server holds for the account logged in under PHONE.
		return AccountApi.card(Store.get().byName(PHONE));
	}

	/** The row of the list at that position, as laid out on screen. */
	private static View row(ListView list, int position) {
		// Idles the main looper first so the list has laid out its rows; getChildAt only reaches
		// rows on screen, which the tall h900dp config keeps in view.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void type(ListView list, int position, String value) {
		((EditText) row(list, position).findViewById(R.id.item_editmycard_value_et)).setText(value);
	}

	/**
	 * Asserts the edit button really targets EditMyCardActivity before building it from that
	 * intent.
	 */
	private EditMyCardActivity openEditor() {
		card.findViewById(R.id.edit_card).performClick();
		Intent edit = shadowOf(card).getNextStartedActivity();
		assertEquals(EditMyCardActivity.class.getName(), edit.getComponent().getClassName());
		return Robolectric.buildActivity(EditMyCardActivity.class, edit).setup().get();
	}

	@Test
	public void myCardShowsTheServersCardAndSavesTheEditedRows() throws Exception {
		openCard("王五");
		// With no job or company on the server, the card shows placeholder texts, and the avatar
		// letter is the name's first character.
		assertEquals("未知职位", text(card, R.id.mycard_job_tv));
		assertEquals("未知所属", text(card, R.id.mycard_com_tv));
		assertEquals("王", text(card, R.id.mycard_xing_tv));
		assertTrue(screenText(card).contains("手机\n" + PHONE));

		EditMyCardActivity editor = openEditor();
		ListView list = (ListView) editor.findViewById(R.id.edit_myCard_lv);
		// Rows: name, job, mobile, tel, fax, company, address, email, wechat.
		assertEquals(9, list.getAdapter().getCount());
		type(list, 1, "销售经理");
		// The button on the mobile row adds a second mobile row, so the later rows shift down by
		// one: company moves from 5 to 6 and address from 6 to 7.
		row(list, 2).findViewById(R.id.item_editmycard_ib).performClick();
		assertEquals(10, list.getAdapter().getCount());
		type(list, 3, "13900000022");
		type(list, 6, "星河科技");
		type(list, 7, "杭州市西湖区");
		editor.findViewById(R.id.save_tv).performClick();
		waitUntil(editor::isFinishing);
		assertTrue(screenText(editor).contains("已保存！"));
		JSONObject saved = serverCard();
		// Both mobiles are saved as one array, the original number first.
		assertEquals("[\"13800000011\",\"13900000022\"]", saved.getJSONArray("mobile").toString());
		assertEquals("销售经理", saved.getJSONArray("job").getString(0));
		assertEquals("星河科技", saved.getJSONArray("company").getString(0));

		// Resuming the card reloads it from the server, so the edits show without a new activity.
		controller.pause().resume();
		waitUntil(() -> text(card, R.id.mycard_job_tv).equals("销售经理"));
		assertEquals("星河科技", text(card, R.id.mycard_com_tv));
		String shown = screenText(card);
		assertTrue(shown, shown.contains("手机\n" + PHONE + "\n13900000022"));
		assertTrue(shown, shown.contains("所属地址\n杭州市西湖区"));
	}

	@Test
	public void editMyCardWantsANameAndAValidMobile() throws Exception {
		openCard("王五");
		EditMyCardActivity editor = openEditor();
		ListView list = (ListView) editor.findViewById(R.id.edit_myCard_lv);
		// Checks run in order: an empty name, then a mobile that is not valid, then an empty
		// mobile; each blocks the save.
		type(list, 0, "");
		editor.findViewById(R.id.save_tv).performClick();
		assertTrue(screenText(editor).contains("用户名不能为空"));
		type(list, 0, "王五");
		type(list, 2, "12345");
		editor.findViewById(R.id.save_tv).performClick();
		assertTrue(screenText(editor).contains("手机号不正确"));
		type(list, 2, "");
		editor.findViewById(R.id.save_tv).performClick();
		assertTrue(screenText(editor).contains("手机号不能为空"));
		assertTrue(!editor.isFinishing());
		// Failed saves leave the server's card unchanged.
		assertEquals("[\"13800000011\"]", serverCard().getJSONArray("mobile").toString());
	}

	@Test
	public void thePhoneRowsOfferSmsAndCall() throws Exception {
		openCard("王五");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup cardList = (ViewGroup) card.findViewById(R.id.activity_mycard_exlv);
		View phoneRow = null;
		// Scans the card's rows for the one whose child text is exactly the phone number; the last
		// match wins.
		for (int i = 0; i < cardList.getChildCount(); i++) {
			TextView number = (TextView) cardList.getChildAt(i).findViewById(R.id.item_card_child_tv);
			if (number != null && number.getText().toString().equals(PHONE)) {
				phoneRow = cardList.getChildAt(i);
			}
		}
		// The first icon on a phone row composes an SMS and the second opens the dialler, both to
		// that number.
		phoneRow.findViewById(R.id.item_card_child_iv1).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + PHONE, sms.getDataString());
		phoneRow.findViewById(R.id.item_card_child_iv2).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + PHONE, dial.getDataString());
	}

	@Test
	public void aPhotoFromCameraOrGalleryIsCroppedAndUploadedAsMyAvatar() throws Exception {
		openCard("王五");
		Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 136, 229));

		// Camera: the photo lands in the file the camera was asked to write, then goes to the cropper.
		card.findViewById(R.id.mycard_xing_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
		IntentForResult camera = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test plays the camera: it writes the photo into the file named by EXTRA_OUTPUT, and
		// returns an empty result intent.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(card).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper is fed the same file the camera wrote.
		assertEquals(Uri.fromFile(shot), crop.intent.getData());

		// Gallery: the picked picture goes to the cropper, and the cropped one to the server.
		card.findViewById(R.id.mycard_xing_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chose_album).performClick();
		IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery result's data URI, here the same file, goes to the cropper.
		shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		crop = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		// The cropper returns its bitmap in the data extra, which triggers the upload.
		shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 180, 180, false)));

		// The upload is done once the user's avatar URL is set; it must equal the face stored on
		// the server and be served as a JPEG.
		waitUntil(() -> !UserInfo.getInstance().getAvtUrl().isEmpty());
		String face = UserInfo.getInstance().getAvtUrl();
		assertEquals(Store.get().byName(PHONE).face, face);
		assertEquals(View.VISIBLE, card.findViewById(R.id.avatar).getVisibility());
		HttpURLConnection served = (HttpURLConnection) new URL(face).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals("image/jpeg", served.getContentType());
		served.disconnect();
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedStillGoesToTheCropper() throws Exception {
		openCard("王五");
		card.findViewById(R.id.mycard_xing_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_pic).performClick();
		IntentForResult camera = shadowOf(card).getNextStartedActivityForResult();
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera turned the phone, so the card screen comes back as a new instance.
		card = controller.recreate().get();
		shadowOf(card).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		assertTrue(crop != null);
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
	}

	@Test
	public void myQrCodeHoldsMyCardAsTheServerMadeIt() throws Exception {
		openCard("欧阳诺拉尼");
		card.findViewById(R.id.card_myqrcode).performClick();
		Intent open = shadowOf(card).getNextStartedActivity();
		assertEquals(QrCodeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("欧阳诺拉尼", open.getStringExtra("name"));

		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, open).setup().get();
		// A five-character name is shown as its first four characters plus "...", while the intent
		// carries it whole.
		assertEquals("欧阳诺拉...", text(qr, R.id.name_tv));
		ImageView code = (ImageView) qr.findViewById(R.id.qrcode);
		waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// The QR bitmap's pixels are decoded with ZXing to read back the text the code holds.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The code holds a MECARD with the full name, the phone and a note carrying the user's
		// server id.
		assertTrue(text, text.startsWith("MECARD:N:欧阳诺拉尼;TEL:" + PHONE + ";"));
		assertTrue(text, text.contains("NOTE:uid=" + Store.get().byName(PHONE).id + ";"));
	}
}
