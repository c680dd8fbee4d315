package com.ibm.workplace.util.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * An InvocationHandler that can be used to trace entry/exit of public methods on beans
 * (or other java objects).  It must be created with an instance of the object to trace,
 * the interface whose name is used when tracing the invoked methods, and an instance
 * of the LogMgr to use to do the tracing.
 *
 */
public class TraceDecorator implements InvocationHandler
{

    private Object _object;
    private Class _interface;
    private LogMgr _logger;
    private boolean _traceEntry;
    private boolean _traceExit;
    
	private TraceDecorator(Object object, Class iface, LogMgr logger, boolean traceEntry, boolean traceExit)
    {
        _object = object;
        _interface = iface;
        _logger = logger;
        _traceEntry   = traceEntry;
        _traceExit    = traceExit;
    }
    
	private TraceDecorator(Object object, Class iface, LogMgr logger)
    {
        this( object, iface, logger, true, true );
    }

	/**
	 * The proxy implements only iface and is defined in the target's class loader. The target must
	 * not be null, and the caller casts the result to iface.
	 */
	public static Object create(Object object, Class iface, LogMgr logger)
	{
		return (Proxy.newProxyInstance(object.getClass().getClassLoader(), new Class[] { iface },
				new TraceDecorator(object, iface, logger)));
	}

	public static Object create( Object object, Class iface, LogMgr logger, boolean traceEntry, boolean traceExit)
	{
		return (Proxy.newProxyInstance(object.getClass().getClassLoader(), new Class[] { iface },
				new TraceDecorator(object, iface, logger, traceEntry, traceExit)));
	}

	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable
    {
		Object result = null;

		if(_traceEntry && _logger.isTraceEntryExitEnabled())
        {
            traceEntry(method, args);
		}

        Method concreteMethod;

        // Resolved by name and parameter types on the target's runtime class. The implementing
        // method must be public. This runs before the try, so a failed lookup leaves an entry
        // trace with no matching exit.
        concreteMethod = lookupMethod(method);

		try
        {
			result = concreteMethod.invoke(_object, args);
			return (result);
		}
		catch(InvocationTargetException e)
        {
			// Unwrapped so callers see the target's own exception rather than the reflection
			// wrapper.
			throw e.getTargetException();
		}
		catch(Throwable t)
		{
			throw t;
		}
		finally
		{
			// Exit is traced even when the call throws; result is then null.
			if (_traceExit && _logger.isTraceEntryExitEnabled())
            {
				traceExit(method, result);
			}
		}
    }

    protected Method lookupMethod( Method iMethod )
        throws NoSuchMethodException
    {
        return _object.getClass().getMethod( iMethod.getName(), iMethod.getParameterTypes() );
    }
    
    protected void traceEntry(Method method, Object[] args)
    {
		_logger.traceEntry(_interface.getName(), method.getName());
	}

    protected void traceExit(Method method, Object result)
    {
		_logger.traceExit(_interface.getName(), method.getName());
	}
}
