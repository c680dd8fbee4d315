package com.ibm.workplace.util.build;

import com.ibm.workplace.util.ResourceBundleHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.MissingResourceException;

/**
 * Provides string constants describing the product build.
 * 
 * * <br>
 * Debug flag motivation (even though the method is controlled by a boolean
 * final static constant, the reason for using this is that you then need not
 * wrap all debugging code inside if(DEBUG) if you do not want to.
 */
public final class Build implements com.ibm.workplace.util.build.BuildFlag
{

    //
    // Resource bundle constants
    //
    private static final String RESOURCE_BUNDLE_NAME =
        "com.ibm.workplace.util.build.build";

    /**
     * Loaded during static class initialization. The product build timestamp is
     * retrieved from this resource bundle. It should not change at runtime.
     */
    private static ResourceBundleHelper s_bundleHelper = loadResources();

    /**
     * Formatted build date, computed on the first call to getBuildDateString and then reused.
     */
    private static String s_buildDateString = null;

    /**
     * Cached product name, version string and build stamp.
     */
    private static String s_productVersionString = null;

    /**
     * Loads resource bundle.
     */
    private static ResourceBundleHelper loadResources()
    {
        // Stays null if the bundle is missing; getBuildStamp then falls back to a fixed stamp.
        ResourceBundleHelper bundleHelper = null;

        try
        {
            bundleHelper = new ResourceBundleHelper(RESOURCE_BUNDLE_NAME,
                Build.class.getClassLoader());
        }
        catch(MissingResourceException exNoResources)
        {
            // Only a warning is printed, so class initialization still succeeds without the
            // bundle.
            System.err
                .println("*** WARNING: Couldn't load build resource bundle. Build timestamp will be inaccurate ***");
        }
        return bundleHelper;
    }

    /**
     * Not instantiable.
     */
    private Build()
    {
    }

    public static String getBuildStamp()
    {
        if(s_bundleHelper != null)
        {
            // Read from the bundle on every call; only the derived strings are cached.
            return s_bundleHelper.getString("str.dtstamp");
        }

        // This fallback has the same yyyyMMdd'T'HHmm shape that getBuildDateString parses, so the
        // date path still works without the bundle.
        return "19700101T0600";
    }

    /**
     * @return boolean flag -- true if in debug mode
     */
    public static boolean isDebug()
    {
        return false;
    }

    /**
     * @return String containing product name
     */
    public static String getProductName()
    {
        return "IBM Lotus Workplace";
    }

    public static String getProductAcronym()
    {
        return "LWP";
    }

    public static String getVersionString()
    {
        return "2.5";
    }

    /**
     * @return String containing product name, version string, and timestamp
     */
    public static String getProductVersionString()
    {
        // Built once, e.g. "IBM Lotus Workplace 2.5 (" + stamp + ")"; the stamp is not expected to
        // change at runtime.
        if(s_productVersionString == null)
        {
            s_productVersionString = getProductName() + " " + getVersionString();

            s_productVersionString += " (" + getBuildStamp() + ")";
        }
        return s_productVersionString;
    }

    /**
     * Get formatted (human readable) build date string
     * 
     * @return String with build date
     */
    public static String getBuildDateString()
    {
        if(s_buildDateString == null)
        {
            try
            {
                SimpleDateFormat parser =
                    new SimpleDateFormat("yyyyMMdd'T'HHmm");
                // Parsing and Date.toString both use the JVM default time zone. If the stamp does
                // not match, the raw stamp is cached instead.
                s_buildDateString = parser.parse(getBuildStamp()).toString();
            }
            catch(ParseException pxe)
            {
                s_buildDateString = getBuildStamp();
            }
        }
        return s_buildDateString;
    }

    /**
     * @return String containing useful build info
     */
    public static String getBuildInfo()
    {
        // Result is the version, the formatted date and the raw stamp, e.g. "2.5 " + date + ", " +
        // stamp.
        StringBuffer sb = new StringBuffer(100);
        sb.append(getVersionString());
        sb.append(" ");
        sb.append(getBuildDateString());
        sb.append(", ");
        sb.append(getBuildStamp());

        return sb.toString();
    }

    public static void main(String args[])
    {
        System.out.println("Build string is: " + getBuildDateString());
        System.out.println("Workplace version string is: " + getVersionString());
        System.out.println("Product/version name is: "
            + getProductVersionString());
        System.out.println("Debug mode is: " + isDebug());
    }
}
