/*
 * Shared constants for the persistence schema: its version and checksum, maximum column lengths,
 * timestamp sentinels, the single-character encodings of true and false, and the database
 * character set.
 */
package com.ibm.workplace.util.lightpersist;

import java.sql.Timestamp;

/** 
 * Schema related constants.
 *
 */
public interface SchemaConstants
{
    // schema version.
    public static final int SCHEMA_VERSION = 114;
    
    //Schema checksum.
    public static final String SCHEMA_CHECKSUM = "b1d3af4cbf512561d03636a527c3600f";
    
	// Max string sizes in tables columns
	public static final int MAXGUID = 36;
	public static final int MAXNAME = 100;
	/**
	 * 10485760 = 10 × 1024 × 1024 bytes.
	 */
	public static final int MAXMSGCONTENT = 10485760;	// msgs up to 10MB
	/**
	 * 1048576 = 1024 × 1024, one megabyte.
	 */
	public static final int MAXMSGHEADER = 1048576;				
	public static final int MAXLONGSTRING = 255;
	public static final int MAXADDRLIST = 8192;	
	public static final int MAXEXID = 255;
	public static final int MAXEXNAME = 255;	
	public static final int MAXPERMISSION = 30;
	public static final int MAXACTION = 10;
	public static final int MAXPOLICYSTR = 80;
	public static final int MAXUID = 255;
	public static final int MAXEVENTCONTENT = 1048576;
	public static final int MAXFPATH = 512;
	public static final int MAXADDRESS = 255;
	public static final int MAXVERSION = 9;
	
	// Used for null timestamp checking from java
	public static final long NULL_TIMESTAMP_MILLIS = 0;
	/**
	 * Parsed in JDBC escape format; the latest time this format accepts, down to microseconds.
	 */
	public static final Timestamp MAX_TIMESTAMP = Timestamp.valueOf("9999-12-31 23:59:59.999999");
	
	public static final int MAXFLAGS = 50;
	/**
	 * 30 × 1024 = 30720 bytes.
	 */
	public static final int MAX_MSGDATA_BLKSIZE = 30 * 1024;

	// Resource related columns
	public static final String STRUE = "T";
	/**
	 * Char forms of the same "T" and "F" flags, for code comparing single characters.
	 */
	public static final char CTRUE = 'T';
	public static final String SFALSE = "F";
	public static final char CFALSE = 'F';
	
	/**
	 * Charset name for converting between strings and bytes.
	 */
	public static final String DB_CHARSET = "utf-8";
}
