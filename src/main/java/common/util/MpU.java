/*
 * Reads typed values from a String-keyed map by passing the raw value through CnvU.convert and
 * replacing a null result with an empty string or zero. Callers therefore cannot tell a null
 * result from a stored empty string or 0.
 */
package common.util;

import java.util.Map;

/**
 * Map 取值转换工具类
 */
public class MpU
{
	public static String getStr(Map<String, Object> map, String key)
	{
		String v = CnvU.convert(map.get(key), String.class);
		return (v == null) ? "" : v;
	}

	public static int getInt(Map<String, Object> map, String key)
	{
		Integer v = CnvU.convert(map.get(key), Integer.class);
		return (v == null) ? 0 : v.intValue();
	}

	public static long getLong(Map<String, Object> map, String key)
	{
		Long v = CnvU.convert(map.get(key), Long.class);
		return (v == null) ? 0 : v.longValue();
	}

	public static float getFlt(Map<String, Object> map, String key)
	{
		Float v = CnvU.convert(map.get(key), Float.class);
		return (v == null) ? 0 : v.floatValue();
	}

	public static double getDbl(Map<String, Object> map, String key)
	{
		Double v = CnvU.convert(map.get(key), Double.class);
		return (v == null) ? 0 : v.doubleValue();
	}
}
