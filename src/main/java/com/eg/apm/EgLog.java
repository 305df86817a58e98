package com.eg.apm;

import com.eg.EgInstallInfo;
import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

/**
 * Wraps a named logger and attaches a size-rolled file appender behind an AsyncAppender. Settings
 * come from keys "<prefix>.logger.*", where prefix is the lower-cased logger name up to the first
 * underscore.
 */
public class EgLog {
	private Logger logger;
	private String loggerName;
	private volatile boolean initialized = false;
	private String prefix;
	/**
	 * Values last read from the file, indexed like LOGGER_SUFFIX, so checkForUpdate restarts the
	 * logger only when a value changes.
	 */
	private final String [] configArray = new String[5];
	private final static String [] LOGGER_SUFFIX = {".logger.name",".logger.level",".logger.max.files",".logger.file.size",".logger.file.name"};
	private EgLogbackConfig loggerConfig;
	private AsyncAppender asyncAppender;
	private static HashMap<String,Level> MAPPING = new HashMap<String,Level>();

	static {
		MAPPING.put("all", Level.ALL);
		MAPPING.put("off", Level.OFF);
		MAPPING.put("info", Level.INFO);
		MAPPING.put("warn", Level.WARN);
		MAPPING.put("debug", Level.DEBUG);
		MAPPING.put("trace", Level.TRACE);
		MAPPING.put("error", Level.ERROR);
	}

	public EgLog(String loggerName){
		this.loggerName=loggerName;
		this.logger = LoggerFactory.getLogger(this.loggerName);
		loggerConfig = new EgLogbackConfig();

		if (loggerName != null) {
			int index = loggerName.indexOf("_");
			// index > 0 excludes a leading underscore; "Apm_Core" gives prefix "apm", while "_x"
			// uses the whole name.
			if (index > 0) {
				prefix = loggerName.substring(0, index).toLowerCase();
			} else {
				prefix = loggerName.toLowerCase();
			}
			// initiate eglogger with default or existing properties from file.
			initLogger();
		}
	}

	/**
	 * It gets the properties from the log properties file
	 * and initiates the logger.
	 */
	private void initLogger() {
		Properties prop = EgLogbackProperties.getInstance().getProperties();
		System.out.println("Properties :"+prop);
		initLogProperties(prop);
	}

	/**
	 * Return a logback logger
	 * @return Logger - logback logger
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * This method will check for all properties of the logger
	 * and updates them if any new property values exists on the file.
	 * @param logProps {@link Properties} - log properties
	 */
	public void checkForUpdate(Properties logProps) {

		// Get the new log level from the logger properties file and update it.
		String levelD = logProps.getProperty(this.prefix + LOGGER_SUFFIX[1]);
		if(levelD != null) {
			checkLogLevelForUpdate(levelD);
		}

		// Get the new max count from the logger properties file and update it.
		boolean newExists = false;
		String max = logProps.getProperty(this.prefix + LOGGER_SUFFIX[2]);
		int tempMax = loggerConfig.getLogFileMaxCount();
		if(max != null && !max.equals(configArray[2])) {
			newExists = true;
			configArray[2] = max;
			tempMax = getFileCount(max);
		}

		// Get the new file size from the logger properties file and update it.
		String size = logProps.getProperty(this.prefix + LOGGER_SUFFIX[3]);
		int tempSize = loggerConfig.getLogFileLimit();
		if(size != null && !size.equals(configArray[3])) {
			newExists = true;
			configArray[3] = size;
			tempSize = getFileSize(size);
		}

		// Get the new file name from the logger properties file and update it.
		String fName = logProps.getProperty(this.prefix + LOGGER_SUFFIX[4]);
		String tempFName = loggerConfig.getLogFileName();
		if(fName !=null && !fName.equals(configArray[4]) && fName.trim().length() >0) {
			newExists = true;
			configArray[4] = fName;
			tempFName = fName.trim();
		}

		// If any new value is found then re-init the logger with all new properties.
		if(newExists) {
			// Cleared so initEGLogger builds new appenders instead of returning early.
			initialized = false;
			initLogProperties(tempMax,tempSize,tempFName);
		}

	}

	/**
	 * This method will check for the log level property
	 * and update it if any new value exists on the file.
	 * @param levelD - String value of the argument.
	 */
	private void checkLogLevelForUpdate(String levelD) {
		// An unrecognised level name falls back to WARN rather than leaving the level unchanged.
		if(!levelD.equals(configArray[1])) {
			configArray[1] = levelD;
			Level tempLevel = MAPPING.get(levelD.toLowerCase());
			if(tempLevel !=null) {
				updateNewLogbackLevel(tempLevel);
			} else {
				updateNewLogbackLevel(Level.WARN);
			}
		}
	}

