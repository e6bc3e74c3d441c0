package net.norlanex.negotiation.view.TimePicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of the activity that opens a time picker; the picker takes its height.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/**
	 * Height of the screen in pixels.
	 */
	public int getHeight() {
		return height;
	}
}
