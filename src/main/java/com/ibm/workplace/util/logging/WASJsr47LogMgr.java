/*
 * Adapts a logging interface onto a java.util.logging Logger named after the subsystem, mapping
 * debug and trace calls to FINEST, entry/exit to FINER, events to FINE, and info, warn, error and
 * fatal to INFO, WARNING and SEVERE. Overloads that take a message key build a CbeHelper through
 * makeCbe and hand it to the CbeHelper overloads, which turn it into a LogRecord through
 * CBELogRecordFactory carrying the logger name and resource bundle name. Overloads that take a
 * Throwable first ask exceptionManager, which flags AntException and AntRuntimeException instances
 * so their throwable is attached to a record only the first time. The constructor sets up the
 * logger and then the resource bundle helper that getString reads.
 */
package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.ResourceBundleHelper;
import com.ibm.workplace.util.exception.AntException;
import com.ibm.workplace.util.exception.AntRuntimeException;

import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * An implementation of the LogMgr (JSR47 for WebSphere Application Server) for Workplace
 *
 */
public class WASJsr47LogMgr implements LogMgr
{

    /**
     * Target of every log call; assigned once in the constructor, and setSeverity changes its
     * level, which any other holder of the same-named Logger shares because Logger.getLogger
     * returns one instance per name.
     */
    protected Logger _logger = null;
    /**
     * Bundle name found for the subsystem; reused for the Logger lookup, the ResourceBundleHelper,
     * every CBE LogRecord and the missing-key message printed by getString.
     */
    protected String resourceBundleName = null;
    /**
     * Source of getString text; assigned by setResourceBundle, which the constructor calls as its
     * last step.
     */
    private ResourceBundleHelper resourceBundleHelper = null;
    /**
     * Component given to each CbeHelper built by makeCbe; "Workplace DC" when the constructor
     * receives null.
     */
    protected String _component;
    /**
     * Subsystem name, passed as the logger name to CBELogRecordFactory for every CBE record.
     */
    protected String _loggerName;

    /**
     * Holds null, so each logp call that passes it as source class and method gives the record no
     * source class or method name.
     */
    static final String EMPTY_STRING = null;

    //uses the classloader that loaded WASJsr47LogMgr
    public WASJsr47LogMgr(String subsystem, String component)
    {
        // The class loader that loaded this class is tried first when setResourceBundle looks up
        // the bundle.
        this(subsystem, component, WASJsr47LogMgr.class.getClassLoader());
    }


    public WASJsr47LogMgr(String subsystem, String component, ClassLoader loader)
    {
        _component = (component!=null)?component:"Workplace DC";
        _loggerName = subsystem;

        // The bundle name comes from ResourceBundleName for this subsystem and is kept for the
        // later record and lookup steps.
        resourceBundleName = ResourceBundleName.get(subsystem);
        try
        {
            // Logger.getLogger with a bundle name throws MissingResourceException when that bundle
            // cannot be found.
            _logger = Logger.getLogger(subsystem, resourceBundleName);
        }
        catch(MissingResourceException e)
        {
            // The failure goes to standard error and the logger is fetched without a bundle, so
            // construction carries on and the bundle helper is still built below.
            e.printStackTrace();
            _logger = Logger.getLogger(subsystem);
        }

        // Runs after the logger exists; the helper it builds is what getString uses.
        setResourceBundle(resourceBundleName, loader);
    }

