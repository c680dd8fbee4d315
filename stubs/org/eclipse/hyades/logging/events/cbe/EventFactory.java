/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Creates events and their parts.
 */
public class EventFactory
{
    EventFactory()
    {
    }

    public CommonBaseEvent createCommonBaseEvent()
    {
        return new CommonBaseEvent();
    }

    public ComponentIdentification createComponentIdentification()
    {
        return new ComponentIdentification();
    }

    public ExtendedDataElement createExtendedDataElement()
    {
        return new ExtendedDataElement();
    }

    public MsgDataElement createMsgDataElement()
    {
        return new MsgDataElement();
    }

    public Situation createSituation()
    {
        return new Situation();
    }
}
