package com.ibm.workplace.util.lightpersist;

/**
 * SparseUpdaterContext
 * Context object containing static information needed to prepare a sparse update.
 */
public class SparseUpdaterContext {

    /** Names of columns in this context.
     */
    private String[] _colNames;

    /** Name of table in this context.
     */
    private String _tableName;

    /** SqlHelper to generate the statement.
     */
    private SqlHelper _sql;

    /** Count of columns.
     */
    private int _cols;

    /** Constructor
     * @param schema schema parameter passed to the SqlHelper.
     * @param colNames names of columns in table.
     * @param tableName name of table.
     */
    public SparseUpdaterContext(String schema, String[] colNames, String tableName) {
        // The array is kept as given, while the count is fixed here. colNames must not be null.
        _colNames = colNames;
        _tableName = tableName;
        _sql = new SqlHelper(schema, colNames, tableName);

        _cols = _colNames.length;
    }

    /** Number of columns we are managing.
     */
    public final int columns() {
        return _cols;
    }

    /** Return the name of the column.
     */
    public final String column(int i) {
        return _colNames[i];
    }

    public String getUpdateStatement(String[] cols, String where) {
        return _sql.getUpdateStatement(cols, where);
    }
}
