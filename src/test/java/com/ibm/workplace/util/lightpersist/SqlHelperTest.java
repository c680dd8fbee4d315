/*
 * Builds SQL with the helper classes, checks the exact text, and runs each statement on Derby
 * under the WORKPLACE schema to show the text is valid. SqlHelper and ImmutableSqlHelper produce
 * insert, select, update and delete statements for a column list. SqlWhereClause chains conditions
 * with ? placeholders, whose order fixes the parameter positions. SparseUpdater sets only the
 * columns its source reports as modified.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Statements built by SqlHelper, ImmutableSqlHelper, SqlWhereClause and SparseUpdater run on Derby.
 */
class SqlHelperTest
{
	private static final String SCHEMA = "workplace.messaging.schema";
	/**
	 * The sparse update source below uses indexes into this array: 1 is NAME and 3 is FLAG.
	 */
	private static final String[] COLUMNS = { "ID", "NAME", "QTY", "FLAG" };

	/**
	 * Runs the current prepared statement and joins the first column of each row with single
	 * spaces.
	 */
	private static String firstColumns(DataConnector dc) throws Exception
	{
		ResultSet rs = dc.executeQuery();
		StringBuffer s = new StringBuffer();
		while (rs.next())
			s.append(s.length() > 0 ? " " : "").append(rs.getString(1));
		return s.toString();
	}

