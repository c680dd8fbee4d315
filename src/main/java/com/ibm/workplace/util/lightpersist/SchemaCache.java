/*
 * Maps a resource name to a database schema name, choosing the source by platform and
 * configuration. Rich client and offline server read one JVM system property for every resource.
 * Otherwise, without WAS infrastructure, the name comes from the "<resource>.value" property on
 * each call; with it, names are cached in a shared map and a miss falls back through JNDI, the
 * value property and a global override.
 */
package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.Platform;
import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A cache of schema names keyed by resource name.
 *
 */
public class SchemaCache
{
	/**
	 * A cached null reads the same as a missing entry, so a failed lookup is retried on the next
	 * call.
	 */
	private static Map _schemas = Collections.synchronizedMap(new HashMap(10));
	
	/**
	 * Read once at class load; the default false skips the resource-name check.
	 */
	private static boolean _checkResourceName = false;
	private static LogMgr _log = Log.get(SchemaConstants.class);

	static
	{
		_checkResourceName	= GlobalResources.getBoolean("workplace.lightpesist.checkschema", false);
	}
			
	/**
	 * Retrieves the schema name associated with the resource name passed
	 * in. 
	 *
	 * When checking is enabled, the resource name is expected to contain
	 * the word 'schema'.
	 *
	 * @param resourceName
	 * @return schema name
	 */
	static public String getSchemaName(String resourceName)
	{
		String schemaName = null;

		Platform p = Platform.getPlatform();
		// These platforms ignore the resource name, the check and the cache entirely.
		if(p.isRichClient() || p.isOfflineServer())
		{
			schemaName = System.getProperty("lwp.common.database.schema.name");
		}
		else
		{
		    if (_checkResourceName)
	            checkResourceName(resourceName);

	        // This branch is not cached, so the property is read again on every call.
	        if (GlobalResources.useWasInfrastructure() == false)
	        {
			    schemaName = getNameFromProps(resourceName);
			}
			else
			{
			  schemaName = (String)_schemas.get(resourceName);
			  if (schemaName == null) 
			  {
			  		schemaName = lookupAndCache(resourceName);
			  }

			  if ((schemaName == null) && _log.isTraceEventEnabled())
			  {
				  _log.traceEvent(SchemaCache.class.getName(), "getSchemaName", "can not locate schema name for " + resourceName);
			  }
			}
		}

		return schemaName;
	}

	static public synchronized String put(String resourceName, String schemaName)
	{
	  return (String)_schemas.put(resourceName, schemaName);
	}
	
	/**
	 * Static synchronized, so it shares the class lock with put and lookups run one at a time.
	 * Order: JNDI name from "<resource>.jndiname", then "<resource>.value", then SCHEMA_OVERRIDE;
	 * for resource "a.schema" the properties read are "a.schema.jndiname" and "a.schema.value".
	 */
	private static synchronized String lookupAndCache(String resourceName)
	{
		String schemaName = null;
		String jndiprop = resourceName + ".jndiname";
		String jndiname = GlobalResources.getProperty(jndiprop);
		if (jndiname != null)
		{
			
			Hashtable env = new Hashtable();
			// Requests the WebSphere naming factory with INS name syntax for this lookup.
			env.put("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
			env.put("com.ibm.websphere.naming.name.syntax", "ins");

			try
			{
				InitialContext initialContext = new InitialContext(env);
				if (initialContext != null)
				{	
					schemaName = (String)initialContext.lookup(jndiname);
				}
			}
			catch(NamingException e)
			{
			}
		}
		else if (_log.isWarnEnabled())
		{
			// With no JNDI name configured, the lookup is skipped and only this warning is logged
			// before the fallbacks.
			_log.warn("warn.no.schema.alias.prop.name", "Configure", new Object[]{resourceName});
		}
		
	
		if (schemaName == null)
		{
		   String valueprop = resourceName + ".value";
		   schemaName = GlobalResources.getProperty(valueprop);
		   // Logged whenever JNDI gave nothing, even if the value property then supplies a name.
		   if (_log.isWarnEnabled())
           {
            _log.warn("warn.cant.locate.value.from.jndi", "Configure", new Object[]{resourceName});
           }
		}

		
		// Override the schema name with a named lookup
		if (schemaName == null)
		{
		   schemaName = GlobalResources.getProperty("SCHEMA_OVERRIDE");
		   // Printed to standard output on each override attempt, even when SCHEMA_OVERRIDE is
		   // unset and the name stays null.
		   System.out.println("***** OVERRIDING SCHEMA NAME WITH VALUE OF \"SCHEMA_OVERRIDE\" AS DEFINED IN WORKPLACE.PROPERTIES: " + schemaName);
		}
	
		// Stored even when null.
		put(resourceName, schemaName);
		return schemaName;
	}
		
	private static String getNameFromProps(String resourceName)
	{
		String valueprop = resourceName + ".value";
		return GlobalResources.getProperty(valueprop);
	} 
	
	
	private static void checkResourceName(String resourceName)
    {
        // The match is case-sensitive, so "SCHEMA" fails it; the freshly thrown exception only
        // supplies a stack trace for the error log, and the caller continues normally.
        if (resourceName.indexOf("schema") == -1)
        {
            try
            {
                Exception e = new Exception();
                throw e;
            }
            catch (Exception ex)
            {
              if(_log.isErrorEnabled())
                {
                    _log.error("err.no.schema.in.key", "Configure", new Object[]{resourceName}, ex);
                }
            }
        }
    }
	
}
