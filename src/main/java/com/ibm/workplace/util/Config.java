/*
 * Holds process-wide configuration properties in one lazily created instance. Construction loads
 * them from a stream supplied by WasConfig, or, outside that environment, from the first
 * lotus.properties found on disk, and then lays a copy from the user's home directory over the
 * result. String, list and boolean getters read the Properties object directly, while numeric
 * getters go through a PropertiesReader that is rebuilt around the same object each time the
 * properties are replaced. setProperty and setProperties change the loaded set in memory only.
 * reloadProperties rebuilds the set from the source into a new object, so such in-memory changes
 * do not carry over.
 */
package com.ibm.workplace.util;

import com.ibm.workplace.util.exception.ConfigException;
import com.ibm.workplace.util.exception.NotImplementedException;
import com.ibm.workplace.util.exception.ProductException;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Singleton class that provides access to Lotus configuration properties
 */
public class Config implements ConfigSource {

  /**
   * volatile lets getInstance read the field without locking and still see a fully constructed
   * instance once it is non-null.
   */
  private static volatile Config _config = null;

  public static Config getInstance() {
    // Unlocked fast path; createInstance checks again under the class lock, so two racing callers
    // still create only one instance.
    if (_config == null) {
      createInstance();
    }
    return _config;
  }

  private static synchronized void createInstance() {
    if (_config == null) {
      _config = new Config();
    }
  }

  /**
   * These two are replaced together by setConfigProperties, so the reader is always built around
   * the current Properties object.
   */
  private Properties _configProps = null;
  private PropertiesReader _configPropsReader = null;

  private void setConfigProperties(Properties configProperties) {
    _configProps = configProperties;
    _configPropsReader = new PropertiesReader(configProperties);
  }

  private static String _configFilename = "lotus.properties";
  
  private static LogMgr _logger = null;

  /**
   * Load failures are printed and swallowed, so getInstance does not fail because of configuration
   * errors; the instance is then left with an empty or partly loaded property set.
   */
  private Config() {
    try {
      setConfigProperties(new Properties());
      initializeProperties(_configProps);
    } catch (Exception e) {
      System.out.println("Error loading Lotus configuration file" + e.toString());
      e.printStackTrace(System.out);
    }
  }

  /**
   * Reloads the configuration properties from the properties file
   * 
   * @throws ConfigException
   */
  public void reloadProperties() throws ConfigException {
    // Loads into a fresh object and swaps it in only after success, so a ConfigException leaves
    // the old properties in place.
    Properties configProperties = new Properties();
    initializeProperties(configProperties);
    setConfigProperties(configProperties);
  }

  /**
   * Save any modified properties to the configuration file.
   * @throws ProductException
   */
  public void saveProperties() throws ProductException {
    throw new NotImplementedException("Config.saveProperties not implemented");
  }

