/*
 * Daemon thread that polls the properties file every 60 seconds. When the file's last-modified
 * time changes, it reloads the file and passes the new Properties to
 * EgLogbackManager.updateConfig. The first poll that finds the file only records its time, so a
 * reload needs a later change. The constructor starts the thread, so the first getInstance call
 * also starts polling.
 */
package com.eg.apm;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 *	Watches for modifications(if any) for eg_logback.properties file, and updates 
 *	EgLogbackManager accordingly
 **/
public class EgLogbackWatcher extends Thread{

	private static EgLogbackWatcher instance;
	
	private EgLogbackWatcher(){
		setDaemon(true);
		setName("EgLogbackWatcher");
		start();
		System.out.println("EgLogbackWatcher Started !!!");
	}
	
	/**
	 * Both the synchronized method and the inner block guard creation; the first call starts the
	 * thread as a side effect of the constructor.
	 */
	public static synchronized EgLogbackWatcher getInstance(){
		if(instance == null){
			synchronized (EgLogbackWatcher.class) {
				if(instance == null){
					instance = new EgLogbackWatcher();
				}
			}
		}
		return instance;
	}
	
	
	private static final long sleepPeriod = 60 * 1000; // 60 Sec
	/**
	 * A value of -1 means no time has been recorded yet; the first poll that finds the file
	 * replaces it.
	 */
	private long lastModLogProps = -1;
	private File logPropsFile = null;
	
	public void run(){
        // Try to Open Config File
		
		String fullPropsPath = EgLogbackProperties.getLogbackPropertiesPath();
		// Without a path the thread ends at once, and getInstance keeps returning this finished
		// instance, so polling is not restarted.
		if(fullPropsPath == null){
			System.out.println("[EgLogbackWatcher] - Unable to find the file :" + EgLogbackConfig.LOGBACK_PROPERTIES);
			return;
		}

		Properties logProps = null;
		while(true){
			try {
				logPropsFile = new File(fullPropsPath);
				if (logPropsFile.exists()) {
					long lastModifiedTime = logPropsFile.lastModified();

					// Any difference counts, not only a later time: a time going from 1000 to 900
					// still triggers a reload.
					if (lastModLogProps < 0){
						// Initialize lastModTime
						lastModLogProps = lastModifiedTime;
					} else if (lastModifiedTime != lastModLogProps) {
						System.out.println("[EgLogbackWatcher] - eg_logback.properties file is modified");
						logProps = new Properties();
						logProps.load(new BufferedInputStream(
								new FileInputStream(logPropsFile)));
						
						//update current properties into EgLogbackManager
						EgLogbackManager.getInstance().updateConfig(logProps);
						
						// Reset lastModTime
						lastModLogProps = lastModifiedTime;
					}
				}
			} catch (Exception e) {
				// Errors are printed and the loop goes on; if loading failed, lastModLogProps was
				// not updated, so the next poll tries the reload again.
				e.printStackTrace();
			}
			sleepForSomeTime(sleepPeriod);
		}
	}
	
	private void sleepForSomeTime(long sleepPeriod){
		try{
			// An interrupt is swallowed here, so it cuts one sleep short but does not end the
			// loop.
			Thread.sleep(sleepPeriod);
		}catch(Exception e){
		
		}
	}
}
