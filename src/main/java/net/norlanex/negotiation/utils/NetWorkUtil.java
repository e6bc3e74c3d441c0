/*
 * Answers connectivity questions from the ConnectivityManager's active network, which needs the
 * network-state permission.
 */
package net.norlanex.negotiation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	/*
	 * 判断网络是否连接
	 */
	public static boolean netWorkConnection(Context context) {
		boolean isConnect = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		// No active network, as in airplane mode, or one reported unavailable counts as
		// disconnected.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			isConnect = false;// 网络异常
		} else {
			isConnect = true;
		}
		return isConnect;
	}

	public static boolean isWifi(Context context) {
		boolean isWifi = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
		} else {
			// Only an available network of type Wi-Fi counts, so mobile data and other types give
			// false.
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi网络
				isWifi = true;
			}
		}
		return isWifi;
	}

}
