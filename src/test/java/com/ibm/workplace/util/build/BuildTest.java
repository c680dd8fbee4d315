/*
 * Checks that Build's stamp has the form 8 digits, T, 4 digits, differs from 19700101T0600, ends
 * the version string and parses as a date.
 */
package com.ibm.workplace.util.build;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BuildTest
{
	@Test
	void stampComesFromThisBuild()
	{
		String stamp = Build.getBuildStamp();
		assertTrue(stamp.matches("\\d{8}T\\d{4}"), stamp);
		assertNotEquals("19700101T0600", stamp);
		assertTrue(Build.getProductVersionString().endsWith("2.5 (" + stamp + ")"));
		assertFalse(Build.getBuildDateString().equals(stamp), "the stamp parses as a date");
	}
}
