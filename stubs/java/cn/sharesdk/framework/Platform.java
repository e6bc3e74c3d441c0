/*
 * Stand-in for ShareSDK's Platform (Mob's share service, not available here): one share target.
 * share() sends nothing and tells the listener nothing.
 */
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	public void setPlatformActionListener(PlatformActionListener listener) {
	}

	public void share(ShareParams params) {
	}

	public static class ShareParams {

		public void setShareType(int shareType) {
		}

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImagePath(String imagePath) {
		}
	}
}
