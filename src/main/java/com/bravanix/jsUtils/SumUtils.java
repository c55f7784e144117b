package com.bravanix.jsUtils;

import java.math.BigDecimal;

/**
 * 金额输入的处理。
 */
public class SumUtils {

	/**
	 * 小数点后最多保留两位，多出的截掉；已合规时原样返回。
	 */
	public static String keepTwoDecimals(String str) {
		int dot = str.indexOf('.');
		if (dot >= 0 && str.length() - dot - 1 > 2) {
			return str.substring(0, dot + 3);
		}
		return str;
	}

	/**
	 * 金额转为以分为单位的整数，空或无法解析时为 0。
	 */
	public static long toLongByString(String str) {
		if (str == null || str.trim().length() == 0) {
			return 0;
		}
		try {
			return new BigDecimal(str.trim()).movePointRight(2).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
