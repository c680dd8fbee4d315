package com.ibm.workplace.util.exception;

/**
 * Unchecked exception thrown when a resource (e.g. a report template) fails
 * to be used; the cause is kept as an annotation.
 * 
 */

public class ResourceFailureException extends AntRuntimeException
{
    /**
     * Fixed serialization id; keep it while the serialized form of this exception stays
     * compatible.
     */
    static final long serialVersionUID = 7510382285174430071L;

    public ResourceFailureException( Throwable cause )
    {
        super();
        ProductException.addExtraInfo( this );
        addAnnotation( cause );
    }
}
