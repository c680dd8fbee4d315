/*
 * Checks that PerfLogPersist.create stores each distinct statement text once in PLNGN_STMT and
 * writes one PLNGN_SQLLOG row per entry. It builds an in-memory H2 database and creates the schema
 * named by workplace.messaging.schema. It then runs the DDL resource with that schema prefixed to
 * each CREATE TABLE. Next it persists three entries, two of which share a statement. Finally it
 * reads both tables back in a fixed order.
 */
package com.ibm.workplace.util.lightpersist.perflog;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.DataStoreContext;
import com.ibm.workplace.util.lightpersist.SqlHelper;

import java.io.InputStream;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class PerfLogPersistTest
{
	@Test
	void writesOneStatementRowPerKeyAndOneLogRowPerEntry() throws Exception
	{
		// the INSERT names the column ROWS, reserved in Derby: H2 in DB2 mode stands in for DB2
		DataStoreContext context = new DataStoreContext("jdbc:h2:mem:perflog;MODE=DB2", "sa", "", "org.h2.Driver");
		try
		{
			DataConnector dc = context.getDataConnector("workplace.messaging.datasource");
			String schema = SqlHelper.getSchemaName("workplace.messaging.schema");
			// The schema name serves as a table-name prefix, so its last character, the one joined
			// to table names, is dropped for CREATE SCHEMA; an empty name leaves the tables in the
			// default schema.
			if (schema.length() > 0)
				dc.executeUpdate("CREATE SCHEMA " + schema.substring(0, schema.length() - 1));
			InputStream in = getClass().getResourceAsStream("/com/ibm/workplace/util/lightpersist/plngn_perflog.sql");
			// Comment lines are removed before splitting on ';' so a semicolon inside a comment
			// cannot cut a statement; blank pieces, such as the text after the final ';', are
			// skipped below.
			String ddl = new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "");
			String[] stmts = ddl.split(";");
			for (int i = 0; i < stmts.length; i++)
				if (stmts[i].trim().length() > 0)
					dc.executeUpdate(stmts[i].replace("CREATE TABLE ", "CREATE TABLE " + schema));

			// The doubled quote is SQL escaping inside the literal; the stored STMT is expected to
			// equal this text unchanged.
			String quoted = "SELECT * FROM MAIL WHERE SENDER = 'O''Brien'";
			PerfLogEntry e1 = entry(quoted, "worker-1");
			e1.setPackage("mail");
			e1.setStartTime(1000L);
			e1.setEndTime(1250L);
			e1.setRows(3);
			e1.setDidExec(true);
			e1.setIsUpdate(false);
			e1.setIsSuccess(false);
			e1.setErr("can't read");
			PerfLogPersist.create(e1, dc);
			// Same text as e1, so STMT is expected to keep one row for both, under e1's key.
			PerfLogEntry e2 = entry(quoted, "worker-2");
			e2.setIsBatch(true);
			PerfLogPersist.create(e2, dc);
			// About 200 numbers push the statement well past 512 characters; STMT is expected to
			// keep only the first 512.
			StringBuffer longStmt = new StringBuffer("UPDATE MAIL SET SEEN = 'T' WHERE ID IN (0");
			for (int i = 1; i < 200; i++)
				longStmt.append(", ").append(i);
			PerfLogPersist.create(entry(longStmt.append(')').toString(), "worker-3"), dc);

			dc.prepareStatement("SELECT STMTKEY, STMT FROM " + schema + "PLNGN_STMT ORDER BY STMT");
			ResultSet rs = dc.executeQuery();
			assertTrue(rs.next());
			assertEquals(e1.getStmtKey(), rs.getString(1));
			// The key is expected to be 32 characters long whatever the statement length.
			assertEquals(32, e1.getStmtKey().length());
			assertEquals(quoted, rs.getString(2));
			assertTrue(rs.next());
			// Ordered by STMT, 'SELECT' sorts before 'UPDATE', so the second row is the truncated
			// long statement.
			assertEquals(longStmt.substring(0, 512), rs.getString(2));
			assertFalse(rs.next());

			dc.prepareStatement("SELECT RUNID, PKG, THREADSTR, STMTKEY, ROWS, EXECTIME, DIDEXEC, IBATCH, IUPDATE, "
				+ "ISUCCESS, ERR, TSTMP FROM " + schema + "PLNGN_SQLLOG ORDER BY THREADSTR");
			rs = dc.executeQuery();
			assertTrue(rs.next());
			// EXECTIME 250 is 1250 - 1000 and booleans come back as T/F. The expected text opens
			// with '|', so RUNID is expected to read back as an empty string.
			assertEquals("|mail|worker-1|" + e1.getStmtKey() + "|3|250|T|F|F|F|can't read", row(rs));
			assertNotNull(rs.getTimestamp(12));
			assertTrue(rs.next());
			// Defaults of an entry with only statement, thread and batch set: package 'default', 0
			// rows and time, DIDEXEC F, IUPDATE and ISUCCESS T, ERR null.
			assertEquals("|default|worker-2|" + e1.getStmtKey() + "|0|0|F|T|T|T|null", row(rs));
			assertTrue(rs.next());
			assertFalse(rs.next());
		}
		finally
		{
			context.close();
		}
	}

	private static PerfLogEntry entry(String stmt, String thread)
	{
		PerfLogEntry e = new PerfLogEntry();
		e.setStmt(stmt);
		e.setThreadName(thread);
		return e;
	}

	/**
	 * Joins columns 1 to 11 with '|' and leaves out the timestamp, whose value varies; a null
	 * column appends as 'null'.
	 */
	private static String row(ResultSet rs) throws Exception
	{
		StringBuffer sb = new StringBuffer(rs.getString(1));
		for (int i = 2; i <= 11; i++)
			sb.append('|').append(rs.getString(i));
		return sb.toString();
	}
}
