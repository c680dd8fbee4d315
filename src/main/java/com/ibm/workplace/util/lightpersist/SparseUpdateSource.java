package com.ibm.workplace.util.lightpersist;

/**
 * interface SparseUpdateSource
 * An object to be used in conjunction with SparseUpdater
 */
public interface SparseUpdateSource {

    /** Return true if the column is to be updated.
     */
    boolean isModified(int columnNumber);

    /** Fill in the value of the column.  Use connector.setX() methods to do this.
     * @param connector    The connector to be filled in.
     * @param position     The position to fill in.
     * @param columnNumber The column number to get the value from
     */
    void fillColumn(DataConnector connector,
                    int position,
                    int columnNumber)
        throws PersistenceException;
}
