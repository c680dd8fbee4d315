package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;

/**
 * An implementation of DatastoreContextInterface that is used by applications that
 * use a JDBC database as their persistence store.
 */
public final class DataStoreContextOffline extends DataStoreContextBase
{
	/**
	 * Unlike the JDBC context, a failure creating the factory is not caught here and surfaces from
	 * class initialization.
	 */
	static 
	{
		PersistLogger.traceEvent("DataStoreContextOffline", "static init", PersistResources.getString("trace.static.init.DataStoreContextOfflineDataSourceImpl"));
		_dbConnectionFactory = new DBConnectionFactoryOfflineDataSourceImpl();
	}

	/**
	 * Re-initializes the shared static factory. Failures are logged only.
	 */
	public DataStoreContextOffline()
	{
		try
		{
			_dbConnectionFactory.init();
		}
		catch(Exception e)
		{
			PersistLogger.error("err.init.DataStoreContextJdbc", "Connect", new Object[]{"DBConnectionFactoryOfflineDataSourceImpl"}, e);
		}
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
			// Every call requests a new connection and this field keeps only the latest one.
			// close() in this class does nothing with it.
			_connection = _dbConnectionFactory.getConnection(schemaName);
			
			DataConnector dbConn = new DataConnector();
			boolean sqlTraceEnabled = isSqlTracingEnabled(schemaName);
			// Stays null when SQL tracing is off.
			String fileName = null;
			if(sqlTraceEnabled)
			{
				fileName = DataStoreContext.getPackageName(schemaName);
			}
			
			dbConn.setTracing(sqlTraceEnabled, fileName);
						
			// Read once and kept in a static field for all instances. Only the exact string
			// "DERBY" selects Derby; any other value selects Cloudscape.
			if (dbRuntime == null) {
				dbRuntime =  GlobalResources.getProperty("workplace.clientdatabase.runtime", "DERBY");
			}
			
			if (dbRuntime.equals("DERBY")) {
				dbConn.setConnection(_connection, DataConnector.DERBY);
			} else {
				dbConn.setConnection(_connection, DataConnector.CLOUDSCAPE);
			}
			dbConn.init();
			return dbConn;
		}
		catch (Exception e)
		{
			throw new PersistenceException(PersistResources.getString("err.dsctx.get.dc.conn", schemaName), e);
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
	 * No operation.
	 */
	
	void startTxHandle() throws PersistenceException
	{
	}
	
	/**
	 * No operation.
	 */
	void endTxHandle()
	{
	  
	}
	
	/**
	 * No operation.
	 *
	 * @exception PersistenceException 
	 */
	public void close() throws PersistenceException
	{
	}
	
	/**
	 * No operation 
	 */
	public void closeFinal()
	{
	  
	}
	
	/**
	 * No operation.
	 * 
	 * @exception PersistenceException
	 */
	public void commit() throws PersistenceException
	{	
	}
	
	/** 
	 * No operation.
	 *
	 * @param code a debug code useful for debugging only.
	 */
	public void mark(int code)
	{
	}
	
	/**
	 * No operation.
	 *
	 * @exception PersistenceException
	 */
	public void rollback() throws PersistenceException
	{

	}
	
	/**
	 * No operation 
	 */
	void txnStackDebugOutput(String signature)
	{
	  
	}
	
	/**
	 * No operation
	 */
	void txnTracer(int code)
	{
	  
	}
	
	private static DBConnectionFactoryImpl _dbConnectionFactory;
	private Connection _connection;	
	private static String dbRuntime = null;
}
