package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.MissingResourceException;

public class PersistResources 
{
    private PersistResources() 
    {
    }

    /**
     * The shared helper for this component's bundle, used by all the getString wrappers below.
     */
    public static final ResourceBundleHelper get() 
    {
        return s_bundleHelper;
    }
    

	/** Get a message from the resource bundle catching any exceptions caused by missing string definitions. 
	 *  @param key The key of the string being loaded.
	 *  @return The loaded value of the string.
	 */
	public static final String getString(String key)
	{
		// Never throws MissingResourceException. A missing key yields a bracketed marker, so log
		// and exception text still shows the key: key "x" gives "[missing resource for x]". Other
		// exceptions are not caught.
		String result;
		try 
		{
			result = get().getString(key);						
		}
		catch(MissingResourceException mre)
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("[missing resource for ");
			tmp.append(key);
			tmp.append("]");
			result = tmp.toString();
		}
		return result;
	}	
	
	/** Get a message from the resource bundle catching any exceptions caused by missing string definitions. 
	 *  @param key The key of the string being loaded.
	 *  @param firstArg The first argument used to format the loaded string.
	 *  @return The loaded value of the string.
	 */
	public static final String getString(String key, String firstArg)
	{
		String result;
		try 
		{
			// For key "x" and argument "a" the fallback is "[missing resource for x (param a )]",
			// with a space before the closing parenthesis.
			result = get().getString(key, firstArg);						
		}
		catch(MissingResourceException mre)
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("[missing resource for ");
			tmp.append(key);
			tmp.append(" (param ");
			tmp.append(firstArg);
			tmp.append(" )]");
			result = tmp.toString();
		}
		return result;
	}		
	
	/** Get a message from the resource bundle catching any exceptions caused by missing string definitions. 
	 *  @param key The key of the string being loaded.
	 *  @param firstArg The first argument used to format the loaded string.
	 *  @param secondArg The second argument used to format the loaded string.
	 *  @return The loaded value of the string.
	 */
	public static final String getString(String key, String firstArg, String secondArg)
	{
		String result = null;
		try 
		{
			// For key "x" and arguments "a", "b" the fallback is "[missing resource for x (param
			// a, b )]".
			result = get().getString(key, firstArg, secondArg);						
		}
		catch(MissingResourceException mre)
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("[missing resource for ");
			tmp.append(key);
			tmp.append(" (param ");
			tmp.append(firstArg);
			tmp.append(", ");
			tmp.append(secondArg);
			tmp.append(" )]");
			result = tmp.toString();
		}
		
		return result;
	}				
	
	/** Get a message from the resource bundle catching any exceptions caused by missing string definitions. 
	 *  @param key The key of the string being loaded.
	 *  @param firstArg The first argument used to format the loaded string.
	 *  @param secondArg The second argument used to format the loaded string.
	 *  @param thirdArg The third argument used to format the loaded string.
	 *  @return The loaded value of the string.
	 */
	public static final String getString(String key, String firstArg, String secondArg, String thirdArg)
	{
		String result = null;
		try 
		{
			result = get().getString(key, firstArg, secondArg, thirdArg);						
		}
		catch(MissingResourceException mre)
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("[missing resource for ");
			tmp.append(key);
			tmp.append(" (param ");
			tmp.append(firstArg);
			tmp.append(", ");
			tmp.append(secondArg);
			tmp.append(", ");
			tmp.append(thirdArg);
			tmp.append(" )]");
			result = tmp.toString();
		}
		
		return result;
	}		
	
	/** Get a message from the resource bundle catching any exceptions caused by missing string definitions. 
	 *  @param key The key of the string being loaded.
	 *  @param firstArg The first argument used to format the loaded string.
	 *  @param secondArg The second argument used to format the loaded string.
	 *  @param thirdArg The third argument used to format the loaded string.
	 *  @param fourthArg The fourth argument used to format the loaded string.
	 *  @return The loaded value of the string.
	 */
	public static final String getString(String key, String firstArg, String secondArg, String thirdArg, String fourthArg)
	{
		String result = null;
		try 
		{
			// This fallback has no space before ")", unlike the shorter overloads: "[missing
			// resource for x (param a, b, c, d)]".
			result = get().getString(key, firstArg, secondArg, thirdArg, fourthArg);						
		}
		catch(MissingResourceException mre)
		{
			StringBuffer tmp = new StringBuffer();
			tmp.append("[missing resource for ");
			tmp.append(key);
			tmp.append(" (param ");
			tmp.append(firstArg);
			tmp.append(", ");
			tmp.append(secondArg);
			tmp.append(", ");
			tmp.append(thirdArg);
			tmp.append(", ");
			tmp.append(fourthArg);
			tmp.append(")]");
			result = tmp.toString();
		}
		
		return result;
	}	
	
	/**
	 * Using RESOURCE_BUNDLE_NAME before its declaration works only because it is a compile-time
	 * constant that gets inlined. A non-constant initializer would still be null at this point.
	 */
	private static final ResourceBundleHelper s_bundleHelper = new ResourceBundleHelper(PersistResources.RESOURCE_BUNDLE_NAME);
	private static final String RESOURCE_BUNDLE_NAME = "com.ibm.workplace.util.lightpersist.lightpersist"; 	
	
}
