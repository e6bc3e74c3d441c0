/*
 * Runs the splash, main screen, login and registration screens under Robolectric, with the server
 * reset and the user logged out before every test. Each test works the real views by clicks and
 * typed text. Background requests are awaited with waitUntil. Outcomes are checked on the screen,
 * on UserInfo and on the server's Store.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import net.norlanex.negotiation.activity.AdDetailHtmlActivity;
import net.norlanex.negotiation.activity.LodingActivity;
import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.activity.RegisterNewActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.AccountApi;
import standin.Store;

/** The app's start: splash, main screen, login and registration. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void splashShowsTheServersAdAndCountsDownIntoMain() throws Exception {
		LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
		String ad = Store.get().seed.getJSONObject("ad").getString("imageurl");
		// The splash loads the ad in the background; once loaded, its image URL is kept in
		// UserInfo, which is what this waits for.
		waitUntil(() -> ad.equals(UserInfo.getInstance().getAdUrl()));
		ShadowActivity shadow = shadowOf(splash);
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
		// The countdown text reads 0s by the time the splash has started the main screen.
		assertEquals("0s", ((TextView) splash.findViewById(R.id.time_tv)).getText().toString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tappingTheAdOpensItsPageAndSkipOpensMain() throws Exception {
		LodingActivity splash = Robolectric.buildActivity(LodingActivity.class).setup().get();
		String link = Store.get().seed.getJSONObject("ad").getString("link");
		// The ad is tapped only after it has loaded, so the tap has a link to open; its intent
		// must carry the seeded link as the url extra.
		waitUntil(() -> !UserInfo.getInstance().getAdUrl().isEmpty());
		splash.findViewById(R.id.loading_imge).performClick();
		Intent opened = shadowOf(splash).getNextStartedActivity();
		assertEquals(AdDetailHtmlActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getStringExtra("url"));

		// The skip button starts the main screen at once and finishes the splash without waiting
		// for the countdown.
		splash.findViewById(R.id.load_next).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registerWithTheSmsCodeThenLogInAndSeeOneselfInTheHeader() throws Exception {
		RegisterNewActivity register = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
		((EditText) register.findViewById(R.id.phone_et)).setText("13912345678");
		register.findViewById(R.id.get_code).performClick();
		// AccountApi.sentCode returns null until the server has been asked to send a code to that
		// number.
		waitUntil(() -> AccountApi.sentCode("13912345678") != null);
		((EditText) register.findViewById(R.id.code_et)).setText(AccountApi.sentCode("13912345678"));
		((EditText) register.findViewById(R.id.pass_et)).setText("secret1");
		((EditText) register.findViewById(R.id.pass_s_et)).setText("secret1");
		((EditText) register.findViewById(R.id.pass_name_et)).setText("张三");
		register.findViewById(R.id.submit_ly).performClick();
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The real name typed at registration is stored with the new account on the server.
		assertEquals("张三", Store.get().byName("13912345678").realName);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The button is pressed without typing anything, so the phone and password must already be
		// in the fields when the screen opens after registering.
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(login::isFinishing);
		assertEquals(Store.get().byName("13912345678").id, UserInfo.getInstance().getUserId());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_user_rb).performClick();
		// After login the user tab's header shows the phone number.
		assertTrue(screenText(main).contains("13912345678"));
	}

	@Test
	public void registerChecksItsFieldsBeforeAskingTheServer() throws Exception {
		RegisterNewActivity register = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
		// Every check below runs before any request: an empty phone, a four-digit phone, and a
		// submit without a code each stop with a message.
		register.findViewById(R.id.get_code).performClick();
		assertTrue(screenText(register).contains("请输入手机号！"));
		((EditText) register.findViewById(R.id.phone_et)).setText("1234");
		register.findViewById(R.id.get_code).performClick();
		assertTrue(screenText(register).contains("请填写正确的手机号!"));
		((EditText) register.findViewById(R.id.phone_et)).setText("13912345678");
		register.findViewById(R.id.submit_ly).performClick();
		assertTrue(screenText(register).contains("请输入验证码"));
		// No code was ever requested, which shows that none of the failed attempts reached the
		// server.
		assertEquals(null, AccountApi.sentCode("13912345678"));
	}

	@Test
	public void loginGivesTheCodesAndTheServersMessages() throws Exception {
		StandIn.loginAs("13800000001", "right1", "李四");
		// Clears the remembered password before the login screen opens.
		UserInfo.getInstance().setPwd("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_edt)).setText("");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(screenText(login).contains("请填写手机号!"));

		((EditText) login.findViewById(R.id.login_phone_edt)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_psd_edt)).setText("wrong1");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server. Its message is shown and the screen stays
		// open.
		waitUntil(() -> screenText(login).contains("用户名或密码错误"));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void loggedOutHeaderOpensLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no one logged in, tapping the header nickname opens the login screen.
		main.findViewById(R.id.main_user_rb).performClick();
		main.findViewById(R.id.nickname).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
