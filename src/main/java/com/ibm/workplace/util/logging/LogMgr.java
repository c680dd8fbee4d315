package com.ibm.workplace.util.logging;

/**
 * The logger of a component, as handed out by {@link com.ibm.workplace.util.logging.Log Log}.
 * <p>
 * Messages (info, warn, error, fatal, debug) are given by the key of a message in the
 * component's resource bundle (see ResourceBundleName) and its arguments. The forms taking a
 * situation type (Other, Connect, Configure, Request, ...) log a Common Base Event built by a
 * {@link com.ibm.workplace.util.logging.CbeHelper CbeHelper}. Trace messages are plain text:
 * trace events, trace entry and exit, and trace debug output, from the coarsest to the finest.
 * The <code>is...Enabled</code> methods tell whether a severity gets through, so that a caller
 * builds its arguments only when they will be logged.
 * 
 * @see com.ibm.workplace.util.logging.Jsr47LogMgr
 * @see com.ibm.workplace.util.logging.WASJsr47LogMgr
 */
public interface LogMgr
{
    // ///////////////////////////////////////////////////////////////////////
    // Trace event
    // ///////////////////////////////////////////////////////////////////////

    public void traceEvent(String sourceClass, String sourceMethod, String msg);

    /**
     * The sourceClass forms name the caller by class name; the Object forms below take the calling
     * object instead.
     */
    public void traceEvent(String sourceClass, String sourceMethod, String msg, Object[] params);

    public void traceEvent(String sourceClass, String sourceMethod, String msg, Throwable t);

    public void traceEvent(Object sourceObject, String sourceMethod, String msg, Object[] params);

    public void traceEvent(Object sourceObject, String sourceMethod, String msg, Throwable t);

    // ///////////////////////////////////////////////////////////////////////
    // Trace entry/exit
    // ///////////////////////////////////////////////////////////////////////

    public void traceEntryExit(String sourceClass, String sourceMethod, String msg);

    /**
     * Entry/exit traces sit between trace events, the coarsest, and trace debug, the finest.
     */
    public void traceEntryExit(String sourceClass, String sourceMethod, String msg, Object[] params);

    /**
     * Traces the exit of the method with its result.
     */
    public void traceEntryExit(String sourceClass, String sourceMethod, Object result);

    /**
     * Traces an event built by a CbeHelper rather than plain text.
     */
    public void traceEntryExit(CbeHelper record);

    // ///////////////////////////////////////////////////////////////////////
    // Trace entry
    // ///////////////////////////////////////////////////////////////////////

    public void traceEntry(String sourceClass, String sourceMethod);

    /**
     * Several arguments go as an array; the String form takes a single argument.
     */
    public void traceEntry(String sourceClass, String sourceMethod, Object[] params);

    public void traceEntry(String sourceClass, String sourceMethod, String param);

    public void traceEntry(Object sourceObject, String sourceMethod);

    // ///////////////////////////////////////////////////////////////////////
    // Trace exit
    // ///////////////////////////////////////////////////////////////////////

    public void traceExit(String sourceClass, String sourceMethod);

    /**
     * Traces the exit with the method's result; the int form takes a primitive result as it is.
     */
    public void traceExit(String sourceClass, String sourceMethod, Object result);

    public void traceExit(String sourceClass, String sourceMethod, int result);

    public void traceExit(Object sourceObject, String sourceMethod);

    // ///////////////////////////////////////////////////////////////////////
    // Trace debug
    // ///////////////////////////////////////////////////////////////////////

    public void traceDebug(String msg);

    /**
     * Plain text, not a bundle key, unlike debug(key, args) below.
     */
    public void traceDebug(String sourceClass, String sourceMethod, String msg);

    public void traceDebug(String sourceClass, String sourceMethod, String msg, Throwable t);

    public void traceDebug(Object sourceObject, String sourceMethod, String msg);

    public void traceDebug(Object sourceObject, String sourceMethod, String msg, Throwable t);

    // ///////////////////////////////////////////////////////////////////////
    // Messages by key
    // ///////////////////////////////////////////////////////////////////////

    public void debug(String key, Object[] args);

    /**
     * debug takes a key in the component's bundle, while traceDebug takes plain text.
     */
    public void debug(String key, Object[] args, Throwable t);

    /**
     * The key is looked up in the component's bundle; args fill in the message, as getString(key,
     * args) does.
     */
    public void info(String key);

    public void info(String key, Object[] args);

    public void info(String key, Object[] args, Throwable t);

    public void warn(String key, Object[] args);

    public void warn(String key, Object[] args, Throwable t);

    public void error(String key);

    public void error(String key, Object[] args);

    public void error(String key, Object[] args, Throwable t);

    public void fatal(String key, Object[] args);

    public void fatal(String key, Object[] args, Throwable t);

    // ///////////////////////////////////////////////////////////////////////
    // Common Base Events: by key and situation type, or a CbeHelper
    // ///////////////////////////////////////////////////////////////////////

    public void info(String key, String situationType);

    /**
     * situationType is the type of the Common Base Event, such as Connect or Configure, built by a
     * CbeHelper.
     */
    public void info(String key, String situationType, Object[] args);

    public void info(String key, String situationType, Object[] args, Throwable t);

    public void warn(String key, String situationType);

    public void warn(String key, String situationType, Object[] args);

    public void warn(String key, String situationType, Object[] args, Throwable t);

    public void error(String key, String situationType);

    public void error(String key, String situationType, Object[] args);

    public void error(String key, String situationType, Object[] args, Throwable t);

    public void fatal(String key, String situationType);

    public void fatal(String key, String situationType, Object[] args);

    public void fatal(String key, String situationType, Object[] args, Throwable t);

    /**
     * Logs an event already built by a CbeHelper at fatal severity.
     */
    public void fatal(CbeHelper record);

    public void fatal(CbeHelper record, Throwable t);

    // ///////////////////////////////////////////////////////////////////////
    // Severities
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Sets the lowest severity that gets through.
     */
    public void setSeverity(Severity severity);

    /**
     * Each check tells whether that severity gets through. Call it before building costly
     * arguments so that filtered messages cost nothing.
     */
    public boolean isTraceEnabled();

    /**
     * Trace debug is the finest trace, so it is the one most often off.
     */
    public boolean isTraceDebugEnabled();

    public boolean isTraceEntryExitEnabled();

    public boolean isTraceEventEnabled();

    public boolean isDebugEnabled();

    public boolean isInfoEnabled();

    public boolean isWarnEnabled();

    public boolean isErrorEnabled();

    public boolean isFatalEnabled();

    // ///////////////////////////////////////////////////////////////////////
    // Messages
    // ///////////////////////////////////////////////////////////////////////

    /**
     * @return the message of the key in the component's bundle, or the key when it has none
     */
    public String getString(String key);

    /**
     * @return the message of the key with the arguments filled in, or the key when it has none
     */
    public String getString(String key, Object[] args);
}
