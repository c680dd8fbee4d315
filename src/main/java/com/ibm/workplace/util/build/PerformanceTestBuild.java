package com.ibm.workplace.util.build;

/**
 * Provides the performance test build flag.
 * <p>
 * 
 */

public final class PerformanceTestBuild
{
    /**
     * Not instantiable.
     */
    private PerformanceTestBuild()
    {
    }

    /**
     * @return boolean flag -- true if this is a performance test build of the
     *         codebase
     */
    public static final boolean PERFTEST = false;
}
