/*
 * Copies Hot's compiled class into the classes folder under Env.SYS_DIR and checks
 * ExtURLClassLoader.loading. With true it defines the class from that folder anew, a different
 * class object on every call, loaded by an ExtURLClassLoader. With false it gives the
 * application's own Hot, and an unknown name throws ClassNotFoundException. The folder is deleted
 * afterwards.
 */
package common.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.Env;
import common.util.FileU;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

public class ExtURLClassLoaderTest {

	public static class Hot {
	}

	@Test
	public void hotLoadDefinesTheClassAnewFromClassesFolder() throws Exception {
		File classes = new File(Env.SYS_DIR, "classes");
		File target = new File(classes, "common/reflect/ExtURLClassLoaderTest$Hot.class");
		// mkdirs creates the package path, since Files.copy needs the parent folder to exist.
		target.getParentFile().mkdirs();
		try (InputStream in = Hot.class.getResourceAsStream("ExtURLClassLoaderTest$Hot.class")) {
			Files.copy(in, target.toPath());
		}
		try {
			Class<?> hot = ExtURLClassLoader.loading(Hot.class.getName(), true);
			assertEquals(Hot.class.getName(), hot.getName());
			assertNotSame(Hot.class, hot);
			assertTrue(hot.getClassLoader() instanceof ExtURLClassLoader);
			assertNotSame(hot, ExtURLClassLoader.loading(Hot.class.getName(), true));
			assertSame(Hot.class, ExtURLClassLoader.loading(Hot.class.getName(), false));
			try {
				ExtURLClassLoader.loading("common.reflect.Missing", true);
				fail();
			} catch (ClassNotFoundException expected) {
			}
		} finally {
			FileU.deleteAll(classes);
		}
	}
}
