/*
 * Reads and writes rows of the schema version table, whose name is a prefix plus _SCHEMA, and
 * renders database metadata as text. Per-partition entries hold a version, a partition number,
 * range bounds and a tablespace. They are selected, inserted, updated and deleted through a
 * DataConnector: each method prepares a statement, binds parameters in column order, then
 * executes. The static get and update methods read and write the VERSION column alone.
 * getSchemaInfo lists the NGN-prefixed tables of the current schema with their columns, and
 * getDatabaseInfo gathers product, driver and connection lines, falling back to an unavailable
 * resource text instead of throwing.
 */
package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Reads and writes the schema version table and describes the database metadata.
 */
public class SchemaVersionPersist {
    /**
     * Line separator placed between entries of the metadata reports and used as the replacement
     * for _sep.
     */
    private static final String _linesep = System.getProperty("line.separator");

    /**
     * getSchemaInfo turns every occurrence of this text in the schema description into a line
     * separator.
     */
    private static final String _sep = ":";

    /**
     * LIKE-style wildcard for DatabaseMetaData patterns; it matches every column in readColumns
     * and also forms the table prefix below.
     */
    private static final String _wildcard = "%";

    /**
     * Table name pattern for getTables, so readTables lists only tables whose names begin with
     * NGN.
     */
    private static final String _tablePrefix = ("NGN" + _wildcard);

    /**
     * Result column label defined by DatabaseMetaData.getTables; the COLUMN_NAME, TYPE_NAME and
     * COLUMN_SIZE labels below are defined by getColumns.
     */
    private static final String _tableNameCol = "TABLE_NAME";

    /**
     * Restricts getTables to ordinary tables, leaving out views and system tables.
     */
    private static final String[] _tableTypes = {"TABLE"};

    /**
     * Passed only as the message argument when readTables fails.
     */
    private static final String _algorithm = "MD5";

    /**
     * Hex digits indexed by nibble value in encode, which gives lowercase output.
     */
    private static final char[] _hex = { '0', '1', '2', '3',
                                         '4', '5', '6', '7',
                                         '8', '9', 'a', 'b',
                                         'c', 'd', 'e', 'f' };
    private static final String _colNameCol = "COLUMN_NAME";

    private static final String _dataTypeCol = "TYPE_NAME";

    private static final String _colSizeCol = "COLUMN_SIZE";

    /**
     * Shared static state, set as a side effect of getDriverInfo, so it stays null until a
     * getDatabaseInfo call has read the driver name.
     */
    private static String _driverName = null;
    private static final String DEFAULT_PREFIX = "NGN";
    private static final String SCHEMA_TABLE_BASENAME = "_SCHEMA";
    /**
     * Single VERSION column used by the static get and update, which handle the version without
     * reference to a partition.
     */
    private static final String[] COLUMNS = { "VERSION" };
    /**
     * The column order here fixes the index reads 1 to 5 in findPartition; schema name, table name
     * and WHERE text are appended after FROM.
     */
    private static String _sqlStatement = 
		       "SELECT VERSION, PTNNUM, PTNLO, PTNHI, TABSPACENM FROM ";

    	private static String _whereClause = " WHERE PTNNUM = ";

    	/**
    	 * Condition text to which update and delete add the partition number.
    	 */
    	private static String _updateClause = "PTNNUM = ";

    /**
     * Column list given to SqlHelper; INSERT_SCHEMA holds the same five names, and create binds
     * its values in that order.
     */
    private static final SqlColumn[] SCHEMA_COLUMNS = {
	    new SqlColumn("VERSION"),
	    new SqlColumn("PTNNUM"),
	    new SqlColumn("PTNLO"),
	    new SqlColumn("PTNHI"),
	    new SqlColumn("TABSPACENM") };

    	private static final SqlColumn[] INSERT_SCHEMA = {
	    new SqlColumn("VERSION"),
	    new SqlColumn("PTNNUM"),
	    new SqlColumn("PTNLO"),
	    new SqlColumn("PTNHI"),
	    new SqlColumn("TABSPACENM") };

