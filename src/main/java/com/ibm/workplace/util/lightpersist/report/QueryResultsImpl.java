/*
 * Adapts a JDBC result set to QueryResults. Each row becomes a list of values read by the report's
 * Column objects, in column order, and closing goes through the data connector that produced the
 * set.
 */
package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.lightpersist.DataConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

class QueryResultsImpl implements QueryResults {
  private ResultSet _rs;

  private DataConnector _connector;

  private ArrayList _columns;

  QueryResultsImpl(DataConnector connector, ResultSet rs, ArrayList columns) {
    super();
    _rs = rs;
    _columns = columns;
    _connector = connector;
  }

  public ArrayList next() throws ReportException {
    ArrayList results = new ArrayList();
    try {
      // Returns null, not an empty list, once the rows run out; Report.generate stops on that.
      if (_rs.next() == false) {
        return null;
      }
      else {
        int col = 0;
        Iterator itr = _columns.iterator();
        while (itr.hasNext()) {
          Column c = (Column) itr.next();
          // col is zero-based here and Column.read adds one for JDBC, so the first column is read
          // at index 1.
          results.add(c.read(_rs, col));
          col++;
        }
        return results;
      }
    }
    catch (SQLException e) {
      throw new ReportException(e);
    }
  }

  public void close() {
    _connector.close();
  }
}
