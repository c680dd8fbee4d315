package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.CsvUtil;
import com.ibm.workplace.util.StringHelper;
import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.lightpersist.perflog.PerfLogEntry;
import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;
import com.ibm.workplace.util.uuid.Guid;
import com.ibm.workplace.util.uuid.ObjectID;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import oracle.sql.CLOB;

/**
 * Run-time context class that knows which database is being used,
 * and has translation methods to return database fields in a platform-specific
 * manner.
 */

public class DataConnector implements SchemaConstants {
	//
	// Database type cache, keyed by resource name
	//
	protected static DBTypeCache DBTYPECACHE = new DBTypeCache();

	private static final String ORDER_KEYWORD = " ORDER ";
	private static final String BY_KEYWORD = "BY ";
	private static final String BYSP_KEYWORD = " BY ";
	private static final String WHERE_KEYWORD = " WHERE ";
	private static final String SELECT_KEYWORD = "SELECT ";
	private static final String SELECT_TOP_KEYWORD = "SELECT TOP ";
	/**
	 * This is initial buffer headroom for the ROWNUM clause, and the buffer grows if needed.
	 */
	private static final int ORACLE_FETCH_FIRST_CLAUSE_SIZE = 30;
	private static LogMgr _log = Log.get(DataConnector.class);

	private int _dbType = 0;

	/** Database type constant for unknown database type. */
	public static final int UNKNOWN = 1;
	/** Database type constant for IBM DB2. */
	public static final int DB2 = 2;
	/** Database type constant for Cloudscape. */
	public static final int CLOUDSCAPE = 3;
	/** Database type constant for Oracle. */
	public static final int ORACLE = 4;
	/** Database type constant for IBM OS/400. */
	public static final int OS400 = 5;
	/** Database type constant for Microsoft Sql Server. */
	public static final int MSSQLSERVER = 6;
	/** Database type constant for Apache Derby. */
	public static final int DERBY = 7;

	private static final String OS400_JDBC_PRODUCT = "DB2 UDB for AS/400";
	private static final String OS400_TOOLBOX_JDBC_DRIVER = "AS/400 Toolbox for Java JDBC Driver";
	private static final String OS400_JDBC_DRIVER = "DB2 for OS/400 JDBC Driver";

	private Connection _conn;
	private CallableStatement _cs;

	/**
	 * Static fields are initialised before instance fields, so _useStaticLogChecking is already
	 * set here. When static checking is off, _tracing is ignored and the logger is asked on every
	 * call.
	 */
	private boolean _tracing = _useStaticLogChecking ? _log.isTraceEventEnabled() : false;

	private boolean _disablePerfTracing = false;
	private ArrayList _args;
	private String _stmt;
	private boolean _inBatchMode;
	private boolean _useOracleThinDetected = false;
	/**
	 * The UTC calendar used for UTC time values (created on first use).
	 */
	private Calendar _utcCalendar = null;

	/**
	 * Constructor.
	 */
	protected DataConnector() {
		_inBatchMode = false;
	}// ()

	/**
	 * Init method allows subclasses to do something once set up has been
	 * performed, as opposed to the default constructor or the parametrized
	 * constructor.
	 * 
	 * @throws PersistenceException
	 */
	public void init() throws PersistenceException {
	}// init

	/**
	 * This drops any previously detected state and detects the type immediately, so conn must be
	 * non-null here. Any resource name should be set beforehand for the cache to be used.
	 */
	void setConnection(Connection conn) {
		_conn = conn;
		_dbType = 0;
		_useOracleThinDetected = false;
		getDbType();
	}// setConnection

	/**
	 * The type is taken as given and detection is skipped. _useOracleThinDetected keeps its
	 * previous value, and passing 0 defers detection to the first getDbType call.
	 */
	void setConnection(Connection conn, int dbType) {
		_conn = conn;
		_dbType = dbType;
	}// setConnection

	/**
	 * Tell the data connector the resource name. If the connection properties
	 * haven't (yet) supplied the database type then we (may) try getting this
	 * from the caching logic.
	 * 
	 * @param resourceName
	 *            the currently open connection resource
	 */
	public void setResourceName(String resourceName) {
		_resourceName = resourceName;
	}// setResourceName

	private String _resourceName = null;
	private static final String _squote = "'";
	private static final String _pholder = "?";

	/**
	 * This placeholder stands for a parameter not yet set in the traced statement text.
	 */
	private static final String _unknownvar = "[?]";

	private static final String FETCH_FIRST_PREFIX = " FETCH FIRST ";
	private static final String FETCH_FIRST_SUFFIX = " ROW ONLY";
	private static final String OPTIMIZE_PREFIX = " OPTIMIZE FOR ";
	private static final String OPTIMIZE_SUFFIX = " ROWS";
	private static final String TIMESTAMP_FUNCTION = "TIMESTAMP('";
	private static final String CSTIMETSTAMP_FUNCTION = "TIMESTAMP'";
	/**
	 * This is initial buffer headroom only, and the buffer grows if the appended clause is longer.
	 */
	private static final int DB2_FETCHFIRST_STMT_SIZE = 70;
	/**
	 * Disabling this property makes every connector read the database metadata instead of the
	 * shared per-resource cache.
	 */
	private static final boolean _useDbTypeCaching = GlobalResources.getBoolean("workplace.use.db.type.cache", true);
	private static final boolean _useStaticLogChecking = GlobalResources.getBoolean("workplace.use.static.log.checks",
			true);
	private static final boolean _useStringBufferOptimization = GlobalResources
			.getBoolean("workplace.optimize.stringbuffers", true);

	/**
	 * Indicate whether the context represents the Derby database.
	 * 
	 * @return true if Derby, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isDerby() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == DERBY;
	}// isDerby

	/**
	 * Indicate whether the context represents the Cloudscape database.
	 * 
	 * @return true if Cloudscape, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isCloudscape() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == CLOUDSCAPE;
	}// isCloudscape

	/**
	 * Indicate whether the context represents the OS/400 database.
	 * 
	 * @return true if OS400, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isOS400() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == OS400;
	}// isOS400

	/**
	 * Indicate whether the context represents the Oracle database.
	 * 
	 * @return true if Oracle, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isOracle() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == ORACLE;
	}// isOracle

	/**
	 * Indicate whether the context represents the Thin Oracle database.
	 * 
	 * @return true if Oracle Thin, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isOracleThin() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == ORACLE && _useOracleThinDetected;
	}// isOracleThin

	/**
	 * Indicate whether the context represents the MS SQL Server database.
	 * 
	 * @return true if MS SQL Server, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean isMsSqlServer() {
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}
		return _dbType == MSSQLSERVER;
	}// isMsSqlServer

	/**
	 * Indicate whether the context uses LOBs versus plain strings
	 * for big strings.
	 * 
	 * @return true for LOBs, false otherwise
	 * @throws RuntimeException
	 *             if database type cannot be determined.
	 */
	public boolean useLobs() {
		// Oracle, SQL Server and Derby use LOBs, while DB2, Cloudscape and OS/400 use plain
		// strings.
		if (_dbType == UNKNOWN) {
			throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
		}

		if (isOracle()) {
			return true;
		}

		if (isMsSqlServer()) {
			return true;
		}

		if (isDerby()) {
			return true;
		}

		return false;
	}// useLobs

