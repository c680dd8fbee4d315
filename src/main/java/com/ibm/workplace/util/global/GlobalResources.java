package com.ibm.workplace.util.global;

import com.ibm.workplace.util.Platform;
import com.ibm.workplace.util.exception.ProductException;
import com.ibm.workplace.util.exception.ResourceNotFoundException;

import java.util.HashMap;
import java.util.Properties;

/**
 Acquires Global Resources
*/
public class GlobalResources
{

  /**
   * A load failure is only printed here, so class initialization still completes.
   */
  static
  {
     try{loadProperties();} 
     catch(ProductException pe){
        System.out.println("Failure in system initialization. Unable to load system properties." 
                              + pe.getMessage());
        pe.printStackTrace();
     }
  }

  private static boolean s_useWasSet = false;
  private static boolean s_useWas = false;
  /**
   * Tri-state cache for isOffline: -1 not yet read, 0 online, 1 offline.
   */
  private static int _offline = -1;

  /**
   * Name of the property that contains the properties file.
   */
  public static final String PROPS_NAME = "Properties";

  private static HashMap s_objectTable = null;

    /**
     Get the global resource specified by the <code>key<code>
     and return the resource or throw an exception upon error.

     @exception ResourceNotFoundException Indicates that the resource is missing.
     @param key The name of the resource to get
    */
    public static Object getResource (final String key)
      throws ResourceNotFoundException
    {
      // Classes named in the properties are loaded through the calling thread's context class
      // loader.
      return getResource (key, Thread.currentThread ().getContextClassLoader ());
        }

    /**
     * Get the global resource specified by the <code>key<code>
     * and return the resource or throw an exception upon error.
     * 
     * @param key
     *            The name of the resource to get
     * @param cl
     *            The classloader to be used to perform the getResource lookup.
     * @return  The Object value 
     * @throws ResourceNotFoundException
     *             if key cannot be found
     * 
     */
    public static Object getResource(final String key, ClassLoader cl)
        throws ResourceNotFoundException
    {
        // The lock covers only the lookup. On a miss the object is built outside it, so concurrent
        // first calls may each build one, and the last one stored wins.
        Object resource = null;
        HashMap objectTable = getS_objectTable();
        synchronized (objectTable)
        {
            resource = objectTable.get(key);
        }
        if (resource == null) {
          resource = loadObject(key, cl);
        }

        return resource;
    }
    
    /**
     Remember this resource in the the global resources.
    */
    public static synchronized void setResource(final String key, final Object resource)
    {
      HashMap objectTable = getS_objectTable();
      synchronized (objectTable)
      {
        objectTable.put(key, resource);
      }
    }

/** 
 * This class is used in the static lookups below.  Do not 
 * instantiate from outside of package scope
 */
    protected GlobalResources () {
    }

    /**
     * Always builds a fresh Properties object and replaces any stored under PROPS_NAME.
     */
    protected static Properties loadProperties() throws ResourceNotFoundException
    {
        //Use the GlobalProperties class to load the properties
        final Properties props = new com.ibm.workplace.util.global.GlobalProperties();

        //save Properties object back into the Global Resource table.
        setResource(PROPS_NAME, props);
        return props;
    }

    protected static Object loadObject(final String resourceName, ClassLoader cl)
       throws ResourceNotFoundException
    {

      // The properties are reloaded directly rather than instantiated from a class name, because
      // the class-name lookup below itself needs them.
      if (PROPS_NAME.equals (resourceName)) {
        return loadProperties();      
      } else {
        Properties props = null;
        HashMap objectTable = getS_objectTable();
        synchronized (objectTable)
        {
            props = (Properties) objectTable.get(GlobalResources.PROPS_NAME);
        }
        // The properties are loaded with this class's own loader, not the caller's.
        if (props == null) {
            props = (Properties) loadObject(GlobalResources.PROPS_NAME,
                  GlobalResources.class.getClassLoader());          
        } 

        // the platform specific class name wins over the default one
        String className = props.getProperty (resourceName + "." + Platform.getPlatform ().getName ());
        // The platform key wins. For resource "mailer" on platform "p", "mailer.p" is tried before
        // "mailer", and only if neither exists does this throw.
        if (className == null) {
          className = props.getProperty (resourceName);
          if (className == null) {
          throw
              new ResourceNotFoundException ("Could not find classname property for [" +
                                             resourceName + "]");
          }
        }

        Object resource = null;
        try {
          // The class needs an accessible no-argument constructor. The new instance is then cached
          // by setResource below.
          resource = Class.forName (className,true, cl).newInstance ();
        }
        catch (Exception e) {
          // Any failure, such as a missing class or a failing constructor, is reported with its
          // text as the message.
          throw new ResourceNotFoundException (e.toString ());
        }

        setResource(resourceName, resource);
        return resource;
      }
    }
  /**
	 * Get the Properties object from the global resources.
	 * 
	 * @exception ResourceNotFoundException
	 *                Indicates that the resource is missing.
	 */

