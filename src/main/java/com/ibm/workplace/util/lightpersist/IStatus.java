package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.EnumClass;

import java.io.ObjectStreamException;

/** 
 * Base class for all the Java interface status entity classes.
 */
public class IStatus extends com.ibm.workplace.util.Enum
{
	/**
	 * Must stay above the constants, because each constructor registers with it during static
	 * initialization in textual order.
	 */
	final static EnumClass _class = new EnumClass("IStatus");

	public static final IStatus DEFAULT = new IStatus(0, "DEFAULT");
	public static final IStatus ERROR = new IStatus(1, "ERROR");
	public static final IStatus TRANSPORT = new IStatus(2, "TRANSPORT");
	public static final IStatus DELETED = new IStatus(3, "DELETED");
	public static final IStatus RECONCILED = new IStatus(4, "RECONCILED");
	public static final IStatus ARCHIVEREADY = new IStatus(5, "ARCHIVEREADY");
	public static final IStatus ARCHIVED = new IStatus(6, "ARCHIVED");
	
	// Prevent subclasses from adding new enum values
	private IStatus(int id, String name)
	{
		super(_class, id, name);
	}

	// Return the enum with the given id
	public static IStatus get(int id)
	{
		// Ids run from 0 to 6 as declared above.
		return (IStatus) _class.get(id);
	}

	/**
	 * Return a direct substitute for the deserializing enum.
	 *
	 * @return the object to use instead
	 * @throws ObjectStreamException if problems occur during deserialization
	 */
	protected Object readResolve()
		throws ObjectStreamException
	{
		// Returns the registered instance, so a deserialized status is the same object as its
		// constant and == comparisons keep working.
		return get(getId());
	}


}
