/*
 * A blank test, plus a width count in which an ASCII character is worth half a unit.
 */
package com.landedor.utils;

public class StringUtils {

	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * A full-width or CJK character counts 1, an ASCII character 0.5.
	 */
	public static float getTextCount(String text) {
		float count = 0;
		for (int i = 0; i < text.length(); i++) {
			count += text.charAt(i) < 128 ? 0.5f : 1f;
		}
		return count;
	}

	/**
	 * The longest prefix of text whose count is at most max.
	 */
	public static String getSubStringIfCountOut(String text, int max) {
		float count = 0;
		for (int i = 0; i < text.length(); i++) {
			count += text.charAt(i) < 128 ? 0.5f : 1f;
			// Example: "ab中c" with max 1 reaches 2 at 中 and returns "ab"; the character that
			// crosses max is left out.
			if (count > max) {
				return text.substring(0, i);
			}
		}
		return text;
	}
}
