package com.bravanix.jsUtils;

/**
 * 常用格式校验。
 */
public class StringRegExUtil {

	/** 11位大陆手机号 */
	public static boolean validMobilePhoneNum(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/** 15位，或17位数字加一位数字或X的身份证号 */
	public static boolean validPersonNum(String str) {
		return str != null && str.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
