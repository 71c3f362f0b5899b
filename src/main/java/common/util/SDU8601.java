/*
 * Converts between date strings and Date values and does date arithmetic in the JVM default time
 * zone. The sys* methods format the current time with one fixed pattern each. The parse* methods
 * try a fixed pattern list through DateUtils.parseDate and rethrow any failure as a
 * RuntimeException that carries only the message. parseDefaultDate is the general entry: it
 * normalizes the text, picks candidate patterns by string length or by token shape, and falls back
 * to parseChineseDate, which rebuilds a pattern from marker characters. formatDate, autoParseDate
 * and the String overloads of between and add all parse through parseDefaultDate.
 */
package common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class SDU8601 {
    public static final String DATE_ZERO = "19700101";
	/**
	 * Patterns are tried in order; index 0 is the compact form and index 5 is the ISO-8601 'T'
	 * form used by sysDTime8601.
	 */
	private static final String[] FMT_DATE_TIME = { "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
													"yyyy.MM.dd HH:mm:ss", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ss",
													"yyyy/MM/dd'T'HH:mm:ss", "yyyy.MM.dd'T'HH:mm:ss" };
	private static final String[] FMT_DATE_TIME_FULL = { "yyyyMMddHHmmssSSS", "yyyy-MM-dd HH:mm:ss,SSS",
														 "yyyy/MM/dd HH:mm:ss,SSS", "yyyy.MM.dd HH:mm:ss,SSS",
														 "yyyyMMdd'T'HHmmssSSS", "yyyy-MM-dd'T'HH:mm:ss,SSS",
														 "yyyy/MM/dd'T'HH:mm:ss,SSS", "yyyy.MM.dd'T'HH:mm:ss,SSS" };
	private static final String[] FMT_DATE = { "yyyyMMdd", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd" };
	private static final String[] FMT_TIME = { "HHmmss", "HH:mm:ss", "HHmm", "HH:mm" };
	private static final String FMT_TIME_FULL = "HHmmssSSS";
	private static final String FMT_DTLONG = "yyyy-MM-dd HH:mm:ss,SSS";
	/**
	 * Each FMT_n table is chosen by input length n in parseDefaultDate, and every pattern in it
	 * formats to exactly n characters, e.g. "yyyyMMdd HH:mm:ss" gives 8+1+8 = 17.
	 */
	private static final String[] FMT_4  = { "HHmm" };
	private static final String[] FMT_5  = { "HH:mm" };
	private static final String[] FMT_6  = { "HHmmss" };
	private static final String[] FMT_7  = { "yyyy-MM", "yyyy/MM", "yyyy.MM" };
	private static final String[] FMT_8  = { "yyyyMMdd", "yy-MM-dd", "yy/MM/dd", "yy.MM.dd", "HH:mm:ss" };
	private static final String[] FMT_10 = { "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd" };
	private static final String[] FMT_14 = { "yyyyMMddHHmmss" };
	private static final String[] FMT_17 = { "yyyyMMddHHmmssSSS", "yyyyMMdd HH:mm:ss", "yyyyMMdd'T'HH:mm:ss" };
	private static final String[] FMT_19 = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss",
											 "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd'T'HH:mm:ss", "yyyy.MM.dd'T'HH:mm:ss" };
	private static final String[] FMT_23 = { "yyyy-MM-dd HH:mm:ss,SSS", "yyyy/MM/dd HH:mm:ss,SSS",
											 "yyyy.MM.dd HH:mm:ss,SSS", "yyyy-MM-dd'T'HH:mm:ss,SSS",
											 "yyyy/MM/dd'T'HH:mm:ss,SSS", "yyyy.MM.dd'T'HH:mm:ss,SSS" };

	
	
	/**
	 * For 17 May 2015 14:30:45.123, sysDate gives 20150517, sysDTime gives 20150517143045,
	 * sysDTime8601 gives 2015-05-17T14:30:45 and sysDTLong gives 2015-05-17 14:30:45,123.
	 */
	public static String sysDate() {
		return DateFormatUtils.format(new Date(), FMT_DATE[0]);
	}

	public static String sysTime() {
		return DateFormatUtils.format(new Date(), FMT_TIME[0]);
	}

	public static String sysTimeFull() {
		return DateFormatUtils.format(new Date(), FMT_TIME_FULL);
	}

	public static String sysDTime() {
		return DateFormatUtils.format(new Date(), FMT_DATE_TIME[0]);
	}

	public static String sysDTime8601() {
		return DateFormatUtils.format(new Date(), FMT_DATE_TIME[5]);
	}

	public static String sysDTimeFull() {
		return DateFormatUtils.format(new Date(), FMT_DATE_TIME_FULL[0]);
	}

	public static String sysDTLong() {
		return DateFormatUtils.format(new Date(), FMT_DTLONG);
	}
	
	/**
	 * Null or empty input yields ""; otherwise any layout parseDefaultDate accepts is reformatted,
	 * e.g. ("2015/05/17", "yyyyMMdd") gives "20150517".
	 */
	public static String formatDate(String date, String pattern) {
		if (StringUtils.isEmpty(date)) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
			return df.format(parseDefaultDate(date));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static Date parseDate(String date) {
		try {
			return DateUtils.parseDate(date, FMT_DATE);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Only time fields are parsed, so the returned Date falls on 1 January 1970 in the default
	 * zone.
	 */
	public static Date parseTime(String time) {
		try {
			return DateUtils.parseDate(time, FMT_TIME);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static Date parseTimeFull(String timeFull) {
		try {
			return DateUtils.parseDate(timeFull, new String[] { FMT_TIME_FULL });
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static Date parseDTime(String dTime) {
		try {
			return DateUtils.parseDate(dTime, FMT_DATE_TIME);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static Date parseDTimeFull(String dTimeFull) {
		try {
			return DateUtils.parseDate(dTimeFull, FMT_DATE_TIME_FULL);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static Date parseDTLong(String dTLong) {
		try {
			return DateUtils.parseDate(dTLong, new String[] { FMT_DTLONG });
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	
	public static Date autoParseDate(String strDate) {
		return parseDefaultDate(strDate);
	}
	
	private static Date parseChineseDate(String strDate) {
		try
		{
			String pat = "";
			String newStrDate = "";
			Locale locale = Locale.US;

			String[] p = new String[]{"yyyy", "MM", "dd", "HH", "mm", "ss", "SSS", "yyyy", "MM", "dd"};
			int idxp = 0;
			
			// mark each date/time part with its pattern letters, '#' separates the parts
			strDate = strDate
						.replaceFirst("[-年\\./]" , "yyyy#")
						.replaceFirst(" y"        , "y")
						.replaceFirst("[-月\\./]" , "MM#")
						.replaceFirst(" M"        , "M")
						.replaceFirst("[日]"      , "dd#")
						.replaceFirst(" d"        , "d")
						.replaceFirst("[时点:]"   , "HH#")
						.replaceFirst(" H"        , "H")
						.replaceFirst("[分:]"     , "mm#")
						.replaceFirst(" m"        , "m")
						.replaceFirst("毫秒"      , "SSS#")
						.replaceFirst(" S"        , "S")
						.replaceFirst("[秒,]"     , "ss#")
						.replaceFirst(" s"        , "s")
						.replaceAll("[^\\w\\d# ]" , " ")
						.replaceAll("# "          , "#");

			// Splitting on '#', space or 'T' leaves tokens such as "2015yyyy", "05MM" and "17dd";
			// the final letter of each says which field its leading digits hold.
			String[] strArr = strDate.split("[# T]");
			for (String s : strArr) {
				if (StringUtils.isEmpty(s)) continue;
				char c = s.charAt(s.length()-1);
				switch (c) {
					case 'M' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("M")), 2).replaceAll(" ", "0");
						pat += "MM";
						// idxp is the index into p of the field an unmarked token that follows is
						// taken to hold, so after a month the next bare number is read as a day.
						idxp = 2;
						break;
					case 'd' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("d")), 2).replaceAll(" ", "0");
						pat += "dd";
						idxp = 3;
						break;
					case 'H' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("H")), 2).replaceAll(" ", "0");
						pat += "HH";
						idxp = 4;
						break;
					case 'm' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("m")), 2).replaceAll(" ", "0");
						pat += "mm";
						idxp = 5;
						break;
					case 's' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("s")), 2).replaceAll(" ", "0");
						pat += "ss";
						// After seconds, a split of exactly six tokens makes the next bare token a
						// year (p[7]); otherwise it is read as milliseconds.
						idxp = strArr.length == 6 ? 7 : 6;
						break;
					case 'S' :
						newStrDate  += TxtU.fill_blank_ahead(s.substring(0, s.indexOf("S")), 3).replaceAll(" ", "0");
						pat += "SSS";
						idxp = 7;
						break;
					case 'y' :
						newStrDate  += s.substring(0, s.indexOf("y"));
						for (int j=0;j<s.indexOf("y");j++) pat += "y";
						idxp = 1;
						break;
					default:
						// An unmarked token takes the field at idxp, with width 3 only for
						// milliseconds; when that field was a year, the pattern is cut by 4 minus
						// the token length, so a two-digit year yields "yy".
						newStrDate  += TxtU.fill_blank_ahead(s, (idxp==6 ? 3 : 2)).replaceAll(" ", "0");
						pat += p[idxp++];
						if (idxp == 1 || idxp == 8)
							pat = pat.substring(0, pat.length()-(4-s.length()));
				}
			}

			// Digits are concatenated with no separators, e.g. "20150517" under "yyyyMMdd".
			SimpleDateFormat sdf = new SimpleDateFormat(pat, locale);
			return sdf.parse(newStrDate);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static Date parseDefaultDate(String strDate) {
		Date result = null;
		String[] pattern = null;
		String pat = "";
		String newStrDate = "";
		Locale locale = Locale.US;
		//Sun May 17 14:30:45 GMT+08:00 2015
		//去除空格，去除中文空格
		strDate = strDate.trim().replaceAll("　", " ").replaceAll("：", ":").replaceAll("．", ".").replaceAll("／","/").replaceAll("－", "-").replaceAll("\t"," ")
				.replaceAll("\\s\\s\\s*"," ");
		int len = strDate.length();

		// Under a multi-byte default charset, a byte count above the char count means a non-ASCII
		// character remains; such text goes straight to parseChineseDate unless it holds "+", UTC,
		// GMT or CST.
		if (len != strDate.getBytes().length) {
			String upStr = strDate.toUpperCase();
			if (upStr.indexOf("+") < 0 && upStr.indexOf("UTC") < 0 && upStr.indexOf("GMT") < 0  && upStr.indexOf("CST") < 0)
				return parseChineseDate(strDate);
		}
		
		try {
			// E.g. "2015-05-17" (length 10) tries FMT_10 and "14:30" (length 5) tries FMT_5;
			// lengths without a table take the token path.
			switch (len) {
				case  4 :
					pattern = FMT_4;
					break;
				case  5 :
					pattern = FMT_5;
					break;
				case  6 :
					pattern = FMT_6;
					break;
				case  7 :
					pattern = FMT_7;
					break;
				case  8 :
					pattern = FMT_8;
					break;
				case 10 :
					pattern = FMT_10;
					break;
				case 14 :
					pattern = FMT_14;
					break;
				case 17 :
					pattern = FMT_17;
					break;
				case 19 :
					pattern = FMT_19;
					break;
				case 23 :
					pattern = FMT_23;
					break;
				default:
					//Thu, 21 May 2015 02:11:55 GMT
					//Thu 21 May 2015 02:11:55 +0800
					//21 May 2015 02:11:55 +0800
					//21 May 2015 02:11:55 +08:00
					String[] strArr = strDate.split(",? ");
					for (String s : strArr) {
						if (StringUtils.isEmpty(s)) continue;

						// A non-ASCII token is kept only if it contains 月 at a position after its
						// first character, and it then switches to Chinese month names.
						if (s.length() != s.getBytes().length) {
							if (s.indexOf("月") > 0)
							{
								newStrDate  += s;
								pat += "MMM";
								locale = Locale.CHINESE;
							}
							continue;
						}
							
						if (s.indexOf("+") < 0) {
							if (s.length() == 2)
								pat += "dd";
							else if (s.length() == 4 && !"0800".equals(s))
								pat += "yyyy";
							else if (s.length() == 8)
								pat += "HH:mm:ss";
							else if (s.length() == 3 && "SUNMONTUEWEDTHUFRISATUTCGMTCST".indexOf(s.toUpperCase()) < 0)
								pat += "MMM";
							else
								continue;
							newStrDate  += s;
						}
					}
					
					SimpleDateFormat sdf = new SimpleDateFormat(pat, locale);
					return sdf.parse(newStrDate);
			}
			result = DateUtils.parseDate(strDate, pattern);
		} catch (Exception e) {
			// Any failure of the table or token path falls back here; a failure inside
			// parseChineseDate reaches the caller as a RuntimeException.
			result = parseChineseDate(strDate);
		}
		return result;
	}


	/**
	 * The absolute difference is truncated to whole units, so argument order does not matter; 90
	 * minutes with Calendar.HOUR gives 1. DATE counts 24-hour blocks, not calendar days, and any
	 * other kind returns Integer.MAX_VALUE.
	 */
	public static int between(Date date1, Date date2, int kind) {
		long bet = Math.abs(date1.getTime() - date2.getTime());
		int btValue;
		switch (kind) {
			case Calendar.DATE: btValue = (int) Math.min(bet / (24 * 3600 * 1000), Integer.MAX_VALUE); break;
			case Calendar.HOUR: btValue = (int) Math.min(bet / (3600 * 1000), Integer.MAX_VALUE); break;
			case Calendar.MINUTE: btValue = (int) Math.min(bet / (60 * 1000), Integer.MAX_VALUE); break;
			case Calendar.SECOND: btValue = (int) Math.min(bet / 1000, Integer.MAX_VALUE); break;
			case Calendar.MILLISECOND: btValue = (int) Math.min(bet, Integer.MAX_VALUE); break;
 			default: btValue = Integer.MAX_VALUE;
		}
		return btValue;
	}

	public static int between(String date1, String date2, int kind) {
		return between(parseDefaultDate(date1), parseDefaultDate(date2), kind);
	}
	
	/**
	 * Calendar field arithmetic clamps the day of month, so 31 January plus one MONTH lands on the
	 * last day of February; amount may be negative.
	 */
	public static Date add(Date date1, int amount, int kind) {
		Calendar c = Calendar.getInstance();
		c.setTime(date1);
		c.add(kind, amount);
		return c.getTime();
	}

	/**
	 * E.g. ("20150131", 1, Calendar.MONTH, "yyyyMMdd") gives "20150228".
	 */
	public static String add(String date1, int amount, int kind, String pattern) {
		return DateFormatUtils.format(add(SDU8601.parseDefaultDate(date1), amount, kind), pattern);
	}
}
