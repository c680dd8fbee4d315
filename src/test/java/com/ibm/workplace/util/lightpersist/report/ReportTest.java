/*
 * Runs Report over a small RPT_SALES table and compares the printed text with expected strings.
 * makeRows creates and fills the table once for all tests. Each test instance builds its own
 * columns and registers them with a Table aliased T. A test fills the section map with templates
 * and calls generate, which wraps each group column in a Report.Group and captures the output.
 * Templates use ${T.column}, ${SUM.name} for summary columns and ${SYS.COUNT.GROUPn} for group
 * counters.
 */
package com.ibm.workplace.util.lightpersist.report;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.exception.ResourceFailureException;
import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.DataStoreContext;
import com.ibm.workplace.util.lightpersist.SqlHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportTest
{
	/**
	 * Matches all four rows (amounts 10, 20, 5, 7); the ORDER BY follows the group columns so rows
	 * of one region, then of one city, arrive together.
	 */
	private static final String ALL = "T.AMOUNT > 0 ORDER BY T.REGION, T.CITY, T.AMOUNT";

	private TableColumn _region = new TableColumn("REGION");
	private TableColumn _city = new TableColumn("CITY");
	private TableColumn _amount = new TableColumn("AMOUNT", Column.Type.INT);
	/**
	 * The same raw list is handed to the Table and to every Report.
	 */
	private ArrayList _columns = new ArrayList(Arrays.asList(new Object[] { _region, _city, _amount }));
	/**
	 * JUnit makes a new instance per test by default, so each test starts with an empty section
	 * map; sections left unset print nothing in the expected outputs.
	 */
	private HashMap _sections = new HashMap();

	@BeforeAll
	static void makeRows() throws Exception
	{
		DataStoreContext context = new DataStoreContext();
		try
		{
			DataConnector dc = context.getDataConnector("workplace.messaging.datasource");
			String table = SqlHelper.getSchemaName("workplace.messaging.schema") + "RPT_SALES";
			dc.executeUpdate("CREATE TABLE " + table + " (REGION VARCHAR(10), CITY VARCHAR(10), AMOUNT INTEGER)");
			dc.executeUpdate("INSERT INTO " + table
				+ " VALUES ('North', 'Oslo', 10), ('North', 'Oslo', 20), ('North', 'Bergen', 5), ('South', 'Rome', 7)");
			// Commits the rows so the connections the reports open later can see them.
			context.commit();
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * Only addColumns matters here: the Table itself is not kept, while the query and templates
	 * refer to its alias T.
	 */
	ReportTest()
	{
		Table t = new Table("RPT_SALES");
		t.setAlias("T");
		t.addColumns(_columns);
	}

	private SummaryColumn sum(String name, SummaryColumn.Function f, SummaryColumn.Range range)
	{
		return new SummaryColumn(name, f, range, _amount);
	}

	private String generate(SummaryColumn[] sums, String query, TableColumn[] groups) throws Exception
	{
		Report.Group[] g = new Report.Group[groups.length];
		for (int i = 0; i < groups.length; i++)
			g[i] = new Report.Group(groups[i]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Report(_columns, Arrays.asList(sums), query, g, _sections).generate(new PrintStream(out, true));
		// Line separators are turned into \n so expected strings match on any platform.
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	void printsGroupedReportWithSummaries() throws Exception
	{
		_sections.put(Report.Section.REPORT_HEADER, "Sales");
		_sections.put(Report.Section.GROUP1_HEADER, "[${SYS.COUNT.GROUP1}] ${T.REGION}");
		_sections.put(Report.Section.DETAIL_HEADER, "city amount");
		_sections.put(Report.Section.DETAIL, "${T.CITY} ${T.AMOUNT}");
		_sections.put(Report.Section.GROUP1_FOOTER, "[${SYS.COUNT.GROUP1}] ${T.REGION} ${SUM.region}");
		_sections.put(Report.Section.REPORT_FOOTER, "total ${SUM.all}");
		String s = generate(new SummaryColumn[] { sum("region", SummaryColumn.Function.SUM, SummaryColumn.Range.GROUP1),
			sum("all", SummaryColumn.Function.SUM, SummaryColumn.Range.REPORT) }, ALL, new TableColumn[] { _region });
		// The GROUP1 counter is 1 for North and 2 for South in header and footer alike; SUM.region
		// is 10+20+5 = 35 for North, and SUM.all is 35+7 = 42.
		assertEquals("Sales\n[1] North\ncity amount\nBergen 5\nOslo 10\nOslo 20\n[1] North 35\n"
			+ "[2] South\ncity amount\nRome 7\n[2] South 7\ntotal 42\n", s);
	}

	@Test
	void nestedGroupsBreakAndResetTheirCountersAndSummaries() throws Exception
	{
		_sections.put(Report.Section.GROUP1_HEADER, "${T.REGION}");
		_sections.put(Report.Section.GROUP2_HEADER, " ${SYS.COUNT.GROUP2}.${T.CITY}");
		_sections.put(Report.Section.GROUP2_FOOTER, " ${T.CITY} ${SUM.city}");
		_sections.put(Report.Section.GROUP1_FOOTER, "${T.REGION} ${SUM.region}");
		_sections.put(Report.Section.REPORT_FOOTER, "${SUM.rows} rows, max ${SUM.max}");
		String s = generate(new SummaryColumn[] { sum("city", SummaryColumn.Function.SUM, SummaryColumn.Range.GROUP2),
			sum("region", SummaryColumn.Function.SUM, SummaryColumn.Range.GROUP1),
			sum("rows", SummaryColumn.Function.COUNT, SummaryColumn.Range.REPORT),
			sum("max", SummaryColumn.Function.MAX, SummaryColumn.Range.REPORT) }, ALL,
			new TableColumn[] { _region, _city });
		// Bergen is city 1 and Oslo city 2 in North, and the GROUP2 counter starts at 1 again in
		// South. Oslo sums 10+20 = 30, COUNT gives 4 rows, and MAX of AMOUNT gives 20.
		assertEquals("North\n 1.Bergen\n Bergen 5\n 2.Oslo\n Oslo 30\nNorth 35\n"
			+ "South\n 1.Rome\n Rome 7\nSouth 7\n4 rows, max 20\n", s);
	}

	@Test
	void summariesOfEveryKindAndASecondRunStartAfresh() throws Exception
	{
		final StringBuffer resets = new StringBuffer();
		SummaryColumn.CustomHandler handler = new SummaryColumn.CustomHandler()
		{
			public Object account(long count, Object account, Object value)
			{
				// Returns the number of values accounted so far, so over four rows the custom
				// summary prints 4.
				return new Long(count);
			}

			public void reset()
			{
				// Each reset call is recorded so the total can be checked after both runs.
				resets.append('r');
			}
		};
		_sections.put(Report.Section.GROUP1_FOOTER, "${T.REGION} ${SYS.COUNT.GROUP1}");
		_sections.put(Report.Section.REPORT_FOOTER, "${SUM.first} ${SUM.rows} ${SUM.custom}");
		Report r = new Report(_columns, Arrays.asList(new SummaryColumn[] {
			new SummaryColumn("first", SummaryColumn.Function.MIN, SummaryColumn.Range.REPORT, _city),
			sum("rows", SummaryColumn.Function.GCOUNT, SummaryColumn.Range.REPORT),
			new SummaryColumn("custom", SummaryColumn.Range.REPORT, handler, _amount) }), ALL,
			new Report.Group[] { new Report.Group(_region) }, _sections);
		for (int i = 0; i < 2; i++)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			r.generate(new PrintStream(out, true));
			// MIN over CITY gives Bergen, the alphabetically first city. Both runs must print the
			// same text, so counters and summaries do not carry over from the first run.
			assertEquals("North 1\nSouth 2\nBergen 4 4\n", out.toString().replace(System.lineSeparator(), "\n"));
		}
		assertEquals("rrr", resets.toString());
	}

	@Test
	void unclosedMacroFailsAndNoRowsPrintNothing() throws Exception
	{
		_sections.put(Report.Section.REPORT_HEADER, "Sales");
		_sections.put(Report.Section.REPORT_FOOTER, "end");
		// No row has AMOUNT < 0, so even the report header and footer are expected not to print.
		assertEquals("", generate(new SummaryColumn[0], "T.AMOUNT < 0", new TableColumn[] { _region }));

		// A macro with no closing brace is expected to make generate throw
		// ResourceFailureException.
		_sections.put(Report.Section.DETAIL, "${T.CITY");
		assertThrows(ResourceFailureException.class,
			() -> generate(new SummaryColumn[0], ALL, new TableColumn[] { _region }));
	}
}
