package common.sys;

import org.slf4j.Logger;

/**
 * 静态日志前缀类，输出时自动添加输出日志时的线程的前缀
 */
public class StaticPrefixedLogger {

	 /**
	 * 日志对象
	 */
	private Logger _logger;


	 /**
	 * debug(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void debug(String msg){
		// The prefix is read at each call, so messages carry the prefix of the thread that logs
		// them.
		this._logger.debug(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg);
	}
	

	/**
	 * info(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void info(String msg){
		this._logger.info(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg);
	}
	

	/**
	 * error(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void error(String msg){
		this._logger.error(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg);
	}

	/**
	 * error(msg)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Object e){
		this._logger.error(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg, e);
	}

	/**
	 * error(msg)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Throwable e){
		this._logger.error(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg, e);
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
	 * warn(String msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void warn(String msg){
		this._logger.warn(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg);
	}
	
	
	/**
	 * warn(String msg, String param)
	 * Description: <br>
	 *
	 * @param msg
	 * @param param 为string类型
	 */
	public void warn(String msg,String param){
		// param fills the slf4j "{}" placeholder in msg.
		this._logger.warn(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg , param);
	}
	
	
	/**
	 * warn(String msg, Exception e)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e 为异常信息
	 */
	public void warn(String msg, Exception e) {
		this._logger.warn(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg , e);
	}

	public void debug(String msg,String trUniId) {
		// trUniId is passed as the slf4j format argument.
		this._logger.debug(PrefixedLoggerFactory.getCurrentThreadPrefix() + msg,trUniId);
	}
	
	
}
