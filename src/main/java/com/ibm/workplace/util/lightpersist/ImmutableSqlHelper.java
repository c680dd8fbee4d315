package com.ibm.workplace.util.lightpersist;

/**
 * An immutable version of the SqlHelper class.
 *
 */
public class ImmutableSqlHelper
{
    public ImmutableSqlHelper(String table, String[] prefixFreeColumns, String dstarstar)
    {
        _sqlHelper = new SqlHelper(table, prefixFreeColumns, dstarstar);
    }

    public ImmutableSqlHelper(String table, boolean useTypesafeEnums, String[] prefixFreeColumns, String dstarstar)
    {
        _sqlHelper = new SqlHelper(table, useTypesafeEnums, prefixFreeColumns, dstarstar);
    }

    public ImmutableSqlHelper(String table, SqlColumn[] prefixFreeColumns, String dstarstar)
    {
        _sqlHelper = new SqlHelper(table, prefixFreeColumns, dstarstar);
    }

    public ImmutableSqlHelper(String table, boolean useTypesafeEnums, SqlColumn[] allColumns, String dstarstar)
    {
        _sqlHelper = new SqlHelper(table, useTypesafeEnums, allColumns, dstarstar);
    }

    public ImmutableSqlHelper(String table, SqlColumn[] allColumns, String[] SEGMENT_COLUMNS)
    {
        _sqlHelper = new SqlHelper(table, allColumns, SEGMENT_COLUMNS);
    }

    public String getSelectStatement(DataConnector conn, String[] extraColumns, String dstarstar, String[] advancedWhereClause)
    {
        return _sqlHelper.getSelectStatement(conn, extraColumns, dstarstar, advancedWhereClause);
    }

    public String getSelectStatement(DataConnector conn, SqlColumn[] sqlColumns, String dstarstar, String[] advancedWhereClause)
    {
        return _sqlHelper.getSelectStatement(conn, sqlColumns, dstarstar, advancedWhereClause);
    }
    
    public String getSelectStatement(DataConnector conn, String[] extraColumns, String dstarstar)
    {
        return _sqlHelper.getSelectStatement(conn, extraColumns, dstarstar);
    }

    public String getSelectStatement(DataConnector conn, SqlColumn[] sqlColumns, String dstarstar)
    {
        return _sqlHelper.getSelectStatement(conn, sqlColumns, dstarstar);
    }
    
    public String getSelectStatement(DataConnector conn, String dstarstar, String[] advancedWhereClause)
    {
        return _sqlHelper.getSelectStatement(conn, dstarstar, advancedWhereClause);
    }
    
    public String getSelectStatement(DataConnector conn, String dstarstar)
    {
        return _sqlHelper.getSelectStatement(conn, dstarstar);
    }

    public String getInsertStatement()
    {
        return _sqlHelper.getInsertStatement();
    }

    public String getDeleteStatement(String dstarstar)
    {
        return _sqlHelper.getDeleteStatement(dstarstar);
    }
    public String getUpdateStatement(String dstarstar)
    {
        return _sqlHelper.getUpdateStatement(dstarstar);
    }

    public String getUpdateStatement(String[] extraColumns, String dstarstar)
    {
        return _sqlHelper.getUpdateStatement(extraColumns, dstarstar);
    }

    public String getUpdateStatement(SqlColumn[] sqlColumns, String dstarstar)
    {
        return _sqlHelper.getUpdateStatement(sqlColumns, dstarstar);
    }

    public String checkSelectStatement(DataConnector conn, String sql)
    {
        return _sqlHelper.checkSelectStatement(conn, sql);
    }

    private final SqlHelper _sqlHelper;


}
