package com.ibm.workplace.util.service;

import com.ibm.workplace.util.exception.ServiceException;

/**
 * The library's ServiceContextFactory: each context it gives works over a
 * new DataStoreContext (stand-alone JDBC, offline or WebSphere, as the
 * DataStoreContext chooses).
 */
public class ServiceContextFactoryImpl implements ServiceContextFactory
{
    /**
     * Returns a new context over a DataStoreContext.
     *
     * @param caller not used
     */
    public ServiceContext getServiceContext(Object caller)
        throws ServiceException
    {
        // Every call builds a fresh context with its own DataStoreContext, so nothing is shared
        // between callers.
        return new ServiceContextImpl();
    }
}
