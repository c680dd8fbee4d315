package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection factory of the stand-alone data store context: opens a new
 * JDBC connection through the DriverManager, with auto commit off so that
 * the context commits and rolls back.
 * <p>
 * Without an explicit database, the settings of the resource are read from
 * workplace.properties: <code>&lt;resource&gt;.value</code> (the JDBC URL),
 * <code>&lt;resource&gt;.user</code>, <code>&lt;resource&gt;.password</code>
 * and <code>&lt;resource&gt;.driver</code>.
 */
public class DBConnectionFactoryDriverManagerImpl extends DBConnectionFactoryImpl
{
    /**
     * Connects by the settings of each resource.
     */
    public void init() throws PersistenceException
    {
        // Clearing the settings makes getConnection read each resource's own settings from the
        // properties.
        _url = null;
        _user = null;
        _password = null;
    }

    public Connection getConnection(String resourceName) throws PersistenceException
    {
        String url = _url;
        String user = _user;
        String password = _password;
        // Settings given to init(url, ...) apply to every resource. Otherwise they are read for
        // the resource on each call.
        if (url == null)
        {
            url = GlobalResources.getProperty(resourceName + ".value");
            user = GlobalResources.getProperty(resourceName + ".user");
            password = GlobalResources.getProperty(resourceName + ".password");
            // The driver is loaded on every such call; no .driver setting loads nothing.
            loadDriver(GlobalResources.getProperty(resourceName + ".driver"));
        }
        if (url == null)
        {
            throw new PersistenceException(PersistResources.getString("err.dbconn.no.url", resourceName));
        }

        Connection connection = connect(url, user, password);
        try
        {
            // With auto commit off, the context decides commit and rollback. If the switch fails,
            // the new connection is closed before throwing.
            connection.setAutoCommit(false);
        }
        catch (SQLException e)
        {
            try
            {
                connection.close();
            }
            catch (SQLException closeFailure)
            {
            }
            throw new PersistenceException(PersistResources.getString("err.dbconn.connect", url), e);
        }
        return connection;
    }
}
