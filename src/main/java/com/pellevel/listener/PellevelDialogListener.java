/*
 * Two callbacks, each given the code the caller chose to tell which dialog was answered.
 */
package com.pellevel.listener;

/**
 * PellevelDialog 按钮的回调，dialogCode 区分对话框。
 */
public interface PellevelDialogListener {

	void OnDialog_ok(int dialogCode);

	void OnDialog_cancel(int dialogCode);
}
