package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;

/**
 * Command structure for performing operations against a datastore.
 * Each DataStoreContext instance provides a means to get an instance of the
 * DataConnector interface.  With this connector, all operations
 * against a database are performed.
 * <p>
 * The DataStoreContext follows an "API style" of operation.  This
 * is similar to the coding style that you would use to work with a JDBC
 * Connection.
 * <p>
 * Example usage:
 * <PRE>
 * <CODE>
 * DataStoreContextInterface _dsContext = DataStoreContextFactory.getInstance().createStandaloneContext();
 * DataConnector _dc = null;
 *
 * try
 * {
 *   _dsContext.begin();
 *   _dc = _dsContext.getDataConnector(SEED_RESOURCE);
 *   _dc.insert(...args...);
 *   _dc.move(_dc.getSuccessful());
 * }
 * finally
 * {
 *   _dsContext.commit();
 *   _dsContext.close();
 * }
 *
 * </CODE>
 * </PRE>
 */
public interface DataStoreContextInterface 
{
  /**
   * Starts a new transaction under which all subsequent database
   * operations are performed.  Some specific datastores may not
   * support a begin/commit/rollback model.  Check the
   * implementor-specific documentation to determine whether you may
   * safely use this method.
   *
   * @exception PersistenceException if the datastore does not support
   * begin/commit/rollback.
   *
   */
  public void begin()
    throws PersistenceException;

  /**
   * <p>Commits the current transaction (begun using begin()).  Some
   * specific datastores may not support a begin/commit/rollback model.
   * Check the implementor-specific documentation to determine whether
   * you may safely use this method.
   * </p>
   *
   * @exception PersistenceException if an error occurs while attempting
   * to perform a commit.
   */
  public void commit()
    throws PersistenceException;

  /**
   * Rolls back the current transaction (begun using begin()).  Some
   * specific datastores may not support a begin/commit/rollback model.
   * Check the implementor-specific documentation to determine whether
   * you may safely use this method.
   *
   * @exception PersistenceException if an error occurs while attempting
   * to perform a rollback.
   */
  public void rollback()
    throws PersistenceException;

  /**
   * <p>Closes the current transaction (begun using begin()).  Some
   * specific datastores may not support a begin/commit/rollback model.
   * Check the implementor-specific documentation to determine whether
   * you may safely use this method.
   * </p>
   *
   * @exception PersistenceException if an error occurs while attempting
   * to perform a close.
   */
  public void close()
    throws PersistenceException;

  /**
   * Marks a debugging hint on the DataStoreContext instance for a
   * quick way to idenfify different connection paths.
   */
  public void mark(int debugCode);

  /**
   * Gets a DataConnector for performing a data operation.
   *
   * @param resource The name of the datasource to work with.
   *
   * @exception PersistenceException if an error occurs while attempting
   * to obtain the connection on the specified datasource.
   */
  public DataConnector getDataConnector(String resource)
    throws PersistenceException;
  
  /**
   * Does not do any transaction management.
   * You must manage transactions yourself if
   * you use this method.
   *
   * @param con A caller-provided connection to tie to
   * the DataConnector.
   * 
   * @exception PersistenceException if an error occurs while attempting
   * to set up the DataConnector.
   */
  DataConnector getDataConnector(Connection con) 
    throws PersistenceException;


  /**
   * This method will start a new forced transaction, to 
   * override current transaction
   *
   */
   public void startForcedTransaction(boolean force, boolean cache);

  /**
   * This method will stop a forced transaction started with
   * startForcedTransaction.
   *
   */
  public void endForcedTransaction();
}