	/**
	 * Simple static helper method that ascertains that a supplied int is one of
	 * supported database types.
	 * 
	 * @param type
	 *            the int database type code.
	 * @return true if type is defined and supported, false otherwise.
	 */
	public static boolean isTypeValid(int type) {
		boolean valid = false;

		// UNKNOWN (1) is deliberately absent from the accepted types, so it never counts as a
		// usable cached value.
		if (type > 0) {
			switch (type) {
			case DB2:
			case CLOUDSCAPE:
			case ORACLE:
			case OS400:
			case MSSQLSERVER:
			case DERBY:
				valid = true;
				break;
			}// switch
		}// if

		return valid;
	}// isTypeValid

	/**
	 * Returns the database type (platform code).
	 * 
	 * @return the database type
	 */
	public int getDbType() {
		// 0 means "not yet determined". If the metadata can't be read, the type stays 0 and
		// detection runs again on the next call.
		if (_dbType == 0) {
			if (_conn == null) {
				throw new RuntimeException(PersistResources.getString("err.can.not.determine.dbtype"));
			}

			// We must do a strict check, resource must be non-null AND non-zero
			// length to
			// do any caching.
			boolean shouldCacheIfKnown = false;
			// The cache is consulted before the metadata. A cached entry whose type fails
			// isTypeValid (including UNKNOWN) is ignored, and since dbVal is non-null the freshly
			// detected type is then not written back.
			if (_useDbTypeCaching) {
				if (_resourceName != null && _resourceName.length() > 0) {
					DBTypeCache.DBTypeVal dbVal = DBTYPECACHE.getDatabaseType(_resourceName);
					if (dbVal != null) {
						int type = dbVal.getDbType();
						if (isTypeValid(type)) {
							_dbType = type;// looked up, now use...
							_useOracleThinDetected = dbVal.getIsOracleThin();
							return _dbType;
						}// if
					} else {// we have a resource name but no type cached
						// Caching happens only when a resource name was set and nothing is cached
						// for it yet. setResourceName must therefore precede the first getDbType
						// call, and setConnection(Connection) makes that call at once.
						shouldCacheIfKnown = true;// future invocations should
												// use cached value
					}// else
				}// if rname
			}// if

			String driverName = null;
			String driverNameUpper = null;
			String productName = null;
			String productNameUpper = null;
			String urlUpper = null;

			try {
				DatabaseMetaData md = _conn.getMetaData();

				driverName = md.getDriverName();
				if (driverName != null) {
					driverNameUpper = driverName.toUpperCase();
				}// if

				productName = md.getDatabaseProductName();
				if (productName != null) {
					productNameUpper = productName.toUpperCase();
				}

				String url = md.getURL();
				if (url != null) {
					urlUpper = url.toUpperCase();
				}

			} catch (SQLException e) {
			}// try-catch

			// The order of the checks matters. "IBM DB2" drivers are refined by product name: the
			// exact, case-sensitive OS/400 product name gives OS400, and a product name starting
			// with "CLOUDSCAPE" gives CLOUDSCAPE. The two OS/400 driver names are also matched
			// case-sensitively against the unmodified driver name.
			if (driverName != null) {
				if (driverNameUpper.startsWith("CLOUDSCAPE")) //$NON-NLS-1$
				{
					_dbType = DataConnector.CLOUDSCAPE;
				} else if (driverNameUpper.startsWith("APACHE DERBY")) //$NON-NLS-1$
				{
					_dbType = DataConnector.DERBY;
				} else if (driverNameUpper.startsWith("IBM DB2"))// Jcc or non-jcc
				{
					_dbType = DataConnector.DB2;
					if (productName != null) {
						if (productName.compareTo(OS400_JDBC_PRODUCT) == 0) {
							_dbType = DataConnector.OS400;
						} else if (productNameUpper.startsWith("CLOUDSCAPE")) {
							_dbType = DataConnector.CLOUDSCAPE;
						}
					}// if null productName - leave as defaulted to DB2
				} else if (driverNameUpper.startsWith("ORACLE")) {
					_dbType = DataConnector.ORACLE;
					// The thin flag is true only when the URL contains ":THIN:". It is cached
					// together with the type, and isOracleThin reads it.
					if (urlUpper != null && urlUpper.indexOf(":THIN:") >= 0) {
						_useOracleThinDetected = true;
					} else {
						_useOracleThinDetected = false;
					}
				} else if (driverNameUpper.startsWith("SQLSERVER")) {
					_dbType = DataConnector.MSSQLSERVER;
				} else if (driverNameUpper.startsWith("MICROSOFT SQL SERVER")) {
					_dbType = DataConnector.MSSQLSERVER;
				} else if (driverName.startsWith(OS400_JDBC_DRIVER)) {
					_dbType = DataConnector.OS400;
				} else if (driverName.startsWith(OS400_TOOLBOX_JDBC_DRIVER)) {
					_dbType = DataConnector.OS400;
				} else {
					// An unrecognised driver falls back to DB2 and is logged. It is not cached, so
					// other connectors for the same resource detect it again.
					shouldCacheIfKnown = false;
					_dbType = DataConnector.DB2;//default to DB2
					_log.warn("warn.db.type.determination.failed", "Configure", new String[] { driverName }); //$NON-NLS-1$
				}
			}// if driver is known

			// determine if we should cache this db type
			if (_dbType > DataConnector.UNKNOWN && _useDbTypeCaching == true && shouldCacheIfKnown == true) {
				DBTYPECACHE.putDatabaseType(_resourceName, _dbType, _useOracleThinDetected);
			}// if
		}// if

		return _dbType;
	}// getDbType

	/**
	 * Returns a large 'long' (4000 bytes) database-type compatible string,
	 * read as a simple string (not through an Oracle CLOB).
	 * 
	 * @param resultSet
	 *            a result set
	 * @param index
	 *            an index back in the result set
	 * @return a large string field
	 * @throws PersistenceException
	 *             persistence errors.
	 */
	public String getLargeString(ResultSet resultSet, int index) throws PersistenceException {
		return getLargeString(resultSet, index, false);
	}// getLargeString

	/**
	 * Returns a large 'long' (4000 bytes) database-type compatible string.
	 * On Oracle thin connections the value can optionally be read through a
	 * CLOB.
	 * 
	 * @param resultSet
	 *            a result set
	 * @param index
	 *            an index back in the result set
	 * @param oraUseClob
	 *            true = use CLOBS for Oracle, false = use String helper options.
	 * @return a large string field
	 * @throws PersistenceException
	 *             persistence errors.
	 */
	public String getLargeString(ResultSet resultSet, int index, boolean oraUseClob) throws PersistenceException {
		String result = null;

		try {
			// SQL Server is read as a character stream regardless of oraUseClob, which only
			// matters on Oracle thin connections.
			if (isMsSqlServer()) {
				result = StringHelper.getString(resultSet.getCharacterStream(index));
			} else if (isOracleThin() && oraUseClob == true) {
				// The cast requires the Oracle driver's CLOB class. A null CLOB or reader yields
				// null, and the text is read in chunks of 8192 characters.
				CLOB clob = (CLOB) resultSet.getClob(index);
				if (clob != null) {
					Reader reader = clob.getCharacterStream();
					if (reader != null) {
						StringBuffer resultBuffer = new StringBuffer();
						int n = 0;
						char[] buffer = new char[8192];
						while ((n = reader.read(buffer)) != -1) {
							resultBuffer.append(buffer, 0, n);
						}
						result = resultBuffer.toString();
						reader.close();
					}
				}
			} else {
				result = resultSet.getString(index);
			}
		} catch (SQLException sqlException) {
			throw new PersistenceException(sqlException);
		} catch (IOException ioException) {
			throw new PersistenceException(ioException);
		}

		return result;
	}// getLargeString

