package com.ibm.workplace.util.lightpersist;

/**
 * SQL state handling for DataConnector, which maps the SQL states of
 * duplicate keys (23505 on DB2 and Derby, 23000 on Oracle and SQL Server)
 * to a UniqueConstraintViolationException.
 */
public final class DB2Constants
{
    private DB2Constants()
    {
    }

    /**
     * Returns the number of an SQL state, such as 23505 for "23505".
     *
     * @param sqlState the SQL state of an SQLException, may be null
     * @return the number, or 0 if the state is null or not all digits
     */
    public static int parseSqlState(String sqlState)
    {
        if (sqlState == null)
        {
            return 0;
        }
        try
        {
            // Blanks around the state are ignored and leading zeros dropped, so "01000" gives
            // 1000. A state with letters, such as "42S02", gives 0.
            return Integer.parseInt(sqlState.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
