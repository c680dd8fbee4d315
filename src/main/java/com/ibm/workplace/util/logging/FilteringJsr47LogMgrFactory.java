/*
 * Hands out a new FilteringJsr47LogMgr on every getLogMgr call, always with the fixed component
 * text componentName; both init methods do nothing, so no setup is needed before asking for a
 * logger.
 */
package com.ibm.workplace.util.logging;

public class FilteringJsr47LogMgrFactory
    extends LogMgrFactoryBase
{
    /**
     * Get a filtering JSR47 Logger.
     */
    public LogMgr getLogMgr(String name, ClassLoader loader)
        throws LogException
    {
        return new FilteringJsr47LogMgr(name, "componentName", loader);
    }

    /**
     * Get a filtering JSR47 Logger.
     */
    public LogMgr getLogMgr(String name)
        throws LogException
    {
        return new FilteringJsr47LogMgr(name, "componentName");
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