	/**
	 * Sets a large 'long' (4000 bytes) database-type compatible string.
	 * 
	 * @param index
	 *            an index back in the result set
	 * @param value
	 *            a large string field
	 * @throws PersistenceException
	 *             persistence errors.
	 */
	public void setLargeString(int index, String value) throws PersistenceException {
		if (isMsSqlServer()) {
			// On SQL Server a null is written as an empty string, because the value is always sent
			// as a stream.
			if (value == null) {
				value = "";
			}

			setCharacterStream(index, new StringReader(value), value.length());
		} else {
			setString(index, value);
		}
	}// setLargeString(int,String)

	/**
	 * Returns a big string, read through a LOB where the platform uses LOBs.
	 * 
	 * @param resultSet
	 *            the current result set from which the column is retrieved
	 * @param index
	 *            the column index
	 * @return the string value
	 * @throws PersistenceException
	 */
	public String getBigString(ResultSet resultSet, int index) throws PersistenceException {
		String result = null;

		try {
			if (useLobs()) {
				if (isMsSqlServer()) {
					result = StringHelper.getString(resultSet.getCharacterStream(index++));
				} else if (isOracleThin()) {
					CLOB clob = (CLOB) resultSet.getClob(index++);
					if (clob != null) {
						result = StringHelper.getString(clob.getCharacterStream());
					}
				} else {
					Clob clob = resultSet.getClob(index++);
					if (clob != null) {
						result = StringHelper.getString(clob.getCharacterStream());
					}
				}// if
			} else {
				result = resultSet.getString(index++);
			}
		} catch (SQLException sqlException) {
			throw new PersistenceException(sqlException);
		} catch (IOException ioException) {
			throw new PersistenceException(ioException);
		}

		return result;
	}// getBigString

	/**
	 * Sets a big string, as a character stream where the platform uses LOBs.
	 * 
	 * @param index
	 *            the parameter index
	 * @param value
	 *            the big string value
	 * @throws PersistenceException
	 */
	public void setBigString(int index, String value) throws PersistenceException {
		// A null cannot be streamed, so it goes through setString even on LOB platforms.
		if (useLobs() == true && value != null) {
			setCharacterStream(index, new StringReader(value), value.length());
		} else {
			setString(index, value);
		}// if
	}// setBigString

	/**
	 * These are textual substitutions on the whole statement. For Cloudscape, "!=" is turned into
	 * "<>" before the select-list rewrite. DB2, OS/400 and Derby statements pass through
	 * unchanged.
	 */
	private String fixStatementForDbSpecifics(String pstmt) throws PersistenceException {
		switch (this.getDbType()) {
		case CLOUDSCAPE:
			// need to fix the statement...
			pstmt = StringHelper.replace(pstmt, "CURRENT TIMESTAMP", "CURRENT_TIMESTAMP");
			pstmt = StringHelper.replace(pstmt, "UCASE", "UPPER");
			pstmt = StringHelper.replace(pstmt, "LCASE", "LOWER");
			pstmt = checkSelectStatement(StringHelper.replace(pstmt, "!=", "<>"));
			break;
		case ORACLE:
			// need to fix the statement...
			pstmt = StringHelper.replace(pstmt, "UCASE", "UPPER");
			pstmt = StringHelper.replace(pstmt, "LCASE", "LOWER");
			pstmt = StringHelper.replace(pstmt, "CURRENT TIMESTAMP", "CURRENT_TIMESTAMP");
			break;
		case MSSQLSERVER:
			pstmt = StringHelper.replace(pstmt, "CURRENT TIMESTAMP", "CURRENT_TIMESTAMP");
			pstmt = StringHelper.replace(pstmt, "UCASE", "UPPER");
			pstmt = StringHelper.replace(pstmt, "LCASE", "LOWER");
			pstmt = checkSelectStatement(StringHelper.replace(pstmt, " AS DATE", " AS DATETIME"));
			break;
		};
		return pstmt;
	}

