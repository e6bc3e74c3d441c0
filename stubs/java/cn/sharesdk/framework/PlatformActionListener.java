/*
 * Stand-in for ShareSDK's PlatformActionListener (Mob's share service, not available here): the
 * callbacks of a share. The stand-in platforms call onError only.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