    	/**
    	 * Order matters: update binds the range low, range high and tablespace values to
    	 * parameters 1, 2 and 3.
    	 */
    	private static final SqlColumn[] UPDATE_SCHEMA = {
	    new SqlColumn("PTNLO"),
	    new SqlColumn("PTNHI"),
	    new SqlColumn("TABSPACENM") };

    /**
     * Constructor
     */
    public SchemaVersionPersist() {
        super();
    }

    /**
     * Find a partition
     */
    public SchemaVersionMetadata findPartition(DataConnector conn, int partNumber) 
	throws PersistenceException {

        SchemaVersionMetadata ret = null;
        ResultSet rs = null;

        // Built by concatenation, so partition 3 gives SELECT VERSION, PTNNUM, PTNLO, PTNHI,
        // TABSPACENM FROM followed by the configured schema name, NGN_SCHEMA and WHERE PTNNUM = 3.
        String statement = _sqlStatement + 
                        SqlHelper.getSchemaName("workplace.messaging.schema") +
		        DEFAULT_PREFIX + SCHEMA_TABLE_BASENAME +
			_whereClause + partNumber;

	conn.prepareStatement(statement);
        rs = conn.executeQuery();
        try {
            // A null result set makes the method return null; otherwise it returns an object
            // seeded with partNumber even when no row matches, and when several rows match the
            // last row's values remain.
            if (rs != null) {
                ret = new SchemaVersionMetadata(partNumber);
                while ( rs.next() ) {
                    ret.setVersion(rs.getInt(1));
                    ret.setPartition(rs.getInt(2));
                    ret.setPartitionRangeLo(rs.getString(3));
                    ret.setPartitionRangeHi(rs.getString(4));
                    ret.setTabspaceName(rs.getString(5));
		}
            }
        } catch (SQLException ex) {
            String msg = PersistResources.getString("err.schemaversion.read");
            throw new PersistenceException(msg, ex);
        } finally {
            if (rs != null) {
                closeResultSetFinal(rs);
            }
        }

        return ret;
    }

    /**
     * Update the partition range and tablespace of a schema version entry
     */
    public void update(DataConnector conn, SchemaVersionMetadata mdVer) 
	throws PersistenceException {

        String tableName = DEFAULT_PREFIX + SCHEMA_TABLE_BASENAME;
	
        SqlHelper sqlHelper =
            new SqlHelper("workplace.messaging.schema", 
			  SCHEMA_COLUMNS, tableName);
	String statement = null;

        try {
	    // Partition 4, for example, gives the clause PTNNUM = 4, so only that partition's row is
	    // targeted.
	    String clause = _updateClause + mdVer.getPartition();
            statement = sqlHelper.getUpdateStatement(UPDATE_SCHEMA, clause);
            conn.prepareStatement(statement);
	    // JDBC parameters are 1-based and are bound here in UPDATE_SCHEMA order.
	    int col = 1;
            conn.setString(col++, mdVer.getPartitionRangeLo());
            conn.setString(col++, mdVer.getPartitionRangeHi());
            conn.setString(col++, mdVer.getTabspaceName());
            conn.executeUpdate();
        } catch (PersistenceException ex) {
	    String msg = PersistResources.getString("err.schemaversion.update");
	    throw new PersistenceException(msg, ex);
        } finally {
	    conn.close();
        }
    }

    /**
     * Update the schema version info in the database metadata
     * @param conn DB connection
     * @param latestVersion new schema version
     * @exception PersistenceException if there is an error updating the db
     */
    public static void update(DataConnector conn, int latestVersion)
	throws PersistenceException {
	// Delegates with the default NGN prefix, so the table is NGN_SCHEMA.
	update(conn, latestVersion, DEFAULT_PREFIX);
    }