	/**
	 * This method will check for the details of logger exists in the file or not
	 * @param logProps {@link Properties}
	 * @return boolean
	 */
	private boolean isLoggerExistsOnFile(Properties logProps) {
		// File settings apply only when "<prefix>.logger.name" equals the full logger name
		// exactly; on a match every value is cached in configArray.
		boolean existsOnFile = false;

		// fetch the log name from logprops and check with the user give logger name
		String loggerKey = this.prefix + LOGGER_SUFFIX[0];
		String givenLoggerName = logProps.getProperty(loggerKey);
		if(givenLoggerName !=null && givenLoggerName.equals(loggerName)) {
			existsOnFile = true;
			this.configArray[0] = givenLoggerName;
			for(int i=0;i<LOGGER_SUFFIX.length;i++) {
				this.configArray[i] = logProps.getProperty(this.prefix + LOGGER_SUFFIX[i]);
			}
		}
		return existsOnFile;
	}

	/**
	 * This method will init the log properties
	 * @param logFileCount int
	 * @param logFileSize int
	 * @param logFileName String
	 */
	private void initLogProperties(int logFileCount,int logFileSize,String logFileName) {
		loggerConfig.setLogFileName(logFileName);
		loggerConfig.setLogFileMaxCount(logFileCount);
		loggerConfig.setLogFileLimit(logFileSize);
		start();
	}

	/**
	 * This method will init the log properties
	 * @param logProps {@link Properties}
	 */
	private void initLogProperties(Properties logProps) {
		try {
			if(isLoggerExistsOnFile(logProps)) {
				String logLevel = logProps.getProperty(this.prefix + LOGGER_SUFFIX[1]);
				String logFileCount = logProps.getProperty(this.prefix + LOGGER_SUFFIX[2]);
				String logFileSize = logProps.getProperty(this.prefix + LOGGER_SUFFIX[3]);
				String logFileName = logProps.getProperty(this.prefix + LOGGER_SUFFIX[4]);
				// A missing level throws NullPointerException here, which the catch turns into
				// full default settings.
				Level propLevel = MAPPING.get(logLevel.toLowerCase());

				this.loggerConfig.setLogLevel(propLevel);

				if(logFileName !=null && logFileName.trim().length()>0) {
					loggerConfig.setLogFileName(logFileName);
				} else {
					loggerConfig.setLogFileName(prefix + ".log");
				}

				int fileCount = getFileCount(logFileCount);
				this.loggerConfig.setLogFileMaxCount(fileCount);

				int fileSize = getFileSize(logFileSize);
				this.loggerConfig.setLogFileLimit(fileSize);
			} else {
				System.out.println("[EgLog:initLogProperties] - Logger -" + this.loggerName + "- proceeds with default logging properties ");
				// Defaults are WARN level, three files of 3 MB each, named "<prefix>.log".
				setDefaultLogging();
			}

		} catch(Exception ex) {
			System.out.println("[EgLog:initLogProperties] - Logger -" + this.loggerName + "- proceeds with default logging properties ");
			ex.printStackTrace();
			setDefaultLogging();
		}

		start();

	}

	/**
	 * This method will set the default logging properties when a logger cannot find any property for it.
	 */
	public void setDefaultLogging() {
		loggerConfig.setLogLevel(Level.WARN);
		loggerConfig.setLogFileLimit(3);
		loggerConfig.setLogFileMaxCount(3);
		loggerConfig.setLogFileName(this.prefix + ".log");
	}

