/*
 * Shows short toasts through a lazily made singleton whose context is replaced with the
 * application context on every getInstance call.
 */
package net.norlanex.negotiation.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastManager {

	private static ToastManager sInstance;

	private Toast sToastLast;
	private String lastStr;
	private Context mContext;
	
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			sToastLast = Toast.makeText(mContext,
					lastStr, Toast.LENGTH_SHORT);
			sToastLast.show();
			System.currentTimeMillis();
		}

	};
	private final Handler mHandler = new Handler();

	public static ToastManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ToastManager();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	private ToastManager() {

	}

	public void show(int nResId) {
		// Ids below 1 are ignored, and other ids are resolved to text and shown.
		if (nResId >= 1) {
			String message = mContext.getString(nResId);
			show(message);
		}
	}

	public void show(String strText) {

		// Null or empty text shows nothing. Each call makes a new toast, so rapid calls queue up.
		if (!TextUtils.isEmpty(strText)) {
			Toast.makeText(mContext,
					strText, Toast.LENGTH_SHORT).show();
			
		}

	}
}
