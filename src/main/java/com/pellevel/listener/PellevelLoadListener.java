/*
 * Implementers must supply both the deprecated int-code pair and the Bundle pair, because all four
 * methods are abstract.
 */
package com.pellevel.listener;

import android.os.Bundle;

/**
 * 事务加载的回调：JsLoad 在后台线程调用 doInBackground，在UI线程调用 doInUI。
 */
public interface PellevelLoadListener {

	@Deprecated
	Object doInBackground(int loadCode);

	@Deprecated
	void doInUI(Object result, int loadCode);

	Bundle doInBackground(Bundle data);

	void doInUI(Bundle data);
}