    public void traceEvent(Object sourceObject, String theMethod, String msg)
    {
        // Object-based overloads reduce the source object to its runtime class name through
        // getClassName (null gives a null class name) and delegate to the String overloads further
        // down.
        traceEvent(getClassName(sourceObject), theMethod, msg);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEvent(java.lang.Object, java.lang.String, java.lang.String, java.lang.Throwable)
     */
    public void traceEvent(Object sourceObject, String theMethod, String msg, Throwable thrown)
    {
        traceEvent(getClassName(sourceObject), theMethod, msg, thrown);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEvent(java.lang.Object, java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void traceEvent(Object sourceObject, String theMethod, String msg, Object[] parms)
    {
        traceEvent(getClassName(sourceObject), theMethod, msg, parms);
    }


    /**
     * Same reduction to a class name; each call lands on the matching String overload, which logs
     * at FINER.
     */
    public void traceEntryExit(Object sourceObject, String methodname, String msg) {       traceEntryExit(getClassName(sourceObject), methodname, msg); }
    public void traceEntryExit(Object sourceObject, String methodname, String msg, Object[] params) { traceEntryExit(getClassName(sourceObject), methodname, msg, params); }
    /**
     * The String overload with an Object value calls traceExit, so this is logged as an exit
     * record rather than a message.
     */
    public void traceEntryExit(Object sourceObject, String methodname, Object retValue) { traceEntryExit(getClassName(sourceObject), methodname, retValue); }
    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEntry(java.lang.String, java.lang.String)
     */
    public void traceEntry(String classname, String methodname) {_logger.entering(classname, methodname);}
    /**
     * Logger.entering logs at FINER with the message "ENTRY", or "ENTRY {0} ..." when parameters
     * are given.
     */
    public void traceEntry(Object sourceObject, String methodname) { _logger.entering(getClassName(sourceObject), methodname); }
    public void traceEntry(String classname, String methodname, Object[] params) {  _logger.entering(classname, methodname, params); }
    /**
     * A single String, int, long or boolean argument is wrapped in a one-element array so it
     * appears as {0} in the entry record; primitives are boxed first.
     */
    public void traceEntry(String classname, String methodname, String param1) { _logger.entering(classname, methodname, new Object[]{param1}); }
    public void traceEntry(String classname, String methodname, int param1) { _logger.entering(classname, methodname, new Object[]{new Integer(param1)}); }
    public void traceEntry(String classname, String methodname, long param1) { _logger.entering(classname, methodname, new Object[]{new Long(param1)}); }
    public void traceEntry(String classname, String methodname, boolean param1) { _logger.entering(classname, methodname, new Object[]{new Boolean(param1)}); }
    public void traceEntry(Object sourceObject, String methodname, Object[] params) { _logger.entering(getClassName(sourceObject), methodname, params); }

    /**
     * Logger.exiting logs at FINER with "RETURN {0}", so each primitive is boxed to become that
     * {0} value.
     */
    public void traceExit(String classname, String methodname, int parm)   { _logger.exiting(classname, methodname, new Integer(parm)); }
    public void traceExit(String classname, String methodname, long parm)  { _logger.exiting(classname, methodname, new Long(parm));  }
    public void traceExit(String classname, String methodname, boolean parm) { _logger.exiting(classname, methodname, new Boolean(parm)); }
    public void traceExit(String classname, String methodname, short parm) { _logger.exiting(classname, methodname, new Short(parm)); }
    public void traceExit(String classname, String methodname, byte parm)  { _logger.exiting(classname, methodname, new Byte(parm)); }
    public void traceExit(String classname, String methodname, char parm)  { _logger.exiting(classname, methodname, new Character(parm)); }
    public void traceExit(String classname, String methodname, float parm) { _logger.exiting(classname, methodname, new Float(parm)); }
    public void traceExit(String classname, String methodname, double parm) { _logger.exiting(classname, methodname, new Double(parm)); }

    /**
     * Delegates to traceExit(String, String), which logs a plain "RETURN" record.
     */
    public void traceExit(Object sourceObject, String methodname)        { traceExit(getClassName(sourceObject), methodname);}
    public void traceExit(Object sourceObject, String methodname, Object parm)  { traceExit(getClassName(sourceObject), methodname, parm); }
    /**
     * These primitive overloads call exiting directly instead of going through the String
     * overloads; the record produced is the same.
     */
    public void traceExit(Object sourceObject, String methodname, int parm)     { _logger.exiting(getClassName(sourceObject), methodname, (new Integer(parm))); }
    public void traceExit(Object sourceObject, String methodname, long parm)    { _logger.exiting(getClassName(sourceObject), methodname, new Long(parm));  }
    public void traceExit(Object sourceObject, String methodname, boolean parm) { _logger.exiting(getClassName(sourceObject), methodname, new Boolean(parm)); }
    public void traceExit(Object sourceObject, String methodname, short parm)   { _logger.exiting(getClassName(sourceObject), methodname, new Short(parm)); }
    public void traceExit(Object sourceObject, String methodname, byte parm )   { _logger.exiting(getClassName(sourceObject), methodname, new Byte(parm)); }
    public void traceExit(Object sourceObject, String methodname, char parm)    { _logger.exiting(getClassName(sourceObject), methodname, new Character(parm)); }
    public void traceExit(Object sourceObject, String methodname, double parm)  { _logger.exiting(getClassName(sourceObject), methodname, new Double(parm)); }
    public void traceExit(Object sourceObject, String methodname, float parm)   { _logger.exiting(getClassName(sourceObject), methodname, new Float(parm)); }


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceDebug(java.lang.Object, java.lang.String, java.lang.String)
     */
    public void traceDebug(Object sourceObject, String theMethod, String msg) {traceDebug(getClassName(sourceObject), theMethod, msg); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceDebug(java.lang.Object, java.lang.String, java.lang.String, java.lang.Throwable)
     */
    public void traceDebug(Object sourceObject, String theMethod, String msg, Throwable thrown) { traceDebug(getClassName(sourceObject), theMethod, msg, thrown);}


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String, java.lang.String)
     */
    public void info(String key, String situationType) {
        // Checking the level here avoids building a CbeHelper when INFO is off; info(CbeHelper)
        // checks again before logging.
        if (isInfoEnabled())
            info(makeCbe(key, situationType, CbeHelper.SEVERITY_INFO));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void info(String key, String situationType, Object[] parms) {
        // The parameters become the helper's catalog tokens through the four-argument makeCbe.
        if(isInfoEnabled())
            info(makeCbe(key, parms, situationType, CbeHelper.SEVERITY_INFO));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String, java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void info(String key, String situationType, Object[] parms, Throwable thrown) {
        // The throwable is both stored in the helper and passed on, so info(CbeHelper, Throwable)
        // can decide through exceptionManager whether the record also carries it.
        if (isInfoEnabled())
            info(makeCbe(key, parms, situationType, thrown, CbeHelper.SEVERITY_INFO), thrown);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#warn(java.lang.String, java.lang.String)
     */
    public void warn(String key, String situationType) {
        // Same pattern as info(key, situationType), gated on WARNING and built with SEVERITY_WARN.
        if(isWarnEnabled())
            warn(makeCbe(key, situationType, CbeHelper.SEVERITY_WARN));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#warn(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void warn(String key, String situationType, Object[] parms) {
        if(isWarnEnabled())
            warn(makeCbe(key, parms, situationType, CbeHelper.SEVERITY_WARN));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#warn(java.lang.String, java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void warn(String key, String situationType, Object[] parms, Throwable thrown) {
        // As with info, the throwable goes into the helper and separately to warn(CbeHelper,
        // Throwable) for the once-only check.
        if (isWarnEnabled())
            warn(makeCbe(key, parms, situationType, thrown, CbeHelper.SEVERITY_WARN), thrown);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String, java.lang.String)
     */
    public void error(String key, String situationType) {
        // Same pattern gated on SEVERE with SEVERITY_ERROR.
        if (isErrorEnabled())
            error(makeCbe(key, situationType, CbeHelper.SEVERITY_ERROR));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void error(String key, String situationType, Object[] parms) {
        if (isErrorEnabled())
            error(makeCbe(key, parms, situationType, CbeHelper.SEVERITY_ERROR));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String, java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void error(String key, String situationType, Object[] parms, Throwable thrown) {
        // The throwable reaches error(CbeHelper, Throwable), which attaches it only if
        // exceptionManager reports it unlogged.
        if (isErrorEnabled())
            error(makeCbe(key, parms, situationType, thrown, CbeHelper.SEVERITY_ERROR), thrown);
    }


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(com.ibm.workplace.util.logging.CbeHelper)
     */
    public void fatal(CbeHelper helper)
    {
        // Fatal has no level of its own: isFatalEnabled is isErrorEnabled, and the helper is
        // logged through error at SEVERE.
        if(isFatalEnabled())
            error(helper);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(com.ibm.workplace.util.logging.CbeHelper, java.lang.Throwable)
     */
    public void fatal(CbeHelper helper, Throwable thrown)
    {
        if(isFatalEnabled())
            error(helper, thrown);
    }


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(java.lang.String, java.lang.String)
     */
    public void fatal(String key, String situationType) {
        // The helper is built with SEVERITY_FATAL and then logged through error(CbeHelper), which
        // sets its severity itself before the record is created.
        if(isFatalEnabled())
            error(makeCbe(key, situationType, CbeHelper.SEVERITY_FATAL));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void fatal(String key, String situationType, Object[] parms) {
        if(isFatalEnabled())
            error(makeCbe(key, parms, situationType, CbeHelper.SEVERITY_FATAL));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(java.lang.String, java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void fatal(String key, String situationType, Object[] parms, Throwable thrown) {
        // Routed through error(CbeHelper, Throwable), so the throwable follows the same once-only
        // rule as error calls.
        if (isFatalEnabled())
            error(makeCbe(key, parms, situationType, thrown, CbeHelper.SEVERITY_FATAL), thrown);
    }


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isTraceDebugEnabled()
     */
    public boolean isTraceDebugEnabled() { return _logger.isLoggable(Level.FINEST); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isTraceEntryExitEnabled()
     */
    public boolean isTraceEntryExitEnabled() { return _logger.isLoggable(Level.FINER); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isTraceEventEnabled()
     */
    public boolean isTraceEventEnabled() { return _logger.isLoggable(Level.FINE); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isTraceEnabled()
     */
    public boolean isTraceEnabled() { return _logger.isLoggable(Level.FINEST); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isDebugEnabled()
     */
    public boolean isDebugEnabled() { return isTraceEnabled(); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isInfoEnabled()
     */
    public boolean isInfoEnabled() { return _logger.isLoggable(Level.INFO); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isWarnEnabled()
     */
    public boolean isWarnEnabled() { return _logger.isLoggable(Level.WARNING); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isErrorEnabled()
     */
    public boolean isErrorEnabled() { return _logger.isLoggable(Level.SEVERE); }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#isFatalEnabled()
     */
    public boolean isFatalEnabled() { return isErrorEnabled(); }


    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#getString(java.lang.String)
     */
    public String getString(String key) {
        // A missing key is reported on standard output and the key itself is returned as the text;
        // for key "abc" with no entry the caller gets "abc".
        try {
            return resourceBundleHelper.getString(key);
        } catch (MissingResourceException e) {
            System.out.println("Missing resource for " + resourceBundleName + " for key " + key);
        }
        return key;
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#getString(java.lang.String, java.lang.Object[])
     */
    public String getString(String key, Object[] parms) {
        // On a missing key the parameters are not applied; the bare key is returned, as in the
        // one-argument form.
        try {
            return resourceBundleHelper.getString(key, parms);
        } catch (MissingResourceException e) {
            System.out.println("Missing resource for " + resourceBundleName + " for key " + key);
        }
        return key;
    }

    /**
     * Each call builds a fresh CbeHelper for this manager's component; the longer overloads build
     * on this one and add tokens and then the throwable.
     */
    protected CbeHelper makeCbe(String key, String situationType, short severity)
    {
        CbeHelper helper = new CbeHelper(_component);
        helper.setResourceKey(key);
        helper.setSituationType(situationType);
        helper.setSeverity(severity);
        return helper;
    }

    protected CbeHelper makeCbe(String key, Object[] parms, String situationType, short severity)
    {
        CbeHelper helper = makeCbe(key, situationType, severity);
        helper.setMsgCatalogTokens(parms);
        return helper;
    }

    /**
     * The resulting helper carries key, situation type, severity, catalog tokens and whatever
     * stackTraceHandler records from the throwable.
     */
    protected CbeHelper makeCbe(String key, Object[] parms, String situationType, Throwable thrown, short severity)
    {
        CbeHelper helper = makeCbe(key, parms, situationType, severity);
        helper.stackTraceHandler(thrown);
        return helper;
    }


    private String getClassName(Object object)
    {
        // A null object yields a null class name, which JUL accepts as an unknown source class;
        // for an ArrayList the result is "java.util.ArrayList".
        return (object != null)?object.getClass().getName():null;
    }

    private void setCbeDefaults(CbeHelper helper, short severity)
    {
        helper.setSeverity(severity);
    }

    /**
     * Public, so the bundle can be swapped after construction; if the class-loader lookup throws
     * MissingResourceException the one-argument constructor is tried, and a failure there
     * propagates to the caller.
     */
    public void setResourceBundle(String resourceBundleName, ClassLoader cl)
    {
        try {
            resourceBundleHelper = new ResourceBundleHelper(resourceBundleName, cl);
        } catch (MissingResourceException e) {
            resourceBundleHelper = new ResourceBundleHelper(resourceBundleName);
        }
    }

    /**
     * If the owning throwable is an instance of AntException or AntRuntimeException,
     * this method ensures that they are only logged once.  Otherwise, they are logged
     * every time they pass through this service.
     * @param aThrowable
     * @return - false, if the throwable is not an instance of AntException or AntRuntimeException,
     *           or if it is an instance that has not been logged yet and should therefore be logged;
     *         - true, if it is an instance of AntException or AntRuntimeException that has already been logged.
     */
    protected boolean exceptionManager(Throwable aThrowable)
    {
        // A null throwable matches neither instanceof test, so the result is false and callers
        // pass that null on as the throwable to log.
        boolean wasLogged = false;
        if (aThrowable instanceof AntException)
        {
            // Reading and then setting the flag means the first call returns false and every later
            // call for the same exception returns true; each call counts, so a caller must ask
            // once per log decision.
            wasLogged = ((AntException)aThrowable).getIsLogged();
            ((AntException)aThrowable).setIsLogged(true);
        }
        else if (aThrowable instanceof AntRuntimeException)
        {
            wasLogged = ((AntRuntimeException)aThrowable).getIsLogged();
            ((AntRuntimeException)aThrowable).setIsLogged(true);
        }
        // Throwables of other types always come back false and are attached every time.
        return wasLogged;
    }

    public void setSeverity(Severity severity)
    {
        // Values are compared by identity; a null or unlisted severity matches no branch and
        // leaves the logger's level unchanged.
        if (severity == Severity.TRACE || severity == Severity.DEBUG || severity == Severity.TRACE_DEBUG)
        {
            // TRACE, DEBUG and TRACE_DEBUG share FINEST because isTraceEnabled, isDebugEnabled and
            // isTraceDebugEnabled all test FINEST.
            _logger.setLevel(Level.FINEST);
        }
        else if (severity == Severity.TRACE_ENTRY_EXIT)
        {
            _logger.setLevel(Level.FINER);
        }
        else if (severity == Severity.TRACE_EVENT)
        {
            _logger.setLevel(Level.FINE);
        }
        else if (severity == Severity.INFO)
        {
            _logger.setLevel(Level.INFO);
        }
        else if (severity == Severity.WARN)
        {
            _logger.setLevel(Level.WARNING);
        }
        else if (severity == Severity.ERROR || severity == Severity.FATAL)
        {
            // ERROR and FATAL share SEVERE, matching isFatalEnabled delegating to isErrorEnabled.
            _logger.setLevel(Level.SEVERE);
        }
    }

    public void traceEvent(CbeHelper helper)
    {
        // No level check is made here; the CBE is serialized to a string first and the logger
        // drops the record if FINE is off.
        _logger.log(Level.FINE, Utility.getSerializedCBE(helper));
    }

    public void traceEvent(CbeHelper helper, Throwable thrown)
    {
        // The level test runs first, so when FINE is off exceptionManager is never called and an
        // Ant exception is not marked as logged by a dropped trace.
        if (isTraceEventEnabled() && !exceptionManager(thrown))
        {
            _logger.log(Level.FINE, Utility.getSerializedCBE(helper), thrown);
        }
        else
        {
            // Reached when trace is off or the exception was already logged; the record is logged
            // without the throwable, and the logger discards it in the first case.
            _logger.log(Level.FINE, Utility.getSerializedCBE(helper));
        }
    }

    /**
     * @param where
     * @param methodname
     * @param message
     */
    public void traceEvent(String where, String methodname, String message)
    {
        // logp takes the caller-supplied class and method, so the logger does not infer a source
        // from the stack.
        _logger.logp(Level.FINE, where, methodname, message);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEvent(java.lang.String, java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void traceEvent(String where, String methodname, String message, Object[] parms)
    {
        // The parameters fill {0}, {1} and so on in the message when a formatter renders the
        // record.
        _logger.logp(Level.FINE, where, methodname, message, parms);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEvent(java.lang.String, java.lang.String, java.lang.String, java.lang.Throwable)
     */
    public void traceEvent(String where, String methodname, String message, Throwable thrown)
    {
        // Same order as the CbeHelper version: level first, then the once-only check, so the
        // throwable is attached at most once per Ant exception.
        if (isTraceEventEnabled() && !exceptionManager(thrown))
        {
            _logger.logp(Level.FINE, where, methodname, message, thrown);
        }
        else
        {
            _logger.logp(Level.FINE, where, methodname, message);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEntryExit(java.lang.String, java.lang.String, java.lang.String, java.lang.Object[])
     */
    public void traceEntryExit(String sourceClass, String sourceMethod, String msg, Object[] parms)
    {
        // Entry/exit messages with parameters are logged at FINER, the level
        // isTraceEntryExitEnabled tests.
        _logger.logp(Level.FINER, sourceClass, sourceMethod, msg, parms);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEntryExit(com.ibm.workplace.util.logging.CbeHelper)
     */
    public void traceEntryExit(CbeHelper helper)
    {
        _logger.log(Level.FINER, Utility.getSerializedCBE(helper));
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceEntryExit(java.lang.String, java.lang.String, java.lang.String)
     */
    public void traceEntryExit(String sourceClass, String sourceMethod, String msg)
    {
        _logger.logp(Level.FINER, sourceClass, sourceMethod, msg);
    }

    public void traceEntryExit(String sourceClass, String sourceMethod, Object returnValue)
    {
        // Delegates to traceExit, so the value is logged as "RETURN {0}" instead of a free
        // message.
        traceExit(sourceClass, sourceMethod, returnValue);
    }

    public void traceExit(String sourceClass, String sourceMethod)
    {
        _logger.exiting(sourceClass, sourceMethod);
    }

    public void traceExit(String sourceClass, String sourceMethod, Object returnValue)
    {
        _logger.exiting(sourceClass, sourceMethod, returnValue);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceDebug(java.lang.String)
     */
    public void traceDebug(String message)
    {
        // Logger.log without a source lets JUL infer the calling class and method from the stack.
        _logger.log(Level.FINEST, message);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceDebug(java.lang.String, java.lang.String, java.lang.String)
     */
    public void traceDebug(String where, String methodname, String message)
    {
        _logger.logp(Level.FINEST, where, methodname, message);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#traceDebug(java.lang.String, java.lang.String, java.lang.String, java.lang.Throwable)
     */
    public void traceDebug(String where, String methodname, String message, Throwable thrown)
    {
        // This overload attaches the throwable unconditionally and does not consult
        // exceptionManager, so it neither checks nor sets the logged flag.
        _logger.logp(Level.FINEST, where, methodname, message, thrown);
    }

    /**
     * @param message
     */
    public void trace(String message)
    {
        // Same level as traceDebug, which isTraceEnabled tests.
        _logger.log(Level.FINEST, message);
    }

    /**
     * @param message
     * @param thrown
     */
    public void trace(String message, Throwable thrown)
    {
        _logger.log(Level.FINEST, message, thrown);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String)
     */
    public void info(String message)
    {
        // The explicit INFO check matches the logger's own filter; the records below are logged
        // with no source class or method because EMPTY_STRING is null.
        if (isInfoEnabled())
        {
            _logger.logp(Level.INFO, EMPTY_STRING, EMPTY_STRING, message);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String, java.lang.Object[])
     */
    public void info(String message, Object[] parms)
    {
        if (isInfoEnabled())
        {
            _logger.logp(Level.INFO, EMPTY_STRING, EMPTY_STRING, message, parms);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#info(java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void info(String message, Object[] parms, Throwable thrown)
    {
        if (isInfoEnabled())
        {
        	// When the throwable has not been logged, two INFO records are written: one with the
        	// parameters filled in and one carrying the throwable.
        	if (!exceptionManager(thrown))
        	{
	            _logger.logp(Level.INFO, EMPTY_STRING, EMPTY_STRING, message, parms);
	            _logger.logp(Level.INFO, EMPTY_STRING, EMPTY_STRING, message, thrown);
        	}
        	else
        	{
                // An already-logged Ant exception yields only the parameter record, so its stack
                // trace is not repeated.
                _logger.logp(Level.INFO, EMPTY_STRING, EMPTY_STRING, message, parms);
        	}
        }
    }

    /**
     * @param message
     */
    public void fatal(String message)
    {
        // Fatal messages use SEVERE, gated by isFatalEnabled, which is isErrorEnabled.
        if (isFatalEnabled())
        {
            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(java.lang.String, java.lang.Object[])
     */
    public void fatal(String message, Object[] parms)
    {
        if (isFatalEnabled())
        {
            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#fatal(java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void fatal(String message, Object[] parms, Throwable thrown)
    {
        if (isFatalEnabled())
        {
        	// Same two-record pattern as info: parameters first, then the throwable, unless
        	// exceptionManager reports it already logged.
        	if (!exceptionManager(thrown))
        	{
	            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
	            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, thrown);
        	}
        	else
        	{
                _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
        	}
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String)
     */
    public void error(String message)
    {
        if (isErrorEnabled())
        {
            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String, java.lang.Object[])
     */
    public void error(String message, Object[] parms)
    {
        if (isErrorEnabled())
        {
            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#error(java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void error(String message, Object[] parms, Throwable thrown)
    {
        if (isErrorEnabled())
        {
        	// Unlike info, warn and fatal, the throwable record is written before the parameter
        	// record here.
        	if (!exceptionManager(thrown))
        	{
	            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, thrown);
	            _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
        	}
        	else
        	{
                // Already-logged Ant exceptions get only the parameter record.
                _logger.logp(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, message, parms);
        	}
        }
    }

    /**
     * @param message
     */
    public void warn(String message)
    {
        if (isWarnEnabled())
        {
            _logger.logp(Level.WARNING, EMPTY_STRING, EMPTY_STRING, message);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#warn(java.lang.String, java.lang.Object[])
     */
    public void warn(String message, Object[] parms)
    {
        if (isWarnEnabled())
        {
            _logger.logp(Level.WARNING, EMPTY_STRING, EMPTY_STRING, message, parms);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#warn(java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void warn(String message, Object[] parms, Throwable thrown)
    {
        if (isWarnEnabled())
        {
        	// The order is parameters record then throwable record, and only the first is kept
        	// when the exception was logged before.
        	if (!exceptionManager(thrown))
        	{
	            _logger.logp(Level.WARNING, EMPTY_STRING, EMPTY_STRING, message, parms);
	            _logger.logp(Level.WARNING, EMPTY_STRING, EMPTY_STRING, message, thrown);
        	}
        	else
        	{
                _logger.logp(Level.WARNING, EMPTY_STRING, EMPTY_STRING, message, parms);
        	}
        }
    }

    /**
     * @param message
     */
    public void debug(String message)
    {
        // Debug overloads make no enabled check of their own; the logger discards FINEST records
        // when that level is off.
        _logger.logp(Level.FINEST, EMPTY_STRING, EMPTY_STRING, message);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#debug(java.lang.String, java.lang.Object[])
     */
    public void debug(String message, Object[] parms)
    {
        _logger.logp(Level.FINEST, EMPTY_STRING, EMPTY_STRING, message, parms);
    }

    /* (non-Javadoc)
     * @see com.ibm.workplace.util.logging.LogMgr#debug(java.lang.String, java.lang.Object[], java.lang.Throwable)
     */
    public void debug(String message, Object[] parms, Throwable thrown)
    {
        // Both records are always written and exceptionManager is not consulted, so Ant exceptions
        // are not marked as logged by debug calls.
        _logger.logp(Level.FINEST, EMPTY_STRING, EMPTY_STRING, message, parms);
        _logger.logp(Level.FINEST, EMPTY_STRING, EMPTY_STRING, message, thrown);
    }

    /**
     * @param helper
     */
    public void info(CbeHelper helper)
    {
        if (isInfoEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_INFO);

            // The record carries the subsystem logger name and bundle name, and null for the
            // throwable.
            LogRecord logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
                _loggerName, helper, Level.INFO, null, resourceBundleName);

            // Logger.log(LogRecord) still applies the logger's level and filter before handlers
            // see the record.
            _logger.log(logRec);
        }
    }

    /**
     * @param helper
     * @param thrown
     */
    public void info(CbeHelper helper, Throwable thrown)
    {
        if (isInfoEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_INFO);

            // The throwable attached depends on exceptionManager; the two branches below differ
            // only in that argument.
            LogRecord logRec = null;
        	Throwable loggingThrowable = null;

            // First sighting of an Ant exception, or any other throwable, gets it attached; a
            // repeat, or a null throwable, gives a record without one.
            if (!exceptionManager(thrown))
        	{
        		loggingThrowable = thrown;
            	logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
            			_loggerName, helper, Level.INFO, loggingThrowable, resourceBundleName);
        	}
        	else
        	{
        		loggingThrowable = null;
            	logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
            			_loggerName, helper, Level.INFO, loggingThrowable, resourceBundleName);
        	}

        	// One record is logged whichever branch was taken.
        	_logger.log(logRec);
        }
    }

    /**
     * @param helper
     */
    public void warn(CbeHelper helper)
    {
        if (isWarnEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_WARN);

            // Record built at WARNING with no throwable, after the helper's severity was set to
            // SEVERITY_WARN.
            LogRecord logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
                _loggerName, helper, Level.WARNING, null, resourceBundleName);

            _logger.log(logRec);
        }
    }

    /**
     * @param helper
     * @param thrown
     */
    public void warn(CbeHelper helper, Throwable thrown)
    {
        if (isWarnEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_WARN);

            LogRecord logRec = null;
        	Throwable loggingThrowable = null;

            // Same once-only rule as info(CbeHelper, Throwable): the throwable is attached only if
            // exceptionManager returns false.
            if (!exceptionManager(thrown))
        	{
        		loggingThrowable = thrown;
            	logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
                    _loggerName, helper, Level.WARNING, loggingThrowable, resourceBundleName);
        	}
        	else
        	{
        		loggingThrowable = null;
            	logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
                    _loggerName, helper, Level.WARNING, loggingThrowable, resourceBundleName);
        	}

        	// A single WARNING record is logged either way.
        	_logger.log(logRec);
        }
    }

    /**
     * @param helper
     */
    public void error(CbeHelper helper)
    {
        if (isErrorEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_ERROR);

            // Also reached from fatal(CbeHelper) and the key-based fatal and error overloads, so
            // all of them log at SEVERE with SEVERITY_ERROR.
            LogRecord logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
                _loggerName, helper, Level.SEVERE, null, resourceBundleName);

            _logger.log(logRec);
        }
    }

    /**
     * @param helper
     * @param thrown
     */
    public void error(CbeHelper helper, Throwable thrown)
    {
        if (isErrorEnabled())
        {
        	// Severity information in the passed in CbeHelper is not converted to log level information
        	// and passed to the java logger.  We must make sure that the severity information reflects the
        	// log operation being performed.
            helper.setSeverity(CbeHelper.SEVERITY_ERROR);

            LogRecord logRec = null;
        	Throwable loggingThrowable = null;

            // An Ant exception seen before yields a SEVERE record without its throwable, so its
            // stack trace appears only once.
            if (!exceptionManager(thrown))
        	{
        		loggingThrowable = thrown;
            	logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
            			_loggerName, helper, Level.SEVERE, loggingThrowable, resourceBundleName);
        	}
        	else
        	{
        		loggingThrowable = null;
        		logRec = CBELogRecordFactory.createCommonBaseEventLogRecord(
        				_loggerName, helper, Level.SEVERE, loggingThrowable, resourceBundleName);
        	}

        	// One SEVERE record is logged whichever branch built it.
        	_logger.log(logRec);
        }
    }
}
