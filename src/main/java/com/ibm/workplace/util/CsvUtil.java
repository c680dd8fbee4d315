package com.ibm.workplace.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Comma-separated value lists: splitting a string into its items and
 * joining arrays with a delimiter.
 */
public final class CsvUtil
{
	private CsvUtil()
	{
	}

	/**
	 * Splits a comma-separated string into its items, each trimmed of
	 * surrounding white space.
	 *
	 * @return a List of Strings; empty when <code>csv</code> is null or empty.
	 */
	public static List toList(String csv)
	{
		List list = new ArrayList();
		// Only null and "" give an empty list; " " gives one empty item.
		if (csv == null || csv.length() == 0)
			return list;

		int start = 0;
		int comma;
		// Each comma ends an item, so empty items are kept: "a,,b," gives [a, "", b, ""].
		while ((comma = csv.indexOf(',', start)) >= 0)
		{
			list.add(csv.substring(start, comma).trim());
			start = comma + 1;
		}
		list.add(csv.substring(start).trim());
		return list;
	}

	/**
	 * @return the values joined by <code>delim</code>, or null when
	 *         <code>values</code> is null.
	 */
	public static String toString(int[] values, char delim)
	{
		if (values == null)
			return null;

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			// The delimiter goes only between values: {1, 2, 3} with ';' gives "1;2;3"; an empty
			// array gives "".
			if (i > 0)
				result.append(delim);
			result.append(values[i]);
		}
		return result.toString();
	}

	/**
	 * @return the values' strings joined by <code>delim</code> (a null
	 *         value gives an empty item), or null when <code>values</code>
	 *         is null.
	 */
	public static String toString(Object[] values, char delim)
	{
		if (values == null)
			return null;

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				result.append(delim);
			if (values[i] != null)
				result.append(values[i].toString());
		}
		return result.toString();
	}
}
