package com.ibm.workplace.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A byte array with no bounds on the amount of data it can hold, and composed
 * of individually allocated pages that form a chain. Instances of this class
 * are implemented to execute as efficiently as possible for get(int), put(byte)
 * operations.
 * <p>
 * Unlike a normal byte array, and implemented to behaved like a 
 * ByteArrayOutputStream, the buffer may grow by one or more pages when a put or get 
 * is requested when there are not sufficient pages allocated. Successive 
 * (and repeated) allocations are called appends. An append will always add a known 
 * amount of capacity to the entire buffer capacity.
 * <p>
 * There is no sense of <i>absolute position</i> with this implementation. Instead, successive
 * puts and gets to absolute positoins may only take place to a valid position with
 * in the valid toals. A valid absolute position is one that is less than the
 * return by position(), except for the case where toal capacity is zero.
 * <p>
 * After a put(byte) or put(byte[]) is executed, position() is incremented by the 
 * size of the write operation.
 * <p>
 * A get to an invalid position will result in an IndexOutOfBoundsException.
 * <p>
 * Virtual array instances of this class are not thread safe and no attempt to 
 * render it thread safe is made.
 * <p>
 * The VirtualByteArray does not impose its own paging policies. It relies on the
 * PageAllocationStrategy of the VirtualByteArrayAllocator class.
 */
public class VirtualByteArray {
	
	/**
	 * One page covers the virtual offsets startVOffset to endVOffset, both inclusive. Its id is
	 * also its index in _pages, because pages are only ever appended in order starting at 0.
	 */
	private class Page {
		
		private ByteArray _array;
		private int 		_id;
		private int 		_startVOffset;
		private int 		_endVOffset;
		
		public Page(
			ByteArray	array, 
			int 			id, 
			int 			startOffset, 
			int 			endOffset
		) {
			_array 			= array;
			_id 				= id;
			_startVOffset = startOffset;
			_endVOffset 	= endOffset;
		}
					
		public final byte[] array() {
			return _array.array();
		}
		
		public final int id() {
			return _id;
		}
		
		public final int startVOffset() {
			return _startVOffset;
		}
		
		public final int endVOffset() {
			return _endVOffset;
		}
		
		public final int size() {
			return _array.capacity();
		}
		
		/**
		 * Both ends are inclusive. A 16K page starting at 0 contains offsets 0 to 16383.
		 */
		public final boolean contains(int offset) {
			return( offset >= _startVOffset && offset <= _endVOffset );
		}
					
		public void put(int offset, byte value) {
			_array.put( virtualToLocal(offset), value );
		}
		
		/**
		 * The caller must limit length to remainingFromVOffset(offset). This method writes at the
		 * local position without checking the page end.
		 */
		public void put(int offset, byte values[], int index, int length) {
		 _array.position(  virtualToLocal(offset) );
		 _array.put( values, index, length );
		}
		
		public byte get(int offset) {
			return _array.get( virtualToLocal(offset) );
		}
		
		/**
		 * Copies at most up to the end of this page and returns the count. For example, a page
		 * ending at 16383 asked for 10 bytes from 16380 copies 4, and the caller continues on the
		 * next page.
		 */
		public int get(int offset, byte values[], int index, int length) {
			int local = virtualToLocal(offset);
			_array.position(local);
			int n = Math.min( length, remainingFromVOffset(offset) );
			_array.get( values, index, n );
			return n;
		}
		
		/**
		 * Example: a page covering 0 to 16383 has 4 bytes left from offset 16380.
		 */
		public final int remainingFromVOffset(int offset) {
			return _endVOffset - offset + 1;
		}
		
		public final int virtualToLocal(int offset) {
			return offset - _startVOffset; 
		} 									
	}
	
  /**
   * List maintenance.
   */
	private List 							_pages				= new ArrayList();	
	private Page 							_lastPage;
	private Page 							_lastGetPage;
	
	private VirtualByteArrayAllocator _allocator;
	private int 										_capacity 		= 0;
	private int 										_position 		= 0;
	
  /**
   * Constructors.
   */
	public VirtualByteArray() {
		this( new VirtualByteArrayAllocator.DefaultAllocationStrategy() );
	}
	
	public VirtualByteArray( PageAllocationStrategy strategy ) {
		_allocator = new VirtualByteArrayAllocator( strategy );
	}
	
