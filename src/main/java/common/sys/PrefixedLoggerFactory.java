/*
 * Builds loggers that prefix each message with a per-thread tag, over slf4j loggers cached once
 * per class name. Thread state lives in shared maps keyed by thread name. initCurrentThreadPrefix
 * gives the thread an id of the form HHmm#serial and clears its prefix. registerPrefix then stores
 * a prefix built from that id. getInstance fixes the prefix when the PrefixedLogger is created,
 * while StaticPrefixedLogger asks getCurrentThreadPrefix on every call, so it follows later
 * registrations.
 */
package common.sys;

import common.Env;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 带前缀的日志工厂
 */
public class PrefixedLoggerFactory {

	/**
	 * 线程标识序号（暂定永远递增，但理论上值不能超过Int类型的最大值）
	 */
	private static int serial = 0;
	
	 /**
	 * 线程id容器（主要用于保存即使未设置日志前缀也能唯一标识一个线程的id），key为线程名称，value为线程id(hhmm#序号)
	 */
	private static Map<String, String> threadIdMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * 日志前缀容器,key为线程名，value为日志前缀（线程全生命周期有效）
	 */
	private static Map<String, String> threadPrefixMap = Collections.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * 日志记录器实例容器，key为功能类class名称，value为此功能类静态的slf4jLogger实例
	 */
	private static Map<String, Logger> slf4jLoggerMap = Collections.synchronizedMap(new HashMap<String, Logger>());

	
	static {
		// Static initialisation runs on first use of this class, so log4j reads
		// SYS_ETC_DIR/log4j.properties before any logger is handed out.
		PropertyConfigurator.configure(Env.SYS_ETC_DIR + "/" + "log4j.properties");
		new LogClearMain().run();
	}
	

	/**
	 * 获取日志实例，若前缀已注册则使用已注册的前缀，否则以线程id生成未注册前缀
	 * Description: <br>
	 *
	 * @param clazz
	 * @return
	 */
	public static PrefixedLogger getInstance(Class<?> clazz) {
		//取当前线程名
		String threadName = Thread.currentThread().getName();
		//参数用的clazz是调用该函数的功能类自己的
		//获取该功能类对应的slf4jLogger单例。注意：此处的slf4jLogger单例是各个功能所特有的。而非公用的
		//slf4jLoggerMap的key：每个功能类都有自己的全限定名
		//slf4jLoggerMap的value：每个功能类对应的slf4jLogger单例
		Logger slf4jLogger = slf4jLoggerMap.get(clazz.getName());
		// The cache and the maps below are synchronized maps shared by all threads; concurrent first
		// use of a class can still look its logger up twice, and slf4j hands back the same one.
		if (slf4jLogger == null) {
			// On a cache miss the slf4j logger is fetched and cached, and later calls for the same
			// class reuse it.
			slf4jLogger = getLogger(clazz);
			slf4jLoggerMap.put(clazz.getName(), slf4jLogger);
			slf4jLogger.debug("----------------" + clazz + "'s singleton slf4jLogger initialized.------------");
			slf4jLogger.debug("---------now slf4jLoggerMap's size is-------" + slf4jLoggerMap.size() +"------------");
		}
		
		//当前线程名为key,从日志前缀容器中取出日志前缀
		String prefix = threadPrefixMap.get(threadName);
		//若为空,根据当前线程名threadName去线程id容器中取出该线程对应的id,以此为前缀
		if(prefix == null) {
			// If the thread has no registered prefix, its id is used. If initCurrentThreadPrefix
			// never ran for this thread name, the id is null and the prefix reads
			// "[BEF-UnRegistered null]".
			prefix = "[BEF-UnRegistered " + threadIdMap.get(threadName) + "]";
		}

		// Each call returns a new object whose prefix is a snapshot. A later registerPrefix
		// reaches it only through refreshPrefix.
		PrefixedLogger collectorLogger = new PrefixedLogger();
		collectorLogger.setLogger(slf4jLogger);
		collectorLogger.setPrefix(prefix);
		return collectorLogger;
	}
	

	/**
	 * 不包含线程前缀
	 * getStaticInstance()(该方法就是给“静态成员的记录日志”提供的)
	 * Description: <br>
	 *
	 * @param clazz
	 * @return
	 */
	public static StaticPrefixedLogger getStaticInstance(Class<?> clazz) {
		
		// Same per-class cache as getInstance, but no prefix is captured here.
		Logger slf4jLogger = slf4jLoggerMap.get(clazz.getName());
		if (slf4jLogger == null) {
			slf4jLogger = getLogger(clazz);
			slf4jLoggerMap.put(clazz.getName(), slf4jLogger);
			slf4jLogger.debug("----------------" + clazz + "'s singleton slf4jLogger initialized.------------");
			slf4jLogger.debug("---------now slf4jLoggerMap's size is-------" + slf4jLoggerMap.size() +"------------");
		}
		
		StaticPrefixedLogger staticCollectorLogger = new StaticPrefixedLogger();
		staticCollectorLogger.setLogger(slf4jLogger);
		return staticCollectorLogger;
	}


