package com.ibm.workplace.util.global;

import com.ibm.workplace.util.exception.ResourceNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The global properties: <code>workplace.properties</code>, loaded from the
 * class path.
 */
public class GlobalProperties extends Properties
{
	/**
	 * Name of the properties file in the class path.
	 */
	private static final String FILE_NAME = "workplace.properties";

	public GlobalProperties() throws ResourceNotFoundException
	{
		// Loaded through the loader of this class, so the file must be on the class path that
		// loaded this class.
		InputStream in = GlobalProperties.class.getClassLoader().getResourceAsStream(FILE_NAME);
		if (in == null)
		{
			throw new ResourceNotFoundException("Could not find " + FILE_NAME + " in the class path");
		}
		try
		{
			load(in);
		}
		catch (IOException e)
		{
			throw new ResourceNotFoundException(FILE_NAME + ": " + e.getMessage());
		}
		finally
		{
			try
			{
				// A close failure is ignored so it cannot hide the load failure or undo a good
				// load.
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
