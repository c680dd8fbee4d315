package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.Config;
import com.ibm.workplace.util.exception.ResourceNotFoundException;
import com.ibm.workplace.util.global.GlobalResources;

public class LogMgrFactoryImpl extends LogMgrFactoryBase 
{
    /**
     * Static, so the init guard is shared by every instance. It is set before the factory's init
     * runs, so init is attempted at most once even if it throws.
     */
    private static boolean s_isInit = false;
    private static final boolean s_inWAS = Config.useWasInfrastructure();
    /**
     * Read once at class load. If rcp.home is set later, the factory choice does not change.
     */
    private static final boolean s_inRCP = (System.getProperty("rcp.home") != null);

    private final static String WAS_LOGGER_FACTORY_PROP = "workplace.logging.factory.was";
    private final static String RCP_LOGGER_FACTORY_PROP = "workplace.logging.factory.rcp";
    private final static String NOT_WAS_LOGGER_FACTORY_PROP = "workplace.logging.factory.notwas";

    /**
     * {@inheritDoc}
     */
    public synchronized void init() throws LogException
    {
        // we don't do initialization at this level - the appropriate LogMgrFactory implementation for each 
        // container does the initialization work when the application calls getLogMgr.
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void init(ClassLoader cl) throws LogException
    {
        // we don't do initialization at this level - the appropriate LogMgrFactory implementation for each 
        // container does the initialization work when the application calls getLogMgr.
    }
    
    /**
     * {@inheritDoc}
     */
    public LogMgr getLogMgr(String thisNameSpace) throws LogException
    {
        // The factory is looked up on every call, outside the lock. Only the one-time init is
        // guarded.
        LogMgrFactory lmf = getLogMgrFactory();
        
        synchronized (this)
        {
            if (!s_isInit)
            {
                s_isInit = true;
                // If this throws, the flag is already set, so later calls skip init and go
                // straight to getLogMgr.
                lmf.init();
            }
        }
        // Loggers from this overload are resolved against this class's own class loader.
        return lmf.getLogMgr(thisNameSpace, this.getClass().getClassLoader());        
    }
    
    /**
     * {@inheritDoc}
     */
    public LogMgr getLogMgr(String thisNameSpace, ClassLoader loader) throws LogException
    {
        LogMgrFactory lmf = getLogMgrFactory();
        
        synchronized (this)
        {
            if (!s_isInit)
            {
                s_isInit = true;
                try
                {
                    // Failures here are printed and swallowed. The manager is still requested from
                    // the factory afterwards.
                    lmf.init(loader);
                }
                catch(Exception e)
                {
                	System.out.println("Exception from init");
                	e.printStackTrace();
                }
            }
        }
        return lmf.getLogMgr(thisNameSpace, loader);        
    }
    
    /**
     * Creates and returns the LogMgrFactory for this environment,
     * looked up as a global resource
     * 
     * @return a LogMgrFactory
     * @exception LogException propagated exception
     */
    private LogMgrFactory getLogMgrFactory() throws LogException
    {
        LogMgrFactory lmf = null;
        String factoryResourceName;
        
        // The logging implementation is chosen by the runtime environment (WAS, RCP or neither).
        if (s_inWAS && (s_inRCP == false))
        {
            factoryResourceName = WAS_LOGGER_FACTORY_PROP;
        }
        else if (s_inRCP == true)
        {
            factoryResourceName = RCP_LOGGER_FACTORY_PROP;
        }
        else // non-WAS
        {
            factoryResourceName = NOT_WAS_LOGGER_FACTORY_PROP;
        }
        
        // use the appropriate logging implementation
        try
        {
            lmf = (LogMgrFactory)GlobalResources.getResource(factoryResourceName);
        }
        catch (ResourceNotFoundException ex)
        {
            // Only a missing resource is wrapped. A resource of the wrong type fails the cast with
            // ClassCastException instead.
            throw new LogException("Error creating logger", ex);
        }
        
        return lmf;
    }
}
