package com.ibm.workplace.util;

import java.io.Serializable;

/**
 * Base of the typesafe enumerations: each value has an id and a name and
 * registers itself with the EnumClass of its type on creation, where it
 * can be looked up by either. Values created without an id are numbered
 * in the order they are created, from 0.
 * <p>
 * A subclass that is deserialized should supply its own
 * <code>readResolve()</code> returning the registered value.
 */
public class Enum implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int _id;
	private final String _name;

	protected Enum(EnumClass enumClass, String name)
	{
		// nextId is read before add registers this value, so it is one past the highest id
		// registered so far.
		this(enumClass, enumClass.nextId(), name);
	}

	protected Enum(EnumClass enumClass, int id, String name)
	{
		_id = id;
		_name = name;
		// A value whose name or id is already taken replaces the earlier one in the lookups.
		enumClass.add(this);
	}

	public int getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return _name;
	}
}
