/*
 * Collects written bytes in a VirtualByteArray that grows in pages. size reports the array's
 * position. reset only rewinds that position, so later writes overwrite earlier data in pages
 * already allocated.
 */
package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class VirtualByteArrayOutputStream extends OutputStream {
	    
  protected VirtualByteArray _array;
    
	public VirtualByteArrayOutputStream() {
		_array = new VirtualByteArray();
	} 
	
	public VirtualByteArrayOutputStream(PageAllocationStrategy strategy) {
		if( strategy == null ) {
			throw new NullPointerException();
		}
		_array = new VirtualByteArray( strategy );
	}
	
	public void close() throws IOException {
	}
	
	public int size() {
		return _array.position();
	}
	
	public void reset() {
		_array.clear();
	}
	
	public void write(byte b) {
		_array.put( b );
	}

	public void write(int b) {
		write( toByte(b) );
	}

	public void write(byte[] buffer, int start, int length) {
		// A zero-length write returns before any argument is checked.
		if( length == 0 )
			return;
		if( start < 0
			|| start > buffer.length
			|| length < 0
			|| start + length > buffer.length
			|| start + length < 0) {
			throw new IndexOutOfBoundsException();
		}
		 
		_array.put( buffer, start, length );
	}
	
	public void writeTo(OutputStream out) throws IOException {
		_array.writeTo(out);
	}
	
	/**
	 * Returns the live array, so later writes show up in it.
	 */
	public VirtualByteArray toVirtualByteArray() {
		return _array;
	}
	
	public byte[] toByteArray() {
		byte[] result = new byte[_array.position()];
		// The get call rejects offset 0 when the position is 0, so an empty stream skips the copy.
		if( _array.position() > 0 ) {
			_array.get( 0, result );
		}
		return result;
	}

	protected byte toByte(int b) {
		return (byte)(b & 0xff);
	}
}
