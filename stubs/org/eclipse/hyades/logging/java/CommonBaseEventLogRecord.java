/*
 * Stand-in for the Eclipse Hyades logging API (org.eclipse.hyades.logging.java).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.java;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * A java.util.logging record that carries a Common Base Event. Its message is the resource key,
 * its parameters the message arguments.
 */
public class CommonBaseEventLogRecord extends LogRecord
{
    private static final long serialVersionUID = 1L;

    private CommonBaseEvent _commonBaseEvent;

    public CommonBaseEventLogRecord(CommonBaseEvent commonBaseEvent, Level level)
    {
        super(level, null);
        _commonBaseEvent = commonBaseEvent;
    }

    public CommonBaseEvent getCommonBaseEvent()
    {
        return _commonBaseEvent;
    }

    /**
     * Sets the bundle name and, when the bundle can be found, the bundle itself, so that a
     * java.util.logging formatter turns the key into the bundle's text as a WebSphere log
     * handler would.
     */
    public void setResourceBundleName(String name)
    {
        // Unlike LogRecord, whose setter only stores the name, this stub also loads the bundle.
        super.setResourceBundleName(name);
        try
        {
            setResourceBundle(ResourceBundle.getBundle(name));
        }
        catch (MissingResourceException e)
        {
            // the key is shown as it is
        }
    }
}
