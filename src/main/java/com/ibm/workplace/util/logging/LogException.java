package com.ibm.workplace.util.logging;

import com.ibm.workplace.util.exception.AntException;

/**
 * Thrown by a {@link com.ibm.workplace.util.logging.LogMgrFactory LogMgrFactory} that cannot
 * create or initialize a logger; the cause says why.
 */
public class LogException extends AntException
{
    static final long serialVersionUID = -2815270348114386307L;

    public LogException(String message, Throwable cause)
    {
        super(message);
        // The cause is chained after super(message); initCause can be called only once per
        // exception.
        initCause(cause);
    }
}
