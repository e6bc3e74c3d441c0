/*
 * Stand-in for ShareSDK's Wechat platform (Mob's share service, not available here): its name and its
 * share parameters; sharing sends nothing.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