    /**
     * Update the schema version info in the database metadata
     * @param conn DB connection
     * @param latestVersion new schema version
     * @param prefix table name prefix
     * @exception PersistenceException if there is an error updating the db
     */
    public static void update(DataConnector conn, int latestVersion, String prefix) 
	throws PersistenceException {

        String tableName = prefix + SCHEMA_TABLE_BASENAME;
	
        SqlHelper sqlHelper = new SqlHelper("workplace.messaging.schema", 
					     COLUMNS, tableName);
	// No where clause is passed, so the statement is not narrowed to a partition; VERSION is bound
	// as parameter 1.
	String statement = sqlHelper.getUpdateStatement(COLUMNS, null);
	conn.prepareStatement(statement);
	int col = 1;
	conn.setInt(col++, latestVersion);
	int nUpdate = conn.executeUpdate();
	// Zero affected rows is reported as an error, so a missing version row does not pass
	// unnoticed.
	if( nUpdate < 1 ) {
	    String msg = PersistResources.getString("err.ver.update");
	    throw new PersistenceException(msg);
	}
    }

    /**
     * Create a schema version entry
     * @param conn        DB connection
     * @param mdVer       partition version metadata object
     * @throws PersistenceException
     */
    public void create(DataConnector conn, SchemaVersionMetadata mdVer)
	throws PersistenceException {

        String tableName = DEFAULT_PREFIX + SCHEMA_TABLE_BASENAME;

        SqlHelper sqlHelper = new SqlHelper("workplace.messaging.schema", 
					    SCHEMA_COLUMNS, tableName);
        // Sets the insert columns; the five binds below follow their order.
        sqlHelper.setColumns(INSERT_SCHEMA);

        String statement = sqlHelper.getInsertStatement();
        conn.prepareStatement(statement);
        int col = 1;
        conn.setInt(col++, mdVer.getVersion());
        conn.setInt(col++, mdVer.getPartition());
        conn.setString(col++, mdVer.getPartitionRangeLo());
        conn.setString(col++, mdVer.getPartitionRangeHi());
        conn.setString(col++, mdVer.getTabspaceName());

        int nInserted = conn.executeUpdate();

        // An insert that affects no row is treated as a failure.
        if (nInserted < 1) {
            String msg = PersistResources.getString("err.schemametadata.create");
            throw new PersistenceException(msg);
        }
    }

    /**
     * delete a partition's schema version entry from the database
     */
    public void delete(DataConnector conn, int partitionNumber)
        throws PersistenceException {

        // The literal equals DEFAULT_PREFIX plus SCHEMA_TABLE_BASENAME.
        SqlHelper sqlHelper =
            new SqlHelper("workplace.messaging.schema", 
			  SCHEMA_COLUMNS, "NGN_SCHEMA");
        sqlHelper.setColumns(INSERT_SCHEMA);
        String statement = sqlHelper.getDeleteStatement(_updateClause);
	// The partition number is concatenated onto the generated statement after the PTNNUM = clause
	// text, so no parameters are bound before execution.
	statement += partitionNumber;
        conn.prepareStatement(statement);
        int nRemoved = conn.executeUpdate();

        // Deleting a partition that has no entry throws instead of returning quietly.
        if (nRemoved < 1) {
            String msg = PersistResources.getString("err.schemametadata.delete");
            throw new PersistenceException(msg);
	}
    }

    /**
     * Appends one block per table to out: the table name on its own line, then one line per column
     * of the form NAME, TYPE SIZE. For example, a column id of type varchar and size 32 becomes
     * ID, VARCHAR 32. Names and types are trimmed and uppercased with the English locale, so
     * output does not vary with the default locale; a null name or type is appended as the text
     * null.
     */
    private static void readColumns(StringBuffer out,
                                    DatabaseMetaData meta,
                                    String schema, String table) 
	throws PersistenceException
    {
        String colName = null;
        String dataType = null;
        int colSize = 0;
        ResultSet rs = null;
        try {
            out.append(table); out.append(_linesep);

            rs = meta.getColumns(null, schema, table, _wildcard);
            if (rs != null) {
                while (rs.next()) {
                    colName = rs.getString(_colNameCol);
                    dataType = rs.getString(_dataTypeCol);
                    colSize = rs.getInt(_colSizeCol);

                    if (colName != null) colName = colName.trim().toUpperCase(Locale.ENGLISH);
                    out.append(colName); out.append(", ");

                    if (dataType != null) dataType = dataType.trim().toUpperCase(Locale.ENGLISH);

                    out.append(dataType); out.append(" ");
                    out.append(colSize); out.append(_linesep);
		}
            }
        } catch (SQLException ex) {
            String msg = PersistResources.getString("err.metadata.read");
            throw new PersistenceException(msg, ex);
        } finally {
            if (rs != null) {
                closeResultSetFinal(rs);
            }
        }
    }

