/*
 * Checks the typesafe enumerations. IStatus.get maps an id to its shared constant, or returns null
 * for an unknown id. Deserialising a constant yields the very same instance, so comparing statuses
 * by identity stays valid after serialization.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class EnumTypesTest
{
	@Test
	void looksUpTypesafeEnumsByIdAndResolvesThemOnDeserialization() throws Exception
	{
		assertSame(IStatus.DELETED, IStatus.get(3));
		assertNull(IStatus.get(99));
		assertEquals("ARCHIVED", IStatus.get(6).getName());
		// get is called on BOOLEAN yet returns STRING, so the lookup does not depend on the
		// constant it is called on.
		assertSame(DataType.STRING, DataType.BOOLEAN.get(DataType.STRING_ID));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(IStatus.RECONCILED);
		out.close();
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(IStatus.RECONCILED, back);
	}
}
