/*
 * Signals a violated runtime check by throwing itself, an AntError: it throws only when the
 * predicate is false, while abort always throws, optionally passing the causing exception to
 * addAnnotation first.
 */
package com.ibm.workplace.util;

import com.ibm.workplace.util.exception.AntError;

/**
 * <i>Throw an exception to indicate a violated runtime assertion.
 * </i>
 * 
 */
public class Assert
  extends AntError
{  
	private Assert(String aMessage)
	{
		super(aMessage);
	}
	
	public static void it(boolean pred, String message)
	{
		if (!pred) throw new Assert(message);
	}
	
	public static void abort(String message)
	{
		throw new Assert(message);
	}

	public static void abort(String message, Exception orig)
	{
		Assert fail = new Assert(message);
	
		fail.addAnnotation( orig );
	
		throw fail;
	}
}
