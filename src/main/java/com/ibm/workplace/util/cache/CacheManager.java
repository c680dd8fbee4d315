package com.ibm.workplace.util.cache;

/**
 * The CacheManager provides access to caches and allows them to be configurable
 * by lookup name.
 * <p>
 * <pre>
 *<code>
 * AppSrv appSrv = AppSrvFactory.getService();
 * CacheMananger mgr = (CacheManager) appSrv.lookup( CacheManager.LOOKUP_NAME );
 * </code>
 * </pre>
 * 
 */

public interface CacheManager
{
    /**
     * Name under which the cache manager service is looked up, as in the class example. Changing
     * it breaks every lookup that uses this constant.
     */
    public static final String LOOKUP_NAME =
        "workplace.service.cachemanager";

    /**
     * Returns a cache implementing an Least Recently Used algorithm.
     * <br>
     * That means that when the maximimum number of objects has been
     * reached and a new one is trying to be added, the least
     * recently accessed object will be removed.
     * 
     * @param cacheName name to configure cache
     * @param maxElements maximum number of elements the cache can hold
     */
    public CacheObject getLeastRecentlyUsedCache( 
        String cacheName, int maxElements );

    /**
     * Returns a cache implementing an Time To Live algorithm.
     * <br>
     * That means that objects older than ttlSeconds will be purged
     * on access to the cache.
     * 
     * @param cacheName name to configure cache
     * @param maxElements maximum number of elements the cache can hold
     * @param ttlSeconds number of seconds to keep objects in the cache
     */
    public CacheObject getTimeToLiveCache( 
        String cacheName, int maxElements, int ttlSeconds );
}
