package common.sys;

import java.util.Date;

import org.slf4j.Logger;

/**
 * 自定义日志输出类，输出时自动在日志前方添加此交易线程的前缀[交易线程大致存活时间（HHmm）+当前日志实例在本交易线程中的序号（相对值）
 */
public class TxThreadLogger {

	 /**
	 * 日志对象
	 */
	private Logger _logger;
	

	/**
	 * 线程id hhmm#日志序号
	 */
	private String txThreadSerial;
	
	/**
	 * Protected so instances are created from this package or subclasses.
	 */
	protected TxThreadLogger() {
	}

	/**
	 * debug(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void debug(String msg){
		// A null serial is printed as "null".
		this._logger.debug(this.txThreadSerial + msg);
	}
	
	/**
	 * error(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void error(String msg){
		this._logger.error(this.txThreadSerial + msg);
	}

	/**
	 * error(msg, e)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Object e){
		this._logger.error(this.txThreadSerial + msg, e);
	}

	/**
	 * error(msg, e)
	 * Description: <br>
	 *
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Throwable e){
		this._logger.error(this.txThreadSerial + msg, e);
	}
	
	/**
	 * info(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void info(String msg){
		this._logger.info(this.txThreadSerial + msg);
	}

	/**
	 * keyInfo(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void keyInfo(String msg){
		// Key messages skip the thread serial.
		this._logger.info("[KEY]," + msg);
	}
	
	/**
	 * warn(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void warn(String msg){
		this._logger.warn(this.txThreadSerial + msg);
	}

	/**
	 * trace(msg)
	 * Description: <br>
	 *
	 * @param msg
	 */
	public void trace(String msg){
		this._logger.trace(this.txThreadSerial + msg);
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
	 * setTxThreadSerial(String txThreadSerial)
	 * Description: <br>
	 *
	 * @param txThreadSerial
	 */
	public void setTxThreadSerial(String txThreadSerial) {
		this.txThreadSerial = txThreadSerial;
	}
	
	public String getTxThreadSerial(){
		return this.txThreadSerial;
	}
	
	/**
	 * exeTime(String text, Date start)
	 * Description: <br>
	 *
	 * @param text
	 * @param start
	 */
	public void exeTime(String text, Date start) {
		//显示时间消耗记录
		this.monitorTime(text, start, true);
	}

	/**
	 * monitorTime(String text, Date start, boolean monitorFlg)
	 * Description: <br>
	 *
	 * @param text
	 * @param start
	 * @param monitorFlg
	 */
	public void monitorTime(String text, Date start, boolean monitorFlg) {
		if(monitorFlg){
			String timeInfo = "【"+Long.toString((System.currentTimeMillis() - start.getTime()))+"】";
			// Pads the bracketed time to 8 characters so timings line up. Example: 123 ms gives
			// "【123】" of length 5, padded with 3 spaces.
			if(timeInfo.length() < 8){
				timeInfo += "        ".substring(timeInfo.length());
			}
			// Timings are logged at warn level so they show even when info is off.
			this.warn("---" + timeInfo+"毫秒  "+text + "--------");
		}
	}

}
