/*
 * Stands in for WebSphere Application Server's ExtensionHelper service, a
 * host this library runs in but which cannot be had here.  Not IBM's code:
 * written from the callers in com.ibm.workplace.util.lightpersist.
 */
package com.ibm.ws.extensionhelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A handle on a transaction, given by TransactionControl.preinvoke.  The
 * handle that began a transaction owns it; a handle that joined a running
 * transaction leaves its end to the owner.
 */
public class TxHandle
{
  /** the owning handle of the transaction: this one if it began it */
  TxHandle _tran;

  /** the transaction that was current on the thread before this one began */
  TxHandle _suspended;

  /** connections handed out under the transaction */
  List _connections = new ArrayList();

  /** connections returned before the transaction ended: closed at its end */
  List _returned = new ArrayList();

  boolean _rollbackOnly = false;

  TxHandle(TxHandle tran)
  {
    _tran = (tran == null) ? this : tran;
  }

  boolean isOwner()
  {
    return _tran == this;
  }
}
