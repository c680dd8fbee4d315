package com.ibm.workplace.util.logging;

public class FilteringWASJsr47LogMgrFactory
    extends LogMgrFactoryBase
{
    /**
     * Get a filtering WAS JSR47 Logger.
     */
    public LogMgr getLogMgr(String name, ClassLoader loader)
        throws LogException
    {
        // The logger name is also used as the component name.
        return new FilteringWASJsr47LogMgr(name, name, loader);
    }

    /**
     * Get a filtering WAS JSR47 Logger.
     */
    public LogMgr getLogMgr(String name)
    {
        // Unlike the loader overload, this one declares no LogException.
        return new FilteringWASJsr47LogMgr(name, name);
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
