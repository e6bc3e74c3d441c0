/*
 * Prints what the app shows after launch, for running the app by hand under Robolectric. It finds
 * the launcher activity from the manifest and builds it, then follows the first intent it starts
 * into the main screen. On the main screen it clicks each visible tab and prints the text of the
 * pager page in view.
 */
package net.norlanex.negotiation;

import static net.norlanex.negotiation.StandIn.screenText;
import static net.norlanex.negotiation.StandIn.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server and the app from the manifest's launcher, lets the splash run into
 * the main screen and prints what each screen and tab shows. Run it with the README's start
 * command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.fresh();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher query is limited to the app's own package, and the first match is taken as
		// the splash.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Class<? extends Activity> first = Class.forName(launchers.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(first, launch).setup().get();
		show(splash);
		// The splash hands over to the next screen on its own, after a delay, so the main looper
		// is run until it has started something.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		show(main);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_radiogroup);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			if (tab instanceof RadioButton && tab.getVisibility() == View.VISIBLE) {
				tab.performClick();
				// The tab click may post work, so the main looper is idled before reading the
				// pager.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				System.out.println("-- tab " + ((RadioButton) tab).getText());
				ViewGroup pager = (ViewGroup) main.findViewById(R.id.main_pager);
				for (int page = 0; page < pager.getChildCount(); page++) {
					View shown = pager.getChildAt(page);
					// The page in view is the one whose left edge sits at the pager's current
					// horizontal scroll.
					if (shown.getLeft() == pager.getScrollX()) {
						System.out.print(StandIn.viewText(shown));
					}
				}
			}
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(screenText(activity));
	}
}
