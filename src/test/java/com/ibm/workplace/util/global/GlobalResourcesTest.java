/*
 * Exercises GlobalResources as a process-wide property store. The Properties it returns are live,
 * so a value set on them is seen at once by getProperty, getBoolean and getInt, and a key suffixed
 * with the current platform's name wins over the plain key. getResource builds an object from a
 * class name held in a property and returns the same instance on later calls. It throws
 * ResourceNotFoundException when the key is absent or the class cannot be loaded.
 */
package com.ibm.workplace.util.global;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.Platform;
import com.ibm.workplace.util.exception.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class GlobalResourcesTest
{
	@Test
	void readsPropertiesWithPlatformOverrideAndTypes() throws Exception
	{
		Properties props = GlobalResources.getProperties();
		assertTrue(props instanceof GlobalProperties);
		assertEquals("com.ibm.workplace.util.service.ServiceContextFactoryImpl",
			GlobalResources.getProperty("nagano.service.context.factory"));

		props.setProperty("test.global.key", "plain");
		assertEquals("plain", GlobalResources.getProperty("test.global.key"));
		// Once the platform-suffixed key exists, "plain" is no longer returned, so the order of
		// these steps is what tests the override.
		props.setProperty("test.global.key." + Platform.getPlatform().getName(), "platform");
		assertEquals("platform", GlobalResources.getProperty("test.global.key"));

		// The spaces around "yes" show that getBoolean trims the value before matching it; a
		// missing key reads as false.
		props.setProperty("test.global.flag", " yes ");
		props.setProperty("test.global.int", "42");
		assertTrue(GlobalResources.getBoolean("test.global.flag"));
		assertFalse(GlobalResources.getBoolean("test.global.missing"));
		assertEquals(42, GlobalResources.getInt("test.global.int", 7));
		assertEquals(7, GlobalResources.getInt("test.global.missing", 7));
		assertEquals("dflt", GlobalResources.getProperty("test.global.missing", "dflt"));
	}

	@Test
	void createsObjectsByClassNameOnce() throws Exception
	{
		GlobalResources.getProperties().setProperty("test.global.object", "java.util.ArrayList");
		Object o = GlobalResources.getResource("test.global.object");
		assertTrue(o instanceof ArrayList);
		// assertSame rather than assertEquals, because two empty ArrayLists are equal and only
		// identity proves the instance is cached.
		assertSame(o, GlobalResources.getResource("test.global.object"));

		assertThrows(ResourceNotFoundException.class, () -> GlobalResources.getResource("test.global.none"));
		GlobalResources.getProperties().setProperty("test.global.bad", "no.such.Clazz");
		assertThrows(ResourceNotFoundException.class, () -> GlobalResources.getResource("test.global.bad"));
	}
}
