/*
 * Stand-in for ShareSDK's WechatHelper (Mob's share service, not available here): the WeChat share
 * parameters, set as public fields (title, text and url are Platform.ShareParams' own).
 */
package cn.sharesdk.wechat.utils;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

	public static class ShareParams extends Platform.ShareParams {
		public String imageUrl;
		public Bitmap imageData;
	}
}
