package com.ibm.workplace.util.lightpersist;

import java.util.HashMap;

/**
 * Cache of the database types found by DataConnector, keyed by resource
 * name, so that the driver metadata is read once a resource.
 */
public class DBTypeCache
{
    /**
     * Guarded by this object's lock, which both methods take.
     */
    private HashMap _types = new HashMap();

    /**
     * Returns the cached type of the resource's database.
     *
     * @param resourceName the name of the resource
     * @return the type, or null if none is cached
     */
    public synchronized DBTypeVal getDatabaseType(String resourceName)
    {
        return (DBTypeVal) _types.get(resourceName);
    }

    /**
     * Caches the type of the resource's database.
     *
     * @param resourceName the name of the resource
     * @param dbType the DataConnector type constant
     * @param isOracleThin true for the Oracle thin driver
     */
    public synchronized void putDatabaseType(String resourceName, int dbType, boolean isOracleThin)
    {
        // A later put for the same resource replaces the earlier type.
        _types.put(resourceName, new DBTypeVal(dbType, isOracleThin));
    }

    /**
     * A cached database type.
     */
    public static class DBTypeVal
    {
        /**
         * Set only in the constructor, with no setters, so a cached value can be handed to several
         * threads.
         */
        private int _dbType;
        private boolean _isOracleThin;

        DBTypeVal(int dbType, boolean isOracleThin)
        {
            _dbType = dbType;
            _isOracleThin = isOracleThin;
        }

        public int getDbType()
        {
            return _dbType;
        }

        public boolean getIsOracleThin()
        {
            return _isOracleThin;
        }
    }
}
