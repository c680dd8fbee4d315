package com.ibm.workplace.util.exception;

import com.ibm.workplace.interfaces.value.ErrorMessage;
import com.ibm.workplace.interfaces.value.ErrorMessages;
import com.ibm.workplace.util.ProductExceptionHelper;
import com.ibm.workplace.util.build.Build;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base class for product exceptions carrying localized error messages
 * loaded from a resource bundle.
 * 
 * <p>
 * For internal use, the exception should be used as follows:
 * </p>
 * 
 * <pre>
 * throw new ProductException(CHILD_OP_ERROR, PRODUCT_RESOURCE_FILE_LOCATION, new String[] {childOp});
 * </pre>
 */

public class ProductException extends AntException
    implements Serializable
{
    public static String DEFAULT_PROGRAMMER_HEADER_MESSAGE_KEY =
        "ext.programmer.header.msg";

    public static String DEFAULT_PROGRAMMER_FOOTER_MESSAGE_KEY =
        "ext.programmer.footer.msg";

    static final long serialVersionUID = -2713094092667240850L;

    /**
     * Lazy caching holds off on the loading of ResourceBundles
     * till an exception is about to be displayed.
     * LAZY_DEFAULT is false, so messages are loaded at creation time.
     */
    public static final boolean LAZY_DEFAULT = false;

    /**
     * Default properties file location for product messages.
     */
    public static final String DEFAULT_ERROR_MESSAGE_PROPERTIES_FILE_LOCATION =
        "com.ibm.workplace.util.exception.exceptionUI";

    /**
     * The default message key to get the end user message
     */
    public static String DEFAULT_ENDUSER_MESSAGE_KEY =
        "error.default.message.enduser";

    /**
     * Exception attribute to be passed when throwing pass/fail exceptions to
     * clients.
     */
    public static final String EXCEPTION_ATTR =
        "COM.IBM.WKPLC.EXCEPTION_ATTR";

    /**
     * Member default value is false
     */
    private boolean lazyCreateMessages = LAZY_DEFAULT;

    /**
     * Member default value is false
     */
    private boolean hasMessages = false;

    /**
     * Localized info: error messages about this exception
     */
    private List errorMessagesStack = null;

    /**
     * The localized stack trace of this exception
     */
    private String causeStackTrace = null;

    /**
     * Used only when lazyCreateMessages is true
     */
    private String resourceBundle = null;

    /**
     * Creates and returns a new exception with the errorKey, the resource
     * bundle location, and the default params.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * 
     * @see java.util.ResourceBundle
     */
    public ProductException( String errorKey, String resourceBundle )
    {
        // All keyed constructors funnel through setMemberValue. A null or empty key or bundle name
        // throws IllegalArgumentException.
        setMemberValue( errorKey, resourceBundle, null, null );
    }

    /**
     * Creates and returns a new exception with the errorKey, the resource
     * bundle location, and the params.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * @param params string array replacements for the messages
     */
    public ProductException( String errorKey, String resourceBundle,
                             String[] params )
    {
        setMemberValue( errorKey, resourceBundle, null, params );
    }

    /**
     * Creates and returns a new exception using the given information, a
     * previous exception, and default params. This method is intended for
     * re-throwing a product exception within an error message for a different
     * product exception.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * @param e the previous exception
     */
    public ProductException( String errorKey, String resourceBundle,
                             ProductException e )
    {
        setMemberValue( errorKey, resourceBundle, e, null );
    }

    /**
     * Creates and returns a new exception using the given information, a
     * previous exception, and params. This method is intended for re-throwing a
     * product exception within an error message for a different product
     * exception.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * @param params string array replacements for the messages
     * @param e the previous exception
     * 
     */
    public ProductException( String errorKey, String resourceBundle,
                             String[] params, ProductException e )
    {
        setMemberValue( errorKey, resourceBundle, e, params );
    }

    /**
     * This is a helper method that we use to set the membervalues
     */
    private void setMemberValue( String errorKey, String resourceBundle,
                                 ProductException e, String[] params )
    {

        // Arguments are validated before any field is touched.
        if(errorKey == null || errorKey.equals( "" ))
        {
            throw new IllegalArgumentException( 
                    "ProductException.setMemberValue:The parameter: " + 
                    " errorKey, should not be null or an empty string" );
        }
        if( resourceBundle == null || resourceBundle.equals( "" ))
        {
            throw new IllegalArgumentException( 
                    "ProductException.setMemberValue:The parameter: " +
                    " bundle, should not be null or an empty string" );
        }

        // The cause's messages are copied into a new list, so adding this exception's entry leaves
        // the cause's list unchanged. The elements themselves are shared.
        if(e != null)
        {
            if(e.getErrorMessagesStack() != null)
            {
                // If the cause had no messages, the list stays null until this exception adds its
                // own entry.
                errorMessagesStack = new ArrayList( e.getErrorMessagesStack() );
            }
            // The cause's localized trace is captured now and printed before this exception's
            // messages.
            causeStackTrace =
                ProductExceptionHelper.getLocalizedStackTrace( e );
        }

        // The field is private and is never reassigned after its initializer. With LAZY_DEFAULT
        // false, the creation-time branch is always taken here.
        if(lazyCreateMessages)
        {
            // LAZY CACHING case
            doLoadErrorMessagesAtExceptionDisplayTimeCase( errorKey,
                resourceBundle, params );
        }
        else
        {
            // NO LAZY CACHING, DEFAULT CASE
            doLoadErrorMessagesAtExceptionCreationTimeCase( errorKey,
                resourceBundle, params );
        }

        // add build and time info
        addExtraInfo( this );
    }

    /**
     * Loads the ProductException with an ErrorMessages object that contains, as
     * ErrorMessage objects, all the format messages for this product exception
     * whose format strings have been pre-formatted by the given params. This
     * method is called when NO LAZY CACHING has been chosen.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * @param params string array replacements for the messages
     */
    private void doLoadErrorMessagesAtExceptionCreationTimeCase( String errorKey,
                                                                 String resourceBundle,
                                                                 String[] params )
    {
        ErrorMessages errorMessages = null;

        // The errorKey is set on the loaded object so later readers can recover which key produced
        // it.
        errorMessages =
            ProductExceptionHelper.loadBundle( resourceBundle, errorKey, params );
        errorMessages.setErrorKey( errorKey );

        // add it to the stack
        if(errorMessagesStack == null)
        {
            errorMessagesStack = new ArrayList();
        }
        // Appended last, so readers that take the final entry see this exception's own message;
        // entries from a cause come before it.
        errorMessagesStack.add( errorMessages );
        // This flag, not lazyCreateMessages, decides which path getEndUserMessage takes. It also
        // enables the admin and programmer messages.
        hasMessages = true;
    }

    /**
     * Adds an new ErrorMessages object to the ProductException, but only with
     * the pertinent key info, so that the rest may be retrieved from a
     * resourcebundle at some later time, locale-dependent. This method is
     * called when LAZY CACHING has been chosen.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     * @param params string array replacements for the messages
     */
    private void doLoadErrorMessagesAtExceptionDisplayTimeCase( String errorKey,
                                                                String resourceBundle,
                                                                String[] params )
    {
        // Only the key is stored. The params are not kept, and the display-time lookup passes null
        // for them.
        ErrorMessages errorMessages = new ErrorMessages();
        errorMessages.setErrorKey( errorKey );

        // add it to the stack
        if(errorMessagesStack == null)
        {
            errorMessagesStack = new ArrayList();
        }
        errorMessagesStack.add( errorMessages );
        // Only one bundle name is held, the one for the newest entry.
        this.resourceBundle = resourceBundle;
    }

    /**
     * error Number exception
     * 
     * @return the string version of the error number the not localizable value,
     *         assigned by the dev team
     */
    public String getErrorCodeNumber()
    {
        // The stack is null for the plain constructors, which never load messages.
        if(errorMessagesStack == null)
        {
            return null;
        }
        // The last entry is this exception's own; earlier entries came from a cause.
        return ((ErrorMessages)errorMessagesStack.get( errorMessagesStack.size() - 1 )).getErrorCodeNumber();
    }//end method

    /**
     * Returns the Error Message
     * 
     * @param The locale in which the error message has to be returned
     */
    public String getEndUserMessage( Locale locale )
    {
        // Exceptions built without an errorKey land on the display-time path and get the default
        // end user message.
        if(hasMessages)
        {
            // NO LAZY CACHING case
            return getEndUserMessageFromBundleLoadedAtExceptionCreationTime( locale );
        }
        else
        {
            // LAZY CACHE case
            return getEndUserMessageFromBundleLoadedAtExceptionDisplayTime( locale );
        }
    }//end method

    /**
     * Does the actual work of getting the enduser message when the messages
     * were not loaded at exception creation time but were loaded at
     * Exception-Display-time
     * 
     * @param locale the locale with which to retrieve the message
     * @return the localized message
     */
    private String getEndUserMessageFromBundleLoadedAtExceptionDisplayTime( Locale locale )
    {
        // hasMessages must be false
        if(errorMessagesStack == null)
        {
            // Reached by the plain constructors, which leave the stack null.
            return ProductExceptionHelper.getDefaultEndUserMsg( locale );
        }
        ErrorMessages errorMessages =
            (ErrorMessages)errorMessagesStack.get( errorMessagesStack.size() - 1 );
        // Only the newest entry's key is looked up, with no params.
        return ProductExceptionHelper.loadMessageFromBundle( locale,
            resourceBundle, errorMessages.getErrorKey(), null );
    }

    /**
     * Does the actual work of getting the enduser message when the messages
     * were loaded at exception creation time
     * 
     * @param locale the locale with which to retrieve the message
     * @return the localized message
     */
    private String getEndUserMessageFromBundleLoadedAtExceptionCreationTime( Locale locale )
    {
        // The locale is checked only on this path; the display-time path passes it on unchecked.
        if(locale == null)
        {
            throw new IllegalArgumentException( 
                    "ProductException.getEndUserMessageFromBundleLoadedAtExceptionCreationTime:" 
                    + " The parameter: locale, should not be null" );
        }

        // messages have been loaded at exception creation time
        // Use the outer stack
        ErrorMessages errorMessages =
            (ErrorMessages)errorMessagesStack.get( errorMessagesStack.size() - 1 );
        ErrorMessage errorMessage = errorMessages.getErrorMessage( locale );

        // if we got null, it is because we of locale mismatch, use the default
        // locale
        if(errorMessage == null)
        {
            // Falls back to English when the requested locale has no message.
            errorMessage = errorMessages.getErrorMessage( Locale.ENGLISH );
        }
        return errorMessage.getEndUserMessage();
    }

    /**
     * Does nothing.
     * 
     * @param errorKey the resource bundle key for the error message
     * @param resourceBundle the resource bundle to be used for the error
     *            message
     */
    public void setEndUserMessage( String errorKey, String resourceBundle,
                                   String[] params )
    {}//end method

    /**
     * for logging
     * 
     * @param The locale in which the error message has to be returned
     */
    public String getLwpAdminMessage( Locale locale )
    {
        // Requires messages loaded at creation time, so exceptions from the plain constructors
        // throw here.
        if(!hasMessages)
        {
            throw new IllegalArgumentException( 
                    "ProductException.getLwpAdminMessage: the messages have not " +
                    "been loaded at exception creation time." );
        }
        if(locale == null)
        {
            throw new IllegalArgumentException( 
                    "ProductException.getLwpAdminMessage: The parameter: locale, should not be null" );
        }

        List messagesStack = getErrorMessagesStack();
        StringBuffer messageBuffer = new StringBuffer();

        // One line per entry, oldest (from a cause) first, each ending in "\n".
        Iterator iter = messagesStack.iterator();

        while(iter.hasNext())
        {
            ErrorMessages currMessages = (ErrorMessages)iter.next();
            ErrorMessage errorMessage = currMessages.getErrorMessage( locale );

            // if we got null, it is because we of locale mismatch,
            // use the default locale
            if(errorMessage == null)
            {
                // The English fallback is applied per entry, so locales can mix in the output.
                errorMessage =
                    currMessages.getErrorMessage( Locale.ENGLISH );
            }

            messageBuffer.append( errorMessage.getLwpAdminMessage() );
            messageBuffer.append( "\n" );
        }//end while

        return messageBuffer.toString();
    }//end method

    /**
     * for logging
     * 
     * @param locale the locale in which the error message has to be returned
     */
    public String getProgrammerMessage( Locale locale )
    {
        // Same preconditions and ordering as getLwpAdminMessage.
        if(!hasMessages)
        {
            throw new IllegalArgumentException( 
                    "ProductException.getProgrammerMessage: the messages have not " + 
                    "been loaded at exception creation time." );
        }
        if(locale == null)
        {
            throw new IllegalArgumentException( 
                    "ProductException.getProgrammerMessage: The parameter: locale, should not be null" );
        }

        List messagesStack = getErrorMessagesStack();
        StringBuffer messageBuffer = new StringBuffer();

        Iterator iter = messagesStack.iterator();

        while(iter.hasNext())
        {
            ErrorMessages currMessages = (ErrorMessages)iter.next();
            ErrorMessage errorMessage = currMessages.getErrorMessage( locale );
            // if we got null, it is because we of locale mismatch,
            // use the default locale
            if(errorMessage == null)
            {
                errorMessage =
                    currMessages.getErrorMessage( Locale.ENGLISH );
            }

            messageBuffer.append( errorMessage.getProgrammerMessage() );
            messageBuffer.append( "\n" );
        }//end while

        return messageBuffer.toString();
    }//end method

    /**
     * Writes the localized stack trace and this stack trace to the standard
     * error stream.
     */
    public void printLocalizedStackTrace()
    {
        printLocalizedStackTrace( System.err );
    }

    /**
     * Prints localized and normal
     * 
     * @param s the PrintStream to which of printStackTrace and
     *            printLocalizedstackTrace are output
     */
    public void printLocalizedStackTrace( PrintStream s )
    {
        // Uses the JVM default locale.
        Locale defaultLocale = Locale.getDefault();
        printLocalizedStackTrace( s, defaultLocale );
    }//end method

    /**
     * Prints out any localized messages according to the given locale.
     * 
     * @param s the PrintStream to which of printStackTrace and
     *            printLocalizedstackTrace are output
     * @param locale the locale with which to retrieve all relevant
     *            ErrorMessage objects
     */
    public void printLocalizedStackTrace( PrintStream s, Locale locale )
    {
        //
        //Print the cause stack trace
        //
        if(causeStackTrace != null)
        {
            // Output order is the cause trace, then programmer messages between a header and a
            // footer, then this exception's own trace and annotations.
            s.println( causeStackTrace );
            s.println();
        }

        //
        //Print any localized messages
        //
        if(hasMessages)
        {
            s.println( "------------------\t "
                + ProductExceptionHelper.getProgrammerMsgHeaderFromBundle( locale )
                + " \t\t------------------------" );

            // The hasMessages check above satisfies this method's state precondition.
            String msg = getProgrammerMessage( locale );
            s.print( msg );

            s.println( "------------------\t "
                + ProductExceptionHelper.getProgrammerMsgFooterFromBundle( locale )
                + " \t---------------------" );
        }//end if

        //
        //Print all other annotated stuff
        //
        printStackTrace( s );
        s.println();
    }//end method

    //
    // Local methods
    //

    /**
     * Gets a List of the localized info.
     */
    public List getErrorMessagesStack()
    {
        // Returns the live list, not a copy, so callers' changes affect this exception. It may be
        // null.
        return errorMessagesStack;
    }//end method

    /**
     * Whether localized error messages were loaded at creation time.
     */
    public boolean hasLocalizedErrorMessages()
    {
        return (hasMessages);
    }//end method

    //
    // Constructors
    //
    public ProductException()
    {
        super();
        // The plain constructors load no messages, so hasMessages stays false.
        addExtraInfo( this );
    }

    public ProductException( String message )
    {
        super( message );
        addExtraInfo( this );
    }

    public ProductException( Throwable cause )
    {
        super();
        addExtraInfo( this );
        // The cause is added after the build and time annotations, so it prints after them.
        addAnnotation( cause );
    }

    public ProductException( String message, Throwable cause )
    {
        super( message );
        addExtraInfo( this );
        addAnnotation( cause );
    }

    /**
     * @return always null
     */
    public Throwable getRootCause()
    {
        // The cause passed to a constructor is kept only as an annotation, never returned here.
        return null;
    }

    /**
     * Prints this exception's stack trace.
     * 
     * @see #printLocalizedStackTrace
     */
    public void printFullStackTrace()
    {
        printStackTrace();
    }//end method

    /**
     * Add extra info to the given AntThrowable
     */
    static void addExtraInfo( AntThrowable throwable )
    {
        // Every constructor calls this, so build info is always the first annotation and time the
        // second.
        addBuildInfo( throwable );
        addTimeInfo( throwable );
    }

    /**
     * Add build info to the given AntThrowable
     */
    static void addBuildInfo( AntThrowable throwable )
    {
        // Produces e.g. "Build:2.5 " + date + ", " + stamp.
        throwable.addAnnotation( new StringBuffer().append( "Build:" ).append( Build.getBuildInfo() ).toString() );
    }

    /**
     * Add time info to the given AntThrowable
     */
    static void addTimeInfo( AntThrowable throwable )
    {
        // Records when the exception was constructed, using Date.toString in the default time
        // zone.
        throwable.addAnnotation( new StringBuffer().append( "Time:" ).append( new Date() ).toString() );
    }
}//end class
