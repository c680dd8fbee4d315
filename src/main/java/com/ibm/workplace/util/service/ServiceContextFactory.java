package com.ibm.workplace.util.service;

import com.ibm.workplace.util.exception.ServiceException;

/**
 * Creates the service contexts under which callers reach the data stores.
 * The implementation is named in workplace.properties under
 * <code>nagano.service.context.factory</code> and created through
 * GlobalResources.getResource.
 */
public interface ServiceContextFactory
{
    /**
     * Returns a new service context.
     *
     * @param caller the caller on whose behalf the context works, or null
     * @return the new service context
     * @throws ServiceException if the context cannot be created
     */
    public ServiceContext getServiceContext(Object caller)
        throws ServiceException;
}
