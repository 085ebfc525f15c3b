/*
 * Percent-encodes a string one character at a time, keeping ASCII letters, digits and the SAFE
 * symbols unchanged.
 */
package com.pingan.bank.apps.loan.utils;

/**
 * 与 JavaScript 的 escape() 相同的编码，供网页端 unescape() 还原。
 */
public class EscapeUnescape {

	private static final String SAFE = "@*_+-./";

	public static String escape(String src) {
		if (src == null) {
			return null;
		}
		// Six characters per input character is the largest possible output ("%uXXXX").
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| SAFE.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%');
				// Codes below 16 get a zero pad, so a newline becomes "%0A" and a space becomes
				// "%20".
				if (c < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(c).toUpperCase());
			} else {
				// Codes above 255 are written as four zero-padded hex digits, for example
				// "%u4E2D".
				sb.append("%u");
				String hex = Integer.toHexString(c).toUpperCase();
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
