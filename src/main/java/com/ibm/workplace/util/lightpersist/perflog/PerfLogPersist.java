/*
 * Writes a performance log record to two tables by building INSERT statements as literal SQL text.
 * create asks lookupAndCache whether the entry's statement key is new; a new key first adds one
 * row of run id, key and statement text to the statement table, and every call then adds one row
 * to the entry table. The key cache is a static set shared by all threads, so each key gets a
 * statement row only once per loaded class. Each text value is cut to its column's maximum length,
 * has single quotes doubled, and is wrapped in quotes before being appended.
 */
package com.ibm.workplace.util.lightpersist.perflog;

import com.ibm.workplace.util.lightpersist.DataConnector;
import com.ibm.workplace.util.lightpersist.PersistenceException;
import com.ibm.workplace.util.lightpersist.SqlHelper;
import com.ibm.workplace.util.lightpersist.ValueObjectPersist;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Has only static methods; the connector is passed to each call rather than read from the
 * inherited data connector field.
 */
public class PerfLogPersist extends ValueObjectPersist
{

    /**
     * Create
     * @param perfLogEntry
     * @param connector
     * @throws PersistenceException
     */
    public static void create( PerfLogEntry perfLogEntry, DataConnector connector )
    throws PersistenceException
    {
        // The key enters the cache before the statement insert runs, so if that insert throws,
        // later calls with the same key will not retry the statement row.
        if ( lookupAndCache( perfLogEntry.getStmtKey() ) )
        {
            createStmt( perfLogEntry, connector );
        }
        
        createEntry( perfLogEntry, connector );
    }

    /**
     * Lookup the statement key and cache it if it's not currently cached
     * @param aStmtKey
     * @return true if not cached, false if cached
     */
    private static synchronized boolean lookupAndCache( String aStmtKey )
    {
        // Synchronized on the class, so the contains check and the add happen as one step even
        // though the set is also synchronized on its own.
        boolean retVal = false;

        // A null key is never cached and never causes a statement row.
        if ( aStmtKey == null )
        {
            retVal = false;
        }
        else if ( _stmtKeys == null )
        {
            retVal = true;
        }
        else if ( _stmtKeys.isEmpty() )
        {
            // The empty-set branch and the not-contained branch give the same result: a first call
            // with key k adds k and returns true, and a second call with k returns false.
            _stmtKeys.add( aStmtKey );
            // not found so create
            retVal = true;
        }
        else if ( !_stmtKeys.contains( aStmtKey ) )
        {
            // not found in cache
            _stmtKeys.add( aStmtKey );
            // not found so create
            retVal = true;
        } 
        else
        {
            // found so do not create
            retVal = false;
        }
        
        return retVal;
    }

    /**
     * Doubles single quotes so a value can be placed inside an SQL string literal.
     */
    private static String escape( String value )
    {
        // Example: O'Brien becomes O''Brien, which the database reads back as O'Brien; value must
        // not be null.
        return value.replace( "'", "''" );
    }

