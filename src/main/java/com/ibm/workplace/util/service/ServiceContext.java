package com.ibm.workplace.util.service;

import com.ibm.workplace.util.exception.ServiceException;
import com.ibm.workplace.util.lightpersist.DataConnector;

/**
 * A unit of work against the data stores: hands out DataConnectors and
 * begins and commits the transaction they work under. A context is closed
 * once its work is done.
 */
public interface ServiceContext
{
    /**
     * Returns a DataConnector on the named resource.
     *
     * @param resourceName the data source resource, e.g.
     *            workplace.messaging.datasource
     * @return the DataConnector
     * @throws ServiceException if no connection can be had
     */
    public DataConnector getDataConnector(String resourceName)
        throws ServiceException;

    /**
     * Begins the transaction of this context.
     */
    public void beginTransaction()
        throws ServiceException;

    /**
     * Commits the transaction of this context.
     */
    public void commitTransaction()
        throws ServiceException;

    /**
     * Ends the context and releases its connections.
     */
    public void close()
        throws ServiceException;
}