    /**
     * Returns the trimmed, uppercased names of matching tables in the order the driver reports
     * them; when it returns, the list is never null, only empty if nothing matches, and an
     * SQLException becomes a PersistenceException.
     */
    private static ArrayList readTables(DatabaseMetaData meta, String schema)
        throws PersistenceException {

        ArrayList tableNames = null;

        ResultSet rs = null;

        try {
            tableNames = new ArrayList();

            rs = meta.getTables(null, schema, _tablePrefix, _tableTypes);

            if (rs != null) {
                while (rs.next()) {
                    tableNames.add(rs.getString(_tableNameCol).
				     trim().toUpperCase(Locale.ENGLISH));
		}
            }
        } catch (SQLException ex) {
            String msg = PersistResources.getString("err.metadata.read", _algorithm);
            throw new PersistenceException(msg, ex);
        } finally {
            if (rs != null) {
                closeResultSetFinal(rs);
            }
        }

        return tableNames;
    }

    /**
     * Replace every occurrence of pattern in source with replacement.
     */
    private static String replaceStr(String source, String pattern,
				     String replacement) 
    {
        // The labelled block lets each guard exit with buf still null, so source comes back
        // unchanged when source or pattern is null or empty or the pattern is absent. A null
        // replacement deletes matches. For example, a:b:c with : and a newline gives a, newline,
        // b, newline, c.
        StringBuffer buf = null;
        f:
        {
            int remStart = 0;
            int i = 0;
            int sourceLen = 0;
            int patLen = 0;
            if ((source == null) || (pattern == null)) break f;
            sourceLen = source.length();
            patLen = pattern.length();
            if ((sourceLen == 0) || (patLen == 0)) break f;
            i = source.indexOf(pattern);
            if (i < 0) break f;
            buf = new StringBuffer();
            do {
                if (i > remStart) {
                    buf.append(source.substring(remStart, i));
                }
                if (replacement != null) buf.append(replacement);
                remStart = i + patLen;
                i = source.indexOf(pattern, remStart);
	    }
            while (i > 0);
            buf.append(source.substring(remStart));
        }
        if (buf != null) return buf.toString();
        return source;
    }

    /**
     * Returns the name stored by the last successful driver-name read in getDriverInfo, or null if
     * none has happened.
     */
    public static String getDriverName() {
        return _driverName;
    }

    /**
     * Get the connected database's schema info
     * @param conn The DataConnector associated with a database
     * @return the schema info, or the "unavailable" text if the metadata cannot be read.
     */
    public static String getSchemaInfo(DataConnector conn) {
        String schemaName = null;
        String desc = null;

        try {
            // A failure here is only printed and leaves schemaName null; JDBC metadata calls treat
            // a null schema as not narrowing the search.
            schemaName = DB2SqlUtilities.getCurrentSchema(conn);
        } catch (PersistenceException ex) {
            System.out.println("Error in getSchemaInfo: " + ex.toString());
	}

        try {
            DatabaseMetaData meta = conn.getMetaData();

            desc = getDescription(meta, schemaName);
            desc = replaceStr(desc, _sep, _linesep);
        } catch (PersistenceException ex) {
            // If the metadata cannot be read, the unavailable text is returned, and if that
            // resource is missing as well, the result is null.
            try {
                desc = PersistResources.getString("str.metadata.unavailable");		
            } catch (MissingResourceException ex2) {
                System.out.println("getSchemaInfo: missing resource: " + ex2.toString());
            }
	}

        return desc;
    }

