package com.ibm.workplace.util.lightpersist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL helpers in DB2 SQL (which Derby speaks as well).
 */
public final class DB2SqlUtilities
{
    private static final String CURRENT_SCHEMA_STMT = "VALUES CURRENT SCHEMA";

    private DB2SqlUtilities()
    {
    }

    /**
     * Returns the current schema of the connection. The statement of the
     * data connector is closed afterwards.
     *
     * @param dc the data connector
     * @return the schema name, or null if the database returns none
     * @exception PersistenceException if the schema cannot be read
     */
    public static String getCurrentSchema(DataConnector dc) throws PersistenceException
    {
        String schema = null;
        ResultSet rs = null;
        try
        {
            dc.prepareStatement(CURRENT_SCHEMA_STMT);
            rs = dc.executeQuery();
            if (rs.next())
            {
                schema = rs.getString(1);
                if (schema != null)
                {
                    // Trimmed so blanks around the name never reach the caller.
                    schema = schema.trim();
                }
            }
        }
        catch (SQLException e)
        {
            throw new PersistenceException(PersistResources.getString("err.current.schema"), e);
        }
        finally
        {
            // The result set is closed first. A failure to close it is ignored so it cannot hide
            // the schema or the error thrown above.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                }
            }
            dc.close();
        }
        // Null when the query returns no row, or a NULL value.
        return schema;
    }
}
