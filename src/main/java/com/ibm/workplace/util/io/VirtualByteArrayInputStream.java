/*
 * Reads a window of a VirtualByteArray as an InputStream without moving the array's own position.
 * _pos is the next offset to read and _left the bytes still allowed. Each read fetches through the
 * array's get methods, which check against the array's position. Exhaustion is signalled by _left
 * reaching zero.
 */
package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A more memory friendly, growable version of a ByteArray input stream.
 * 
 * TODO Add support for mark()/reset().
 */
public class VirtualByteArrayInputStream extends InputStream {
	
	protected VirtualByteArray _array;
	protected int _pos;
	protected int _left;

	public VirtualByteArrayInputStream(VirtualByteArray array) {
		this( array, 0, array.position() );
	}

	public VirtualByteArrayInputStream(
		VirtualByteArray	array, 
		int 							offset, 
		int 							length
	) {
		if( array  == null )
			throw new NullPointerException();
		// An offset of zero is accepted even when the array is empty, giving a stream that is
		// already at its end.
		if( offset > 0 && offset >= array.position() ) 
			throw new IndexOutOfBoundsException();
		_array = array;
		_pos = offset;
		// For example, with position 10, offset 4 and length 20, _left becomes 6.
		if( offset + length > _array.position() ) // length will be set
			_left = ( _array.position() - offset );
		else
			_left = length;
	}
	
	public void close() throws IOException {
	}
	
	public boolean markSupported() {
		return false;
	}
	
	public int available() {
		return _left;
	}

	public int read() {
		int ret = -1;
		if( _left > 0 ) {
			// Masking turns a negative byte into 0 to 255, so only the end of data returns -1.
			ret = _array.get( _pos++ ) & 0xff;
			_left--;
		}
		return ret;
	}

	public int read(byte[] buffer) {
		return read( buffer, 0, buffer.length );
	}

	public int read(byte[] buffer, int offset, int length) {
		if (offset < 0
			|| offset > buffer.length
			|| length < 0
			|| offset + length > buffer.length
			|| offset + length < 0) {
			throw new IndexOutOfBoundsException();
		} 
		// End of data returns -1 before the zero-length case is checked.
		if( _left == 0 )
			return -1;
		if (length == 0)
			return 0;
		if (length > _left)
			length = _left;
		_array.get( _pos, buffer, offset, length );
		_pos += length;
		_left -= length;
		return length;
	}
	
	/**
	 * Moves past bytes without reading them and never beyond the window.
	 */
	public long skip(long number) {
		if ( number <= 0 ) {
			return 0;
		}
		if ( number > _left ) {
			number = _left;
		}
		_pos += number;
		_left -= number;
		return number;
	}
}