    /**
     * Get the connected database's metadata
     * @param conn The DataConnector associated with a database
     * @return the database, driver and connection info, or the "unavailable" text if the metadata cannot be read.
     */
    public static String getDatabaseInfo(DataConnector conn) {
        StringBuffer buf = null;
        String singleLine = null;

        try {
            // The buffer is created before getMetaData so the fallback path can still append to
            // it; each line is preceded by a separator, so a non-empty result starts with one.
            buf = new StringBuffer();
            DatabaseMetaData meta = conn.getMetaData();
	
            singleLine = getDatabaseInfo(meta);
            if (singleLine != null) { buf.append(_linesep); buf.append(singleLine); }

            singleLine = getDriverInfo(meta);
            if (singleLine != null) { buf.append(_linesep); buf.append(singleLine); }

            singleLine = getConnectionInfo(meta);
            if (singleLine != null) { buf.append(_linesep); buf.append(singleLine); }
        } catch (PersistenceException ex) {
            try {
                singleLine = PersistResources.getString("str.metadata.unavailable");
                if (singleLine != null) {
                    buf.append(_linesep); buf.append(singleLine);
                }
            } catch (MissingResourceException ex2) {
                System.out.println("getDatabaseInfo: missing resource: " + ex2.toString());
            }
        }

        return ((buf != null) ? buf.toString() : null);
    }

    /**
     * Concatenates the readColumns blocks for every matching table; readTables returns an empty
     * list rather than null, so no matching table gives an empty string.
     */
    private static String getDescription(DatabaseMetaData meta, String schema)
        throws PersistenceException {
        StringBuffer buf = null;
        ArrayList tables = readTables(meta, schema);
        if (tables != null) {
            buf = new StringBuffer();
            int n = tables.size();
            String table = null;
            for (int i = 0; i < n; i++) {
                table = (String) tables.get(i);
                readColumns(buf, meta, schema, table);
            }
        }

        return ((buf != null) ? buf.toString() : null);
    }

    public static String getUpdateStatement(int latestVersion)
	throws PersistenceException {
	return getUpdateStatement(latestVersion, DEFAULT_PREFIX);
    }

    /**
     * Builds the version update SQL with the number embedded as the VERSION value instead of a ?
     * marker, so latestVersion 7 puts 7 into the text; the statement is only returned, not
     * executed.
     */
    public static String getUpdateStatement(int latestVersion, String prefix)	
	throws PersistenceException {
        final SqlColumn[] cols = {
            new SqlColumn("VERSION", String.valueOf(latestVersion)) };

        String tableName = prefix + SCHEMA_TABLE_BASENAME;
	
        SqlHelper sqlHelper = new SqlHelper("workplace.messaging.schema", 
					     cols, tableName);
	return sqlHelper.getUpdateStatement(cols, null);
    }

    public static int get(DataConnector conn) throws PersistenceException {

	return get(conn, DEFAULT_PREFIX);
    }

    /**
     * Reads column 1 of the first row and ignores any later rows. An empty result goes past the
     * try to the missing-version exception. The result set is closed in finally before the value
     * reaches the caller.
     */
    public static int get(DataConnector conn, String prefix) throws PersistenceException {

        String tableName = prefix + SCHEMA_TABLE_BASENAME;

        SqlHelper sqlHelper = new SqlHelper("workplace.messaging.schema", 
					     COLUMNS, tableName);
	String statement = sqlHelper.getSelectStatement(conn, null);
	ResultSet rs = null;

        try {
	    conn.prepareStatement(statement);
	    rs = conn.executeQuery();
	    if( rs.next() ) {
		return rs.getInt(1);
	    }
	} catch(SQLException ex) {
	    String msg = PersistResources.getString("err.schemaversion.read");
	    throw new PersistenceException(msg, ex);
	} finally {
	    if (rs != null) {
		closeResultSetFinal(rs);
	    }
	}

	String errMsg = PersistResources.getString("err.schemaversion.missing");
	throw new PersistenceException(errMsg);
    }

    // --------------------------------------------------
    // Private Methods 
    // --------------------------------------------------

    private static void closeResultSetFinal(ResultSet rs) {
        // Close failures are swallowed so they cannot replace the exception or return value of the
        // caller's finally block.
        try {
            rs.close();
        } catch (SQLException ex) {
        }
    }

