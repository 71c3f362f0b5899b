/*
 * Tests the logger factories, the elapsed-time helper, the log clean-up job and the environment
 * constants by reading what log4j actually writes. `capture()` adds a `WriterAppender` to the root
 * logger and returns the writer that appender fills, so assertions compare whole output strings.
 * The static `capture` field is shared by every test. `release()` detaches it after each test so
 * no test collects another's lines. The clean-up test instead writes to a real rolling file in a
 * temporary folder, then runs the job by hand.
 */
package common.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.Env;
import common.Glb;
import common.util.TmU;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

public class LoggingTest {

	private static WriterAppender capture;

	/**
	 * Starts both logger factories (each configures log4j once), then collects what the root
	 * logger writes from now on, as "LEVEL message" lines.
	 */
	public static StringWriter capture() {
		// The factory is started before the appender is added, so any log4j configuration it
		// triggers runs before capturing begins.
		TxThreadLoggerFactory.getStaticInstance(LoggingTest.class);
		// This drops the appender left by an earlier call, so two appenders never write duplicate
		// lines. On the very first call `capture` is still null.
		Logger.getRootLogger().removeAppender(capture);
		StringWriter out = new StringWriter();
		// The assertions below depend on exactly this "LEVEL message" shape, with no time or
		// logger name.
		capture = new WriterAppender(new PatternLayout("%p %m%n"), out);
		Logger.getRootLogger().addAppender(capture);
		return out;
	}

	@After
	public void release() {
		Logger.getRootLogger().removeAppender(capture);
	}

