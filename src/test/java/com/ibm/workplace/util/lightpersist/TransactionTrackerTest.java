/*
 * Checks that TransactionTracker allows one open transaction per thread. annotate needs a started
 * transaction, a second start fails with an Assert error, and end is rejected once the transaction
 * has ended. The annotated actions appear in the captured System.out output at the debug level set
 * when the class loads.
 */
package com.ibm.workplace.util.lightpersist;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TransactionTrackerTest
{
	static
	{
		// the tracker's Debug is read when the tracker class is initialized
		System.setProperty(TransactionTracker.class.getName() + ".debug", "3");
	}

	@Test
	void tracksOneTransactionAThread()
	{
		TransactionTracker tracker = TransactionTracker.get();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so whatever the tracker prints reaches the buffer before it is checked;
		// the original System.out is restored in finally even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try
		{
			assertThrows(Assert.class, () -> tracker.annotate("none"));
			tracker.start();
			assertEquals("MORE THAN ONE TRANSACTION ON THE SAME THREAD", assertThrows(Assert.class, tracker::start).getMessage());
			tracker.annotate("insert row");
			tracker.end();
			assertThrows(Assert.class, tracker::end);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().indexOf("Actions:insert row") >= 0, printed.toString());
	}
}
