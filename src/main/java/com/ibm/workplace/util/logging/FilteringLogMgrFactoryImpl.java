/*
 * Picks the filtering logger factory registered in GlobalResources under a key chosen by whether
 * the WAS infrastructure is in use, initializes it once, and forwards each logger request to it.
 * The static s_isInit flag is shared by all instances and gates the single init call, while the
 * factory itself is looked up again on every request.
 */
package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.Config;
import com.ibm.workplace.util.exception.ResourceNotFoundException;
import com.ibm.workplace.util.global.GlobalResources;

/**
 * Delegates to the filtering logger factory configured for the current environment.
 */
public class FilteringLogMgrFactoryImpl
    extends LogMgrFactoryBase
{
    /**
     * Set to true before factory.init() runs, so if init throws, later requests skip init rather
     * than retrying it.
     */
    private static boolean s_isInit = false;
    /**
     * Read once when the class loads, which fixes the property key getLogMgrFactory uses for the
     * life of the class.
     */
    private static final boolean s_inWAS = Config.useWasInfrastructure();
    
    private static final String WAS_LOGGER_FACTORY_PROP    = "workplace.logging.factory.was";
    private static final String NOT_WAS_LOGGER_FACTORY_PROP = "workplace.logging.factory.notwas";
    private static final String FILTERING_WAS_LOGGER_FACTORY_PROP    = "workplace.filtering.logging.factory.was";
    private static final String FILTERING_NOT_WAS_LOGGER_FACTORY_PROP = "workplace.filtering.logging.factory.notwas";
    
    public FilteringLogMgrFactoryImpl()
    {
    }

    public LogMgr getLogMgr(String name)
        throws LogException
    {
        LogMgrFactory factory = getLogMgrFactory();
        synchronized(this)
        {
            if ( !s_isInit )
            {
                s_isInit = true;
                factory.init();
            }
        }
        // Without a loader argument, the class loader that loaded this class is passed on.
        return factory.getLogMgr( name, this.getClass().getClassLoader() );
    }
    
    public LogMgr getLogMgr( String name, ClassLoader loader )
        throws LogException
    {
        LogMgrFactory factory = getLogMgrFactory();
        synchronized(this)
        {
            if ( !s_isInit )
            {
                s_isInit = true;
                factory.init();
            }
        }
        return factory.getLogMgr( name, loader );
    }

    /**
     * Get a factory according to whether we are WAS or notwas from the global resources.
     */
    private LogMgrFactory getLogMgrFactory()
        throws LogException 
    {
        LogMgrFactory factory = null;
        String factoryName = (s_inWAS)
            ? FILTERING_WAS_LOGGER_FACTORY_PROP
            : FILTERING_NOT_WAS_LOGGER_FACTORY_PROP;

        try
        {
            factory = (LogMgrFactory)GlobalResources.getResource(factoryName);
        }
        catch (ResourceNotFoundException ex)
        {
            // A missing factory resource reaches callers as a LogException wrapping the lookup
            // failure.
            throw new LogException("Error creating logger", ex);
        }
        return factory;
    }

    public void init()
        throws LogException
    {
    }

    public void init(ClassLoader loader)
        throws LogException
    {
    }
}
