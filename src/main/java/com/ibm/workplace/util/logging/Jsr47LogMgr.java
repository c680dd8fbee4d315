/*
 * Routes LogMgr calls onto one java.util.logging Logger. The constructor derives a bundle name
 * from the logger name, obtains the Logger (without a bundle if that fails) and builds a
 * ResourceBundleHelper. Key-based methods pass keys to the Logger with that bundle name; CbeHelper
 * methods resolve the message through the helper and log the serialized record. Object-based
 * overloads reduce the object to its runtime class name and call the String forms. Levels: trace
 * debug FINEST, entry/exit FINER, event FINE, info INFO, warn WARNING, error and fatal SEVERE;
 * exceptionManager limits which throwables get attached.
 */
package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.ResourceBundleHelper;
import com.ibm.workplace.util.exception.AntException;
import com.ibm.workplace.util.exception.AntRuntimeException;

import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a concrete implementation of {@link com.ibm.workplace.util.logging.LogMgr LogMgr} based on the JSR 47
 * standard for Java logging.
 * 
 */
public class Jsr47LogMgr implements LogMgr {
    /**
     * Set once by the constructor, then used by every logging and level-check method.
     * java.util.logging returns the same Logger for the same name, so level changes made through
     * setSeverity are shared with any other code that asks for this logger name.
     */
    protected Logger _logger = null;

    /**
     * The name of the {@link java.util.ResourceBundle ResourceBundle}, which contains the log id and message data.
     */
    protected String resourceBundleName = null;

    /** An helper class for the ResourceBundle. */
    private ResourceBundleHelper resourceBundleHelper = null;

    /**
     * The name of the component for which this instance is used.
     */
    protected String _component;

    /** name of the logger for which this instance is used. */
    protected String _loggerName;

    /** Passed as source class and source method to the logger; null. */
    static final String EMPTY_STRING = null;

    /**
     * The constructor for a new Jsr47LogMgr
     * 
     * @param loggerName
     *            - the name of the Logger
     * @param component
     *            - the name of the component, to be used in the logging methods that create CbeHelper instances.
     */
    public Jsr47LogMgr(String loggerName, String component) {
        // Without an explicit loader, the bundle is looked up through the loader that loaded
        // Jsr47LogMgr itself, which may not see bundles that belong to the calling component.
        this(loggerName, component, Jsr47LogMgr.class.getClassLoader());
    }

    /**
     * The constructor for a new Jsr47LogMgr
     * 
     * @param loggerName
     *            - the name of the Logger
     * @param component
     *            - the name of the component, to be used in the logging methods that create CbeHelper instances.
     * @param cl
     *            - the class loader to load the resource bundle from.
     */
    public Jsr47LogMgr(String loggerName, String component, ClassLoader cl) {
        // Set the component name in the Jsr47LogMgr
        if (component == null) {
            // A null component falls back to this fixed name, so makeCbe always has a non-null
            // component to put into each CbeHelper.
            _component = "Workplace DC";
        } else {
            _component = component;
        }

        // Save the logger name
        _loggerName = loggerName;

        // Initialize the ResourceBundleName
        resourceBundleName = ResourceBundleName.get(loggerName);

        // Create the JDK Logger instance with the resource bundle name; fall back to a logger without a bundle
        try {
            // Logger.getLogger with a bundle name throws MissingResourceException when that bundle
            // cannot be found, which sends control to the fallback below.
            _logger = Logger.getLogger(loggerName, resourceBundleName);
        } catch (MissingResourceException mre) {
            // The fallback Logger has no bundle of its own, but resourceBundleName keeps its value
            // and is still passed explicitly to every logrb call, and setResourceBundle below
            // still tries to load it.
            _logger = Logger.getLogger(loggerName);
        }

        // Initialize the resource bundle
        setResourceBundle(resourceBundleName, cl);

    }

    // ///////////////////////////////////////////////////////////////////////
    // Trace event
    // ///////////////////////////////////////////////////////////////////////

    public void traceEvent(Object sourceObject, String sourceMethod, String msg) {
        // getClassName returns String, so this call binds to the String overload below instead of
        // recursing; a null sourceObject reaches the Logger as a null source class.
        traceEvent(getClassName(sourceObject), sourceMethod, msg);
    }

    public void traceEvent(Object sourceObject, String sourceMethod, String msg, Throwable t) {
        traceEvent(getClassName(sourceObject), sourceMethod, msg, t);
    }

