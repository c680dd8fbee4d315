/*
 * Exercises paged byte storage. VirtualByteArrayOutputStream grows a VirtualByteArray in pages
 * whose sizes come from a PageAllocationStrategy. VirtualByteArrayInputStream, writeTo and
 * readFrom then work over the same pages. The last test covers ByteArray's put, flip, get and
 * resume cycle within its limit.
 */
package com.ibm.workplace.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class VirtualByteArrayTest
{
	/**
	 * Every allocation is 4 bytes whatever the arguments, so 11 bytes need three pages and
	 * capacity() is 12.
	 */
	private static final PageAllocationStrategy FOUR_BYTE_PAGES = new PageAllocationStrategy()
	{
		public void initialize()
		{
		}

		public int getNextAllocSize(int prev, int count, int total)
		{
			return 4;
		}
	};

	@Test
	void growsOverPagesAndStreamsBack() throws Exception
	{
		byte[] data = new byte[11];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 25);

		VirtualByteArrayOutputStream out = new VirtualByteArrayOutputStream(FOUR_BYTE_PAGES);
		out.write(data, 0, 6);
		for (int i = 6; i < data.length; i++)
			out.write(data[i] & 0xFF);
		VirtualByteArray array = out.toVirtualByteArray();
		assertEquals(12, array.capacity());
		assertEquals(11, out.size());
		assertArrayEquals(data, out.toByteArray());
		assertEquals(data[9], array.get(9));
		assertThrows(IndexOutOfBoundsException.class, () -> array.get(11));

		// Asked for 100 bytes from offset 2, the stream is clipped to the 9 bytes actually stored
		// (11 - 2), as available() shows.
		VirtualByteArrayInputStream in = new VirtualByteArrayInputStream(array, 2, 100);
		assertEquals(9, in.available());
		assertEquals(data[2] & 0xFF, in.read());
		assertEquals(2, in.skip(2));
		byte[] rest = new byte[20];
		// After one read and a skip of 2 the position is 5, so only 6 bytes remain although the
		// buffer has room for 20.
		assertEquals(6, in.read(rest));
		assertArrayEquals(Arrays.copyOfRange(data, 5, 11), Arrays.copyOf(rest, 6));
		assertEquals(-1, in.read());

		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		array.writeTo(copy, 3, 5);
		assertArrayEquals(Arrays.copyOfRange(data, 3, 8), copy.toByteArray());

		VirtualByteArray read = new VirtualByteArray(FOUR_BYTE_PAGES);
		assertEquals(11, read.readFrom(new ByteArrayInputStream(data)));
		assertEquals(data[10], read.get(10));
		out.reset();
		assertEquals(0, out.size());
		ByteArrayOutputStream none = new ByteArrayOutputStream();
		out.writeTo(none);
		assertEquals(0, none.size());
	}

	@Test
	void byteArrayKeepsPositionWithinLimit()
	{
		ByteArray array = ByteArray.allocate(4);
		// flip sets the limit to the two bytes written and the position to 0, so get(2) lies past
		// the limit.
		array.put((byte) 1).put((byte) 2).flip();
		assertEquals(2, array.remaining());
		assertEquals(1, array.get());
		assertThrows(IndexOutOfBoundsException.class, () -> array.get(2));
		// After resume, a 3-byte put overflows but a 2-byte put fills the array exactly. Writing
		// therefore continues after the two bytes put earlier, up to the capacity of 4, not from
		// the read position 1.
		array.resume();
		assertThrows(ByteArrayOverflowException.class, () -> array.put(new byte[3], 0, 3));
		array.put(new byte[] { 3, 4 }, 0, 2);
		assertFalse(array.hasRemaining());
	}
}
