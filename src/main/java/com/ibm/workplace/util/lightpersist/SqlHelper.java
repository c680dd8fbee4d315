package com.ibm.workplace.util.lightpersist;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
 * Builds SELECT, INSERT, UPDATE and DELETE statements for a set of columns
 * and tables, qualified with a schema name. This class is not synchronized.
 */

public class SqlHelper {

    /*
     * Logger for this class
     */
    private static LogMgr _log = Log.get(SqlHelper.class);

    // Table names that the statements work on
    private String[] _tableNames;

    // Schema name prefix, including the trailing dot, or ""
    private String _schemaName;

    // SqlColumns matching this table
    private SqlColumn[] _sqlColumns;

    // Initial capacity of the statement buffers
    private int sbLength = 400;

    /**
     * Read once when the class loads. True turns off every trace call that tests it.
     */
    private static final boolean _traceDisable = GlobalResources.getBoolean("workplace.trace.disable.sqlhelper", false);

    private static final boolean _useStaticLogChecking = GlobalResources.getBoolean("workplace.use.static.log.checks",
            true);

    /**
     * Chooses between appending straight into one presized buffer and building each part as its
     * own string. Both paths produce the same text.
     */
    private static final boolean _useStringBufferOptimization = GlobalResources.getBoolean(
            "workplace.optimize.stringbuffers", false);

    /**
     * With _useStaticLogChecking true, which is the default, instance trace checks read these
     * flags instead of asking the logger. Both start false, so tracing stays off unless they are
     * set.
     */
    boolean _logTraceEntryExitEnabled = false;
    boolean _logTraceEventEnabled = false;



    /**
     * Looks up the schema name and returns it as a prefix for table names.
     * <p>
     * @returns "" if schema is not set, otherwise the schema name followed by a dot.
     */
    public static String getSchemaName(String schema) {
        // Both null and "" mean no schema and give an empty prefix. For example, "APP" gives
        // "APP.", so table names can be appended directly.
        String schemaName = SchemaCache.getSchemaName(schema);
        if ((schemaName == null) || (schemaName.length() == 0)) {
            schemaName = "";
        } else {
            schemaName = new StringBuffer().append(schemaName).append(".").toString();
        }
        return schemaName;
    }



    /**
     * Creates an SqlHelper whose schema prefix is looked up from the given
     * schema.
     */
    public SqlHelper(String schema) {
        _schemaName = getSchemaName(schema);
    }


    
    /**
     * Creates an SqlHelper. If isName is true, the given schema is used as the
     * prefix as it is, otherwise the prefix is looked up.
     */
    public SqlHelper(String schema, boolean isName) {
        // With isName true the string is stored as given. It must already end with a dot, or be
        // empty, for statements to read SCHEMA.TABLE. A null here is appended as the text "null".
        if (isName)
            _schemaName = schema;
        else
            _schemaName = getSchemaName(schema);
    }

