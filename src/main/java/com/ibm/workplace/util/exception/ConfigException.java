package com.ibm.workplace.util.exception;

/**
 * Thrown when the configuration cannot be loaded.
 * 
 */

public class ConfigException extends ProductException
{
    /**
     * Kept fixed: changing it makes earlier serialized forms of this exception unreadable.
     */
    static final long serialVersionUID = 6624912097383950174L;

    public ConfigException( String message )
    {
        super( message );
    }
}
