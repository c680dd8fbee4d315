package com.ibm.workplace.util;

import com.ibm.workplace.util.global.GlobalResources;

/**
 * Describes the platform the code runs on: its name, the suffix of the
 * platform-specific global properties (<code>key.name</code>), and whether
 * it runs in the rich client or on the offline server.
 */
public final class Platform
{
	/**
	 * Created once when the class loads, so the name is fixed for the run.
	 */
	private static Platform s_platform = new Platform();

	private String _name;

	private Platform()
	{
		// "Windows XP" gives "windows", "OS/400" gives "os400", and an unset os.name gives
		// "unknown".
		String os = System.getProperty("os.name", "unknown").toLowerCase();
		int blank = os.indexOf(' ');
		_name = StringHelper.replace(blank < 0 ? os : os.substring(0, blank), "/", "");
	}

	public static Platform getPlatform()
	{
		return s_platform;
	}

	/**
	 * @return the platform name, the lower case first word of the operating
	 *         system name without slashes (linux, windows, os400, ...)
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * @return true when the rich client runs (<code>rcp.home</code> is set)
	 */
	public boolean isRichClient()
	{
		// Read on every call, so a later change of rcp.home is seen.
		return System.getProperty("rcp.home") != null;
	}

	/**
	 * @return true when the global property <code>workspace.offline</code> is on
	 */
	public boolean isOfflineServer()
	{
		return GlobalResources.isOffline();
	}
}
