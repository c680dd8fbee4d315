package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

/**
 * Logging from within this component uses the standard mechanism for
 * Lotus Workplace components - Resource properties for the message text (see PersistResources.java).
 */
public class PersistLogger
{
	/**
	 * One shared logger for the component. Every method is static and the constructor is private.
	 */
	private static final LogMgr _logger = Log.get(PersistLogger.class);

	private PersistLogger()
	{
	}

	/** Get the logger.
	 * @return The <code>LogMgr</code> instance to be used for logging.
	 */
	public static final LogMgr get()
	{
		return _logger;
	}

    /**
     * Logs the error message associated with key for the ServiceEvent we are
     * executing in when the debug level supports error messages.
     *
     * @param key The message key
     * @param phase The ServiceEvent phase
     * @param args The message arguments
     * @see ServiceEvent
     * @see Log
     */
    public static void error(String key, String phase, Object[] args)
    {
        // Every wrapper checks the level before delegating, so callers need no guard of their own.
        // Arguments are still built before the call is made.
        if (_logger.isErrorEnabled())
        {
            _logger.error(key, phase, args);
        }
    }

    /**
     * Logs the error message associated with key with the specified exception
     * for the ServiceEvent we are executing in, when the debug
     * level supports error messages.
     *
     * @param key The message key
     * @param phase The ServiceEvent phase
     * @param args The message arguments
     * @param t The exception to log
     * @see ServiceEvent
     * @see Log
     */
    public static void error(String key, String phase, Object[] args, Throwable t)
    {
        if (_logger.isErrorEnabled())
        {
            _logger.error(key, phase, args, t);
        }
    }

    /**
     * Logs the warning message associated with key for the ServiceEvent we are
     * executing in when the trace level supports warnings.
     *
     * @param key The message key
     * @param phase The ServiceEvent phase
     * @param args The message arguments
     * @see ServiceEvent
     * @see Log
     */
    public static void warn(String key, String phase, Object[] args)
    {
        if (_logger.isWarnEnabled())
        {
            _logger.warn(key, phase, args);
        }
    }

    /**
     * Logs the warning message associated with key for the ServiceEvent we are
     * executing in when the trace level supports warnings.
     *
     * @param key The message key
     * @param phase The ServiceEvent phase
     * @see ServiceEvent
     * @see Log
     */
    public static void warn(String key, String phase)
    {
        if (_logger.isWarnEnabled())
        {
            _logger.warn(key, phase);
        }
    }

	/** Trace the given event in the given component.
	 * Depending on the trace level this event may be logged and the component is notified.
	 * @param component The component name.
	 * @param event A string describing the event being traced.
	 * @param message The message with the event description.
	 */
	public static void traceEvent(String component, String event, String message)
	{
		if (_logger.isTraceEventEnabled())
		{
			_logger.traceEvent(component, event, message);
		}
	}
	
	/** 
	 * Trace the given message.
	 * @param message The message to be traced.
	 */
	public static void trace(String message)
	{
		// Gated by isTraceEnabled but written through traceDebug. traceDebug() below gates the
		// same call by isTraceDebugEnabled instead.
		if(_logger.isTraceEnabled())
		{
			_logger.traceDebug(message);
		}
	}

	/**
	 * Trace the given event with an arguments array in the given component.
	 * This call is completely encapsulated with the appropriate checks,
	 * so it is possible to call this without conditional logic in the code.
	 * For example:
	 * <pre>
	 * ...
	 * // Warning - will always be built and passed in, even if nothing is
	 * // ever logged!
	 * logger.traceEvent(myComponent, myEvent, myMessage, myArgs);
	 * ...
     * 
     * ...
	 * // Recommended - nothing is built and passed in unless required.
	 * logger.traceEvent(myComponent, myEvent, "my message",
	 *                   new Object[]{myArg1, myArg2});
	 * ...
	 * </pre>
	 * @param component The component doing the tracing.
	 * @param event A string describing the event being traced.
	 * @param message The message to display if this event is traced.
	 * @param args An array of arguments to format into the message.
	 *
	 * @see MessageFormat
	 */
	public static void traceEvent(String component, String event, String message, Object[] args)
	{
		if (_logger.isTraceEventEnabled())
		{
			_logger.traceEvent(component, event, message, args);
		}
	}

	/**
	 * Trace debugging information.
	 * @param message The message to display.
	 *
	 */
	public static void traceDebug(String message)
	{
		if (_logger.isTraceDebugEnabled())
		{
			_logger.traceDebug(message);
		}
	}

    /**
     * Trace entry to an object's method
     * @param obj
     * @param methodName
     */
    public static void traceEntry(Object obj, String methodName)
    {
        // All entry and exit methods share the entry/exit level, so enabling it turns on both.
        if (_logger.isTraceEntryExitEnabled())
        {
            _logger.traceEntry(obj, methodName);
        }
    }

    /**
     * Trace entry to a static method
     * @param className
     * @param methodName
     * @param args
     */
    public static void traceEntry(String className, String methodName, Object[] args)
    {
        if (_logger.isTraceEntryExitEnabled())
        {
            _logger.traceEntry(className, methodName, args);
        }
    }
	

    /**
     * Trace entry to a static method
     * @param className
     * @param methodName
     */
    public static void traceEntry(String className, String methodName)
    {
        if (_logger.isTraceEntryExitEnabled())
        {
            _logger.traceEntry(className, methodName);
        }
    }    
    
	/**
	 * Trace entry to an exit to a static method
	 * @param className
	 * @param methodName
	 * @param args
	 */
	public static void traceEntryExit(String className, String methodName, Object[] args)
	{
		// Writes a single combined record instead of a separate traceEntry and traceExit pair.
		if (_logger.isTraceEntryExitEnabled())
		{
			_logger.traceEntryExit(className, methodName, args);
		}
	}
    
    
    /**
     * Trace exit to an object's method
     * @param obj
     * @param methodName
     */
    public static void traceExit(Object obj, String methodName)
    {
        if (_logger.isTraceEntryExitEnabled())
        {
            _logger.traceExit(obj, methodName);
        }
    }

	

}
