/*
 * Stand-in for ShareSDK's WechatHelper (Mob's share service, not available here): the WeChat share
 * parameters, set as public fields.
 */
package cn.sharesdk.wechat.utils;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String imageUrl;
		public String url;
		public Bitmap imageData;
	}
}
