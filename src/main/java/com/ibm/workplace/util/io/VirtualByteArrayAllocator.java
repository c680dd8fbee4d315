/*
 * Picks the size of each new page for VirtualByteArray and keeps running totals of pages handed
 * out. Each allocate call asks the strategy for a size, passing the last page size, the page count
 * and the bytes so far, then records the new page in those totals. allocateUsing wraps a caller's
 * buffer and counts it as a page, so later sizes build on it.
 */
package com.ibm.workplace.util.io;

import java.util.ArrayList;
import java.util.List;

public final class VirtualByteArrayAllocator {
		
	public static class DefaultAllocationStrategy implements PageAllocationStrategy {
		private static final int KILOBYTE = 1024;
		private static final int[] _allocMap = {	
				16 * KILOBYTE,
				32 * KILOBYTE,
				48 * KILOBYTE,
				64 * KILOBYTE,
				128 * KILOBYTE,
				128 * KILOBYTE,
				256 * KILOBYTE,
				384 * KILOBYTE,
				512 * KILOBYTE,
				512 * KILOBYTE,
				768 * KILOBYTE,
				768 * KILOBYTE,
				1024 * KILOBYTE,
				1024 * KILOBYTE,
				2048 * KILOBYTE
		};
	
		public DefaultAllocationStrategy() {}
		
		public void initialize() {};
		
		public int getNextAllocSize(int lastAlloc, int numAlloc, int totalAllocated) {
			// Pages past the end of the table all get the last entry. For example, after
			// allocateUsing wraps a 100K buffer, numAlloc is 1 and the table gives 32K. Because
			// 32K is below 100K, the scan steps through 32K, 48K and 64K and stops at 128K, so
			// pages never shrink while the table has a larger entry.
			int nextAlloc = _allocMap[( numAlloc < _allocMap.length ? numAlloc : _allocMap.length - 1 )];
			if( nextAlloc < lastAlloc && numAlloc < _allocMap.length ) {
				int i = numAlloc;
				while( i < _allocMap.length - 1 && _allocMap[i] < lastAlloc )
					i++;
				nextAlloc = _allocMap[i];
			}
			return nextAlloc;
		}	
	}
	
	PageAllocationStrategy	_strategy	= null;
	int			_allocated	= 0;
	int			_pageCount	= 0;
	int			_lastSize	= 0;
	
	public VirtualByteArrayAllocator() {
		this( new DefaultAllocationStrategy() );
	}

	public VirtualByteArrayAllocator( 
		PageAllocationStrategy strategy
	) {
		_strategy = strategy;
		_strategy.initialize();
	}
	
	public int allocated() {
		return _allocated;
	}

	public ByteArray allocate() {
		int nextAlloc = _strategy.getNextAllocSize( _lastSize, _pageCount, _allocated );
		ByteArray array = ByteArray.allocate( nextAlloc );
		updateAllocStats(nextAlloc);
		return array;
	}
	
	public ByteArray allocateUsing(byte[] buffer) {
		ByteArray array = ByteArray.wrap(buffer);
		updateAllocStats(array.capacity());
		return array;
	}
	
	/**
	 * Allocates whole pages until their summed capacity reaches total, so the last page may
	 * overshoot; a total of zero or less returns an empty list.
	 */
	public List allocate(int total) {		
		List result = new ArrayList();
		while( total > 0 ) {
			ByteArray array = allocate();
			total -= array.capacity();
			result.add(array);
		}		
		return result;
	}
	
	/**
	 * These totals feed the next getNextAllocSize call.
	 */
	private void updateAllocStats(int size) {
		_lastSize = size;
		_pageCount++;
		_allocated += size;
	}
}
