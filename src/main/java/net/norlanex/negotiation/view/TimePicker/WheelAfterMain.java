package net.norlanex.negotiation.view.TimePicker;

import android.view.View;

/**
 * Time picker of schedule reminders, which lie ahead: it offers the year it opens on and the ten
 * after it.
 */
public class WheelAfterMain extends WheelMain {

	public WheelAfterMain(View view, boolean hasSelectTime) {
		super(view, hasSelectTime);
	}

	@Override
	int firstYear(int year) {
		return year;
	}

	@Override
	int lastYear(int year) {
		return year + 10;
	}
}
