/*
 * Stands in for WebSphere Application Server's ExtensionHelper service, a
 * host this library runs in but which cannot be had here.  Not IBM's code:
 * written from the callers in com.ibm.workplace.util.lightpersist.
 */
package com.ibm.ws.extensionhelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local transactions over the connections handed out by the database
 * helpers.  A transaction belongs to the thread that began it; the
 * connections handed out on that thread while it runs are under it, and so
 * are those still open from transactions ended before it.
 * <code>postinvoke</code> commits them, <code>handleException</code> rolls
 * them back.
 */
public class TransactionControl
{
  /** the owning handle of the transaction current on each thread */
  private ThreadLocal _current = new ThreadLocal();

  /** connections open on each thread outside any transaction */
  private ThreadLocal _idle = new ThreadLocal();

  TransactionControl()
  {
  }

  /**
   * Joins the transaction current on this thread, or begins one.
   */
  public TxHandle preinvoke()
    throws Exception
  {
    return preinvoke(false, false);
  }

  /**
   * Begins a new transaction, suspending the current one until it ends,
   * if <code>requiresNew</code> is set; otherwise as preinvoke().  The
   * second flag is not used by this stand-in.
   */
  public TxHandle preinvoke(boolean requiresNew, boolean cache)
    throws Exception
  {
    TxHandle current = (TxHandle)_current.get();
    if (current != null && !requiresNew)
      return new TxHandle(current);

    TxHandle tx = new TxHandle(null);
    tx._suspended = current;
    resume(tx);
    return tx;
  }

  /**
   * Ends the transaction if the handle began it: commits its connections,
   * or rolls them back (and throws) if it was marked for rollback.
   */
  public void postinvoke(TxHandle handle)
    throws Exception
  {
    if (!handle.isOwner())
      return;
    if (handle._rollbackOnly)
    {
      end(handle, false);
      throw new Exception("transaction marked for rollback only: rolled back");
    }
    end(handle, true);
  }

  /**
   * Rolls the transaction back if the handle began it; otherwise marks it
   * so that its owner rolls it back.
   */
  public void handleException(TxHandle handle)
  {
    if (!handle.isOwner())
    {
      handle._tran._rollbackOnly = true;
      return;
    }
    try
    {
      end(handle, false);
    }
    catch (SQLException e)
    {
      // the rollback is done as far as the connections allow
    }
  }

  void enlist(Connection c)
  {
    TxHandle current = (TxHandle)_current.get();
    if (current != null)
      current._connections.add(c);
    else
      idle().add(c);
  }

  void release(Connection c)
    throws SQLException
  {
    for (TxHandle tx = (TxHandle)_current.get(); tx != null; tx = tx._suspended)
    {
      if (tx._connections.contains(c))
      {
        tx._returned.add(c);
        return;
      }
    }
    idle().remove(c);
    if (!c.isClosed())
    {
      c.rollback();
      c.close();
    }
  }

  private void end(TxHandle tx, boolean commit)
    throws SQLException
  {
    SQLException failure = null;
    List idle = idle();
    for (int i = 0; i < tx._connections.size(); i++)
    {
      Connection c = (Connection)tx._connections.get(i);
      try
      {
        if (commit)
          c.commit();
        else
          c.rollback();
        if (tx._returned.contains(c))
          c.close();
        else
          idle.add(c);
      }
      catch (SQLException e)
      {
        if (failure == null)
          failure = e;
      }
    }
    tx._connections.clear();
    tx._returned.clear();
    _current.set(null);
    if (tx._suspended != null)
      resume(tx._suspended);
    if (failure != null)
      throw failure;
  }

  /** makes the transaction current and takes in the open connections */
  private void resume(TxHandle tx)
  {
    _current.set(tx);
    List idle = idle();
    for (int i = 0; i < idle.size(); i++)
    {
      Connection c = (Connection)idle.get(i);
      if (!tx._connections.contains(c))
        tx._connections.add(c);
    }
    idle.clear();
  }

  private List idle()
  {
    List idle = (List)_idle.get();
    if (idle == null)
    {
      idle = new ArrayList();
      _idle.set(idle);
    }
    return idle;
  }
}
