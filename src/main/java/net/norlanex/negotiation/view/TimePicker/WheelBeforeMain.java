package net.norlanex.negotiation.view.TimePicker;

import android.view.View;

/**
 * Time picker of negotiation records, which took place already: it offers the ten years up to the
 * one it opens on.
 */
public class WheelBeforeMain extends WheelMain {

	public WheelBeforeMain(View view, boolean hasSelectTime) {
		super(view, hasSelectTime);
	}

	@Override
	int firstYear(int year) {
		return year - 10;
	}

	@Override
	int lastYear(int year) {
		return year;
	}
}
