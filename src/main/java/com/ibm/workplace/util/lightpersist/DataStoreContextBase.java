package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;
import com.ibm.ws.extensionhelper.DatabaseHelper;
import com.ibm.ws.extensionhelper.ExtensionHelper;
import com.ibm.ws.extensionhelper.TransactionControl;
import com.ibm.ws.extensionhelper.TxHandle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;

/**
 * Superclass for implementations of the DataStoreContextInterface.  Each
 * DataStoreContext instance provides a means to get an instance of the
 * DataConnector interface.  With this connector, all operations
 * against a database are performed.
 * <p>
 * The DataConnectionContext follows an "API style" of operation.  This
 * is similar to the coding style that you would use to work with a JDBC
 * Connection.
 * <p>
 * Example usage with WebSphere and a non-Siebel datasource:
 * <PRE>
 * <CODE>
 * DataStoreContextInterface _dsContext = DataStoreContextFactory.getInstance().createJ2eeContext();
 * DataConnector _dc = null;
 *
 * _dsContext.begin();
 * _dc = _dsContext.getDataConnector(DB2InternalTestResources.DATABASE_RESNAME);
 * _dc.operation(...args...); // etc. etc.
 * _dc.move(_dc.getSuccessful());
 * _dsContext.commit();
 * </code>...</code>
 * </pre>
 *
 * @see DataConnector
 * @see DataStoreContextInterface
 */
