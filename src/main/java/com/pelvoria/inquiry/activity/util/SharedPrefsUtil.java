/*
 * Writes string settings into the single private preferences file used by the app.
 */
package com.pelvoria.inquiry.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置保存（账号等）
 */
public class SharedPrefsUtil {

	/**
	 * Readers must open the same file name to see values written here.
	 */
	public static final String PREFS_NAME = "inquiry_settings";

	public static void putValue(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only once the value is stored, unlike apply.
		editor.commit();
	}
}
