/*
 * Checked exception that carries an optional message and adds nothing beyond what Exception holds.
 */
package com.bravanix.net.exception;

public class NoNetworkActivityException extends Exception 
{
	private static final long serialVersionUID = 1L;
	public NoNetworkActivityException()
	{
		
	}
	
	public NoNetworkActivityException(String msg)
	{
		super(msg);
	}
}
