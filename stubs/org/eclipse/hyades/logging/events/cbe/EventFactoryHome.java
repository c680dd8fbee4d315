/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the event factories, one a name.
 */
public class EventFactoryHome
{
    private Map _factories = new HashMap();

    public EventFactoryHome()
    {
    }

    /**
     * @return the event factory of that name, created on first use
     */
    public synchronized EventFactory getEventFactory(String name)
    {
        EventFactory factory = (EventFactory) _factories.get(name);
        if (factory == null)
        {
            factory = new EventFactory();
            _factories.put(name, factory);
        }
        return factory;
    }
}
