package com.ibm.workplace.util.cache;

/**
 * A cache handed out by the CacheManager (least recently used or time to
 * live); the application server supplies the implementation.
 */
public interface CacheObject
{
}
