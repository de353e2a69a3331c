/*
 * Small static string helpers: padding short labels with tabs, turning escaped newlines into real
 * ones, and a blank check.
 */
package com.telnovia.secondwatch.util;

public class StringUtils {

	/**
	 * 在两个字或三个字的字符串中插入制表符，其它长度原样返回
	 * 
	 * @param text
	 * @return
	 */
	public static String splitSpace(String text) {
		// A null text throws here. For "ab", the single pass at i=1 gives "a\t\tb"; for "abc" it
		// gives "a\tb\tc".
		StringBuilder sb = new StringBuilder(text);
		int len = sb.length();

		for (int i = 1; i < len; i++) {

			if (sb.length() == 2) {
				sb.insert(i, "\t\t");
			} else if (sb.length() == 3) {
				sb.insert(i, "\t");
				sb.insert(i + 2, "\t");
				break;
			} else {
				return text;
			}
		}

		text = sb.toString();
		return text;
	}

	public static String JsonFilter(String jsonStr) {
		// Replaces each two-character backslash-n sequence with a real line break.
		return jsonStr.replace("\\n", "\n");
	}

	/**
	 * 判断字符串是否为null、长度为0或只含空白
	 * 
	 * @param s
	 *            待校验字符串
	 * @return {@code true}: 空<br>
	 *         {@code false}: 不为空
	 */
	public static boolean isEmpty(String s) {
		return (s == null || s.length() == 0 || s.trim().length() == 0);
	}
}
