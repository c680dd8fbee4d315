package com.ibm.workplace.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Small String utilities: replacing every occurrence of a substring,
 * padding to a width and reading a Reader into a String.
 */
public final class StringHelper
{
	private StringHelper()
	{
	}

	/**
	 * Replaces every occurrence of <code>from</code> in <code>s</code>
	 * by <code>to</code>.
	 *
	 * @return the new string; <code>s</code> itself when it is null or
	 *         <code>from</code> is null or empty.
	 */
	public static String replace(String s, String from, String to)
	{
		// A null or empty from would match everywhere or nowhere, so s is returned unchanged.
		if (s == null || from == null || from.length() == 0)
			return s;

		int pos = s.indexOf(from);
		if (pos < 0)
			return s;

		StringBuffer result = new StringBuffer(s.length());
		int start = 0;
		while (pos >= 0)
		{
			result.append(s.substring(start, pos));
			result.append(to);
			// The search resumes after the replaced text, so matches never overlap and to is never
			// searched: replace("aaa", "aa", "b") gives "ba".
			start = pos + from.length();
			pos = s.indexOf(from, start);
		}
		result.append(s.substring(start));
		return result.toString();
	}

	/**
	 * Pads <code>s</code> on the left with <code>c</code> to
	 * <code>width</code> characters. A longer string is returned as it is,
	 * null is taken as the empty string.
	 */
	public static String prePad(String s, int width, char c)
	{
		if (s == null)
			s = "";
		// Also covers a zero or negative width.
		if (s.length() >= width)
			return s;

		StringBuffer result = new StringBuffer(width);
		// Adds width minus length characters: prePad("7", 3, '0') gives "007".
		for (int i = s.length(); i < width; i++)
			result.append(c);
		result.append(s);
		return result.toString();
	}

	/**
	 * Pads <code>s</code> on the right with <code>c</code> to
	 * <code>width</code> characters. A longer string is returned as it is,
	 * null is taken as the empty string.
	 */
	public static String postPad(String s, int width, char c)
	{
		if (s == null)
			s = "";
		if (s.length() >= width)
			return s;

		StringBuffer result = new StringBuffer(width);
		result.append(s);
		for (int i = s.length(); i < width; i++)
			result.append(c);
		return result.toString();
	}

	/**
	 * Reads everything the reader holds and closes it.
	 *
	 * @return the text read, or null when <code>reader</code> is null.
	 */
	public static String getString(Reader reader) throws IOException
	{
		if (reader == null)
			return null;

		StringBuffer result = new StringBuffer();
		char[] buffer = new char[8192];
		int n = 0;
		try
		{
			// read returns -1 at the end; each pass appends up to 8192 characters.
			while ((n = reader.read(buffer)) != -1)
			{
				result.append(buffer, 0, n);
			}
		}
		finally
		{
			// Runs even when read fails, so the reader is always closed.
			reader.close();
		}
		return result.toString();
	}
}
