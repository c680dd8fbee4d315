package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the errors of the product (e.g. a violated assertion): an
 * Error that carries annotations.
 * 
 */

public class AntError extends Error
    implements AntThrowable
{
    /**
     * Kept fixed: changing it makes earlier serialized forms unreadable.
     */
    static final long serialVersionUID = 1836307950437719512L;

    /**
     * The annotations, created by the first addAnnotation.
     */
    protected List _annotations = null;

    public AntError( String message )
    {
        super( message );
    }

    /**
     * The list is created on the first call, so getAnnotations returns null until then.
     */
    public void addAnnotation( Object annotation )
    {
        if (_annotations == null)
        {
            _annotations = new ArrayList();
        }
        _annotations.add( annotation );
    }

    public List getAnnotations()
    {
        return _annotations;
    }

    /**
     * Prints this error and its annotations to System.err.
     */
    public void printStackTrace()
    {
        // The printStackTrace overloads go through AntThrowableUtil, so the annotations are
        // printed with the trace.
        AntThrowableUtil.printStackTrace( this );
    }

    /**
     * Prints this error and its annotations.
     */
    public void printStackTrace( PrintStream s )
    {
        AntThrowableUtil.printStackTrace( this, s );
    }

    /**
     * Prints this error and its annotations.
     */
    public void printStackTrace( PrintWriter s )
    {
        AntThrowableUtil.printStackTrace( this, s );
    }

    /**
     * Calls Throwable's own print, bypassing the overrides above, so the annotations are not
     * printed.
     */
    public void superPrintStackTrace( PrintWriter s )
    {
        super.printStackTrace( s );
    }
}
