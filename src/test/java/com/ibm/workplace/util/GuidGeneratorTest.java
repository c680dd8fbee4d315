/*
 * Tests GuidGenerator's 36-character IDs: new ones carry a three-digit hex partition then G,
 * unpartitioned ones get the default partition, and convert20GuidToPtnGuid rewrites old IDs into
 * the partitioned form, taking the partition from a parent or from the trailing sequence.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GuidGeneratorTest
{
	/**
	 * A partitioned parent in partition 111; next(PARENT) gives a child in the same partition.
	 */
	private static final String PARENT = "111G11118888888888888888888888000000";

	@Test
	void makesPartitionedGuids()
	{
		String guid = GuidGenerator.next();
		assertTrue(guid.matches("[0-9A-F]{3}G[0-9A-F]{32}"), guid);
		assertNotEquals(guid, GuidGenerator.next());
		assertTrue(GuidGenerator.hasPartition(guid));
		assertEquals(guid.substring(0, 3), GuidGenerator.getPartition(guid));
		assertEquals("111", GuidGenerator.getPartition(GuidGenerator.next(PARENT)));

		String old = GuidGenerator.nextUnpartitioned();
		assertEquals(36, old.length());
		assertFalse(GuidGenerator.hasPartition(old));
		assertEquals(GuidGenerator.DEFAULT_PTN, GuidGenerator.getPartition(old));
		assertEquals("x", GuidGenerator.getPartition("short", "x"));

		// prettyPrint keeps characters 0 to 7, 8 to 17 and 26 onward, dropping 18 to 25, with
		// dashes between; the 3-character "abc" comes back prefixed with BOGUS:.
		assertEquals(guid.substring(0, 8) + "-" + guid.substring(8, 18) + "-" + guid.substring(26),
			GuidGenerator.prettyPrint(guid));
		assertEquals("BOGUS:abc", GuidGenerator.prettyPrint("abc"));
	}

	@Test
	void converts20Guids()
	{
		// partition from the parent, middle re-encoded in base 32, sequence kept
		assertEquals("777H1111111188H248H248H248H248000012", GuidGenerator.convert20GuidToPtnGuid(
			"111111118888888888888888888888000012", "777H11111888888888888888888888000012"));
		// partition from the sequence, capped at FFF
		assertEquals("FFFH11111111FFVVVVVVVVVVVVVVVVFFFFFF",
			GuidGenerator.convert20GuidToPtnGuid("11111111FFFFFFFFFFFFFFFFFFFFFFFFFFFF"));
		// A null GUID gives partition 001, a null old GUID returns the parent unchanged, and an
		// already partitioned GUID takes the parent's partition.
		assertEquals("001H11111111000000000000000000000000", GuidGenerator.convert20GuidToPtnGuid(null));
		assertEquals(PARENT, GuidGenerator.convert20GuidToPtnGuid(PARENT, null));
		assertEquals("111H11118888888888888888888888000000", GuidGenerator.convert20GuidToPtnGuid(
			"121H11118888888888888888888888000000", "111H11118888888888888888888888000000"));
		String zeroes = "000000000000000000000000000000000000";
		assertEquals(zeroes, GuidGenerator.convert20GuidToPtnGuid(zeroes, PARENT));
	}
}
