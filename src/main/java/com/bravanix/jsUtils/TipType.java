package com.bravanix.jsUtils;

/**
 * 请求出错时的提示方式：不提示、对话框、Toast。
 */
public enum TipType {
	NO_TIP, DIALOG, TOAST
}
