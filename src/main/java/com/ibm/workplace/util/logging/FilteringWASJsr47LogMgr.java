package com.ibm.workplace.util.logging;

/**
 * Use Faux JSR47 logging api to log to Common Base Eventing.
 * Filters message text and arguments through LogFilter before logging.
 */
public class FilteringWASJsr47LogMgr extends WASJsr47LogMgr
{
    public FilteringWASJsr47LogMgr(String name, String filename, ClassLoader loader)
    {
        super(name, filename, loader);
    }
    
    public FilteringWASJsr47LogMgr(String name, String filename)
    {
        super(name, filename);
    }

    public void traceEvent(String s1, String s2, String s3)
    {
        super.traceEvent(s1, s2, LogFilter.filterString(s3));
    }

    public void traceEvent(String s1, String s2, String s3, Throwable throwable)
    {
        super.traceEvent(s1, s2, LogFilter.filterString(s3), throwable);
    }

    public void traceEvent(String s1, String s2, String s3, Object[] aobj)
    {
        if ( isTraceEventEnabled() )
        {
            super.traceEvent(s1, s2, LogFilter.filterString(s3), LogFilter.filterObjectArray(aobj));
        }
    }

    public void traceEntryExit(String s1, String s2, String s3)
    {
        super.traceEntryExit(s1, s2, LogFilter.filterString(s3));
    }
    
    public void traceEntryExit(String s1, String s2, String s3, Object[] aobj)
    {
        super.traceEntryExit(s1, s2, LogFilter.filterString(s3), LogFilter.filterObjectArray(aobj));
    }
    
    public void traceEntryExit(String s, String s1, Object obj)
    {
        String byStringArray;
        if (!(obj instanceof String))
        {
            byStringArray = String.valueOf(obj);
        }
        else
        {
            byStringArray = (String) obj;
        }
        super.traceEntryExit(s, s1, LogFilter.filterString(byStringArray));
    }

    public void traceEntry(String s1, String s2, Object[] aobj)
    {
        super.traceEntry(s1, s2, LogFilter.filterObjectArray(aobj));
    }
    
    public void traceExit(String s1, String s2, Object obj)
    {
        String byStringArray;
        if (!(obj instanceof String))
        {
            byStringArray = String.valueOf(obj);
        }
        else
        {
            byStringArray = (String) obj;
        }
        traceEntryExit(s1, s2, LogFilter.filterString(byStringArray));
    }
    
    public void traceDebug(String s1)
    {
        super.traceDebug(LogFilter.filterString(s1));
    }
    
    public void traceDebug(String s1, String s2, String s3)
    {
        super.traceDebug(
            "Msg=" + LogFilter.filterString(s3) + 
            "\n\tClass=" + s1 + 
            "\n\tMethod=" + s2);
    }

    public void traceDebug(String s1, String s2, String s3, Throwable throwable)
    {
        super.traceDebug(s1, s2, LogFilter.filterString(s3), throwable);
    }

    public String getString(String s1, Object[] aobj)
    {
        return super.getString(s1, LogFilter.filterObjectArray(aobj));
    }

    protected CbeHelper makeCbe(String msgRef, String msg, Object[] msgArgs, short logLevel)
    {
        CbeHelper cbeHelper = makeCbe(msgRef, msg, logLevel);
        cbeHelper.setMsgCatalogTokens(LogFilter.filterObjectArray(msgArgs));
        return cbeHelper;
    }
    
    public void debug(String s1, Object[] aobj)
    {
        if (isDebugEnabled())
        {
            super.debug(s1, LogFilter.filterObjectArray(aobj), null);
        }
    }
    
    public void debug(String s1, Object[] aobj, Throwable throwable)
    {
        if (isDebugEnabled())
        {
            super.debug(s1, LogFilter.filterObjectArray(aobj), throwable);
        }
    }
}
