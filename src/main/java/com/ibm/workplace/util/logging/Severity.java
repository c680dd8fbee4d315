/*
 * Defines the fixed set of severities as type-safe constants. Each constant is made once through
 * the private constructor, which passes its name and the shared EnumClass to the Enum base class,
 * so no further instances can be made outside this class.
 */
package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.EnumClass;

/**
 * The severities a {@link com.ibm.workplace.util.logging.LogMgr LogMgr} can be set to
 * (LogMgr.setSeverity), from the finest trace to fatal errors.
 */
public class Severity extends com.ibm.workplace.util.Enum
{
    /**
     * Declared before the constants because static initializers run in text order; declared after
     * them, it would still be null when each constructor passes it on.
     */
    private static final EnumClass _class = new EnumClass("Severity");

    public static final Severity TRACE = new Severity("TRACE");
    public static final Severity DEBUG = new Severity("DEBUG");
    public static final Severity TRACE_DEBUG = new Severity("TRACE_DEBUG");
    public static final Severity TRACE_ENTRY_EXIT = new Severity("TRACE_ENTRY_EXIT");
    public static final Severity TRACE_EVENT = new Severity("TRACE_EVENT");
    public static final Severity INFO = new Severity("INFO");
    public static final Severity WARN = new Severity("WARN");
    public static final Severity ERROR = new Severity("ERROR");
    public static final Severity FATAL = new Severity("FATAL");

    private Severity(String name)
    {
        super(_class, name);
    }
}
