package com.ibm.workplace.util.lightpersist;

/**
 * class SparseUpdater
 * Generate SQL statements of the form UPDATE table SET col1=?,col2=? WHERE XYZ
 * where only the modified values are specified.
 */
public class SparseUpdater {
    /**
     * Column indexes passed to the source are 0-based; statement positions are 1-based.
     */
    private SparseUpdaterContext _ctx;

    private SparseUpdateSource _filler;

    /**
     * Construct an object to be used to perform a sparse update.
     */
    public SparseUpdater(SparseUpdaterContext ctx, SparseUpdateSource filler) {
        _ctx = ctx;
        _filler = filler;
    }

    /** Get Columns to be updated based on the results of the filler.
     */
    public String[] getModifiedColumns()
    {
        // The count pass sizes the array and the fill pass repeats the test, so isModified must
        // answer the same in both passes.
        int count = 0;
        int i;
        for (i = 0; i < _ctx.columns(); i++) {
            if (_filler.isModified(i)) {
                ++count;
            }
        }

        String[] modifiedCols = new String[count];

        int j = 0;
        for (i = 0; i < _ctx.columns(); i++) {
            if (_filler.isModified(i)) {
                modifiedCols[j] = _ctx.column(i);
                ++j;
            }
        }

        return modifiedCols;
    }

    /** Generate the update statement using the where clause specified.
     */
    public String getUpdateStatement(String where)
        throws NothingModifiedException
    {
        String[] modifiedCols = getModifiedColumns();

        // With nothing modified, no statement is built and NothingModifiedException is raised.
        if (modifiedCols != null && modifiedCols.length != 0) {
            return _ctx.getUpdateStatement(modifiedCols, where);
        }
        else {
            throw new NothingModifiedException();
        }
    }

    /** Fill in the data connector with the values necessary for updating
     * different columns.
     */
    public int fillDataConnector(int position, DataConnector conn)
        throws PersistenceException
    {
        // Position is incremented before each fill, so the first value goes to position+1.
        // Example: start 2 with columns 0 and 3 modified fills 3 and 4 and returns 4. Column order
        // matches getModifiedColumns, so values line up with the SET list.
        for (int i = 0; i < _ctx.columns(); i++) {
            if (_filler.isModified(i)) {
                position++;
                _filler.fillColumn(conn, position, i);
            }
        }

        return position;
    }

    /** Do both the generation and filling of the statement.
     */
    public int prepareUpdate(DataConnector conn, String where)
        throws PersistenceException
    {
        conn.prepareStatement(getUpdateStatement(where));

        // Starting at 0 makes the first parameter 1. The returned last position lets callers bind
        // where-clause parameters after it.
        return fillDataConnector(0, conn);
    }
}
