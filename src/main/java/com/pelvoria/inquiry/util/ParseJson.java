/*
 * Static helpers that read one typed field from a JSONObject. Each returns a default (null, 0, 0.0
 * or false) when the object is null or the lookup throws JSONException, after printing the stack
 * trace. A caller therefore cannot tell a missing field from a real default value.
 */
package com.pelvoria.inquiry.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {
	
	public static String parseString(JSONObject resultJs, String name) {
		String value = null;
		if (resultJs != null) {
			try {
				value = resultJs.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static int parseInt(JSONObject resultJs, String name) {
		int value = 0;
		if (resultJs != null) {
			try {
				// This also falls back to 0 when the stored value cannot be read as an int.
				value = resultJs.getInt(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static double parseDouble(JSONObject resultJs, String name) {
		double value = 0;
		if (resultJs != null) {
			try {
				value = resultJs.getDouble(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static boolean parseBoolean(JSONObject resultJs, String name) {
		boolean value = false;
		if (resultJs != null) {
			try {
				value = resultJs.getBoolean(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
