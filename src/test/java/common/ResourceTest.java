/*
 * Checks that Msg fills placeholders counted from {1} and answers an empty string for unknown
 * keys. It also checks that Msg rereads its properties file once the modification time moves
 * forward, dropping entries the new file lacks. Four reader threads must never see another text
 * during 200 such reloads. The last test checks LocaleManager's configured and supported locales.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.local.LocaleManager;
import common.msg.Msg;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ResourceTest {

	@Test
	public void msgFormatsAndReloadsTheChangedFile() throws Exception {
		assertEquals("File a.txt not found in /tmp.", Msg.get("file.notFound", "a.txt", "/tmp"));
		assertEquals("", Msg.get("no.such.key"));

		File file = new File(Env.SYS_MSG_DIR, "msgResource.properties");
		byte[] shipped = Files.readAllBytes(file.toPath());
		// Five seconds ahead so the change is seen even where file times are kept only to the
		// second.
		long later = file.lastModified() + 5000;
		try {
			Files.write(file.toPath(), "hello=Hi {1} and {2}\n".getBytes("ISO-8859-1"));
			file.setLastModified(later);
			assertEquals("Hi A and B", Msg.get("hello", "A", "B"));
			assertEquals("", Msg.get("file.notFound"));
		} finally {
			// The shipped file goes back with a still later time, so Msg reloads it and the next
			// assertion sees the original text.
			Files.write(file.toPath(), shipped);
			file.setLastModified(later + 5000);
		}
		assertEquals("Hello, world!", Msg.get("hello", "world"));

		final AtomicInteger missed = new AtomicInteger();
		for (int reload = 1; reload <= 200; reload++) {
			file.setLastModified(later + 5000 + reload * 1000);
			Thread[] readers = new Thread[4];
			for (int t = 0; t < readers.length; t++) {
				readers[t] = new Thread() {
					public void run() {
						for (int i = 0; i < 20; i++) {
							if (!"Hello, x!".equals(Msg.get("hello", "x"))) {
								missed.incrementAndGet();
							}
						}
					}
				};
				readers[t].start();
			}
			for (Thread reader : readers) {
				reader.join();
			}
		}
		assertEquals(0, missed.get());
	}

	@Test
	public void localeComesFromTheConfigAndOnlySupportedOnesAreSet() {
		Locale china = new Locale("zh", "CN");
		Locale us = new Locale("en", "US");
		assertEquals(china, LocaleManager.getLocale());
		assertEquals(Arrays.asList(china, us), LocaleManager.getSupportedLocales());
		assertFalse(LocaleManager.setLocale(Locale.FRANCE));
		assertEquals(china, LocaleManager.getLocale());
		assertTrue(LocaleManager.setLocale(us));
		assertEquals(us, LocaleManager.getLocale());
		// Puts the configured locale back for later tests.
		LocaleManager.setLocale(china);
	}
}
