/*
 * Handles JPush broadcasts. When the user opens a notification, it brings MainActivity to the
 * front, then reads the notification's custom JSON payload and routes it by its pushtype field to
 * one of three handlers. Every broadcast, whatever its action, first has its extras logged through
 * printBundle.
 */
package net.norlanex.negotiation.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.norlanex.negotiation.activity.MainActivity;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public static final String  INTENT_EXTRA_MSGID = "msgid";
	public static final String  INTENT_EXTRA_TICKETID = "ticketid";
	public static final String  INTENT_EXTRA_TOUID = "touid";

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.e("123", "接收消息");
		Bundle bundle = intent.getExtras();
		Log.d("TAG", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Only the opened-notification action is acted on; a broadcast with any other action ends
		// after the log line above.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			Intent i = new Intent(context, MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity;
			// CLEAR_TOP drops activities stacked above an existing MainActivity instead of adding
			// another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			// EXTRA_EXTRA carries the custom payload as a JSON string. An empty or absent payload
			// skips routing, but the activity has already been started by then.
			String str1 = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String str2=bundle.getString(JPushInterface.EXTRA_ALERT);
			Log.e("123", "str1==="+str2);
			if (!TextUtils.isEmpty(str1)) {
				try {
					JSONObject jobject = new JSONObject(str1);
					// -1 is passed as the fallback, and any pushtype other than 0, 1 or 3 reaches
					// the default branch and does nothing. For example,
					// {"pushtype":3,"ticketid":"A1","touid":7} calls doBidReceived(context, "A1",
					// 7), while a type 3 payload without touid is dropped.
					int nType = JSONUtils.getInt(jobject, "pushtype", -1);
					switch (nType) {
					case 0:{// 简报
						int nId = JSONUtils.getInt(jobject, "msgid", -1);
						if( nId != -1 ){
							doNewsReceived(context, nId);
						}
						break;
					}
					case 1:{// 待出价
						String nId = JSONUtils.getString(jobject, "ticketid", "");
						if( !TextUtils.isEmpty(nId) ){
							doDraftReceived(context, nId);
						}
						break;
					}
					case 3:{// 出价后续
						String str = JSONUtils.getString(jobject, "ticketid", "");
						int id = JSONUtils.getInt(jobject, "touid", -1);
						if( !TextUtils.isEmpty(str) && id != -1 ){
							doBidReceived(context, str, id);
						}
						break;
					}
					default:
						break;
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the activity launch above still stands.
					e.printStackTrace();
				}
			}
		} 
	}

	/**
	 * Each of the three handlers only writes a log line through SystemUtils.printCZ and does not
	 * read its id arguments.
	 */
	private void doNewsReceived(Context context, int nId) {
		SystemUtils.printCZ("start news");
	}
	private void doDraftReceived(Context context, String nId) {
		SystemUtils.printCZ("start draft");
	}
	private void doBidReceived(Context context, String ids, int id) {
		SystemUtils.printCZ("start bid");
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read as an int and the connection-change flag as a boolean,
		// because Bundle.getString returns null for non-String values; every other key is read as
		// a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
