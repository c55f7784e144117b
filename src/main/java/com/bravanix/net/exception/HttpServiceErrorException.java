/*
 * Checked exception that carries an optional message and adds nothing beyond what Exception holds.
 */
package com.bravanix.net.exception;

public class HttpServiceErrorException extends Exception 
{
	private static final long serialVersionUID = 1L;
	public HttpServiceErrorException()
	{
		
	}
	
	public HttpServiceErrorException(String msg)
	{
		super(msg);
	}
}
