package common.exception;

import common.util.LzU;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * Gathers several throwables and rethrows them as one.
 */
public class MultipleException extends Exception {

	private static final long serialVersionUID = 1225902418393144271L;

	/**
	 * Nested throwables.
	 */
	private Object nested = null;

	/**
	 * Add an exception (throwable). The throwables nested in a
	 * MultipleException are added one by one.
	 * 
	 * @param e the exception being thrown.
	 */
	public void add(Throwable e) {
		// A nested MultipleException is flattened into its members, so this never holds another
		// MultipleException as a direct child.
		if (e instanceof MultipleException) {
			MultipleException me = (MultipleException) e;

			for (int i = 0; i < LzU.size(me.nested); i++)
				nested = LzU.add(nested, LzU.get(me.nested, i));
		} else {
			nested = LzU.add(nested, e);
		}
	}

	/**
	 * Get the number of exceptions (throwables)
	 * 
	 * @return the number of exceptions.
	 */
	public int size() {
		return LzU.size(nested);
	}

	/**
	 * Get all the exceptions (throwables).
	 * 
	 * @return the exceptions.
	 */
	public List<Throwable> getThrowables() {
		return LzU.getList(nested);
	}

	/**
	 * Get the nth exception (throwable).
	 * 
	 * @return the exception.
	 */
	public Throwable getThrowable(int index) {
		return (Throwable) LzU.get(nested, index);
	}

	/**
	 * Throw this exception (if there are more than one) or throw the only
	 * exception (if only one).
	 * 
	 * @throws Exception this exception, or one exception registered with this
	 *                   multiple exception.
	 */
	public void throwException() throws Exception {
		// With none collected this does nothing, with one it rethrows that one as it is, and with
		// more it throws this exception.
		int size = LzU.size(nested);

		if (size == 0)
			return;

		if (size == 1) {
			Throwable t = (Throwable) LzU.get(nested, 0);

			if (t instanceof Error)
				throw (Error) t;

			if (t instanceof Exception)
				throw (Exception) t;
			// A single Throwable that is neither an Error nor an Exception is dropped without
			// being thrown.
			return;
		}
		throw this;
	}

	/**
	 * Throw this exception (if there are more than one) or throw the only
	 * exception (if only one). If the exception is an Error, throwRuntimeException
	 * will throw that error. If the exception is a RuntimeException, throw that
	 * exception, otherwise throws it as a RuntimeException.
	 * 
	 * @throws Error/RuntimeException this exception, or one exception registered
	 *                                with this multiple exception.
	 */
	public void throwRuntimeException() throws Error {
		int size = LzU.size(nested);

		if (size == 0)
			return;

		if (size == 1) {
			Throwable t = (Throwable) LzU.get(nested, 0);

			if (t instanceof Error)
				throw (Error) t;

			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			// A checked exception is wrapped so callers don't have to declare it.
			throw new RuntimeException(t);
		}
		throw new RuntimeException(this);
	}

	/**
	 * Throw this exception (if there is at least one exception)
	 * 
	 * @throws MultipleException this exception
	 */
	public void throwMultipleException() throws MultipleException {
		if (LzU.size(nested) > 0) {
			throw this;
		}
	}

	/**
	 * Gets the class name followed by the nested exceptions.
	 * 
	 * @return the text of this exception.
	 */
	@Override
	public String toString() {
		if (LzU.size(nested) > 0)
			return MultipleException.class.getSimpleName() + LzU.getList(nested);
		return MultipleException.class.getSimpleName() + "[]";
	}

	/**
	 * Prints all stack traces of this exception to system err.
	 */
	@Override
	public void printStackTrace() {
		// Prints this exception's own trace first, then each nested one in the order they were
		// added.
		super.printStackTrace();

		for (int i = 0; i < LzU.size(nested); i++)
			((Throwable) LzU.get(nested, i)).printStackTrace();
	}

	/**
	 * Prints all stack traces of this exception to the given stream.
	 */
	@Override
	public void printStackTrace(PrintStream out) {
		super.printStackTrace(out);

		for (int i = 0; i < LzU.size(nested); i++)
			((Throwable) LzU.get(nested, i)).printStackTrace(out);
	}

	/**
	 * Prints all stack traces of this exception to the given writer.
	 */
	@Override
	public void printStackTrace(PrintWriter out) {
		super.printStackTrace(out);

		for (int i = 0; i < LzU.size(nested); i++)
			((Throwable) LzU.get(nested, i)).printStackTrace(out);
	}
}
