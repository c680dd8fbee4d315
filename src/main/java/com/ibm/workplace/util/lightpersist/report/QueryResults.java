/*
 * Cursor over report query rows, read with next and ended with close.
 */
package com.ibm.workplace.util.lightpersist.report;

import java.util.ArrayList;

public interface QueryResults {

  public ArrayList next() throws ReportException;

  public void close();
}