	/**
	 * 日志工厂，取org.slf4j.Logger
	 * Description: <br>
	 *
	 * @param clazz
	 * @return
	 */
	public static Logger getLogger(Class<?> clazz) {

		return LoggerFactory.getLogger(clazz);
	}
	
	 /**
	 * 设置日志前缀(可以只注册一次日志前缀。若为注册则根据不同情况生成不同前缀)
	 * Description: <br>
	 *
	 * @param args
	 */
	public static void registerPrefix(String ...args) {
		//取当前线程名
		String threadName = Thread.currentThread().getName();
		
		// Null if initCurrentThreadPrefix has not run for this thread name, and then it prints as
		// "null" in the prefix.
		String threadId = threadIdMap.get(threadName);
		
		String generatedPrefix = null;
		
		// Only exactly three arguments build a full prefix. With id "0930#0007", the call ("01",
		// "", "T1") gives "[COL 0930#0007]-01-NULL-T1|". Any other count gives "[BEF-DatabusNull
		// 0930#0007]".
		if(args != null && args.length == 3) {
			//brNo telNo txNo
			String brNo = args[0];
			String telNo = args[1];
			String txNo = args[2];
			// Empty and null values both become the text NULL.
			if("".equals(brNo) || brNo == null) {brNo = "NULL";}
			if("".equals(telNo) || telNo == null) {telNo = "NULL";}
			if("".equals(txNo) || txNo == null) {txNo = "NULL";}
			
			generatedPrefix = "[COL "+ threadId +"]-" + brNo + "-" +telNo+"-"+txNo + "|";
		}
		else {
			generatedPrefix = "[BEF-DatabusNull " + threadId + "]";
		}


		//设置日志前缀
		threadPrefixMap.put(threadName, generatedPrefix);

	}
	
	 /**
	 * 获取日志前缀容器
	 * Description: <br>
	 *
	 * @return 日志前缀容器
	 */
	protected static Map<String, String> getThreadPrefixMap(){

		// Returns the live shared map, not a copy. PrefixedLogger.refreshPrefix reads the current
		// thread's entry from it.
		return threadPrefixMap;
	}
	
	
	 /**
	 * 取当前线程的日志前缀
	 * Description: <br>
	 *
	 * @return 线程前缀
	 */
	protected static String getCurrentThreadPrefix(){

		String threadName = Thread.currentThread().getName();
		String prefix = threadPrefixMap.get(threadName);
		if(prefix == null) {
			prefix = "[BEF-UnRegistered " + threadIdMap.get(threadName) + "]";
		}
		
		return prefix;
	}
	
	
	
	 /**
	 * 将当前线程放入日志前缀容器中，提前为key准备空间(主要在监听类中使用)
	 * Description: <br>
	 *
	 */
	public static void initCurrentThreadPrefix(){
	
		String threadName = Thread.currentThread().getName();
		//将当前线程放入线程前缀容器中提前为key准备空间
		threadIdMap.put(threadName, null);
		threadPrefixMap.put(threadName, null);

		// A fresh id is assigned only after the reset, so registerPrefix sees the new one.
		setCurrentThreadIdMap();
	}
	

	 /**
	 * 将当前线程放入线程id容器，key为线程名，value为当前线程序列号(主要在监听类初始化方法中使用)
	 * Description: <br>
	 */
	private static void setCurrentThreadIdMap() {

		// 当前线程名称
		String threadName = Thread.currentThread().getName();

		// 生成唯一线程标识序列号
		int serialNo = refreshSerial();

		Date date = new Date();
		// A new formatter per call keeps SimpleDateFormat's mutable state local to the calling
		// thread. At 09:30 with serial 7, the id is "0930#0007".
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");

		// 放入线程id容器，value值为hhmm#序号。序号是共用的
		threadIdMap.put(threadName, sdf.format(date) + "#"+ String.format("%04d", serialNo));

	}

	
	 /**
	 * 生成新的序列号（线程安全，必须是static的）
	 * Description: <br>
	 *
	 * @return 自更新后的序列号
	 */
	private static synchronized int refreshSerial() {

		// Synchronized on the class, so concurrent callers each receive a different value.
		return ++PrefixedLoggerFactory.serial;
		
	}
	
}