	/**
	 * This method will construct a logback logger and add it
	 * to the logback classifier.
	 */
	private void initEGLogger() {
		// If the install directory is empty, no appender is attached and initialized stays false,
		// so a later start will try again.
		if(!initialized){
			String egHome = EgInstallInfo.getInstallDir();
			System.out.println("[EgLog] - eG Home Folder :"+ egHome);
			if(null==egHome || egHome.trim().length() ==0){
				return;
			}
			String filePath = egHome + File.separator + "agent" + File.separator + "logs";
			String fileName = filePath + File.separator+loggerConfig.getLogFileName();

			LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();

			RollingFileAppender<ILoggingEvent> egRollingFileAppender = new RollingFileAppender<ILoggingEvent>();
			egRollingFileAppender.setContext(loggerContext);
			egRollingFileAppender.setFile(fileName);

			FixedWindowRollingPolicy fwRollingPolicy = new FixedWindowRollingPolicy();
			fwRollingPolicy.setContext(loggerContext);
			// With file name "apm.log" and max count 3, rolled files are apm.log-1.log to
			// apm.log-3.log.
			fwRollingPolicy.setFileNamePattern(filePath + File.separator+loggerConfig.getLogFileName() +"-%i.log");
			fwRollingPolicy.setMinIndex(1);
			fwRollingPolicy.setMaxIndex(this.loggerConfig.getLogFileMaxCount());
			fwRollingPolicy.setParent(egRollingFileAppender);
			fwRollingPolicy.start();

			SizeBasedTriggeringPolicy<ILoggingEvent>  triggeringPolicy = new SizeBasedTriggeringPolicy();
			// The limit is in megabytes; a value of 3 becomes "3MB".
			FileSize fileSize = FileSize.valueOf(this.loggerConfig.getLogFileLimit()+ "MB");
			triggeringPolicy.setMaxFileSize(fileSize);
			triggeringPolicy.start();

			PatternLayoutEncoder encoder = new PatternLayoutEncoder();
			encoder.setContext(loggerContext);
			encoder.setPattern("%date %-5level - %msg%n");
			encoder.start();

			egRollingFileAppender.setEncoder(encoder);
			egRollingFileAppender.setRollingPolicy(fwRollingPolicy);
			egRollingFileAppender.setTriggeringPolicy(triggeringPolicy);
			egRollingFileAppender.start();


			this.asyncAppender = new AsyncAppender();
			asyncAppender.setContext(loggerContext);
			asyncAppender.setName(prefix);
			asyncAppender.addAppender(egRollingFileAppender);
			asyncAppender.setDiscardingThreshold(this.loggerConfig.getDiscardThresholdLimit());
			asyncAppender.setQueueSize(this.loggerConfig.getAsyncQueueSize());
			asyncAppender.start();


			// The old AsyncAppender is stopped and detached by stop(), so each rebuild leaves
			// one appender on this logger.
			ch.qos.logback.classic.Logger logbackLogger = loggerContext.getLogger(loggerName);
			logbackLogger.addAppender(asyncAppender);
			logbackLogger.setLevel(loggerConfig.getLogLevel());
			// Additive, so events also reach any appenders on parent loggers.
			logbackLogger.setAdditive(true);
			initialized=true;
		}
	}

	/**
	 * This method will start the logger
	 */
	private void start() {
		stop();
		initEGLogger();
	}

	/**
	 * This method will stop the logger.
	 */
	private void stop() {
		if(this.asyncAppender != null && this.asyncAppender.isStarted()) {
			this.asyncAppender.stop();
			((LoggerContext)LoggerFactory.getILoggerFactory()).getLogger(loggerName).detachAppender(this.asyncAppender);
		}
	}

	/**
	 * This method updates the newLevel to the logback level
	 * @param newLevel {@link Level}
	 */
	private void updateNewLogbackLevel(Level newLevel) {
		LoggerContext loggerContext = (LoggerContext)LoggerFactory.getILoggerFactory();
		ch.qos.logback.classic.Logger logbackLogger = loggerContext.getLogger(this.loggerName);
		this.loggerConfig.setLogLevel(newLevel);

		logbackLogger.setLevel(this.loggerConfig.getLogLevel());
		logger.debug("{} Log Level is  : {} ",this.loggerName, newLevel.toString());

	}

	/**
	 * This method will return the file count for
	 * rolling file appender.
	 * @param maxCount String
	 * @return count int
	 */
	private int getFileCount(String maxCount) {
		// Falls back to 3 for null, blank, non-numeric, zero or negative input; getFileSize
		// follows the same rule.
		int count =3;
		if(maxCount != null && maxCount.trim().length() >0) {
			try {
				int tempCount = Integer.parseInt(maxCount);
				if(tempCount >0) count = tempCount;
			}catch(Exception ex) {}
		}
		return count;
	}
	/**
	 * This method will return the file size for
	 * rolling file appender.
	 * @param maxCount String
	 * @return size int
	 */
	private int getFileSize(String maxCount) {
		int size =3;
		if(maxCount != null && maxCount.trim().length() >0) {
			try {
				int tempCount = Integer.parseInt(maxCount);
				if(tempCount >0) size = tempCount;
			}catch(Exception ex) {}
		}
		return size;
	}
}
