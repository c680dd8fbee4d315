/*
 * Runs only when the JVM has lotus.use.was.infrastructure set to true, and checks that Config then
 * reads lotus.properties from the config directory under server.root, which the test points at a
 * temporary directory and clears afterwards.
 */
package com.ibm.workplace.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;
import org.junit.jupiter.api.io.TempDir;

/**
 * Configuration under WebSphere: runs in a JVM of its own started with
 * -Dlotus.use.was.infrastructure=true.
 */
@EnabledIfSystemProperty(named = "lotus.use.was.infrastructure", matches = "true")
class WasConfigTest
{
	@Test
	void readsTheServersApplicationWideProperties(@TempDir File root) throws Exception
	{
		ConfigTest.write(new File(root, "config/lotus.properties"), "mail.host=was.example\n");
		System.setProperty("server.root", root.getPath());
		try
		{
			Config config = Config.getInstance();
			config.reloadProperties();
			assertEquals("was.example", config.getString("mail.host"));
		}
		finally
		{
			System.clearProperty("server.root");
		}
	}
}
