/*
 * Stand-in for ShareSDK's QQ platform (Mob's share service, not available here): its name only;
 * sharing sends nothing.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";
}
