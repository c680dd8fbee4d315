package com.ibm.workplace.util.logging;

/**
 * Names the message bundle of a logger: the logger (package) name followed by its last
 * segment, so the logger <code>com.ibm.workplace.util.lightpersist</code> reads its messages
 * from <code>com.ibm.workplace.util.lightpersist.lightpersist</code>.
 */
public class ResourceBundleName
{
    /**
     * @param loggerName the name of the logger, usually a package name
     * @return the base name of the logger's resource bundle
     */
    public static String get(String loggerName)
    {
        // With no dot, lastIndexOf gives -1 and the whole name becomes the last segment, so "mail"
        // reads from "mail.mail".
        int i = loggerName.lastIndexOf('.');
        return loggerName + "." + loggerName.substring(i + 1);
    }
}
