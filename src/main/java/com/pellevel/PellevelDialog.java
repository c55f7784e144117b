/*
 * Builds and shows a new JsDialog with a fixed title and the given message on each call, and
 * returns nothing to the caller.
 */
package com.pellevel;

import android.content.Context;

import com.bravanix.jsDialog.JsDialog;

/**
 * 提示对话框：显示服务器返回的 respMsg，只有一个“好的”按钮。
 */
public class PellevelDialog {

	public static void show(Context context, String msg) {
		new JsDialog(context, "提示！", msg).show();
	}
}
