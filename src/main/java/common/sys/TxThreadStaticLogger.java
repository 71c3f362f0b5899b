/*
 * Wraps an slf4j Logger and prefixes each message with the calling thread's serial tag, which is
 * looked up at log time. Because of that, one shared instance can serve many threads.
 */
package common.sys;

import java.util.Date;

import org.slf4j.Logger;

public class TxThreadStaticLogger
{
    // 系统日志

    private Logger _logger;

    /**
     * Instances come from TxThreadLoggerFactory.getStaticInstance, which sets the logger. Logging
     * before setLogger throws NullPointerException.
     */
    protected TxThreadStaticLogger()
    {

    }

    public void debug(String msg)
    {
        _logger.debug(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg);
    }

    public void error(String msg)
    {
        _logger.error(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg);
    }

    public void error(String msg, Object e)
    {
        _logger.error(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg, e);
    }

    public void error(String msg, Throwable e)
    {
        _logger.error(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg, e);
    }

    public void info(String msg)
    {
        _logger.info(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg);
    }

    public void keyInfo(String msg)
    {
        // Skips the thread tag and uses a fixed marker instead.
        _logger.info("[KEY]," + msg);
    }

    public void warn(String msg)
    {
        _logger.warn(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg);
    }
    public void trace(String msg)
    {
        _logger.trace(TxThreadLoggerFactory.getCurrentTxThreadSerial() + msg);
    }
    public void setLogger(Logger _logger)
    {
        this._logger = _logger;
    }

    public void exeTime(String text,Date start){
        monitorTime(text,start,true);
    }

    public void monitorTime(String text,Date start,boolean monitorFlg){
        if(monitorFlg) {


	        // Elapsed milliseconds in brackets, right-padded with spaces to 8 characters. For
	        // example, 5 ms gives "【5】" of length 3 plus 5 spaces, while six or more digits get no
	        // padding.
	        String timeInfo ="【"+Long.toString(System.currentTimeMillis()-start.getTime())+"】";
	        if(timeInfo.length()<8) timeInfo+="        ".substring(timeInfo.length());
	        this.warn("---"+timeInfo+"毫秒  "+text+"--------");
        }
    }
}
