/*
 * Runs DataStoreContext and DataConnector against real JDBC drivers. A default context opens the
 * connection configured for the messaging datasource on embedded Derby, while an explicit URL,
 * user, password and driver point it elsewhere, here H2 in DB2 mode. Each statement follows the
 * same sequence: prepareStatement, then parameters set by position, then execute, with commit and
 * rollback going through the context. The tests cover batches, large strings, mapping of duplicate
 * keys to UniqueConstraintViolationException, dialect row limits, connection failures, and an
 * offline run in a class loader of its own.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.global.GlobalResources;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * Data store contexts and DataConnector on embedded Derby, and on H2 in DB2 mode as DB2.
 */
class DataConnectorTest
{
	private static final String RESOURCE = "workplace.messaging.datasource";

	private static void insert(DataConnector dc, String table, int id, String code) throws Exception
	{
		dc.prepareStatement("INSERT INTO " + table + " (ID, CODE) VALUES (?, ?)");
		dc.setInt(1, id);
		// The third argument is a length; the CHAR(6) column pads "ab" to "ab    " when it is read
		// back.
		dc.setString(2, code, 6);
		dc.executeUpdate();
	}

	/**
	 * Returns the first column of the first row as a string, or null when the query yields no row.
	 */
	private static String column(DataConnector dc, String query) throws Exception
	{
		dc.prepareStatement(query);
		ResultSet rs = dc.executeQuery();
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	void standAloneConnectorRunsStatementsInTransactions() throws Exception
	{
		DataStoreContext context = new DataStoreContext();
		try
		{
			DataConnector dc = context.getDataConnector(RESOURCE);
			assertEquals(DataConnector.DERBY, dc.getDbType());
			// getSchemaName returns the schema with a trailing dot, so it is prefixed directly to
			// the table name.
			String table = SqlHelper.getSchemaName("workplace.messaging.schema") + "PST_ITEM";
			dc.executeUpdate("CREATE TABLE " + table + " (ID INTEGER NOT NULL PRIMARY KEY, CODE CHAR(6), TEXT CLOB)");
			context.commit();

			insert(dc, table, 1, "ab");
			context.rollback();
			assertEquals("0", column(dc, "SELECT COUNT(*) FROM " + table));

			insert(dc, table, 1, "ab");
			// The statement prepared by insert is still current, so the batched rows only need new
			// parameters before each addBatch.
			dc.setInt(1, 2);
			dc.setString(2, "cd");
			dc.addBatch();
			dc.setInt(1, 3);
			dc.setString(2, "ef");
			dc.addBatch();
			assertArrayEquals(new int[] { 1, 1 }, dc.executeBatch());
			assertEquals(1, dc.executeUpdate("UPDATE " + table + " SET CODE = 'xy' WHERE ID = 3"));
			context.commit();
			// ID 2 was committed by the batch, so inserting it again turns the database's
			// duplicate-key error into UniqueConstraintViolationException.
			assertThrows(UniqueConstraintViolationException.class, () -> insert(dc, table, 2, "dup"));
			context.rollback();
			assertEquals("3", column(dc, "SELECT COUNT(*) FROM " + table));
			assertEquals("ab    ", column(dc, "SELECT CODE FROM " + table + " WHERE ID = 1"));

			StringBuffer big = new StringBuffer();
			for (int i = 0; i < 40000; i++)
				big.append((char) ('a' + i % 26));
			dc.prepareStatement("UPDATE " + table + " SET TEXT = ? WHERE ID = 2");
			dc.setBigString(1, big.toString());
			assertEquals(1, dc.executeUpdate());
			dc.prepareStatement("SELECT TEXT FROM " + table + " WHERE ID = 2");
			ResultSet rs = dc.executeQuery();
			assertTrue(rs.next());
			assertEquals(big.toString(), dc.getBigString(rs, 1));
			// Both parameters are null: setBigString must clear the CLOB and setSqlDate must bind
			// a null date, so the WHERE still matches one row.
			dc.prepareStatement("UPDATE " + table + " SET TEXT = ? WHERE ID = 2 AND CAST(? AS DATE) IS NULL");
			dc.setBigString(1, null);
			dc.setSqlDate(2, null);
			assertEquals(1, dc.executeUpdate());
			assertNull(column(dc, "SELECT TEXT FROM " + table + " WHERE ID = 2"));
			context.commit();
		}
		finally
		{
			context.close();
		}
	}

	@Test
	void unknownDriverIsDb2WithFetchFirstAndDuplicateKeys() throws Exception
	{
		final ArrayList warnings = new ArrayList();
		Handler handler = new Handler()
		{
			public void publish(LogRecord r)
			{
				warnings.add(r.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		Logger logger = Logger.getLogger("com.ibm.workplace.util.lightpersist");
		logger.addHandler(handler);
		// A driver the connector does not recognise is treated as DB2 and a warning is logged,
		// which the handler above collects.
		DataStoreContext context = new DataStoreContext("jdbc:h2:mem:pst;MODE=DB2", "sa", "", "org.h2.Driver");
		try
		{
			DataConnector dc = context.getDataConnector(RESOURCE);
			assertEquals(DataConnector.DB2, dc.getDbType());
			assertTrue(warnings.toString().indexOf("The database of the JDBC driver H2 JDBC Driver is not known") >= 0,
				warnings.toString());
			// For DB2 the limit is raised by one, so 10 becomes FETCH FIRST 11 ROW ONLY with a
			// matching OPTIMIZE FOR 11 ROWS.
			assertEquals("SELECT A FROM T FETCH FIRST 11 ROW ONLY OPTIMIZE FOR 11 ROWS", dc.addFetchFirst(10, "SELECT A FROM T"));
			DataConnector oracle = new DataConnector();
			oracle.setConnection(null, DataConnector.ORACLE);
			// Oracle wraps the whole query in an outer SELECT limited by ROWNUM, which keeps OR
			// conditions and nested subqueries intact; no extra row is added here.
			assertEquals("SELECT * FROM (SELECT A FROM T WHERE B = 1 OR C = 2) WHERE ROWNUM <= 5",
				oracle.addFetchFirst(5, "SELECT A FROM T WHERE B = 1 OR C = 2"));
			assertEquals("SELECT * FROM (SELECT A FROM (SELECT A FROM T WHERE B = 1) X) WHERE ROWNUM <= 5",
				oracle.addFetchFirst(5, "SELECT A FROM (SELECT A FROM T WHERE B = 1) X"));

			dc.executeUpdate("CREATE TABLE PST_KEY (ID INTEGER NOT NULL PRIMARY KEY)");
			dc.executeUpdate("INSERT INTO PST_KEY VALUES (1)");
			PersistenceException e = assertThrows(UniqueConstraintViolationException.class,
				() -> dc.executeUpdate("INSERT INTO PST_KEY VALUES (1)"));
			assertTrue(e.getMessage().indexOf("23505") >= 0, e.getMessage());
		}
		finally
		{
			// The logger is shared by name, so the handler is removed to stop it collecting the
			// messages of later tests.
			logger.removeHandler(handler);
			context.close();
		}
	}

	@Test
	void sqlStatesAndConnectionFailures() throws Exception
	{
		// A code of digits only becomes its number, while a code with letters, or null, gives 0.
		assertEquals(23505, DB2Constants.parseSqlState("23505"));
		assertEquals(0, DB2Constants.parseSqlState("42X05"));
		assertEquals(0, DB2Constants.parseSqlState(null));

		// a context whose database cannot be reached gives no connector
		DataStoreContext context = new DataStoreContext("jdbc:derby:memory:pstnone", null, null, "no.such.Driver");
		PersistenceException e = assertThrows(PersistenceException.class, () -> context.getDataConnector(RESOURCE));
		assertTrue(e.getMessage().indexOf(RESOURCE) >= 0, e.getMessage());
		// the resource's own settings are used again by the next context
		DataStoreContext next = new DataStoreContext();
		// A new default context still reaches the configured Derby database, so the failing
		// explicit settings were not kept for the resource.
		assertTrue(next.getDataConnector(RESOURCE).getMetaData().getURL().startsWith("jdbc:derby:memory:workplace"));
		next.close();
	}

	/**
	 * DataStoreContext reads workspace.offline once a JVM, so the offline run gets classes of its own.
	 */
	@Test
	void offlineContextWorksOnTheClientDatabase() throws Exception
	{
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++)
			urls[i] = new File(path[i]).toURI().toURL();
		// With the platform loader as parent, every application class is loaded afresh, so the
		// offline setting cannot leak into classes already used by other tests.
		URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try
		{
			// The class is loaded through the new loader and used through Callable, a JDK
			// interface, because a cast to OfflineRun would name the class of the test's own
			// loader.
			Callable run = (Callable) loader.loadClass(OfflineRun.class.getName()).getDeclaredConstructor().newInstance();
			assertEquals("DataStoreContextOffline DataStoreContextOffline 7 jdbc:derby:memory:workplaceclient 42", run.call());
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(previous);
			loader.close();
		}
	}

	public static class OfflineRun implements Callable
	{
		public Object call() throws Exception
		{
			// This must be set before the first DataStoreContext is created in this loader.
			GlobalResources.getProperties().setProperty("workspace.offline", "true");
			// an offline server may run with the application-server infrastructure on
			System.setProperty("workspace.use.was.infrastructure", "true");
			GlobalResources.useWasInfrastructure();
			// The system property is set only around the call that reads it, so it does not stay
			// set for other tests sharing the JVM.
			System.clearProperty("workspace.use.was.infrastructure");
			DataStoreContext context = new DataStoreContext();
			// Reflection on the private _dataStoreContext field shows which implementation a
			// context chose.
			Field impl = DataStoreContext.class.getDeclaredField("_dataStoreContext");
			impl.setAccessible(true);
			DataConnector dc = context.getDataConnector(RESOURCE);
			dc.executeUpdate("CREATE TABLE PST_OFFLINE (ID INTEGER)");
			dc.executeUpdate("INSERT INTO PST_OFFLINE VALUES (42)");
			context.close();
			// A new default context reads the row written before the first one closed, so the data
			// outlives a single context.
			DataConnector again = new DataStoreContext().getDataConnector(RESOURCE);
			// Even a context given an explicit Derby URL gets the offline implementation, as the
			// expected result shows.
			return impl.get(context).getClass().getSimpleName() + " "
				+ impl.get(new DataStoreContext("jdbc:derby:memory:other", null, null, null)).getClass().getSimpleName() + " " + again.getDbType() + " "
				+ again.getMetaData().getURL() + " " + column(again, "SELECT ID FROM PST_OFFLINE");
		}
	}
}
