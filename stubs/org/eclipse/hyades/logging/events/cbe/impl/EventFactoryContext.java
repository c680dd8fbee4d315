/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe.impl;

import org.eclipse.hyades.logging.events.cbe.EventFactoryHome;

/**
 * The process-wide access to the event factory home.
 */
public class EventFactoryContext
{
    private static final EventFactoryContext s_instance = new EventFactoryContext();

    private EventFactoryHome _home = new EventFactoryHome();

    private EventFactoryContext()
    {
    }

    public static EventFactoryContext getInstance()
    {
        return s_instance;
    }

    public EventFactoryHome getEventFactoryHome()
    {
        return _home;
    }
}
