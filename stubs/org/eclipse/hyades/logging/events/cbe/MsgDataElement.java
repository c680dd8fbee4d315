/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * The message data of an event. The callers only create and initialize it; the message
 * itself is held by the event (CommonBaseEvent.getMsg) and by the log record.
 */
public class MsgDataElement
{
    MsgDataElement()
    {
    }

    /**
     * Resets the element to its initial state; it holds nothing the callers set.
     */
    public void init()
    {
    }
}
