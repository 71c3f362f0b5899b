/*
 * Checks `SDU` and `SDU8601`: clock strings by digit count, parsing of many separators and
 * layouts, formatting, unit differences and date arithmetic. Parsed `Date`s are turned back into
 * one fixed millisecond pattern in the default time zone, so every expectation is plain text.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateTest {

	/**
	 * A full pattern down to milliseconds shows every field a parser set or left at its default.
	 */
	private static String text(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(date);
	}

	@Test
	public void sduFormatsParsesAndComputes() {
		// The digit counts are date yyyyMMdd 8, time HHmmss 6 and full time HHmmssSSS 9.
		assertTrue(SDU.sysDate().matches("\\d{8}") && SDU.sysTime().matches("\\d{6}") && SDU.sysTimeFull().matches("\\d{9}"));
		assertTrue(SDU.sysDTime().matches("\\d{14}") && SDU.sysDTimeFull().matches("\\d{17}"));
		assertTrue(SDU.sysDTLong().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{3}"));
		assertEquals("2015-05-21 00:00:00,000", text(SDU.parseDate("2015/05/21")));
		assertEquals("1970-01-01 12:30:00,000", text(SDU.parseTime("12:30")));
		assertEquals("1970-01-01 12:30:45,678", text(SDU.parseTimeFull("123045678")));
		assertEquals("2015-05-21 02:11:55,000", text(SDU.parseDTime("2015.05.21 02:11:55")));
		assertEquals("2015-05-21 02:11:55,123", text(SDU.parseDTimeFull("20150521021155123")));
		assertEquals("2015-05-21 02:11:55,123", text(SDU.parseDTLong("2015-05-21 02:11:55,123")));
		// Hour 12 stays 12, so the hour is read on the 24-hour clock.
		assertEquals("2015-05-21 12:11:55,123", text(SDU.parseDTLong("2015-05-21 12:11:55,123")));
		try {
			// Trailing text that fits no layout raises a `RuntimeException`.
			SDU.parseDate("21.05.2015x");
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals("2015/05/21", SDU.formatDate("20150521", "yyyy/MM/dd"));
		assertEquals("", SDU.formatDate("", "yyyy"));
		// 24 h plus 1.5 h is 25.5 h, truncated to 25.
		assertEquals(25, SDU.between("2015-05-21 00:00:00", "2015-05-22 01:30:00", Calendar.HOUR));
		// The arguments are reversed, yet 2 comes back, so the difference is unsigned.
		assertEquals(2, SDU.between("2015-05-23", "2015-05-21", Calendar.DATE));
		assertEquals(90, SDU.between(new Date(0), new Date(90000), Calendar.SECOND));
		// `HOUR_OF_DAY` is not a supported unit and yields `Integer.MAX_VALUE`.
		assertEquals(Integer.MAX_VALUE, SDU.between(new Date(0), new Date(5), Calendar.HOUR_OF_DAY));
		// 23:30 plus 90 minutes rolls into 01:00 of the next day.
		assertEquals("2015-05-22 01:00", SDU.add("2015-05-21 23:30:00", 90, Calendar.MINUTE, "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void parseDefaultDateChoosesByLengthThenWordsThenChinese() {
		// The layout is chosen from length and shape. A two-digit year 15 becomes 2015, a missing
		// day becomes the 1st, and surrounding spaces and full-width separators are accepted.
		String[][] cases = {
				{ "1230", "1970-01-01 12:30:00,000" },
				{ "12:30", "1970-01-01 12:30:00,000" },
				{ "123045", "1970-01-01 12:30:45,000" },
				{ "2015-05", "2015-05-01 00:00:00,000" },
				{ "15-05-21", "2015-05-21 00:00:00,000" },
				{ "12:30:45", "1970-01-01 12:30:45,000" },
				{ "2015.05.21", "2015-05-21 00:00:00,000" },
				{ "20150521023045", "2015-05-21 02:30:45,000" },
				{ "20150521 02:11:55", "2015-05-21 02:11:55,000" },
				{ " 2015／05／21　02：11：55 ", "2015-05-21 02:11:55,000" },
				{ "2015/05/21 02:11:55,123", "2015-05-21 02:11:55,123" },
				{ "Thu May 21 02:11:55 CST 2015", "2015-05-21 02:11:55,000" },
				{ "21 May 2015 02:11:55 +0800", "2015-05-21 02:11:55,000" },
				{ "2015年5月21日", "2015-05-21 00:00:00,000" },
				{ "2015年5月21日 12时30分45秒", "2015-05-21 12:30:45,000" },
				{ "2015-5-21", "2015-05-21 00:00:00,000" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], text(SDU.parseDefaultDate(c[0])));
			// `autoParseDate` must agree with `parseDefaultDate` on every case.
			assertEquals(c[0], c[1], text(SDU.autoParseDate(c[0])));
		}
		try {
			SDU.parseDefaultDate("not a date");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void sdu8601ReadsTheIsoTForms() {
		// The 8601 variant also accepts "T" between date and time, while still reading the forms
		// without it.
		assertTrue(SDU8601.sysDTime8601().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("2015-05-21 02:11:55,000", text(SDU8601.parseDefaultDate("20150521T02:11:55")));
		assertEquals("2015-05-21 02:11:55,000", text(SDU8601.parseDefaultDate("2015-05-21T02:11:55")));
		assertEquals("2015-05-21 02:11:55,123", text(SDU8601.parseDefaultDate("2015.05.21T02:11:55,123")));
		assertEquals("2015-05-21 02:11:55,000", text(SDU8601.parseDTime("20150521T021155")));
		assertEquals("2015-05-21 02:11:55,123", text(SDU8601.parseDTimeFull("2015/05/21T02:11:55,123")));
		assertEquals("2015-05-21 12:30:45,000", text(SDU8601.parseDefaultDate("2015年5月21日 12时30分45秒")));
		assertEquals("2015-05-21 02:11:55,000", text(SDU8601.parseDefaultDate("Thu, 21 May 2015 02:11:55 GMT")));
		assertEquals("1970-01-01 12:30:45,000", text(SDU8601.parseDefaultDate("123045")));
		assertEquals("2015-05-21 12:11:55,123", text(SDU8601.parseDTLong("2015-05-21 12:11:55,123")));
		assertEquals("20150521021155", SDU8601.formatDate("2015-05-21T02:11:55", "yyyyMMddHHmmss"));
		// 25.5 hours counts as 1 whole day.
		assertEquals(1, SDU8601.between("2015-05-21T00:00:00", "2015-05-22T01:30:00", Calendar.DATE));
		assertEquals("2015-05-22T00:30", SDU8601.add("2015-05-21T23:30:00", 1, Calendar.HOUR, "yyyy-MM-dd'T'HH:mm"));
	}
}
