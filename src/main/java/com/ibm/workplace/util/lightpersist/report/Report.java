/*
 * Produces a banded text report from one query. Each row read through Select becomes a map of
 * column values, summary totals and SYS counters, and is printed by expanding the format string
 * registered for each section. Up to three nested groups are tracked by comparing each row's
 * break-column values with the previous row's. A change closes the inner groups with footers built
 * from the previous row's map, then opens new headers. generate drives the sequence and ends with
 * a null row, so the open groups and the report footer are printed.
 */
package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.Assert;
import com.ibm.workplace.util.Enum;
import com.ibm.workplace.util.EnumClass;
import com.ibm.workplace.util.MacroEngine;
import com.ibm.workplace.util.exception.ResourceFailureException;

import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Report {
  /**
   * Names the column whose change of value starts a new group; it must be the very instance listed
   * in the report's columns, because offsets are found by identity.
   */
  public static class Group {
    private Column _breakColumn;

    private int _breakOffset;

    public Group(Column breakColumn) {
      _breakColumn = breakColumn;
    }

    public Column getBreakColumn() {
      return _breakColumn;
    }
  }

  public static class Section extends Enum {

    private static final EnumClass _class = new EnumClass("Section");
    
    public static final Section REPORT_HEADER = new Section("Report Header");

    public static final Section REPORT_FOOTER = new Section("Report Footer");

    public static final Section DETAIL_HEADER = new Section("Detail Header");

    public static final Section DETAIL = new Section("Detail");

    public static final Section GROUP1_HEADER = new Section("Group 1 Header");

    public static final Section GROUP2_HEADER = new Section("Group 2 Header");

    public static final Section GROUP3_HEADER = new Section("Group 3 Header");

    public static final Section GROUP1_FOOTER = new Section("Group 1 Footer");

    public static final Section GROUP2_FOOTER = new Section("Group 2 Footer");

    public static final Section GROUP3_FOOTER = new Section("Group 3 Footer");

    private Section(String name) {
      super(_class, name);
    }
    
    public String toString() {
      return getName();
    }
  }

  /**
   * Indexed by group level, so level 0 uses the Group 1 sections; this is why a report can hold at
   * most three groups.
   */
  private static final Section[] GROUP_HEADERS = { Section.GROUP1_HEADER, Section.GROUP2_HEADER, Section.GROUP3_HEADER };

  private static final Section[] GROUP_FOOTERS = { Section.GROUP1_FOOTER, Section.GROUP2_FOOTER, Section.GROUP3_FOOTER };

  private ArrayList/* <Column> */_columns;

  private ArrayList/* <SummaryColumn> */_sumColumns;

  private String _query;

  private Group _group[];

  private String _detailFormat;

  // Grouping/Sectioning
  private Object _groupRegisters[];

  /**
   * Per-level count of groups started since the enclosing group last broke, published as
   * SYS.COUNT.GROUPn.
   */
  private long _groupCounters[];

  /**
   * Per-level count of groups started over the whole run, published as SYS.RUNNING.COUNT.GROUPn.
   */
  private long _groupRunningCounters[];

  /**
   * Position of each level's break column within _columns, and so within every result row.
   */
  private int _groupOffsets[];

  private int _lastBreak;

  private int _groupCount;
  
  /**
   * Map built for the previous row; footers are expanded from it because they describe the group
   * that just ended.
   */
  private HashMap _oldData;

  private Map/* <Section, String> */_sections;

  /**
   * True until the first row of a run has printed the report header.
   */
  private boolean _first;

  private Date _date;

  public Report(Collection columns, Collection sumColumns, String query, Group[] group, Map sections) {
    _columns = new ArrayList(columns);
    _sumColumns = new ArrayList(sumColumns);
    _query = query;
    _sections = sections;
    _group = group;
    _groupCount = group.length;
    _date = new Date();

    // More than three levels would run past GROUP_HEADERS and GROUP_FOOTERS.
    if (_groupCount > 3) {
      throw new InvalidParameterException("Too many groups in report");
    }
    _groupRegisters = new Object[_groupCount];
    _groupOffsets = new int[_groupCount];
    _groupCounters = new long[_groupCount];
    _groupRunningCounters = new long[_groupCount];
    _oldData = null;
    _first = true;
    for (int i = 0; i < _groupCount; i++) {
      // A break column not among the report's columns gives -1 and is refused here.
      _groupOffsets[i] = getColumnOffset(group[i].getBreakColumn());
      if (_groupOffsets[i] < 0) {
        throw new InvalidParameterException("Invalid grouping columns specied in report");
      }
    }
    resetSummaryColumns(SummaryColumn.Range.REPORT);
  }

  /**
   * Counters, the first-row flag, the previous-row map and report-range summaries are reset on
   * every call, so a report can be generated again. The results are closed before the select ends
   * its transaction, and term runs even when the query or printing fails.
   */
  public void generate(PrintStream ps) throws ReportException {
    Select select = new Select(_columns, _query);
    _first = true;
    _oldData = null;
    _groupCounters = new long[_groupCount];
    _groupRunningCounters = new long[_groupCount];
    resetSummaryColumns(SummaryColumn.Range.REPORT);
    try {
      select.init();
      QueryResults qr = null;
      try {
        qr = select.query();
        int count = 1;
        ArrayList results = null;

        while (true) {
          results = qr.next();

          if (results == null) {
            break;
          }

          generateResults(ps, results);
        }
        
        // a null row closes the open groups and writes the report footer
        generateResults(ps, null);
      }
      finally {
        if (qr != null) {
          qr.close();
        }
      }
    }
    finally {
      select.term();
    }
  }

  /**
   * Keys each value by its column's toString, the same text Select puts in the select list, for
   * example count(x) for a Count column over x. If two columns have the same text, only the later
   * value is kept.
   */
  private HashMap formatResults(ArrayList results) {
    Assert.it(_columns.size() == results.size(), "Results don't match specified columns");
    HashMap data = new HashMap();
    int i = 0;
    int len = results.size();
    while (i < len) {
      data.put(((Column) _columns.get(i)).toString(), results.get(i));
      i++;
    }
    return data;
  }

  /**
   * Returns the outermost level whose break value differs from its register, or -1 when all match.
   * Example: with groups on region then city, a row that changes only the city matches at level 0
   * and differs at level 1, so the result is 1.
   */
  private int checkGroupBreak(ArrayList results) {
    Assert.it(results != null, "Not expecting a null result set");
    for (int i = 0; i < _groupCount; i++) {
      if (!results.get(_groupOffsets[i]).equals(_groupRegisters[i])) {
        return i;
      }
    }
    return -1;
  }

  private void setGroupRegisters(ArrayList results) {
    Assert.it(results != null, "Not expecting a null result set");
    for (int i = 0; i < _groupCount; i++) {
      _groupRegisters[i] = results.get(_groupOffsets[i]);
    }
  }

  /**
   * Prints nothing and returns false when the section has no format or there is no data map yet,
   * such as the report footer after a query that returned no rows.
   */
  private boolean generateSection(PrintStream ps, Section section, Map values) {
    String format = (String) _sections.get(section);
    if (values == null || format == null)
      return false;
    MacroEngine engine = new MacroEngine(values);
    String text = null;
    try {
      text = engine.expand(format);
    }
    catch (MacroEngine.InvalidMacroException e) {
      throw new ResourceFailureException(e);
    }
    ps.println(text);
    return true;
  }

  /**
   * Prints footers innermost first, from the deepest level up to the breaking one.
   */
  private boolean generateGroupFooters(PrintStream ps, HashMap values, int groupBreak) {
	if (values == null || _groupCount == 0) return false;
	int section = 0;
	boolean result = false;
	
	for (int i = _groupCount - 1; i >= groupBreak; i--) {
		boolean generated = false;
		generated = generateSection(ps, GROUP_FOOTERS[i], values);
		if (generated | result) {
			result = true;
		}
	}
	
    // Counters below the breaking level restart because their enclosing group changed, while the
    // breaking level keeps counting. Example with two levels and a break at 0: level 1 goes back
    // to 0 and level 0 carries on.
    for (int i = _groupCount - 1; i >= groupBreak; i--) {
    	if ( i > groupBreak ) {
    		_groupCounters[i] = 0;
    	}
    }
    
    return result;
  }

  private boolean generateGroupHeaders(PrintStream ps, HashMap values, int groupBreak) {
    if (values == null || _groupCount == 0) return false;
    int section = 0;
	boolean result = false;
    for (int i = groupBreak; i < _groupCount; i++) {
      _groupCounters[i]++;
      _groupRunningCounters[i]++;
    }
    // Rewrites the SYS counts, because getData stored them in this map before the increments
    // above.
    updateSystemData(values);
    for (int i = groupBreak; i < _groupCount; i++) {
       boolean generated = generateSection(ps, GROUP_HEADERS[i], values);
       if (generated | result) {
       	result = true;
       }
    }
    
    return result;
  }

  /**
   * Matches by identity, not equals, so a column that is equal in content but is a different
   * object is not found.
   */
  private int getColumnOffset(Column column) {
    if (_columns == null) {
      return -1;
    }
    int offset = 0;
    Iterator itr = _columns.iterator();

    while (itr.hasNext()) {
      Column c = (Column) itr.next();
      if (c == column)
        return offset;
      offset++;
    }
    return -1;
  }

  private void resetSummaryColumns(SummaryColumn.Range range) {
    if (_sumColumns == null || range == null)
      return;
    Iterator itr = _sumColumns.iterator();

    while (itr.hasNext()) {
      SummaryColumn c = (SummaryColumn) itr.next();
      c.reset(range);
    }
    return;
  }

  /**
   * Maps a break level to the summary range to reset; any other level, including -1, gives null,
   * which resetSummaryColumns ignores.
   */
  private SummaryColumn.Range getSummaryRangeFromOffset(int offset) {
    if (offset == 0)
      return SummaryColumn.Range.GROUP1;
    if (offset == 1)
      return SummaryColumn.Range.GROUP2;
    if (offset == 2)
      return SummaryColumn.Range.GROUP3;
    return null;
  }

  /**
   * Feeds each summary column the current row's value of the column it summarizes; a summary over
   * a column absent from the select list is skipped.
   */
  private void accountSummaryColumns(ArrayList values) {
    if (_sumColumns == null) {
      return;
    }
    Iterator itr = _sumColumns.iterator();

    while (itr.hasNext()) {
      SummaryColumn c = (SummaryColumn) itr.next();
      int offset = getColumnOffset(c.getColumn());
      if (offset >= 0) {
        c.account(values.get(offset));
      }
    }
    return;

  }

  /**
   * Stores each summary's current value under its full name, so a section format can refer to it.
   */
  private void updateSummaryData(HashMap headers) {
    Iterator itr = _sumColumns.iterator();

    while (itr.hasNext()) {
      SummaryColumn c = (SummaryColumn) itr.next();
      headers.put(c.getFullName(), c.getValue());
    }
    return;
  }

  private void updateSystemData(HashMap headers) {
    headers.put("SYS.DATE", _date);
    for (int i = 0; i < _groupCount; i++) {
      headers.put("SYS.COUNT.GROUP" + (i + 1), new Long(_groupCounters[i]));
      headers.put("SYS.RUNNING.COUNT.GROUP" + (i + 1), new Long(_groupRunningCounters[i]));
    }
  }
  
  /**
   * Summaries take in this row before the map is built, so the totals printed with a row already
   * include that row.
   */
  HashMap getData(ArrayList results) {
    accountSummaryColumns(results);
    HashMap data = formatResults(results);
    updateSummaryData(data);
    updateSystemData(data);
    return data;
  }

  /**
   * Order in a break matters. Footers use the previous row's map, whose totals are not yet reset.
   * Then the registers move to the new values and the range for the breaking level is reset. Only
   * after that is the new row counted into the summaries.
   */
  private void generateResults(PrintStream ps, ArrayList results) {
    HashMap data;
    
    // end of results: generate the remaining group footers
    if (results == null) {
       // Level 0 closes every open group; with no rows _oldData is null, so nothing is printed.
       generateGroupFooters(ps, _oldData, 0);
       generateSection(ps, Section.REPORT_FOOTER, _oldData);
       return;
    }
    boolean header = false;
    int groupBreak = checkGroupBreak(results);
    data = null;
    // The first row opens every level, since the registers hold nothing yet.
    if (_first == true) {
      data = getData(results);
      generateSection(ps, Section.REPORT_HEADER, data);
      _first = false;
      header = generateGroupHeaders(ps, data, 0);
      setGroupRegisters(results);
    }
    else if (groupBreak != -1) {
      generateGroupFooters(ps, _oldData, groupBreak);
      setGroupRegisters(results);
      resetSummaryColumns(getSummaryRangeFromOffset(groupBreak));
      data = getData(results);
      header = generateGroupHeaders(ps, data, groupBreak);
    }
    else {
      data = getData(results);
    }
    // A detail header follows only a printed group header, so a report without groups, or without
    // group header formats, never prints one.
    if (header) {
    	generateSection(ps, Section.DETAIL_HEADER, data);
    }
    generateSection(ps, Section.DETAIL, data);
    
    _oldData = data;
  }
}
