/*
 * Stand-in for org.apache.log4j.FileAppender as the log4j that this library was written against
 * had it: log4j 1.2.17's own class lacks the BackupDays option, which LogClearJob reads. Written
 * from its callers (PropertyConfigurator's File, Append, BufferedIO, BufferSize and BackupDays
 * options, DailyRollingFileAppender and LogClearJob); the build compiles it ahead of log4j's own
 * class. It writes the log file for real.
 */
package org.apache.log4j;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;

public class FileAppender extends WriterAppender {

	protected boolean fileAppend = true;
	protected String fileName = null;
	protected boolean bufferedIO = false;
	protected int bufferSize = 8 * 1024;

	/**
	 * How many days of dated backups are kept, as text; LogClearJob parses it.
	 */
	private String backupDays = null;

	public FileAppender() {
	}

	public FileAppender(Layout layout, String filename, boolean append) throws IOException {
		this.layout = layout;
		setFile(filename, append, false, bufferSize);
	}

	public void setFile(String file) {
		fileName = file.trim();
	}

	public String getFile() {
		return fileName;
	}

	public void setAppend(boolean append) {
		fileAppend = append;
	}

	public void setBufferedIO(boolean bufferedIO) {
		this.bufferedIO = bufferedIO;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setBackupDays(String backupDays) {
		this.backupDays = backupDays;
	}

	public String getBackupDays() {
		return backupDays;
	}

	/**
	 * Opens the file once the options are set.
	 */
	public void activateOptions() {
		if (fileName == null) {
			LogLog.warn("File option not set for appender [" + name + "].");
			return;
		}
		try {
			setFile(fileName, fileAppend, bufferedIO, bufferSize);
		} catch (IOException e) {
			errorHandler.error("setFile(" + fileName + "," + fileAppend + ") call failed.", e,
					ErrorCode.FILE_OPEN_FAILURE);
		}
	}

	/**
	 * Closes the current file and opens the given one, making its folder when it is missing.
	 */
	public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize)
			throws IOException {
		if (bufferedIO) {
			setImmediateFlush(false);
		}
		File parent = new File(fileName).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Writer writer = createWriter(new FileOutputStream(fileName, append));
		if (bufferedIO) {
			writer = new BufferedWriter(writer, bufferSize);
		}
		setWriter(writer);
		this.fileName = fileName;
		this.fileAppend = append;
		this.bufferedIO = bufferedIO;
		this.bufferSize = bufferSize;
	}

	protected void closeFile() {
		closeWriter();
	}
}
