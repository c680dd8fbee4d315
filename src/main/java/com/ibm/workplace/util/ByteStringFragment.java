package com.ibm.workplace.util;

/**
 * A ByteBlock seen as a piece of ASCII text: a window on a byte array
 * (such as a token handed out by ByteStringParser) with white space tests,
 * case conversion and comparison with a String.
 */
public class ByteStringFragment extends ByteBlock
{
	protected ByteStringFragment()
	{
		super();
	}

	/**
	 * The fragment is a window on src itself, so the case conversions below change src.
	 */
	protected ByteStringFragment(byte[] src)
	{
		super(src);
	}

	public ByteStringFragment(byte[] src, int fromIdx, int len)
	{
		super(src, fromIdx, len);
	}

	/**
	 * @return true for a blank, tab, carriage return, line feed or form feed.
	 */
	public static boolean
	isWhiteSpace(byte b)
	{
		return b == ' ' || b == '\t' || b == '\r' || b == '\n' || b == '\f';
	}

	/**
	 * Changes the ASCII letters A-Z of this fragment to lower case, in place.
	 */
	public void
	toLowerCase()
	{
		for (int i=_from; i<_from+_length; i++) {
			if (_bytes[i] >= 'A' && _bytes[i] <= 'Z') {
				// 'a' - 'A' is 32: 'Q' (81) becomes 'q' (113). Other bytes, including non-ASCII
				// ones, are left as they are.
				_bytes[i] = (byte)(_bytes[i] + ('a' - 'A'));
			}
		}
	}

	/**
	 * Changes the ASCII letters a-z of this fragment to upper case, in place.
	 */
	public void
	toUpperCase()
	{
		for (int i=_from; i<_from+_length; i++) {
			if (_bytes[i] >= 'a' && _bytes[i] <= 'z') {
				_bytes[i] = (byte)(_bytes[i] - ('a' - 'A'));
			}
		}
	}

	/**
	 * Tests if this fragment holds exactly the (ASCII) characters of
	 * <code>str</code>.
	 */
	public boolean
	match(String str)
	{
		ByteString other = ByteString.copyString(str);
		// Lengths are compared first, so the byte comparison covers exactly _length bytes; ""
		// matches only an empty fragment.
		if (other.length() != _length) return false;
		return match(0, other, _length);
	}
}
