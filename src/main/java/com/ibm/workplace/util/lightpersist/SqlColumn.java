package com.ibm.workplace.util.lightpersist;

/**
 * class SqlColumn
 * A SqlColumn binds a column name to it's value which can then
 * be used to generate SQL statements with SqlHelper.
 */
public class SqlColumn
{
    /**
     * A column built with only a name becomes a JDBC "?" parameter placeholder.
     */
    private static final String DEFAULT_VALUE = "?";
    //> instance variables
    private String _columnName;
    private String _columnValue = DEFAULT_VALUE;

    //> methods
    /**
     * Default constructor
     */
    public SqlColumn() {
    };

    /**
     * Constructor with the column name only
     */
    public SqlColumn(String columnName) {
        _columnName = columnName;
    };

    /**
     * Constructor with both parameters
     */
    public SqlColumn(String columnName,
                     String columnValue) {
        _columnName = columnName;
        _columnValue = columnValue;
    };

    /**
     * Constructor with both parameters
     */
    public SqlColumn(String columnName,
                     int columnValue) {
        // The int is stored as decimal text, e.g. 42 becomes "42".
        setName(columnName);
        setValue(columnValue);
    };

    /**
     * Get the column name
     */
    public String getName()
    {
        return _columnName;
    };

    /**
     * Get the column value
     */
    public String getValue()
    {
        return _columnValue;
    };

    /**
     * Set the column name
     */
    public void setName(String columnName)
    {
        _columnName = columnName;
    };

    /**
     * Set the column value
     */
    public void setValue(String columnValue)
    {
        _columnValue = columnValue;
    };

    /**
     * Set the column value
     */
    public void setValue(int columnValue)
    {
        _columnValue = Integer.toString(columnValue);
    };

    /** Set the value to the text specified, enclosed in single quotes.  Quotes inside
     * the text are not escaped.
     * @param columnValue The new value of the column
     */
    public void setSqlStringValue(String columnValue)
    {
        // Example: "abc" becomes "'abc'". A null value becomes "'null'".
        StringBuffer sb = new StringBuffer();
        sb.append('\'');
        sb.append(columnValue);
        sb.append('\'');
        _columnValue = sb.toString();
    };

    /**
     * Translate an array of Strings into SqlColumns
     */
    public static SqlColumn[] fromStrings(String[] columnNames) {
        // null input gives null. Each resulting column carries the "?" placeholder.
        int i;
        SqlColumn[] cols = null;

        if ((columnNames != null)) {
            cols = new SqlColumn[columnNames.length];

            for (i = 0; i < columnNames.length; i++)
                cols[i] = new SqlColumn(columnNames[i]);
        }
        return cols;
    };

    /**
     * Convert to a string of the form name=value
     */
    public String toString()
    {
        // Example: "VERSION=?". A null name throws NullPointerException in the StringBuffer
        // constructor.
        StringBuffer sb = new StringBuffer(getName());
        sb.append('=');
        sb.append(getValue());
        return sb.toString();
    };
}
