package com.ibm.workplace.util.logging;

/**
 * Hands out the loggers of the product. A logger is named after the package of the class asking
 * for it and reads its messages from that package's bundle (see ResourceBundleName). By default
 * the logger filters its arguments (FilteringLogMgrFactoryImpl, see LogFilter); the plain one
 * comes from LogMgrFactoryImpl. Both pick the implementation for the environment (WebSphere or
 * not) from the global resources. The loggers are taken in static initializers, so a logging
 * set-up that fails (a factory class that cannot be found or created) is thrown unchecked.
 */
public class Log
{
    private static final LogMgrFactory s_filteringFactory = new FilteringLogMgrFactoryImpl();
    private static final LogMgrFactory s_factory = new LogMgrFactoryImpl();

    /**
     * @return the filtering logger of the package of the object's class
     */
    public static LogMgr get(Object obj)
    {
        try
        {
            return s_filteringFactory.getLogMgr(obj);
        }
        catch (LogException e)
        {
            // Unchecked so that static initializers need no try block; the LogException stays the
            // cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * @return the filtering logger of the class's package
     */
    public static LogMgr get(Class cls)
    {
        // The Class form defaults to filtering, as get(Object) always does.
        return get(cls, true);
    }

    /**
     * @param cls the class whose package names the logger
     * @param filtering true for the logger that filters its arguments, false for the plain one
     * @return the logger of the class's package
     */
    public static LogMgr get(Class cls, boolean filtering)
    {
        try
        {
            // Both factories are built once per class load of Log and shared by all callers.
            return (filtering ? s_filteringFactory : s_factory).getLogMgr(cls);
        }
        catch (LogException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
