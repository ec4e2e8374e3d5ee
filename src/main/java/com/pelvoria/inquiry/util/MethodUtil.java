/*
 * add turns each double into its decimal string before summing, so 1.1 + 2.2 returns 3.3 rather
 * than 3.3000000000000003.
 */
package com.pelvoria.inquiry.util;

import java.math.BigDecimal;

/**
 * 金额计算，避免double直接相加的精度误差（如0.1+0.2）
 */
public class MethodUtil {

	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}
}
