package net.norlanex.negotiation.view.TimePicker;

import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.norlanex.negotiation.R;

/**
 * The date and time wheels of the timepicker layout (ids year, month, day, hour, min). The day
 * wheel follows the chosen month and leap years, and getTime gives the choice as
 * "yyyy-MM-dd HH:mm", the form the record and reminder screens show and submit.
 * WheelBeforeMain and WheelAfterMain differ only in the years they offer.
 */
abstract class WheelMain {

	/**
	 * Screen height in pixels, set by the caller before initDateTimePicker. The wheel widget in
	 * use draws its rows at a fixed text size, so nothing is scaled by it.
	 */
	public int screenheight;

	private View view;
	private boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private int startYear;

	WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** First year the year wheel offers when the picker opens on the given year. */
	abstract int firstYear(int year);

	/** Last year the year wheel offers when the picker opens on the given year. */
	abstract int lastYear(int year);

	/**
	 * Fills the wheels and puts them on the given moment. month is zero-based, as in Calendar.
	 * Without hasSelectTime the hour and minute wheels are hidden.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		startYear = firstYear(year);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(startYear, lastYear(year), "%d年")));
		wv_year.setCurrentItem(year - startYear);
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(1, 12, "%d月")));
		wv_month.setCurrentItem(month);
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(0, 23, "%02d时")));
		wv_hours.setCurrentItem(hour);
		wv_mins.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(0, 59, "%02d分")));
		wv_mins.setCurrentItem(minute);
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(monthListener);
		wv_month.addChangingListener(monthListener);
	}

	/**
	 * The chosen moment as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without hasSelectTime.
	 */
	public String getTime() {
		String date = String.format(Locale.US, "%d-%02d-%02d",
				startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
	}

	/**
	 * Gives the day wheel the days of the chosen month, keeping the chosen day or the month's last.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = Math.min(wv_day.getCurrentItem(), days - 1);
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(1, days, "%d日")));
		wv_day.setCurrentItem(current);
	}

	private static String[] numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(Locale.US, format, from + i);
		}
		return items;
	}
}
