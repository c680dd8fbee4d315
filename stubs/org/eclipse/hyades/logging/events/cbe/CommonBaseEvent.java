/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

import java.util.Iterator;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A Common Base Event: the source component, the situation, the message, the message data,
 * severity and priority, and a list of named extended data elements.
 */
public class CommonBaseEvent
{
    private long _creationTime = 0;
    private String _globalInstanceId = null;
    private ComponentIdentification _sourceComponentId = null;
    private Situation _situation = null;
    private String _msg = null;
    private MsgDataElement _msgDataElement = null;
    private short _severity = 0;
    private short _priority = 0;
    private EList _extendedDataElements = new BasicEList();

    CommonBaseEvent()
    {
    }

    /**
     * Fills in what a complete event needs and the creator left out: the creation time and the
     * global instance id.
     */
    public void complete() throws CompletionException
    {
        if (_creationTime == 0)
        {
            _creationTime = System.currentTimeMillis();
        }
        if (_globalInstanceId == null)
        {
            _globalInstanceId = "A" + Long.toHexString(_creationTime).toUpperCase()
                + Integer.toHexString(System.identityHashCode(this)).toUpperCase();
        }
    }

    /** @return the creation time in milliseconds, 0 until complete() */
    public long getCreationTime()
    {
        return _creationTime;
    }

    /** @return the global instance id, null until complete() */
    public String getGlobalInstanceId()
    {
        return _globalInstanceId;
    }

    /** @return null: no caller reports an event through another component */
    public ComponentIdentification getReporterComponentId()
    {
        // Always null in this stub, unlike the Hyades API, where this gives the reporter component
        // set on the event.
        return null;
    }

    public ComponentIdentification getSourceComponentId()
    {
        return _sourceComponentId;
    }

    public void setSourceComponentId(ComponentIdentification componentId)
    {
        _sourceComponentId = componentId;
    }

    public Situation getSituation()
    {
        return _situation;
    }

    public void setSituation(Situation situation)
    {
        _situation = situation;
    }

    public String getMsg()
    {
        return _msg;
    }

    public void setMsg(String msg)
    {
        _msg = msg;
    }

    public MsgDataElement getMsgDataElement()
    {
        return _msgDataElement;
    }

    public void setMsgDataElement(MsgDataElement msgDataElement)
    {
        _msgDataElement = msgDataElement;
    }

    public short getSeverity()
    {
        return _severity;
    }

    public void setSeverity(short severity)
    {
        _severity = severity;
    }

    public short getPriority()
    {
        return _priority;
    }

    public void setPriority(short priority)
    {
        _priority = priority;
    }

    /** @return all extended data elements, in the order they were added */
    public EList getExtendedDataElements()
    {
        return _extendedDataElements;
    }

    /** @return the extended data elements of that name (an empty list when none) */
    public EList getExtendedDataElements(String name)
    {
        EList found = new BasicEList();
        Iterator it = _extendedDataElements.iterator();
        while (it.hasNext())
        {
            ExtendedDataElement ede = (ExtendedDataElement) it.next();
            if (name.equals(ede.getName()))
            {
                found.add(ede);
            }
        }
        return found;
    }

    public void addExtendedDataElement(ExtendedDataElement ede)
    {
        _extendedDataElements.add(ede);
    }

    /**
     * Adds an extended data element holding one string.
     * 
     * @return the element added
     */
    public ExtendedDataElement addExtendedDataElement(String name, String value)
    {
        ExtendedDataElement ede = new ExtendedDataElement();
        ede.setName(name);
        ede.setValuesAsString(value);
        addExtendedDataElement(ede);
        return ede;
    }

    /** Removes every extended data element of that name. */
    public void removeExtendedDataElements(String name)
    {
        _extendedDataElements.removeAll(getExtendedDataElements(name));
    }
}
