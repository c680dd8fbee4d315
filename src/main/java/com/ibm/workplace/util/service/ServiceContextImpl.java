/*
 * Adapts one DataStoreContext, made together with this object, to the ServiceContext interface.
 * Each of the four operations delegates straight to it and turns any PersistenceException into a
 * ServiceException through one helper, so callers see only the service-layer exception. Class and
 * constructor are package-private, so instances come from this package, as the factory does.
 */
package com.ibm.workplace.util.service;

import com.ibm.workplace.util.exception.ServiceException;
import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.DataStoreContext;
import com.ibm.workplace.util.lightpersist.PersistenceException;

/**
 * A ServiceContext over a DataStoreContext; the PersistenceExceptions of the
 * data store come back as ServiceExceptions annotated with them.
 */
class ServiceContextImpl implements ServiceContext
{
    /**
     * One data store context per service context; every connector and transaction of this object
     * goes through it.
     */
    private DataStoreContext _context;

    ServiceContextImpl()
    {
        _context = new DataStoreContext();
    }

    public DataConnector getDataConnector(String resourceName)
        throws ServiceException
    {
        try
        {
            return _context.getDataConnector(resourceName);
        }
        catch (PersistenceException e)
        {
            throw serviceException(e);
        }
    }

    public void beginTransaction()
        throws ServiceException
    {
        try
        {
            _context.begin();
        }
        catch (PersistenceException e)
        {
            throw serviceException(e);
        }
    }

    public void commitTransaction()
        throws ServiceException
    {
        try
        {
            _context.commit();
        }
        catch (PersistenceException e)
        {
            throw serviceException(e);
        }
    }

    public void close()
        throws ServiceException
    {
        try
        {
            _context.close();
        }
        catch (PersistenceException e)
        {
            throw serviceException(e);
        }
    }

    /**
     * Keeps the persistence message as the new exception's message and attaches the original as an
     * annotation so its details travel along; it returns rather than throws so callers write throw
     * serviceException(e) and the compiler sees the method end.
     */
    private static ServiceException serviceException(PersistenceException e)
    {
        ServiceException se = new ServiceException(e.getMessage());
        se.addAnnotation(e);
        return se;
    }
}
