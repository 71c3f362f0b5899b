/*
 * Logs at warn level the milliseconds elapsed since start; exeTime always logs, while monitorTime
 * logs only when its flag is set.
 */
package common.util;

import common.sys.PrefixedLoggerFactory;
import common.sys.StaticPrefixedLogger;

import java.util.Date;

public class TmU
{
	private static StaticPrefixedLogger logger = PrefixedLoggerFactory.getStaticInstance(TmU.class);
	public static void exeTime(String text, Date start) {
		monitorTime(text, start, true);
	}

	public static void monitorTime(String text, Date start, boolean monitorFlg)
	{
		if (monitorFlg)
		{
			String timeInfo = "【"+Long.toString(System.currentTimeMillis () - start.getTime())+"】";
			// The bracketed figure is padded to 8 characters, e.g. "【42】" gets four spaces.
			if (timeInfo.length() < 8)
				timeInfo += "        ".substring(timeInfo.length());
			logger.warn("---" + timeInfo + "毫秒  " + text +"--------");
		}
	}
}
