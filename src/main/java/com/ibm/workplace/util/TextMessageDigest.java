package com.ibm.workplace.util;

/**
 * Turns digest bytes into text: each byte becomes two upper-case
 * hexadecimal digits (GuidGenerator builds its GUID values this way).
 */
public final class TextMessageDigest
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private TextMessageDigest()
	{
	}

	/**
	 * @return the bytes as upper-case hex, two digits a byte.
	 */
	public static String stringify(byte[] bytes)
	{
		// Two characters per byte, so the buffer never grows.
		StringBuffer result = new StringBuffer(bytes.length * 2);
		stringifyAppend(bytes, result);
		return result.toString();
	}

	/**
	 * Appends the bytes as upper-case hex, two digits a byte, to
	 * <code>result</code>.
	 */
	public static void stringifyAppend(byte[] bytes, StringBuffer result)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			// A byte is signed, so the shift keeps the sign bits and the mask removes them: 0xAB
			// (-85) >> 4 is -6, & 0x0F is 10, giving 'A'; the low digit is 'B', so "AB".
			result.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]);
			result.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}
	}
}
