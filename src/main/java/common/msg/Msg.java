/*
 * Keeps message templates from msgResource.properties in the system message directory in a map
 * filled at class initialization, and ends the process if that file is missing or cannot be
 * loaded. Each get call compares the file's modification time with the last one loaded and reloads
 * the map when the file is newer. It then formats the template for the key with the given
 * parameters. get is synchronized, so reloads and lookups of the shared map run one at a time.
 */
package common.msg;

import common.Env;
import common.sys.PrefixedLoggerFactory;
import common.sys.StaticPrefixedLogger;
import common.util.TxtU;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Msg {
	private static StaticPrefixedLogger logger = PrefixedLoggerFactory.getStaticInstance(Msg.class);
	
	
	//资源文件
	private static final String PFILE = "msgResource.properties";
	private static final Map<String, String> MSGS = new HashMap<String, String>();
	private static File file = null;
	private static Properties props = null;
	private static long lastModifiedTime = 0;


	static {
		String path = Env.SYS_MSG_DIR + "/" + PFILE;
		file = new File(path);

		lastModifiedTime = file.lastModified();
		// File.lastModified returns 0 when the file does not exist or cannot be read, which is
		// treated as missing.
		if (lastModifiedTime == 0) {
			// 显示错误
			logger.error(TxtU.msgFormat("资源文件{1}不存在!", path));
			System.exit(-1);
		}

		props = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (Exception e) {
			logger.error(TxtU.msgFormat("加载资源文件{1}失败!", path), e);
			System.exit(-1);
		}

		Iterator<String> keys = props.stringPropertyNames().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			MSGS.put(key, props.getProperty(key));
		}

	}

	private Msg() {
	}
	
	public static synchronized String get(String key, String... params) {
		// A file deleted after startup only logs a warning, and the messages already in memory
		// keep being served.
		long newTime = file.lastModified();
		if (newTime == 0) {
			logger.warn(TxtU.msgFormat("未找到资源文件{1}!", file.getName()));
		} else if (newTime > lastModifiedTime) {
			//资源文件有更改，重新加载到内存中
			props.clear();
			// props was cleared above, but MSGS is cleared only after a successful load, so a
			// failed reload keeps the old messages; lastModifiedTime stays unchanged and the next
			// call tries again.
			try (FileInputStream in = new FileInputStream(file)) {
				props.load(in);
				
				Iterator<String> keys = props.stringPropertyNames().iterator();
				MSGS.clear();
				while (keys.hasNext()) {
					String propKey = keys.next();
					MSGS.put(propKey, props.getProperty(propKey));
				}
				lastModifiedTime = newTime;
			} catch (Exception e) {
				logger.warn(TxtU.msgFormat("加载资源文件{1}失败!", file.getName()), e);
			}
		}
		
		String value = MSGS.get(key);
		if (value == null) {
			logger.warn(TxtU.msgFormat("cannot find message for key '{1}'", key));
			// An unknown key yields an empty string, never null.
			return "";
		} else {
			return TxtU.msgFormat(value, params);
		}
	}
}
