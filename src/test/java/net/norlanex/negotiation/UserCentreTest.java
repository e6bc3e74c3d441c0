/*
 * Tests the rows of the user tab and the screens they open under Robolectric, with the server
 * reset and no one logged in before each test. These cover settings, the about pages, invitations,
 * system messages, push, the cache, feedback, the version check and notification opening. Tests
 * log in with loginAs, which registers the account on the server and fills UserInfo. Outcomes are
 * checked on the screen, on intents the shadows record, and on the server's Store and AccountApi.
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
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import net.norlanex.negotiation.activity.AboutNorlanexActivity;
import net.norlanex.negotiation.activity.AboutQiaTanActivity;
import net.norlanex.negotiation.activity.AboutUsActivity;
import net.norlanex.negotiation.activity.AboutUserAgreementActivity;
import net.norlanex.negotiation.activity.AboutZhaoshangActivity;
import net.norlanex.negotiation.activity.FeedbackActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.MessageActivity;
import net.norlanex.negotiation.activity.MsgDetailActivity;
import net.norlanex.negotiation.activity.MyCardActivity;
import net.norlanex.negotiation.activity.MyInviteActivity;
import net.norlanex.negotiation.activity.PropertyRightsActivity;
import net.norlanex.negotiation.activity.SettingActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.DataCleanManager;
import net.norlanex.negotiation.utils.HttpData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.Store;

/** The user-centre tab's rows: settings, about pages, invitations, system messages, and push. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * One account for every test here, also used as the inviter's code when a second user
	 * registers.
	 */
	private static final String PHONE = "13800000011";

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so two calls in a row check two
	 * different starts.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * One main screen is used both logged out and logged in. The header and settings rows
	 * therefore decide at click time, from UserInfo, where to go.
	 */
	@Test
	public void theUserCentreRowsOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.me_aboutus_lv).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(main));
		// While logged out, the settings row leads to login instead of the settings screen.
		main.findViewById(R.id.setting).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));

		StandIn.loginAs(PHONE, "secret1", "王五");
		main.findViewById(R.id.nickname).performClick();
		assertEquals(MyCardActivity.class.getName(), started(main));
		main.findViewById(R.id.me_msg_lv).performClick();
		assertEquals(MessageActivity.class.getName(), started(main));
		main.findViewById(R.id.invite_ll).performClick();
		assertEquals(MyInviteActivity.class.getName(), started(main));
		main.findViewById(R.id.setting).performClick();
		assertEquals(SettingActivity.class.getName(), started(main));
	}

	@Test
	public void systemMessagesListNewestFirstAndOpenOne() throws Exception {
		StandIn.loginAs(PHONE, "secret1", "王五");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.lv_msg);
		// Messages load in the background; the seeded list has three, and the wait ends when all
		// three are in the adapter.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		String shown = screenText(messages);
		// The relative positions of the titles in the screen text show the list is newest first.
		assertTrue(shown, shown.indexOf("系统维护通知") < shown.indexOf("名片功能上线"));
		assertTrue(shown, shown.indexOf("名片功能上线") < shown.indexOf("欢迎使用友序"));
		assertTrue(shown, shown.contains("2025-03-08 09:00"));

		// Clicking position 0 opens that message's detail. The detail loads its own content in the
		// background, hence the wait on its title.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
		MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		waitUntil(() -> text(detail, R.id.msg_detail_title).equals("系统维护通知"));
		assertEquals("2025-03-08 09:00", text(detail, R.id.msg_detail_time));
		assertTrue(text(detail, R.id.msg_detail_content).startsWith("为提供更稳定的服务"));
	}

	@Test
	public void theAboutPagesOpenFromAboutUs() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("1.0.11", text(about, R.id.ab_tv_version));
		assertTrue(text(about, R.id.ab_aboutus_content).contains("智能客户管理工具"));
		// The three arrays run in parallel: each row id opens the page class with the same index,
		// and that page shows the title with the same index.
		int[] rows = {R.id.about_norlanex, R.id.about_qiatan, R.id.about_user, R.id.about_zhaoshangzhushou, R.id.about_zhishi};
		Class<?>[] pages = {AboutNorlanexActivity.class, AboutQiaTanActivity.class, AboutUserAgreementActivity.class,
				AboutZhaoshangActivity.class, PropertyRightsActivity.class};
		String[] titles = {"关于星河科技", "关于友序", "用户注册使用协议", "关于招商助手", "知识产权声明"};
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			Intent open = shadowOf(about).getNextStartedActivity();
			assertEquals(pages[i].getName(), open.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), open).setup().get();
			assertEquals(titles[i], text(page, R.id.public_title_text));
			// The back image in each page's title bar finishes that page.
			page.findViewById(R.id.public_back_img).performClick();
			assertTrue(page.isFinishing());
		}
		// The update row only shows a toast here and starts nothing.
		about.findViewById(R.id.check_update).performClick();
		assertEquals("更新功能敬请期待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsDialsSupportAndCopiesTheWechatIds() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.about_kefuphone_ll).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4000000000", ((TextView) call.findViewById(R.id.show_tv)).getText().toString());
		// Confirming the dialog opens the dialler with the number filled in, through ACTION_DIAL.
		call.findViewById(R.id.sure).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// The id is copied to the clipboard as soon as the row is tapped, before the dialog asks
		// whether to open the app.
		about.findViewById(R.id.about_dingyue_ll).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demo_subscribe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Dialog wechat = ShadowDialog.getLatestDialog();
		assertEquals("微信号“demo_subscribe”已复制，您可以到微信中关注我们，是否打开微信？",
				((TextView) wechat.findViewById(R.id.show_tv)).getText().toString());
		wechat.findViewById(R.id.sure).performClick();
		// Without the package installed, confirming shows a message and starts no activity.
		assertTrue(screenText(about).contains("该手机没有安装微信"));
		assertNull(shadowOf(about).getNextStartedActivity());

		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registering the package with the shadow package manager makes the next confirm start its
		// launcher screen instead of showing the message.
		shadowOf(about.getPackageManager()).installPackage(weixin);
		about.findViewById(R.id.about_weixin_ll).performClick();
		assertEquals("demo_service01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", started(about));
	}

	@Test
	public void theInvitePageShowsMyReferralAndSharesIt() throws Exception {
		StandIn.loginAs(PHONE, "secret1", "王五");
		// A second user registers with PHONE as the inviter, so the referral page should count
		// exactly one friend.
		HttpData.register("13900000022", "secret2", PHONE, "赵六", "test-device");
		MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
		String page = shadowOf((WebView) invite.findViewById(R.id.wv_invite)).getLastLoadedUrl();
		assertEquals("http://talk.example/referral/" + Store.get().byName(PHONE).id + ".html", page);
		// The page is fetched over plain HTTP, which goes through the proxy that StandIn.fresh
		// points at the local server.
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// The \A delimiter makes the whole response body a single token.
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			String html = in.next();
			assertTrue(html, html.contains("邀请码：<b>" + PHONE + "</b>") && html.contains("已有 1 位好友"));
		}

		invite.findViewById(R.id.collect).performClick();
		// The share sheet is a PopupWindow, found through the application's shadow.
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.qq_friend_lv).performClick();
		// last holds the params that platform received most recently, so the title and URL can be
		// checked without any real sharing.
		Platform.ShareParams share = ShareSDK.getPlatform(QQ.NAME).last;
		assertEquals("王五的邀请码", share.title);
		assertEquals(page, share.url);
		// Picking a share target closes the sheet.
		assertFalse(sheet.isShowing());

		invite.findViewById(R.id.collect).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin_friend_lv).performClick();
		share = ShareSDK.getPlatform(Wechat.NAME).last;
		assertEquals("王五的邀请码", share.title);
		assertEquals("填写我的邀请码，注册“友序”app，就可获得小礼物", share.text);
		assertEquals(page, share.url);

		invite.findViewById(R.id.collect).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sina).performClick();
		// The third choice does not succeed here; its failure message comes back asynchronously.
		waitUntil(() -> screenText(invite).contains("分享失败"));
	}

	@Test
	public void thePushSwitchStopsAndResumesPushAndIsRemembered() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox push = (CheckBox) setting.findViewById(R.id.push_rb);
		// Push is on by default. Turning it off must reach the push library, and a new settings
		// screen must read the switch back as off.
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(setting));
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox pushAgain = (CheckBox) again.findViewById(R.id.push_rb);
		assertFalse(pushAgain.isChecked());
		assertTrue(JPushInterface.isPushStopped(again));
		// Switching it back on resumes push.
		pushAgain.performClick();
		assertFalse(JPushInterface.isPushStopped(again));
	}

	@Test
	public void changingThePasswordLogsOutAndTheNewOneIsTheServers() throws Exception {
		StandIn.loginAs(PHONE, "secret1", "王五");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.change_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.oldpwd_et)).setText("secret1");
		((EditText) dialog.findViewById(R.id.newpwd_et)).setText("newsecret");
		dialog.findViewById(R.id.sure).performClick();
		// A successful change logs the user out locally by clearing the saved password, which
		// marks when the server has answered.
		waitUntil(() -> UserInfo.getInstance().getPwd().isEmpty());
		// The server now holds the hash of the new password.
		assertEquals(Store.md5("newsecret"), Store.get().byName(PHONE).md5);
		// Confirming the success dialog opens login, and its timer later opens login a second
		// time, so two starts are taken in turn.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(LoginActivity.class.getName(), started(setting));
		// The success dialog's timer opens the login screen as well.
		waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(setting));
	}

	@Test
	public void thePasswordDialogChecksItsFieldsBeforeAskingTheServer() throws Exception {
		StandIn.loginAs(PHONE, "secret1", "王五");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.change_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText old = (EditText) dialog.findViewById(R.id.oldpwd_et);
		EditText fresh = (EditText) dialog.findViewById(R.id.newpwd_et);
		TextView message = (TextView) dialog.findViewById(R.id.showmsg);
		// Each case is old password, new password and the message the dialog must show. A wrong
		// old password, an empty field, and a five-character new password each stop at the dialog.
		String[][] cases = {{"wrong1", "newsecret", "原密码输入错误"}, {"", "newsecret", "请输入原密码"},
				{"secret1", "", "请输入新密码"}, {"secret1", "12345", "请输入6-16位密码"}};
		for (String[] c : cases) {
			old.setText(c[0]);
			fresh.setText(c[1]);
			dialog.findViewById(R.id.sure).performClick();
			assertTrue(message.isShown());
			assertEquals(c[2], message.getText().toString());
		}
		// Idling the looper lets any posted work run before checking that neither the server's
		// hash nor the saved password changed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Store.md5("secret1"), Store.get().byName(PHONE).md5);
		assertEquals("secret1", UserInfo.getInstance().getPwd());
	}

	@Test
	public void theCacheSizeIsShownAndCleared() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Earlier tests of the run leave images and photos in the caches that the screen counts.
		DataCleanManager.deleteFilesByDirectory(StorageUtils.getCacheDirectory(app));
		DataCleanManager.deleteFilesByDirectory(
				net.norlanex.negotiation.recordcache.StorageUtils.getIndividualCacheDirectory(app));
		ImageLoader.getInstance().clearDiskCache();
		File cached = new File(StorageUtils.getCacheDirectory(app), "cached.bin");
		try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
			// A file of 1536 KiB, which is 1536 / 1024 = 1.5 MiB, is shown as "1.50MB" (two
			// decimals). After clearing, the label reads "0MB".
			file.setLength(1536 * 1024);
		}
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitUntil(() -> text(setting, R.id.clear_num_tv).equals("1.50MB"));
		setting.findViewById(R.id.clear_rl).performClick();
		waitUntil(() -> text(setting, R.id.clear_num_tv).equals("0MB"));
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackIsSentToTheServerAndMayNotBeEmpty() throws Exception {
		StandIn.loginAs(PHONE, "secret1", "王五");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.feedback_rl).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
		// An empty feedback is refused on the screen and never sent.
		feedback.findViewById(R.id.sure).performClick();
		assertTrue(screenText(feedback).contains("反馈的内容不能为空!"));
		((EditText) feedback.findViewById(R.id.content_et)).setText("希望名片能加上公司网址");
		((EditText) feedback.findViewById(R.id.phoneoremail_et)).setText("wangwu@example.com");
		feedback.findViewById(R.id.sure).performClick();
		waitUntil(feedback::isFinishing);
		assertTrue(screenText(feedback).contains("反馈成功!"));
		// The server keeps exactly one report. Its type is "0", typeId holds the typed contact,
		// and it is tied to the logged-in user.
		assertEquals(1, AccountApi.reports().size());
		AccountApi.Report report = AccountApi.reports().get(0);
		assertEquals("0", report.type);
		assertEquals("wangwu@example.com", report.typeId);
		assertEquals("希望名片能加上公司网址", report.content);
		assertEquals(PHONE, report.user.username);
	}

	@Test
	public void theVersionCheckOffersTheNewerPackageAndDownloadsIt() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With the server's version equal to the app's, both the label and the manual check report
		// no update.
		waitUntil(() -> text(setting, R.id.newversion_tv).equals("已经是最新版本"));
		setting.findViewById(R.id.newversion_rl).performClick();
		waitUntil(() -> screenText(setting).contains("已经是最新版本，无需更新"));
		// Compared part by part: 1.1.0 is newer than 1.0.11.
		Store.get().seed.put("version", "1.1.0");
		SettingActivity minor = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitUntil(() -> !text(minor, R.id.newversion_tv).isEmpty());
		assertEquals("发现新版本", text(minor, R.id.newversion_tv));

		Store.get().seed.put("version", "1.0.12");
		SettingActivity newer = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitUntil(() -> text(newer, R.id.newversion_tv).equals("发现新版本"));
		newer.findViewById(R.id.newversion_rl).performClick();
		// The offer dialog appears only after the background check, so the test waits for it
		// before reading it.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("您现在的版本是V1.0.11,发现新版本V1.0.12，是否下载最新版本",
				((TextView) offer.findViewById(R.id.detail_tv)).getText().toString());
		offer.findViewById(R.id.sure).performClick();
		// Accepting replaces the offer with a progress dialog that closes when the download ends.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载更新", shadowOf(progress).getMessage().toString());
		waitUntil(() -> !progress.isShowing());
		int size = AccountApi.updatePackage().length;
		// The bar's maximum and final progress both equal the package's byte length, so the whole
		// body was read.
		assertEquals(size, progress.getMax());
		assertEquals(size, progress.getProgress());
		// The package is not signed like this app, so it is dropped and the installer never opens.
		assertNull(shadowOf(newer).getNextStartedActivity());
	}

	@Test
	public void anOpenedNotificationOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A notification-opened broadcast for the app's own package and category, with a JSON
		// extra, is what the app's receiver handles.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "您有一条新消息")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"pushtype\":0,\"msgid\":3}");
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The main screen is started from the receiver's context rather than from an activity,
		// which Android only allows with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
