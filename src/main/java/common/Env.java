/*
 * Reads JVM and OS properties into constants when the class loads, builds a set of directory paths
 * under the working directory, and republishes those paths as system properties. Code elsewhere
 * can then find them by property name. Java runs static field initializers and static blocks in
 * the order they appear, so every path is already computed when the static block publishes it.
 * MACHINE_NAME starts null and can be assigned by other code.
 */
package common;

public final class Env {

	public static String MACHINE_NAME = null;

	/* system static variable */
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_ARCH = System.getProperty("os.arch");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String JAVA_RUNTIME_VERSION = System.getProperty("java.runtime.version");
	public static final String JVM_NAME = System.getProperty("java.vm.name");
	public static final String JVM_VENDOR = System.getProperty("java.vm.vendor");
	/**
	 * Holds the path-list separator from path.separator, not a directory separator.
	 */
	public static final String PATH = System.getProperty("path.separator");
	/**
	 * Hard-coded to a forward slash instead of being read from file.separator, so every derived
	 * path uses '/' on any platform.
	 */
	public static final String FILE = "/";
	public static final String LINE = System.getProperty("line.separator");
	public static final char EOF = (char) 0;

	public static final String SYS_HOME = System.getProperty("user.home");
	public static final String SYS_DIR = System.getProperty("user.dir");

	/**
	 * Each directory is the working directory plus '/' plus a fixed name; for example, a working
	 * directory of /opt/app gives /opt/app/lib.
	 */
	public static final String SYS_LIB_DIR = SYS_DIR + FILE + "lib";
	public static final String SYS_DB_DIR = SYS_DIR + FILE + "db";
	public static final String SYS_ETC_DIR = SYS_DIR + FILE + "etc";
	public static final String SYS_LOG_DIR = SYS_DIR + FILE + "log";
	public static final String SYS_BIN_DIR = SYS_DIR + FILE + "bin";
	public static final String SYS_PROC_DIR = SYS_DIR + FILE + "proc";
	public static final String SYS_MSG_DIR = SYS_DIR + FILE + "msg";

	/**
	 * Sits under the user's home directory rather than the working directory, unlike the paths
	 * above.
	 */
	public static final String SYS_SYNC_FILE_DIR = SYS_HOME + "/" + "SyncFile";

	static {
		// Each property name is the field name in lower case with dots, such as SYS_LIB_DIR
		// published as system.lib.dir.
		System.setProperty("system.home", SYS_HOME);
		System.setProperty("system.dir", SYS_DIR);
		System.setProperty("system.lib.dir", SYS_LIB_DIR);
		System.setProperty("system.db.dir", SYS_DB_DIR);
		System.setProperty("system.etc.dir", SYS_ETC_DIR);
		System.setProperty("system.log.dir", SYS_LOG_DIR);
		System.setProperty("system.bin.dir", SYS_BIN_DIR);
		System.setProperty("system.proc.dir", SYS_PROC_DIR);
		System.setProperty("system.msg.dir", SYS_MSG_DIR);
	}
}
