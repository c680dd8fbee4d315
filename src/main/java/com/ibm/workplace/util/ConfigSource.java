package com.ibm.workplace.util;

import java.util.List;

/**
 * A source of configuration properties: strings, typed values with or without defaults, and
 * lists.
 * 
 * @see com.ibm.workplace.util.Config
 */
public interface ConfigSource {

  /**
   * @return the value of the key, or null when it is not set
   */
  public String getString(String key);

  /**
   * @return the value of the key, or the default when it is not set
   */
  public String getString(String key, String defaultValue);

  /**
   * @param delimiterSet the characters that separate the items; null for white space
   * @return the items of the key's value (an empty list when it is not set)
   */
  public List getPropertyList(String key, String delimiterSet);

  /**
   * @return the items of the key's value, separated by commas or line ends
   */
  public List getList(String key);

  /**
   * Sets the value of the key.
   */
  public void setProperty(String key, String value);

  public int getInt(String key, int defaultValue);

  /**
   * @return the value as an Integer, or null when it is not set
   */
  public Integer getInt(String key);

  public long getLong(String key, long defaultValue);

  /**
   * @return the value as a Long, or null when it is not set
   */
  public Long getLong(String key);

  public float getFloat(String key, float defaultValue);

  /**
   * @return the value as a Float, or null when it is not set
   */
  public Float getFloat(String key);

  /**
   * @return the value as a Boolean (on, true and yes are true), or null when it is not set
   */
  public Boolean getBoolean(String key);

  public boolean getBoolean(String key, boolean defaultValue);

  /**
   * @return the object kept under the key, or null
   */
  public Object getObject(String key);
}
