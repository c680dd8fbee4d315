package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.exception.ProductException;

import java.sql.SQLException;

/**
 * An exception thrown by the light persistence component.
 */
public class PersistenceException extends ProductException
{
	/**
	 * Construct a PersistenceException.
	 */
	public PersistenceException()
	{
		super();
	}
	
	public PersistenceException(Throwable t)
	{
		super(t);
	}
	
	public PersistenceException(String message)
	{
		super(message);
	}	
	
	/**
	 * Constructs an exception with the specified detail message.
	 * A detail message is a String that describes this particular exception.
	 *
	 * @param message the String that contains a detailed message.
	 * @param e the throwable exception that caused this particular exception.
	 */
	public PersistenceException(String message, Throwable e)
	{
		super(message, e);
	}

	/**
	 * Annotates the Exception with the given annotation.
	 *
	 * @param annotation The annotation.
	 */
	public void addAnnotation(Object annotation)
	{
		super.addAnnotation(annotation);
		// Besides the annotation itself, this adds the message of the next chained SQLException.
		// Only one level of the chain is followed, and a null next exception adds nothing.
		if(annotation instanceof SQLException)
		{	
			SQLException sqlEx = (SQLException)annotation;
			SQLException nextEx = sqlEx.getNextException();
			if(nextEx != null)
			{
				_annotations.add(nextEx.getMessage());
			}
		}
	}	
}
