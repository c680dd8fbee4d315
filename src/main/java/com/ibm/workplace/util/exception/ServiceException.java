package com.ibm.workplace.util.exception;

/**
 * Thrown when a service (e.g. a service context and its data connectors)
 * fails.
 * 
 */

public class ServiceException extends ProductException
{
    /**
     * Fixed serialization id; keep it while the serialized form stays compatible.
     */
    static final long serialVersionUID = 3318275617380465427L;

    public ServiceException( String message )
    {
        super( message );
    }
}
