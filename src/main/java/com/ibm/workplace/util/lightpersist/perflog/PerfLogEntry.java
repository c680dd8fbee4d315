package com.ibm.workplace.util.lightpersist.perflog;

import com.ibm.workplace.util.lightpersist.PersistLogger;
import com.ibm.workplace.util.uuid.ObjectID;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the timing and outcome of one SQL statement. The statement key is a 32-character lowercase
 * hex MD5 of the statement text.
 */
public class PerfLogEntry
{
    /**
     * Get Run Id
     * @return always null
     */
    public ObjectID getRunId()
    {
        return null;
    }

    /**
     * Get Run Id String
     * @return always an empty string
     */
    public String getRunIdString()
    {
        return "";
    }

    /**
     * Get Package
     */
    public String getPackage()
    {
        return _package;
    }

    /**
     * Get Start Time
     */
    public long getStartTime()
    {
        return _startTime;
    }

    /**
     * Get End Time
     */
    public long getEndTime()
    {
        return _endTime;
    }

    /**
     * Did execution; true means the statement was sent to the DB
     * for execution.  False means that the statement was not sent to
     * the DB.
     */
    public boolean getDidExec()
    {
        return _didExec;
    }

    /**
     * Is Batch; true means this statement was part of a batch.
     */
    public boolean getIsBatch()
    {
        return _isBatch;
    }

    /**
     * Is Update; true means update, false means query
     */
    public boolean getIsUpdate()
    {
        return _isUpdate;
    }

    /**
     * Is Success; true means successful, false means error
     */
    public boolean getIsSuccess()
    {
        return _isSuccess;
    }

    /**
     * Get Rows
     */
    public int getRows()
    {
        return _rows;
    }

    /**
     * Get Exec Time
     */
    public long getExecTime()
    {
        return _execTime;
    }

    /**
     * Get Thread Name
     */
    public String getThreadName()
    {
        return _threadName;
    }

    /**
     * Get stmt key
     */
    public String getStmtKey()
    {
        return _stmtKey;
    }
    
    /**
     * Get Stmt
     */
    public String getStmt()
    {
        return _stmt;
    }

    /**
     * Get Err
     */
    public String getErr()
    {
        return _err;
    }
    
    /**
     * Set Package
     * @param aPackage
     */
    public void setPackage( String aPackage )
    {
        _package = ( aPackage );
    }
    
    /**
     * Set Start Time
     */
    public void setStartTime( long aTime )
    {
        _startTime = aTime;
    }

    /**
     * Set Start Time to Current
     */
    public void setStartTimeCurrent()
    {
        _startTime = System.currentTimeMillis();
    }

    /**
     * Set End Time
     * @param aTime
     */
    public void setEndTime( long aTime )
    {
        _endTime = aTime;
        
        // The exec time is recalculated only when an end time is set. Set the start time first:
        // setting it afterwards leaves _execTime computed from the old start.
        calcExecTime();
    }

    /**
     * Set End Time to Current
     */
    public void setEndTimeCurrent()
    {
        _endTime = System.currentTimeMillis();
        
        calcExecTime();
    }

    /**
     * Set Did Exec; true means the statement was sent to the DB
     * for execution.  False means that the statement was not sent to
     * the DB.
     */
    public void setDidExec( boolean aDidExec )
    {
        _didExec = aDidExec;
    }

    /**
     * Set Is Batch; true means this statement was part of a batch.
     */
    public void setIsBatch( boolean aIsBatch )
    {
        _isBatch = aIsBatch;
    }

    /**
     * Set Is Update; true means update, false means query.
     * By default, this value is set to true.
     */
    public void setIsUpdate( boolean aIsUpdate )
    {
        _isUpdate = aIsUpdate;
    }

    /**
     * Set Is Success; true means success, false means failure
     * By default, this value is set to true.
     */
    public void setIsSuccess( boolean aIsSuccess )
    {
        _isSuccess = aIsSuccess;
    }

    /**
     * Set Rows
     * @param aRows
     */
    public void setRows( int aRows )
    {
        _rows = ( aRows );
    }

    /**
     * Set Thread Name Current
     */
    public void setThreadNameCurrent()
    {
        _threadName = Thread.currentThread().getName();
    }

    /**
     * Set Thread Name
     * @param aThreadName
     */
    public void setThreadName( String aThreadName )
    {
        _threadName = aThreadName;
    }