	public VirtualByteArray( 
		byte[] buffer, 
		int 	 bufferEnd,
		PageAllocationStrategy strategy
	) {
		if( buffer == null )
			throw new NullPointerException();
		if( bufferEnd > buffer.length )
			throw new IllegalArgumentException();
		_allocator = new VirtualByteArrayAllocator( strategy );
		ByteArray array = _allocator.allocateUsing(buffer); 
		// The wrapped buffer becomes page 0 at its full length. Only bytes below bufferEnd count
		// as written.
		Page page = new Page( array, 0, 0, array.capacity() - 1 );
		_pages.add(page);
		_lastPage = page;
		_capacity = array.capacity();
		_position = bufferEnd;
	}
	
	/**
	 * Returns true if no data has been written to the buffer.
	 * It can be contructed using a buffer and the bufferEnd
	 * specified.
	 */  
	public final boolean empty() {
		return _position == 0;
	}
	
	/**
	 * Returns the current position in the buffer.
	 */
	public final int position() {
		return _position;
	}
	
	/**
	 * Returns the number of bytes that the buffer can hold.
	 */
	public final int capacity() {
		return _capacity;
	}
	
	/**
	 * Discards the current position and makes the next put's offset zero.
	 */
	public final VirtualByteArray clear() {
		// Pages and capacity are kept. Later puts overwrite the old bytes starting from offset 0.
		_position = 0;
		return this;
	}
	
	/**
	 * Implements a put(byte) behavior meaning that put increments the
	 * internal position each time it is called. This increment operation
	 * is mutually exclusive with the gets (i.e., a call to a get does not 
	 * affect the position).
	 */
	public VirtualByteArray put(byte b) {
		// Position has already been advanced here, so n is the offset of this byte. The lookup
		// appends pages when n is past the last page.
		int n = nextPutVOffset();
		Page page = mapVOffsetToPage(n);		
		page.put( n, b );
		return this;
	}

	/**
	 * Implements a put(byte[]) behavior meaning that put increments the
	 * internal position by the size of the array. This increment operation
	 * is mutually exclusive with the gets (i.e., a call to a get does not 
	 * affect the position).
	 */
	public VirtualByteArray put(byte b[]) {
		return put( b, 0, b.length );
	}
	
	/**
	 * Implements a put(byte[]) behavior meaning that put increments the
	 * internal position by the size of the array. This increment operation
	 * is mutually exclusive with the gets (i.e., a call to a get does not 
	 * affect the position).
	 */
	public VirtualByteArray put(byte b[], int offset, int length) {
		// The body runs once even when length is zero, so the page at the current position is
		// still mapped and may be appended.
		do {
			Page page = mapVOffsetToPage(_position);
			int n = Math.min( page.remainingFromVOffset(_position), length );
			page.put( _position, b, offset, n );
			_position += n;
			offset 		+= n;
			length 		-= n;
		} while( length > 0 );
		return this;
	}
	
	/**
	 * Returns the byte value at the specified absolute position in the buffer. 
	 * Requests for buffer positions above the value implied by previous puts
	 * will result in an IndexOutOfBoundsException.
	 *
	 * @param offset A valid offset into the virtual byte array.
	 */
	public byte get(int offset) {
		int vOffset = checkVOffset(offset);
		Page page = mapVOffsetToPageOnGet(vOffset);	
		return page.get(offset);
	}

	/**
	 * Copies a buffer of known size out of the buffer starting at a specified
	 * offset.
	 *
	 * @param offset A valid offset into the virtual byte array.
	 */
	public VirtualByteArray get(int offset, byte values[]) {
		int vOffset = checkVOffset(offset);
		return get( vOffset, values, 0, values.length );
	}	
	
	/**
	 * Copies an array of specified to out of the buffer. Note that a *copy*
	 * is performed.
	 *
	 * @param offset A valid offset into the virtual byte array.
	 */
	public VirtualByteArray get(int offset, byte values[], int index, int length) {
		int vOffset = checkVOffset(offset);
		// The last byte of the range is checked too, so a range that runs past position() fails
		// before anything is copied.
		if( length > 0 )
			checkVOffset(offset + length - 1);
		Page page = mapVOffsetToPageOnGet(vOffset);
		while( length > 0 ) {
			int n = page.get( offset, values, index, length );
			offset += n;
			index += n;
			length -= n;
			page = nextPage(page);			
		}
		return this;
	}
	
