/*
 * Signals a missing key, with a bundle message formatted from the value first, then the table.
 */
package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.exception.ServiceException;

public class NoSuchKeyException extends ServiceException
{
	public NoSuchKeyException(String table, String value) 
	{
		super(PersistResources.get().getString("err.key.not.found", value, table));		
	}
}
