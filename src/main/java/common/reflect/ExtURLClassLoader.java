package common.reflect;

import common.Env;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 
 * 系统类加载器
 * 负责把jar/class加载为class对象
 * 
 */
public class ExtURLClassLoader extends URLClassLoader {
	
	/**
	 * 构造方法
	 * @param urls
	 */
	public ExtURLClassLoader(URL[] urls) {
		super(urls);
	}
	/**
	 * hot load class
	 * @param name
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Class<?> hotLoadClass(String name) throws ClassNotFoundException {
		// Calls findClass directly, skipping the parent-first delegation of loadClass, so the
		// class is defined by this loader from its own URLs even if the parent can already see it.
		return super.findClass(name);
	}
	/**
	 * loading
	 * @param _class_name
	 * @param hotLoadFlag
	 * @return
	 * @throws MalformedURLException
	 * @throws ClassNotFoundException
	 */
	public static Class<?> loading(String _class_name,boolean hotLoadFlag) throws MalformedURLException, ClassNotFoundException {
		String classesURL = new StringBuilder("file://")
			.append(Env.SYS_DIR)
			.append("/")
			.append("classes")
			.append("/")
			.toString();
		
		URL url = new URL(classesURL);
		
		// A new loader per call, so each hot load yields a distinct Class object that is not equal
		// to one loaded earlier.
		ExtURLClassLoader loader = new ExtURLClassLoader(new URL[]{url});
		
		Class<?> clazz = null;
		
		// Without hotLoadFlag the parent loader is asked first and this loader's classes directory
		// is only used as a fallback.
		if (!hotLoadFlag) {
			clazz = loader.loadClass(_class_name);
		}
		else {
			clazz = loader.hotLoadClass(_class_name);
		}
		
		return clazz;
	}
	
}
