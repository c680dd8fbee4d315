/*
 * Checks logging when the WebSphere infrastructure flag is on: Log.get then gives the WAS logger
 * variants, which write CommonBaseEventLogRecords. Both tests borrow LogTest's static handler and
 * record list. They attach that handler to the com.ibm.workplace.util JDK logger with parent
 * handlers off. Each test restores the logger in finally, so a failed call does not leave it
 * captured.
 */
package com.ibm.workplace.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.Config;
import com.ibm.workplace.util.exception.AntException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ComponentIdentification;
import org.eclipse.hyades.logging.java.CommonBaseEventLogRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/**
 * Logging under WebSphere: runs in a JVM of its own started with
 * -Dlotus.use.was.infrastructure=true, which the logger factories read once.
 */
@EnabledIfSystemProperty(named = "lotus.use.was.infrastructure", matches = "true")
class WasLogTest
{
	/**
	 * A key of the com.ibm.workplace.util.util bundle; the message takes one argument.
	 */
	private static final String KEY = "error.setProperty.null.value";

	@Test
	void logsCommonBaseEventRecords()
	{
		LogMgr log = Log.get(Config.class);
		// With the flag on, the one-argument form gives the filtering WAS logger and the form with
		// false gives the plain one.
		assertTrue(log instanceof FilteringWASJsr47LogMgr);
		assertEquals(WASJsr47LogMgr.class, Log.get(Config.class, false).getClass());

		Logger jdk = Logger.getLogger("com.ibm.workplace.util");
		LogTest._records.clear();
		jdk.addHandler(LogTest._handler);
		jdk.setUseParentHandlers(false);
		AntException failure = new AntException("no database");
		try
		{
			log.error(KEY, "Configure", new Object[] { "db.url" }, failure);
			log.warn(KEY, "Security", new Object[] { "user" });
		}
		finally
		{
			jdk.removeHandler(LogTest._handler);
			jdk.setUseParentHandlers(true);
		}
		assertEquals(2, LogTest._records.size());

		CommonBaseEventLogRecord record = (CommonBaseEventLogRecord) LogTest._records.get(0);
		// The record keeps the key unformatted, with the bundle name and arguments beside it.
		assertEquals(KEY, record.getMessage());
		assertEquals("com.ibm.workplace.util.util", record.getResourceBundleName());
		assertArrayEquals(new Object[] { "db.url" }, record.getParameters());
		CommonBaseEvent cbe = record.getCommonBaseEvent();
		// The situation name 'Configure' becomes the event category ConfigureSituation.
		assertEquals("ConfigureSituation", cbe.getSituation().getCategoryName());
		ComponentIdentification ci = cbe.getSourceComponentId();
		assertEquals("com.ibm.workplace", ci.getComponent());
		assertEquals("com.ibm.workplace.util", ci.getSubComponent());
		assertNotNull(ci.getComponentIdType());
		assertSame(failure, record.getThrown());
		StringWriter trace = new StringWriter();
		failure.printStackTrace(new PrintWriter(trace));
		// The whole stack trace is also expected as the large-string extended data element
		// flatStackTrace.
		assertEquals(trace.toString(), CbeUtility.getExtendedDataElementLargeString(cbe, "flatStackTrace"));

		CommonBaseEvent security = ((CommonBaseEventLogRecord) LogTest._records.get(1)).getCommonBaseEvent();
		// 'Security' has no category of its own, so it falls back to OtherSituation and keeps the
		// name in an extended data element keyed by itself.
		assertEquals("OtherSituation", security.getSituation().getCategoryName());
		assertEquals("Security", CbeUtility.getExtendedDataElementString(security, "Security"));
	}

	@Test
	void nullReturnIsTracedAndDisabledTraceEventsLeaveTheStackTraceToTheErrorLog()
	{
		Logger jdk = Logger.getLogger("com.ibm.workplace.util");
		LogTest._records.clear();
		jdk.addHandler(LogTest._handler);
		jdk.setUseParentHandlers(false);
		AntException first = new AntException("no database");
		AntException second = new AntException("no table");
		try
		{
			LogMgr filtering = Log.get(Config.class);
			filtering.setSeverity(Severity.TRACE);
			// A null return value is traced with the message 'null'.
			filtering.traceExit("Caller", "run", (Object) null);

			WASJsr47LogMgr log = (WASJsr47LogMgr) Log.get(Config.class, false);
			// At INFO the trace events are disabled, so they must not take up the stack traces.
			// Each exception is still expected on a record of its own error call.
			log.setSeverity(Severity.INFO);
			log.traceEvent("Caller", "run", "event", first);
			log.traceEvent(new CbeHelper("Caller"), second);
			log.error(KEY, new Object[] { "x" }, first);
			log.error(KEY, new Object[] { "x" }, second);
		}
		finally
		{
			jdk.removeHandler(LogTest._handler);
			jdk.setUseParentHandlers(true);
			// Clears the level left by setSeverity, so the logger inherits its level from its
			// parent again for later tests.
			jdk.setLevel(null);
		}
		assertEquals("null", ((LogRecord) LogTest._records.get(0)).getMessage());
		assertSame(first, ((LogRecord) LogTest._records.get(1)).getThrown());
		assertSame(second, ((LogRecord) LogTest._records.get(3)).getThrown());
	}
}