public abstract class DataStoreContextBase
   implements DataStoreContextInterface
{
  protected static ExtensionHelper EXTHELPER = null;

  protected static TransactionControl TXNCONTROL = null;

  protected static DBHelperCache DBHELPERCACHE = null;

  /**
   * Non-null from startTxHandle until endTxHandle. Both begin and getDataConnector open it, so a
   * connector obtained without begin still runs under a transaction handle.
   */
  protected TxHandle _txHandle = null;

  // non null if doing a forced transaction.
   protected TxHandle _txForceHandle = null;

  // counts nested force transaction begin
   protected int      _nestedForceCount = 0 ;  

  /**
   * At most one pooled connection per context. closeFinal or finalize returns it to _dbHelper and
   * clears the field.
   */
  protected Connection _connection = null;

  /**
   * Must stay the helper that handed out _connection, because the connection is returned through
   * it.
   */
  protected DatabaseHelper _dbHelper;

  /**
   * These action codes are used only by txnTracer's sequence check and by getTxnActionName.
   */
  protected final static int TXNINIT = 0;

  protected final static int TXNGETDC = 1;

  protected final static int TXNBEGIN = 2;

  protected final static int TXNCOMMIT = 3;

  protected final static int TXNROLLBACK = 4;

  protected final static int TXNCLOSE = 5;

  protected final static int TXNPREINIT = 6;

  protected final static int TXNGETDCWITHBEGIN = 7;

  protected boolean _txnBegin = false;

  /**
   * Stays TXNPREINIT until a traced txnTracer call runs. While tracing is off it is never updated.
   */
  protected int _prevAction = TXNPREINIT;

  /**
   * Captured once at construction and used as this object's name in every trace message.
   */
  protected String thisobject = this.toString();

  protected int _debugCode = 0;

  public static final String RESNAME_PREFIX = "nagano.";

  public static final String RESNAME_SUFFIX = ".datasource";

  //these optimizations depend on the fact that GlobalResources 
  //caches the look up of the values in the static bundle.
  //if that ever changed, these would have to change
  private final static boolean _traceFinalizeConnections = GlobalResources.getBoolean("workplace.trace.finalize.connections", false);
  /**
   * Like the flag above, these are read once when the class is loaded, so a changed property takes
   * effect only when the class is loaded again.
   */
  private final static boolean _traceConnectionSettings = GlobalResources.getBoolean("workplace.trace.connection.settings", false);
  private final static boolean _flagIsolationLevel = GlobalResources.getBoolean("workplace.flag.iso.level", false);
  private final static boolean _useOptimizedDbHelper = GlobalResources.getBoolean("workplace.use.optimized.db.helper", true);
  private final static boolean _useStaticLogChecking = GlobalResources.getBoolean("workplace.use.static.log.checks", true);
  private final static boolean _sqlTraceOnly = GlobalResources.getBoolean("workplace.sql.trace.only", false);

  /**
   * Snapshot of the trace level taken by the constructor when _useStaticLogChecking is on. A later
   * level change does not reach existing instances.
   */
  boolean _logTraceEventEnabled = false;
  boolean _startingAutoCommit = false;
  /**
   * 0 equals Connection.TRANSACTION_NONE, which disables the isolation check until
   * getDataConnector records the real starting value.
   */
  int _startingTransIso = 0;

  /**
   * Stack traces from where the handle and connection were obtained. They are recorded only while
   * trace events and finalize tracing are both on, and finalize prints them for a leaked handle or
   * connection.
   */
  Exception dbgTxStackTrace = null;
  Exception dbgCStackTrace = null;

  private final static LogMgr _log = Log.get(DataStoreContextBase.class);

  static
  {
    // static init block to make sure that we set the 
    //static fields to their default values
    //then put out some trace
    try
    {
      if ( _log.isTraceEventEnabled() &&
              !_sqlTraceOnly )
        PersistLogger.traceEvent("DataStoreContextBase", "static init", 
            PersistResources.getString("trace.static.init.DataStoreContextBase"));
      // If this lookup or either step after it fails, the catch only traces. EXTHELPER, TXNCONTROL
      // or DBHELPERCACHE then stay null, and later calls that use them fail.
      EXTHELPER = 
        (ExtensionHelper)new InitialContext().lookup("services:websphere/ExtensionHelper");
      TXNCONTROL = EXTHELPER.getTransactionControl();
      DBHELPERCACHE = new DBHelperCache();
    }
    catch(Exception e)
    {
      if ( _log.isTraceEventEnabled() )
      {
        PersistLogger.traceEvent("DataStoreContextBase","static init",
             PersistResources.getString("err.static.init.DataStoreContextBase",
                 "DBConnectionFactoryDataSourceImpl") );
      }
    }
  }

  public DataStoreContextBase()
  { 
    if (_useStaticLogChecking)
    {
      // Must be set before txnTracer below, which reads it.
      _logTraceEventEnabled = _log.isTraceEventEnabled();
    }
    if ( !_useStaticLogChecking && _log.isTraceEntryExitEnabled() &&
            !_sqlTraceOnly )
      PersistLogger.traceEntry(this, "DataStoreContextBase()");

    txnTracer(TXNINIT);

    if ( !_useStaticLogChecking && _log.isTraceEntryExitEnabled() &&
            !_sqlTraceOnly )
      PersistLogger.traceExit(this, "DataStoreContextBase()");
  }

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
    throws PersistenceException
  {
    if ( !_useStaticLogChecking && _log.isTraceEntryExitEnabled() &&
            !_sqlTraceOnly )
      PersistLogger.traceEntry(this, "DataStoreContextBase:begin()");

    txnTracer(TXNBEGIN);

    // A second begin without commit or rollback only traces. The existing handle is reused, not
    // nested.
    if (_txnBegin)
    {
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
              !_sqlTraceOnly )
        PersistLogger.traceEvent(
          "DataStoreContextBase", 
          PersistResources.getString("err.DataStoreContextBase.begin.alreadycalled"), 
          "begin");
    }
    else
    {
      _txnBegin = true;
    }

    if (_txHandle == null)
      startTxHandle();

    // Reached only when static log checking is off. _txHandle is non-null here because
    // startTxHandle throws otherwise.
    if ( !_useStaticLogChecking && _log.isTraceEntryExitEnabled() &&
            !_sqlTraceOnly )
      PersistLogger.traceEvent("DataStoreContextBase",
                               PersistResources.getString("trace.init.txn.DataStoreContextBase") + getObjectTraceString(), 
                               "begin", new Object[]{_txHandle.toString(), thisobject});
  }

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
    throws PersistenceException
  {
    txnTracer(TXNCOMMIT);

    // Without a handle, commit does nothing but trace. If postinvoke throws, endTxHandle is
    // skipped and the handle stays set. The connection is not returned here; close does that.
    if (_txHandle != null)
    {
      try
      {
        TXNCONTROL.postinvoke(_txHandle);
        endTxHandle();
      }
      catch(Exception e)
      {
        throw new PersistenceException(PersistResources.getString("err.dsctx.commit"), e);
      }
    }

    if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
            !_sqlTraceOnly )
      PersistLogger.traceEvent("DataStoreContextBase",
                               PersistResources.getString("trace.exit.DataStoreContextBase.commit") + getObjectTraceString(), 
                               "commit", new Object[]{thisobject});
  }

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
    throws PersistenceException
  {
    txnTracer(TXNROLLBACK);

    // Rollback keeps the connection; only close or finalize hands it back.
    if (_txHandle != null)
    {
      TXNCONTROL.handleException(_txHandle);
      endTxHandle();
    }

    if ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() )
      PersistLogger.traceEvent("DataStoreContextBase",
                               PersistResources.getString("trace.exit.DataStoreContextBase.rollback") + getObjectTraceString(), 
                               "rollback", new Object[]{thisobject});
  }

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
    throws PersistenceException
  {
    txnTracer(TXNCLOSE);

    // end the transaction handle if it exists
    if( _txHandle != null )
    {
      // A handle still open at close, one not ended by commit or rollback, gets the same
      // handleException call that rollback uses.
      TXNCONTROL.handleException(_txHandle);
      endTxHandle();
    }

    // Returns the connection even when no handle was open.
    closeFinal();

    if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
            !_sqlTraceOnly )
      PersistLogger.traceEvent("DataStoreContextBase",
                               PersistResources.getString("trace.exit.DataStoreContextBase.close") + getObjectTraceString(), 
                               "close", new Object[]{thisobject});
  }

  /**
   * Drops an unclosed transaction handle and returns an unclosed
   * connection to the pool.
   */
  public void finalize()
  {
    // The handle is dropped without postinvoke or handleException.
    if (_txHandle != null)
    {
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
              !_sqlTraceOnly )
      {
        PersistLogger.traceEvent("DataStoreContextBase",
                                 PersistResources.getString("err.DataStoreContextBase.txn.notclosed") + getObjectTraceString(), 
                                 "finalize", new Object[]{thisobject});
        if (dbgTxStackTrace != null)
          dbgTxStackTrace.printStackTrace();
      }
      _txHandle = null;
    }

    if (_connection != null)
    {
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
              _traceFinalizeConnections )
      {
        PersistLogger.traceEvent("DataStoreContextBase",
                                 PersistResources.getString("err.DataStoreContextBase.conn.notclosed") + getObjectTraceString(), 
                                 "finalize", new Object[]{thisobject});

        txnStackDebugOutput("DataStoreContextBase", "finalize",
                            "FINALIZE -- c not an exception -- "+getObjectTraceString());
        if (dbgCStackTrace != null)
          dbgCStackTrace.printStackTrace();
      }
      // Throwable is caught so finalize never throws. The finally clears _connection whether or
      // not the return succeeded.
      try
      {

        if(!_connection.isClosed())
        {

          // If finalize is called without close, then
          // return the connection to pool.  This will prevent connection exhaustion.
          if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
                  _traceFinalizeConnections )
          {
            PersistLogger.traceEvent("DataStoreContextBase","finalize",
                                     "returnConnection:"+getObjectTraceString());
          }

          if (_traceConnectionSettings)
          {
            // check to make sure there has been no change in AutoCommit or TransactionIsolationLevel
            boolean ac = _connection.getAutoCommit();
            int ti = _connection.getTransactionIsolation();
            // Flags only two cases: auto-commit changed from a starting false, or isolation
            // changed from a recorded start other than NONE. Example: start false:2, now true:2 is
            // flagged. A starting true, recorded before getDataConnector turned auto-commit off,
            // never flags. With nothing recorded (false:0), only ac true is flagged.
            if ( (ac != _startingAutoCommit && !_startingAutoCommit) ||
                    (ti != _startingTransIso && _startingTransIso != Connection.TRANSACTION_NONE))
            {
              String msg = "MWC-AC-TI:C: DO NOT CHANGE AUTO COMMIT OR TRANSACTION ISOLATION LEVEL!!!! [FROM "+
                _startingAutoCommit+":"+_startingTransIso+" TO "+
                ac+":"+ti+"]";
              Exception stackTrace = new Exception(msg);
              stackTrace.fillInStackTrace();
              stackTrace.printStackTrace();
              System.out.println(msg+":"+stackTrace.toString());
            }
          }
          _dbHelper.returnConnection(_connection);
        }
        else 
        {
          // connection closed
          if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
                  _traceFinalizeConnections )
          {
            PersistLogger.traceEvent("DataStoreContextBase","finalize",
                                     "connection already closed:"+getObjectTraceString());
          }
        }
      }
      catch(Throwable e)
      {
        if ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() )
        {
          PersistLogger.traceEvent("DataStoreContextBase","finalize",
                                   ":err:returnConnection:"+getObjectTraceString()+":"+e.toString());
        }
      }
      finally
      {
        _connection = null;
      }
    }
  }

  /**
   * Returns the current connection to the helper that supplied it; a second call does nothing,
   * since the field is then null. Only SQLException is caught, but the finally still clears
   * _connection.
   */
  public void closeFinal()
  {
    if (_connection != null)
    {
      try
      {
        if ( _flagIsolationLevel )
        {
          // Levels above READ_COMMITTED (2) are REPEATABLE_READ (4) and SERIALIZABLE (8).
          int ti = _connection.getTransactionIsolation();
          // Warn when the isolation level is stricter than read committed.
          if ( ti > Connection.TRANSACTION_READ_COMMITTED )
          {
            System.out.println(">>>>MTAD:WARNING:transaction isolation level is not read committed:"+ti);
          }
        }

        if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
                !_sqlTraceOnly )
          PersistLogger.traceEvent("DataStoreContextBase","closeFinal",
                                   "returnConnection:"+getObjectTraceString());

        // Same check as in finalize, but here it also requires trace events to be enabled.
        if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
                 _traceConnectionSettings)
        {
          // check to make sure there has been no change in AutoCommit
          boolean ac = _connection.getAutoCommit();
          int ti = _connection.getTransactionIsolation();
          if ( (ac != _startingAutoCommit && !_startingAutoCommit) ||
                  (ti != _startingTransIso && _startingTransIso != Connection.TRANSACTION_NONE))
          {
            String msg = "MWC-AC-TI: DO NOT CHANGE AUTO COMMIT OR TRANSACTION ISOLATION LEVEL!!!! [FROM "+
              _startingAutoCommit+":"+_startingTransIso+" TO "+
              ac+":"+ti+"]";
            Exception stackTrace = new Exception(msg);
            stackTrace.fillInStackTrace();
            stackTrace.printStackTrace();
            System.out.println(msg+":"+stackTrace.toString());
          }
        }
        _dbHelper.returnConnection(_connection);
      }
      catch(SQLException e)
      {
        if ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() )
          PersistLogger.traceEvent("DataStoreContextBase",
                                   PersistResources.getString("err.DataStoreContextBase.conn.close") + getObjectTraceString(), 
                                   "closeFinal",
                                   new Object[]{thisobject, e.getMessage()} );
      }
      finally
      {
        _connection = null;
      }
    }
  }

  /**
   * Any code above 0 makes txnTracer dump a stack trace on every lifecycle action while tracing.
   */
  public void mark(int code)
  {
    _debugCode = code;
  }

  /**
   * Gets a DataConnector for performing a data operation.
   *
   * @param resource The name of the datasource to work with.
   *
   * @exception PersistenceException if an error occurs while attempting
   * to obtain the connection on the specified datasource.
   */
  public DataConnector getDataConnector(String resource)
    throws PersistenceException
  {
    // Without a prior begin, the handle is started here and the action is traced as getting a
    // connector with an implicit begin.
    txnTracer( (_txHandle == null) ? TXNGETDCWITHBEGIN : TXNGETDC);

    if (_txHandle == null)
      startTxHandle();

    DataConnector dc = null;

    try
    {
      // The old connection must go back through the old _dbHelper, so this has to come before the
      // helper is replaced.
      if (_connection != null)
        closeFinal();   // return the earlier connection to the pool
      if ( _useOptimizedDbHelper )
        _dbHelper = DBHELPERCACHE.getDatabaseHelper(resource, EXTHELPER);
      else
        _dbHelper = DBHELPERCACHE.getDatabaseHelperOriginal(resource, EXTHELPER);
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
              _connection != null &&
              !_sqlTraceOnly )
        PersistLogger.traceEvent("DataStoreContextBase","getDataConnector",
                                 "not null:getConnection:"+getObjectTraceString());
      _connection = _dbHelper.getConnection();
      if ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() )
      {
        if (_traceConnectionSettings)
        {
          // Recorded before setAutoCommit(false) below, so these hold the values the connection
          // arrived with.
          _startingAutoCommit = _connection.getAutoCommit();
          _startingTransIso = _connection.getTransactionIsolation();
        }
        // debug checking.
        if (_traceFinalizeConnections )
        {
          dbgCStackTrace = new Exception(getObjectTraceString()+":getConnection");
          dbgCStackTrace.fillInStackTrace();
        }
        if ( !_sqlTraceOnly )
          PersistLogger.traceEvent("DataStoreContextBase","getDataConnector",
                                   "getConnection:"+getObjectTraceString());
      }
      // Auto-commit is always turned off; commit and rollback go through TXNCONTROL, not through
      // the connection.
      _connection.setAutoCommit(false);

      dc = new DataConnector();
      isSqlTracingEnabled(resource);

      dc.setResourceName(resource);
      dc.setConnection(_connection);
      dc.init();
      return dc;
    }
    catch(Exception e)
    {
      // On any failure, including one from DataConnector.init, the connection goes back to the
      // pool while the transaction handle stays open.
      if(_connection != null)
        closeFinal();   // close the connection quietly

      throw new PersistenceException(
        PersistResources.getString("err.dsctx.get.dc.conn", resource),
        e);
    }
  }

  /** 
   * Wraps a caller-provided connection in a DataConnector without
   * any transaction management.
   *
   * @param con the connection to tie to the DataConnector.
   * @return the initialized DataConnector.
   */
  public DataConnector getDataConnector(Connection con)
    throws PersistenceException
  {
    // No handle, no tracer, and _connection is left unchanged, so close and finalize never return
    // this connection; the caller owns it.
    DataConnector dc = new DataConnector();
    dc.setConnection(con);
    dc.init();
    return dc;
  }

  void startTxHandle()
    throws PersistenceException
  {
    try
    {
      // Overwrites any handle already held; callers call this only when _txHandle is null.
      _txHandle = TXNCONTROL.preinvoke();
      // debug checking.
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
              _traceFinalizeConnections )
      {
        dbgTxStackTrace = new Exception(getObjectTraceString()+":startTxHandle");
        dbgTxStackTrace.fillInStackTrace();
      }

    }
    catch(Exception e)
    {
      throw new PersistenceException(
        PersistResources.getString("err.init.DataStoreContextJdbc", "TxHandle"),
        e);
    }
  }

  /**
   * Only clears references; callers must first call postinvoke or handleException.
   */
  void endTxHandle()
  {
    _txHandle = null;
    _txnBegin = false;
  }

  public void startForcedTransaction(boolean force, boolean cache)
  {
    if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
            !_sqlTraceOnly )
    {
      PersistLogger.traceDebug("startForcedTransaction: "+
                               ((_txForceHandle == null)?null:_txForceHandle.toString())+" "+
                               _nestedForceCount+
                               getObjectTraceString());
    }
    // Nested starts only count, and the flags of the first call stay in effect. If preinvoke
    // failed, the handle stays null, so the next start retries and the matching end does nothing.
    if(_txForceHandle != null)
    {
      _nestedForceCount++;
      return;
    }
    try
    {
      _txForceHandle = TXNCONTROL.preinvoke(force, cache);
    }
    catch (Exception e)
    {
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) )
        PersistLogger.traceDebug("startForcedTransaction: " + e.getMessage());
    }
  }
  public void endForcedTransaction()
  {
    if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
            !_sqlTraceOnly )
    {
      PersistLogger.traceDebug("endForcedTransaction: "+
                               ((_txForceHandle == null)?null:_txForceHandle.toString())+" "+
                               _nestedForceCount+
                               getObjectTraceString());
    }

    // only the outermost forced transaction ends the handle
    if ( _txForceHandle == null || _nestedForceCount > 0)
    {
      // Example: three starts leave the count at 2. The first two ends step it to 1 and then 0,
      // and the third calls postinvoke. An end with no open handle returns without effect.
      if(_nestedForceCount > 0)
      {
        _nestedForceCount--;
      }
      return;
    }

    try
    {
      TXNCONTROL.postinvoke(_txForceHandle);
    }
    catch (Exception e)
    {
      if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) )
      {
        PersistLogger.traceDebug("endForcedTransaction: " + e.getMessage());
      }
    }
    finally
    {
      // Cleared even if postinvoke throws, so a failed end is not retried.
      _txForceHandle = null;
    }
  }

  /**
   * This method will return true if sql tracing is turned on.
   *
   */
  boolean isSqlTracingEnabled(String resourceName)
  {
    if ( _useStaticLogChecking )
    {
      // With static checking, the per-resource property is ignored.
      return _logTraceEventEnabled;
    }
    else
   {
    // The key is the resource name plus ".sql.trace", for example
    // "nagano.mdm.datasource.sql.trace".
    return  GlobalResources.getBoolean(resourceName + ".sql.trace", false);
   }
  }

  String getObjectTraceString()
  {
    StringBuffer buff = new StringBuffer(" [");
    buff.append(this.toString());
    buff.append(":");
    buff.append(_connection != null ? _connection.toString() : "null connection");
    return buff.toString();
  }
  /**
   * This method will be executed when trace events are enabled.
   * It will check the sequence of actions taken against the lifecycle
   * of the datastore context.
   *
   */
  void txnTracer(int action)
  {
    // The sequence check and the update of _prevAction run only with trace events on and SQL-only
    // tracing off. Toggling tracing mid-lifecycle leaves _prevAction stale.
    if ( ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() ) &&
            !_sqlTraceOnly )
    { 
      try
      {
        String tracerKey = null;

        if ( _useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled() )
        {
          String msg = PersistResources.getString("trace.DataStoreContextBase.txn.tracer", 
                                                  getTxnActionName(action), getTxnActionName(_prevAction), thisobject);
          PersistLogger.trace(msg + getObjectTraceString());
        }

        // Flagged sequences: begin after begin or close, a connector after close, commit or
        // rollback straight after construction or close, and close straight after getting a
        // connector.
        if (action == TXNBEGIN && (_prevAction == TXNBEGIN || _prevAction == TXNCLOSE ))
        {
          tracerKey = "err.DataStoreContextBase.txn.tracer.invalid.action";
        }
        else if ((action == TXNGETDC || action == TXNGETDCWITHBEGIN) && _prevAction == TXNCLOSE )
        {
          tracerKey = "err.DataStoreContextBase.txn.tracer.invalid.action";
        }
        else if (((action == TXNCOMMIT) || (action == TXNROLLBACK)) &&
                 ((_prevAction == TXNINIT) || (_prevAction == TXNCLOSE)))
        {
          tracerKey = "err.DataStoreContextBase.txn.tracer.invalid.action";
        }
        else if (action == TXNCLOSE && ((_prevAction == TXNGETDC) || (_prevAction == TXNGETDCWITHBEGIN)))
        {
          tracerKey = "err.DataStoreContextBase.txn.tracer.invalid.action";
        }

        if (tracerKey != null)
        {
          String msg = PersistResources.getString(tracerKey, 
                                                  getTxnActionName(action), getTxnActionName(_prevAction), thisobject) +
            getObjectTraceString();

          PersistLogger.trace(msg);

          txnStackDebugOutput("DataStoreContextBase", "txnTracer", msg);
        }
        else
        {
          // Valid rollbacks also dump a stack, as does every action once mark has set a positive
          // code.
          if ( (_useStaticLogChecking ? _logTraceEventEnabled : _log.isTraceEventEnabled()) &&
                  ((_debugCode > 0) || (action == TXNROLLBACK)))
          {
            txnStackDebugOutput("DataStoreContextBase", "txnTracer", 
                                PersistResources.getString("trace.DataStoreContextBase.txn.tracer", 
                                                           getTxnActionName(action), getTxnActionName(_prevAction), thisobject) + 
                                getObjectTraceString());
          }
        }
      }
      finally
      {
        // Updated in finally, so a failing trace call still advances the state.
        _prevAction = action;
      }
    }
  }

  void txnStackDebugOutput(String from, String method, String message)
  {
    // Built only to capture the caller's stack and never thrown; failures while logging it are
    // ignored.
    Exception dbgST = new Exception(message);
    try
    {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      dbgST.printStackTrace(pw);
      PersistLogger.traceEvent(from, method, sw.toString());
    }
    catch(Exception el)
    {
      // do nothing
    }
  }

  private String getTxnActionName(int action)
  {
    switch (action)
    {
    case TXNCOMMIT:
      return "COMMIT";
    case TXNROLLBACK:
      return "ROLLBACK";
    case TXNGETDC:
      return "GETDATACONNECTOR";
    case TXNGETDCWITHBEGIN:
      return "GETDATACONNECTOR (BEGAN TXNSTATUS)";
    case TXNBEGIN:
      return "BEGIN";
    case TXNCLOSE:
      return "CLOSE";
    case TXNINIT:
      return "INITIALIZE";
    case TXNPREINIT:
      return "CONSTRUCTOR";
    default:
      return "UNKNOWN";
    }
  }

  /**
   * This method will take the resourceName e.g nagano.mdm.datasource
   * and will return the package name i.e mdm.
   *
   */
  public static String getPackageName(String resourceName)
  {
    // nagano.package.datasource
    final String prefix = RESNAME_PREFIX;
    final String suffix = RESNAME_SUFFIX;
    final int prefixLength = prefix.length();
    final int suffixLength = suffix.length();

    // Null, or a name lacking the prefix or suffix, comes back unchanged. "nagano.mdm.datasource"
    // gives "mdm".
    String retStr = resourceName;

    if (resourceName == null ||
        !resourceName.startsWith(prefix) ||
        !resourceName.endsWith(suffix))
      return retStr;

    int strLen = resourceName.length();
    // Guards against the prefix and suffix overlapping. "nagano.datasource" (17 chars) matches
    // both but is not longer than 7 + 11 = 18, so it is returned unchanged instead of calling
    // substring(7, 6).
    if(strLen > (prefixLength + suffixLength)  &&
       (prefixLength != 0 || suffixLength != 0))
    {
      try
      {
        retStr = resourceName.substring(prefixLength, strLen - suffixLength);
      }
      catch(IndexOutOfBoundsException e)
      {
        retStr = resourceName;
      }
    }

    return retStr;
  }
}
