/*
 * Stand-in for ShareSDK's QZone platform (Mob's share service, not available here): its name only;
 * sharing sends nothing.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";
}
