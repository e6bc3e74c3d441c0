package net.norlanex.negotiation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;

/**
 * Small helpers: debug logging, screen measures, the network check, phone-number checks and
 * file sizes.
 */
public class SystemUtils {

	private static final String TAG = "negotiation";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	/** Logging of the location and push parts. */
	public static void printCZ(String msg) {
		Log.d(TAG + "-cz", msg);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPixel(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** The mobile-number check of the card editors (same rule as isMobileNO). */
	public static boolean isMobile1(String mobile) {
		return isMobileNO(mobile);
	}

	/** A landline with its area code and a dash, e.g. 010-12345678 or 0755-1234567. */
	public static boolean isTel(String tel) {
		return tel != null && tel.matches("0\\d{2,3}-\\d{7,8}");
	}

	/**
	 * Size of a file, or of all files under a directory, in bytes (sizeType 1), KB (2), MB (3) or
	 * GB (4), rounded to two decimals.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		double size = getSize(new File(filePath));
		for (int i = 1; i < sizeType && i < 4; i++) {
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
