package com.ibm.workplace.util.logging;

/**
 * The LogMgrFactory base class. The developer should extend this class and provide (at a minimum) their own
 * implementation of the logging interface methods. It may also be desirable to provide your own logging factory
 * implementation to provide clean "plug-in" access into another logging framework.
 * 
 */
public abstract class LogMgrFactoryBase implements LogMgrFactory {

    /**
     * Creates a log Implementation <code>LogMgr</code> for a given component (represented by the
     * <code>componentName</code> parameter).
     * <p/>
     * 
     * @param componentName
     *            Uniquely identifies a component during correlation, for most cases it is sufficient to use a package
     *            name.
     * 
     */
    public abstract LogMgr getLogMgr(String componentName) throws LogException;

    /*
     * Uses the package name of the class as componentName and the class's class loader.
     */
    public LogMgr getLogMgr(Class cls) throws LogException {
        // The class's package names the component. cls.getClassLoader() returns null for classes
        // loaded by the bootstrap loader.
        return getLogMgr(getPackageName(cls), cls.getClassLoader());
    }

    /*
     * Uses the package name of the object's class as componentName and that class's class loader.
     */
    public LogMgr getLogMgr(Object obj) throws LogException {
        // obj must not be null. Its runtime class, not the declared type, picks the package and
        // the class loader.
        return getLogMgr(getPackageName(obj.getClass()), obj.getClass().getClassLoader());
    }

    /*
     * Allow passing of the class loader when getting a new LogMgr.
     * 
     * @param componentName a handle for this class of events
     * 
     * @param classLoader ClassLoader for getting to initialization resources
     */
    public abstract LogMgr getLogMgr(String componentName, ClassLoader cl) throws LogException;

    /*
     * Get name of resource bundle.
     * 
     * @param pkg The name of the package
     * 
     * @return The name of the resource bundle.
     */
    public String resourceBundleName(String pkg) {
        String name;
        // Appends the last package segment to the package: "com.example.util" gives
        // "com.example.util.util". A name without dots is doubled, so "logging" gives
        // "logging.logging".
        int i = pkg.lastIndexOf('.');

        if (i == -1) {
            i = 0;
        } else {
            ++i;
        }

        name = pkg + "." + pkg.substring(i);

        return name;
    }

    /**
     * Output a debug record.
     * 
     * @param message
     *            The string object
     */
    public static void debug(String message) {
        // Written straight to standard output, independent of any logger or level.
        System.out.println("Logger (debug): " + message);
    }

    /*
     * Get the package name from the class. If null then set to ""
     */
    private String getPackageName(Class clz) {
        String retClzPkg;
        // getPackage() can return null when no package was defined for the class. The name is then
        // taken from the class name, and a class in the default package yields "".
        if (clz.getPackage() == null) {
            String fullClzName = clz.getName();
            int packageBreakPosition = fullClzName.lastIndexOf('.');
            if (packageBreakPosition > 0) {
                retClzPkg = fullClzName.substring(0, packageBreakPosition);
            } else {
                retClzPkg = "";
            }
        } else {
            retClzPkg = clz.getPackage().getName();
        }
        return retClzPkg;
    }
}
