/*
 * Converts between the screen's date-time text and the server's numeric timestamps in seconds,
 * building a new SimpleDateFormat on each call, and reformats text from one pattern to another.
 */
package net.norlanex.negotiation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换：界面上的"yyyy-MM-dd HH:mm"与服务器使用的数字时间戳（秒）互相转换
 */
public class DateUtils {

	/** 显示格式，调用方截取前16位（yyyy-MM-dd HH:mm）、前10位（日期）或11-16位（HH:mm） */
	private static final String SHOW_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 选择时间后界面上显示的格式 */
	private static final String INPUT_PATTERN = "yyyy-MM-dd HH:mm";

	/**
	 * 时间戳转换为"yyyy-MM-dd HH:mm:ss"
	 * 
	 * @param time
	 *            服务器时间戳；与TimeUtils一致，不超过11位的按秒处理（补齐为毫秒），否则按毫秒
	 */
	public static String getDateToString(long time) {
		// The digit count decides the unit: a 10-digit seconds value is multiplied by 1000 to give
		// the 13-digit milliseconds that Date expects.
		if (String.valueOf(time).length() <= 11) {
			time = time * 1000;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(SHOW_PATTERN, Locale.CHINESE);
		return sdf.format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm"转换为提交给服务器的时间戳（秒）
	 * 
	 * @return 秒级时间戳，格式不对时返回""
	 */
	public static String getStringtoDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(INPUT_PATTERN, Locale.CHINESE);
		try {
			Date date = sdf.parse(time);
			// Date.getTime is in milliseconds, so dividing by 1000 gives seconds; the pattern has
			// no seconds field, so nothing is lost.
			return String.valueOf(date.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把按fromPattern写的时间改写成toPattern，例如"2015-08-20 20:50"→"08月20日"
	 * 
	 * @return 改写后的时间，格式不对时返回""
	 */
	public static String getStringtoString(String time, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.CHINESE).parse(time);
			return new SimpleDateFormat(toPattern, Locale.CHINESE).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
