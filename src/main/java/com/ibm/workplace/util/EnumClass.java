package com.ibm.workplace.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The set of values of one typesafe enumeration (see Enum), looked up by
 * name or by id.
 */
public class EnumClass
{
	private final String _name;
	private final Map _byName = new HashMap();
	private final Map _byId = new HashMap();
	private int _nextId = 0;

	public EnumClass(String name)
	{
		_name = name;
	}

	/**
	 * @return the value with that name, or null if there is none.
	 */
	public synchronized Enum get(String name)
	{
		return (Enum) _byName.get(name);
	}

	/**
	 * @return the value with that id, or null if there is none.
	 */
	public synchronized Enum get(int id)
	{
		return (Enum) _byId.get(new Integer(id));
	}

	/**
	 * The id for a value created without one: one past the highest so far.
	 */
	synchronized int nextId()
	{
		// Only reads the counter; add advances it.
		return _nextId;
	}

	synchronized void add(Enum value)
	{
		_byName.put(value.getName(), value);
		_byId.put(new Integer(value.getId()), value);
		// An explicit id at or above the counter moves it on: after ids 0 and 5, the next value
		// without an id gets 6.
		if (value.getId() >= _nextId)
			_nextId = value.getId() + 1;
	}

	public String toString()
	{
		return _name;
	}
}
