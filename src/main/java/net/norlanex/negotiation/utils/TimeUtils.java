/*
 * Turns timestamps into short Chinese relative labels and decides whether a location time is
 * stale. The String entry points normalise input with changeDateType and then call checkDate(long,
 * boolean), which uses daysBetween to split today, yesterday and older. checkLocationDate uses the
 * same day count to test a four-hour age.
 */
package net.norlanex.negotiation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Android系统中获取时间方法new Date(1342597099565)
	 * 
	 * @param date
	 *            时间（毫秒）
	 * @param isShowMin
	 *            是否返回分钟
	 */
	public static String checkDate(long date, boolean isShowMin) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
		// 判断
		String str = "刚刚";
		Calendar cal_now = Calendar.getInstance();

		// 从毫秒数获取时间
		Calendar cal_in = Calendar.getInstance();
		cal_in.setTime(new Date(date));

		if (cal_in.before(cal_now)) {
			// 计算差值
			int date_before = daysBetween(cal_now, cal_in);
			// With isShowMin false, a same-day time is pushed to the default branch and shown as a
			// full MM/dd HH:mm date.
			if (!isShowMin && date_before == 0) {
				date_before = -1;
			}
			switch (date_before) {
				case 0:// 一天之内 ( 0 - 23:59 )
					// With now at 10:05, input 10:02 gives 0 hours and 3 minutes, so the label is
					// "3分钟前". Input 09:58 differs by 1 hour and shows "09:58".
					int hours_before = Math.abs(cal_now.get(Calendar.HOUR_OF_DAY) - cal_in.get(Calendar.HOUR_OF_DAY));
					if (hours_before < 1) {// 一小时之内
						int minute_before = Math.abs(cal_now.get(Calendar.MINUTE)
								- cal_in.get(Calendar.MINUTE));
						if (minute_before <= 1) {
							str = "刚刚";
						} else if (minute_before > 1 && minute_before <= 3) {
							str = minute_before + "分钟前";
						} else {
							str = sdf.format(Long.valueOf(cal_in.getTimeInMillis()));
						}

					} else {
						str = sdf.format(Long.valueOf(cal_in.getTimeInMillis()));
					}
					break;
				case 1:// 一天前
					str = "昨天"
							+ sdf.format(Long.valueOf(cal_in.getTimeInMillis()));
					break;
				default:// 其他情况
					int years = cal_now.get(Calendar.YEAR)
							- cal_in.get(Calendar.YEAR);
					if (years > 0) {
						sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);
					} else {
						sdf = new SimpleDateFormat("MM/dd HH:mm", Locale.CHINESE);
					}
					str = sdf.format(Long.valueOf(cal_in.getTimeInMillis()));
					break;
			}
		}
		return str;
	}


	/**
	 * Android系统中获取时间方法new Date(1342597099565)
	 * 
	 * @param date
	 *            时间
	 * @return
	 */
	public static String checkDate(String date) {
		return checkDate(changeDateType(date), true);
	}

	/**
	 * Android系统中获取时间方法new Date(1342597099565)
	 * 
	 * @param date
	 *            时间
	 * @return
	 */
	public static String checkDateWithOutMin(String date) {
		return checkDate(changeDateType(date), false);
	}

	/**
	 * 
	 * @param date
	 *            时间
	 * @return
	 */
	public static String checkDateWithOutMin2(String date) {
		return checkDate(changeDateType(date), true);
	}

	private static Long changeDateType(String date) {
		Long timeLong = 0L;
		// Slash strings must match yyyy/MM/dd HH:mm:ss. A parse failure leaves 0, the epoch, which
		// then shows as an old dated label.
		if (date.contains("/")) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss", Locale.CHINESE);
				timeLong = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			// 秒级时间戳补齐为毫秒
			if (date.length() <= 11) {
				date += "000";
			}
			timeLong = Long.parseLong(date);
		}
		return timeLong;
	}

	/**
	 * 
	 * @param localtime
	 * @return 时间差是否大于4个小时
	 */
	public static boolean checkLocationDate(String localtime) {
		boolean z = false;
		// 判断
		Calendar cal_now = Calendar.getInstance();
		Calendar cal_in = Calendar.getInstance();
		cal_in.setTime(new Date(Long.valueOf(localtime)));

		if (cal_in.before(cal_now)) {
			// 计算差值
			int date_before = daysBetween(cal_now, cal_in);

			switch (date_before) {
				case 0:// 一天之内 ( 0 - 23:59 )

					int hours_before = Math.abs(cal_now.get(Calendar.HOUR_OF_DAY)
							- cal_in.get(Calendar.HOUR_OF_DAY));

					if (hours_before > 4) {
						z = true;
					}
				// Execution reaches here from the same-day case too, so any time more than
				// 14,400,000 ms (four hours) old returns true.
				case 1:// 一天前
					if (cal_now.getTimeInMillis() - cal_in.getTimeInMillis() > 4 * 60 * 60 * 1000L) {
						z = true;
					}
					break;
				default:// 超过两天
					z = true;
					break;
			}
		}
		return z;
	}

	private static int daysBetween(Calendar now, Calendar in) {
		Calendar a = (Calendar) now.clone();
		Calendar b = (Calendar) in.clone();
		for (Calendar c : new Calendar[] { a, b }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Both copies are cut to midnight so that only calendar days count. Rounding absorbs 23-
		// or 25-hour days across daylight-saving changes, so 23:50 yesterday to 00:10 today gives
		// 1.
		return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / 86400000d);
	}


}
