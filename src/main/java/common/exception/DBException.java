/*
 * Checked exception for database errors; the message-and-SQL constructor also logs the message and
 * the SQL, joined by the line separator, through a shared static logger.
 */
package common.exception;

import common.Env;
import common.sys.PrefixedLoggerFactory;
import common.sys.StaticPrefixedLogger;

public class DBException extends Exception {
	private static StaticPrefixedLogger logger = PrefixedLoggerFactory.getStaticInstance(DBException.class);

	private static final long serialVersionUID = -3690397558692034701L;

	public DBException() {
		super();
	}

	public DBException(String msg) {
		super(msg);
	}

	public DBException(String msg, String sql) {
		super(msg);
		logger.error(msg + Env.LINE + sql);
	}
}
