/*
 * Formatting and parsing helpers over java.text: one shared DecimalFormat for numbers and a new
 * SimpleDateFormat per call for dates. The date methods print the stack trace and return null on
 * failure instead of throwing. The deprecated overload hands parsing to SDU.parseDefaultDate.
 */
package common.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 格式化工具类
 */
public final class FmU
{

	private static final DecimalFormat _decimal_format = new DecimalFormat("#");

	/**
	 * 格式化数字
	 */
	static
	{
		// With pattern # these limits print at least one integer digit, no grouping, and every
		// fraction digit without trailing zeros: 12.50 gives 12.5, 3.00 gives 3, and .5 gives 0.5.
		_decimal_format.setMinimumIntegerDigits(1);
		_decimal_format.setMinimumFractionDigits(0);
		_decimal_format.setMaximumFractionDigits(Integer.MAX_VALUE);
	}

	/**
	 * Formats a decimal. It removes the ".00"s from a number for example.
	 * 
	 * @param arg
	 *            The arguments to format.
	 * @return The formatted string.
	 */
	public static synchronized String formatDecimal(Object arg)
	{
		// DecimalFormat.format(Object) accepts only Number values and throws
		// IllegalArgumentException for anything else.
		return _decimal_format.format(arg);
	}

	/**
	 * 格式化日期
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatDate(Date date, String pattern)
	{
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		String v = null;
		try
		{
			v = df.format(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * 格式化日期
	 * @deprecated 请使用其他的 formatDate(Date date, String pattern) 方法。
	 * @param date
	 * @param pattern
	 * @return
	 */
	@Deprecated
	public static String formatDate(String date, String pattern)
	{
		if (StringUtils.isEmpty(date))
			return "";
		
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		String v = null;
		try
		{
			v = df.format(SDU.parseDefaultDate(date));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return TxtU.text(v);
	}
	
	/**
	 * 日期型字符串转换成日期
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static Date parseDate(String date, String pattern)
	{
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Date v = null;
		try
		{
			v = df.parse(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}
	
	/**
	 * 缺省日期型字符串转换成日期
	 * 
	 * @param date 
	 * @return
	 */
	public static Date parseDate(String date)
	{
		// The no-argument SimpleDateFormat uses the default locale's short date-time pattern.
		SimpleDateFormat df = new SimpleDateFormat();
		Date v = null;
		try
		{
			v = df.parse(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}

}
