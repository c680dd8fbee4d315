package com.ibm.workplace.util.exception;

/**
 * Thrown when a global resource (a properties file, or an object named in it)
 * cannot be found or created.
 * 
 */

public class ResourceNotFoundException extends ProductException
{
    static final long serialVersionUID = -1207339420165927148L;

    /**
     * Takes only a message, so a caller puts the text of any cause into it.
     */
    public ResourceNotFoundException( String message )
    {
        super( message );
    }
}