    /**
     * Create Statement
     * @param perfLogEntry
     * @param connector
     * @throws PersistenceException
     */
    private static void createStmt( PerfLogEntry perfLogEntry, DataConnector connector )
    throws PersistenceException
    {

        try
        {

            StringBuffer stmtBuf = new StringBuffer( INSERT_STMT );

            String runIdString = perfLogEntry.getRunIdString();

            // Falls back to a resource string if the run id is null.
            if ( runIdString == null )
            {
                runIdString = PerfLogResources.getString( "str.default.value" );
            }

            // RUNID
            if ( runIdString.length() > MAXRUNID )
            {
                // Truncation comes before escaping, so a 40-character id keeps its first 36
                // characters; any doubled quotes collapse back when parsed, so the stored value
                // stays within 36.
                stmtBuf.append( "'" );
                stmtBuf.append( escape( runIdString.substring( 0, MAXRUNID ) ) );
                stmtBuf.append( "'," );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( runIdString ) );
                stmtBuf.append( "'," );
            }

            // STMTKEY
            String stmtKey = perfLogEntry.getStmtKey();
            // An MD5 key from the entry is 32 hex digits, equal to MAXKEY, so it is not cut; the
            // fallback key "X" is one character.
            if ( stmtKey.length() > MAXKEY )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmtKey.substring( 0, MAXKEY ) ) );
                stmtBuf.append( "'," );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmtKey ) );
                stmtBuf.append( "'," );
            }

            // STMT
            String stmt = perfLogEntry.getStmt();
            // The statement text is the last column, so its literal closes the VALUES list with a
            // parenthesis.
            if ( stmt.length() > MAXSTMT )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmt.substring( 0, MAXSTMT ) ) );
                stmtBuf.append( "')" );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmt ) );
                stmtBuf.append( "')" );
            }

            connector.executeUpdate( stmtBuf.toString() );

        } 
        catch( PersistenceException pe )
        {
            // The exception is rethrown unchanged to the caller of create.
            throw pe;
        }

    }

    /**
     * Create Entry
     * @param perfLogEntry
     * @param connector
     * @throws PersistenceException
     */
    private static void createEntry( PerfLogEntry perfLogEntry, DataConnector connector )
    throws PersistenceException
    {

        try
        {

            StringBuffer stmtBuf = new StringBuffer( INSERT_ENTRY );

            String runIdString = perfLogEntry.getRunIdString();

            if ( runIdString == null )
            {
                runIdString = PerfLogResources.getString( "str.default.value" );
            }

            // RUNID
            if ( runIdString.length() > MAXRUNID )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( runIdString.substring( 0, MAXRUNID ) ) );
                stmtBuf.append( "'," );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( runIdString ) );
                stmtBuf.append( "'," );
            }
            
            // PKG
            String pkgName = perfLogEntry.getPackage();
            
            // A missing package name is stored as the resource default value instead of SQL NULL.
            if ( pkgName == null )
            {
                pkgName = PerfLogResources.getString( "str.default.value" );
            }
            
            if ( pkgName.length() > MAXPKG )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( pkgName.substring( 0, MAXPKG ) ) );
                stmtBuf.append( "'," );
            }
            else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( pkgName ) );
                stmtBuf.append( "'," );
            }

            // THREADSTR
            String threadName = perfLogEntry.getThreadName();
            // The thread name is read without a null check, so it must have been set on the entry
            // before create is called.
            if ( threadName.length() > MAXTHREADSTR )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( threadName.substring( 0, MAXTHREADSTR ) ) );
                stmtBuf.append( "'," );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( threadName ) );
                stmtBuf.append( "'," );
            }
            
            // TSTMP
            stmtBuf.append( "CURRENT TIMESTAMP," );
            
            // STMTKEY
            String stmtKey = perfLogEntry.getStmtKey();
            if ( stmtKey.length() > MAXKEY )
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmtKey.substring( 0, MAXKEY ) ) );
                stmtBuf.append( "'," );
            } else
            {
                stmtBuf.append( "'" );
                stmtBuf.append( escape( stmtKey ) );
                stmtBuf.append( "'," );
            }
            
            // ROWS
            stmtBuf.append( String.valueOf( perfLogEntry.getRows() ) );
            // Row count and execution time are written as bare numbers without quotes.
            stmtBuf.append( "," );
            
            // EXECTIME
            stmtBuf.append( String.valueOf( perfLogEntry.getExecTime() ) );
            // Execution time is -1 when the entry could not compute it from its start and end
            // times.
            stmtBuf.append( "," );
            
            // DIDEXEC
            stmtBuf.append( perfLogEntry.getDidExec() ? "'T'," : "'F'," );
            
            // IBATCH
            stmtBuf.append( perfLogEntry.getIsBatch() ? "'T'," : "'F'," );
            
            // IUPDATE
            stmtBuf.append( perfLogEntry.getIsUpdate() ? "'T'," : "'F'," );
            
            // ISUCCESS
            stmtBuf.append( perfLogEntry.getIsSuccess() ? "'T'," : "'F'," );

            // ERR
            String errString = perfLogEntry.getErr();
            
            // A missing error is stored as SQL NULL, and the VALUES list is closed right here.
            if ( errString == null )
            {
                stmtBuf.append( "null)" );
            }
            else
            {
                // Error text longer than 255 characters is cut to its first 255.
                if ( errString.length() > MAXERR )
                {
                    stmtBuf.append( "'" );
                    stmtBuf.append( escape( errString.substring( 0, MAXERR ) ) );
                    stmtBuf.append( "')" );
                }
                else
                {
                    stmtBuf.append( "'" );
                    stmtBuf.append( escape( errString ) );
                    stmtBuf.append( "')" );
                }
            }

            // Runs once per create call, after any statement row.
            connector.executeUpdate( stmtBuf.toString() );

        } 
        catch( PersistenceException pe )
        {
            throw pe;
        }

    }

    // SQL statements
    private static final String TABLE_NAME_ENTRY = "PLNGN_SQLLOG";
    private static final String TABLE_NAME_STMT = "PLNGN_STMT";
    /**
     * Ends with an open VALUES list; createEntry must append the twelve values in this column
     * order and then close it.
     */
    private static final String INSERT_ENTRY = "INSERT INTO "
        + SqlHelper.getSchemaName( "workplace.messaging.schema" )
        + TABLE_NAME_ENTRY
        + " (RUNID,PKG,THREADSTR,TSTMP,"
        + "STMTKEY,ROWS,EXECTIME,DIDEXEC,IBATCH,IUPDATE,ISUCCESS,ERR)"
        + " VALUES (";
    /**
     * Both INSERT prefixes are built once when the class loads, using the schema name from the
     * named property.
     */
    private static final String INSERT_STMT = "INSERT INTO "
        + SqlHelper.getSchemaName( "workplace.messaging.schema" )
        + TABLE_NAME_STMT
        + " (RUNID,STMTKEY,STMT) VALUES (";

    // Field max lengths, for truncation
    private static final int MAXRUNID = 36;
    private static final int MAXTHREADSTR = 50;
    /**
     * Matches the hex length of a 16-byte MD5 digest: 16 bytes times 2 digits gives 32.
     */
    private static final int MAXKEY = 32;
    /**
     * Statement text longer than 512 characters keeps only its first 512 in the statement table.
     */
    private static final int MAXSTMT = 512;
    private static final int MAXERR = 255;
    private static final int MAXPKG = 50;
    
    // Statement key (hash) cache
    private static Set _stmtKeys = Collections.synchronizedSet( new HashSet() ); 

}
