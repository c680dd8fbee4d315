/*
 * Builds one SqlHelper in the constructor and forwards every statement-building call to it
 * unchanged, so callers get select, insert, update, delete and checked SQL text without ever
 * holding the helper itself. The wrapped helper sits in a final field that only a constructor
 * sets, and no method here exposes or replaces it. Any argument checking, null handling and SQL
 * formatting therefore happen inside SqlHelper, not in this class.
 */
package com.ibm.workplace.util.lightpersist;

/**
 * An immutable version of the SqlHelper class.
 *
 */
public class ImmutableSqlHelper
{
    /**
     * Each constructor passes its arguments straight to the matching SqlHelper constructor;
     * columns can be given as plain names or as SqlColumn descriptors.
     */
    public ImmutableSqlHelper(String schema, String[] columns, String tableName)
    {
        _sqlHelper = new SqlHelper(schema, columns, tableName);
    }

    public ImmutableSqlHelper(String schema, boolean isName, String[] columns, String tableName)
    {
        _sqlHelper = new SqlHelper(schema, isName, columns, tableName);
    }

    public ImmutableSqlHelper(String schema, SqlColumn[] sqlColumns, String tableName)
    {
        _sqlHelper = new SqlHelper(schema, sqlColumns, tableName);
    }

    public ImmutableSqlHelper(String schema, boolean isName, SqlColumn[] sqlColumns, String tableName)
    {
        _sqlHelper = new SqlHelper(schema, isName, sqlColumns, tableName);
    }

    /**
     * Only this overload takes several table names, which SqlHelper receives as an array in the
     * given order.
     */
    public ImmutableSqlHelper(String schema, SqlColumn[] sqlColumns, String[] tableNames)
    {
        _sqlHelper = new SqlHelper(schema, sqlColumns, tableNames);
    }

    /**
     * The six select overloads differ only in whether columns, a where clause and an ORDER BY list
     * are supplied; the DataConnector is passed through so the helper can shape the statement for
     * that connection.
     */
    public String getSelectStatement(DataConnector conn, String[] columns, String whereClause, String[] orderBy)
    {
        return _sqlHelper.getSelectStatement(conn, columns, whereClause, orderBy);
    }

    public String getSelectStatement(DataConnector conn, SqlColumn[] sqlColumns, String whereClause, String[] orderBy)
    {
        return _sqlHelper.getSelectStatement(conn, sqlColumns, whereClause, orderBy);
    }
    
    public String getSelectStatement(DataConnector conn, String[] columns, String whereClause)
    {
        return _sqlHelper.getSelectStatement(conn, columns, whereClause);
    }

    public String getSelectStatement(DataConnector conn, SqlColumn[] sqlColumns, String whereClause)
    {
        return _sqlHelper.getSelectStatement(conn, sqlColumns, whereClause);
    }
    
    public String getSelectStatement(DataConnector conn, String whereClause, String[] orderBy)
    {
        return _sqlHelper.getSelectStatement(conn, whereClause, orderBy);
    }
    
    public String getSelectStatement(DataConnector conn, String whereClause)
    {
        return _sqlHelper.getSelectStatement(conn, whereClause);
    }

    /**
     * Takes no arguments, so the statement depends only on the schema, columns and table given at
     * construction.
     */
    public String getInsertStatement()
    {
        return _sqlHelper.getInsertStatement();
    }

    public String getDeleteStatement(String whereClause)
    {
        return _sqlHelper.getDeleteStatement(whereClause);
    }
    /**
     * Overloads without a column list leave the choice of updated columns to the helper's
     * construction-time columns.
     */
    public String getUpdateStatement(String whereClause)
    {
        return _sqlHelper.getUpdateStatement(whereClause);
    }

    public String getUpdateStatement(String[] columns, String whereClause)
    {
        return _sqlHelper.getUpdateStatement(columns, whereClause);
    }

    public String getUpdateStatement(SqlColumn[] sqlColumns, String whereClause)
    {
        return _sqlHelper.getUpdateStatement(sqlColumns, whereClause);
    }

    /**
     * Hands the caller's SQL and connection to the helper and returns whatever text it gives back.
     */
    public String checkSelectStatement(DataConnector conn, String sql)
    {
        return _sqlHelper.checkSelectStatement(conn, sql);
    }

    /**
     * Final, so the helper this wrapper forwards to cannot be swapped after construction.
     */
    private final SqlHelper _sqlHelper;


}