    /**
     * Set Stmt
     * @param aStmt
     */
    public void setStmt( String aStmt )
    {
        _stmt = aStmt;
        // The key is always derived from the statement passed in here. A null statement gets the
        // default key "X".
        _stmtKey = getHash( aStmt );
    }
    
    /**
     * Set Err
     * @param aErr
     */
    public void setErr( String aErr )
    {
        _err = aErr;
    }

    private void calcExecTime()
    {
        // For example, start 1000 and end 1250 give 250. If either value is still 0, or the end is
        // before the start, the result is -1.
        if ((_endTime > 0L) && (_startTime > 0L) && (_startTime <= _endTime)) 
        {
            _execTime = (_endTime - _startTime);
        } 
        else 
        {
            // not calculatable, set to invalid value, 
            // it should be caught by caller if necessary
            _execTime = -1L;      
        }
    }

    /**
     * Get a String hash from a string msg
     * @param msg
     * @return String
     */
    private String getHash( final String msg )
    {
        if ( msg == null )
        {
            return _defaultHash;
        }
        
        // getBytes uses the platform default charset, so the key for non-ASCII statements depends
        // on that charset.
        byte[] msgBytes = msg.getBytes();
        String ret = null;
        
        try
        {
            MessageDigest digest;
            byte[]        aHash;
                            
            // A new MessageDigest is created per call, since digest instances hold state and are
            // not thread-safe.
            digest = MessageDigest.getInstance( _algorithm );
            aHash  = digest.digest( msgBytes );

            ret = encode( aHash );
            if ( ret == null )
            {
                ret = _defaultHash;
            }
            
        }
        catch( NoSuchAlgorithmException nsae )
        {
            // If MD5 is unavailable, every statement gets key "X". PerfLogPersist then writes only
            // one statement row for all of them.
            ret = _defaultHash;
            PersistLogger.get().traceDebug( PerfLogResources.getString( 
                "warn.hash.algorithm", nsae.getMessage() ) );
        }
        
        return ret;
    }

    /**
     * Converts a byte array to a hexadecimal string.
     * 
     * @param  hash  buffer to hash
     * @return MD5Hash in a string of hexadecimal digits
     */
    private static String encode( byte[] hash )
    {
        String ret = null;
        
        if ( hash != null )
        {
            // Only a 16-byte digest is encoded. Any other length returns null, and getHash
            // substitutes "X".
            if ( hash.length == _hashLength )
            {
                char[] chars;
                int    hi;
                int    lo;
    
                // Each byte becomes two hex characters, giving 32 characters, which equals MAXKEY
                // in PerfLogPersist. The & 0xf0 mask stops negative bytes from sign-extending:
                // byte -1 gives hi 15 and lo 15, which is "ff".
                chars = new char[ _hashLength * 2 ];
    
                for ( int i = 0; i < _hashLength; i++ )
                {
                    // lo = the lower 4 bits, & with 0xf to get them
                    lo = (hash[i] & 0xf);
    
                    // hi = the upper 4 bits, & with 0xf0 to get them, then
                    //      shift them down 4 bits.
                    hi = (hash[i] & 0xf0) >> 4;
    
                    chars[ i * 2 ] = _hex[ hi ];
                    chars[( i * 2 ) + 1] = _hex[ lo ];
                }
    
                ret = new String( chars );
            }
        }
        return ret;    
    }

    // Run id
    private static ObjectID _runId = null;
    // Start time
    private long _startTime = 0L;
    // End time
    private long _endTime = 0L;
    // Whether the statement was executed (sent to the DB)
    private boolean _didExec = false;
    // Whether the statement was a batch
    private boolean _isBatch = false;
    // Whether the statement was an update (defaults to true)
    private boolean _isUpdate = true;
    // Whether the statement executed without error (defaults to true)
    private boolean _isSuccess = true;
    // Rows
    private int _rows = 0;
    // Execution time in milliseconds
    private long _execTime = 0L;
    // Thread name
    private String _threadName = null;
    // Stmt key
    private String _stmtKey = null;
    // Error message
    private String _err = null;
    // Stmt string
    private String _stmt = null;
    // Package name
    private String _package = null;

    // MD5 hash algorithm constants
    private static final String  _defaultHash = "X";
    private static final String  _algorithm  = "MD5";
    // Length in bytes of an MD5 digest
    private static final int     _hashLength = 16;
    
    /** 
     * Hexadecimal digits used by encode
     */
    private static final char[] _hex = { 
        '0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
