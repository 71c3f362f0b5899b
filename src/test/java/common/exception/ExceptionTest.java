/*
 * Checks MultipleException and DBException. Added MultipleExceptions are flattened into their
 * throwables, and with none of them the three throw methods do nothing. With exactly one,
 * throwException throws it unchanged, while throwRuntimeException throws it either as is or as the
 * cause of a RuntimeException. With more than one, throwException and throwMultipleException throw
 * the whole MultipleException. A DBException given SQL logs an ERROR entry of its message and that
 * SQL.
 */
package common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import common.Env;
import common.sys.LoggingTest;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class ExceptionTest {

	private final IOException io = new IOException("io");
	private final IllegalStateException state = new IllegalStateException("state");
	private final AssertionError error = new AssertionError("error");

	@After
	public void release() {
		new LoggingTest().release();
	}

	@Test
	public void multipleExceptionFlattensAndThrowsOneOrMany() throws Exception {
		MultipleException none = new MultipleException();
		none.throwException();
		none.throwRuntimeException();
		none.throwMultipleException();
		assertEquals("MultipleException[]", none.toString());

		MultipleException inner = new MultipleException();
		inner.add(state);
		inner.add(error);
		MultipleException all = new MultipleException();
		all.add(io);
		all.add(inner);
		assertEquals(3, all.size());
		assertEquals(Arrays.asList(io, state, error), all.getThrowables());
		assertSame(error, all.getThrowable(2));
		assertEquals("MultipleException[java.io.IOException: io, java.lang.IllegalStateException: state, "
				+ "java.lang.AssertionError: error]", all.toString());
		assertThrown(all, all, all);

		MultipleException one = new MultipleException();
		one.add(io);
		assertThrown(one, io, io);
		one = new MultipleException();
		one.add(state);
		assertThrown(one, state, state);
		one = new MultipleException();
		one.add(error);
		assertThrown(one, error, error);
	}

	private static void assertThrown(MultipleException me, Throwable thrown, Throwable runtimeOrCause) {
		try {
			me.throwException();
			fail();
		} catch (Throwable t) {
			assertSame(thrown, t);
		}
		try {
			me.throwRuntimeException();
			fail();
		} catch (Throwable t) {
			// A RuntimeException other than the expected throwable is taken as a wrapper, and its
			// cause is compared instead.
			assertSame(runtimeOrCause, t instanceof RuntimeException && t != runtimeOrCause ? t.getCause() : t);
		}
		// throwMultipleException is only checked with more than one throwable.
		if (me.size() > 1) {
			try {
				me.throwMultipleException();
				fail();
			} catch (MultipleException t) {
				assertSame(me, t);
			}
		}
	}

	@Test
	public void dbExceptionLogsItsSql() {
		StringWriter out = LoggingTest.capture();
		assertEquals("bad", new DBException("bad", "SELECT 1").getMessage());
		// Built without SQL, it must log nothing: the captured output still ends with the first
		// exception's message, Env.LINE and SQL.
		new DBException("quiet");
		assertEquals(true, out.toString().startsWith("ERROR "));
		assertEquals(true, out.toString().endsWith("]bad" + Env.LINE + "SELECT 1\n"));
	}
}
