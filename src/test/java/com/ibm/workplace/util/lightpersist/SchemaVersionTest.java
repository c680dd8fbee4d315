/*
 * Builds NGN_SCHEMA in a fresh Derby database from the DDL resource stored beside DataConnector.
 * It checks that SchemaVersion and SchemaVersionPersist read and write the same version row.
 * Partition rows are created, found, updated and deleted. SchemaMetadata must report the database,
 * the table layout and an MD5 checksum of that layout.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

/**
 * Schema version and partition rows in NGN_SCHEMA made from the shipped DDL; database and schema metadata.
 */
class SchemaVersionTest
{
	/**
	 * Drops lines starting with "--", splits the rest on semicolons and skips blank pieces, such
	 * as the one after the final semicolon.
	 */
	private static void runShippedDdl(DataConnector dc) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(DataConnector.class.getResourceAsStream("ngn_schema.sql")));
		StringBuffer ddl = new StringBuffer();
		for (String line = in.readLine(); line != null; line = in.readLine())
			if (!line.startsWith("--"))
				ddl.append(line).append('\n');
		String[] statements = ddl.toString().split(";");
		for (int i = 0; i < statements.length; i++)
			if (statements[i].trim().length() > 0)
				dc.executeUpdate(statements[i]);
	}

	/**
	 * Renders one partition row as space-separated fields so it can be compared in a single
	 * assertion.
	 */
	private static String partition(SchemaVersionMetadata m)
	{
		return m.getVersion() + " " + m.getPartition() + " " + m.getPartitionRangeLo() + " " + m.getPartitionRangeHi() + " "
			+ m.getTabspaceName();
	}

	@Test
	void versionPartitionsAndMetadata() throws Exception
	{
		// a database of its own, whose current schema is the configured WORKPLACE
		DataStoreContext context = new DataStoreContext("jdbc:derby:memory:pstschema;create=true", "workplace", "workplace",
			"org.apache.derby.jdbc.EmbeddedDriver");
		try
		{
			final DataConnector dc = context.getDataConnector("workplace.messaging.datasource");
			runShippedDdl(dc);
			context.commit();
			// Each update below is written through one class and read through the other, proving
			// that both use the same row.
			assertEquals(SchemaConstants.SCHEMA_VERSION, SchemaVersion.get(dc));
			SchemaVersion.update(dc, 115);
			assertEquals(115, SchemaVersionPersist.get(dc));
			SchemaVersionPersist.update(dc, 116);
			assertEquals(116, SchemaVersion.get(dc));

			final SchemaVersionPersist persist = new SchemaVersionPersist();
			persist.create(dc, new SchemaVersionMetadata(116, 7, "100", "199", "TS7"));
			SchemaVersionMetadata row = persist.findPartition(dc, 7);
			assertEquals("116 7 100 199 TS7", partition(row));
			row.setPartitionRangeHi("299");
			row.setTabspaceName("TS8");
			persist.update(dc, row);
			assertEquals("116 7 100 299 TS8", partition(persist.findPartition(dc, 7)));
			row.setPartitionRangeHi("0123456789012345678901234567890123456789"); // longer than PTNHI
			// Forty characters exceed the VARCHAR 36 of PTNHI reported further down, so the update
			// fails with PersistenceException.
			assertThrows(PersistenceException.class, () -> persist.update(dc, row));
			persist.delete(dc, 7);
			// Deleting a partition that no longer exists is an error rather than a silent no-op.
			assertThrows(PersistenceException.class, () -> persist.delete(dc, 7));
			context.commit();

			String database = SchemaMetadata.getDatabaseInfo(dc);
			assertTrue(database.indexOf("Database: Apache Derby 10.16") >= 0, database);
			// The text names the URL, the user and the isolation level of the connection.
			assertTrue(database.indexOf("Connection: jdbc:derby:memory:pstschema as workplace, isolation TRANSACTION_READ_COMMITTED") >= 0,
				database);
			assertEquals(database, SchemaVersionPersist.getDatabaseInfo(dc));
			String schema = SchemaMetadata.getSchemaInfo(dc);
			// The table name comes first, then one line per column with its type and size; line
			// separators are normalised to \n before comparing.
			assertEquals("NGN_SCHEMA\nVERSION, INTEGER 10\nPTNNUM, INTEGER 10\nPTNLO, VARCHAR 36\nPTNHI, VARCHAR 36\n"
				+ "TABSPACENM, VARCHAR 128\n", schema.replace(System.lineSeparator(), "\n"));
			assertEquals(schema, SchemaVersionPersist.getSchemaInfo(dc));
			byte[] md5 = MessageDigest.getInstance("MD5").digest(schema.getBytes());
			// The checksum is the MD5 of the schema text in the default charset, as 32 lowercase
			// hex digits; %032x restores leading zeros that BigInteger drops.
			assertEquals(String.format("%032x", new BigInteger(1, md5)), SchemaMetadata.calculateChecksum(dc));
			context.commit();
		}
		finally
		{
			context.close();
		}
	}
}
