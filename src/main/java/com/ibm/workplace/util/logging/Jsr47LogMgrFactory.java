package com.ibm.workplace.util.logging;

/**
 * JSR-47 specific implementation of the {@link com.ibm.workplace.util.logging.LogMgrFactory LogMgrFactory} interface.
 * This class creates {@link com.ibm.workplace.util.logging.LogMgr LogMgr} instances that are based on the JSR-47 JDK
 * logger.
 * 
 * @see com.ibm.workplace.util.logging.Jsr47LogMgr
 * 
 */
public class Jsr47LogMgrFactory extends LogMgrFactoryBase {

    /**
     * Nothing is initialized here; LogMgr instances can be requested without calling init first.
     */
    public void init() throws LogException {
        // noop
    }

    public void init(ClassLoader cl) throws LogException {
        // noop

    }

    public LogMgr getLogMgr(String componentName, ClassLoader cl) throws LogException {
        // componentName becomes the logger name, from which the resource bundle name is derived.
        return new Jsr47LogMgr(componentName, "componentName", cl);
    }

    public LogMgr getLogMgr(String componentName) throws LogException {
        return new Jsr47LogMgr(componentName, "componentName");

    }

}
