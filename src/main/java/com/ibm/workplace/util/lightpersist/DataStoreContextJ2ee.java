package com.ibm.workplace.util.lightpersist;

/**
 * This implementation of DataStoreContext is for use in environments
 * that have an EJB transaction scheme (like IBM WebSphere).
 * <p>
 * *****************************************************************
 * Implementors that use this class MUST NOT use any
 * transactional semantics on the connection!!!
 *
 * <UL>
 * <LI>Auto Commit will be turned off.</LI>
 * <LI>Transaction Isolation levels will not be set.</LI>
 * <LI>Calls to begin()/commit()/rollback() methods will probably not produce
 * desired results in the database.</LI>
 * </UL>
 *
 * Instead rely on standard EJB transaction declarations for all
 * behavior and the proper data source alias / JNDI bindings in order
 * for the environment to take over pooling/transaction/other
 * requirements.
 * <p>
 * Do NOT manage transactions (or connection behaviors) from within
 * this implementation.
 * *****************************************************************
 */
public final class DataStoreContextJ2ee
  extends DataStoreContextBase
{ 

  /**
   * Runs after DataStoreContextBase's static initializer, since a superclass is initialized first,
   * and traces without checking the log level. All behavior is inherited; this final class adds
   * none.
   */
  static 
  {
    PersistLogger.traceEvent("DataStoreContextJ2ee", 
                             "static init", 
                             PersistResources.getString("trace.static.init.DataStoreContextJ2ee"));
  }

}
