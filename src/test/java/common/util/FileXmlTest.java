/*
 * Tests `FileU`'s save, append, copy, find and delete on a fresh temporary folder, its path-slash
 * modes, and `XmlU` parsing. Parsing must leave external entities unexpanded and comments out.
 */
package common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.dom4j.Document;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileXmlTest {

	/**
	 * JUnit creates a new folder for each test and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A sorted set of bare names makes `find` results comparable regardless of order or path.
	 */
	private static Set<String> names(Set<File> files) {
		Set<String> names = new TreeSet<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		return names;
	}

	@Test
	public void fileuSavesAppendsCopiesFindsAndDeletes() throws Exception {
		// None of these folders exist yet; `saveFile` must create them.
		String dir = tmp.getRoot().getPath() + "/a/b/";
		FileU.saveFile("hello".getBytes(), "one.txt", dir);
		FileU.appendFile(" world".getBytes(), "one.txt", dir);
		FileU.saveFile("x".getBytes(), "two.log", dir + "c");
		FileU.saveFile("y".getBytes(), "t.txt", dir + "c");
		assertEquals("hello world", FileU.readText(dir + "one.txt"));
		assertTrue(FileU.copyFile("one.txt", dir, tmp.getRoot().getPath() + "/copy", "three.txt"));
		assertArrayEquals("hello world".getBytes(), FileU.getFileByte("three.txt", tmp.getRoot().getPath() + "/copy"));
		assertArrayEquals("hello world".getBytes(), FileU.getFileByte(dir + "one.txt"));
		// The one-argument form resolves a relative path against the working directory.
		assertEquals(new File("pom.xml").length(), FileU.getFileByte("pom.xml").length);
		// Copying a missing file returns false, but the target folder is still created.
		assertFalse(FileU.copyFile("missing.txt", dir, tmp.getRoot().getPath() + "/copy2"));
		assertTrue(new File(tmp.getRoot(), "copy2").isDirectory());

		// A recursive search from the root finds `one.txt`, `t.txt` in `c` and `three.txt` in
		// `copy`.
		assertEquals("[one.txt, t.txt, three.txt]", names(FileU.find(tmp.getRoot().getPath(), "*.txt", true)).toString());
		assertEquals("[one.txt]", names(FileU.find(dir, "o?e.txt")).toString());
		// Without the recursive flag, `two.log` inside `c` is not reached.
		assertEquals("[]", names(FileU.find(dir, "*.log")).toString());
		assertEquals("[two.log]", names(FileU.find(dir, "*.log", true)).toString());
		assertEquals("[]", names(FileU.find(dir + "none", "*")).toString());

		FileU.deleteAll(new File(tmp.getRoot(), "a"));
		assertFalse(new File(tmp.getRoot(), "a").exists());
		// A second delete of the now missing path must not throw.
		FileU.deleteAll(new File(tmp.getRoot(), "a"));
	}

	@Test
	public void fmtPathModes() {
		// `ADD_RIGHT` keeps the leading slash and leaves exactly one trailing slash, collapsing
		// doubles. `RIGHT` and `LEFT` move the slash to one side, `BOTH` puts one on each side,
		// and `NONE` strips both.
		assertEquals("/tmp/a/", FileU.fmtPath("/tmp/a", FileU.PM.ADD_RIGHT));
		assertEquals("/tmp/a/", FileU.fmtPath("/tmp/a//", FileU.PM.ADD_RIGHT));
		assertEquals("tmp/a/", FileU.fmtPath("/tmp/a", FileU.PM.RIGHT));
		assertEquals("/tmp/a", FileU.fmtPath("tmp/a/", FileU.PM.LEFT));
		assertEquals("/a/", FileU.fmtPath("a", FileU.PM.BOTH));
		assertEquals("/", FileU.fmtPath("//", FileU.PM.BOTH));
		assertEquals("a", FileU.fmtPath("/a/", FileU.PM.NONE));
	}

	@Test
	public void xmluParsesWithoutExternalEntities() throws Exception {
		File secret = tmp.newFile("secret.txt");
		Files.write(secret.toPath(), "SECRET".getBytes());
		// The DOCTYPE points entity e at the temporary file. Its text must not reach the document,
		// and the comment must not either.
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toURI()
				+ "\">]><r a=\"1\"><!-- note --><c>text</c>&e;</r>";
		Document doc = XmlU.parseString(xml);
		assertEquals("1", doc.getRootElement().attributeValue("a"));
		assertEquals("text", doc.getRootElement().elementText("c"));
		assertFalse(doc.asXML().contains("SECRET"));
		assertFalse(doc.asXML().contains("note"));

		File file = tmp.newFile("doc.xml");
		Files.write(file.toPath(), xml.getBytes());
		doc = XmlU.parseFile(file.getPath());
		assertFalse(doc.asXML().contains("SECRET") || doc.asXML().contains("note"));
		assertEquals("text", doc.getRootElement().elementText("c"));
		try {
			// A missing file surfaces as `FileNotFoundException`.
			XmlU.parseFile(tmp.getRoot().getPath() + "/missing.xml");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
