/*
 * Tests Config outside WebSphere by pointing lotus.home and user.home at a temporary directory,
 * writing a lotus.properties under each and reloading Config before every test. The tests read
 * typed values, lists and the user-home override, change and reload properties, and check that a
 * null key or value is only logged. The system properties are reset after each test because they
 * are process-wide.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.exception.NotImplementedException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Configuration outside WebSphere: lotus.properties under lotus.home, overridden by the
 * one in the user's home.
 */
class ConfigTest
{
	@TempDir
	File _dir;

	private String _userHome;
	private File _lotusProps;

	/**
	 * Shared with WasConfigTest; makes the parent directories first so nested paths work, and
	 * closes the writer so the text is on disk before Config reads it.
	 */
	static void write(File file, String text) throws IOException
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	@BeforeEach
	void setUp() throws Exception
	{
		_lotusProps = new File(_dir, "lotus/config/lotus.properties");
		// owner is set in both files; the user-home file's "me" wins, as the test shows.
		write(_lotusProps, "name=lotus\nport=8080\nsize=12345678901\nratio=0.5\nhosts=a.example,b.example\n"
			+ "path=/a /b\non=yes\noff=no\nowner=admin\n");
		write(new File(_dir, "home/lotus.properties"), "owner=me\n");
		System.setProperty("lotus.home", new File(_dir, "lotus").getPath());
		// The real user.home is kept for tearDown, since Config is made to read the user's file
		// from the temporary home instead.
		_userHome = System.getProperty("user.home");
		System.setProperty("user.home", new File(_dir, "home").getPath());
		// Reload so Config rereads from the directories just set rather than keeping values from
		// an earlier load.
		Config.getInstance().reloadProperties();
	}

	@AfterEach
	void tearDown()
	{
		System.clearProperty("lotus.home");
		System.setProperty("user.home", _userHome);
	}

	@Test
	void readsTypedValuesListsAndTheUserOverride() throws Exception
	{
		Config config = Config.getInstance();
		assertEquals("lotus", config.getString("name"));
		assertEquals("none", config.getString("missing", "none"));
		assertEquals(8080, config.getInt("port", 0));
		assertEquals(Integer.valueOf(8080), config.getInt("port"));
		assertNull(config.getInt("missing"));
		assertEquals(7, config.getInt("missing", 7));
		// 12345678901 exceeds the int range, so it is read as a long.
		assertEquals(12345678901L, config.getLong("size", 0));
		assertEquals(Float.valueOf(0.5f), config.getFloat("ratio"));
		assertEquals(Arrays.asList(new String[] { "a.example", "b.example" }), config.getList("hosts"));
		// path is split at its space, hosts at its comma.
		assertEquals(Arrays.asList(new String[] { "/a", "/b" }), config.getPropertyList("path", null));
		assertEquals(Boolean.TRUE, config.getBoolean("on"));
		assertFalse(config.getBoolean("off", true));
		assertTrue(config.getBoolean("missing", true));
		assertNull(config.getBoolean("missing"));
		assertEquals("me", config.getString("owner"));

		config.setProperty("name", "set");
		assertEquals("set", config.getString("name"));
		// Rewriting the file to name=changed alone and reloading drops both the value set in
		// memory and port, now gone from the file.
		write(_lotusProps, "name=changed\n");
		config.reloadProperties();
		assertEquals("changed", config.getString("name"));
		assertNull(config.getString("port"));

		assertThrows(NotImplementedException.class, () -> config.saveProperties());
	}

	@Test
	void nullKeyOrValueIsLoggedAndChangesNothing()
	{
		final List records = new ArrayList();
		// Captures messages logged to the JDK logger com.ibm.workplace.util, with parent handlers
		// off so they stay out of the console; the finally block undoes both changes even if a
		// call throws.
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				records.add(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		Logger jdk = Logger.getLogger("com.ibm.workplace.util");
		jdk.addHandler(handler);
		jdk.setUseParentHandlers(false);
		try
		{
			Config.getInstance().setProperty(null, "x");
			Config.getInstance().setProperty("name", null);
		}
		finally
		{
			jdk.removeHandler(handler);
			jdk.setUseParentHandlers(true);
		}
		// name keeps its file value and exactly two messages arrive, one per rejected call, in
		// call order.
		assertEquals("lotus", Config.getInstance().getString("name"));
		assertEquals(2, records.size());
		assertTrue(((String) records.get(0)).startsWith("A configuration property cannot be set without a key"));
		assertTrue(((String) records.get(1)).startsWith("The configuration property name cannot be set to null"));
	}
}
