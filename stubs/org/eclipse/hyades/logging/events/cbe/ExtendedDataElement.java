/*
 * Stand-in for the Eclipse Hyades Common Base Event API (org.eclipse.hyades.logging.events.cbe).
 * Not the maker's code: written from its callers in com.ibm.workplace.util.logging, with only
 * the members they use. It is compiled with the project and left out of the library's jar.
 */
package org.eclipse.hyades.logging.events.cbe;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A named, typed piece of data carried by an event. The values are held as strings; the type
 * (string, stringArray, int) says how they were set.
 */
public class ExtendedDataElement
{
    private static final String TYPE_STRING = "string";
    private static final String TYPE_STRING_ARRAY = "stringArray";
    private static final String TYPE_INT = "int";

    private String _name = null;
    private String _type = null;
    private EList _values = new BasicEList();

    ExtendedDataElement()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getType()
    {
        return _type;
    }

    /** @return the first value, or null when there is none */
    public String getValuesAsString()
    {
        return _values.isEmpty() ? null : (String) _values.get(0);
    }

    public void setValuesAsString(String value)
    {
        setValues(TYPE_STRING, new String[] { value });
    }

    /** @return the values, or null when there are none */
    public String[] getValuesAsStringArray()
    {
        return _values.isEmpty() ? null : (String[]) _values.toArray(new String[_values.size()]);
    }

    public void setValuesAsStringArray(String[] values)
    {
        setValues(TYPE_STRING_ARRAY, values);
    }

    public void setValuesAsInt(int value)
    {
        setValues(TYPE_INT, new String[] { Integer.toString(value) });
    }

    private void setValues(String type, String[] values)
    {
        _type = type;
        _values.clear();
        for (int i = 0; i < values.length; i++)
        {
            _values.add(values[i]);
        }
    }
}
