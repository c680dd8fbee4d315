/*
 * Stands in for WebSphere Application Server's name service, a host this
 * library runs in but which cannot be had here.  Not IBM's code: written
 * from the callers in com.ibm.workplace.util.lightpersist.
 */
package com.ibm.websphere.naming;

import com.ibm.ws.extensionhelper.ExtensionHelper;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The JNDI initial context factory of the name space: one flat in-memory
 * name space shared by the whole JVM, in which a run or a test binds its
 * names (data sources, schema names).  It serves the extension helper
 * under <code>services:websphere/ExtensionHelper</code>.  Use it as
 * <code>java.naming.factory.initial</code>.
 */
public class WsnInitialContextFactory
  implements InitialContextFactory
{
  private static HashMap _names = new HashMap();

  static
  {
    _names.put("services:websphere/ExtensionHelper", new ExtensionHelper());
  }

  public Context getInitialContext(Hashtable environment)
    throws NamingException
  {
    // The environment is only copied, never read: unlike WebSphere's factory, no provider URL or
    // name server is contacted.
    return new NameSpaceContext(environment);
  }

  /**
   * A context over the shared name space.  Names are taken whole, as
   * strings; listing and sub-contexts are not kept.
   */
  static class NameSpaceContext
    implements Context
  {
    private Hashtable _env;

    NameSpaceContext(Hashtable environment)
    {
      _env = (environment == null) ? new Hashtable() : (Hashtable)environment.clone();
    }

    /**
     * This stub matches names as whole strings, whereas WebSphere's name space is hierarchical and
     * parses compound names into components.
     */
    public Object lookup(String name)
      throws NamingException
    {
      synchronized (_names)
      {
        if (!_names.containsKey(name))
          throw new NameNotFoundException(name);
        return _names.get(name);
      }
    }

    public void bind(String name, Object obj)
      throws NamingException
    {
      synchronized (_names)
      {
        if (_names.containsKey(name))
          throw new NameAlreadyBoundException(name);
        _names.put(name, obj);
      }
    }

    public void rebind(String name, Object obj)
    {
      synchronized (_names)
      {
        _names.put(name, obj);
      }
    }

    public void unbind(String name)
    {
      synchronized (_names)
      {
        _names.remove(name);
      }
    }

    public void rename(String oldName, String newName)
      throws NamingException
    {
      synchronized (_names)
      {
        bind(newName, lookup(oldName));
        _names.remove(oldName);
      }
    }

    public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
    public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
    public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
    public void unbind(Name name) { unbind(name.toString()); }
    public void rename(Name oldName, Name newName) throws NamingException { rename(oldName.toString(), newName.toString()); }
    public Object lookupLink(String name) throws NamingException { return lookup(name); }
    public Object lookupLink(Name name) throws NamingException { return lookup(name); }
    public String composeName(String name, String prefix) { return prefix.length() == 0 ? name : prefix + "/" + name; }
    public Name composeName(Name name, Name prefix) throws NamingException { return ((Name)prefix.clone()).addAll(name); }
    public Object addToEnvironment(String propName, Object propVal) { return _env.put(propName, propVal); }
    public Object removeFromEnvironment(String propName) { return _env.remove(propName); }
    public Hashtable getEnvironment() { return (Hashtable)_env.clone(); }
    public String getNameInNamespace() { return ""; }
    public void close() { }

    /**
     * In this stub, listing, sub-contexts and name parsers all throw
     * OperationNotSupportedException, whereas WebSphere's name space supports them.
     */
    public NamingEnumeration list(String name) throws NamingException { throw new OperationNotSupportedException("list"); }
    public NamingEnumeration list(Name name) throws NamingException { throw new OperationNotSupportedException("list"); }
    public NamingEnumeration listBindings(String name) throws NamingException { throw new OperationNotSupportedException("listBindings"); }
    public NamingEnumeration listBindings(Name name) throws NamingException { throw new OperationNotSupportedException("listBindings"); }
    public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException("destroySubcontext"); }
    public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException("destroySubcontext"); }
    public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException("createSubcontext"); }
    public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException("createSubcontext"); }
    public NameParser getNameParser(String name) throws NamingException { throw new OperationNotSupportedException("getNameParser"); }
    public NameParser getNameParser(Name name) throws NamingException { throw new OperationNotSupportedException("getNameParser"); }
  }
}
