/*
 * Loads the properties file from the install directory's lib folder on first use and keeps the
 * result for later calls. getProperties reads the field without a lock, then takes syncObject and
 * checks again before calling updateProperties, which builds the path through
 * getLogbackPropertiesPath and loads the file. If the install directory is null or empty, or
 * loading throws, the field stays null, so getProperties returns null and the next call tries
 * again.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 *	Utility class, responsible for extracting properties from eg_logback.properties file
 **/
public class EgLogbackProperties {


	private Properties logbackProperties = null;
	
	private static final EgLogbackProperties instance = new EgLogbackProperties();
	private static final Object syncObject = new Object();
	
	private EgLogbackProperties(){
		
	}
	
	public static EgLogbackProperties getInstance(){
		return instance;
	}
	
	public Properties getProperties(){
		if(logbackProperties != null){
			return logbackProperties;
		}
		
		synchronized (syncObject) {
			if(logbackProperties == null){
				updateProperties();
			}
		}
		return logbackProperties;
	}
	
	/**
	 * Package-private so EgLogbackWatcher polls the same path; returns null and prints a notice
	 * when the install directory is null or empty.
	 */
	static String getLogbackPropertiesPath() {
		String egHome = EgInstallInfo.getInstallDir();
		String fullPropsPath = null;
		if (egHome != null && egHome.length() > 0) {
			fullPropsPath = egHome + File.separator + "lib"
					+ File.separator + EgLogbackConfig.LOGBACK_PROPERTIES;
		} else {
			System.out.println("[EgLogbackProperties - getLogbackPropertiesPath] com.eg.EgInstallInfo.getInstallDir() is null ...");
		}
		
		return fullPropsPath;
	}
	
	private void updateProperties(){
		File logPropsFile = null;
		// Try to Open Config File
		String fullPropsPath = getLogbackPropertiesPath();
		System.out.println("[EgLogbackProperties - updateProperties ] - fullPropsPath :" + fullPropsPath);

		// With no path there is nothing to load, and logbackProperties keeps its old value.
		if (fullPropsPath == null) return;
		Properties logProps;
		try {
			logPropsFile = new File(fullPropsPath);
			logProps = new Properties();
			logProps.load(new BufferedInputStream(
							new FileInputStream(logPropsFile)));
			// Assigned only after load returns, so a read that fails part way leaves the field as
			// it was.
			logbackProperties = logProps;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
