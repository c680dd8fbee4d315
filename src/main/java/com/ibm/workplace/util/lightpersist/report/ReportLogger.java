/*
 * Writes report trace messages to a class-level log, skipping the call when tracing is off.
 */
package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.logging.Log;
import com.ibm.workplace.util.logging.LogMgr;

public final class ReportLogger {
  private static LogMgr _logger = Log.get(ReportLogger.class);

  public static void trace(String message) {
    if (_logger.isTraceEnabled()) {
      _logger.traceDebug(message);
    }
  }

}
