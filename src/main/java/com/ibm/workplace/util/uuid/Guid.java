package com.ibm.workplace.util.uuid;

/**
 * An ObjectID that is a GUID value, the 36-character string made by
 * com.ibm.workplace.util.GuidGenerator.
 */
public class Guid implements ObjectID {
    private static final long serialVersionUID = 1L;

    private final String _value;

    /**
     * @param value the GUID string
     */
    public Guid(String value) {
        // The value is taken as given, without any check; toString returns it unchanged, and that
        // string is what gets stored.
        _value = value;
    }

    /**
     * @return the GUID string
     */
    public String getValue() {
        return _value;
    }

    /**
     * @return the GUID string
     */
    public String toString() {
        return _value;
    }
}
