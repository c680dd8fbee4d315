package com.ibm.workplace.util.lightpersist;

/**
 * This exception is thrown to indicate that an update to the database has failed
 * because no rows matching the key were found.
 */
public class NothingModifiedException extends PersistenceException
{
	public NothingModifiedException()
	{
		super();
	}

	public NothingModifiedException(String message)
	{
		super(message);
	}

	/**
	 * Has no message. The annotation goes through PersistenceException.addAnnotation, which also
	 * records a chained SQLException's message.
	 */
	public NothingModifiedException(Object annotation)
	{
		addAnnotation(annotation);
	}

	public NothingModifiedException(String message, Object annotation)
	{
		super(message);
		addAnnotation(annotation);
	}

}
