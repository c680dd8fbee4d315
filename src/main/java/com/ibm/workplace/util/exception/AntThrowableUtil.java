package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for printing an AntThrowable together with its annotations.
 * 
 */

public class AntThrowableUtil implements Serializable
{
    static final long serialVersionUID = 5761471566640695446L;
    //
    // String constants
    //

    private static final String ANNOTATION_HEADER =
        "======== Annotations =======";

    private static final String ANNOTATION_SPLITTER =
        "----------------------------";

    /**
     * Prints this throwable and any annotations to System.err.
     */
    public static void printStackTrace( AntThrowable ex )
    {
        printStackTrace( ex, System.err );
    }

    /**
     * Prints this throwable and any annotations.
     * 
     * @param s the PrintStream to use for output.
     */
    public static void printStackTrace( AntThrowable ex, 
        PrintStream s )
    {
        // Autoflush is on, so each println reaches the underlying stream without an explicit
        // flush.
        printStackTrace( ex, new PrintWriter( s, true ));
    }

    /**
     * Prints this throwable and any annotations.
     */
    public static void printStackTrace( AntThrowable ex, PrintWriter s )
    {
        // The throwable's own trace comes first; annotations follow in list order.
        ex.superPrintStackTrace( s );
        List annotationList = ex.getAnnotations();

        // Annotation printing: Throwables and CR terminated Strings
        //      are allowed, but can result in odd output

        if (annotationList != null)
        {
            // The header is printed whenever the list is non-null, even if the list is empty.
            s.println( ANNOTATION_HEADER );
            
            Iterator annotations = annotationList.iterator();

            for (; annotations.hasNext();)
            {
                Object ann = annotations.next();

                // Throwable annotations print their full trace. Other objects go through println,
                // so a null entry prints as "null".
                if (ann instanceof Throwable)
                {
                    ((Throwable)ann).printStackTrace(s);
                }
                else
                {
                    s.println(ann);
                }

                // The splitter follows every annotation, including the last one.
                s.println( ANNOTATION_SPLITTER );
            }
        }
    }

    /**
     * Returns this exception's stack trace as a string.
     * 
     * @return String of this exceptions stack trace
     */
    public static String getStackTraceString( AntThrowable ex )
    {
        StringWriter sw = new StringWriter( 500 );
        // PrintWriter over a StringWriter writes straight through, so toString sees all output
        // without a flush.
        printStackTrace( ex, new PrintWriter( sw ));

        return sw.toString();
    }

    /**
     * Static class, not instantiable.
     */
    private AntThrowableUtil()
    {
    }

}
