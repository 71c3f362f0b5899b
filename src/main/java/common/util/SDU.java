/*
 * Date and time string helpers built on commons-lang DateUtils and DateFormatUtils. Most parsers
 * try a fixed list of patterns in order and wrap any failure in a RuntimeException that carries
 * only the message. parseDefaultDate is the central entry point: it normalises the input, picks
 * candidate patterns by string length, and handles space-separated word forms itself. When those
 * fail it falls back to parseChineseDate, which rebuilds a pattern from unit markers. The string
 * overloads of formatDate, between and add all parse through parseDefaultDate.
 */
package common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * 日期工具类
 */
public class SDU
{
	public final static String DATE_ZERO = "19700101";
	
	/**
	 * The first entry of each list is the compact form used by the sys* methods; the other entries
	 * differ only in separator.
	 */
	private final static String[] FMT_DATE_TIME = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss" };
	private final static String[] FMT_DATE_TIME_FULL = { "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm:ss,SSS","yyyy/MM/dd HH:mm:ss,SSS","yyyy.MM.dd HH:mm:ss,SSS" };
	private final static String[] FMT_DATE = { "yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd" };
	private final static String[] FMT_TIME = { "HHmmss", "HH:mm:ss", "HHmm", "HH:mm" };
	private final static String FMT_TIME_FULL = "HHmmssSSS";
	private final static String FMT_DTLONG = "yyyy-MM-dd HH:mm:ss,SSS";

	/**
	 * Each FMT_n array holds patterns whose formatted text is exactly n characters long, so
	 * parseDefaultDate can choose among them by input length; e.g. 12:30 has length 5 and is
	 * parsed with HH:mm.
	 */
	private final static String[] FMT_4 = { "HHmm" };
	private final static String[] FMT_5 = { "HH:mm" };
	private final static String[] FMT_6 = { "HHmmss" };
	private final static String[] FMT_7 = { "yyyy-MM", "yyyy/MM", "yyyy.MM" };
	private final static String[] FMT_8 = { "yyyyMMdd", "yy-MM-dd", "yy/MM/dd", "yy.MM.dd", "HH:mm:ss" };
	private final static String[] FMT_10 = { "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd" };
	private final static String[] FMT_14 = { "yyyyMMddHHmmss" };
	private final static String[] FMT_17 = { "yyyyMMddHHmmssSSS", "yyyyMMdd HH:mm:ss" };
	private final static String[] FMT_19 = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss" };
	private final static String[] FMT_23 = { "yyyy-MM-dd HH:mm:ss,SSS", "yyyy/MM/dd HH:mm:ss,SSS","yyyy.MM.dd HH:mm:ss,SSS" };

	/**
	 * The sys* methods format the current moment in the default time zone.
	 */
	public static String sysDate()
	{
		return DateFormatUtils.format(new Date(), FMT_DATE[0]);
	}

	public static String sysTime()
	{
		return DateFormatUtils.format(new Date(), FMT_TIME[0]);
	}

	public static String sysTimeFull()
	{
		return DateFormatUtils.format(new Date(), FMT_TIME_FULL);
	}

	public static String sysDTime()
	{
		return DateFormatUtils.format(new Date(), FMT_DATE_TIME[0]);
	}

	public static String sysDTimeFull()
	{
		return DateFormatUtils.format(new Date(), FMT_DATE_TIME_FULL[0]);
	}
	
	public static String sysDTLong()
	{
		return DateFormatUtils.format(new Date(), FMT_DTLONG);
	}