    /**
     * Construct an SqlHelper with set columns and a table. The schema prefix
     * is looked up from the given schema.
     */
    public SqlHelper(String schema, String[] columns, String tableName) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled())) {
            _log.traceEvent(SqlHelper.class.getName(), "SqlHelper(String[] columns, String tableName)", new StringBuffer()
                    .append("Table= ").append(tableName).append(" Columns = ").append(arrayToString(columns)).toString());
        }
        _schemaName = getSchemaName(schema);
        setColumns(columns);
        setTableName(tableName);
    }



    /**
     * Construct an SqlHelper with set columns and a table. If isName is true,
     * the given schema is used as the prefix as it is, otherwise the prefix is
     * looked up.
     */
    public SqlHelper(String schema, boolean isName, String[] columns, String tableName) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled())) {
            _log.traceEvent(SqlHelper.class.getName(), "SqlHelper(String[] columns, String tableName)", new StringBuffer()
                    .append("Table= ").append(tableName).append(" Columns = ").append(arrayToString(columns)).toString());
        }
        if (isName)
            _schemaName = schema;
        else
            _schemaName = getSchemaName(schema);
        setColumns(columns);
        setTableName(tableName);
    }

    /**
     * Construct an SqlHelper with set columns and a table. The schema prefix
     * is looked up from the given schema.
     */
    public SqlHelper(String schema, SqlColumn[] sqlColumns, String tableName) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled())) {
            _log.traceEvent(SqlHelper.class.getName(), "SqlHelper(String[] columns, String tableName)", new StringBuffer()
                    .append("Table= ").append(tableName).append(" Columns = ").append(arrayToString(sqlColumns))
                    .toString());
        }
        _schemaName = getSchemaName(schema);
        setColumns(sqlColumns);
        setTableName(tableName);
    }



    /**
     * Construct an SqlHelper with set columns and a table. If isName is true,
     * the given schema is used as the prefix as it is, otherwise the prefix is
     * looked up.
     */
    public SqlHelper(String schema, boolean isName, SqlColumn[] sqlColumns, String tableName) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled())) {
            _log.traceEvent(SqlHelper.class.getName(), "SqlHelper(String[] columns, String tableName)", new StringBuffer()
                    .append("Table= ").append(tableName).append(" Columns = ").append(arrayToString(sqlColumns))
                    .toString());
        }
        if (isName)
            _schemaName = schema;
        else
            _schemaName = getSchemaName(schema);
        setColumns(sqlColumns);
        setTableName(tableName);
    }

    /**
     * Construct an SqlHelper with set columns and several tables. The schema
     * prefix is looked up from the given schema.<p>
     */
    public SqlHelper(String schema, SqlColumn[] sqlColumns, String[] tableNames) {
        if (_log.isTraceEventEnabled()) {
            _log.traceEvent(SqlHelper.class.getName(), "SqlHelper(String[] columns, String tableName)", new StringBuffer()
                    .append("Tables= ").append(arrayToString(tableNames)).append(" Columns = ")
                    .append(arrayToString(sqlColumns)).toString());
        }
        _schemaName = getSchemaName(schema);
        setColumns(sqlColumns);
        setTableNames(tableNames);
    }

    //
    // SETTERS
    //

    /*
     * This method takes in an String[] and converts it to a SqlColumn[].<p>
     * Some of the methods work on Strings that aren't actually columns, in the
     * database sense of the word.
     */
    public void setColumns(String[] sqlColumns) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "setColumns(String[] columnNames)", sqlColumns);
        }
        _sqlColumns = SqlColumn.fromStrings(sqlColumns);
    }

    /**
     * Sets the columns.
     */
    public void setColumns(SqlColumn[] sqlColumns) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "setColumns(SqlColumn[] sqlColumns)", sqlColumns);
        }
        // Keep a copy so later changes to the caller's array have no effect.
        _sqlColumns = (SqlColumn[]) sqlColumns.clone();
    }

    /**
     * Sets the TableName.
     */
    public void setTableName(String tableName) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "setTableName(String tableName)", tableName);
        }
        // This is a single-table array. INSERT, UPDATE and DELETE only ever use _tableNames[0],
        // while SELECT lists all tables.
        _tableNames = new String[1];
        _tableNames[0] = tableName;
    }

    /**
     * Sets the TableNames.
     */
    public void setTableNames(String[] tableNames) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "setTableNames(String[] tableNames)", tableNames);
        }
        // The array is kept, not copied, so later changes to it by the caller show up in later
        // FROM clauses.
        _tableNames = tableNames;
    }


    //
    // CONVENIENCE CREATORS of general SQL Strings
    // <p>
    // The statements use the table names that have been previously set.

    // SELECT
    /**
     * Creates a SELECT With the given columns
     * <p>
     * @param whereClause
     *            Can be null if this does not yet exist.
     */
    public String getSelectStatement(DataConnector dc, String[] columns, String whereClause, String[] orderBy) {

        // This runs before the statement is built. On Cloudscape, Derby and OS/400 it may alias
        // function columns, add ORDER BY columns, and rewrite entries of the caller's columns and
        // orderBy arrays in place.
        String[] checkedColumns = checkSelectStatement(dc, columns, orderBy);

        /*
         * Assume most SELECT statements are less than 400 characters.
         */
        StringBuffer sb;

        if (_useStringBufferOptimization) {
            sb = new StringBuffer(sbLength);
            sb.append("SELECT ");
            addSqlColumns(sb, checkedColumns);
        } else {
            sb = new StringBuffer("SELECT ");
            sb.append(getSqlColumns(checkedColumns));
        }

        // Add "FROM *"
        addFromClause(sb);

        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "getSelectStatement(DataConnector,String[],String,String[]))",
                    new Object[] { dc, arrayToString(checkedColumns), whereClause, arrayToString(orderBy) });
        }
        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ");
            if (_useStringBufferOptimization) {
                addSqlColumns(sb, orderBy);
            } else {
                sb.append(getSqlColumns(orderBy));
            }
        }

        String sqlString = sb.toString();
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "getSelectStatement(DataConnector,String,String,String))", sqlString);
            _log.traceExit(SqlHelper.class.getName(), "Length of getSelectStatement() return string buffer", sqlString
                    .length());
        }
        return sqlString;
    }


    /**
     * Creates a SELECT With the given columns
     * <p>
     * @param whereClause
     *            Can be null if this does not yet exist.
     */
    public String getSelectStatement(DataConnector dc, SqlColumn[] columns, String whereClause, String[] orderBy) {

        StringBuffer sb;

        if (_useStringBufferOptimization) {
            // Assume most SELECT statements are less than 400 characters
            sb = new StringBuffer(sbLength);
            sb.append("SELECT ");
            addSqlColumns(sb, columns);

        } else {
            sb = new StringBuffer("SELECT ");
            sb.append(getSqlColumns(columns));
        }

        // Add "FROM *"
        addFromClause(sb);

        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "getSelectStatement(DataConnector,SqlColumn[],String,String[]))",
                    new Object[] { dc, arrayToString(columns), whereClause, arrayToString(orderBy) });
        }
        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ");
            if (_useStringBufferOptimization) {
                addSqlColumns(sb, orderBy);
            } else {
                sb.append(getSqlColumns(orderBy));
            }
        }

        String sqlString = sb.toString();
        
        // The SqlColumn form is checked on the finished text, unlike the String[] form, which
        // rewrites its arrays before building.
        String newSqlString = checkSelectStatement(dc, sqlString);
        
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "getSelectStatement(DataConnector,SqlColumn[],String,String[]))", newSqlString);
            _log.traceExit(SqlHelper.class.getName(), "Length of getSelectStatement() return string buffer", newSqlString
                    .length());
        }
        return newSqlString;
    }


    //
    // Same as above without an ORDER BY
    //
    public String getSelectStatement(DataConnector dc, String[] columns, String whereClause) {
        return getSelectStatement(dc, columns, whereClause, null);
    }
    //
    // Same as above without an ORDER BY
    //
    public String getSelectStatement(DataConnector dc, SqlColumn[] columns, String whereClause) {
        return getSelectStatement(dc, columns, whereClause, null);
    }


    /**
     * Creates a SELECT of the previously set columns.
     */
    public String getSelectStatement(DataConnector dc, String whereClause, String[] orderByColumns) {

        StringBuffer sb;
        if (_useStringBufferOptimization) {
            sb = new StringBuffer(sbLength);
            sb.append("SELECT ");
            addSqlColumns(sb, _sqlColumns);
        } else {
            sb = new StringBuffer("SELECT ");
            sb.append(getSqlColumns(_sqlColumns));
        }

        addFromClause(sb);
        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (orderByColumns != null) {
            sb.append(" ORDER BY ");

            if (_useStringBufferOptimization) {
                addSqlColumns(sb, orderByColumns);
            } else {
                sb.append(getSqlColumns(orderByColumns));
            }
        }

        String sqlString = sb.toString();
        return checkSelectStatement(dc, sqlString);
    }
    //
    // SELECT of the previously set columns without an ORDER BY
    //
    public String getSelectStatement(DataConnector dc, String whereClause) {
        // This goes through the SqlColumn[] overload, so the finished text gets the same check.
        return getSelectStatement(dc, _sqlColumns, whereClause, null);
    }

    // INSERT
    public String getInsertStatement() {
        StringBuffer sb;
        if (_useStringBufferOptimization) {
            sb = new StringBuffer(sbLength);
            sb.append("INSERT INTO ");
            sb.append(_schemaName);
            // Only the first table is used. A helper built with several tables inserts into the
            // first one.
            sb.append(_tableNames[0]);
            sb.append(" (");
            addSqlColumns(sb, _sqlColumns);
            sb.append(')');

            sb.append(" VALUES (");

            // This appends in place; the returned copy is not needed.
            getSqlParams(sb, _sqlColumns);
            sb.append(')');
        } else {
            sb = new StringBuffer("INSERT INTO ");
            sb.append(_schemaName);
            sb.append(_tableNames[0]);
            sb.append(" (");
            sb.append(getSqlColumns(_sqlColumns));
            sb.append(')');

            sb.append(" VALUES (");
            sb.append(getSqlParams(_sqlColumns));
            sb.append(')');
        }

        return sb.toString();
    }

    // DELETE

    public String getDeleteStatement(String whereClause) {
        StringBuffer sb;

        if (_useStringBufferOptimization) {
            sb = new StringBuffer(sbLength);
            sb.append("DELETE FROM ");
        } else {
            sb = new StringBuffer("DELETE FROM ");
        }

        // _schemaName is either "" or ends with a dot
        sb.append(_schemaName);
        sb.append(_tableNames[0]);

        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "getDeleteStatement(String whereClause)", whereClause);
        }
        // With a null whereClause the statement has no WHERE and applies to every row of the
        // table.
        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "getDeleteStatement(String whereClause)", sb.toString());
            _log.traceExit(SqlHelper.class.getName(), "Length of getSelectStatement() return string buffer", sb.length());
        }
        return sb.toString();
    }

    // UPDATE
    /**
     * Creates an UPDATE that sets the columns this helper was initialized
     * with.
     * @param whereClause
     *            Can be null.
     */

    public String getUpdateStatement(String whereClause) {
        // This uses the SqlColumn overload, so the SET clause carries each column's value rather
        // than a ?.
        return getUpdateStatement(_sqlColumns, whereClause);
    }

    /**
     * Creates an UPDATE that sets each of the given columns to a parameter.
     */
    public String getUpdateStatement(String[] columns, String whereClause) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateStatement(String[] cols, String whereClause)",
                    new Object[] { arrayToString(columns), whereClause });
        }

        StringBuffer sb;

        if (_useStringBufferOptimization) {
            // Rarely will these be more than 400 characters
            sb = new StringBuffer(sbLength);

            sb.append("UPDATE ");
            sb.append(_schemaName);
            sb.append(_tableNames[0]);
            sb.append(" SET ");

            getUpdateSetClause(sb, columns);
        } else {
            sb = new StringBuffer("UPDATE ");
            sb.append(_schemaName);
            sb.append(_tableNames[0]);
            sb.append(" SET ");
            sb.append(getUpdateSetClause(columns));
        }

        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateStatement(String[] cols, String whereClause)", sb.toString());
            _log.traceExit(SqlHelper.class.getName(), "Length of getUpdateStatement() return string buffer", sb.length());
        }
        return sb.toString();
    }

    /**
     * Creates an UPDATE that sets each of the given columns to its value.
     * @param columns
     *            the columns to set
     * @param whereClause
     *            Can be null.
     */
    public String getUpdateStatement(SqlColumn[] columns, String whereClause) {

        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateStatement(SqlColumn[] cols, String whereClause)",
                    new Object[] { arrayToString(columns), whereClause });
        }

        StringBuffer sb;

        if (_useStringBufferOptimization) {
            // Rarely will these be more than 400 characters
            sb = new StringBuffer(sbLength);

            sb.append("UPDATE ");
            sb.append(_schemaName);
            sb.append(_tableNames[0]);
            sb.append(" SET ");

            getUpdateSetClause(sb, columns);
        } else {
            sb = new StringBuffer("UPDATE ");
            sb.append(_schemaName);
            sb.append(_tableNames[0]);
            sb.append(" SET ");
            sb.append(getUpdateSetClause(columns));
        }

        if (whereClause != null) {
            sb.append(" WHERE ");
            sb.append(whereClause);
        }
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateStatement(SqlColumn[] cols, String whereClause)", sb
                    .toString());
            _log.traceExit(SqlHelper.class.getName(), "Length of getSelectStatement() return string buffer", sb.length());
        }
        return sb.toString();
    }

    //
    // GENERAL UTILITY METHODS
    //
    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     * @param tablename
     *            qualifier put before each column, can be null
     */
    static public String getSqlColumns(String[] cols, String tablename) {

        boolean entryExit = false;

        // A static method cannot read the instance flags, so it asks the logger directly unless
        // tracing is disabled.
        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlColumns(String[] cols, String qualifier)", new Object[] {
                    arrayToString(cols), tablename });
        }

        StringBuffer sb = new StringBuffer();
        // cols must hold at least one entry. The last entry is appended after the loop without a
        // trailing comma, and an empty array makes cols[count - 1] throw
        // ArrayIndexOutOfBoundsException. With qualifier T, {"a","b"} gives "T.a,T.b".
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            if (tablename != null) {
                sb.append(tablename).append('.');
            }
            sb.append(cols[i]);
            sb.append(',');
        }
        if (tablename != null) {
            sb.append(tablename).append('.');
        }
        sb.append(cols[count - 1]);
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlColumns(String[] cols, String qualifier)", sb.toString());
        }
        return sb.toString();
    }



    static public String getSqlColumns(String[] cols) {
        return getSqlColumns(cols, null);
    }

    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     * @param tablename
     *            qualifier put before each column, can be null
     */
    static public String getSqlColumns(SqlColumn[] cols, String tablename) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlColumns(SqlColumn[] cols, String qualifier)", new Object[] {
                    arrayToString(cols), tablename });
        }

        StringBuffer sb = new StringBuffer();
        // Same rules as the String[] form, using getName(); cols must not be empty.
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            if (tablename != null) {
                sb.append(tablename).append('.');
            }
            sb.append(cols[i].getName());
            sb.append(',');
        }
        if (tablename != null) {
            sb.append(tablename).append('.');
        }
        sb.append(cols[count - 1].getName());
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlColumns(SqlColumn[] cols, String qualifier)", sb.toString());
        }
        return sb.toString();
    }

    static public String getSqlColumns(SqlColumn[] cols) {
        return getSqlColumns(cols, null);
    }

    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     * @param tablename
     *            it doesn't have to be a table, just a string that qualifies
     *            the name
     * @return The contents of the input StringBuffer after the columns were appended.
     */
    static public String addSqlColumns(StringBuffer sb, String[] cols, String tablename) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(),
                    "addSqlColumns(StringBuffer buf, String[] cols, String qualifier)", new Object[] { sb.toString(),
                            arrayToString(cols), tablename });
        }

        // This appends to sb in place. The returned string is a copy of the whole buffer,
        // including anything already in it, and callers in this class ignore it.
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            if (tablename != null)
                sb.append(tablename).append('.');
            sb.append(cols[i]);
            sb.append(',');
        }
        if (tablename != null)
            sb.append(tablename).append('.');
        sb.append(cols[count - 1]);
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "addSqlColumns(StringBuffer buf, String[] cols, String qualifier)", sb
                    .toString());
        }
        return sb.toString();
    }



    /*
     * Convenience method that appends the columns without a qualifier
     */
    static public String addSqlColumns(StringBuffer sb, String[] cols) {
        return addSqlColumns(sb, cols, null);
    }

    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     * @param tablename
     *            it doesn't have to be a table, just a string that qualifies
     *            the name
     * @return The contents of the input StringBuffer after the columns were appended.
     */
    static public String addSqlColumns(StringBuffer sb, SqlColumn[] cols, String tablename) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }
        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "addSqlColumns(StringBuffer buf, SqlColumn[] cols)", new Object[] {
                    sb, arrayToString(cols) });
        }
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            if (tablename != null)
                sb.append(tablename).append('.');
            sb.append(cols[i].getName());
            sb.append(',');
        }
        if (tablename != null)
            sb.append(tablename).append('.');
        sb.append(cols[count - 1].getName());
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "addSqlColumns(SqlColumn[] cols, String qualifier)", sb.toString());
        }
        return sb.toString();
    }

    /*
     * Convenience method that appends the columns without a qualifier
     */
    static public String addSqlColumns(StringBuffer sb, SqlColumn[] cols) {
        return addSqlColumns(sb, cols, null);
    }

    static public String getSqlParams(String[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlParams(String[] cols)", arrayToString(cols));
        }

        StringBuffer sb = new StringBuffer();
        // Only the count matters: {"a","b","c"} gives "?,?,?". The final ? is appended
        // unconditionally, so an empty array still yields one "?".
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            sb.append("?");
            sb.append(',');
        }
        sb.append('?');
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlParams(String[] cols)", sb.toString());
        }
        return sb.toString();
    }

    static public String getSqlParams(SqlColumn[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }
        
        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlParams(SqlColumn[] cols)", arrayToString(cols));
        }

        StringBuffer sb = new StringBuffer();
        // Unlike the String[] form, this joins each column's getValue() text, so the VALUES list
        // holds whatever the columns carry. cols must not be empty.
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            sb.append(cols[i].getValue()).append(',');
        }
        sb.append(cols[count - 1].getValue());
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlParams(SqlColumn[] cols)", sb.toString());
        }
        return sb.toString();
    }



    static public String getSqlParams(StringBuffer sb, String[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlParams(StringBuffer buf, String[] cols)", arrayToString(cols));
        }

        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            sb.append("?");
            sb.append(',');
        }
        sb.append('?');

        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlParams(StringBuffer buf, String[] cols)", sb.toString());
            _log.traceExit(SqlHelper.class.getName(), "Length of InsertStatement() return string buffer", sb.length());
        }
        return sb.toString();
    }


    static public String getSqlParams(StringBuffer sb, SqlColumn[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }
        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getSqlParams(StringBuffer buf, SqlColumn[] cols)", arrayToString(cols));
        }

        // Same output as getSqlParams(SqlColumn[]), but appended to sb.
        int count = cols.length;
        for (int i = 0; i < count - 1; i++) {
            sb.append(cols[i].getValue()).append(','); 
               
        }
        sb.append(cols[count - 1].getValue()); 

        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getSqlParams(StringBuffer buf, SqlColumn[] cols)", sb.toString());
            _log.traceExit(SqlHelper.class.getName(), "Length of InsertStatement() return string buffer", sb.length());
        }
        return sb.toString();
    }


    static public String getUpdateSetClause(String[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateSetClause(String[] cols)", arrayToString(cols));
        }

        StringBuffer sb = new StringBuffer();
        // {"a","b"} gives "a=?,b=?". The comma is skipped after the last entry, so an empty array
        // gives "" and the statement ends in " SET ".
        int count = cols.length;
        for (int i = 0; i < count; i++) {
            sb.append(cols[i]);
            sb.append("=?");
            if (i != count - 1) {
                sb.append(',');
            }
        }

        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateSetClause(String[] cols)", sb.toString());
        }

        return sb.toString();
    }

    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     */
    static public String getUpdateSetClause(SqlColumn[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateSetClause(SqlColumn[] cols)", arrayToString(cols));
        }

        StringBuffer sb = new StringBuffer();
        int count = cols.length;
        // Each entry becomes name=value using the getValue() text, the same values
        // getSqlParams(SqlColumn[]) puts into an INSERT.
        for (int i = 0; i < count; i++) {
            sb.append(cols[i].getName());
            sb.append("=").append(cols[i].getValue());
            if (i != count - 1) {
                sb.append(',');
            }
        }
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateSetClause(SqlColumn[] cols)", sb.toString());
        }
        return sb.toString();
    }


    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     */
    static public String getUpdateSetClause(StringBuffer sb, String[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }

        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateSetClause(StringBuffer buf, String[] cols)",
                    arrayToString(cols));
        }

        int count = cols.length;
        for (int i = 0; i < count; i++) {
            sb.append(cols[i]);
            sb.append("=?");
            if (i != count - 1)
                sb.append(',');
        }
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateSetClause(StringBuffer buf, String[] cols)", sb.toString());
        }

        return sb.toString();
    }


    /**
     * This method is stateless, in other words it does not use the instance
     * variables
     * <p>
     */
    static public String getUpdateSetClause(StringBuffer sb, SqlColumn[] cols) {

        boolean entryExit = false;

        if (!_traceDisable) {
            entryExit = _log.isTraceEntryExitEnabled();
        }
        
        if (entryExit) {
            _log.traceEntry(SqlHelper.class.getName(), "getUpdateSetClause(StringBuffer buf, SqlColumn[] cols)",
                    arrayToString(cols));
        }

        int count = cols.length;
        for (int i = 0; i < count; i++) {
            sb.append(cols[i].getName());
            sb.append("=").append(cols[i].getValue());
            if (i != count - 1) {
                sb.append(',');
            }
        }
        if (entryExit) {
            _log.traceExit(SqlHelper.class.getName(), "getUpdateSetClause(StringBuffer buf, SqlColumn[] cols)", sb.toString());
        }
        return sb.toString();
    }

    //
    // PRIVATE METHODS
    //


    /*
     * Appends a FROM clause listing all the tables. You have to send
     * in the WHERE clause of course.
     */
    private void addFromClause(StringBuffer sb) {
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceEntry(SqlHelper.class.getName(), "addFromClause)", sb.toString());
        }
        sb.append(" FROM ");
        // Every table is listed, separated by a comma with no space. For example, prefix "APP."
        // and tables {"T1","T2"} give " FROM APP.T1,APP.T2". The "(SELECT" test is case sensitive
        // and needs the name to start with it exactly.
        for (int i = 0; i < _tableNames.length; i++) {
            // Derived tables (subqueries) get no schema prefix
            if (!_tableNames[i].startsWith("(SELECT"))
                sb.append(_schemaName);
            sb.append(_tableNames[i]);
            if ((i + 1) < _tableNames.length)
                sb.append(',');
        }
        if (!_traceDisable && (_useStaticLogChecking ? _logTraceEntryExitEnabled : _log.isTraceEntryExitEnabled())) {
            _log.traceExit(SqlHelper.class.getName(), "addFromClause(StringBuffer buf)", sb.toString());
        }
    }

    /**
     * This method is specific to Cloudscape, Derby and AS/400, which need every
     * ORDER BY column to be in the select list. A statement like this:
     *  <p>
     * <pre>"SELECT a FROM b ORDER BY c"
     * </pre>
     *<p>
     *  is rewritten to:
     *  <p>
     * <pre>"SELECT a, C  FROM b ORDER BY c"
     * </pre>
     * <p>
     * The statement is returned unchanged for other databases, if there is no
     * ORDER BY, if it contains OVER, if the select list contains "*", or if
     * there is a subquery.
     * <p>
     */
    public String checkSelectStatement(DataConnector dc, String selectStatement) {

        if (dc == null || (!dc.isCloudscape() && !dc.isOS400() && !dc.isDerby()))
            return selectStatement;

        // Locale.ENGLISH keeps the upper-casing independent of the default locale, so the keyword
        // searches below behave the same everywhere.
        String temp = selectStatement.toUpperCase(Locale.ENGLISH);

        // The searches need each keyword surrounded by single spaces. A tab or line break in place
        // of a space is not found, and the statement is returned unchanged.
        if (temp.indexOf(" ORDER BY ") == -1) {
            return selectStatement; // No ORDER BY, nothing to do.
        }

        if (temp.indexOf(" OVER ") > -1) {
            return selectStatement;
        }

        // Only the first SELECT and the first FROM are used. The select list is the text between
        // them.
        int iSelect = temp.indexOf("SELECT ");
        int iFrom = temp.indexOf(" FROM ");

        if (iSelect == -1 || iFrom == -1) {
            return selectStatement;
        }

        String selectP = temp.substring(iSelect, iFrom);

        /*
         * With "*" every column is already selected
         */
        if (selectP.indexOf("*") > -1) {
            return selectStatement;
        }

        // fromP runs to the end of the statement, so a SELECT anywhere after the first FROM counts
        // as a subquery, including one inside WHERE.
        String fromP = temp.substring(iFrom);

        /*
         * If there's a subquery, leave the statement alone.
         */
        if (fromP.indexOf("SELECT ") > -1) {
            return selectStatement;
        }

        java.util.ArrayList sel = new java.util.ArrayList();

        // Get all select tokens
        selectP = selectP.replace(',', ' ');
        // Once commas become spaces every word is a token, including SELECT itself, DISTINCT and
        // AS aliases. The tokens are only used for membership tests below.
        StringTokenizer st = new StringTokenizer(selectP, " ");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            token = token.trim();
            sel.add(token);
        }

        // Get All Order By clause and compare one at a time.

        temp = temp.substring(temp.indexOf(" ORDER BY ") + 10);

        // temp now holds what follows the first " ORDER BY ", which is 10 characters long. Commas
        // become spaces so that each column and each direction is one token.
        temp = temp.replace(',', ' ');
        st = new StringTokenizer(temp, " ");
        ArrayList newColumns = new ArrayList();

        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();

            // Skip sort directions and columns that are already selected
            if (token.equals("ASC") || token.equals("DESC") || sel.contains(token))
                continue;
            // Matching is by exact upper-case token, so T.A in ORDER BY does not match A in the
            // select list and is added. A column named twice in ORDER BY is added twice.
            newColumns.add(token);
        }

        if (newColumns.isEmpty()) {
            return selectStatement;
        }

        // Rewrite select statement, this is done AFTER valid check, for
        // performance
        int indexOFrom = selectStatement.toUpperCase(Locale.ENGLISH).indexOf(" FROM ");
        // The split is done on the original text so the caller's case is kept. Only the added
        // columns come from the upper-case copy, as C in the example above.
        String selectPart = selectStatement.substring(0, indexOFrom);
        String fromPart = selectStatement.substring(indexOFrom);
        // The capacity allows 15 extra characters per added column. StringBuffer grows past that
        // if needed.
        StringBuffer sb = new StringBuffer(selectStatement.length() + newColumns.size() * 15);
        sb.append(selectPart);
        for (int i = 0; i < newColumns.size(); i++) {
            sb.append(", ");
            sb.append((String) newColumns.get(i));
        }
        // fromPart already starts with a space, so the result has two spaces before FROM. For
        // example, "SELECT a FROM b ORDER BY c DESC" becomes "SELECT a, C  FROM b ORDER BY c
        // DESC".
        sb.append(" ");
        sb.append(fromPart);

        return sb.toString();
    }

    /**
     * Array variant of checkSelectStatement for Cloudscape, Derby and AS/400.
     * Roughly how it works:
     * 1) Columns with a "(" get an alias with every character that is not a
     *    letter, digit or "_" replaced by "_", so SUM(m) becomes SUM(m) AS SUM_m_.
     * 2) The columns are put in a map.
     * 3) Each ORDER BY item is replaced by its alias, or added to the columns
     *    if it is not selected yet.
     * The columns and orderBy arrays are changed in place; the returned array
     * holds the columns to select.
     */
    private String[] checkSelectStatement(DataConnector dc, String[] columns, String[] orderBy) {

        // Without a column list or an ORDER BY list there is nothing to match. Any database other
        // than Cloudscape, Derby or OS/400 also gets the arrays back untouched.
        if (dc == null || columns == null || orderBy == null)
            return columns;

        if (!dc.isCloudscape() && !dc.isOS400() && !dc.isDerby())
            return columns;

        String temp;
        String clean;
        // Keys are upper-case (Locale.ENGLISH) column texts and aliases. Values are the text an
        // ORDER BY item should be replaced with. A plain column maps to itself as written. A
        // function column and its alias both map to the alias.
        HashMap map = new HashMap();
        List newCols = null;
        boolean probablySubquery = false; //or MSSQL
        int iPOR = -1;

        for (int x = 0; x < columns.length; x++) {
            temp = columns[x];
            clean = temp.toUpperCase(Locale.ENGLISH);
            
            if (temp.equals("*")) {
                // The columns behind "*" are unknown, so ORDER BY columns are
                // not added later
                probablySubquery = true;
                continue;
            }
            iPOR = clean.indexOf('('); // find the offending item.
            if (iPOR < 0) {
                map.put(clean, temp);
                continue;
            }

            // The key is the unaliased upper-case text, so a function column that was already
            // aliased earlier in the list is left without an alias of its own the second time.
            if (map.containsKey(clean))
                continue;
            // \W matches any character other than a letter, digit or underscore, so "SUM(m)"
            // becomes "SUM_m_" and "COUNT(*)" becomes "COUNT___". Expressions that differ only in
            // such characters get the same alias, e.g. SUM(a+b) and SUM(a-b) both give SUM_a_b_.
            temp = temp.replaceAll("\\W", "_");
            // This changes the caller's array in place, so the columns array passed to
            // getSelectStatement holds the aliased forms afterwards.
            columns[x] = new StringBuffer(columns[x]).append(" AS ").append(temp).toString();
            map.put(clean, temp);
            // The alias is a key as well, so an ORDER BY item already written with the alias maps
            // to itself and is not added again.
            map.put(temp.toUpperCase(Locale.ENGLISH), temp);
        }

        for (int x = 0; x < orderBy.length; x++) {
            temp = orderBy[x];
            clean = temp.toUpperCase(Locale.ENGLISH);
            String details = "";
            // The direction is matched on the upper-case copy but cut from both copies by length:
            // 4 characters for " ASC", 5 for " DESC". It is put back after the replacement. Only a
            // single trailing direction is recognised.
            if (clean.endsWith(" ASC")) {
                details = " ASC";
                temp = temp.substring(0, temp.length() - 4);
                clean = clean.substring(0, clean.length() - 4);
            } else if (clean.endsWith(" DESC")) {
                details = " DESC";
                temp = temp.substring(0, temp.length() - 5);
                clean = clean.substring(0, clean.length() - 5);
            }
            // An item that is already selected, or whose function was aliased, is swapped for the
            // map value. For example, with column "SUM(m)" the item "sum(m) desc" becomes "SUM_m_
            // DESC".
            if (map.containsKey(clean)) {
                orderBy[x] = new StringBuffer((String) map.get(clean)).append(details).toString();
                continue;
            }
            // The larger list is built only once an ORDER BY item is missing from the select list.
            // It starts as a copy of the already aliased columns, so their positions stay the
            // same.
            if (newCols == null) { //then we have work to do, and the order by
                // wasn't easily solved.
                newCols = new ArrayList(columns.length+1);
                for (int y = 0; y < columns.length; y++) {
                    newCols.add(columns[y]);
                }
            }
            iPOR = clean.indexOf('('); // find the offending item.
            if (iPOR < 0) {
                // When "*" is selected, a plain column is taken as covered by it and is neither
                // added nor recorded.
                if (!probablySubquery) {
                    newCols.add(temp);
                    // Recording the column stops one that is named twice in ORDER BY from being
                    // selected twice.
                    map.put(clean , temp); // for order by components that
                    // are referenced more than
                    // once.
                }
                continue;
            }
            // A function in ORDER BY that is not selected is added to the select list under a new
            // alias, and the ORDER BY entry is replaced by that alias. This happens even when "*"
            // is selected.
            String alias = temp.replaceAll("\\W", "_");
            orderBy[x] = new StringBuffer(alias).append(details).toString();
            newCols.add(new StringBuffer(temp).append(" AS ").append(alias).toString());                             
            map.put(clean, alias);
            map.put(alias.toUpperCase(Locale.ENGLISH), alias);
        }
        
        // When every ORDER BY item was found, the original array comes back, possibly changed in
        // place. Otherwise a new, longer array comes back, and that is what must be selected.
        if (newCols == null)
            return columns;

        // Copy the list into a String array
        String[] toReturn = new String[newCols.size()];
        for (int x = 0; x < newCols.size(); x++) {
          toReturn[x] = (String) newCols.get(x);
        }
        return toReturn;
    }

    /**
     * Joins the non-null values with ": " for trace output.
     */
    private static String arrayToString(Object[] values) {
        StringBuffer retval = new StringBuffer();

        // Trace helper. values[0] is read without a length check, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        if (values == null) {
            retval.append("null");
        } else {
            int numItems = values.length;

            // A null first element prints only "null" and hides the rest; later null elements are
            // skipped.
            if (values[0] != null) {
                retval.append(values[0].toString());
                for (int i = 1; i < numItems; i++) {
                    if (values[i] != null) {
                        retval.append(new StringBuffer().append(": ").append(values[i].toString()).toString());
                    }
                }
            } else {
                retval.append("null");
            }
        }
        return retval.toString();
    }
}
