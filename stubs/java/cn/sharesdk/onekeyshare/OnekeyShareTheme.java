/*
 * Stand-in for ShareSDK's OnekeyShareTheme (Mob's share dialog, not available here): the dialog
 * look the app picks.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
