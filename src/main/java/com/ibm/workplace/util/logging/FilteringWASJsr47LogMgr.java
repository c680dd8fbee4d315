/*
 * Adds a filtering layer over the WAS-based JSR47 logger: message strings, parameter arrays,
 * result objects and catalog arguments are run through LogFilter and then passed to the
 * corresponding WASJsr47LogMgr method. The parameterized traceEvent and both debug overloads test
 * the enabled flag first, so nothing is filtered when that level is off.
 */
package com.ibm.workplace.util.logging;

/**
 * Use Faux JSR47 logging api to log to Common Base Eventing.
 * Filters message text and arguments through LogFilter before logging.
 */
public class FilteringWASJsr47LogMgr extends WASJsr47LogMgr
{
    public FilteringWASJsr47LogMgr(String name, String component, ClassLoader loader)
    {
        super(name, component, loader);
    }
    
    public FilteringWASJsr47LogMgr(String name, String component)
    {
        super(name, component);
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg)
    {
        super.traceEvent(sourceClass, sourceMethod, LogFilter.filterString(msg));
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg, Throwable throwable)
    {
        super.traceEvent(sourceClass, sourceMethod, LogFilter.filterString(msg), throwable);
    }

    public void traceEvent(String sourceClass, String sourceMethod, String msg, Object[] params)
    {
        if ( isTraceEventEnabled() )
        {
            // Checks isTraceEventEnabled before filtering, so a disabled level costs no array
            // filtering.
            super.traceEvent(sourceClass, sourceMethod, LogFilter.filterString(msg), LogFilter.filterObjectArray(params));
        }
    }

    public void traceEntryExit(String sourceClass, String sourceMethod, String msg)
    {
        super.traceEntryExit(sourceClass, sourceMethod, LogFilter.filterString(msg));
    }
    
    public void traceEntryExit(String sourceClass, String sourceMethod, String msg, Object[] params)
    {
        super.traceEntryExit(sourceClass, sourceMethod, LogFilter.filterString(msg), LogFilter.filterObjectArray(params));
    }
    
    public void traceEntryExit(String sourceClass, String sourceMethod, Object result)
    {
        String resultString;
        // String.valueOf turns a null result into the text null and any other non-String into its
        // toString text before filtering.
        if (!(result instanceof String))
        {
            resultString = String.valueOf(result);
        }
        else
        {
            resultString = (String) result;
        }
        super.traceEntryExit(sourceClass, sourceMethod, LogFilter.filterString(resultString));
    }

    public void traceEntry(String sourceClass, String sourceMethod, Object[] params)
    {
        super.traceEntry(sourceClass, sourceMethod, LogFilter.filterObjectArray(params));
    }
    
    public void traceExit(String sourceClass, String sourceMethod, Object result)
    {
        String resultString;
        if (!(result instanceof String))
        {
            resultString = String.valueOf(result);
        }
        else
        {
            resultString = (String) result;
        }
        // Goes through this class's traceEntryExit(String, String, String) override rather than
        // super, so the result text passes LogFilter twice before the superclass receives it.
        traceEntryExit(sourceClass, sourceMethod, LogFilter.filterString(resultString));
    }
    
    public void traceDebug(String msg)
    {
        super.traceDebug(LogFilter.filterString(msg));
    }
    
    public void traceDebug(String sourceClass, String sourceMethod, String msg)
    {
        // Only msg is filtered; the class and method names are appended unfiltered and the whole
        // text goes to the one-argument superclass traceDebug, e.g. Msg=x followed by tab-indented
        // Class= and Method= lines.
        super.traceDebug(
            "Msg=" + LogFilter.filterString(msg) + 
            "\n\tClass=" + sourceClass + 
            "\n\tMethod=" + sourceMethod);
    }

    public void traceDebug(String sourceClass, String sourceMethod, String msg, Throwable throwable)
    {
        super.traceDebug(sourceClass, sourceMethod, LogFilter.filterString(msg), throwable);
    }

    public String getString(String key, Object[] args)
    {
        // Only the arguments are filtered; the key is passed on unchanged.
        return super.getString(key, LogFilter.filterObjectArray(args));
    }

    protected CbeHelper makeCbe(String msgRef, String situationType, Object[] msgArgs, short logLevel)
    {
        // Builds the event without arguments first, then stores the filtered argument array as its
        // message catalog tokens.
        CbeHelper cbeHelper = makeCbe(msgRef, situationType, logLevel);
        cbeHelper.setMsgCatalogTokens(LogFilter.filterObjectArray(msgArgs));
        return cbeHelper;
    }
    
    public void debug(String key, Object[] args)
    {
        if (isDebugEnabled())
        {
            // Forwards to the superclass three-argument debug with a null throwable, bypassing
            // this class's own three-argument override so filtering runs once.
            super.debug(key, LogFilter.filterObjectArray(args), null);
        }
    }
    
    public void debug(String key, Object[] args, Throwable throwable)
    {
        if (isDebugEnabled())
        {
            super.debug(key, LogFilter.filterObjectArray(args), throwable);
        }
    }
}
