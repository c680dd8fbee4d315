/*
 * Tests AbstractVo's dirty tracking, cloning, equality and property access through an empty
 * subclass. The first test follows one object through sets, a reset, a clone and a second reset;
 * the second checks that equality weighs every property, null-valued ones included.
 */
package com.ibm.workplace.interfaces.value;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AbstractVoTest
{
	/**
	 * Empty subclass, giving the tests a concrete type with only AbstractVo's own behaviour.
	 */
	static class PersonVo extends AbstractVo
	{
	}

	@Test
	void tracksDirtyProperties()
	{
		PersonVo vo = new PersonVo();
		vo.setPropertyString("name", "Ann");
		vo.setPropertyInt("age", 30);
		assertTrue(vo.isDirty());
		assertTrue(vo.isPropertyDirty("name"));

		// the first reset switches on per-property tracking
		vo.resetDirtyState();
		assertFalse(vo.isDirty());
		assertFalse(vo.isPropertyDirty("name"));

		vo.setPropertyString("name", "Bob");
		assertTrue(vo.isDirty());
		assertTrue(vo.isPropertyDirty("name"));
		assertFalse(vo.isPropertyDirty("age"));
		assertEquals("Bob", vo.getPropertyString("name"));

		// The clone equals the original and shares its hash code, yet a set on the copy makes them
		// differ, so the copy holds its own property values.
		PersonVo copy = (PersonVo) vo.clone();
		assertEquals(vo, copy);
		assertEquals(vo.hashCode(), copy.hashCode());
		copy.setPropertyString("name", "Cy");
		assertNotEquals(vo, copy);

		vo.resetDirtyState();
		assertFalse(vo.isPropertyDirty("name"));
		assertEquals("Bob", vo.getPropertyString("name"));
	}

	@Test
	void comparesAllPropertiesAndHandsOutValues()
	{
		PersonVo a = new PersonVo();
		PersonVo b = new PersonVo();
		a.setPropertyString("name", "Ann");
		b.setPropertyString("name", "Ann");
		a.setPropertyInt("age", 30);
		// b lacks age, so the objects differ although name matches.
		assertNotEquals(a, b);

		// a null property is not the same as one the other lacks
		PersonVo c = new PersonVo();
		c.setPropertyString("nick", null);
		c.setPropertyString("name", "Ann");
		b.setPropertyInt("age", 30);
		assertNotEquals(c, b);

		c.resetDirtyState();
		c.setPropertyString("name", "Bob");
		assertEquals("Bob", c.getProperties().get("name"));
	}
}