  public static Properties getProperties() throws ResourceNotFoundException  {
      return (Properties) getResource (PROPS_NAME);

  }
  
	/**
	 * Get the value of a property from the global resources.
	 * 
	 * @param key the key corresponding to the desired property
	 * @param defaultValue returned if the property cannot be found
	 */
	public static String getProperty(final String key, final String defaultValue)
    {
      final String value = getProperty(key);
      if (value == null) {
         return defaultValue;
      }
      return value;
    }
	
  public static String getProperty(String key)  {

    try  {
        Properties props = (Properties)GlobalResources.getResource(PROPS_NAME);
        // Same lookup order as loadObject: "key.<platform>" first, then "key".
        String value = props.getProperty(key + "." + Platform.getPlatform().getName());
        if (value != null) {
            return value;
        }

        value = props.getProperty(key);
        return value;
    }
    catch (ResourceNotFoundException e) {
        // A missing properties object is treated as an absent key, so callers get null or their
        // default.
        System.err.println("Unable to load properties file in GlobalResources.");
        return null;
    }
  }
  
  /**
   * @param key - the key corresponding to the desired property
   * @return boolean value indicated for the desired property
   *         Return false (default) if an entry cannot be found for the property.
   */
  public static boolean getBoolean (final String key)
  {
    return getBoolean(key, false);
  }
  
  /**
   * @param key - the key corresponding to the desired property
   * @param defaultValue - if the key is not found, return this value
   * @return boolean value indicated for the desired property
   *         Return the default value if an entry cannot be found for the property.
   */
  public static boolean getBoolean(final String key, final boolean defaultValue)
  {
    final String value = getProperty (key);
    if (value == null) return defaultValue;
    final String str = value.trim ();
    // Only exact lowercase "on", "true" or "yes" after trimming count as true. Any other present
    // value, such as "TRUE", gives false even when defaultValue is true.
    return "on".equals (str) || "true".equals (str) || "yes".equals (str);
  }
  
  /**
   * @param key - the key corresponding to the desired property
   * @param defaultValue - if the key is not found, return this value 
   * @return int value indicated for the desired property.  
   *         Return the default value if an entry cannot be found for the property.
   */
  public static int getInt(final String key, final int defaultValue) 
  {
    final String propertyValue =  getProperty (key);
    if (propertyValue != null) {
       // The value is not trimmed, so " 5" or "abc" throw NumberFormatException instead of
       // returning the default.
       return Integer.parseInt(propertyValue);
    }
    return defaultValue;
  }
  
  /**
   * @param key - the key corresponding to the desired property
   * @param defaultValue - if the key is not found, return this value 
   * @return long value indicated for the desired property.  
   *         Return the default value if an entry cannot be found for the property.
   */
  public static long getLong(final String key, final long defaultValue) 
  {
    final String propertyValue = getProperty (key);
    if (propertyValue != null) {
       return Long.parseLong(propertyValue);
    }
    return defaultValue;
  }  
  
  /**
   * Find whether we are in a WAS (TWAS, or full WAS) environment
   */
  public static synchronized boolean useWasInfrastructure()
  {
    // Decided once per JVM; later changes to these system properties are ignored.
    if (!s_useWasSet)
    {
      s_useWasSet = true;
      final String sInfr = System.getProperty("workspace.use.was.infrastructure");
      if (sInfr != null)
      {
        // Any other value, even an empty one, turns the infrastructure on.
        if (sInfr.equalsIgnoreCase("false") || sInfr.equalsIgnoreCase("off") || sInfr.equalsIgnoreCase("no"))
          s_useWas = false;
        else
          s_useWas = true;
      }
      else
      {        	
        final String waspath = System.getProperty("was.repository.temp");
        // Without the explicit switch, a non-empty was.repository.temp property decides.
        s_useWas = waspath != null && waspath.length() != 0;        
      }
    }
    return s_useWas;
  }
  
  public static boolean isOffline()
  {
    // Unlike getBoolean, matching here ignores case and does not accept "yes".
    if (_offline == -1)
    {
      final String offlineFlag = getProperty("workspace.offline");
      if (offlineFlag != null && (offlineFlag.equalsIgnoreCase("true") || offlineFlag.equalsIgnoreCase("on")))
        _offline = 1;
      else
        _offline = 0;
    }
    return _offline == 1;
  }

    /**
     * Created lazily under the class lock, so every caller shares one table.
     */
    private static synchronized HashMap getS_objectTable()
    {
        if (s_objectTable == null)
        {
            s_objectTable = new HashMap();
        }

        return s_objectTable;
    }
}
