/*
 * Tests PropertiesReader's text form and typed getters: toString output parsed back gives the same
 * values, and getters return a default or null when the text does not parse.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertiesReaderTest
{
	@Test
	void roundTripsThroughToStringAndParse()
	{
		Properties props = new Properties();
		props.setProperty("list", "a, b,c");
		props.setProperty("path", "C:\\dir\\,x");
		props.setProperty("n", "42");
		// A name with a comma does not survive the round trip, so 3 of the 4 properties come back;
		// values with commas and backslashes do.
		props.setProperty("bad,name", "dropped");

		PropertiesReader copy = new PropertiesReader(new Properties());
		copy.parse(new PropertiesReader(props).toString());
		assertEquals(3, copy.getProperties().size());
		assertEquals("a, b,c", copy.getString("list"));
		assertEquals("C:\\dir\\,x", copy.getString("path"));
		assertEquals(42, copy.getInt("n"));
		assertEquals(Arrays.asList(new String[] { "a", "b", "c" }), copy.getList("list"));
		assertTrue(copy.getList("missing").isEmpty());
	}

	@Test
	void typedGettersFallBackOnBadData()
	{
		PropertiesReader reader = new PropertiesReader(new Properties());
		reader.parse("h=ff,bad=x1,d=2.5,b=true");
		// getHex reads ff as 255; x1 is not a decimal int, so getInt gives the default 7 and
		// getIntObj null.
		assertEquals(255, reader.getHex("h"));
		assertEquals(7, reader.getInt("bad", 7));
		assertNull(reader.getIntObj("bad"));
		assertEquals(2.5, reader.getDouble("d"));
		assertTrue(reader.getBoolean("b", false));
		assertEquals(-1L, reader.getLong("missing", -1L));
	}
}
