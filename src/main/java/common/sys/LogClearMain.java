/*
 * Builds a private one-thread Quartz scheduler and hands it LogClearJob under a fixed job name.
 * The job runs on that scheduler's daemon thread, and nothing fires until start() is called.
 */
package common.sys;

import java.util.Properties;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;

/**
 * 日志清理任务启动类：以自有的Quartz调度器（守护线程，不阻止程序退出）立即执行一次LogClearJob，之后每24小时执行一次
 */
public class LogClearMain {

	/**
	 * 日志对象
	 */
	private static Logger logger = PrefixedLoggerFactory.getLogger(LogClearMain.class);

	/**
	 * 启动日志清理调度，调度异常只记录日志
	 */
	public void run() {
		try {
			Properties props = new Properties();
			// A name of its own keeps this scheduler apart from the default one that other
			// StdSchedulerFactory users get.
			props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "LogClearScheduler");
			props.setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true");
			// One thread is enough for the single job.
			props.setProperty("org.quartz.threadPool.threadCount", "1");
			props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			Scheduler scheduler = new StdSchedulerFactory(props).getScheduler();

			JobDetail job = JobBuilder.newJob(LogClearJob.class).withIdentity("logClearJob").build();
			Trigger trigger = TriggerBuilder.newTrigger().startNow()
					.withSchedule(SimpleScheduleBuilder.repeatHourlyForever(24)).build();
			scheduler.scheduleJob(job, trigger);
			scheduler.start();
		} catch (SchedulerException e) {
			logger.error("启动日志清理任务失败", e);
		}
	}
}
