package com.sina.show.util;

/**
 * 字符串工具
 */
public class UtilString {

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 把 \\uXXXX 转义还原为字符，其余原样保留
	 */
	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