	/**
	 * Called by TablePersister methods to prepare a SQL query based on the
	 * column definition configuration
	 * 
	 * @param pstmt
	 *            the SQL statement to prepare
	 * @return throws PersistenceException
	 */
	public final void prepareStatement(String pstmt) throws PersistenceException {
		// A connector holds at most one statement, so preparing a new one closes the previous one.
		try {
			if (_cs != null) {
				_cs.close();
				_cs = null;
			}

			// need to fix the statement...
			pstmt = fixStatementForDbSpecifics(pstmt);

			// Plain SQL is also prepared through prepareCall, so the same object serves
			// getStatement, getPreparedStatement and getCallableStatement.
			_cs = _conn.prepareCall(pstmt);

			// _stmt and _args are reset only when tracing is on at prepare time. saveArg and
			// traceStatement rely on _args having been created here.
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				_stmt = pstmt;

				_args = new ArrayList();
			}
		} catch (SQLException e) {
			_log.error("err.prepare.failure", "Request", new String[] { pstmt }, e); //$NON-NLS-1$
			throw new PersistenceException(e.toString(), e);
		}
	}// prepareStatement

	/**
	 * Called by the various TablePersister methods to prepare a procedure call
	 * based on the statement configuration
	 * 
	 * @param procedureName
	 *            the name of the procedure to prepare
	 * @return throws PersistenceException
	 */
	public final void prepareCall(String procedureName) throws PersistenceException {
		try {
			if (_cs != null) {
				_cs.close();
				_cs = null;
			}

			_cs = _conn.prepareCall(procedureName);

			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				_stmt = procedureName;

				_args = new ArrayList();
			}
		} catch (SQLException e) {
			_log.error("err.prepare.failure", "Request", new String[] { procedureName }, e); //$NON-NLS-1$
			throw new PersistenceException(e.toString(), e);
		}
	}// prepareCall

	/**
	 * Called by the various TablePersister methods to register the type of the
	 * stored procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param sqlType
	 *            the sql type code defined in java.sql.Types for the parameter
	 * @return throws PersistenceException
	 */
	public final void registerOutParameter(int parameterIndex, int sqlType) throws PersistenceException {
		try {
			_cs.registerOutParameter(parameterIndex, sqlType);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, Integer.toString(sqlType), false);
		}
	}// registerOutParameter

	/**
	 * Accessor for the CallableStatement for overriding in specialized
	 * database-specific code
	 * 
	 * @return the current instance of the Callable Statement
	 */
	public CallableStatement getCallableStatement() {
		return _cs;
	}// getCallableStatement

	/**
	 * Accessor for the Statement for overriding in specialized database-specific
	 * code
	 * 
	 * @return the current instance of the Callable Statement
	 */
	public Statement getStatement() {
		return _cs;
	}// getStatement

	/**
	 * Accessor for the PreparedStatement for overriding in specialized
	 * database-specific code
	 * 
	 * @return the current instance of the Callable Statement
	 */
	public PreparedStatement getPreparedStatement() {
		return _cs;
	}// getPreparedStatement

	/**
	 * Called by the various TablePersister methods to set a String parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the string value for the parameter
	 * @return throws PersistenceException
	 */
	public void setString(int parameterIndex, String value) throws PersistenceException {
		try {
			_cs.setString(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}
		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, value, true);
		}
	}// setString(parameter{i},String

	/**
	 * Called by the various TablePersister methods to set a String parameter
	 * value for a procedure parameter, padded with blanks to the given length
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the string value for the parameter
	 * @return throws PersistenceException
	 */
	public void setString(int parameterIndex, String value, int maxlen) throws PersistenceException {
		try {
			// Shorter values, including null, are padded with blanks to maxlen. Longer values are
			// passed on untruncated.
			if (value == null || value.length() < maxlen) {
				value = StringHelper.postPad(value, maxlen, ' ');
			}

			_cs.setString(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, value, true);
		}
	}// setString(parmeter{i},String,int)

	/**
	 * Called by the various TablePersister methods to set a long parameter value
	 * for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the long value for the parameter
	 * @return throws PersistenceException
	 */
	public void setLong(int parameterIndex, long value) throws PersistenceException {
		try {
			_cs.setLong(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, Long.toString(value), false);
		}
	}// setLong

	/**
	 * Called by the various TablePersister methods to set an int parameter value
	 * for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the int value for the parameter
	 * @return throws PersistenceException
	 */
	public void setInt(int parameterIndex, int value) throws PersistenceException {
		try {
			_cs.setInt(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, Integer.toString(value), false);
		}
	}// setInt

	/**
	 * Called by the various TablePersister methods to set a timestamp parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the timestamp for the parameter
	 * @return throws PersistenceException
	 */
	public void setTimestamp(int parameterIndex, Timestamp value) throws PersistenceException {
		try {
			_cs.setTimestamp(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, (value == null) ? "null" : value.toString(), true);
		}
	}// setTimestamp

	/**
	 * Called by the various TablePersister methods to set a UTC timestamp
	 * parameter value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the timestamp for the parameter
	 * @return throws PersistenceException
	 */
	public void setTimestampUtc(int parameterIndex, Timestamp value) throws PersistenceException {
		// The UTC calendar is created once per connector and reused for later UTC timestamps.
		if (_utcCalendar == null) {
			_utcCalendar = UtcHelper.getJdkUtcCalendar();
		}

		setTimestamp(parameterIndex, value, _utcCalendar);
	}// setTimestampUtc

	/**
	 * Called by the various TablePersister methods to set a timestamp parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the timestamp for the parameter
	 * @return throws PersistenceException
	 */
	public void setTimestamp(int parameterIndex, Timestamp value, Calendar calendar) throws PersistenceException {
		try {
			// An explicit typed null is sent, since a calendar-based setter is not used for null.
			if (value == null) {
				_cs.setNull(parameterIndex, Types.TIMESTAMP);
			} else {
				_cs.setTimestamp(parameterIndex, value, calendar);
			}
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, (value == null) ? "null" : value.toString(), true);
		}
	}// setTimestamp

	/**
	 * Called by the various TablePersister methods to set a timestamp parameter
	 * value for a procedure parameter to the current time
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @return throws PersistenceException
	 */
	public void setNowTimestamp(int parameterIndex, Calendar calendar) throws PersistenceException {
		setTimestamp(parameterIndex, new Timestamp(System.currentTimeMillis()), calendar);
	}// setNowTimestamp

	/**
	 * Called by the various TablePersister methods to set a UTC timestamp
	 * parameter value for a procedure parameter to the current time.
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @return throws PersistenceException
	 */
	public void setNowTimestampUtc(int parameterIndex) throws PersistenceException {
		setTimestampUtc(parameterIndex, new Timestamp(System.currentTimeMillis()));
	}// setNowTimestampUtc

	/**
	 * Called by the various TablePersister methods to set a date parameter value
	 * for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the date for the parameter
	 * @return throws PersistenceException
	 */
	public void setDate(int parameterIndex, Date value) throws PersistenceException {
		Timestamp ts = null;
		if (value != null) {
			ts = new Timestamp(value.getTime());
		}

		setTimestamp(parameterIndex, ts);
	}// setDate(parmeter{i},Date)

	/**
	 * Called by the various TablePersister methods to set a date parameter value
	 * for a procedure parameter with a given calendar.
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the date for the parameter
	 * @return throws PersistenceException
	 */
	public void setDate(int parameterIndex, Date value, Calendar calendar) throws PersistenceException {
		Timestamp ts = null;
		if (value != null) {
			ts = new Timestamp(value.getTime());
		}

		setTimestamp(parameterIndex, ts, calendar);
	}// setDate(parmeter{i},Date, calendar)

	/**
	 * Called by the various TablePersister methods to set a sqlDate parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the date for the parameter
	 * @return throws PersistenceException
	 */
	public void setSqlDate(int parameterIndex, Date value) throws PersistenceException {
		java.sql.Date d = (value == null) ? null : new java.sql.Date(value.getTime());
		try {
			_cs.setDate(parameterIndex, d);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, (value == null) ? "null" : d.toString(), true);
		}
	}// setSqlDate(parmeter{i},Date)

	/**
	 * Called by the various TablePersister methods to set a timestamp parameter
	 * value from a time in milliseconds.
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the time in milliseconds for the parameter
	 * @return throws PersistenceException
	 */
	public void setTimeMillis(int parameterIndex, long value) throws PersistenceException {
		setTimestamp(parameterIndex, new Timestamp(value));
	}// setTimeMillis(parmeter{i},long)

	/**
	 * Called by the various TablePersister methods to set a timestamp parameter
	 * value from a time in milliseconds with a given calendar.
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the time in milliseconds for the parameter
	 * @param calendar
	 *            the timezone information for the parameter
	 * @return throws PersistenceException
	 */
	public void setTimeMillis(int parameterIndex, long value, Calendar calendar) throws PersistenceException {
		Timestamp ts = new Timestamp(value);

		setTimestamp(parameterIndex, ts, calendar);
	}// setTimeMillis(parmeter{i},long, calendar)

	/**
	 * Called by the various TablePersister methods to set a byte array parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the byte array to store in the database
	 * @return throws PersistenceException
	 */
	public void setBytes(int parameterIndex, byte[] value) throws PersistenceException {
		try {
			_cs.setBytes(parameterIndex, value);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, (value == null) ? "null" : value.toString(), true);
		}
	}// setBytes

	/**
	 * Called by the various TablePersister methods to set a character stream
	 * parameter value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param reader
	 *            the Reader with character data to store in the database
	 * @length length the length of the stream for importing the data
	 * @return throws PersistenceException
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws PersistenceException {

		try {
			_cs.setCharacterStream(parameterIndex, reader, length);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, reader.toString(), true);
		}
	}// setCharacterStream

	/**
	 * Called by the various TablePersister methods to set a binary stream
	 * parameter value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param istream
	 *            the InputStream with binary data to store in the database
	 * @length length the length of the stream for importing the data
	 * @return throws PersistenceException
	 */
	public void setBinaryStream(int parameterIndex, InputStream istream, int length) throws PersistenceException {

		try {
			_cs.setBinaryStream(parameterIndex, istream, length);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, istream.toString(), true);
		}
	}// setBinaryStream

	/**
	 * Called by the various TablePersister methods to set a boolean parameter
	 * value for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param b
	 *            the boolean object containing the parameter value
	 * @return throws PersistenceException
	 */
	public void setBoolean(int parameterIndex, boolean b) throws PersistenceException {
		// Booleans are stored as the strings "T" and "F", not as a SQL boolean.
		setString(parameterIndex, b ? "T" : "F");
	}// setBoolean

	/**
	 * Called by the various TablePersister methods to set a char parameter value
	 * for a procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param c
	 *            the char value containing the parameter value
	 * @return throws PersistenceException
	 */
	public void setChar(int parameterIndex, char c) throws PersistenceException {
		setString(parameterIndex, new Character(c).toString());
	}// setChar

	/**
	 * Called by the various TablePersister methods to set a double value for a
	 * procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param value
	 *            the double object containing the parameter value
	 * @return throws PersistenceException
	 */
	public void setDouble(int parameterIndex, Double value) throws PersistenceException {
		// need to check for null values and handle them properly.
		try {
			if (value == null) {
				_cs.setNull(parameterIndex, Types.DOUBLE);
			} else {
				_cs.setDouble(parameterIndex, value.doubleValue());
			}

			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				saveArg(parameterIndex, (value == null) ? "null" : value.toString(), false);
			}
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}
	}// setDouble

	/**
	 * Called by the various TablePersister methods to set a setNull value for a
	 * procedure parameter
	 * 
	 * @param parameterIndex
	 *            integer value defining the parameter position of the out
	 *            parameter
	 * @param sqlType
	 *            int value containing the sqlType Types type
	 * @return throws PersistenceException
	 */
	public void setNull(int parameterIndex, int sqlType) throws PersistenceException {
		try {
			_cs.setNull(parameterIndex, sqlType);
		} catch (SQLException e) {
			throw new PersistenceException(e.toString(), e);
		}

		if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
			saveArg(parameterIndex, "null", true);
		}
	}// setNull

	/**
	 * Extension to set a guid as a string
	 * 
	 * @param parameterIndex
	 * @param guid
	 * @throws PersistenceException
	 */
	public void setGuid(int parameterIndex, ObjectID guid) throws PersistenceException {
		this.setString(parameterIndex, guid != null ? guid.toString() : null);
	}// setGuid

	/**
	 * Extension to set an OID as a string
	 * 
	 * @param parameterIndex
	 * @param oid
	 * @throws PersistenceException
	 */
	public void setOid(int parameterIndex, ObjectID oid) throws PersistenceException {
		this.setString(parameterIndex, oid != null ? oid.toString() : null);
	}// setOid

	/**
	 * Extension to set a guid as a string
	 * 
	 * @param parameterIndex
	 * @param guid
	 * @throws PersistenceException
	 */
	public void setGuid(int parameterIndex, Guid guid) throws PersistenceException {
		this.setString(parameterIndex, guid != null ? guid.getValue() : null);
	}// setGuid

	/**
	 * Extension to set an enum value by its id
	 * 
	 * @param parameterIndex
	 * @param lenum
	 * @throws PersistenceException
	 */
	public void setEnum(int parameterIndex, com.ibm.workplace.util.Enum lenum) throws PersistenceException {
		// lenum must be non-null, because its id is read directly.
		this.setInt(parameterIndex, lenum.getId());
	}// setEnum

	/**
	 * Writes the array to the method set
	 * 
	 * @param parameterIndex
	 * @param strings
	 * @param delim
	 * @throws PersistenceException
	 */
	public void setArrayWithDelim(int parameterIndex, String[] strings, char delim) throws PersistenceException {
		// For {"a","b","c"} and ',' this writes "a,b,c". A null or empty array writes SQL NULL,
		// and delimiters inside elements are not escaped.
		if (strings != null && strings.length > 0) {
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < strings.length - 1; i++) {
				buf.append(strings[i]).append(delim);
			}// for

			buf.append(strings[strings.length - 1]);

			this.setString(parameterIndex, buf.toString());
		} else {
			this.setString(parameterIndex, null);
		}// if
	}// setString[]WithDelim

	/**
	 * Writes the array to the method set
	 * 
	 * @param parameterIndex
	 * @param ints
	 * @param delim
	 * @throws PersistenceException
	 */
	public void setIntArrayWithDelim(int parameterIndex, int[] ints, char delim) throws PersistenceException {
		this.setString(parameterIndex, CsvUtil.toString(ints, delim));
	}// setInt[]WithDelim

	/**
	 * Writes the array to the method set
	 * 
	 * @param parameterIndex
	 * @param objs
	 * @param delim
	 * @throws PersistenceException
	 */
	public void setObjArrayWithDelim(int parameterIndex, Object[] objs, char delim) throws PersistenceException {
		this.setString(parameterIndex, CsvUtil.toString(objs, delim));
	}// setObj[]WithDelim

	/**
	 * Called by the various TablePersister methods to prepare the CallableStatement for a batched
	 * procedure call
	 * 
	 * @return throws PersistenceException
	 */
	public void addBatch() throws PersistenceException {
		PerfLogEntry pfe = null;
		try {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStartTimeCurrent();
			}

			_cs.addBatch();

			// Batch mode is set only after the driver accepted the row, and executeBatch refuses
			// to run without it.
			_inBatchMode = true;
		} catch (SQLException e) {
			if (pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw new PersistenceException(e.toString(), e);
		} finally {
			// batchTrace only fills in the entry. Nothing is logged here.
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				batchTrace(pfe);
			}
		}
	}// addBatch

	/*--------------------------------------------------------------------------
	 * 
	 * Call methods which extend functions from java.sql.CallableStatement
	 * 
	 * --------------------------------------------------------------------------
	 */

	/**
	 * Called by the various TablePersister methods to get a String parameter
	 * values from an executed stored procedure
	 * 
	 * @return result of execution
	 * @throws PersistenceException
	 */
	public String getString(int parameterIndex) throws PersistenceException {
		String result = null;

		try {
			result = _cs.getString(parameterIndex);
			// A SQL NULL out parameter is returned as "", so callers cannot tell NULL from an
			// empty string.
			if (result == null) {
				result = "";
			}
		} catch (SQLException e) {
			throw translateSQLException(e);
		}

		return result;
	}// getString

	/**
	 * Called by the various TablePersister methods to get a int parameter values
	 * from an executed stored procedure
	 * 
	 * @return result of execution
	 * @throws PersistenceException
	 */
	public int getInt(int parameterIndex) throws PersistenceException {
		int result = 0;

		try {
			result = _cs.getInt(parameterIndex);
		} catch (SQLException e) {
			throw translateSQLException(e);
		}

		return result;
	}// getInt

	/**
	 * Called by the various TablePersister methods to get a long parameter
	 * values from an executed stored procedure
	 * 
	 * @return result of execution
	 * @throws PersistenceException
	 */
	public long getLong(int parameterIndex) throws PersistenceException {
		long result = 0;

		try {
			result = _cs.getLong(parameterIndex);
		} catch (SQLException e) {
			throw translateSQLException(e);
		}

		return result;
	}// getLong

	/**
	 * Called by the various TablePersister methods to execute the prepared
	 * statement.
	 * 
	 * @throws PersistenceException
	 */
	public void execute() throws PersistenceException {
		PerfLogEntry pfe = null;
		try {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStmt(_stmt);
				pfe.setDidExec(true);
				pfe.setIsUpdate(false);
				beginTrace(pfe);
			}

			_cs.execute();
		} catch (SQLException e) {
			if (pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw translateSQLException(e);
		} finally {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				endTrace(pfe);
			}
		}
	}// execute

	/**
	 * Called by the various TablePersister methods to execute a query.
	 * 
	 * @return result set of execution
	 * @throws PersistenceException
	 */
	public ResultSet executeQuery() throws PersistenceException {
		ResultSet rs = null;
		PerfLogEntry pfe = null;
		try {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStmt(_stmt);
				pfe.setDidExec(true);
				pfe.setIsUpdate(false);
				beginTrace(pfe);
			}

			rs = _cs.executeQuery();
		} catch (SQLException e) {
			if (pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw translateSQLException(e);
		} finally {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				endTrace(pfe);
			}
		}

		return rs;
	}// executeQuery

	/**
	 * Called by the various TablePersister methods to execute an update
	 * statement.
	 * 
	 * @return int number of rows updated
	 * @throws PersistenceException
	 */
	public int executeUpdate() throws PersistenceException {
		int result = 0;
		PerfLogEntry pfe = null;
		try {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStmt(_stmt);
				pfe.setDidExec(true);
				beginTrace(pfe);
			}

			result = _cs.executeUpdate();
		} catch (SQLException e) {
			if (pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw translateSQLException(e);

		} finally {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe.setRows(result);
				endTrace(pfe);
			}
		}

		return result;
	}// executeUpdate

	/**
	 * Called by the various TablePersister methods to execute an update
	 * statement.
	 * 
	 * @param pstmt
	 *            the statement to execute
	 * @return int number of rows updated
	 * @throws PersistenceException
	 */
	public int executeUpdate(String pstmt) throws PersistenceException {
		int result = 0;
		Statement stmt = null;
		PerfLogEntry pfe = null;
		try {
			// This uses a separate Statement and not the prepared one. The SQL is not rewritten
			// for the platform, and the Statement is closed in every case.
			stmt = _conn.createStatement();

			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStmt(pstmt);
				pfe.setDidExec(true);
				beginTrace(pfe);
			}

			result = stmt.executeUpdate(pstmt);
		} catch (SQLException e) {
			if (stmt != null && pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw translateSQLException(e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					PersistLogger.warn(PersistResources.getString("warn.DataConnector.stmt.close"), "Connect", //$NON-NLS-1$
							new Object[] { e.getMessage() });
				}
				// Timing is logged only when the Statement was created, since pfe stays null
				// otherwise.
				if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
					if (pfe != null) {
						pfe.setRows(result);
						endTrace(pfe);
					}
				}
			}
		}

		return result;
	}// executeUpdate

	/**
	 * Called by the various TablePersister methods to execute the batched
	 * statements.
	 * 
	 * @return array of int values containing the count of rows affected by each
	 *         batch execution
	 * @throws PersistenceException
	 */
	public int[] executeBatch() throws PersistenceException {
		if (_inBatchMode == false) {
			throw new PersistenceException(PersistResources.getString("err.DataConnector.not.batch"));
		}

		PerfLogEntry pfe = null;

		int[] result = null;
		int totalRows = 0;

		try {
			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				pfe = new PerfLogEntry();
				pfe.setStmt("execute batch");
				pfe.setIsBatch(true);
				pfe.setDidExec(true);
				beginTrace(pfe);
			}

			result = _cs.executeBatch();
		} catch (SQLException e) {
			if (pfe != null) {
				pfe.setIsSuccess(false);
				pfe.setErr(e.getMessage());
			}

			throw translateSQLException(e);
		} finally {
			// Batch mode is cleared even when execution fails, so a failed batch must be rebuilt
			// with addBatch before executeBatch is called again.
			_inBatchMode = false;

			if (_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) {
				if (pfe != null) {
					if (result != null) {
						// The total is the plain sum of the per-statement counts and is used only
						// for the trace.
						for (int i = 0; i < result.length; i++) {
							totalRows += result[i];
						}

						pfe.setRows(totalRows);
					}

					endTrace(pfe);
				}
			}
		}

		return result;
	}// executeBatch

	/**
	 * Final operation for the statement - called ALWAYS by the
	 * PersistenceManager to ensure allocated java.sql handles are closed
	 * properly.
	 */
	public final void close() {
		if (_cs != null) {
			try {
				_cs.close();
			} catch (Exception e) {
				PersistLogger.warn("warn.DataConnector.stmt.close", "Connect", //$NON-NLS-1$
						new Object[] { e.getMessage() });
			} finally {
				// Batch mode and _cs are reset even if closing the statement throws, so the
				// connector can prepare again.
				if (_inBatchMode) {
					_inBatchMode = false;
				}

				_cs = null;
			}
		}
	}// close

	/**
	 * Modifies the input statement due to platform vagaries.
	 * 
	 * @param rows
	 *            - the number of rows expected or 0 for all
	 * @param stmt
	 *            - the original statement
	 * @return the new statement (where applicable)
	 */
	public String addFetchFirst(long rows, String stmt) {

		// This switches on the stored _dbType rather than calling getDbType(), so a type not yet
		// detected (0) leaves the statement unchanged. Cloudscape, Derby and OS/400 statements are
		// also returned as given.
		switch (_dbType) {
		case DB2:
			StringBuffer newStmt = new StringBuffer(stmt.length() + DB2_FETCHFIRST_STMT_SIZE);

			newStmt.append(stmt);
			newStmt.append(FETCH_FIRST_PREFIX);
			// DB2 asks for one row more than requested, and Oracle and SQL Server use rows as
			// given. For rows 10 this appends " FETCH FIRST 11 ROW ONLY OPTIMIZE FOR 11 ROWS".
			newStmt.append(rows + 1);
			newStmt.append(FETCH_FIRST_SUFFIX);
			newStmt.append(OPTIMIZE_PREFIX);
			newStmt.append(rows + 1);
			newStmt.append(OPTIMIZE_SUFFIX);

			stmt = newStmt.toString();
			break;
		case ORACLE:
			int inLen = stmt.length();
			StringBuffer buf = new StringBuffer(inLen + ORACLE_FETCH_FIRST_CLAUSE_SIZE);
			String stmtUpper = stmt.toUpperCase(Locale.ENGLISH);

			// Wrap the statement in a sub-query when its last BY keyword
			// belongs to an ORDER BY clause, or when it has an OR or a
			// sub-query that the ROWNUM condition would not bind to.
			boolean wrap = false;
			int pos = -1;
			// Oracle applies ROWNUM before ORDER BY sorts, so a statement whose last " BY "
			// belongs to ORDER BY must be wrapped, or the limit would keep arbitrary rows. Here "
			// BY " is located first, then the nearest " ORDER " before it. For "SELECT A FROM T
			// ORDER BY A" the BY starts at index 21, and skipping " ORDER " lands on index 22, so
			// it is wrapped. A GROUP BY that is the last BY is not wrapped.
			int posGoBy = stmtUpper.lastIndexOf(BYSP_KEYWORD); // last " BY "
			if (posGoBy > 0) {
				// find the " ORDER " preceding that BY
				pos = stmtUpper.substring(0, posGoBy + BY_KEYWORD.length()).lastIndexOf(ORDER_KEYWORD);
				if (pos > 0) {
					pos += ORDER_KEYWORD.length();
					while (pos < inLen && Character.isWhitespace(stmtUpper.charAt(pos))) {
						pos++;
					}
					if (pos < inLen && pos >= posGoBy)
						wrap = true;
				}
			}

			// A ROWNUM term ANDed in front of an OR would bind only to the first alternative. A
			// second SELECT (one found past index 0) means the first " WHERE " may belong to a
			// sub-query. Either case is wrapped, e.g. with rows 5: "SELECT * FROM (SELECT A FROM T
			// ORDER BY A) WHERE ROWNUM <= 5".
			if (wrap || stmtUpper.indexOf(" OR ") > 0 || stmtUpper.indexOf(SELECT_KEYWORD, 1) > 0) {
				buf.append(SELECT_KEYWORD + "* FROM (");
				buf.append(stmt);
				buf.append(") WHERE ROWNUM <= ");
				buf.append(rows);
			} else {
				// Simple statements get the limit spliced in after the first " WHERE ". With rows
				// 5, "SELECT A FROM T WHERE X=1" becomes "SELECT A FROM T WHERE ROWNUM <= 5 AND
				// X=1". Without a WHERE, " WHERE ROWNUM <= 5" is appended.
				pos = stmtUpper.indexOf(WHERE_KEYWORD);
				if (pos > 0) {
					pos += WHERE_KEYWORD.length();
					buf.append(stmt.substring(0, pos));
					buf.append("ROWNUM <= ");
					buf.append(rows);
					buf.append(" AND ");
					buf.append(stmt.substring(pos, inLen));
				} else {
					buf.append(stmt);
					buf.append(" WHERE ROWNUM <= ");
					buf.append(rows);
				}
			}
			stmt = buf.toString();
			break;
		case MSSQLSERVER:
			String mStmtUpper = stmt.toUpperCase(Locale.ENGLISH);
			int pos2 = -1;
			pos2 = mStmtUpper.indexOf(SELECT_KEYWORD);
			if (pos2 > -1) {
				// Everything before the first "SELECT " is dropped and the rest follows "SELECT
				// TOP n ". With rows 5, "SELECT A FROM T" becomes "SELECT TOP 5 A FROM T". A
				// statement without "SELECT " is left unchanged.
				stmt = SELECT_TOP_KEYWORD + rows + " " + stmt.substring(pos2 + SELECT_KEYWORD.length());
			}

			break;
		};

		return stmt;
	}// addFetchFirst

	private void testTranslate(SQLException sqlException) {
		int matched = 0;
		try {
			String className = sqlException.getClass().getName();
			String state = sqlException.getSQLState();

			int num = DB2Constants.parseSqlState(sqlException.getSQLState());
			System.out.println("MWCDEBUG:testTranslate[" + _dbType + "]:CLASS=" + className + ":SQLSTATE=" + state + " (NUM=" + num + ")");

			if (className != null && className.toUpperCase().trim().indexOf("DUPLICATEKEYEXCEPTION") >= 0) {
				System.out.println("MWCDEBUG:testTranlate:Class name matches... " + className);
			}// if

			switch (_dbType) {
			case DB2:
			case OS400:
				if (num == 23505) {
					System.out.println("MWCDEBUG:testTranlate:SQLState matches for DB2 " + state);
					matched = 1;
				}// if
				break;
			case CLOUDSCAPE:
			case DERBY:
				if (num == 23500 || num == 23505) {
					System.out.println("MWCDEBUG:testTranlate:SQLState matches for Cloudscape " + state);
					matched = 1;
				}// if
				break;
			case ORACLE:
				if (num == 23000) {
					System.out.println("MWCDEBUG:testTranlate:SQLState matches for Oracle " + state);
					matched = 1;
				}// if
				break;
			case MSSQLSERVER:
				if (num == 23000) {
					System.out.println("MWCDEBUG:testTranlate:SQLState matches for SQLServer " + state);
					matched = 1;
				}// if
				break;
			}// switch
		} catch (RuntimeException e) {
			System.out.println("MWCDEBUG:testTranlate:Exception=" + e.toString());
		} finally {
			if (matched == 0) {
				System.out.println("MWCDEBUG:testTranlate:NO MATCH FOR DUPLICATE EXCEPTION");
			}
		}
	}// testTranslate

	private PersistenceException translateSQLException(SQLException sqlException) {
		PersistenceException pe = null;
		String className = sqlException.getClass().getName();

		// Driver exception classes whose names contain "DUPLICATEKEYEXCEPTION" are mapped before
		// any SQL state is examined.
		if (className != null && className.toUpperCase().trim().indexOf("DUPLICATEKEYEXCEPTION") >= 0) {
			pe = new UniqueConstraintViolationException(sqlException.toString(), sqlException);
		}// if
		if (pe != null)
			return pe;

		sqlException.getSQLState();
		// These are SQLSTATE values of class 23 (integrity constraint violation). Oracle and SQL
		// Server match the class-level 23000, so on those platforms any state parsed as 23000
		// becomes a UniqueConstraintViolationException. When _dbType is still 0, only the
		// class-name check can match.
		int num = DB2Constants.parseSqlState(sqlException.getSQLState());

		// map the platform's duplicate key SQL states to a unique constraint violation
		switch (_dbType) {
		case DB2:
		case OS400:
			if (num == 23505) {
				pe = new UniqueConstraintViolationException(sqlException.toString(), sqlException);
			}// if
			break;
		case CLOUDSCAPE:
		case DERBY:
			if (num == 23500 || num == 23505) {
				pe = new UniqueConstraintViolationException(sqlException.toString(), sqlException);
			}// if
			break;
		case ORACLE:
			if (num == 23000) {
				pe = new UniqueConstraintViolationException(sqlException.toString(), sqlException);
			}// if
			break;
		case MSSQLSERVER:
			if (num == 23000) {
				pe = new UniqueConstraintViolationException(sqlException.toString(), sqlException);
			}
			break;
		}// switch

		if (pe == null) {
			pe = new PersistenceException(sqlException.toString(), sqlException);
		}

		return pe;
	}// translateSQLException

	/**
	 * parameterIndex is 1-based. The list is padded with "[?]" up to the index, so setting
	 * parameter 3 first gives ["[?]", "[?]", "'v'"].
	 */
	private void saveArg(int index, String arg, boolean quote) {
		while (index > _args.size()) {
			_args.add(_unknownvar);
		}

		if (arg == null) {
			_args.set(index - 1, arg);
		} else {
			if (quote) {
				_args.set(index - 1, _squote + arg + _squote);
			} else {
				_args.set(index - 1, arg);
			}
		}
	}// saveArg

	private void traceStatement(String stmt) {
		if (stmt == null) {
			return;
		}

		String qStmt = "";
		// Delimiters are returned as tokens, and each "?" takes the next saved argument in order.
		// "A = ? AND B = ?" with one argument set becomes "A = 'x' AND B = [?]". A "?" inside a
		// literal also consumes an argument.
		StringTokenizer st = new StringTokenizer(stmt, _pholder, true);
		int i = 0;

		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (token.equals(_pholder)) {
				if (i < _args.size()) {
					qStmt += _args.get(i);
				} else {
					qStmt += _unknownvar;
				}

				++i;
			} else {
				qStmt += token;
			}
		}

		PersistLogger.traceEvent("DataConnector", "traceStatement", PersistResources.getString("trace.sql.trace.stmt", qStmt)); //$NON-NLS-1$
	}// traceStatement

	/**
	 * Log tracing for execute batch statements
	 * 
	 * @param pfe
	 *            the performance log entry
	 */
	private void batchTrace(PerfLogEntry pfe) {
		if ((_useStaticLogChecking ? _tracing : _log.isTraceEventEnabled()) && pfe != null) {
			pfe.setThreadNameCurrent();
			pfe.setIsBatch(true);
			pfe.setIsUpdate(false);
			pfe.setStmt(_stmt);
		}
	}// batchTrace

	/**
	 * Log tracing for statements
	 * 
	 * @param pfe
	 *            the performance log entry
	 */
	private void beginTrace(PerfLogEntry pfe) {
		if (pfe == null) {
			return;
		}

		traceStatement(pfe.getStmt());
		pfe.setStartTimeCurrent();
	}// beginTrace

	/**
	 * Log tracing for statements
	 * 
	 * @param pfe
	 *            the performance log entry
	 */
	private void endTrace(PerfLogEntry pfe) {
		if (pfe == null) {
			return;
		}

		pfe.setEndTimeCurrent();

		int rows = pfe.getRows();
		// The row count is logged only when positive, while the execution time is always logged.
		if (rows > 0) {
			PersistLogger.traceDebug(PersistResources.getString("trace.sql.trace.num.rows", String.valueOf(rows))); //$NON-NLS-1$
		}
		PersistLogger.traceDebug(PersistResources.getString("trace.sql.trace.exec.time", String.valueOf(pfe.getExecTime())));
	}// endTrace

	public DatabaseMetaData getMetaData() throws PersistenceException {
		try {
			return _conn.getMetaData();
		} catch (SQLException e) {
			throw translateSQLException(e);
		}
	}// getMetaData

	public int getTransactionLevel() throws PersistenceException {
		try {
			return _conn.getTransactionIsolation();
		} catch (SQLException e) {
			throw translateSQLException(e);
		}
	}// getTransactionLevel

	public void setTransactionLevel(int transactionLevel) throws PersistenceException {
		try {
			_conn.setTransactionIsolation(transactionLevel);
		} catch (SQLException e) {
			throw translateSQLException(e);
		}
	}// setTransactionalLevel

	public boolean isTracing() {
		return _useStaticLogChecking ? _tracing : _log.isTraceEventEnabled();
	}// isTracing

	/**
	 * Changing the flag only has an effect while static log checking is on, and stmt is not used.
	 */
	public void setTracing(boolean value, String stmt) {
		_tracing = value;
	}// setTracing

	/**
	 * Reports whether the platform is OS/400; currently always false.
	 * 
	 * @return false
	 */
	private boolean isPlatformOS400() {
		return false;
	}// isPlatformOS400

	// Cloudscape, Derby, and OS400
	private String checkSelectStatement(String originalSelectStmt) throws PersistenceException {
		// Only Cloudscape and Derby reach the rewrite, because isPlatformOS400 returns false. From
		// fixStatementForDbSpecifics only the Cloudscape path gets here, and the SQL Server call
		// returns unchanged.
		if (isCloudscape() == false && isPlatformOS400() == false && isDerby() == false) {
			return originalSelectStmt;
		}
		/*
		 * Appends the ORDER BY columns that are missing from the select list
		 * to the select list.
		 */
		String workingStmt = fixCloudscapeTimestampFunction(originalSelectStmt);
		String tmpSelectStmt = workingStmt.toUpperCase(Locale.ENGLISH);
		if (tmpSelectStmt.indexOf(" ORDER BY ") == -1) {
			// do nothing
		} else if (tmpSelectStmt.indexOf(" OVER ") > -1) {
			// do nothing
		} else {
			// ORDER BY columns missing from the select list are appended to it. "SELECT A FROM T
			// ORDER BY B DESC" becomes "SELECT A, B  FROM T ORDER BY B DESC". Tokens are compared
			// and added in upper case. ASC and DESC are skipped, and commas are treated as blanks.
			int idx1 = tmpSelectStmt.indexOf(SELECT_KEYWORD);
			int idx2 = tmpSelectStmt.indexOf(" FROM ");
			if (idx1 != -1 && idx2 != -1) {
				String selectColStr = tmpSelectStmt.substring(idx1, idx2);
				// Statements with "*" in the select list, such as COUNT(*), are left alone, as are
				// statements with a SELECT after the first FROM and those using OVER.
				if (selectColStr.indexOf("*") > -1) {
					// SELECT COUNT(*) FROM ---> do nothing
				} else if (tmpSelectStmt.substring(idx2).indexOf(SELECT_KEYWORD) > -1) {
					// SELECT COL-1, COL-2 FROM (SELECT COL-1, COL-2 FROM...
					// nested selects are left alone
				} else {
					String bracketStr = selectColStr.replace(',', ' ');
					StringTokenizer st = new StringTokenizer(bracketStr, " ");
					ArrayList selectColumns = new ArrayList();
					while (st.hasMoreTokens()) {
						selectColumns.add(st.nextToken().trim());
					}
					// 10 is the length of " ORDER BY ", so every token after it is treated as a
					// sort column.
					String testSelectStmt = tmpSelectStmt.substring(tmpSelectStmt.indexOf(" ORDER BY ") + 10);
					String bracketStrTest = testSelectStmt.replace(',', ' ');
					StringTokenizer stTest = new StringTokenizer(bracketStrTest, " ");
					ArrayList newColumns = new ArrayList();
					while (stTest.hasMoreTokens()) {
						String token = stTest.nextToken().trim();
						if (token.equals("ASC") || token.equals("DESC") || selectColumns.contains(token))
							continue;
						newColumns.add(token);
					}
					if (newColumns.isEmpty()) {
						return workingStmt;
					} else {
						idx1 = workingStmt.toUpperCase(Locale.ENGLISH).indexOf(" FROM ");
						StringBuffer fixedSelectStmt = new StringBuffer(workingStmt.length() + newColumns.size() * 15);
						fixedSelectStmt.append(workingStmt.substring(0, idx1));
						String startingFromAndStmt = workingStmt.substring(idx1);
						for (int i = 0; i < newColumns.size(); i++) {
							fixedSelectStmt.append(", ").append((String) newColumns.get(i));
						}
						fixedSelectStmt.append(" ").append(startingFromAndStmt);
						workingStmt = fixedSelectStmt.toString();
					}// if
				}// if
			}// if
		}// if

		return workingStmt;
	}// checkSelectStatement

	/**
	 * Rewrites TIMESTAMP('...') calls into TIMESTAMP'...' literals. Not a
	 * robust parser.
	 */
	private String fixCloudscapeTimestampFunction(String oldStmt) throws PersistenceException {
		// TIMESTAMP('x') becomes the literal TIMESTAMP'x'. The search runs on the upper-cased
		// copy, and text is copied from the original at the same positions. A match at index 0 is
		// never rewritten.
		String stmtUpper = oldStmt.toUpperCase(Locale.ENGLISH);
		int pos = stmtUpper.indexOf(TIMESTAMP_FUNCTION);
		if (pos > 0) {
			int lastPosCopied = 0;
			int tsLen = TIMESTAMP_FUNCTION.length();
			int startNumPos = 0;
			int endNumPos = 0;
			StringBuffer buffer = new StringBuffer();
			while (pos > 0) {
				startNumPos = lastPosCopied;
				endNumPos = pos + tsLen;

				// Copy into buffer...
				buffer.append(oldStmt.substring(startNumPos, pos));
				buffer.append(CSTIMETSTAMP_FUNCTION);
				// Each call must close with "')". Otherwise the statement is rejected rather than
				// passed on half rewritten.
				int newPos = stmtUpper.indexOf("')", endNumPos);
				if (newPos == -1) {
					throw new PersistenceException("unable to parse TIMESTAMP");
				}

				// Copy up to the closing "')" (close quote will be added
				// below)
				buffer.append(oldStmt.substring(endNumPos, newPos));

				// Add the final close quote...
				buffer.append("'");
				// The closing "')" is skipped by two characters, and only the quote is re-added
				// above.
				lastPosCopied = newPos + 2;
				pos = stmtUpper.indexOf(TIMESTAMP_FUNCTION, lastPosCopied);
			}// while

			// Copy to end of string...

			buffer.append(oldStmt.substring(lastPosCopied, oldStmt.length()));
			oldStmt = buffer.toString();
		}// if
		return oldStmt;
	}// End of fixCloudscapeTimestampFunction(String oldStmt)

	public void commit() throws SQLException {
		this._conn.commit();
	}

	public void rollback() throws SQLException {
		this._conn.rollback();
	}

}// DataConnector