    /**
     * Converts a 16-byte digest to 32 lowercase hex characters, high nibble first, and returns
     * null for null or any other length. Masking before the shift keeps negative bytes from
     * sign-extending, so byte 0xA7 gives high 10 and low 7, written a7.
     */
    private static String encode(byte[] digest) {
        if (digest == null) return null;
        if (digest.length != 16) return null;

        char[] buf = new char[32];
        int low = 0;
        for (int i = 0; i < 16; i++) {
            low = digest[i] & 0x0F;
            int high = (digest[i] & 0xF0) >> 4;
            buf[i * 2] = _hex[high];
            buf[i * 2 + 1] = _hex[low];
        }

        return new String(buf);
    }

    /**
     * Returns the product name and version line; an SQLException yields the unavailable text, and
     * a missing resource yields null.
     */
    private static String getDatabaseInfo(DatabaseMetaData meta) {
        String singleLine = null;

        try {
            try {
                singleLine = PersistResources.getString("str.metadata.database",
					       meta.getDatabaseProductName(),
					       meta.getDatabaseProductVersion());
            } catch (SQLException ex) {
                singleLine = PersistResources.getString("str.metadata.unavailable");		
            }
        } catch (MissingResourceException ex) {
            System.out.println("readDatabaseInfo: missing resource: " + ex.toString());
	}
        return singleLine;
    }

    /**
     * Handles errors as getDatabaseInfo does, and also stores the driver name in the static field
     * before formatting, so getDriverName sees it even if formatting then fails on a missing
     * resource.
     */
    private static String getDriverInfo(DatabaseMetaData meta) {
        String singleLine = null;

        try {
            try {
                _driverName = meta.getDriverName();
                String driverVersion = meta.getDriverVersion();
                singleLine = PersistResources.getString("str.metadata.driver",
					       _driverName,
					       driverVersion);
            } catch (SQLException ex) {
                singleLine = PersistResources.getString("str.metadata.unavailable");		
            }
        } catch (MissingResourceException ex) {
            System.out.println("readDriverInfo: missing resource: " + ex.toString());
	}
        return singleLine;
    }

    /**
     * Formats the URL, the user and the symbolic name of the default isolation level, with errors
     * handled as in the two methods above.
     */
    private static String getConnectionInfo(DatabaseMetaData meta) {
        String singleLine = null;

        try {
            try {
                String url = meta.getURL();
                String user = meta.getUserName();
                int txnLevel = meta.getDefaultTransactionIsolation();
                singleLine = PersistResources.getString("str.metadata.connection",
					       url, user, SchemaMetadata.getTransactionLevelName(txnLevel));
            } catch (SQLException ex) {
                singleLine = PersistResources.getString("str.metadata.unavailable");		
            }
        } catch (MissingResourceException ex) {
            System.out.println("readConnectionInfo: missing resource: " + ex.toString());
	}
        return singleLine;
    }

    /** Get the symbolic name of a transaction level
     * */
    public static String getTransactionLevelName(int txnLevel) {
	// Compares against the JDBC Connection constants; an unmatched value such as 99 gives UNKNOWN
	// (99).
	if (txnLevel == Connection.TRANSACTION_NONE)
	    return "TRANSACTION_NONE";
	if (txnLevel == Connection.TRANSACTION_READ_COMMITTED)
	    return "TRANSACTION_READ_COMMITTED";
	if (txnLevel == Connection.TRANSACTION_READ_UNCOMMITTED)
	    return "TRANSACTION_READ_UNCOMMITTED";
	if (txnLevel == Connection.TRANSACTION_REPEATABLE_READ)
	    return "TRANSACTION_REPEATABLE_READ";
	if (txnLevel == Connection.TRANSACTION_SERIALIZABLE)
	    return "TRANSACTION_SERIALIZABLE";
	return "UNKNOWN (" + txnLevel + ")";
    };

    /**
     * Only constructs an instance and discards it.
     */
    public static void main(final String[] args) {
        new SchemaVersionPersist();
    }
}
