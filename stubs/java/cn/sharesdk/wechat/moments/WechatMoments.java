/*
 * Stand-in for ShareSDK's WechatMoments platform (Mob's share service, not available here): its name and its
 * share parameters; sharing sends nothing.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
