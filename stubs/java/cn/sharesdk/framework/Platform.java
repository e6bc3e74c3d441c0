/*
 * Stand-in for ShareSDK's Platform (Mob's share service, not available here): one share target.
 * share() sends nothing; it keeps the share in last (for tests) and reports to the listener, on
 * the main thread, as a platform that can't be reached would: onError with ACTION_SHARE.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	/** The share given to this platform last, by share() or by OnekeyShare.show(). */
	public ShareParams last;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		last = params;
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, ACTION_SHARE, new IOException("share service not reachable"));
			}
		});
	}

	public static class ShareParams {
		public String title;
		public String text;
		public String url;

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImagePath(String imagePath) {
		}
	}
}