	@Test
	void builtStatementsCarryTheSchemaAndRun() throws Exception
	{
		DataStoreContext context = new DataStoreContext();
		try
		{
			DataConnector dc = context.getDataConnector("workplace.messaging.datasource");
			assertEquals("WORKPLACE.", SqlHelper.getSchemaName(SCHEMA));
			dc.executeUpdate("CREATE TABLE WORKPLACE.PST_SQL (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20), QTY INTEGER, FLAG CHAR(1))");
			SqlHelper sql = new SqlHelper(SCHEMA, COLUMNS, "PST_SQL");
			String insert = sql.getInsertStatement();
			assertEquals("INSERT INTO WORKPLACE.PST_SQL (ID,NAME,QTY,FLAG) VALUES (?,?,?,?)", insert);
			dc.prepareStatement(insert);
			for (int i = 1; i <= 5; i++)
			{
				dc.setInt(1, i);
				// Row 3 holds a quote in its name, which the NOT IN literal further down must
				// handle.
				dc.setString(2, i == 3 ? "o'k" : "n" + i);
				dc.setInt(3, i * 10);
				dc.setBoolean(4, false);
				dc.addBatch();
			}
			dc.executeBatch();

			// Derby: the ORDER BY columns missing from the select list are added to it
			ImmutableSqlHelper isql = new ImmutableSqlHelper(SCHEMA, COLUMNS, "PST_SQL");
			String select = isql.getSelectStatement(dc, new String[] { "NAME" }, "QTY > 10", new String[] { "QTY DESC" });
			assertEquals("SELECT NAME,QTY FROM WORKPLACE.PST_SQL WHERE QTY > 10 ORDER BY QTY DESC", select);
			dc.prepareStatement(select);
			// QTY above 10 leaves IDs 2 to 5; descending by 50, 40, 30 and 20 gives n5 n4 o'k n2.
			assertEquals("n5 n4 o'k n2", firstColumns(dc));
			// QTY and ID appear only in ORDER BY, so checkSelectStatement appends them to the
			// select list.
			assertEquals("SELECT NAME, QTY, ID  FROM WORKPLACE.PST_SQL ORDER BY QTY, ID DESC",
				isql.checkSelectStatement(dc, "SELECT NAME FROM WORKPLACE.PST_SQL ORDER BY QTY, ID DESC"));

			// The parenthesised OR gives two NAME placeholders and andCompare a third for QTY.
			// With n1, n2 and 15, IDs 1 and 2 pass the IN list, and only ID 2, with QTY 20, meets
			// QTY >= 15.
			SqlWhereClause where = new SqlWhereClause().openParen().and("NAME").or("NAME").closeParen()
				.andIn("ID", Arrays.asList(new Object[] { new Integer(1), new Integer(2), new Integer(4) }))
				.andCompare("QTY", ">=");
			dc.prepareStatement(sql.getSelectStatement(dc, new String[] { "ID" }, where.toString(), new String[] { "ID" }));
			dc.setString(1, "n1");
			dc.setString(2, "n2");
			dc.setInt(3, 15);
			assertEquals("2", firstColumns(dc));
			where = new SqlWhereClause().andNotIn("NAME", Arrays.asList(new Object[] { "o'k" })).and().between("QTY");
			dc.prepareStatement(sql.getSelectStatement(dc, new String[] { "ID" }, where.toString(), new String[] { "ID" }));
			dc.setInt(1, 20);
			dc.setInt(2, 40);
			assertEquals("2 4", firstColumns(dc));
			// a leading BETWEEN is a term; an expression gets an alias that is a name
			where = new SqlWhereClause().between("QTY").and("NAME");
			// Only ID 2 has QTY between 20 and 40 and NAME n2, so MAX(QTY + ID) is 20 + 2 = 22.
			dc.prepareStatement(sql.getSelectStatement(dc, new String[] { "MAX(QTY + ID)" }, where.toString(), new String[] { "MAX(QTY + ID)" }));
			dc.setInt(1, 20);
			dc.setInt(2, 40);
			dc.setString(3, "n2");
			assertEquals("22", firstColumns(dc));

			// only the modified columns are set
			final boolean[] modified = { false, true, false, true };
			// isModified and fillColumn take indexes into COLUMNS; fillColumn is also given the
			// parameter position to bind.
			SparseUpdateSource source = new SparseUpdateSource()
			{
				public boolean isModified(int column)
				{
					return modified[column];
				}

				public void fillColumn(DataConnector connector, int position, int column) throws PersistenceException
				{
					if (column == 1)
						connector.setString(position, "renamed");
					else
						connector.setBoolean(position, true);
				}
			};
			SparseUpdaterContext updaterContext = new SparseUpdaterContext(SCHEMA, COLUMNS, "PST_SQL");
			SparseUpdater updater = new SparseUpdater(updaterContext, source);
			assertEquals("UPDATE WORKPLACE.PST_SQL SET NAME=?,FLAG=? WHERE ID = ?", updater.getUpdateStatement("ID = ?"));
			// Two SET columns are bound here, so the WHERE placeholder follows them at position +
			// 1.
			int position = updater.prepareUpdate(dc, "ID = ?");
			dc.setInt(position + 1, 1);
			assertEquals(1, dc.executeUpdate());
			dc.prepareStatement(sql.getSelectStatement(dc, "ID = 1"));
			ResultSet rs = dc.executeQuery();
			assertTrue(rs.next());
			ResultSetHelper row = new ResultSetHelper(rs);
			// NAME and FLAG changed while QTY kept its inserted 10, so the unmodified columns were
			// left out of the update.
			assertEquals("renamed 10 true", row.getString(2) + " " + row.getInt(3) + " " + row.getBoolean(4));
			modified[1] = modified[3] = false;
			// With no column modified there is nothing to set, so getUpdateStatement throws
			// NothingModifiedException.
			assertThrows(NothingModifiedException.class, () -> updater.getUpdateStatement("ID = 1"));

			dc.prepareStatement(sql.getUpdateStatement(new String[] { "QTY" }, "ID = ?"));
			// The SET value comes before the WHERE parameter, so row 5 gets QTY 99, and the delete
			// below removes exactly that row.
			dc.setInt(1, 99);
			dc.setInt(2, 5);
			assertEquals(1, dc.executeUpdate());
			dc.prepareStatement(sql.getDeleteStatement("QTY = 99"));
			assertEquals(1, dc.executeUpdate());
			context.commit();
		}
		finally
		{
			context.close();
		}
	}
}
