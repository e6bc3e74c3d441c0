package net.norlanex.negotiation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.norlanex.negotiation.model.UserInfo;

import standin.StandInServer;
import standin.Store;

/**
 * Test helper: the stand-in server on this machine, reached by the app's fixed hosts through the
 * JVM's proxy setting; a fresh server state and logged-out user for each test.
 */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	/** Starts the server once, forgets what earlier tests made, and logs the app out. */
	public static void fresh() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		Store.reset();
		Field instance = UserInfo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}
