/*
 * Loads five sales rows into the SALES table, then reads them back as a grouped report. main calls
 * writeSales before printReport, and the report only sees the rows because writeSales commits
 * before it returns. The same SALES table is named both when writing and in the report's Table.
 */
package com.ibm.workplace.example;

import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.DataStoreContext;
import com.ibm.workplace.util.lightpersist.SqlHelper;
import com.ibm.workplace.util.lightpersist.report.Column;
import com.ibm.workplace.util.lightpersist.report.Report;
import com.ibm.workplace.util.lightpersist.report.SummaryColumn;
import com.ibm.workplace.util.lightpersist.report.Table;
import com.ibm.workplace.util.lightpersist.report.TableColumn;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses the library as a caller would: makes a small table in the database
 * that workplace.properties names for workplace.messaging.datasource
 * (embedded Derby), writes rows through DataStoreContext, DataConnector and
 * SqlHelper, and prints a report of them grouped by region with a summary.
 */
public class ReportExample
{
    /**
     * Property key handed to getDataConnector to pick the database.
     */
    private static final String DATASOURCE = "workplace.messaging.datasource";

    /**
     * Property key for the schema, used both to qualify the table in CREATE TABLE and to build the
     * SqlHelper.
     */
    private static final String SCHEMA = "workplace.messaging.schema";

    /**
     * Each row is region, item, amount, the same order as the column array given to SqlHelper, so
     * indexes 0..2 feed insert parameters 1..3.
     */
    private static final Object[][] SALES = {
        { "North", "Apples", new Integer(120) },
        { "North", "Pears", new Integer(80) },
        { "South", "Apples", new Integer(200) },
        { "South", "Lemons", new Integer(150) },
        { "South", "Pears", new Integer(40) } };

    public static void main(String[] args) throws Exception
    {
        writeSales();
        printReport();
    }

    private static void writeSales() throws Exception
    {
        DataStoreContext context = new DataStoreContext();
        try
        {
            DataConnector dc = context.getDataConnector(DATASOURCE);
            dc.executeUpdate("CREATE TABLE " + SqlHelper.getSchemaName(SCHEMA)
                + "SALES (REGION VARCHAR(20), ITEM VARCHAR(20), AMOUNT INTEGER)");

            // The column array fixes the order of the insert statement's parameters that setString
            // and setInt fill below.
            SqlHelper sql = new SqlHelper(SCHEMA, new String[] { "REGION", "ITEM", "AMOUNT" }, "SALES");
            dc.prepareStatement(sql.getInsertStatement());
            // One prepared insert is reused: each pass binds a row's three values and executes it.
            for (int i = 0; i < SALES.length; i++)
            {
                dc.setString(1, (String) SALES[i][0]);
                dc.setString(2, (String) SALES[i][1]);
                dc.setInt(3, ((Integer) SALES[i][2]).intValue());
                dc.executeUpdate();
            }
            dc.close();
            // The commit comes after all five inserts; context.close in the finally block runs
            // whether or not it is reached.
            context.commit();
        }
        finally
        {
            context.close();
        }
    }

    private static void printReport() throws Exception
    {
        Table sales = new Table("SALES");
        // The alias S is what the ${S.…} placeholders and the S.AMOUNT condition refer to.
        sales.setAlias("S");
        TableColumn region = new TableColumn("REGION");
        TableColumn item = new TableColumn("ITEM");
        TableColumn amount = new TableColumn("AMOUNT", Column.Type.INT);
        sales.addColumn(region);
        sales.addColumn(item);
        sales.addColumn(amount);

        ArrayList columns = new ArrayList();
        columns.add(region);
        columns.add(item);
        columns.add(amount);

        ArrayList summaries = new ArrayList();
        summaries.add(new SummaryColumn("regionTotal", SummaryColumn.Function.SUM, SummaryColumn.Range.GROUP1, amount));
        summaries.add(new SummaryColumn("total", SummaryColumn.Function.SUM, SummaryColumn.Range.REPORT, amount));
        summaries.add(new SummaryColumn("lines", SummaryColumn.Function.COUNT, SummaryColumn.Range.REPORT, amount));

        HashMap sections = new HashMap();
        sections.put(Report.Section.REPORT_HEADER, "Sales by region");
        sections.put(Report.Section.GROUP1_HEADER, "${SYS.COUNT.GROUP1}. ${S.REGION}");
        sections.put(Report.Section.DETAIL, "     ${S.ITEM}: ${S.AMOUNT}");
        sections.put(Report.Section.GROUP1_FOOTER, "   ${S.REGION} total: ${SUM.regionTotal}");
        sections.put(Report.Section.REPORT_FOOTER, "All regions: ${SUM.total} in ${SUM.lines} lines");

        // The ORDER BY puts North's Apples and Pears before South's Apples, Lemons and Pears.
        Report report = new Report(columns, summaries, "S.AMOUNT > 0 ORDER BY S.REGION, S.ITEM",
            new Report.Group[] { new Report.Group(region) }, sections);
        report.generate(System.out);
    }
}
