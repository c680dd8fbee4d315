package com.ibm.workplace.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The Lotus configuration of a server running under WebSphere: the application-wide properties
 * are config/lotus.properties in the server's root folder (the system property
 * <code>server.root</code>).
 */
public class WasConfig {

  private static final String APPLICATION_PROPS = "config/lotus.properties";

  /**
   * Opens the application-wide properties; the caller closes the stream.
   * 
   * @return the stream of the server's config/lotus.properties
   * @throws FileNotFoundException when the server has none
   */
  public InputStream getApplicationPropInputStream() throws FileNotFoundException {
    // With server.root unset the parent is null and the path is taken relative to the working
    // directory.
    return new FileInputStream(new File(System.getProperty("server.root"), APPLICATION_PROPS));
  }
}
