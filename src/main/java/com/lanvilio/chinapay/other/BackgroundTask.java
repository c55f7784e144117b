/*
 * Runs compute() with listener hooks, either directly through call() or on a thread through run(),
 * which prints any exception. onStart fires first, then onResult on success, or onFinish when
 * tasks are disabled or compute throws. The static enabled flag switches every task off at once.
 */
package com.lanvilio.chinapay.other;

import java.util.concurrent.Callable;

public abstract class BackgroundTask implements Runnable, Callable
{	
	public static boolean enabled = true;
    protected TaskListener listener;
    public boolean cancelled; //是否已经取消
    public BackgroundTask(TaskListener listener)
    {
        this.listener = listener;
    }
    public abstract Object compute();

    @Override
	public Object call()
    {
    	Object o=null;
        try {
            if (listener != null) {
				listener.onStart(this);
			}
            // When disabled, compute is skipped, onFinish gets a null error and call returns null.
            if(enabled){
            	o = compute();
            }else{
            	listener.onFinish(this,enabled,cancelled, null);
            }
        } catch (Throwable t) {
        	 if (listener != null) {
 				listener.onFinish(this,enabled,cancelled, t);
 			}
        	return o;
        }
        if ((listener != null) && (enabled)) {
			listener.onResult(this, o);
		}
        return o;
    }
    @Override
	public void run()
    {
    	try {
			call();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
