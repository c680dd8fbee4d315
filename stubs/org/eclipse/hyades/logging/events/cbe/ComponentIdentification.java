/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Identifies the component an event comes from: component, sub component, the type of the
 * component id and the location (host address).
 */
public class ComponentIdentification
{
    private String _component = null;
    private String _subComponent = null;
    private String _componentIdType = null;
    private String _location = null;

    ComponentIdentification()
    {
    }

    public String getComponent()
    {
        return _component;
    }

    public void setComponent(String component)
    {
        _component = component;
    }

    public String getSubComponent()
    {
        return _subComponent;
    }

    public void setSubComponent(String subComponent)
    {
        _subComponent = subComponent;
    }

    public String getComponentIdType()
    {
        return _componentIdType;
    }

    public void setComponentIdType(String componentIdType)
    {
        _componentIdType = componentIdType;
    }

    public String getLocation()
    {
        return _location;
    }

    public void setLocation(String location)
    {
        _location = location;
    }
}
