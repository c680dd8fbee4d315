package com.ibm.workplace.util.exception;

import java.io.PrintWriter;
import java.util.List;

/**
 * A throwable that carries annotations (notes, other throwables) which are
 * printed after its stack trace by AntThrowableUtil.
 * 
 */

public interface AntThrowable
{
    /**
     * Adds an annotation: a String, a Throwable or any other object whose
     * toString() is printed with the stack trace.
     */
    public void addAnnotation( Object annotation );

    /**
     * @return the annotations in the order they were added, or null if there
     *         are none
     */
    public List getAnnotations();

    /**
     * Prints the plain stack trace of the throwable, without the annotations.
     */
    public void superPrintStackTrace( PrintWriter s );
}
