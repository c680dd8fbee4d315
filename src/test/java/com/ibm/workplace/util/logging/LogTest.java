package com.ibm.workplace.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.workplace.util.Config;
import com.ibm.workplace.util.exception.AntException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.impl.EventFactoryContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Logging outside WebSphere: the JSR-47 loggers of the package com.ibm.workplace.util,
 * whose bundle holds Config's messages.
 */
class LogTest
{
	private static final String KEY = "error.setProperty.null.value";

	static final List _records = new ArrayList();
	static final Handler _handler = new Handler()
	{
		public void publish(LogRecord record)
		{
			_records.add(record);
		}

		public void flush()
		{
		}

		public void close()
		{
		}
	};

	private Logger _jdk = Logger.getLogger("com.ibm.workplace.util");

	@BeforeEach
	void capture()
	{
		_records.clear();
		_jdk.addHandler(_handler);
		_jdk.setUseParentHandlers(false);
	}

	@AfterEach
	void release()
	{
		_jdk.removeHandler(_handler);
		_jdk.setUseParentHandlers(true);
		_jdk.setLevel(null);
	}

	private LogRecord record(int i)
	{
		return (LogRecord) _records.get(i);
	}

	@Test
	void keyedMessagesTraceLevelsAndSeverity()
	{
		LogMgr log = Log.get(Config.class, false);
		assertEquals(Jsr47LogMgr.class, log.getClass());
		assertTrue(Log.get(Config.class) instanceof FilteringJsr47LogMgr);

		log.setSeverity(Severity.TRACE);
		log.warn(KEY, new Object[] { "mail.host" });
		log.traceEntry("Caller", "run");
		log.traceExit("Caller", "run", 3);
		log.traceDebug("Caller", "run", "detail");
		assertEquals(4, _records.size());
		assertEquals(Level.WARNING, record(0).getLevel());
		assertEquals("com.ibm.workplace.util.util", record(0).getResourceBundleName());
		assertEquals("The configuration property mail.host cannot be set to null; nothing was changed.",
			new SimpleFormatter().formatMessage(record(0)));
		assertEquals(Level.FINER, record(1).getLevel());
		assertEquals("ENTRY", record(1).getMessage());
		assertEquals(Level.FINER, record(2).getLevel());
		assertEquals(Integer.valueOf(3), record(2).getParameters()[0]);
		assertEquals(Level.FINEST, record(3).getLevel());

		_records.clear();
		log.setSeverity(Severity.WARN);
		assertFalse(log.isInfoEnabled());
		log.info(KEY, new Object[] { "x" });
		log.traceEntry("Caller", "run");
		log.error(KEY, new Object[] { "y" });
		assertEquals(1, _records.size());
		assertEquals(Level.SEVERE, record(0).getLevel());

		// an AntException is logged with its stack trace once only
		_records.clear();
		AntException failure = new AntException("no database");
		log.error(KEY, new Object[] { "y" }, failure);
		log.error(KEY, new Object[] { "y" }, failure);
		assertEquals(3, _records.size());
		assertSame(failure, record(1).getThrown());
		assertNull(record(2).getThrown());
	}

	@Test
	void filteringLoggerReplacesControlBytesInArguments()
	{
		LogMgr log = Log.get(Config.class);
		log.setSeverity(Severity.DEBUG);
		log.debug(KEY, new Object[] { "a\u0001b\nc" });
		assertEquals("a{1}b{a}c", record(0).getParameters()[0]);
	}

	@Test
	void situationEventsCarryTheBundleText()
	{
		LogMgr log = Log.get(Config.class, false);
		log.error(KEY, "Configure", new Object[] { "k" }, new IllegalStateException("boom"));
		String msg = record(0).getMessage();
		assertTrue(msg.startsWith("The configuration property k cannot be set to null; nothing was changed.::Situation=Configure"), msg);
		assertTrue(msg.endsWith("::exception=boom"), msg);
	}

	@Test
	void nullReturnIsTracedAndDisabledTraceLeavesTheStackTraceToTheErrorLog()
	{
		LogMgr log = Log.get(Config.class);
		log.setSeverity(Severity.TRACE);
		log.traceExit("Caller", "run", (Object) null);
		assertEquals("null", record(0).getMessage());

		_records.clear();
		log.setSeverity(Severity.INFO);
		AntException failure = new AntException("no database");
		log.traceEvent("Caller", "run", "event", failure);
		log.error(KEY, new Object[] { "y" }, failure);
		assertSame(failure, record(1).getThrown());
	}

	public interface Greeter
	{
		String greet(String name);
	}

	public static class Friendly implements Greeter
	{
		public String greet(String name)
		{
			if (name == null)
			{
				throw new IllegalArgumentException("no name");
			}
			return "hello " + name;
		}
	}

	@Test
	void traceDecoratorForwardsAndTracesEntryAndExit()
	{
		LogMgr log = Log.get(Config.class, false);
		log.setSeverity(Severity.TRACE_ENTRY_EXIT);
		Greeter greeter = (Greeter) TraceDecorator.create(new Friendly(), Greeter.class, log);

		assertEquals("hello ann", greeter.greet("ann"));
		assertEquals(2, _records.size());
		assertEquals("ENTRY", record(0).getMessage());
		assertEquals(Greeter.class.getName(), record(0).getSourceClassName());
		assertEquals("greet", record(0).getSourceMethodName());
		assertEquals("RETURN", record(1).getMessage());

		// the object's own exception comes through, and the exit is still traced
		assertThrows(IllegalArgumentException.class, () -> greeter.greet(null));
		assertEquals(4, _records.size());
	}

	@Test
	void situationTypesNameTheEventCategory()
	{
		EventFactory ef = EventFactoryContext.getInstance().getEventFactoryHome().getEventFactory("test");
		CommonBaseEvent cbe = ef.createCommonBaseEvent();
		assertEquals("ConnectSituation", Situation.getSituation(ef, cbe, "Connect").getCategoryName());
		assertEquals("ReportSituation", Situation.getSituation(ef, cbe, "Report.TRACE.TRACKING").getCategoryName());
		assertEquals("OtherSituation", Situation.getSituation(ef, cbe, "Security").getCategoryName());
		assertEquals("OtherSituation", cbe.getSituation().getCategoryName());
	}
}
