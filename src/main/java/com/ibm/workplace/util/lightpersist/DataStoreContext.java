/*
 * Wraps one of three data store back ends, chosen per instance from flags fixed at class load: the
 * offline implementation when the platform reports an offline server, the J2EE one when WAS
 * infrastructure is in use, and the JDBC one otherwise. Transaction, marking and connector calls
 * go straight to the chosen back end, so callers see one API in every runtime. Forced-transaction
 * calls are dropped unless a configuration switch is on and the code runs in WAS but not offline.
 * A static helper strips the standard resource-name prefix and suffix to get a package name.
 */
package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.Platform;
import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

import java.sql.Connection;

public class DataStoreContext
{
    private static final boolean IN_WAS = GlobalResources.useWasInfrastructure();

    private static final boolean OFFLINE = Platform.getPlatform().isOfflineServer();

    /**
     * True only when the configuration property is set and the code runs inside WAS but not on an
     * offline server; it gates both forced-transaction methods.
     */
    private static final boolean DO_FORCE_TRANSACTIONS = GlobalResources.getBoolean("workplace.do.force.transactions", false) && IN_WAS && !OFFLINE;

    private static final boolean _useStaticLogChecking = GlobalResources
            .getBoolean("workplace.use.static.log.checks", true);
    
    /**
     * When true, the constructors skip their trace events even if trace-event logging is enabled.
     */
    private static final boolean _sqlTraceOnly = GlobalResources
            .getBoolean("workplace.sql.trace.only", false);

    // This value never changes during the life of an instance, get it once
    // for this instance.
    boolean _logTraceEventEnabled = false;

    public static final String RESNAME_PREFIX = "nagano.";

    public static final String RESNAME_SUFFIX = ".datasource";

    public static final String SQL_TRACE_SUFFIX = ".sql.trace";

    private static LogMgr _log = Log.get(DataStoreContext.class, false);

    /**
     * Back end chosen by the constructor; every constructor branch sets it and nothing replaces it
     * afterwards.
     */
    private DataStoreContextInterface _dataStoreContext;

    /**
     * Runs once at class load and traces which environment the static flags describe.
     */
    static
    {
        if (!IN_WAS)
        {
            PersistLogger
                    .trace(PersistResources.getString("trace.not.in.was.DataStoreContext"));
        }
        
        if (OFFLINE)
        {
            PersistLogger
                    .trace(PersistResources.getString("trace.offline.mode"));
        }
    }
    
    /**
     * Offline is tested before WAS, so an offline server gets the offline back end even if WAS
     * infrastructure is also reported. The trace flag is read only in the offline and WAS
     * branches; in the JDBC branch it stays false.
     */
    public DataStoreContext()
    {
        if (OFFLINE)
        {
            _logTraceEventEnabled = _log.isTraceEventEnabled();
            if (_logTraceEventEnabled && !_sqlTraceOnly)
            {
                    PersistLogger
                            .traceEvent(
                                    "DataStoreContext",
                                    "default constructor",
                                    PersistResources
                                                    .getString("trace.impl.DataStoreContextOffline.DataStoreContext"));
            }
            _dataStoreContext = new DataStoreContextOffline();
        }
        else if (IN_WAS)
        {
            _logTraceEventEnabled = _log.isTraceEventEnabled();
            if (_logTraceEventEnabled && !_sqlTraceOnly)
            {
                PersistLogger
                        .traceEvent(
                                "DataStoreContext",
                                "default constructor",
                                PersistResources
                                        .getString("trace.impl.DataStoreContextJ2ee.DataStoreContext"));
            }
            _dataStoreContext = new DataStoreContextJ2ee();
        }
        else
        {
            _dataStoreContext = new DataStoreContextJdbc();
        }
    } 

    /**
     * The connection arguments are used only by the JDBC back end; in WAS or offline they are
     * ignored. The branch order differs from the default constructor, but each flag combination
     * selects the same back end.
     */
    public DataStoreContext(String url, String user, String password,
            String driverName)
    {
        if (IN_WAS && !OFFLINE)
        {
            _logTraceEventEnabled = _log.isTraceEventEnabled();
            if (_logTraceEventEnabled && !_sqlTraceOnly)
            {
                PersistLogger
                        .traceEvent(
                                "DataStoreContext",
                                "(String, String, String, String)",
                                PersistResources
                                        .getString("trace.impl.DataStoreContextJ2ee.DataStoreContext"));
            }
            _dataStoreContext = new DataStoreContextJ2ee();
        }
        else if (OFFLINE)
        {
            _logTraceEventEnabled = _log.isTraceEventEnabled();
            if (_logTraceEventEnabled && !_sqlTraceOnly)
            {
                    PersistLogger
                            .traceEvent(
                                    "DataStoreContext",
                                    "(String, String, String, String)",
                                    PersistResources
                                                    .getString("trace.impl.DataStoreContextOffline.DataStoreContext"));
            }
            _dataStoreContext = new DataStoreContextOffline();
        }
        else
        {
            _dataStoreContext = new DataStoreContextJdbc(url, user, password, driverName);
        }
    }

    public void begin() throws PersistenceException
    {
        _dataStoreContext.begin();
    }

    public void commit() throws PersistenceException
    {
        _dataStoreContext.commit();
    }

    public void rollback() throws PersistenceException
    {
        _dataStoreContext.rollback();
    }

    public void close() throws PersistenceException
    {
        _dataStoreContext.close();
    }

    public void mark(int debugCode)
    {
        _dataStoreContext.mark(debugCode);
    }

    public static boolean doForcedTransaction()
    {
        return DO_FORCE_TRANSACTIONS;
    }

    /**
     * Does nothing unless forced transactions are enabled, so callers can call this and
     * endForcedTransaction without checking doForcedTransaction first.
     */
    public void startForcedTransaction(boolean force, boolean cache)
    {
        if (DO_FORCE_TRANSACTIONS)
        {
            _dataStoreContext.startForcedTransaction(force, cache);
        }
    }

    public void endForcedTransaction()
    {
        if (DO_FORCE_TRANSACTIONS)
        {
            _dataStoreContext.endForcedTransaction();
        }
    }

    public DataConnector getDataConnector(String resourceName)
            throws PersistenceException
    {
        return _dataStoreContext.getDataConnector(resourceName);
    }

    public DataConnector getDataConnector(Connection connection)
            throws PersistenceException
    {
        return _dataStoreContext.getDataConnector(connection);
    }

    /**
     * Returns the text between the prefix and suffix. For example, nagano.forum.datasource has
     * length 23, which is more than 7 + 11, so substring(7, 12) gives forum. Null, names missing
     * either part, and nagano..datasource (length 18, not more than 18) come back unchanged.
     */
    public static String getPackageName(String resourceName)
    {
        if (resourceName == null)
        {
            return resourceName; // resourceName can be null
        }
        if (!resourceName.startsWith(RESNAME_PREFIX))
        {
            return resourceName;
        }
        if (!resourceName.endsWith(RESNAME_SUFFIX))
        {
            return resourceName;
        }
        int len = resourceName.length();
        int prefixLen = RESNAME_PREFIX.length();
        int suffixLen = RESNAME_SUFFIX.length();
        if (len > prefixLen + suffixLen && !(prefixLen == 0 && suffixLen == 0))
        {
            try
            {
                return resourceName.substring(prefixLen, len - suffixLen);
            }
            catch (IndexOutOfBoundsException ioob)
            {
            }
        }
        return resourceName;
    }
}
