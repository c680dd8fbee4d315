/*
 * Checks ResourceType lookups: fromInt maps numbers in separate ranges to constants and gives null
 * for numbers in the gaps, and fromString maps a constant's name. A deserialized constant is the
 * same instance as the one written, so identity comparisons keep working.
 */
package com.ibm.workplace.util.uuid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class ResourceTypeTest
{
	@Test
	void mapsIntsAndNamesOfEachGroupAndResolvesOnDeserialization() throws Exception
	{
		assertSame(ResourceType.UNSPECIFIED, ResourceType.fromInt(-1));
		assertSame(ResourceType.PORTLET_WIRE, ResourceType.fromInt(32));
		assertSame(ResourceType.WPCP_EDITION, ResourceType.fromInt(105));
		assertSame(ResourceType.WCS_PRODUCT, ResourceType.fromInt(203));
		// Gaps beside the shown values: 33 follows 32, 100 lies below 105, and 204 follows 203.
		assertNull(ResourceType.fromInt(33));
		assertNull(ResourceType.fromInt(100));
		assertNull(ResourceType.fromInt(204));
		assertSame(ResourceType.WCS_CATEGORY, ResourceType.fromString("WCS_CATEGORY"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(ResourceType.THEME);
		out.close();
		assertSame(ResourceType.THEME, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}
}
