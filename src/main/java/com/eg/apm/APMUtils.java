package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.eg.jtm.BTMConstants;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class APMUtils {

	/**
	 * Prefix for Logger 
	 */
	final static String loggerDispStr = "[APMUtils]";
	private APMUtils(){
	}

	/**
	 * this map contins container name Mappings.
	 */
	private static final HashMap<String, String> CONTAINER_NAME_MAPPINGS = new HashMap<String, String>();

	static{
		CONTAINER_NAME_MAPPINGS.put("Tomcat", "Tomcat_server");
		CONTAINER_NAME_MAPPINGS.put("JBoss", "JBoss_server");
		CONTAINER_NAME_MAPPINGS.put("WildFly", "WildFly");
		CONTAINER_NAME_MAPPINGS.put("WebLogic", "WebLogic_server");
		CONTAINER_NAME_MAPPINGS.put("WebSphere", "WebSphere_server");
		CONTAINER_NAME_MAPPINGS.put("GlassFish", "GlassFish_server" );
		CONTAINER_NAME_MAPPINGS.put("Liberty", "IBMWLP");
		CONTAINER_NAME_MAPPINGS.put("java", "Java_virtual_machine");
		// findOS must run here, since isWindows is read elsewhere only after class initialisation.
		findOS();
	}

	private static boolean isConstainerHostIpAvailable = false;;
	private static String containerIp = "127.0.0.1";

	public static boolean isWindows;

	/**
	 * this removes the zip file of the given component from the apm offload folder.
	 * @param compName the component in the form [name:version]
	 */
	public static void removeComponentZipFile(String compName)	{

		if(compName != null && compName.length() > 0) {
			// compName must look like "[name:version]"; "[app:1.2]" gives name "app", version
			// "1.2" and the file "app_1.2.zip". Text without ':' or ']' throws
			// StringIndexOutOfBoundsException.
			String name = compName.substring(1, compName.lastIndexOf(":"));
			String version = compName.substring(compName.lastIndexOf(":")+1,compName.lastIndexOf("]"));
			String zipName = name + "_" + version + ".zip";
			new APMFileOperations().deleteFile(EgInstallInfo.getInstallDir() + BTMConstants.apmOffloadFolderPath + zipName);
		}
	}

	/**
	 * This API converts the String value to double value
	 * <br> returns -1 if can not parsable
	 * @param val
	 * @return
	 */
	public static double String2Double(String val) {
		// -1 is returned for unparseable text, so a real value of -1 cannot be told apart from a
		// failure.
		double d = -1;
		try {
			d = Double.parseDouble(val);
		} catch (NumberFormatException e) {

		}
		return d;
	}

	/**
	 * Converts the String val to long
	 * <br> returns -1 if can not be parseable
	 * @param val the string to convert to long
	 * @return long value
	 */
	public static long String2Long(String val) {
		long lVal = -1;
		try {
			// A null val makes parseLong throw NumberFormatException, so null also yields -1.
			lVal = Long.parseLong(val);
		} catch (NumberFormatException e) {
		}
		return lVal;
	}
	
	/**
	 * Converts the String val to int
	 * <br> returns -1 if can not be parseable
	 * @param val the string to convert to int
	 * @return int value
	 */
	public static int String2Integer(String val) {
		int lVal = -1;
		try {
			// Text out of int range also throws NumberFormatException, so it maps to -1 as well.
			lVal = Integer.parseInt(val);
		} catch (NumberFormatException e) {
		}
		return lVal;
	}

	/** 
	 * returns Timestamp in milliseconds
	 * @return
	 */
	public static long getTimeStamp() {
		return System.currentTimeMillis();
	};

	/**
	 * Reads the "APM_GUID_MAPPING_WITH_NICK" subject from the agent apm guid file
	 * @param nickName the nick to be read
	 * @return String value for the nick
	 */
	public static String readJvmGUID(String nickName)	{
		IniFile i = new IniFile(EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_GUID_FILEPATH );
		return i.getValue("APM_GUID_MAPPING_WITH_NICK", nickName);
	}

	/**
	 * stores the guid and corresponding nick
	 * @param guid the value to be stored
	 * @param nick the key against which guid is stored
	 * @return true if data is successfully written or false
	 */
	public static boolean storeGuidWithNick(String guid, String nick, Logger logger) {

		// An empty nick is accepted; only a null nick is rejected.
		if (guid == null || guid.length() == 0 || nick == null) {
			return false;
		}

		boolean writeStatus = false;

		try{
			writeStatus = JavaTransactionFlowUtility.storeToIni("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", guid, nick);
			logger.trace("{} Writtern {}:{} into {} ",loggerDispStr, guid, nick, BTMConstants.APM_DISCOVERY_FILEPATH);

		} catch(Exception e) {
			logger.warn("{}  Unable to write {} with {}:{} - {} ",loggerDispStr, BTMConstants.APM_DISCOVERY_FILEPATH, guid, nick, e);
		} 
		return writeStatus;
	}

	/**
	 * Stores the guid corresponding to ip:port in the unique jvm file
	 * @param ipPort the key with which guid will be stored
	 * @param guid the guid that needs to be stored
	 * @param avaKey the key with which ipPort will be stored
	 */
	public static void storeGuidWithIpPort(String ipPort, String guid, String avaKey, Logger logger) {
		if (ipPort == null || ipPort.length() == 0) {
			return ;
		}

		// The instance from EgApmFilesSync must be saved and released in finally, even when a
		// write fails.
		IniFile ini = EgApmFilesSync.getInstance(EgInstallInfo.getInstallDir() + BTMConstants.UNIQUE_JVM_FILEPATH);
		try{
			if(avaKey != null) {
				// Stores two entries under one subject: avaKey maps to ipPort, and ipPort maps to
				// guid.
				ini.setValue("NEW_UNIQUE_JVM_DETAILS", avaKey, ipPort);
			}
			if (guid != null) {
				ini.setValue("NEW_UNIQUE_JVM_DETAILS", ipPort, guid);
			}
			logger.trace("{} Writtern {}:{} into {} ",loggerDispStr, ipPort, guid, BTMConstants.UNIQUE_JVM_FILEPATH);
			logger.trace("{} Writtern {}:{} into {} ",loggerDispStr, avaKey, ipPort, BTMConstants.UNIQUE_JVM_FILEPATH);
		} catch(Exception e) {
			logger.warn("{}  Unable to write {} with {}:{} - {} ",loggerDispStr, BTMConstants.UNIQUE_JVM_FILEPATH, ipPort, guid, e);
		} finally{
			ini.saveFile();
			EgApmFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * sleeps the thread
	 * @param milliSeconds sleep time in milliseconds
	 */
	public static void sleep(Long milliSeconds)	{
		try {
			// An interruption ends the sleep early and is swallowed, so the thread's interrupt
			// flag stays cleared.
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			// No handling reqd
		}
	}

	/**
	 * tells whether or not the actualhost IP of the java running Docker container is available .
	 * @return
	 */
	public static boolean isContainerHostIpAvailable()	{
		return isConstainerHostIpAvailable;
	}

	public static String getContainerHostIp() {
		return containerIp;
	}

	public static void setContainerHostIp(String ip, Logger logger) {
		if (ip == null || ip.length() <= 0 || ip.equalsIgnoreCase("localhost") || ip.equalsIgnoreCase("127.0.0.1")) {
			logger.info("{} {} not a valid Docker host internal IP. ", loggerDispStr, ip);
		} else {
			APMUtils.containerIp = ip;
			APMUtils.isConstainerHostIpAvailable = true;
		}
	}

	/**
	 * this method returns new ini helper instance
	 * @param subject the subject under which value to be stored
	 * @param variable the variable in IniHelper
	 * @param value the value for the variable
	 * @return the new IniHelper
	 */
	public static IniHelper getIniHelper(String subject, String variable , String value) {
		// toString prints "subject  variable=value" with two spaces after the subject.
		IniHelper iniHelper = new IniHelper(subject, variable, value) {
			@Override
			public String toString() {
				StringBuilder writer = new StringBuilder();
				writer.append(subject);
				writer.append("  ");
				writer.append(variable);
				writer.append("=");
				writer.append(value);
				return writer.toString();
			}
		};
		return iniHelper;
	}

	/**
	 * This method will return the Standard Name of ServerName.<br>
	 * If CONTAINER_NAME_MAPPINGS does not have the specified serverName, then null will be returned.<br>
	 * 
	 * @param serverName
	 * @return the Standard Name of ServerName, if not null values will be returned
	 */
	public static String getServerType(String serverName)	{
		String serverTypeName = null;
		// These two names pass through unchanged; every other name is matched by substring against
		// the map keys.
		if (serverName.equals("eG_Manager") || serverName.equals("Atlassian_Confluence")) {
			serverTypeName = serverName;
		} else {
			// HashMap iteration order is not fixed, so a name holding two keys may match either
			// one.
			for (String key : CONTAINER_NAME_MAPPINGS.keySet()) {
				if (key.equals("JBoss") && serverName.indexOf(key) > -1) {
					// The key "JBoss" is passed in, not serverName; it holds no '/', so
					// getServerInfoVersion returns null here.
					String ServerInfoversion = getServerInfoVersion(key);
					if (ServerInfoversion!=null) {
						ServerInfoversion = ServerInfoversion.trim();
						// With a version below 6 "JBoss_server" is used; "5.1" gives 5. A version
						// with no '.' throws StringIndexOutOfBoundsException.
						serverTypeName =  (Integer.parseInt(ServerInfoversion.substring(0, ServerInfoversion.indexOf("."))) < 6) ? "JBoss_server" : CONTAINER_NAME_MAPPINGS.get(key);
					} else {
						serverTypeName = CONTAINER_NAME_MAPPINGS.get(key);
					}
					break;
				} else if (key.equals("WebSphere") && serverName.indexOf("Liberty") > -1) { // WebSphere Liberty profile
					serverTypeName = CONTAINER_NAME_MAPPINGS.get("Liberty");
					break;
				} else if ((serverName.indexOf("Tomcat") > -1)) {
					serverTypeName = CONTAINER_NAME_MAPPINGS.get("Tomcat");
					break;
				} else if (serverName.indexOf(key) > -1) {
					serverTypeName = CONTAINER_NAME_MAPPINGS.get(key);
					break;
				}
			}
		}

		return serverTypeName;
	}



	private static String getServerInfoVersion(String info) {
		// the version lies between the first '/' and the following space
		int start = info.indexOf('/');
		if (start == -1)
			return null;

		int end = info.indexOf(' ', start);
		if (end == -1)
			end = info.length();
		return info.substring(start + 1, end);
	}

	/**
	 * this method checks whether the provided key is present in the hash map.
	 * @param readMap the map to check
	 * @param key the key against which value is to be checked
	 * @return true if present, otherwise false
	 */
	public static boolean isDetailsAvailable(Map readMap , String key) {
		if (readMap.containsKey(key)) {
			return true;
		}
		return false;
	}

	/**
	 * this method checks whether the provided variable is present with given value in ini file
	 * @param ini the ini file in which variable-value to be searched
	 * @param var the variable to search
	 * @param value the value for the desired variable
	 * @param subject the subject under which variable will be searched
	 * @return true if present, otherwise false
	 */
	public static boolean isDetailsAvailableInFile(IniFile ini, String var, String value, String subject) {
		String iniValue = ini.getValue(subject, var);
		// The match ignores case, and a null value throws NullPointerException once iniValue is
		// non-empty.
		if(iniValue != null && iniValue.length()> 0 && value.equalsIgnoreCase(iniValue)) {
			return true;
		}
		return false;
	}

	/**
	 * this method reads the data from ini with sub and var given as inputs and if value or empty  returns a given default value.
	 * @param ini the ini file from which data to be read
	 * @param sub the subject under which data will read
	 * @param var the variable for which value will be read
	 * @param defaultValue the default value to be returned when no value found
	 * @return valid value from ini for the given variable otherwise default value
	 */
	public static String getAndValidateStringValue(IniFile ini, String sub, String var, String defaultValue) {

		String value = ini.getValue(sub, var);
		if(value != null && value.length()> 0) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * this method reads the data from ini with sub and var given as inputs and if value or empty  returns a given default value.
	 * @param ini the ini file from which data to be read
	 * @param sub the subject under which data will read
	 * @param var the variable for which value will be read
	 * @param defaultValue the default value to be returned when no value found
	 * @return valid value from ini for the given variable otherwise default value
	 */
	public static int getAndValidateIntegerValue(IniFile ini, String sub, String var, int defaultValue) {

		String value = ini.getValue(sub, var);
		if(value != null && value.length()> 0) {
			try{
				// Text that is not an int leaves the caller's default in place.
				defaultValue = Integer.parseInt(value);
			}catch(Exception e){
				defaultValue = defaultValue;
			}
		}
		return defaultValue;
	}

	/**
	 * this method reads the data from ini with sub and var given as inputs and if value no value exists
	 * returns a given default value,but this multiplies the value with multiplier value to represent value as milliseconds .<br>
	 * e.g 20 seconds can be seen in ini like 20.
	 * if a method gets 20 value from ini and multiplier value as 1000 , this API multiplies value with 1000 and makes the appropriate representation as 
	 * 20 * 1000 milliseconds 
	 * @param ini the ini file from which data to be read
	 * @param sub the subject under which data will read
	 * @param var the variable for which value will be read
	 * @param multiplier value to be multiplied
	 * @param defaultValue the default value to be returned when no value found after multiplication
	 * @return valid value from ini for the given variable otherwise default value
	 */
	public static long getAndValidateLongValue(IniFile ini, String sub, String var, long multiplier, long defaultValue, Logger logger) {

		String value = ini.getValue(sub, var);
		logger.trace("{} Sub:{} Var :{}  Value: {} ",loggerDispStr, sub, var, value);
		if(value != null && value.length()> 0) {
			try{
				// Decimals are allowed: "1.5" with multiplier 1000 gives 1500 milliseconds; the
				// cast truncates the rest.
				defaultValue = (long)(Double.parseDouble(value) * multiplier);
			}catch(Exception e){
				logger.warn("{} Exception Occurred in getAndValidateLongValue() :{} ",loggerDispStr, e);
			}
		}
		return defaultValue;
	}

	/**
	 * this method reads the data from ini with sub and var given as inputs and if no value exists returns a  boolean value.
	 * @param ini the ini file from which data to be read
	 * @param sub the subject under which data will read
	 * @param var the variable for which value will be read
	 * @return boolean value
	 */
	public static boolean getAndValidateBooleanValue(IniFile ini, String sub, String var) {
		boolean value = false;
		String stringValue = ini.getValue(sub, var);
		if(stringValue != null && stringValue.length()> 0) {
			try{
				// parseBoolean never throws; only "true" in any case gives true, and all other
				// text gives false.
				value = Boolean.parseBoolean(stringValue);
			}catch(Exception e){
				value = false;
			}
		}
		return value;
	}

	/**
	 * This method sets the isWindows boolean value to true when the os.name system property contains "win".
	 * <br> by default the {@link APMUtils#isWindows} is false.
	 */
	private static void findOS(){
		// toLowerCase runs before the null test, so a missing os.name would throw here.
		String OS = System.getProperty("os.name").toLowerCase();
		if(OS != null && OS.indexOf("win") > -1){
			isWindows = true;
		}
	}

	/**
	 * this method returns the reference to desired {@link java.util.HashMap} which will contain all the strings under given subject 
	 * in breakup style like name,value.
	 * @param ini file instance from which data to be read
	 * @param subject under which the name and value strings are available
	 * @return HashMap which consists of key=name and value=string
	 */
	public static HashMap getLinesAsMap(IniFile ini, String subject, Logger logger){
		HashMap map = new HashMap();
		try{
			String [] lines = ini.getLinesUnderSubject(subject);
			if(lines != null && lines.length > 0){

				for(int i =0; i<lines.length;i++){
					String line = lines[i];
					// Lines without '=' are skipped; only the first '=' splits, so "a=b=c" maps
					// "a" to "b=c".
					int equalSignIndex = line.indexOf("=");
					if(equalSignIndex < 0){
						continue;
					}
					map.put(line.substring(0, equalSignIndex),line.substring(equalSignIndex+1));
				}

			}
		}catch(Exception e){
			logger.warn("{} Exception Occurred in getLinesAsMap() :{} ",loggerDispStr, e);
		}
		return map;
	}
}