	/**
	 * Reads in the contents of an input stream into the virtual byte array and 
	 * updates the offset counter accordingly.
	 */
	public int readFrom(InputStream in) throws IOException {
		int result = 0, count = 0;
		// Loops until the stream returns -1. Each read fills at most the rest of the current page,
		// and the next pass appends a page when that one is full. A zero count just loops again.
		while( count >= 0 ) {
			Page page = mapVOffsetToPage(_position);
			count = in.read( page.array(), page.virtualToLocal(_position), page.remainingFromVOffset(_position) );
			if( count > 0 ) {
				result += count;
				_position += count;
			}
		}
		return result;
	}
	
	/**
	 * Writes the contents of the buffer from 0 to position()
	 * out to the specified OutputStream
	 *
	 * @param os A valid OutputStream.
	 *
	 * @throws IOException Thrown on an IO failure.
	 */
	public void writeTo(OutputStream os ) throws IOException {
		if( position() > 0 )
			writeTo( os, 0, position() ); 
	}
	
	/**
	 * Writes the contents of the buffer at the start index with length bytes
	 * to the specified OutputStream.
	 *
	 * @param os 		A valid OutputStream.
	 * @param start A valid offset into the virtual byte array.
	 * @param length 	A length less than the virtual byte array total capacity.
	 */
	public void writeTo(OutputStream os, int start, int length) throws IOException {
		start = checkVOffset(start);
		// The length is clamped to the written data. For example, start 90 with length 50 and
		// position 100 writes 10 bytes.
		if( start + length > position() )
			length = position() - start;
		while( length > 0 && start < _position ) {
			Page page = mapVOffsetToPage(start);
			int n = Math.min( page.remainingFromVOffset(start), length );
			os.write( page.array(), page.virtualToLocal(start), n );
			length 	-= n;
			start 	+= n;
		}
		// Flushes even when no bytes were written.
		os.flush();
	}
					
	/**
	 * Caches the page used by the last get, so sequential reads within one page skip the lookup.
	 */
	private Page mapVOffsetToPageOnGet(int offset) {
		Page page = null;
		if( _lastGetPage != null && _lastGetPage.contains(offset) )
			page = _lastGetPage;
		else
			_lastGetPage = page = mapVOffsetToPage(offset);
		return page;
	}
	
	/**
	 * Checks in this order: no pages yet, the last page, past the end (append until covered), then
	 * before it (walk back by id). New capacity only comes from offsets beyond the last page.
	 */
	private Page mapVOffsetToPage(int offset) {	
		Page page = null;
		
		if( capacity() == 0 ) {
			do page = appendPage();
			while( !page.contains(offset) );
		}
		
		else if( _lastPage.contains(offset) )
			page = _lastPage;
		
		else if( offset > _lastPage.endVOffset() ) {
			do page = appendPage();
			while( !page.contains(offset) );				
		}
		
		else if( offset < _lastPage.startVOffset() ) {
			// Starts at the page before the last one, because the last page was already tested.
			int index = _lastPage.id() - 1;
			while( index >= 0 && !( page = page(index) ).contains(offset) ) {
				index--;
			}
			page = page(index);
		}
		
		return page;
	}
	
	private Page page(int index) {
		return (Page)_pages.get(index);
	}
	
	/**
	 * The new page starts right after the previous page's end. Capacity is the allocator's running
	 * total, which includes a wrapped buffer.
	 */
	private Page appendPage() {
		ByteArray array = _allocator.allocate();
		int allocated = array.capacity(); 
	
		Page page = null;
		if( _lastPage == null )
			page = new Page( array, 0, 0, allocated - 1 );
		else
			page = new Page( array, _lastPage.id() + 1, _lastPage.endVOffset() + 1, _lastPage.endVOffset() + allocated );
		
		_pages.add( page );
		_lastPage = page;
		_capacity = _allocator.allocated();
		
		return page;
	}
	
	private boolean isLastPage(Page page) {
		return page.id() == _lastPage.id();
	}
	
	private Page nextPage(Page currentPage) {
		Page page = null;
		if( isLastPage(currentPage) )
			page = appendPage();
		else
			page = page( currentPage.id() + 1 );
		return page;
	}
	
	/**
	 * Valid offsets are below position(), not below capacity().
	 */
	private final int checkVOffset(int offset) {
		if( offset < 0 || offset >= position() )
			throw new IndexOutOfBoundsException();
		return offset;
	}
		
	/**
	 * Post-increment returns this byte's offset and reserves it.
	 */
	private final int nextPutVOffset() {
		return _position++;
	}
	
	public static void main(String args[]) {		 
	}
}
