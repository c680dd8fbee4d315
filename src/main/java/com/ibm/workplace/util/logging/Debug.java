package com.ibm.workplace.util.logging;

/**
 * A debug printer for one part of the code, switched on by the system property named after it:
 * <code>-D&lt;name&gt;.debug=&lt;level&gt;</code>, a level above 0. Messages go to System.out;
 * those given a level print when it is not above the level switched on.
 */
public class Debug
{
    private static final String PROPERTY_SUFFIX = ".debug";

    private String _name;
    private int _level;

    private Debug(String name, int level)
    {
        _name = name;
        _level = level;
    }

    /**
     * @param name the name of the part debugged, usually a class name
     * @return the debug printer, with the level read from the system property
     *         <code>name.debug</code> (0, off, when not set)
     */
    public static Debug factory(String name)
    {
        // Integer.getInteger gives 0 when the property is missing or not a number. The level is
        // read once, when the printer is created.
        return new Debug(name, Integer.getInteger(name + PROPERTY_SUFFIX, 0).intValue());
    }

    /**
     * @return true when debugging is switched on
     */
    public boolean enabled()
    {
        return _level > 0;
    }

    /**
     * Prints the object when debugging is on at that level or a higher one.
     */
    public void println(int level, Object o)
    {
        // With -Dname.debug=2, levels 1 and 2 print and 3 does not. Level 0 prints whenever
        // debugging is on, since println(String) also checks enabled().
        if (level <= _level)
        {
            println(String.valueOf(o));
        }
    }

    /**
     * Prints the message when debugging is on.
     */
    public void println(String message)
    {
        if (enabled())
        {
            System.out.println(_name + " (debug): " + message);
        }
    }
}
