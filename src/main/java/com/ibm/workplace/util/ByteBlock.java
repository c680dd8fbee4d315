package com.ibm.workplace.util;

import com.ibm.workplace.util.io.Base64InputStream;
import com.ibm.workplace.util.io.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A block of contiguous bytes. ByteBlock provides a varity of string-oriented
 * operations for a block of bytes. These operations allow for the <i>blocking</i>,
 * or the combining of several simple low-level components into larger blocks.
 * 
 * <p>
 * The ByteBlock class provides block-oriented, non-character encoded string
 * manipulation. As such, it only supports breaking an input stream into
 * sub-ByteBlocks (blocking), but there are no facilities for tokenization
 * into text characters. For character encoding, see the ByteString class.
 * 
 */
public class ByteBlock 
{		
	/**
	 * A block of bytes.
	 */
	protected byte[] _bytes;
	/**
	 * An index into <code>_bytes</code>, followed by
	 * <code>_length</code> bytes.
	 */
	protected int    _from;
	/**
	 * Indices passed to methods are relative to _from, valid from 0 to _length-1. getByte and
	 * setByte check only the backing array's bounds, not _length.
	 */
	protected int    _length;
	
	protected ByteBlock()
	{
		_bytes  = null;
		_from   = 0;
		_length = 0;
	}

	/**
	 * Wraps the caller's array without copying, so writes through either side are visible to the
	 * other.
	 */
	protected ByteBlock(byte[] src)
	{
		_bytes  = src;
		_from   = 0;
		_length = src.length;
	}

	protected ByteBlock(int len)
	{
		_bytes = new byte[len];
		_from  = 0;
		_length= len;
	}

	/**
	 * The caller must keep fromIdx+len within src; the array is shared, not copied.
	 */
	protected ByteBlock(byte[] src, int fromIdx, int len)
	{
		_bytes  = src;
		_from   = fromIdx;
		_length = len;
	}

	/**
	 * The only constructor that copies. It allocates 10 spare bytes beyond _length and reads
	 * through src's offset, so the copy starts at index 0.
	 */
	protected ByteBlock(ByteBlock src)
	{
		_length = src.length();
		_from   = 0;
		_bytes  = new byte[_length+10];
	  
		for (int i=0; i<_length; i++) {
			_bytes[i] = src.getByte(i);
		}
	}
	public static ByteBlock wrapBlock(byte[] src)
	{
		return new ByteBlock(src);
	}
	
	public static ByteBlock newBlock(int len)
	{
		return new ByteBlock(len);
	}

	public static ByteBlock wrapBlock(byte[] src, int fromIdx, int len)
	{
		return new ByteBlock(src,fromIdx,len);
	}
	
	public static ByteBlock copyBlock(ByteBlock src)
	{
		return new ByteBlock(src);
	}
	
	/**
	 * @param dst Destination <code>ByteBlock</code>.
	 * @return Number of bytes copied.
	 */
	public int
	copyTo(ByteBlock dst)
	{
		// Copies min(dst length, this length) bytes to dst's own offset, e.g. 10 bytes from a
		// 55-byte block into a 10-byte dst.
		int n = (dst.length() < _length) ? dst.length() : _length;
		System.arraycopy(_bytes, _from, dst.getBytes(), dst.getFrom(), n);
		return n;
	}
	
	/**
	 * Copy bytes from this ByteBlock (beginning at <code>fromIdx</code>)
	 * to <code>dstBytes</code>.
	 * 
	 * @param fromIdx Index to begin copying from.
	 * @param dstBytes Destination byte buffer.
	 * @param len Number of bytes to copy.
	 * @return Number of bytes copied.
	 */
	public int 
	copyTo(int fromIdx, byte[] dstBytes, int len)
	{
		// The count is clipped to the bytes left after fromIdx and to dstBytes.length; writes
		// always start at dstBytes[0]. Example: length 55, fromIdx 4, len 20 and a 10-byte array
		// copy 10.
		int n = len;
		if (fromIdx + n > _length) n = _length - fromIdx;
		int rbLen = dstBytes.length;
		if (n > rbLen) n = rbLen;
		// Returns 0 rather than the negative count the clipping above yields when fromIdx is past
		// the end.
		if (fromIdx > _length) return 0;
	  
		for (int i=0; i<n; i++) {
			dstBytes[i] = _bytes[_from+fromIdx+i];
		}
	  
		return n;
	}
	
