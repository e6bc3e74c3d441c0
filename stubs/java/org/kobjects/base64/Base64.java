/*
 * Stand-in for kSOAP2's org.kobjects.base64.Base64 (kobjects library, not on any registry):
 * standard Base64 with '=' padding, done by java.util.Base64, and like kobjects a "\r\n" after
 * every 15 whole 3-byte groups (60 characters).
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		String encoded = java.util.Base64.getEncoder().encodeToString(data);
		int wholeGroups = data.length / 3 * 4;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < encoded.length(); i += 60) {
			sb.append(encoded, i, Math.min(i + 60, encoded.length()));
			if (i + 60 <= wholeGroups) {
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}
}
