package com.ibm.workplace.util.exception;

/**
 * Thrown by an operation that is not implemented.
 * 
 */

public class NotImplementedException extends ProductException
{
    /**
     * Kept fixed: changing it makes earlier serialized forms of this exception unreadable.
     */
    static final long serialVersionUID = -4448153063302148796L;

    public NotImplementedException( String message )
    {
        super( message );
    }
}
