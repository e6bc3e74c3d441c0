package net.norlanex.negotiation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;
import standin.Store;

/**
 * Test helper: the stand-in server on this machine, reached by the app's fixed hosts through the
 * JVM's proxy setting; a fresh server state and logged-out user for each test.
 */
public final class StandIn {

	private static StandInServer server;

	/** Background tasks handed to AsyncTask whose reply is not yet posted. */
	private static AtomicInteger pending;

	private StandIn() {
	}

	/**
	 * Starts the server once, forgets what earlier tests made, and logs the app out. Background
	 * tasks then run as the app hands them on, counted for settle.
	 */
	public static void fresh() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		Store.reset();
		AtomicInteger count = pending = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			count.incrementAndGet();
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					count.decrementAndGet();
				}
			});
		});
		Field instance = UserInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		waitUntil(10, condition);
	}

	/** The same, for up to the given seconds. */
	public static void waitUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/**
	 * Runs the main looper until no background task is left running or waiting and no reply is
	 * left to deliver (a reply may start the next task).
	 */
	public static void settle() throws InterruptedException {
		waitUntil(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Registers a user on the server and logs the app in as that user, as LoginActivity does. */
	public static void loginAs(String phone, String password, String realName) throws Exception {
		HttpData.register(phone, password, "", realName, "test-device");
		JSONObject data = new JSONObject(HttpData.login(phone, password)).getJSONObject("data");
		UserInfo user = UserInfo.getInstance();
		user.setName(phone);
		user.setPwd(password);
		user.setMd5(data.getString("pwd"));
		user.setUserId(data.getString("id"));
		user.setAllName(realName);
	}

	/** Pulls the list's header down past its height, lets go and waits for the reload. */
	public static void pullToRefresh(ListView list) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 610, 0));
		settle();
	}

	/** Taps the list's load-more footer and waits for the page. */
	public static void loadMore(ListView list) throws InterruptedException {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		settle();
	}

	/** Every shown text of the activity's window, the message HUD included, one per line. */
	public static String screenText(Activity activity) {
		return viewText(activity.getWindow().getDecorView());
	}

	/** Every shown text of the view and its children, one per line. */
	public static String viewText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
