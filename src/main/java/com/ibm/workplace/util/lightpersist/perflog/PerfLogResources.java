package com.ibm.workplace.util.lightpersist.perflog;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.MissingResourceException;

/**
 * PerfLogResources
 */
public class PerfLogResources
{

    /**
     * @return the resource bundle.
     */
    public static final ResourceBundleHelper get()
    {
        // One bundle helper, created when the class loads, is shared by all callers.
        return s_bundleHelper;
    }

    /**
     * Safely get a string, even if the key is missing. <br>
     * If the key is missing, returns a clear tag indicating the
     * missing key. <br>
     * If the unsafe call throws a runtime error, it is propagated to the caller.
     * 
     * @param theKey
     * @return the string, or an error indicator
     */
    public static final String getString( String theKey )
    {
        String ret = null;

        try
        {
            // Only MissingResourceException is caught. Any other runtime exception propagates to
            // the caller.
            ret = get().getString( theKey );
        } catch( MissingResourceException mre )
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "[missing resource for " );
            buf.append( theKey );
            buf.append( "]" );
            // For example, this gives "[missing resource for str.default.value]". PerfLogPersist
            // would then store that tag as its default value.
            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Safely get a string, even if the key is missing. <br>
     * If the key is missing, returns a clear tag indicating the
     * missing key. <br>
     * If the unsafe call throws a runtime error, it is propagated to the caller.
     * 
     * @param theKey
     * @param theParam1
     * @return the string, or an error indicator
     */
    public static final String getString( String theKey, String theParam1 )
    {
        String ret = null;

        try
        {
            ret = get().getString( theKey, theParam1 );
        } catch( MissingResourceException mre )
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "[missing resource for " );
            buf.append( theKey );
            buf.append( " (param " );
            buf.append( theParam1 );
            buf.append( " )]" );
            // This yields "[missing resource for k (param p )]", with a space before the closing
            // parenthesis. A null parameter is appended as "null".
            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Safely get a string, even if the key is missing. <br>
     * If the key is missing, returns a clear tag indicating the
     * missing key. <br>
     * If the unsafe call throws a runtime error, it is propagated to the caller.
     * 
     * @param theKey
     * @param theParam1
     * @param theParam2
     * @return the string, or an error indicator
     */
    public static final String getString( String theKey, String theParam1,
        String theParam2 )
    {
        String ret = null;

        try
        {
            ret = get().getString( theKey, theParam1, theParam2 );
        } catch( MissingResourceException mre )
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "[missing resource for " );
            buf.append( theKey );
            buf.append( " (param " );
            buf.append( theParam1 );
            buf.append( ", " );
            buf.append( theParam2 );
            buf.append( " )]" );
            // The parameters are separated by ", " in the same order they were passed.
            ret = buf.toString();
        }

        return ret;
    }

    /**
     * Safely get a string, even if the key is missing. <br>
     * If the key is missing, returns a clear tag indicating the
     * missing key. <br>
     * If the unsafe call throws a runtime error, it is propagated to the caller.
     * 
     * @param theKey
     * @param theParam1
     * @param theParam2
     * @param theParam3
     * @return the string, or an error indicator
     */
    public static final String getString( String theKey, String theParam1,
        String theParam2, String theParam3 )
    {
        String ret = null;

        try
        {
            ret = get().getString( theKey, theParam1, theParam2, theParam3 );
        } catch( MissingResourceException mre )
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "[missing resource for " );
            buf.append( theKey );
            buf.append( " (param " );
            buf.append( theParam1 );
            buf.append( ", " );
            buf.append( theParam2 );
            buf.append( ", " );
            buf.append( theParam3 );
            buf.append( " )]" );
            // Same format as the two-parameter form, with the third parameter appended after
            // another ", ".
            ret = buf.toString();
        }

        return ret;
    }

    /**
     * The bundle is looked up by this base name through ResourceBundleHelper, when the class is
     * initialized.
     */
    private static final String RESOURCE_BUNDLE_NAME = 
        "com.ibm.workplace.mailbox.persist.perflog.perflog";

    private static final ResourceBundleHelper s_bundleHelper = 
        new ResourceBundleHelper( RESOURCE_BUNDLE_NAME );
    
}
