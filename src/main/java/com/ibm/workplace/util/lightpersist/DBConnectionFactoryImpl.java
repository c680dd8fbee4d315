package com.ibm.workplace.util.lightpersist;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base of the connection factories of the data store contexts that open
 * their own JDBC connections (stand-alone and offline): hands out a
 * connection for a resource name.
 */
public abstract class DBConnectionFactoryImpl
{
    /**
     * The JDBC URL, user and password given to init, or null.
     */
    protected String _url;
    protected String _user;
    protected String _password;

    /**
     * Prepares the factory to connect as its settings in
     * workplace.properties say.
     *
     * @exception PersistenceException if the JDBC driver cannot be loaded.
     */
    public abstract void init() throws PersistenceException;

    /**
     * Prepares the factory to connect to the given database.
     *
     * @param url the JDBC URL
     * @param user the user, may be null
     * @param password the password, may be null
     * @param driverName the class name of the JDBC driver, may be null
     * @exception PersistenceException if the JDBC driver cannot be loaded.
     */
    public void init(String url, String user, String password, String driverName)
        throws PersistenceException
    {
        // The settings are stored before the driver is loaded, so they stay set even when loading
        // fails.
        _url = url;
        _user = user;
        _password = password;
        loadDriver(driverName);
    }

    /**
     * Returns a connection to the database of the given resource.
     *
     * @param resourceName the name of the resource
     * @exception PersistenceException if no connection can be made.
     */
    public abstract Connection getConnection(String resourceName) throws PersistenceException;

    /**
     * Loads the JDBC driver class, which registers it with the DriverManager.
     */
    protected static void loadDriver(String driverName) throws PersistenceException
    {
        // With no driver name nothing is loaded; the DriverManager then uses the drivers already
        // registered with it.
        if (driverName == null || driverName.length() == 0)
        {
            return;
        }
        try
        {
            // Only a missing class becomes a PersistenceException. A driver whose static
            // initializer fails throws an Error instead.
            Class.forName(driverName);
        }
        catch (ClassNotFoundException e)
        {
            throw new PersistenceException(PersistResources.getString("err.dbconn.driver", driverName), e);
        }
    }

    /**
     * Opens a connection through the DriverManager.
     */
    protected static Connection connect(String url, String user, String password)
        throws PersistenceException
    {
        try
        {
            return DriverManager.getConnection(url, user, password);
        }
        catch (SQLException e)
        {
            // The message names the URL but not the user or password.
            throw new PersistenceException(PersistResources.getString("err.dbconn.connect", url), e);
        }
    }
}
