/*
 * Callbacks that BackgroundTask.call raises around a task's computation.
 */
package com.lanvilio.chinapay.other;

public interface TaskListener
{
	void onStart(BackgroundTask task);
	void onResult(BackgroundTask task,Object data);
	void onFinish(BackgroundTask task, boolean enabled,boolean cancelled,Throwable exception);
}
