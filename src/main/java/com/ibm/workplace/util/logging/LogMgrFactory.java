package com.ibm.workplace.util.logging;

/**
 * Creates the {@link com.ibm.workplace.util.logging.LogMgr LogMgr} instances of a logging
 * implementation. A component name is usually a package name; the class loader is the one the
 * component's message bundle is loaded from.
 * 
 * @see com.ibm.workplace.util.logging.LogMgrFactoryBase
 */
public interface LogMgrFactory
{
    /**
     * Initializes the factory.
     */
    public void init() throws LogException;

    /**
     * Initializes the factory, loading its resources through the given class loader.
     */
    public void init(ClassLoader cl) throws LogException;

    /**
     * @return the logger of the component
     */
    public LogMgr getLogMgr(String componentName) throws LogException;

    /**
     * @return the logger of the component, its message bundle loaded through the given class loader
     */
    public LogMgr getLogMgr(String componentName, ClassLoader cl) throws LogException;

    /**
     * @return the logger of the class's package
     */
    public LogMgr getLogMgr(Class cls) throws LogException;

    /**
     * @return the logger of the package of the object's class
     */
    public LogMgr getLogMgr(Object obj) throws LogException;
}
