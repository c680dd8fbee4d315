/*
 * Tests DataStoreContext when it takes its connection from a DataSource bound in JNDI. The tests
 * run only when the JVM is started with the application-server flag. A separate connection, _peek,
 * counts rows from outside the context's transactions, so a row becomes visible there only once it
 * is committed. The tests cover commit and rollback between begin calls, closing the connection
 * with the context, nested forced transactions, and the schema name taken from JNDI.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/**
 * Application-server mode: runs in a JVM of its own started with
 * -Dworkspace.use.was.infrastructure=true and the WebSphere stand-in's
 * WsnInitialContextFactory as java.naming.factory.initial.
 */
@EnabledIfSystemProperty(named = "workspace.use.was.infrastructure", matches = "true")
class DataStoreContextJ2eeTest
{
	private static final String RESOURCE = "workplace.messaging.datasource";
	private static final String SCHEMA = "workplace.messaging.schema";

	/**
	 * Open for the whole class and outside any context, so reads of rows still held by a context's
	 * transaction fail quickly instead of waiting.
	 */
	private static Connection _peek;

	@BeforeAll
	static void bindDataSource() throws Exception
	{
		// read once by DataStoreContext when it loads
		GlobalResources.getProperties().setProperty("workplace.do.force.transactions", "true");

		EmbeddedDataSource ds = new EmbeddedDataSource();
		ds.setDatabaseName("memory:was");
		ds.setCreateDatabase("create");
		// Bound under the name in the resource's .jndiname property, so the context finds it by
		// the resource's configured name.
		new InitialContext().rebind(GlobalResources.getProperty(RESOURCE + ".jndiname"), ds);

		_peek = ds.getConnection();
		_peek.createStatement().execute("CREATE TABLE WAS_ITEM (ID INT PRIMARY KEY)");
		// a read of an uncommitted row fails at once instead of waiting a minute
		_peek.createStatement().execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '1')");
	}

	@Test
	void commitKeepsRollbackUndoesCloseReturnsTheConnection() throws Exception
	{
		DataStoreContext ctx = new DataStoreContext();
		ctx.begin();
		DataConnector dc = ctx.getDataConnector(RESOURCE);
		assertEquals(DataConnector.DERBY, dc.getDbType());
		insert(dc, 1);
		ctx.commit();

		ctx.begin();
		insert(dc, 2);
		ctx.rollback();

		// Taken before close so the test can afterwards check that closing the context closed the
		// connection.
		Connection c = dc.getMetaData().getConnection();
		ctx.close();
		assertTrue(c.isClosed());
		assertEquals(1, rows(1));
		assertEquals(0, rows(2));
	}

	@Test
	void aSecondConnectorReturnsTheFirstConnection() throws Exception
	{
		DataStoreContext ctx = new DataStoreContext();
		ctx.begin();
		Connection first = ctx.getDataConnector(RESOURCE).getMetaData().getConnection();
		// Asking again for the same resource within one transaction must not leave the first
		// connection open once the context closes.
		ctx.getDataConnector(RESOURCE);
		ctx.commit();
		ctx.close();
		assertTrue(first.isClosed());
	}

	@Test
	void forcedTransactionsNestAndEndOnce() throws Exception
	{
		DataStoreContext ctx = new DataStoreContext();
		// Two nested starts; the ordinary begin and commit inside them do not end the forced
		// transaction, so row 3 stays locked.
		ctx.startForcedTransaction(true, false);
		ctx.startForcedTransaction(true, false);
		ctx.begin();
		DataConnector dc = ctx.getDataConnector(RESOURCE);
		insert(dc, 3);
		ctx.commit();
		ctx.endForcedTransaction();

		// only the outermost end commits
		SQLException e = assertThrows(SQLException.class, () -> rows(3));
		// 40XL1 is Derby's lock-timeout state: the inserted row is still held by an open
		// transaction.
		assertEquals("40XL1", e.getSQLState());

		ctx.endForcedTransaction();
		// Three ends after two starts; only after the last of them does _peek see the row.
		ctx.endForcedTransaction();
		ctx.close();
		assertEquals(1, rows(3));
	}

	@Test
	void schemaNameFromJndiOrElseFromValue() throws Exception
	{
		InitialContext ic = new InitialContext();
		String jndiName = GlobalResources.getProperty(SCHEMA + ".jndiname");
		ic.rebind(jndiName, "BOUND");
		// Clearing the cached entry makes getSchemaName look the name up again instead of
		// returning the earlier result.
		SchemaCache.put(SCHEMA, null);
		assertEquals("BOUND.", SqlHelper.getSchemaName(SCHEMA));

		ic.unbind(jndiName);
		SchemaCache.put(SCHEMA, null);
		// With nothing bound, the schema falls back to the property's own value WORKPLACE, again
		// with a trailing dot.
		assertEquals("WORKPLACE.", SqlHelper.getSchemaName(SCHEMA));
	}

	private static void insert(DataConnector dc, int id) throws Exception
	{
		dc.prepareStatement("INSERT INTO WAS_ITEM (ID) VALUES (?)");
		dc.setInt(1, id);
		assertEquals(1, dc.executeUpdate());
		// The connector is closed after each insert, yet the context still commits or rolls back
		// that work afterwards.
		dc.close();
	}

	private static int rows(int id) throws SQLException
	{
		ResultSet rs = _peek.createStatement().executeQuery("SELECT COUNT(*) FROM WAS_ITEM WHERE ID = " + id);
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		return n;
	}
}
