/*
 * Hands out logger wrappers that put a per-thread serial tag in front of each message and send the
 * message to an slf4j Logger. The slf4j loggers are cached per class name. Serial tags are kept
 * per thread name and are stored through registerThreadId. getInstance resolves the tag once, when
 * the wrapper is created. TxThreadStaticLogger instead asks getCurrentTxThreadSerial for the tag
 * on every message. When no tag is registered, a "[Default ...#0000]" tag is used.
 */
package common.sys;

import common.Env;
import common.util.SDU;
import common.util.TxtU;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TxThreadLoggerFactory
{

    private static Logger             logger            = PrefixedLoggerFactory
                                                            .getLogger(TxThreadLoggerFactory.class);


    /** 累积连号 */
    private static int                serial            = 1;

    /**
     * Thread name to serial tag. Threads that share a name share a tag, and nothing here removes
     * entries.
     */
    private static Map<String, String> threadSerialMap = new ConcurrentHashMap<String, String>();

    private static Map<String, Logger> slf4jLoggerMap = new ConcurrentHashMap<String, Logger>();

    static
    {
        // Runs once, when the class is first loaded and before any logger is returned. It
        // configures log4j from log4j.properties in Env.SYS_ETC_DIR.
        PropertyConfigurator.configure(Env.SYS_ETC_DIR + "/" + "log4j.properties");

    }


    public static TxThreadLogger getInstance(Class<?> clazz)
    {
        return getInstance(clazz, false);
    }

    public static TxThreadLogger getInstance(Class<?> clazz, boolean createSerial)
    {
        String threadName = Thread.currentThread().getName();
        // Keyed by class name, so repeated calls for the same class reuse one slf4j Logger.
        Logger slf4jLogger = slf4jLoggerMap.get(clazz.getName());
        if (null == slf4jLogger)
        {
            slf4jLogger = LoggerFactory.getLogger(clazz);
            slf4jLoggerMap.put(clazz.getName(), slf4jLogger);
        }

        // The tag is fixed when the wrapper is built, so a later registerThreadId does not change
        // this logger.
        String txThreadSerial = TxtU.text(threadSerialMap.get(threadName));

        if (StringUtils.isEmpty(txThreadSerial))
        {
            if (createSerial)
            {
                // The generated tag goes only to this wrapper and is not put in threadSerialMap.
                int serialNo = refreshSerial();
                txThreadSerial = "[Thread " + SDU.sysTime() + "#" + TxtU.fill0(serialNo, 4) + "]";
            }
            else
            {
                txThreadSerial = "[Default " + SDU.sysTime() + "#" + "0000]";
            }
        }
        TxThreadLogger txThreadLogger = new TxThreadLogger();
        txThreadLogger.setLogger(slf4jLogger);
        txThreadLogger.setTxThreadSerial(txThreadSerial);
        return txThreadLogger;
    }

    public static TxThreadStaticLogger getStaticInstance(Class<?> clazz)
    {
        Logger slf4jLogger = slf4jLoggerMap.get(clazz.getName());
        if (null == slf4jLogger)
        {
            slf4jLogger = LoggerFactory.getLogger(clazz);
            slf4jLoggerMap.put(clazz.getName(), slf4jLogger);
        }
        TxThreadStaticLogger txThreadLogger = new TxThreadStaticLogger();
        txThreadLogger.setLogger(slf4jLogger);
        return txThreadLogger;
    }

    /**
     * Called for every message from TxThreadStaticLogger, so the tag always matches the thread
     * doing the logging.
     */
    protected static String getCurrentTxThreadSerial()
    {
        String threadName = Thread.currentThread().getName();
        String txThreadSerial = TxtU.text(threadSerialMap.get(threadName));
        if (StringUtils.isEmpty(txThreadSerial))
        {
            txThreadSerial = "[Default " + SDU.sysTime() + "#" + "0000]";
        }
        return txThreadSerial;
    }

    public static void registerThreadId(String threadSerial)
    {
        String threadName = Thread.currentThread().getName();
        threadSerialMap.put(threadName, threadSerial);

    }

    /**
     * Synchronized because serial++ is not atomic, so concurrent callers get distinct numbers. The
     * first call returns 1 and leaves serial at 2.
     */
    private static synchronized int refreshSerial()
    {

        return serial++;
    }
}