	public int
	fill(byte bytevalue, int fromIdx, int n)
	{
		int from = _from + fromIdx;
	  
		// fromIdx is relative to this block, n is clipped so writing stops at the block's end, and
		// the count actually written is returned.
		if (n <= 0) return 0;
		if (from + n > _from + _length) n = _from + _length - from;
		if (n <= 0) return 0;
	  
		for (int i=0; i<n; i++) {
			_bytes[from + i] = bytevalue;
		}
	  
		return n;
	}
	
	public int 
	length()
	{
		return _length;
	}
	
	/**
	 * @return Byte at <code>index</code> offset into this object.
	 */
	public byte 
	getByte(int index)
	{
		return _bytes[ _from + index ];
	}
	
	/**
	 * @param index Offset into this object
	 * @param value New byte value to replace at <code>index</code>;.
	 * @return Old <i>byte</i> value at Object byte[index].
	 * @throws ArrayIndexOutOfBoundsException if the input <i>index</i>
	 *         is not in the range <i>0 to (ByteBlock.length()-1)</i>
	 */
	public byte
	setByte(int index, byte value)
	{
		byte oldval = _bytes[_from+index];
		_bytes[_from+index] = value;
		return oldval;
	}
	
	/**
	 * Tests if the specified byte array matches the characters of this
	 * ByteBlock starting at byte <i>idx</i>.
	 * 
	 * @param index Offset into this object.
	 * @param other Byte array to compare.
	 * @param len Length of range to compare.
	 */
	public boolean
	match(int index, byte[] other, int len)
	{
		// A len of 0 always matches.
		if (other.length < len) return false;
		if (index + len > _length) return false;
	  
		for (int i=0; i<len; i++) {
			if (_bytes[_from+index+i] != other[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tests if the specified byte array matches the characters of this
	 * ByteBlock starting at byte <i>idx</i>.
	 * 
	 * @param index Offset into this object
	 * @param other Target <code>ByteBlock</code> string.
	 * @param len Length of range to compare.
	 */
	public boolean 
	match(int index, ByteBlock other, int len)
	{
		if (other.length() < len) return false;
		if (index + len > _length) return false;
	  
		for (int i=0; i<len; i++) {
			if (_bytes[_from+index+i] != other._bytes[other._from+i]) {
				return false;
			}
		}
		return true;
	}
	
	public boolean 
	match(ByteBlock other)
	{
		// True when this block begins with other, the same as startsWith(other).
		return match(0, other, other.length());
	}
	
	public int 
      indexOf(byte aByte) 
	{
		return (indexOf(aByte,0));
	}
	
	public int 
	indexOf(byte aByte, int fromIdx) 
	{
		for (int i=fromIdx; i<_length; i++) {
			if (_bytes[_from + i] == aByte) {
				return i;
			}
		}
		return -1;
	}
	
	public int 
	indexOf(ByteBlock subStr) 
	{
		int found;
	  
		// subStr must hold at least one byte. Candidates are the positions of its first byte, and
		// the result is relative to this block's start.
		byte first  = subStr.getByte(0);
	  
		found = indexOf(first);
	  
		while (found != -1) {
			if (match(found, subStr, subStr.length())) {
				return found;
			}
			found = indexOf(first,found+1);
		}
	  
		return -1;
	}
	
	public int 
      lastIndexOf(byte aByte, int fromIdx) 
	{
		// Scans downward from fromIdx inclusive, so fromIdx must be below _length.
		for (int i=fromIdx; i>=0; i--) {
			if (_bytes[_from + i] == aByte) {
				return i;
			}
		}
		return -1;
	}
	
	public int 
      lastIndexOf(byte aByte) 
	{
		return (lastIndexOf(aByte, _length-1));
	}
	
	public int 
      lastIndexOf(ByteBlock subStr) 
	{
		int found;
	  
		byte first  = subStr.getByte(0);
	  
		found = lastIndexOf(first);
	  
		while (found != -1) {
			if (match(found,subStr, subStr.length())) {
				return found;
			}
			// When found is 0, the next search starts at -1 and returns -1, which ends the loop.
			found = lastIndexOf(first,found-1);
		}
	  
		return -1;
	}
	
	public boolean 
      equals(Object anObject) 
	{
		if ( anObject instanceof ByteBlock) {
			ByteBlock other = (ByteBlock) anObject;
			int len = other.length();

			// Only the viewed ranges are compared, so blocks over different arrays or offsets can
			// be equal.
			if (_length != len)
			{
			    return false;
			}
			for (int i=0; i<_length; i++)
			{
			    if (_bytes[_from+i] != other._bytes[other._from+i])
			    {
			        return false;
			    }
			}
			return true;
		} else if ( anObject instanceof byte[] ) {
			// A raw byte array compares as a block over the whole array.
			ByteBlock other = new ByteBlock( (byte [] )anObject);
			return this.equals(other);
		} else {
			return false;
		}
	}
	
	public int hashCode()
	{
		int h=0;
		if (_bytes != null) 
		{
			for (int i=_from; i<_from+_length; i++)
			{
			    // Same polynomial as String.hashCode over signed bytes, so equal ranges hash alike
			    // at any offset, e.g. bytes {1, 2} give 31*1+2 = 33.
			    h = 31*h + _bytes[i];
			}
		}
		
		return h;
	}

	public String toString() {
		if (_bytes == null) return "";
		String str;

		try {
			// US-ASCII decoding: bytes outside 0 to 127 come out as the replacement character.
			str = new String(_bytes, _from, _length, "ASCII");
		} catch (UnsupportedEncodingException exc) {
			// Falls back to the platform default charset.
			str = new String(_bytes, _from, _length);
		}
		
		return str;
	}

	public String
	toString(String characterSet) throws UnsupportedEncodingException
	{
		return new String(_bytes,_from,_length,characterSet);
	}

	public boolean 
      startsWith(ByteBlock prefix)
	{
		return match( 0, prefix, prefix.length() );
	}
	
	public boolean 
      endsWith(ByteBlock suffix)
	{
		int len = suffix.length();
		if (len > _length) return false;
	  
		return match( _length-len, suffix, len );
	}
	
	protected void 
      setBytes(byte[] bytes)
	{
		_bytes = bytes;
	}
	
	protected void
      setFrom(int from)
	{
		_from = from;
	}
	
	protected void 
      setLength(int len)
	{
		_length = len;
	}
	
	public byte[] 
      getBytes()
	{
		return _bytes;
	}
	
	public int 
      getFrom()
	{
		return _from;
	}
	
	public void 
      replace(byte oldVal, byte newVal)
	{
		for (int i=0; i<_length; i++) {
			if (_bytes[_from+i] == oldVal) {
				_bytes[_from+i] = newVal;
			}
		}
	}
	
	/**
	 * Create a new ByteBlock beginning at index 0 and continuing for
	 * <code>len</code> bytes.
	 */
	public ByteBlock 
	subBlock(int len)
	{
		// The first len bytes, sharing this block's array.
		return subBlock(0,len);
	}
	
	public ByteBlock
	base64Decode()
	{
		Base64InputStream bis = new Base64InputStream(new ByteArrayInputStream(this.getBytes(),this.getFrom(),this.length()));
		// Decoded Base64 is never longer than its encoded input, so this block's length is an
		// upper bound on the result.
		ByteString decoded = ByteString.newString(this.length());
	    
		int c = 0;
		try {
			while((c = bis.read()) != -1) {
				decoded.append((byte)c);
			}
		} catch (IOException exc) {
			// Any read error yields null instead of a partial result.
			return null;
		}
	    
		return decoded;
	}
	
	public ByteBlock
	base64Encode()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Base64OutputStream bos64 = new Base64OutputStream(bos);
	    
		try {
			bos64.write(this.getBytes(),this.getFrom(),this.length());
			// Flushed before toByteArray so data buffered in the encoding stream reaches bos.
			bos64.flush();
			return new ByteBlock(bos.toByteArray());
		} catch (IOException exc) {
			return null;
		}
	}
	
	/**
	 * Create a new ByteBlock beginning at <code>from</code> within this <code>ByteBlock</code>.
	 * @param from Beginning of substring of this object.
	 * @param to End index of substring.
	 */
	public ByteBlock 
	subBlock(int from, int to)
	{
		// to is an exclusive end, e.g. subBlock(3, 7) covers bytes 3 to 6, length 4. The new block
		// shares this block's array.
		return new ByteBlock(_bytes,_from+from,to-from);
	}
	
	private static void
	println(Object o)
	{
		System.out.println(o);
	}
	
	public static void
	main(String args[])
	{
		ByteBlock blk = new ByteBlock();
		println(blk);
	  
		byte[] rawbytes = ByteString.copyString("Now is the time for all good men to come to the aid...").getBytes();
	  
		ByteString now = ByteString.copyString("Now");
		ByteString aid = ByteString.copyString("aid");
	  
		blk = new ByteBlock(rawbytes);
	  
		println(blk);
	  
		if (blk.startsWith(now)) {
			println("GOOD:Starts with Now");
		} else {
			println("BAD:Doesn't start with Now");
		}
	  
		// orig is a copy, so the replace calls on blk below leave it unchanged.
		ByteBlock orig = new ByteBlock(blk);
	  
		blk.replace( (byte)'o', (byte)'-' );
		println(blk);
	  
		if (blk.startsWith(now)) {
			println("BAD:Starts with Now");
		} else {
			println("GOOD:Doesn't start with Now");
		}
	  
		if (blk.endsWith(aid)) {
			println("GOOD:Ends with aid");	  
		} else {
			println("BAD:Doesn't end with aid");	  
		}
	  
		blk.replace( (byte)'d', (byte)'*' );
		println(blk);
	  
		if (blk.endsWith(aid)) {
			println("BAD:Ends with aid");	  
		} else {
			println("GOOD:Doesn't end with aid");	  
		}
	  
		if (blk.equals(orig)) {
			println("BAD:Matches orig");	  
		} else {
			println("GOOD:Doesn't match orig");	  
		}
	  
		blk.replace( (byte)'-', (byte)'o' );
		blk.replace( (byte)'*', (byte)'d' );
	  
		if (blk.equals(orig)) {
			println("GOOD:Matches orig");	  
		} else {
			println("BAD:Doesn't match orig");	  
		}
	  

		ByteBlock s1, s2;
	  
		// s1 and s2 view the same bytes ("time"), so replacing in s1 also changes s2, and the
		// second comparison still matches.
		s1 = new ByteBlock(orig.getBytes(),11,4);
		s2 = new ByteBlock(orig.getBytes(),11,4);
	  
		println(s1);
		println(s2);
	  
		if (s1.equals(s2)) {
			println("GOOD:Matches");
		} else {
			println("BAD:Doesn't match");
		}
	  
		s1.replace( (byte)'i', (byte)'@' );
		println(s1);
		println(s2);
	  
		if (s1.equals(s2)) {
			println("GOOD:Matches");
		} else {
			println("BAD:Doesn't match");
		}
	  
		s1.replace( (byte)'@', (byte)'i' );
	  
	  
      
		ByteBlock dst = new ByteBlock( new byte[10] );
	  
		// Expected result is 10: 20 bytes requested from index 4, clipped to the 10-byte array.
		int copied = blk.copyTo(4,dst.getBytes(),20);
		println(dst);
		println(Integer.toString(copied));
	  
		// Copies the first 10 bytes, overwriting the previous result.
		copied = blk.copyTo(dst);
		println(dst);
		println(Integer.toString(copied));
	  
		println( "Len: " + now + "=" + now.length() );
		println( "Len: " + blk + "=" + blk.length() );
		println( "Len: " + s1 + "=" + s1.length() );

		println("Index of in test:" + blk);
		println("Index of: a " + blk.indexOf((byte)'a'));
		println("Index of: z " + blk.indexOf((byte)'z'));
		println("Index of: N " + blk.indexOf((byte)'N'));
		println("Index of: d " + blk.indexOf((byte)'d'));
		println("Index of: . " + blk.indexOf((byte)'.'));
		println("Index of: " + now + " " + blk.indexOf(now));
		println("Index of: " + aid + " " + blk.indexOf(aid));
	  
		println("Last Index of in test:" + blk);
		println("LastIndex of: a " + blk.lastIndexOf((byte)'a'));
		println("LastIndex of: z " + blk.lastIndexOf((byte)'z'));
		println("LastIndex of: N " + blk.lastIndexOf((byte)'N'));
		println("LastIndex of: d " + blk.lastIndexOf((byte)'d'));
		println("LastIndex of: . " + blk.lastIndexOf((byte)'.'));
		println("LastIndex of: " + now + " " + blk.lastIndexOf(now));
		println("LastIndex of: " + aid + " " + blk.lastIndexOf(aid));
	  
		println("Subblock test:" + blk);
		int idx = blk.indexOf(aid);
		s1 = blk.subBlock(idx,idx+aid.length());
		println("Subblock:" +s1);
	  
	}
	

}
