/*
 * Parses XML into a dom4j Document, either from a path or from an in-memory string. Before each
 * read, both methods turn off comments, validation, and loading of external entities and DTDs. The
 * input is closed in a finally block, and parse errors are passed on to the caller unchanged.
 */
package common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * <p><b>XML方法工具类</b></p>
 * <p>所有跟XML处理相关的方法都放到这里!</p>
 */
public final class XmlU {
    private XmlU() { }

    /** 关闭外部实体和外部DTD的加载 */
    private static void disableExternalEntities(SAXReader reader) {
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {}
    }

    /**
     * <p>读取一个XML文件Document对象</p>
     * @param filepath XML文件路径
     */
    public static Document parseFile(String filepath) throws FileNotFoundException, DocumentException {
        InputStream is = null;
        File file = new File(filepath);
        // A regular file on disk wins. Only when none exists at this path is the same string tried
        // as a system class loader resource, for example "conf/a.xml" packed inside a jar.
        if (file.exists() && file.isFile()){
            is = new FileInputStream(file);
        }
        if(is==null){
            is= ClassLoader.getSystemResourceAsStream(filepath);
        }
        if(is == null){
            // Thrown before any reader is created, so there is nothing to close on this path.
            throw new FileNotFoundException("Can not find XML file: "+filepath);
        }
        SAXReader reader = new SAXReader();
        reader.setIgnoreComments(true);
        reader.setValidation(false); // 不校验
        disableExternalEntities(reader);
        Document xdoc = null;
        try {
            xdoc = reader.read(is);
        } catch (DocumentException e) {
            throw e;
        } finally {
            try {
                // Runs on both success and DocumentException, so the stream is released either
                // way; close errors are swallowed so they cannot replace the parse result or
                // exception.
                is.close();
            } catch (IOException ioex) {}
        }
        return xdoc;
    }

    /**
     * <p>解析XML文本</p>
     * @param xml XML文本
     */
    public static Document parseString(String xml) throws DocumentException {
        Reader reader = new StringReader(xml);
        SAXReader sax = new SAXReader();
        sax.setIgnoreComments(true);
        // 不校验
        sax.setValidation(false);
        disableExternalEntities(sax);
        Document xdoc = null;
        try {
            xdoc = sax.read(reader);
        } catch (DocumentException e){
            throw e;
        } finally {
            try {
                reader.close();
            } catch (IOException ioex) {}
        }
        return xdoc;
    }
}
