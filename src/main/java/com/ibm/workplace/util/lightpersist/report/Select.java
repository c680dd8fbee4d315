/*
 * Runs a report's query inside a service context and a transaction. Callers must first call init,
 * which opens the context and begins a transaction that also supplies the data connector. Next
 * comes query, which builds the SELECT from the columns' text and their tables and executes it.
 * Last is term, which commits and closes. Flags record which steps succeeded, so term undoes only
 * those.
 */
package com.ibm.workplace.util.lightpersist.report;

import com.ibm.workplace.util.exception.ResourceNotFoundException;
import com.ibm.workplace.util.exception.ServiceException;
import com.ibm.workplace.util.global.GlobalResources;
import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.PersistenceException;
import com.ibm.workplace.util.lightpersist.SqlHelper;
import com.ibm.workplace.util.service.ServiceContext;
import com.ibm.workplace.util.service.ServiceContextFactory;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class Select {
  private ServiceContext _service;

  private DataConnector _connector;

  /**
   * Set only once the context is obtained; term closes the context only when this is true.
   */
  private boolean _openedServiceContext;

  private boolean _transactionBegun;

  private ArrayList/* <Column> */_columns;

  private ArrayList/* <Column> */_grouping;

  private HashMap _tableAliases;

  private String _query;

  /**
   * Constructor
   */
  public Select(ArrayList columns, String query) {
    super();
    _columns = columns;
    _query = query;
    _service = null;
    _connector = null;
    _openedServiceContext = false;
    _transactionBegun = false;
    _tableAliases = null;
  }

  /**
   * Initializes the select statement. Sets up a transaction.
   */
  public void init() throws ReportException {
    // If starting the transaction fails, the context stays open, and the caller's term still
    // closes it, as Report.generate does in its finally block.
    openServiceContext();
    startTransaction();
  }

  /**
   * Terminates the select statement. Ends the transaction.
   */
  public void term() throws ReportException {
    // Commit and close are each attempted, and close runs even if commit fails. When both fail,
    // the close error is thrown with the commit error annotated on it; otherwise whichever one
    // failed is thrown.
    ReportException transactionException = null;
    ReportException closeException = null;
    try {
      endTransaction();
    }
    catch (ReportException e) {
      transactionException = e;
    }
    finally {
      try {
        closeService();
      }
      catch (ReportException e) {
        closeException = e;
      }
      if (closeException != null) {
        if (transactionException != null) {
          closeException.addAnnotation(transactionException);
        }
        throw closeException;
      }
      else if (transactionException != null) {
        throw transactionException;
      }
    }
  }

  // Getters

  /**
   * Returns the list of columns to be retrieved
   * @return the list of columns
   */
  public ArrayList getColumns() {
    return _columns;
  }

  /**
   * Returns the where clause query
   * @return the query
   */
  public String getQuery() {
    return _query;
  }

  // SQL

  /**
   * Executes the select statement, transaction started.
   * @return the query stream results sets.
   * @throws ReportException
   */
  public QueryResults query() throws ReportException {
    ResultSet rs = null;
    SqlHelper sql = new SqlHelper("workplace.messaging.schema");
    try {
      // The from list comes from the distinct tables of the table columns; other columns, such as
      // aggregates, only add select-list text.
      sql.setTableNames(getTableNames(_columns));
      String statement = sql.getSelectStatement(_connector, getNames(_columns), _query);
      ReportLogger.trace("Report Query:" + statement);
      // _connector is set by startTransaction, so query needs init to have run first.
      _connector.prepareStatement(statement);
      rs = _connector.executeQuery();
      // Closing the returned results only calls the connector's close; term is still needed to
      // commit and to close the context.
      return new QueryResultsImpl(_connector, rs, _columns);
    }
    catch (PersistenceException e) {
      throw new ReportException(e);
    }
  }

  private void openServiceContext() throws ReportException {
    try {
      ServiceContextFactory factory = (ServiceContextFactory) GlobalResources
          .getResource("nagano.service.context.factory");
      _service = factory.getServiceContext(null);
      _openedServiceContext = true;
    }
    catch (ResourceNotFoundException e) {
      throw new ReportException(e);
    }
    catch (ServiceException e) {
      throw new ReportException(e);
    }
  }

  private void startTransaction() throws ReportException {
    try {
      // The connector is fetched before the transaction begins; if beginTransaction fails,
      // _transactionBegun stays false and term will not commit.
      _connector = _service.getDataConnector("workplace.messaging.datasource");
      _service.beginTransaction();
      _transactionBegun = true;
    }
    catch (ServiceException e) {
      throw new ReportException(e);
    }
  }

  private void endTransaction() throws ReportException {
    if (_transactionBegun) {
      try {
        _service.commitTransaction();
      }
      catch (ServiceException e) {
        throw new ReportException(e);
      }
      finally {
        // Cleared even when commit fails, so a second call to term does not commit again.
        _transactionBegun = false;
      }
    }
  }

  private void closeService() throws ReportException {
    if (_openedServiceContext) {
      try {
        _service.close();
      }
      catch (ServiceException e) {
        throw new ReportException(e);
      }
      finally {
        _openedServiceContext = false;
      }
    }
  }

  /**
   * Uses each column's toString as its select-list entry, in column order, which matches the
   * positions QueryResultsImpl reads results from.
   */
  private String[] getNames(Collection columns) {
    String names[] = new String[columns.size()];
    Iterator itr = columns.iterator();
    int count = 0;

    while (itr.hasNext()) {
      names[count++] = itr.next().toString();
    }
    return names;
  }

  /**
   * Duplicate tables collapse in the set, and the order of the entries follows the set's
   * iteration, not the order of the columns.
   */
  private String[] getTableNames(Collection/* <Column> */columns) {
    HashSet tables = new HashSet();
    Iterator itr = columns.iterator();

    while (itr.hasNext()) {
      Object o = itr.next();
      if ((o instanceof TableColumn) == false)
        continue;
      TableColumn c = (TableColumn) o;
      tables.add(c.getTable());
    }
    String names[] = new String[tables.size()];
    itr = tables.iterator();
    int count = 0;

    while (itr.hasNext()) {
      names[count++] = ((Table) itr.next()).toFromString();
    }

    return names;
  }

}
