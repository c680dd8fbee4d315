package com.ibm.workplace.util.lightpersist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Retrieves and updates the schema version in the database. The schema
 * table name is built from a prefix and the "_SCHEMA" base name.
 */
public class SchemaVersion
{
  private static final String DEFAULT_PREFIX = "NGN";
  /**
   * With the default prefix the table is NGN_SCHEMA. That name matches SchemaMetadata's NGN%
   * pattern, so this table is included in the schema checksum.
   */
  private static final String SCHEMA_TABLE_BASENAME = "_SCHEMA";
  private static final String COLUMNS[] =
  { "VERSION" };

  /**
   * Updates the schema version to the specified version.
   */
  public static void update(DataConnector dc, int version) throws PersistenceException
  {
    update(dc, version, DEFAULT_PREFIX);
  }

  /**
   * Updates the schema version to the specified version.
   */
  public static void update(DataConnector dc, int version,
      String prefix) throws PersistenceException
  {
    SqlHelper helper =
        new SqlHelper("workplace.messaging.schema", COLUMNS, prefix
            + SCHEMA_TABLE_BASENAME);
    dc.prepareStatement(helper.getUpdateStatement(COLUMNS, null));
    dc.setInt(1, version);

    // This method never inserts: updating zero rows means the version row is missing, and that is
    // treated as an error.
    if (dc.executeUpdate() < 1)
    {
      String msg = PersistResources.getString("err.ver.update");
      throw new PersistenceException(msg);
    }
  }

  /**
   * Returns the sql statement that will be executed to update the schema table.
   */
  public static String getUpdateStatement(int version) throws PersistenceException
  {
    return getUpdateStatement(version, DEFAULT_PREFIX);
  }

  /**
   * Returns the sql statement that will be executed to update the schema table.
   */
  public static String getUpdateStatement(int version,
      String prefix) throws PersistenceException
  {
    // The version is put into the column value rather than bound, so the returned SQL text is
    // complete on its own.
    SqlColumn[] uCols =
    { new SqlColumn(COLUMNS[0], String.valueOf(version)) };
    SqlHelper helper =
        new SqlHelper("workplace.messaging.schema", uCols, prefix
            + SCHEMA_TABLE_BASENAME);
    return helper.getUpdateStatement(uCols, null);
  }

  /**
   * Returns the schema version.
   */
  public static int get(DataConnector dc) throws PersistenceException
  {
    return get(dc, DEFAULT_PREFIX);
  }

  /**
   * Returns the schema version.
   */
  public static int get(DataConnector dc, String prefix) throws PersistenceException
  {
    SqlHelper helper =
        new SqlHelper("workplace.messaging.schema", COLUMNS, prefix
            + SCHEMA_TABLE_BASENAME);
    int retVal = -1;

    try
    {
      dc.prepareStatement(helper.getSelectStatement(dc, null));
      ResultSet rs = dc.executeQuery();

      // Only the first column of the first row is read and any further rows are ignored. An empty
      // table is an error, so -1 is never returned.
      if (rs.next())
      {
        retVal = rs.getInt(1);
      } else
      {
        throw new PersistenceException(PersistResources
            .getString("err.schemaversion.missing"));
      }
    } catch (SQLException exc)
    {
      throw new PersistenceException(PersistResources
          .getString("err.schemaversion.read"), exc);
    }

    return retVal;
  }
} // end class SchemaVersion
