package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the checked exceptions of the product: an Exception that
 * carries annotations and remembers whether it has been logged.
 * 
 */

public class AntException extends Exception
    implements AntThrowable
{
    /**
     * Kept fixed: changing it makes earlier serialized forms unreadable.
     */
    static final long serialVersionUID = 4209411541365781702L;

    /**
     * The annotations, created by the first addAnnotation.
     */
    protected List _annotations = null;

    /**
     * Whether a logger has already logged this exception.
     */
    private boolean _isLogged = false;

    public AntException()
    {
        super();
    }

    public AntException( String message )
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

    public boolean getIsLogged()
    {
        return _isLogged;
    }

    /**
     * Only this setter changes the flag; the exception never sets it itself, so whoever logs it
     * must.
     */
    public void setIsLogged( boolean isLogged )
    {
        _isLogged = isLogged;
    }

    /**
     * Prints this exception and its annotations to System.err.
     */
    public void printStackTrace()
    {
        // The printStackTrace overloads go through AntThrowableUtil, so the annotations are
        // printed with the trace.
        AntThrowableUtil.printStackTrace( this );
    }

    /**
     * Prints this exception and its annotations.
     */
    public void printStackTrace( PrintStream s )
    {
        AntThrowableUtil.printStackTrace( this, s );
    }

    /**
     * Prints this exception and its annotations.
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
