package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.ws.extensionhelper.DatabaseHelper;
import com.ibm.ws.extensionhelper.ExtensionHelper;

import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * A cache of the application server's database helpers keyed by resource
 * name.  The data source of a resource is looked up in JNDI under the
 * name set as <code>&lt;resource&gt;.jndiname</code> in the global
 * properties.
 */
public class DBHelperCache
{
  private HashMap _helpers = new HashMap();

  /**
   * Returns the database helper of the resource, looked up once and then
   * taken from the cache.
   */
  public DatabaseHelper getDatabaseHelper(String resourceName, ExtensionHelper extHelper)
    throws NamingException
  {
    // Lookup and insert happen under one lock, so concurrent callers look a resource up once.
    // Others wait during the JNDI lookup.
    synchronized (_helpers)
    {
      DatabaseHelper dbHelper = (DatabaseHelper)_helpers.get(resourceName);
      if (dbHelper == null)
      {
        // A failing lookup throws before the put, so nothing is cached and the next call tries
        // again.
        dbHelper = getDatabaseHelperOriginal(resourceName, extHelper);
        _helpers.put(resourceName, dbHelper);
      }
      return dbHelper;
    }
  }

  /**
   * Returns the database helper of the resource, looking its data source
   * up every time.
   */
  public DatabaseHelper getDatabaseHelperOriginal(String resourceName, ExtensionHelper extHelper)
    throws NamingException
  {
    String jndiName = GlobalResources.getProperty(resourceName + ".jndiname");
    DataSource dataSource = (DataSource)new InitialContext().lookup(jndiName);
    return extHelper.getDatabaseHelper(dataSource);
  }
}
