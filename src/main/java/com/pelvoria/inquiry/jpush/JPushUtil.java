/*
 * Holds a blank-string test for push-related code.
 */
package com.pelvoria.inquiry.jpush;

/**
 * 推送相关工具
 */
public class JPushUtil {

	/**
	 * null、空字符串或只有空白时为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
