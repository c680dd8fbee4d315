/*
 * Stands in for WebSphere Application Server's ExtensionHelper service, a
 * host this library runs in but which cannot be had here.  Not IBM's code:
 * written from the callers in com.ibm.workplace.util.lightpersist.
 */
package com.ibm.ws.extensionhelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Hands out the connections of one data source, auto commit off, under the
 * transaction current on the calling thread.
 */
public class DatabaseHelper
{
  private DataSource _dataSource;

  private TransactionControl _txControl;

  DatabaseHelper(DataSource dataSource, TransactionControl txControl)
  {
    _dataSource = dataSource;
    _txControl = txControl;
  }

  public Connection getConnection()
    throws SQLException
  {
    Connection c = _dataSource.getConnection();
    c.setAutoCommit(false);
    _txControl.enlist(c);
    return c;
  }

  /**
   * Gives a connection back.  It is closed at once, or at the end of the
   * transaction it was handed out under if that is still running.
   */
  public void returnConnection(Connection c)
    throws SQLException
  {
    _txControl.release(c);
  }
}
