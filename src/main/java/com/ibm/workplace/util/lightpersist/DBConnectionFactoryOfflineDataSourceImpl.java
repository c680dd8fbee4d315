package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.global.GlobalResources;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection factory of the offline data store context: every resource
 * lives in the offline client's embedded database, whose one connection is
 * opened on first use and shared. The offline context neither commits nor
 * closes, so the connection stays in auto commit.
 * <p>
 * The client database is set in workplace.properties by
 * <code>workplace.clientdatabase.url</code>, <code>.user</code>,
 * <code>.password</code> and <code>.driver</code>.
 */
public class DBConnectionFactoryOfflineDataSourceImpl extends DBConnectionFactoryImpl
{
    private static final String PROP_PREFIX = "workplace.clientdatabase.";

    private Connection _connection;

    /**
     * Reads the settings of the client database.
     */
    public void init() throws PersistenceException
    {
        init(GlobalResources.getProperty(PROP_PREFIX + "url"),
             GlobalResources.getProperty(PROP_PREFIX + "user"),
             GlobalResources.getProperty(PROP_PREFIX + "password"),
             GlobalResources.getProperty(PROP_PREFIX + "driver"));
    }

    /**
     * Synchronized so that concurrent first calls open one connection, not several.
     */
    public synchronized Connection getConnection(String resourceName) throws PersistenceException
    {
        try
        {
            // The resource name is not used; every resource shares this connection, and one found
            // closed is reopened here.
            if (_connection == null || _connection.isClosed())
            {
                // Checked only when opening, so a missing url setting fails on first use, not in
                // init.
                if (_url == null)
                {
                    throw new PersistenceException(PersistResources.getString("err.dbconn.no.url", PROP_PREFIX + "url"));
                }
                _connection = connect(_url, _user, _password);
            }
        }
        catch (SQLException e)
        {
            throw new PersistenceException(PersistResources.getString("err.dbconn.connect", _url), e);
        }
        return _connection;
    }
}