	/**
	 * 日期型字符串按指定格式重新格式化
	 * 
	 * @param date
	 *            日期字符串
	 * @param pattern
	 *            目标格式
	 * @return
	 */
	public static String formatDate(String date, String pattern)
	{
		if (StringUtils.isEmpty(date))
			return "";
		
		SimpleDateFormat df = new SimpleDateFormat(pattern);
    	try {
			// Any parse or format failure, including a bad pattern, is rethrown as a
			// RuntimeException carrying only the message; null or empty input has already returned
			// an empty string.
			return df.format(parseDefaultDate(date));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static Date parseDate(String date)
	{
		try
		{
			// DateUtils.parseDate tries each pattern in order and returns the first one whose
			// parse consumes the whole string. It throws ParseException when no pattern does, and
			// IllegalArgumentException on null.
			return DateUtils.parseDate(date, FMT_DATE);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static Date parseTime(String time)
	{
		try
		{
			return DateUtils.parseDate(time, FMT_TIME);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/** 解析9位时间字符串(含毫秒) */
	public static Date parseTimeFull(String timeFull)
	{
		try
		{
			return DateUtils.parseDate(timeFull, new String[] { FMT_TIME_FULL });
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static Date parseDTime(String dTime)
	{
		try
		{
			return DateUtils.parseDate(dTime, FMT_DATE_TIME);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/** 解析17位日期字符串(毫秒) */
	public static Date parseDTimeFull(String dTimeFull)
	{
		try
		{
			return DateUtils.parseDate(dTimeFull, FMT_DATE_TIME_FULL);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/** 解析 yyyy-MM-dd hh:mm:ss,SSS 格式的日期字符串(毫秒) */
	public static Date parseDTLong(String dTLong)
	{
		try
		{
			return DateUtils.parseDate(dTLong, new String[] { FMT_DTLONG });
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 自动解析各种日期格式
	 * @param strDate
	 * @return
	 */
	public static Date autoParseDate(String strDate)
    {
	 	return parseDefaultDate(strDate);
    }
	
	private static Date parseChineseDate(String strDate)
	{
		try
		{
			String pat = "";
			String newStrDate = "";
			Locale locale = Locale.US;
			String[] p = { "yyyy", "MM", "dd", "HH", "mm", "ss", "SSS", "yyyy", "MM", "dd" };
			int idxp = 0;
			// The first separator of each kind is replaced by its unit marker plus #: the year
			// after -, 年, . or /; the month after the next such; the day at 日; the hour at 时, 点 or
			// :; the minute at the next 分 or :; and the seconds at 秒 or a comma. 毫秒 is replaced
			// before 秒 because it contains 秒. One space before each marker is removed, other
			// non-word characters become spaces, and a # followed by a space shrinks to #.
			strDate = strDate.replaceFirst("[-年\\./]", "yyyy#").replaceFirst(" y", "y")
					.replaceFirst("[-月\\./]", "MM#").replaceFirst(" M", "M")
					.replaceFirst("[日]", "dd#").replaceFirst(" d", "d")
					.replaceFirst("[时点:]", "HH#").replaceFirst(" H", "H")
					.replaceFirst("[分:]", "mm#").replaceFirst(" m", "m")
					.replaceFirst("毫秒", "SSS#").replaceFirst(" S", "S")
					.replaceFirst("[秒,]", "ss#").replaceFirst(" s", "s")
					.replaceAll("[^\\w\\d# ]", " ").replaceAll("# ", "#");
			// Splitting also on T lets an ISO-style T between the date and the time separate the
			// pieces.
			String[] ss = strDate.split("[# T]");
			for (String s : ss)
			{
				if (StringUtils.isNotEmpty(s))
				{
					// A piece ending in a unit letter supplies its own field and sets idxp to the
					// field expected next; a bare number takes the positional field p[idxp]. E.g.
					// 12:30:45,678 becomes 12HH, 30mm, 45ss and 678, giving pattern HHmmssSSS.
					char c = s.charAt(s.length() - 1);
					switch (c)
					{
						case 'y':
							newStrDate += s.substring(0, s.indexOf("y"));
							// One y is added per year digit, so a two-digit year yields yy.
							for (int j = 0; j < s.indexOf("y"); j++)
								pat += "y";
							idxp = 1;
							break;
						case 'M':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("M")), 2).replaceAll(" ", "0"));
							pat += "MM";
							idxp = 2;
							break;
						case 'd':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("d")), 2).replaceAll(" ", "0"));
							pat += "dd";
							idxp = 3;
							break;
						case 'H':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("H")), 2).replaceAll(" ", "0"));
							pat += "HH";
							idxp = 4;
							break;
						case 'm':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("m")), 2).replaceAll(" ", "0"));
							pat += "mm";
							idxp = 5;
							break;
						case 's':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("s")), 2).replaceAll(" ", "0"));
							pat += "ss";
							// With exactly six pieces, an unlabelled piece after the seconds is
							// read as a year (p[7]); otherwise it is read as milliseconds (p[6]).
							idxp = (ss.length == 6 ? 7 : 6);
							break;
						case 'S':
							newStrDate += (TxtU.fill_blank_ahead(s.substring(0, s.indexOf("S")), 3).replaceAll(" ", "0"));
							pat += "SSS";
							idxp = 7;
							break;
						default:
							newStrDate += (TxtU.fill_blank_ahead(s, (idxp == 6) ? 3 : 2).replaceAll(" ", "0"));
							pat += p[idxp++];
							// A positional year is cut to the piece's length: a 2-digit piece
							// removes 4 - 2 = 2 letters, turning yyyy into yy.
							if (idxp == 1 || idxp == 8)
								pat = pat.substring(0, pat.length() - (4 - s.length()));
					}
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat(pat, locale);
			return sdf.parse(newStrDate);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
     * 按字符串长度推断格式解析日期字符串，失败时按中文日期解析
     * @param strDate
     * @return
     */
	public static Date parseDefaultDate(String strDate)
    {
		Date result = null;
		String[] pattern = null;
		String pat = "";
		String newStrDate = "";
		Locale locale = Locale.US;
		
		/* 做清理 */
		strDate = strDate.trim().replaceAll("　", " ").replaceAll("：", ":").replaceAll("．", ".").replaceAll("／", "/").replaceAll("－", "-").replaceAll("	", " ").replaceAll("\\s\\s\\s*", " ");
		
		// The cleanup above turns full-width space, colon, period, slash and hyphen into ASCII,
		// turns tabs into spaces and collapses runs of whitespace, so the length is measured on
		// one form. strDate must not be null, since trim is called first.
		int len = strDate.length();
		// A char count that differs from the default-charset byte count means multi-byte
		// characters are present; such text leaves the length table for parseChineseDate.
		if (len != strDate.getBytes().length)
        {
			String upStr = strDate.toUpperCase();
			// 含时区标记的混合文本继续按下方格式解析
			if (upStr.indexOf("+") < 0 && upStr.indexOf("UTC") < 0 && upStr.indexOf("GMT") < 0 && upStr.indexOf("CST") < 0)
				return parseChineseDate(strDate);
        }
		try
		{
			switch (len)
			{
				case 4:
					pattern = FMT_4;
					break;
				case 5:
					pattern = FMT_5;
					break;
				case 6:
					pattern = FMT_6;
					break;
				case 7:
					pattern = FMT_7;
					break;
				case 8:
					pattern = FMT_8;
					break;
				case 10:
					pattern = FMT_10;
					break;
				case 14:
					pattern = FMT_14;
					break;
				case 17:
					pattern = FMT_17;
					break;
				case 19:
					pattern = FMT_19;
					break;
				case 23:
					pattern = FMT_23;
					break;
				default:
					// Other lengths are read as space-separated words, such as Date.toString
					// output. Two characters become dd, four become yyyy, eight become HH:mm:ss,
					// and three become MMM unless they are a weekday or zone name. A non-ASCII
					// word with 月 becomes a Chinese-locale MMM. Words containing +, the token 0800
					// and words of other lengths are dropped from both the pattern and the text.
					String[] strArr = strDate.split(" ");
			        for (String s : strArr)
			        {
			        	if (StringUtils.isNotEmpty(s))
			        	{
							if (s.length() != s.getBytes().length)
							{
								if (s.indexOf("月") > 0)
				        		{
					        		pat += "MMM";
				        			newStrDate += s;
				        			locale = Locale.CHINESE;
				        		}
							}
							else if (s.indexOf("+") < 0)
							{
								if (s.length() == 2)
									pat += "dd";
								else if (s.length() == 4 && !"0800".equals(s))
									pat += "yyyy";
								else if (s.length() == 8)
									pat += "HH:mm:ss";
								else if (s.length() == 3)
								{
									if ("SUNMONTUEWEDTHUFRISATUTCGMTCST".indexOf(s.toUpperCase()) < 0)
										pat += "MMM";
									else
										continue; // 忽略星期和时区
								}
								else
									continue;
								newStrDate += s;
							}
			        	}
			        }
			        SimpleDateFormat sdf = new SimpleDateFormat(pat, locale);
			        // A failed parse here lands in the catch below. E.g. 12:30:45,678 has length
			        // 12, keeps no word, and leaves an empty pattern and text, which then fail to
			        // parse.
			        return sdf.parse(newStrDate);
			}
			result = DateUtils.parseDate(strDate, pattern);
		}
		catch (Exception e)
		{
			// A failed length-based parse is retried as a marker-based parse, whose own failure
			// propagates as a RuntimeException.
			result = parseChineseDate(strDate);
		}
		return result;
    }

	/**
	 * 获取两个日期按 kind 计的相隔时间
	 * @param date1
	 * @param date2
	 * @param kind
	 * @return
	 */
	public static int between(Date date1, Date date2, int kind)
	{
		int btValue;
		// The absolute gap in milliseconds is divided by the unit size, truncated, and capped at
		// Integer.MAX_VALUE, so argument order does not matter. For example, 90 minutes apart with
		// Calendar.HOUR gives 5400000 / 3600000 = 1. An unlisted kind such as Calendar.HOUR_OF_DAY
		// returns Integer.MAX_VALUE.
		long bet = Math.abs(date1.getTime() - date2.getTime());
		switch (kind)
		{
			case Calendar.DATE: //天
				btValue = (int)Math.min(bet/(24*60*60*1000), Integer.MAX_VALUE);
				break;
			case Calendar.HOUR: //小时
				btValue = (int)Math.min(bet/(60*60*1000), Integer.MAX_VALUE);
				break;
			case Calendar.MINUTE: //分钟
				btValue = (int)Math.min(bet/(60*1000), Integer.MAX_VALUE);
				break;
			case Calendar.SECOND: //秒
				btValue = (int)Math.min(bet/1000, Integer.MAX_VALUE);
				break;
			case Calendar.MILLISECOND: //毫秒
				btValue = (int)Math.min(bet, Integer.MAX_VALUE);
				break;
			default:
				btValue = Integer.MAX_VALUE;
				break;
		}
		return btValue;
	}
	
	public static int between(String date1, String date2, int kind)
	{
		return between(parseDefaultDate(date1), parseDefaultDate(date2), kind);
	}
	
	/**
     * AddDate: 向某个日期时间上增加某个时间量 <br/>
     * @param   date1: 原始日期
     * @param   amount: 时间量
     * @param   kind: Calendar.XXX 时间计时规则
     * @return  amount按kind规则制定的相隔时间的新日期
     */
	public static Date add(Date date1, int amount, int kind)
	{
    	// Calendar.add carries overflow into larger fields, so adding 90 to MINUTE also advances
    	// the hour; the instance uses the default time zone and locale.
    	Calendar c = Calendar.getInstance(); 
    	c.setTime(date1);
    	c.add(kind, amount);
    	return c.getTime();
	}

    /**
     * AddDate: 向某个日期时间上增加某个时间量 <br/>
     * @param   date1: 原始日期
     * @param   amount: 时间量
     * @param   kind: Calendar.XXX 时间计时规则
     * @param   pattern: 返回结果的格式
     * @return  amount按kind规则制定的相隔时间的新日期
     */
    public static String add(String date1, int amount, int kind, String pattern)
    {
	 	return DateFormatUtils.format(add(parseDefaultDate(date1), amount, kind), pattern);
	}
}
