/*
 * Stand-in for android-vcard's Log (a_vcard library, not on any registry): passes log lines on to
 * android.util.Log.
 */
package a_vcard.android.util;

public class Log {

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
