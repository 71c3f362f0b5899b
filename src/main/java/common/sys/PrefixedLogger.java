package common.sys;

import org.slf4j.Logger;

/**
 * 自定义日志输出类，输出时自动在日志前方添加此日志实例生成时的前缀
 */
public class PrefixedLogger {

	 /**
	 * 日志对象
	 */
	private Logger _logger;
	
	
	 /**
	 * 日志前缀
	 */
	private String prefix;
	

	/**
	 * debug(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void debug(String msg){
		// prefix is fixed when the instance is made; a null prefix is printed as "null".
		this._logger.debug(this.prefix + msg);
	}
	
	/**
	 * error(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void error(String msg){
		this._logger.error(this.prefix + msg);
	}

	/**
	 * error(msg, e)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Object e){
		this._logger.error(this.prefix + msg, e);
	}

	/**
	 * error(msg, e)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Throwable e){
		this._logger.error(this.prefix + msg, e);
	}

	/**
	 * info(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void info(String msg){
		this._logger.info(this.prefix + msg);
	}

	/**
	 * keyInfo(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void keyInfo(String msg){
		// Key messages use the "[KEY]," marker instead of the thread prefix.
		this._logger.info("[KEY]," + msg);
	}
	
	/**
	 * warn(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void warn(String msg){
		this._logger.warn(this.prefix + msg);
	}

	/**
	 * trace(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void trace(String msg){
		this._logger.trace(this.prefix + msg);
	}
	
	/**
	 * setLogger(Logger logger)
	 * Description: <br>
	 *
	 * @param logger
	 */
	public void setLogger(Logger logger){
		this._logger = logger;
	}
	
	/**
	 * setPrefix(String prefix)
	 * Description: <br>
	 *
	 * @param prefix
	 */
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	
	/**
	 * Re-reads the prefix registered for the current thread name; an unregistered thread gets null
	 * here, not the unregistered placeholder.
	 */
	public void refreshPrefix(){
		
		this.prefix = PrefixedLoggerFactory.getThreadPrefixMap().get(Thread.currentThread().getName());
	}


}
