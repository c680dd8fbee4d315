package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An implementation of DatastoreContextInterface that is used by applications that 
 * use a JDBC database as their persistence store.
 */
public final class DataStoreContextJdbc implements DataStoreContextInterface
{
  /**
   * The factory is static, so every instance of this class shares one. A RuntimeException here is
   * only logged, which leaves the factory null for the constructors below.
   */
  static 
  {
    try 
    {
      PersistLogger.trace(PersistResources.getString("trace.static.init.DataStoreContextJdbc"));
      _dbConnectionFactory = new DBConnectionFactoryDriverManagerImpl();
    }
    catch(RuntimeException re)
    {  
      PersistLogger.error(PersistResources.getString("err.static.init.DataStoreContextJdbc"), "Connect", new Object[]{"DBConnectionFactoryDriverManagerImpl"}, re);      
    }
  }

  /**
   * Re-runs init on the shared static factory, which affects every instance. Any failure,
   * including one from a null factory, is logged and not thrown.
   */
  public DataStoreContextJdbc()
  {
    try
    {
      _dbConnectionFactory.init();
    }
    catch(Exception e)
    {
      PersistLogger.error("err.init.DataStoreContextJdbc", "Connect", new Object[]{"DBConnectionFactoryDriverManagerImpl"}, e);
    }
  }

  /**
   * Same as the default constructor, but hands these connection settings to the shared factory.
   */
  public DataStoreContextJdbc(String url, String user, String password, String driverName)
  {
    try
    {
      _dbConnectionFactory.init(url, user, password, driverName);
    }
    catch(Exception e)
    {
      PersistLogger.error("err.init.DataStoreContextJdbc", "Connect", new Object[]{"DBConnectionFactoryDriverManagerImpl"}, e);
    }
  }

  /**
   * No operation.
   * 
   *  @exception PersistenceException 
   */
  public void begin() throws PersistenceException
  {
  }

  /**
   * Commits the changes made to the database.
   * 
   * @exception PersistenceException
   */
  public void commit() throws PersistenceException
  {
    try
    {
      // Before the first getDataConnector call there is no connection, so this does nothing.
      if(_connection != null)
        _connection.commit();
    }
    catch(SQLException e)
    {
      throw new PersistenceException(PersistResources.getString("err.dsctx.commit"), e);
    }
  }

  /**
   * Rolls back a transaction.
   *
   * @exception PersistenceException
   */
  public void rollback() throws PersistenceException
  {
    try
    {
      // A no-op when no connection has been obtained yet.
      if(_connection != null)
        _connection.rollback();
    }
    catch(SQLException e)
    {
      throw new PersistenceException(PersistResources.getString("err.dsctx.rollback"), e);
    }
  }

  /**
   * Closes the JDBC connection.
   * Users should call close() once their work is done with the DataStoreContext.
   *
   * @exception PersistenceException 
   */
  public void close() throws PersistenceException
  {
    try 
    {
      if(_connection != null)
        _connection.close();
    }
    catch(SQLException e)
    {
      throw new PersistenceException(PersistResources.getString("err.dsctx.close"), e);
    }
    finally
    {
           // Cleared even when close fails, so the next getDataConnector asks the factory for a
           // new connection.
           _connection = null;
    }
  }

  /** 
   * Stores the given debug code.
   *
   * @param code a debug code useful for debugging only.
   */
  public void mark(int code)
  {
    _debugCode = code;
  }

  /**
   * Obtains a <code>DataConnector</code> for the schema specified
   *
   * @param schemaName the schema to use.
   * @exception PersistenceException
   */
  public DataConnector getDataConnector(String schemaName) throws PersistenceException
  {
    try
    {
      // The connection is opened once and then reused. Later calls with a different schema name
      // still share the first connection, and the name then appears only in the error message.
      if(_connection == null)
          _connection = _dbConnectionFactory.getConnection(schemaName);
            
      DataConnector dbConn = new DataConnector();
      dbConn.setConnection(_connection);
      dbConn.init();
      return dbConn;
    }
    catch (Exception e)
    {
      throw new PersistenceException(PersistResources.getString("err.dsctx.get.dc.conn", schemaName), e);
    }
  }

  /** 
   * Obtains a <code>DataConnector</code> using a passed-in jdbc connection
   *
   * @param connection the JDBC <code>Connection</code> to use.
   * @exception PersistenceException
   */
  public DataConnector getDataConnector(Connection connection) throws PersistenceException
  {
    // Replaces any held connection without closing it. A later close() closes the connection the
    // caller passed in.
    _connection = connection;         
    DataConnector dbConn = new DataConnector();
    dbConn.setConnection(_connection);
    dbConn.init();

    return dbConn;
  }

  /**
  * No operation in a JDBC context.
  *
  * @param wasCommitted         Set to <code>true</code> if the action should be committed, <code>false</code> otherwise.
  * @param dumpStackBeforeCalls Set to <code>true</code> if the stack is be dumped before started isolation operation, <code>false</code> otherwise.
  */
  public void startForcedTransaction(boolean wasCommitted, boolean dumpStackBeforeCalls)
  {
  }
  
  /** 
   * No operation in a JDBC context.
   */
  public void endForcedTransaction()
  {
  }



  /**
   * Returns whether or not SQL tracing is enabled for the specified database.
   *
   * @param resourceName   The base name of the resource trace property to check
   * @return               trace status enabled 
   */
  private boolean isSqlTracingEnabled(String resourceName)
  {
    return GlobalResources.getBoolean(resourceName + ".sql.trace", false);
  }

  private static DBConnectionFactoryImpl _dbConnectionFactory;
  private Connection _connection;
  private int _debugCode;
}