    public void traceEvent(Object sourceObject, String sourceMethod, String msg, Object param[]) {
        traceEvent(getClassName(sourceObject), sourceMethod, msg, param);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Trace entry/exit
    // ///////////////////////////////////////////////////////////////////////

    public void traceEntryExit(Object sourceObject, String sourceMethod, String msg) {
        traceEntryExit(getClassName(sourceObject), sourceMethod, msg);
    }

    public void traceEntryExit(Object sourceObject, String sourceMethod, String msg, Object param[]) {
        traceEntryExit(getClassName(sourceObject), sourceMethod, msg, param);
    }

    public void traceEntryExit(Object sourceObject, String sourceMethod, Object returnVal) {
        // Goes through traceEntryExit(String, String, Object) to traceExit, so a value passed here
        // is logged as a method return, not as an entry.
        traceEntryExit(getClassName(sourceObject), sourceMethod, returnVal);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Trace entry
    // ///////////////////////////////////////////////////////////////////////

    public void traceEntry(String sourceClass, String sourceMethod) {
        // Logger.entering and exiting write their records at FINER, so these calls only appear
        // when the level set by setSeverity is TRACE_ENTRY_EXIT or finer.
        _logger.entering(sourceClass, sourceMethod);
    }

    public void traceEntry(Object sourceObject, String sourceMethod) {
        _logger.entering(getClassName(sourceObject), sourceMethod);
    }

    public void traceEntry(String sourceClass, String sourceMethod, Object[] params) {
        _logger.entering(sourceClass, sourceMethod, params);
    }

    public void traceEntry(String sourceClass, String sourceMethod, String param) {
        // Logger.entering takes either one Object or an Object array; wrapping the value in a
        // one-element array logs it as the single parameter {0}.
        Object[] params = new Object[1];
        params[0] = param;
        _logger.entering(sourceClass, sourceMethod, params);
    }

    public void traceEntry(String sourceClass, String sourceMethod, int param) {
        Object[] params = new Object[1];
        // Primitive arguments must be boxed before they fit into the Object array that entering
        // expects.
        params[0] = new Integer(param);
        _logger.entering(sourceClass, sourceMethod, params);
    }

    public void traceEntry(String sourceClass, String sourceMethod, long param) {
        Object[] params = new Object[1];
        params[0] = new Long(param);
        _logger.entering(sourceClass, sourceMethod, params);
    }

    public void traceEntry(String sourceClass, String sourceMethod, boolean param) {
        Object[] params = new Object[1];
        params[0] = new Boolean(param);
        _logger.entering(sourceClass, sourceMethod, params);
    }

    public void traceEntry(Object sourceObject, String sourceMethod, Object[] params) {
        _logger.entering(getClassName(sourceObject), sourceMethod, params);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Trace exit
    // ///////////////////////////////////////////////////////////////////////

    public void traceExit(String sourceClass, String sourceMethod, int result) {
        // exiting accepts only an Object result, so each primitive overload boxes its value first;
        // for example a result of 5 is logged as the Integer 5.
        _logger.exiting(sourceClass, sourceMethod, new Integer(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, long result) {
        _logger.exiting(sourceClass, sourceMethod, new Long(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, boolean result) {
        _logger.exiting(sourceClass, sourceMethod, new Boolean(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, short result) {
        _logger.exiting(sourceClass, sourceMethod, new Short(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, byte result) {
        _logger.exiting(sourceClass, sourceMethod, new Byte(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, char result) {
        _logger.exiting(sourceClass, sourceMethod, new Character(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, float result) {
        _logger.exiting(sourceClass, sourceMethod, new Float(result));
    }

    public void traceExit(String sourceClass, String sourceMethod, double result) {
        _logger.exiting(sourceClass, sourceMethod, new Double(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod) {
        // With a String class name this binds to traceExit(String, String), which calls
        // Logger.exiting without a result.
        traceExit(getClassName(sourceObject), sourceMethod);
    }

    public void traceExit(Object sourceObject, String sourceMethod, Object result) {
        // Binds to traceExit(String, String, Object), not to this method, because the first
        // argument is already a String.
        traceExit(getClassName(sourceObject), sourceMethod, result);
    }

    public void traceExit(Object sourceObject, String sourceMethod, int result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Integer(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, long result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Long(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, boolean result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Boolean(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, short result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Short(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, byte result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Byte(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, char result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Character(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, double result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Double(result));
    }

    public void traceExit(Object sourceObject, String sourceMethod, float result) {
        _logger.exiting(getClassName(sourceObject), sourceMethod, new Float(result));
    }

    // ///////////////////////////////////////////////////////////////////////
    // Trace debug
    // ///////////////////////////////////////////////////////////////////////

    public void traceDebug(Object sourceObject, String sourceMethod, String msg) {
        traceDebug(getClassName(sourceObject), sourceMethod, msg);
    }

    public void traceDebug(Object sourceObject, String sourceMethod, String msg, Throwable t) {
        traceDebug(getClassName(sourceObject), sourceMethod, msg, t);
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper FUNCTIONS - INFO
    // ///////////////////////////////////////////////////////////////////////

    public void info(String key, String situationType, Object[] msgCatalogTokens) {
        // Checking the level first means no CbeHelper is built when INFO is off; info(record)
        // checks it again before logging.
        if (isInfoEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, CbeHelper.SEVERITY_INFO);

            info(record);
        }
    }

    public void info(String key, String situationType, Object[] msgCatalogTokens, Throwable t) {
        if (isInfoEnabled()) {
            // The throwable is handed to the record through makeCbe and also passed on to
            // info(record, t), which may attach it to the log record as well.
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, t, CbeHelper.SEVERITY_INFO);

            info(record, t);
        }
    }

    public void info(String key, String situationType) {
        if (isInfoEnabled()) {
            CbeHelper record = makeCbe(key, situationType, CbeHelper.SEVERITY_INFO);

            info(record);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper FUNCTIONS - WARN
    // ///////////////////////////////////////////////////////////////////////

    public void warn(String key, String situationType, Object[] msgCatalogTokens) {
        if (isWarnEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, CbeHelper.SEVERITY_WARN);

            warn(record);
        }
    }

    public void warn(String key, String situationType, Object[] msgCatalogTokens, Throwable t) {
        if (isWarnEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, t, CbeHelper.SEVERITY_WARN);

            warn(record, t);
        }
    }

    public void warn(String key, String situationType) {
        if (isWarnEnabled()) {
            CbeHelper record = makeCbe(key, situationType, CbeHelper.SEVERITY_WARN);

            warn(record);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper FUNCTIONS - ERROR
    // ///////////////////////////////////////////////////////////////////////

    public void error(String key, String situationType, Object[] msgCatalogTokens) {
        if (isErrorEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, CbeHelper.SEVERITY_ERROR);

            error(record);
        }
    }

    public void error(String key, String situationType, Object[] msgCatalogTokens, Throwable t) {
        if (isErrorEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, t, CbeHelper.SEVERITY_ERROR);

            error(record, t);
        }
    }

    public void error(String key, String situationType) {
        if (isErrorEnabled()) {
            CbeHelper record = makeCbe(key, situationType, CbeHelper.SEVERITY_ERROR);

            error(record);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper FUNCTIONS - FATAL
    // ///////////////////////////////////////////////////////////////////////

    public void fatal(CbeHelper record) {
        // Fatal records go through error, so they come out at SEVERE with the same enablement as
        // errors.
        if (isFatalEnabled()) {
            error(record);
        }
    }

    public void fatal(CbeHelper record, Throwable t) {
        if (isFatalEnabled()) {
            error(record, t);
        }
    }

    public void fatal(String key, String situationType, Object[] msgCatalogTokens) {
        if (isFatalEnabled()) {
            // The record carries SEVERITY_FATAL, but the JDK level it is written at is still
            // SEVERE because error(record) does the logging.
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, CbeHelper.SEVERITY_FATAL);

            error(record);
        }
    }

    public void fatal(String key, String situationType, Object[] msgCatalogTokens, Throwable t) {
        if (isFatalEnabled()) {
            CbeHelper record = makeCbe(key, msgCatalogTokens, situationType, t, CbeHelper.SEVERITY_FATAL);

            error(record, t);
        }
    }

    public void fatal(String key, String situationType) {
        if (isFatalEnabled()) {
            CbeHelper record = makeCbe(key, situationType, CbeHelper.SEVERITY_FATAL);

            error(record);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper enable
    // ///////////////////////////////////////////////////////////////////////

    public boolean isTraceDebugEnabled() {
        // Trace debug, trace and debug all test FINEST, so any one of them being enabled means all
        // three are.
        return _logger.isLoggable(Level.FINEST);
    }

    public boolean isTraceEntryExitEnabled() {
        return _logger.isLoggable(Level.FINER);
    }

    public boolean isTraceEventEnabled() {
        return _logger.isLoggable(Level.FINE);
    }

    public boolean isTraceEnabled() {
        // Both checks test the same level, so isTraceEnabled and isTraceDebugEnabled always return
        // the same answer.
        return _logger.isLoggable(Level.FINEST);
    }

    public boolean isDebugEnabled() {
        return isTraceEnabled();
    }

    public boolean isInfoEnabled() {
        return _logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnabled() {
        return _logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnabled() {
        return _logger.isLoggable(Level.SEVERE);
    }

    public boolean isFatalEnabled() {
        // Fatal has no JDK level of its own and shares SEVERE with error.
        return isErrorEnabled();
    }

    // ///////////////////////////////////////////////////////////////////////
    // CbeHelper utility
    // ///////////////////////////////////////////////////////////////////////

    public String getString(String key) {
        try {
            // Resolves the key through the helper built by the constructor or by the most recent
            // setResourceBundle call.
            return resourceBundleHelper.getString(key);
        } catch (MissingResourceException e) {
            System.out.println("Missing resource for " + resourceBundleName + " for key " + key);
            // On a missing key the caller gets the key back, so with key ABC absent the result is
            // the text ABC, and a line is printed to standard output.
            return key;
        }
    }

    public String getString(String key, Object[] msgCatalogTokens) {
        try {
            // Same lookup with substitution tokens; the tokens are dropped when the key is
            // missing.
            return resourceBundleHelper.getString(key, msgCatalogTokens);
        } catch (MissingResourceException e) {
            System.out.println("Missing resource for " + resourceBundleName + " for key " + key);
            return key;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // HELPER FUNCTIONS
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Helper routine to return a new CbeHelper instance.
     * 
     * @param key
     *            the key to lookup message resources.
     * @param situationType
     *            set as the situation type of the event
     * @param severity
     *            the CbeHelper severity
     * 
     */
    protected CbeHelper makeCbe(String key, String situationType, short severity) {
        // Only the component, key, situation type and severity are stored here; the message text
        // is resolved later, inside info, warn or error(record), through
        // Utility.setMessageInRecord.
        CbeHelper helper = new CbeHelper(_component);

        helper.setResourceKey(key);
        helper.setSituationType(situationType);
        helper.setSeverity(severity);

        return helper;
    }

    /**
     * Helper routine to return a new CbeHelper instance.
     * 
     * @param key
     *            the key to lookup message resources.
     * @param msgCatalogTokens
     *            array of substitution parameters.
     * @param situationType
     *            set as the situation type of the event
     * @param t
     *            the Throwable object
     * @param severity
     *            the CbeHelper severity
     * 
     */
    protected CbeHelper makeCbe(String key, Object[] msgCatalogTokens, String situationType, Throwable t, short severity) {
        CbeHelper helper = makeCbe(key, msgCatalogTokens, situationType, severity);

        // The throwable is recorded inside the CbeHelper through its stackTraceHandler, separately
        // from any throwable the Logger receives.
        helper.stackTraceHandler(t);

        return helper;
    }

    private String getClassName(Object o) {
        if (o != null) {
            // Uses the runtime class, so an instance of a subclass is logged under the subclass
            // name rather than the class that declares the method.
            return o.getClass().getName();
        } else {
            return null;
        }
    }

    /**
     * Set defaults for the CbeHelper instance. Currently only the severity is set.
     */
    private void setCbeDefaults(CbeHelper record, short severity) {
        // Set severity
        record.setSeverity(severity);

    }

    /**
     * Sets the resource bundle.
     */
    public void setResourceBundle(String bundleName, ClassLoader cl) {
        try {
            // Replaces the helper used by getString and the CbeHelper methods; it changes neither
            // resourceBundleName nor the Logger's own bundle used by the key-based methods.
            resourceBundleHelper = new ResourceBundleHelper(bundleName, cl);
        } catch (MissingResourceException mre) {
            // If the class-loader lookup throws MissingResourceException, the helper is built with
            // the single-argument constructor instead.
            resourceBundleHelper = new ResourceBundleHelper(bundleName);
        }
    }

    protected boolean exceptionManager(Throwable t) {
        // Stays false for any throwable that is neither AntException nor AntRuntimeException,
        // including null, so such throwables are attached on every call.
        boolean isLogged = false;

        /** call method isLogged, to determinate if the exception has been already logged */
        if (t instanceof AntException) {

            // Reads the flag before setting it: the first call on a fresh exception returns false
            // and marks it, and every later call returns true, so only the first caller attaches
            // the stack trace.
            isLogged = ((AntException) t).getIsLogged();

            ((AntException) t).setIsLogged(true);
        } else if (t instanceof AntRuntimeException) {

            isLogged = ((AntRuntimeException) t).getIsLogged();

            ((AntRuntimeException) t).setIsLogged(true);

        }

        return isLogged;
    }

    public void setSeverity(Severity severity) {
        // Maps the LogMgr severity onto a JDK level on the shared Logger; for example
        // TRACE_ENTRY_EXIT sets FINER, which enables entry and exit, event, info, warn and error
        // output but not FINEST.
        if (severity == Severity.TRACE) {
            _logger.setLevel(Level.FINEST);
        } else if (severity == Severity.DEBUG) {
            _logger.setLevel(Level.FINEST);
        } else if (severity == Severity.TRACE_DEBUG) {
            _logger.setLevel(Level.FINEST);
        } else if (severity == Severity.TRACE_ENTRY_EXIT) {
            _logger.setLevel(Level.FINER);
        } else if (severity == Severity.TRACE_EVENT) {
            _logger.setLevel(Level.FINE);
        } else if (severity == Severity.INFO) {
            _logger.setLevel(Level.INFO);
        } else if (severity == Severity.WARN) {
            _logger.setLevel(Level.WARNING);
        } else if (severity == Severity.ERROR) {
            _logger.setLevel(Level.SEVERE);
        } else if (severity == Severity.FATAL) {
            // A severity that matches none of these branches, including null, leaves the current
            // level unchanged.
            _logger.setLevel(Level.SEVERE);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // TRACE_EVENT
    // /////////////////////////////////////////////////////////////////////////

    public void traceEvent(CbeHelper record) {
        // Logged without a level pre-check (the Logger filters by FINE itself) and without
        // Utility.setMessageInRecord, unlike info, warn and error(record).
        _logger.log(Level.FINE, Utility.getSerializedCBE(record));
    }

    public void traceEvent(CbeHelper record, Throwable t) {
        // Because of short-circuit evaluation, exceptionManager is not called when FINE is off, so
        // the exception's logged flag stays unset for a later caller.
        if (isTraceEventEnabled() && exceptionManager(t) == false) {
            _logger.log(Level.FINE, Utility.getSerializedCBE(record), t);
        } else {
            _logger.log(Level.FINE, Utility.getSerializedCBE(record));
        }
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg) {
        // logp records the given class and method names directly instead of leaving them to the
        // Logger.
        _logger.logp(Level.FINE, sourceClass, sourceMethod, msg);
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg, Object[] param) {
        _logger.logp(Level.FINE, sourceClass, sourceMethod, msg, param);
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg, Throwable t) {
        if (isTraceEventEnabled() && exceptionManager(t) == false) {
            // The throwable is attached only while event tracing is on and exceptionManager
            // reports it was not logged before.
            _logger.logp(Level.FINE, sourceClass, sourceMethod, msg, t);
        } else {
            _logger.logp(Level.FINE, sourceClass, sourceMethod, msg);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // TRACE_ENTRY_EXIT
    // /////////////////////////////////////////////////////////////////////////

    public void traceEntryExit(String sourceClass, String sourceMethod, String msg, Object[] params) {
        // Entry and exit text records share FINER with Logger.entering and exiting.
        _logger.logp(Level.FINER, sourceClass, sourceMethod, msg, params);
    }

    public void traceEntryExit(CbeHelper record) {
        _logger.log(Level.FINER, Utility.getSerializedCBE(record));
    }

    public void traceEntryExit(String sourceClass, String sourceMethod, String msg) {
        _logger.logp(Level.FINER, sourceClass, sourceMethod, msg);
    }

    public void traceEntryExit(String sourceClass, String sourceMethod, Object result) {
        // A return value reported through traceEntryExit ends up as a Logger.exiting record.
        traceExit(sourceClass, sourceMethod, result);
    }

    // /////////////////////////////////////////////////////////////////////////
    // TRACE_EXIT
    // /////////////////////////////////////////////////////////////////////////

    public void traceExit(String sourceClass, String sourceMethod) {
        _logger.exiting(sourceClass, sourceMethod);
    }

    public void traceExit(String sourceClass, String sourceMethod, Object result) {
        _logger.exiting(sourceClass, sourceMethod, result);
    }

    // /////////////////////////////////////////////////////////////////////////
    // TRACE_DEBUG
    // /////////////////////////////////////////////////////////////////////////

    public void traceDebug(String msg) {
        // Same FINEST level as trace(String), so the two produce identical records.
        _logger.log(Level.FINEST, msg);
    }

    /**
     * Output a TRACE_debug record.
     * 
     * @param sourceClass
     *            - the name of the class
     * @param sourceMethod
     *            - the method name
     * @param msg
     *            - the message
     */
    public void traceDebug(String sourceClass, String sourceMethod, String msg) {
        _logger.logp(Level.FINEST, sourceClass, sourceMethod, msg);
    }

    /**
     * Output a TRACE_debug record.
     * 
     * @param sourceClass
     *            - the name of the class
     * @param sourceMethod
     *            - the method name
     * @param msg
     *            - the message
     * @param exception
     *            - the exception
     */
    public void traceDebug(String sourceClass, String sourceMethod, String msg, Throwable exception) {
        // No exceptionManager call here, so the throwable is attached every time and an Ant
        // exception's flag is left as it was.
        _logger.logp(Level.FINEST, sourceClass, sourceMethod, msg, exception);
    }

    // /////////////////////////////////////////////////////////////////////////
    // TRACE
    // /////////////////////////////////////////////////////////////////////////

    public void trace(String msg) {
        _logger.log(Level.FINEST, msg);
    }

    public void trace(String msg, Throwable t) {
        // Like traceDebug, this attaches the throwable without going through exceptionManager.
        _logger.log(Level.FINEST, msg, t);
    }

    // /////////////////////////////////////////////////////////////////////////
    // INFO
    // /////////////////////////////////////////////////////////////////////////

    public void info(String key) {
        if (isInfoEnabled()) {
            // The key is passed as the message with resourceBundleName attached to the record, and
            // EMPTY_STRING is passed as both source class and source method.
            _logger.logrb(Level.INFO, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key);
        }
    }

    public void info(String key, Object[] args) {
        if (isInfoEnabled()) {
            // args become the record's parameters, filled into the bundle text for key.
            _logger.logrb(Level.INFO, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
        }
    }

    public void info(String key, Object[] args, Throwable t) {
        if (isInfoEnabled()) {
            /* call method isLogged, to determinate if the exception has been already logged */
            if (exceptionManager(t) == false) {
                // A first-time throwable produces two records: this one carries the throwable, and
                // the next carries args; both use the same key.
                _logger.logrb(Level.INFO, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, t);
                _logger.logrb(Level.INFO, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            } else {
                // Already-logged exceptions get only the record with args, so the stack trace is
                // not repeated.
                _logger.logrb(Level.INFO, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            }

        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // FATAL
    // /////////////////////////////////////////////////////////////////////////

    public void fatal(String key) {
        if (isFatalEnabled()) {
            // Fatal uses SEVERE, the same level and bundle as error(String).
            _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key);
        }
    }

    public void fatal(String key, Object[] args) {
        if (isFatalEnabled()) {
            _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
        }
    }

    public void fatal(String key, Object[] args, Throwable t) {
        if (isFatalEnabled()) {
            /* call method isLogged, to determinate if the exception has been already logged */
            if (exceptionManager(t) == false) {
                // As in info, the record holding the throwable is written before the one holding
                // args.
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, t);
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            } else {
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ERROR
    // /////////////////////////////////////////////////////////////////////////

    public void error(String key) {
        if (isErrorEnabled()) {
            _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key);
        }
    }

    public void error(String key, Object[] args) {
        if (isErrorEnabled()) {
            _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
        }
    }

    public void error(String key, Object[] args, Throwable t) {
        if (isErrorEnabled()) {
            /* call method isLogged, to determinate if the exception has been already logged */
            if (exceptionManager(t) == false) {
                // Here the order is reversed: the record with args comes first, then the record
                // with the throwable.
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, t);
            } else {
                _logger.logrb(Level.SEVERE, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // WARN
    // /////////////////////////////////////////////////////////////////////////

    public void warn(String key) {
        if (isWarnEnabled()) {
            _logger.logrb(Level.WARNING, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key);
        }
    }

    public void warn(String key, Object[] args) {
        if (isWarnEnabled()) {
            _logger.logrb(Level.WARNING, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
        }
    }

    public void warn(String key, Object[] args, Throwable t) {
        if (isWarnEnabled()) {
            /* call method isLogged, to determinate if the exception has been already logged */
            if (exceptionManager(t) == false) {
                _logger.logrb(Level.WARNING, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
                // Warn follows the same order as error: the args record, then the throwable
                // record.
                _logger.logrb(Level.WARNING, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, t);
            } else {
                _logger.logrb(Level.WARNING, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // DEBUG
    // /////////////////////////////////////////////////////////////////////////

    public void debug(String key) {
        // No isDebugEnabled pre-check; the Logger drops the record itself unless FINEST is
        // enabled.
        _logger.logrb(Level.FINEST, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key);
    }

    public void debug(String key, Object[] args) {
        _logger.logrb(Level.FINEST, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
    }

    public void debug(String key, Object[] args, Throwable t) {
        _logger.logrb(Level.FINEST, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, args);
        // Always writes both records and skips exceptionManager, so the throwable is attached even
        // if it was logged before.
        _logger.logrb(Level.FINEST, EMPTY_STRING, EMPTY_STRING, resourceBundleName, key, t);
    }

    // HELPER FUNCTIONS

    /**
     * Helper routine to return a new CbeHelper instance.
     * 
     * @param key
     *            the key to lookup message resources
     * 
     * @param msgCatalogTokens
     *            array of substitution parameters
     * 
     * @param situationType
     *            set as the situation type of the event
     * 
     * @param severity
     *            the CbeHelper severity
     * 
     */
    protected CbeHelper makeCbe(String key, Object msgCatalogTokens[], String situationType, short severity) {
        // Builds the base record first so that component, key, situation and severity are set the
        // same way in every makeCbe form.
        CbeHelper helper = makeCbe(key, situationType, severity);

        helper.setMsgCatalogTokens(msgCatalogTokens);

        return helper;
    }

    // CBE FUNCTIONS - INFO

    public void info(CbeHelper record) {
        if (isInfoEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            // The message must be put into the record before serializing it, or the serialized
            // output would lack the resolved text.
            _logger.log(Level.INFO, Utility.getSerializedCBE(record));
        }
    }

    public void info(CbeHelper record, Throwable t) {
        if (isInfoEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            // call method isLogged, to determinate if the exception has been already logged
            if (exceptionManager(t) == false) {
                // The throwable is attached only on its first logging; the record's own stack
                // trace from makeCbe, if any, is still serialized either way.
                _logger.log(Level.INFO, Utility.getSerializedCBE(record), t);
            } else {
                _logger.log(Level.INFO, Utility.getSerializedCBE(record));
            }
        }
    }

    // CBE FUNCTIONS - WARN

    public void warn(CbeHelper record) {
        if (isWarnEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            _logger.log(Level.WARNING, Utility.getSerializedCBE(record));
        }
    }

    public void warn(CbeHelper record, Throwable t) {
        if (isWarnEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            // call method isLogged, to determinate if the exception has been already logged
            if (exceptionManager(t) == false) {
                _logger.log(Level.WARNING, Utility.getSerializedCBE(record), t);
            } else {
                _logger.log(Level.WARNING, Utility.getSerializedCBE(record));
            }
        }
    }

    // CBE FUNCTIONS - ERROR

    public void error(CbeHelper record) {

        if (isErrorEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            // Handles error and all fatal CbeHelper records alike at SEVERE.
            _logger.log(Level.SEVERE, Utility.getSerializedCBE(record));
        }
    }

    public void error(CbeHelper record, Throwable t) {

        if (isErrorEnabled()) {
            // Set the message and call the logger
            Utility.setMessageInRecord(record, resourceBundleHelper);
            // call method isLogged, to determinate if the exception has been already logged
            if (exceptionManager(t) == false) {
                // As with info and warn, an Ant exception already marked as logged is left out of
                // the JDK record.
                _logger.log(Level.SEVERE, Utility.getSerializedCBE(record), t);
            } else {
                _logger.log(Level.SEVERE, Utility.getSerializedCBE(record));
            }
        }
    }

}
