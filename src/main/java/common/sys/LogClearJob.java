package common.sys;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Enumeration;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.VFS;
import org.apache.log4j.FileAppender;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;

/**
 * 程序日志清理
 * 
 */
public class LogClearJob implements Job {
	
	 /**
	 * 日志对象
	 */
	private static Logger clearLogger = PrefixedLoggerFactory.getLogger(LogClearJob.class);

	 /**
	 * 备份的日志文件截止日期=(当前日期 - backupDays)之前的备份文件都将删除
	 */
	private static long clearTimeLimit;
	
	/**
	 * 日志备份天数，默认Integer.MAX_VALUE天
	 */
	private static int backupDays = Integer.MAX_VALUE;

	/* (非 Javadoc)
	 * <p>Title: execute</p>
	 * <p>Description: </p>
	 * @param context
	 * @throws JobExecutionException
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		
		// Any failure is logged and swallowed, so the scheduler always sees the job as successful.
		try{
			//取得文件管理器
			FileSystemManager mgr = VFS.getManager();
			
			// Reflects into the slf4j adapter's wrapped log4j logger; this only works while slf4j
			// is bound to log4j, otherwise the field lookup or the cast below fails.
			Field f = clearLogger.getClass().getDeclaredField("logger");
			f.setAccessible(true);
			
			org.apache.log4j.Logger logger = (org.apache.log4j.Logger) f.get(clearLogger);
			
			Enumeration<?> e = logger.getParent().getAllAppenders();
			while (e.hasMoreElements()) {
				Object o = e.nextElement();
				if (o instanceof FileAppender) {
					try{
						// A missing or non-numeric value keeps the previous backupDays, which
						// starts at Integer.MAX_VALUE.
						backupDays = Integer.parseInt(((FileAppender)o).getBackupDays());
					}
					catch (Exception e1) { }
					
					//取当前日期，转化为毫秒
					Calendar c = Calendar.getInstance();
					// At least one day is kept. With Integer.MAX_VALUE the cutoff lies far in the
					// past, so nothing is deleted.
					c.add(Calendar.DATE, -Math.max(1, backupDays));
					clearTimeLimit = c.getTimeInMillis();
					
					//清理备份日志，以日志FileAppender中的文件名为基础，例如log_name.log，则其备份文件log_name.log-2012-09-01
					String fullName = new File(((FileAppender)o).getFile()).getAbsolutePath().replace(File.separatorChar, '/');
					
					// The absolute path, written with "/", always holds a "/"; the name part keeps
					// its leading "/" so it compares directly with the child names below.
					String path = fullName.substring(0, fullName.lastIndexOf("/"));
					String fileName = fullName.substring(fullName.lastIndexOf("/"));
					
					FileObject fo = mgr.resolveFile(path);
					if(fo.exists() && fo.getType() == FileType.FOLDER){
						//开始遍历日志目录,级删除目录下截止日期前的所有备份日志
						FileObject[] children = fo.getChildren();
						for (FileObject c1 : children) {
							//只处理文件
							if(c1.getType() == FileType.FILE){
								//只处理以基准日志为基础的备份文件
								String c1path = c1.getName().getPath();
								// Name comparison selects files starting with the base log name
								// plus a suffix: "/app.log-2012-09-01" is greater than "/app.log"
								// and less than "/app.log~", since "~" sorts after the usual
								// suffix characters.
								String c1Name = c1path.substring(c1path.lastIndexOf("/"));
								//只处理截止日期前的文件
								if(c1Name.compareTo(fileName) > 0 
										&& c1Name.compareTo(fileName.concat("~")) < 0
										&& (c1.getContent().getLastModifiedTime() < clearTimeLimit)){
									//删除日志
									clearLogger.debug("删除文件：" + c1.getName().getPath());
									// Only files last modified before the cutoff reach this point.
									c1.delete(Selectors.SELECT_ALL);
								}
							}
						}
					}
				}
			}
		
		}
		catch (Exception e) {
			clearLogger.error("清理日志任务发生异常", e);
		}

	}

}
