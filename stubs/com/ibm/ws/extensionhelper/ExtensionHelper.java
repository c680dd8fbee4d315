/*
 * Stands in for WebSphere Application Server's ExtensionHelper service, a
 * host this library runs in but which cannot be had here.  Not IBM's code:
 * written from the callers in com.ibm.workplace.util.lightpersist.
 */
package com.ibm.ws.extensionhelper;

import javax.sql.DataSource;

/**
 * The extension helper service bound in the name space under
 * <code>services:websphere/ExtensionHelper</code>.  It gives the transaction
 * control and the database helpers over data sources.
 */
public class ExtensionHelper
{
  private TransactionControl _txControl = new TransactionControl();

  public TransactionControl getTransactionControl()
  {
    return _txControl;
  }

  /**
   * Gives a helper that hands out connections of the data source under
   * the transactions of this service.
   */
  public DatabaseHelper getDatabaseHelper(DataSource dataSource)
  {
    return new DatabaseHelper(dataSource, _txControl);
  }
}