  /**
   * Returns the value of the param used in configuration
   * 
   * @param key
   * @return String
   */
  public String getProperty(String key) {
    // Returns null for a missing key, the same as getString(key).
    return _configProps.getProperty(key);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getString(java.lang.String)
   */
  public String getString(String key) {
    return _configProps.getProperty(key);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getString(java.lang.String, java.lang.String)
   */
  public String getString(String key, String defaultValue) {
    String value = _configProps.getProperty(key);
    if(value != null) return value;
    return defaultValue;
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getPropertyList(java.lang.String, java.lang.String)
   */
  public List getPropertyList(String key, String delimiterSet) {
    String value = _configProps.getProperty(key);
    List list = new ArrayList();
    if ((value != null) && value.length() > 0) {
      StringTokenizer listTokens = null;
      // A null delimiter set falls back to StringTokenizer's default whitespace delimiters;
      // adjacent delimiters produce no empty entries, so "a,,b" with "," gives a and b.
      if (delimiterSet == null) {
        listTokens = new StringTokenizer(value);
      }
      else {
        listTokens = new StringTokenizer(value, delimiterSet);
      }
      while (listTokens.hasMoreElements()) {
        list.add(listTokens.nextElement());
      }
    }
    // A missing or empty value gives an empty list, never null.
    return list;
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getList(java.lang.String)
   */
  public List getList(String key) {
    // Only commas and line breaks split, so surrounding spaces are kept: "a, b" gives "a" and "
    // b".
    return getPropertyList(key, ",\r\n");
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#setProperty(java.lang.String, java.lang.String)
   */
  public void setProperty(String key, String value) {
    // A null key or value is logged as fatal and not stored, since Properties, being a Hashtable,
    // throws NullPointerException on null.
    if (key == null) {
      getLogger().fatal("error.setProperty.null.key","Other");
    } else if (value == null) {
      Object[] parms = new Object[1];
      parms[0] = key;
      getLogger().fatal("error.setProperty.null.value","Other",parms);
    } else {
      _configProps.setProperty(key, value);
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getInt(java.lang.String, int)
   */
  public int getInt(String key, int defaultValue) {
    // Parsing, and when the default applies, are decided by PropertiesReader.
    return _configPropsReader.getInt(key, defaultValue);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getInt(java.lang.String)
   */
  public Integer getInt(String key) {
    return _configPropsReader.getIntObj(key);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getLong(java.lang.String, long)
   */
  public long getLong(String key, long defaultValue) {
    return _configPropsReader.getLong(key, defaultValue);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getObject(java.lang.String)
   */
  public Object getObject(String key) {
    return null;
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getLong(java.lang.String)
   */
  public Long getLong(String key) {
    return _configPropsReader.getLongObj(key);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getFloat(java.lang.String, float)
   */
  public float getFloat(String key, float defaultValue) {
    return _configPropsReader.getFloat(key, defaultValue);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getFloat(java.lang.String)
   */
  public Float getFloat(String key) {
    return _configPropsReader.getFloatObj(key);
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getBoolean(java.lang.String)
   */
  public Boolean getBoolean(String key) {
    Boolean result = null;
    String value = getProperty(key);
    if (value != null) {
      // Only on, true and yes, in any case, count as true; any other present value such as 1 gives
      // false, and a missing key gives null.
      boolean boolVal = ("on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "yes"
          .equalsIgnoreCase(value));
      result = new Boolean(boolVal);
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.ibm.workplace.util.ConfigSource#getBoolean(java.lang.String, boolean)
   */
  public boolean getBoolean(String key, boolean defaultValue) {
    boolean result = false;
    String value = getProperty(key);
    // The default is used only when the key is missing; a present but unrecognized value gives
    // false, not the default.
    if (value == null) {
      result = defaultValue;
    } else {
      result = ("on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "yes"
          .equalsIgnoreCase(value));
    }
    return result;
  }

  /**
   * Returns a shallow copy of the configuration properties object
   * 
   * @return Properties
   */
  public Properties getProperties() {
    // The copy is a new object, so callers can change it without affecting this configuration,
    // though the values themselves are shared.
    Properties props = new Properties();
    props.putAll(_configProps);
    return props;
  }

  /**
   * Sets or overrides the current configuration properties
   * 
   * @param props
   */
  public void setProperties(Properties props) {
    // Merges rather than replaces: keys absent from props keep their current values.
    _configProps.putAll(props);
  }

  /**
   * Returns true if the Lotus configuration depends on the WAS runtime environment for initialization
   * @return
   */
  public static boolean useWasInfrastructure() {
    boolean useWas = true;
    String was_infrastructure = System.getProperty("lotus.use.was.infrastructure");
    // An explicit system property wins: false, off or no, in any case, disable it, and any other
    // value enables it.
    if (was_infrastructure != null) {
      useWas = !(was_infrastructure.equalsIgnoreCase("false") ||
                 was_infrastructure.equalsIgnoreCase("off") ||
                 was_infrastructure.equalsIgnoreCase("no"));
    }
    else {
      // Without the explicit property, the presence of the server.root system property decides.
      if (System.getProperty("server.root") == null) {
        useWas = false;
      }
    }
    return useWas;
  }


  /**
   * Searches config/ and then lotus/config/ under the working directory, then the config folder
   * under lotus.home or else LOTUS_HOME, then the user's home directory, and returns the first
   * file that exists, or null.
   */
  private File locateConfigFile() {
    String defaultSearchPath = "config/" + _configFilename;
    File configFile = new File(defaultSearchPath);
    System.out.println("searching for config file " + configFile.getAbsolutePath());
    if (!configFile.exists()) {
      configFile = new File("lotus/config/" + _configFilename);
      System.out.println("searching for config file " + configFile.getAbsolutePath());
      if (!configFile.exists()) {
        String lotus_home = System.getProperty("lotus.home");
        if (lotus_home == null) {
          lotus_home = System.getProperty("LOTUS_HOME");
        }
        // If neither home property is set, configFile still holds the missing lotus/config
        // candidate, so the search falls through to the user's home directory.
        if (lotus_home != null) {
          configFile = new File(lotus_home + "/config/" + _configFilename);
          System.out.println("searching for config file " + configFile.getAbsolutePath());
        }
        if (!configFile.exists()) { // if lotus.properties has been placed in the home directory
          String user_home = System.getProperty("user.home");
          String userConfigFileName = user_home + "/" + _configFilename;
          configFile = new File(userConfigFileName);
          System.out.println("searching for config file " + configFile.getAbsolutePath());
          if (!configFile.exists()) { // we haven't found a lotus.properties file anywhere
            configFile = null;
          }
        }
      }
    }
    return configFile;
  }


  private void loadProps(Properties configProperties, InputStream in, String msg) throws IOException {
    // Keys already present are overwritten, which is how a later load overrides earlier values.
    configProperties.load(in);
    System.out.println("Loaded config properties from " + msg);
  }

  /**
   * configProperties is filled in place; the constructor passes the live object, while
   * reloadProperties passes a fresh one.
   */
  private void initializeProperties(Properties configProperties) throws ConfigException {
    File configFile = null;
    InputStream in = null;
    try {
      WasConfig wasConfig = null;
      // In this case only the WasConfig stream is read, and no file on disk is consulted.
      if (useWasInfrastructure()) {
        wasConfig = new WasConfig();
        in =  wasConfig.getApplicationPropInputStream();
        loadProps(configProperties, in, "Application Wide properties");
      } else {
        configFile = locateConfigFile();
        if (configFile != null) {
          in = new FileInputStream(configFile);
          loadProps(configProperties, in, "Stand-Alone Developer Application Settings");
        } else {
          System.out.println("No configuration file found");
        }
      }
    } catch (FileNotFoundException fnfe) {
      // FileNotFoundException is a subclass of IOException, so it has to be caught first to reach
      // this branch; both branches end in ConfigException, which the constructor swallows and
      // reloadProperties passes on.
      System.out.println("Error loading Lotus configuration file");
      throw new ConfigException("Error initializing configuration");
    } catch (IOException ie) {
      System.out.println("Error reading Lotus configuration file "
          + ((configFile != null) ? configFile.getAbsolutePath() : "Application Wide properties") + ": " + ie);
      throw new ConfigException("Error initializing configuration");
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          System.out.println("Error closing Lotus configuration file: " + e);
        }
      }
    }
    // Runs after the main load even when locateConfigFile already chose the home directory file,
    // in which case that file is read a second time with the same result.
    if (!useWasInfrastructure()) {
      // lastly, check to see if there's an individual configuration file located
      // in the home directory, and if so load that and override any properties
      // found in the configProperties
      try {
        String user_home = System.getProperty("user.home");
        String userConfigFileName = user_home + "/" + _configFilename;
        in = new FileInputStream(userConfigFileName);
        configProperties.load(in);
        System.out.println("Loading overriding configuration settings from home directory " + userConfigFileName);
      } 
      catch (Exception e) {
        //do nothing - this file is optional.  If it doesn't exist don't bother trying to load it in.
      } 
      finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            System.out.println("Error closing Lotus configuration file: " + e);
          }
        }
      }
    }

  }

  /**
   * Created on first use; within this class only setProperty logs.
   */
  private synchronized LogMgr getLogger()
  {
          if (null == _logger)
          {
                  _logger = Log.get(this);
          }
          return _logger;
  }

  /**
   * Has this configuration property changed since the last time it was checked
   * 
   * @param key
   * @return
   */
  public boolean hasChanged(String key) {
    return false;
  }
}
