/*
 * Plain holder for logback settings: log file name, level, file count and size limit, async queue
 * size and discard threshold, each read and written through a getter and setter pair. Only the
 * queue size (500) and discard threshold (0) start with set values; the rest stay at null or 0
 * until a setter is called.
 */
package com.eg.apm;

import ch.qos.logback.classic.Level;

/**
 *	Captures configs from eg_logback.properties file
 **/
public class EgLogbackConfig{

	private String logFileName;
	/**
	 * Uses logback's classic Level type, so callers pass values such as Level.INFO rather than
	 * strings.
	 */
	private Level logLevel;
	private int logFileMaxCount;
	private int logFileLimit;
	private int asyncQueueSize = 500; // default
	
	private int discardThresholdLimit = 0;// default
	
   	/**
   	 * Bare file name only: EgLogbackProperties appends it to the install directory's lib folder to
   	 * build the full path, and the watcher prints it when that path cannot be built.
   	 */
   	public static final String LOGBACK_PROPERTIES = "eg_logback.properties";
	
    public String getLogFileName() {
        return logFileName;
    }
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
 
    public Level getLogLevel() {
        return logLevel;
    }
    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogFileMaxCount() {
        return logFileMaxCount;
    }
    public void setLogFileMaxCount(int logFileMaxCount) {
        this.logFileMaxCount = logFileMaxCount;
    }
    
    public int getLogFileLimit() {
        return logFileLimit;
    }
    public void setLogFileLimit(int logFileLimit) {
        this.logFileLimit = logFileLimit;
    }
    
    public int getAsyncQueueSize() {
        return asyncQueueSize;
    }
    public void setAsyncQueueSize(int asyncQueueSize) {
        this.asyncQueueSize = asyncQueueSize;
    }

    public int getDiscardThresholdLimit() {
        return discardThresholdLimit;
    }
    public void setDiscardThresholdLimit(int discardThresholdLimit) {
        this.discardThresholdLimit = discardThresholdLimit;
    }
}
