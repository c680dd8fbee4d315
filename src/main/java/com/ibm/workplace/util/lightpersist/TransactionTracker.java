package com.ibm.workplace.util.lightpersist;

import com.ibm.workplace.util.Assert;
import com.ibm.workplace.util.logging.Debug;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps track of transactions and gives warnings for
 * possibly mis-behaved transactions.
 */
public class TransactionTracker
{
    /**
     * Returns the transaction tracker.
     * @return the transactions tracker
     */
    public static TransactionTracker get()
    {
        // The constructor is private, so this static instance is the only tracker.
        return s_tracker;
    }
    
    private TransactionTracker()
    {   
        _hs = new HashSet();
    }
    
    /**
     * Annotates the transaction on this thread with additional
     * data for the scenario it is being used.
     */
    public synchronized void annotate( String note )
    {
		// Nothing is tracked unless debugging is enabled. The setting is read on every call, so
		// start and end must both see it enabled or end will find no transaction.
		if ( s_debug.enabled() )
		{
	        TransactionInfo info = (TransactionInfo) _threadData.get();
	        Assert.it( info != null, "NO TRANSACTION STARTED" );
	        info.annotate( note );
		}
    }
    
    /**
     * Called when a transaction is started, keeps track
     * of the transaction.
     */
    public synchronized void start()
    {
		if ( s_debug.enabled() )
		{
	        // Only one transaction may be open per thread. Nesting a start inside another start
	        // fails this assertion.
	        Assert.it( _threadData.get() == null, 
	            "MORE THAN ONE TRANSACTION ON THE SAME THREAD" );
	        
 	        TransactionInfo info = new TransactionInfo();
	        _threadData.set( info );
	        
         	s_debug.println( 3, info );
         	
         	synchronized( _hs )
         	{
 	        	_hs.add( info );
         	}
		}
    }
    
    /**
     * Called when a transaction is ended, stops tracking
     * of the transaction and outputs any old transactions
     * from other threads.
     */
    public synchronized void end()
    {
		if ( s_debug.enabled() )
		{
	        TransactionInfo info = (TransactionInfo) _threadData.get();
	        Assert.it( info != null, "INVALID TRANSACTION END" );
	        // The thread slot is cleared first so the same thread can start its next transaction.
	        _threadData.set( null );
	
         	s_debug.println( 2, info );
         	
         	synchronized( _hs )
         	{
 	        	_hs.remove( info );
 	        	// This runs while holding the _hs lock because reportOld iterates the set, and the
 	        	// set must not change during iteration.
 	        	reportOld();
         	}
		}
    }
    
    /*
     * Output a warning for every tracked transaction older than OLD_AGE.
     */
    private void reportOld()
    {
        Iterator it = _hs.iterator();
        while( it.hasNext() )
        {
            TransactionInfo info = (TransactionInfo) it.next();
            // OLD_AGE is 10 * 1000 = 10000, the ten-second threshold.
            if ( info.age() > OLD_AGE )
            {
             	s_debug.println( "OLD TRANSACTION:\n" + info );
            }
        }
    }
    
    private HashSet _hs;
    /**
     * Holds the open transaction for each thread. A null value means this thread has none open.
     */
    private ThreadLocal _threadData = new ThreadLocal();
    
    private static final int OLD_AGE = 10 * 1000; // ten seconds;
    private static Debug s_debug = Debug.factory(TransactionTracker.class.getName());
    private static TransactionTracker s_tracker = new TransactionTracker();
           
}
