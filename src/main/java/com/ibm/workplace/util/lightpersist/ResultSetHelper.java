package com.ibm.workplace.util.lightpersist;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads the columns of a result set row as the DataConnector setters
 * write them: booleans as 'T'/'F', dates as timestamps.
 */
public class ResultSetHelper
{
    private ResultSet _rs;

    public ResultSetHelper(ResultSet rs)
    {
        _rs = rs;
    }

    /**
     * @return the string, or "" for SQL NULL (as DataConnector.getString)
     */
    public String getString(int column) throws SQLException
    {
        String s = _rs.getString(column);
        // SQL NULL reads as "", so callers cannot tell it from a column holding "".
        return (s == null) ? "" : s;
    }

    /**
     * @return true if the column holds "T" (DataConnector.setBoolean)
     */
    public boolean getBoolean(int column) throws SQLException
    {
        String s = _rs.getString(column);
        // Trimmed so a blank-padded "T " reads true. NULL and every other value read false.
        return s != null && SchemaConstants.STRUE.equals(s.trim());
    }

    public float getFloat(int column) throws SQLException
    {
        return _rs.getFloat(column);
    }

    public double getDouble(int column) throws SQLException
    {
        return _rs.getDouble(column);
    }

    public int getInt(int column) throws SQLException
    {
        // As JDBC specifies, SQL NULL reads as 0 here and in the other number getters.
        return _rs.getInt(column);
    }

    public long getLong(int column) throws SQLException
    {
        return _rs.getLong(column);
    }

    public byte[] getBytes(int column) throws SQLException
    {
        return _rs.getBytes(column);
    }

    /**
     * @return the timestamp as a date, or null for SQL NULL
     */
    public Date getDate(int column) throws SQLException
    {
        Timestamp ts = _rs.getTimestamp(column);
        // getTime keeps whole milliseconds, so the nanoseconds below a millisecond are lost.
        return (ts == null) ? null : new Date(ts.getTime());
    }
}