	@Test
	public void prefixedLoggerCarriesTheThreadPrefix() throws Exception {
		StringWriter out = capture();
		// A fresh thread prefix starts as "BEF-UnRegistered <id>" until a prefix is registered.
		PrefixedLoggerFactory.initCurrentThreadPrefix();
		// `before` is taken while the prefix is unregistered and keeps it. `after` and `statik`
		// show the registered "COL" prefix; empty and null parts both print as NULL.
		PrefixedLogger before = PrefixedLoggerFactory.getInstance(LoggingTest.class);
		StaticPrefixedLogger statik = PrefixedLoggerFactory.getStaticInstance(LoggingTest.class);
		PrefixedLoggerFactory.registerPrefix("01", "", null);
		PrefixedLogger after = PrefixedLoggerFactory.getInstance(LoggingTest.class);
		before.info("a");
		after.warn("b");
		statik.error("c");
		// `keyInfo` writes "[KEY]," in place of the thread prefix.
		after.keyInfo("d");
		// The one-argument form switches the prefix to "BEF-DatabusNull". The static logger picks
		// this up on its next call, while an instance needs `refreshPrefix()`.
		PrefixedLoggerFactory.registerPrefix("only one");
		statik.info("e");
		after.refreshPrefix();
		after.info("f");

		String log = out.toString();
		// 13 is the length of "UnRegistered ". The same four-digit#four-digit id must reappear
		// unchanged in every later prefix.
		String id = log.substring(log.indexOf("UnRegistered ") + 13, log.indexOf("]a"));
		assertTrue(id, id.matches("\\d{4}#\\d{4}"));
		assertEquals("INFO [BEF-UnRegistered " + id + "]a\n"
				+ "WARN [COL " + id + "]-01-NULL-NULL|b\n"
				+ "ERROR [COL " + id + "]-01-NULL-NULL|c\n"
				+ "INFO [KEY],d\n"
				+ "INFO [BEF-DatabusNull " + id + "]e\n"
				+ "INFO [BEF-DatabusNull " + id + "]f\n", log);

		// Eight threads rename themselves 5000 times each, and every name registers one map entry.
		// All 8 × 5000 = 40000 keys must survive concurrent registration.
		Thread[] listeners = new Thread[8];
		for (int t = 0; t < listeners.length; t++) {
			final String name = "listener" + t + "-";
			listeners[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 5000; i++) {
						setName(name + i);
						PrefixedLoggerFactory.initCurrentThreadPrefix();
						PrefixedLoggerFactory.registerPrefix("01", "02", "03");
					}
				}
			};
			listeners[t].start();
		}
		for (Thread listener : listeners) {
			listener.join();
		}
		int registered = 0;
		for (String threadName : PrefixedLoggerFactory.getThreadPrefixMap().keySet()) {
			if (threadName.startsWith("listener")) {
				registered++;
			}
		}
		assertEquals(40000, registered);
	}

	@Test
	public void txThreadLoggerCarriesTheThreadSerial() throws Exception {
		StringWriter out = capture();
		// The serial registered here is used by both instance and static loggers on this thread.
		TxThreadLoggerFactory.registerThreadId("[TX-1]");
		TxThreadLoggerFactory.getInstance(LoggingTest.class).info("a");
		TxThreadLoggerFactory.getStaticInstance(LoggingTest.class).error("b");
		// `exeTime` logs at WARN, with the elapsed milliseconds in brackets.
		TxThreadLoggerFactory.getInstance(LoggingTest.class).exeTime("took", new Date());
		final AtomicReference<String> serials = new AtomicReference<String>();
		// This thread never registers a serial. The two-argument form gives a "[Thread
		// dddddd#dddd]" serial, the plain form a "[Default dddddd#0000]" one.
		Thread other = new Thread() {
			public void run() {
				serials.set(TxThreadLoggerFactory.getInstance(LoggingTest.class, true).getTxThreadSerial()
						+ TxThreadLoggerFactory.getInstance(LoggingTest.class).getTxThreadSerial());
			}
		};
		other.start();
		other.join();

		assertTrue(out.toString(), out.toString().matches(
				"INFO \\[TX-1\\]a\nERROR \\[TX-1\\]b\nWARN \\[TX-1\\]---【\\d+】 *毫秒  took--------\n"));
		assertTrue(serials.get(), serials.get().matches("\\[Thread \\d{6}#\\d{4}\\]\\[Default \\d{6}#0000\\]"));
	}

	@Test
	public void elapsedTimeIsPaddedAndLoggedAsWarning() {
		StringWriter out = capture();
		// The start lies 12345 ms back, so the logged time is at least 12345; the pattern allows
		// up to 12399.
		TmU.exeTime("query", new Date(System.currentTimeMillis() - 12345));
		// With `false`, `monitorTime` writes nothing, so only one line is expected.
		TmU.monitorTime("skipped", new Date(), false);
		assertTrue(out.toString(), out.toString().matches("WARN \\[.*\\]---【123\\d\\d】 毫秒  query--------\n"));
	}

	@Test
	public void logClearDeletesOnlyBackupsOlderThanBackupDays() throws Exception {
		// Starting the factory also starts "LogClearScheduler" with its "logClearJob".
		TxThreadLoggerFactory.getStaticInstance(LoggingTest.class);
		Scheduler scheduler = SchedulerRepository.getInstance().lookup("LogClearScheduler");
		assertTrue(scheduler.isStarted() && scheduler.checkExists(new JobKey("logClearJob")));
		// the run at start shares LogClearJob's static fields: let it end first
		for (int i = 0; i < 500 && (scheduler.getMetaData().getNumberOfJobsExecuted() == 0
				|| !scheduler.getCurrentlyExecutingJobs().isEmpty()); i++) {
			// This waits at most 500 × 10 ms, about 5 s.
			Thread.sleep(10);
		}
		File dir = Files.createTempDirectory("logclear").toFile();
		DailyRollingFileAppender appender = new DailyRollingFileAppender();
		appender.setLayout(new PatternLayout("%m%n"));
		appender.setFile(dir.getAbsolutePath() + "/app.log");
		appender.setBackupDays("5");
		appender.activateOptions();
		// Only `old` matches the appender's file name and is older than 5 days. `recent` is new,
		// and `other` has a different base name, so both stay.
		File old = new File(dir, "app.log-2026-01-31");
		File recent = new File(dir, "app.log-2026-12-01");
		File other = new File(dir, "other.log-2026-01-31");
		for (File f : new File[] { old, recent, other }) {
			assertTrue(f.createNewFile());
		}
		long tenDaysAgo = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
		old.setLastModified(tenDaysAgo);
		other.setLastModified(tenDaysAgo);
		// The job finds backups through the root logger's appenders, so the appender must be
		// attached before `execute(null)` runs.
		Logger.getRootLogger().addAppender(appender);
		try {
			Logger.getRootLogger().info("into the file");
			new LogClearJob().execute(null);
		} finally {
			// Removing it in `finally` keeps later tests from writing into the temporary file.
			Logger.getRootLogger().removeAppender(appender);
			appender.close();
		}
		assertEquals("into the file\n", new String(Files.readAllBytes(new File(dir, "app.log").toPath())));
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertTrue(other.exists());
	}

	@Test
	public void envSetsThePathsAndTheirSystemPropertiesAndGlbItsKeys() throws Exception {
		// `Env` builds its directories from `user.dir` and copies each one into a system property.
		// The etc directory must hold `log4j.properties`.
		assertEquals(System.getProperty("user.dir") + "/log", Env.SYS_LOG_DIR);
		assertEquals(Env.SYS_LOG_DIR, System.getProperty("system.log.dir"));
		assertEquals(Env.SYS_ETC_DIR, System.getProperty("system.etc.dir"));
		assertEquals(Env.SYS_MSG_DIR, System.getProperty("system.msg.dir"));
		assertTrue(new File(Env.SYS_ETC_DIR, "log4j.properties").isFile());
		// Every public field of `Glb` must be a `String`, or the cast fails. Keys starting with
		// "V_" hold values beginning with "_"; all others are request/response consumer/producer
		// names.
		for (Field key : Glb.class.getFields()) {
			String value = (String) key.get(null);
			assertTrue(value, key.getName().startsWith("V_") ? value.startsWith("_")
					: value.matches("(request|response)\\.(consumer|producer)"));
		}
	}
}
