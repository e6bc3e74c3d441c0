/*
 * Stand-in for ShareSDK's SinaWeibo platform (Mob's share service, not available here): its name only;
 * sharing sends nothing.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";
}
