/*
 * Time-of-day helpers that compare times as minutes since midnight.
 */
package com.pelvoria.inquiry.activity.util;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 判断当前时刻是否在查询时间段内（含两端）。时间格式为"H:m"，可不补零，如"9:5"即9:05，
	 * 多出的秒部分（如"08:30:00"）忽略。结束早于开始时视为跨午夜，如"22:00"到"6:00"。
	 * 任一时间无法解析时返回false。
	 */
	public static boolean isBetween(String start, String end, String now) {
		int s = toMinutes(start);
		int e = toMinutes(end);
		int n = toMinutes(now);
		if (s < 0 || e < 0 || n < 0) {
			return false;
		}
		// When start equals end, only that single minute counts as inside.
		if (s <= e) {
			return n >= s && n <= e;
		}
		// Across midnight: with start 22:00 (1320) and end 6:00 (360), 23:30 (1410) passes the
		// first test and 5:00 (300) the second, while 12:00 (720) fails both.
		return n >= s || n <= e;
	}

	/**
	 * "H:m"转为当天的分钟数，无法解析返回-1
	 */
	private static int toMinutes(String time) {
		if (time == null) {
			return -1;
		}
		String[] items = time.trim().split(":");
		if (items.length < 2) {
			return -1;
		}
		try {
			// Values are not range-checked: "25:70" gives 1570 and is compared as it is.
			return Integer.parseInt(items[0].trim()) * 60 + Integer.parseInt(items[1].trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
}
