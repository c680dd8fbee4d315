package com.ibm.workplace.util.lightpersist;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helper class for various utilities for Utc conversion.
 * DATE values are saved to databases as Utc and must be reconstructed
 * to local time zones
 */
public class UtcHelper
{

    /**
     * Get Calendar instance for JDK/JDBC conversion of DATE to or 
     * from UTC.
     * @return Calendar
     */
    public static Calendar getJdkUtcCalendar()
    {
        // This returns a new Calendar on each call, because Calendar instances are mutable and
        // should not be shared between JDBC calls or threads.
        return Calendar.getInstance( GMT_TIME_ZONE );
    }
    
    private static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone( "GMT" );

}
