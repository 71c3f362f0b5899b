/*
 * Tests text helpers (`TxtU`), number and date formatting (`FmU`), typed map reads (`MpU`,
 * `NumU`), and `Security`'s reversible encryption and digest. Each test works with literal inputs
 * and exact expected strings, and covers null, empty, overlong and malformed input.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

public class TextTest {

	@Test
	public void txtuFormatsReplacesFillsAndCuts() {
		// Placeholders start at {1}. The value "{2}x" put in for {1} is not expanded again.
		assertEquals("这是A和{2}x的比赛C!", TxtU.msgFormat("这是{1}和{2}的比赛{3}!", "A", "{2}x", "C"));
		// Here {1} becomes "{2}", which then prints as "B", while "{a{1}" stays as written.
		assertEquals("B-B {a{1}", TxtU.msgFormat("{1}-{2} {a{1}", "{2}", "B"));
		assertEquals("{1}", TxtU.msgFormat("{1}"));
		Properties props = new Properties();
		props.setProperty("a", "1");
		// Unknown keys and the unclosed "${a" are left untouched.
		assertEquals("x1y${b}z${a", TxtU.replace("x${a}y${b}z${a", props));
		assertEquals("A-B-${3}", TxtU.replace("${1}-${2}-${3}", "A", "B"));
		// 255 in radix 16 is "ff", padded with zeros to 4.
		assertEquals("00ff", TxtU.fill0(255, 4, 16));
		assertEquals("005", TxtU.fill0(5, 3));
		// A value longer than the width is kept whole.
		assertEquals("12345", TxtU.fill0(12345, 3));
		// Each Chinese character counts as two units: three of them (6) plus "..." (3) fit in 10,
		// a fourth would not.
		assertEquals("中文中...", TxtU.cutContent("中文中文中文", 10));
		assertEquals("abcdefg...", TxtU.cutContent("abcdefghijkl", 10));
		assertEquals("a中b", TxtU.cutContent("a中b", 4));
		// A 3-unit text with limit 2 gives an empty string.
		assertEquals("", TxtU.cutContent("abc", 2));
		assertEquals("", TxtU.cutContent(null, 5));
	}

	@Test
	public void txtuEmptinessAndTrimEdges() {
		// `isEmpty` is false for null; `isEmptyOrNull` covers it.
		assertFalse(TxtU.isEmpty(null));
		assertTrue(TxtU.isEmpty(""));
		assertFalse(TxtU.isEmpty(" "));
		assertTrue(TxtU.isEmptyOrNull(null));
		assertTrue(TxtU.isWhitespaceOrNull(null));
		assertTrue(TxtU.isWhitespaceOrNull(" \t\n"));
		// The ideographic space is not treated as whitespace.
		assertFalse(TxtU.isWhitespaceOrNull("\u3000"));
		assertTrue(TxtU.isWhitespace(""));
		assertFalse(TxtU.isWhitespace(null));
		assertEquals("a_b", TxtU.trim("__a_b__", '_'));
		assertEquals("x ", TxtU.trimAhead("  x "));
		assertEquals(" x", TxtU.trimAfter(" x  "));
		assertEquals("", TxtU.trimAfter("////", '/'));
		assertEquals("  ab", TxtU.fill_blank_ahead("ab", 4));
		assertEquals("ab  ", TxtU.fill_blank_after("ab", 4));
		assertEquals("", TxtU.text(null));
	}

	@Test
	public void fmuFormatsDecimalsAndDates() {
		// Trailing zeros are dropped and no grouping is used.
		assertEquals("12.5", FmU.formatDecimal(new BigDecimal("12.50")));
		assertEquals("3", FmU.formatDecimal(3.0));
		assertEquals("0.5", FmU.formatDecimal(.5));
		assertEquals("1234567.125", FmU.formatDecimal(1234567.125));
		Date date = FmU.parseDate("2015-05-21 02:11", "yyyy-MM-dd HH:mm");
		assertEquals("20150521021100", FmU.formatDate(date, "yyyyMMddHHmmss"));
		assertEquals("2015/05/21", FmU.formatDate("20150521", "yyyy/MM/dd"));
		// A failed parse returns null instead of throwing.
		assertEquals(null, FmU.parseDate("x", "yyyy"));
		// The one-argument `parseDate` reads back the JDK's default pattern without losing the
		// minutes.
		assertEquals(date, FmU.parseDate(FmU.formatDate(date, new java.text.SimpleDateFormat().toPattern())));
	}

	@Test
	public void mapValuesAndNumbersConvert() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("i", " 42 ");
		map.put("d", new BigDecimal("2.5E+1"));
		map.put("l", 7);
		map.put("e", "");
		// A `BigDecimal` in exponent form prints as "25".
		assertEquals("25", MpU.getStr(map, "d"));
		// String values are trimmed before parsing.
		assertEquals(42, MpU.getInt(map, "i"));
		assertEquals(7L, MpU.getLong(map, "l"));
		assertEquals(25f, MpU.getFlt(map, "d"), 0);
		assertEquals(42d, MpU.getDbl(map, "i"), 0);
		assertEquals("", MpU.getStr(map, "missing"));
		assertEquals(0, MpU.getInt(map, "missing"));
		assertEquals(0L, MpU.getLong(map, "missing"));
		try {
			// A present but empty value throws, while a missing key gives 0.
			MpU.getInt(map, "e");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertEquals(12, NumU.getIntValue("12"));
		// Non-integer text and null both return `Integer.MIN_VALUE`.
		assertEquals(Integer.MIN_VALUE, NumU.getIntValue("1.5"));
		assertEquals(Integer.MIN_VALUE, NumU.getIntValue(null));
	}

	@Test
	public void securityEncryptsDecryptsAndDigests() throws Exception {
		String secret = Security.Encrypt("中文abc 123");
		// The ciphertext is Base64 text and round-trips Chinese text.
		assertTrue(secret, secret.matches("[A-Za-z0-9+/]+=*"));
		assertNotEquals("中文abc 123", secret);
		assertEquals("中文abc 123", Security.Decrypt(secret));
		assertEquals("", Security.Encrypt(""));
		assertEquals("", Security.Decrypt(null));
		try {
			// Malformed input is rethrown with a fixed message prefix.
			Security.Decrypt("not base64!");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("解密数据异常："));
		}
		// The digest is 32 uppercase hex characters.
		assertEquals("6F01EB62781FD6B6B2641A619E530856", Security.MD5Encrypt("abc".getBytes()));
	}
}
