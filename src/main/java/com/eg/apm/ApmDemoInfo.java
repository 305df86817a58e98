/*
 * Keeps APM demo settings in static state read from a separate demo ini, enabled by the APM_Demo
 * key in the main APM ini. init snapshots the demo file's time and size and opens it. Only when
 * the flag is set does it read the Kubernetes demo flag, its line map and two sleep times.
 * ApmConfigManager calls initDemoMode and then takes those sleep times.
 */
package com.eg.apm;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.util.HashMap;
import java.util.Vector;

public class ApmDemoInfo {
	private static IniFile	demoFileObj;
	private static long		lastModifiedTime;
	private static long		lastSize;
	private static String	demoFile	= EgInstallInfo.getInstallDir()+BTMConstants.AGENT_APM_DEMO_FILEPATH;
	private static String	apmIniFile	= EgInstallInfo.getInstallDir()+BTMConstants.AGENT_APM_FILEPATH;
	/**
	 * A distinct String instance used as the lock for reloads and saves, and as the section name
	 * in readDemoValue.
	 */
	private static String	APM_DEMO	= new String("APM_DEMO");
		
	private static final String loggerPrefix = "[ApmDemoInfo] ";
	private static HashMap kubernetesDemoData;
	private static boolean isDemoMode = false;
	private static boolean isKubernetesDemoMode = false;
	private static long discoveryContributorSleepTime = 15000;
	private static long appflowDataContributorSleepTime = 15000;
	private static long ONE_MIN = 60000;
	private static long FIFTEEN_SECONDS = 15000;
	
	
	/**
	 * The constructor reruns the static init, so every new instance reloads the shared state.
	 */
	public ApmDemoInfo(boolean createFile) {
		init(createFile);
	}
	
	/**
	 * When the flag is off the demo entries are skipped, so the Kubernetes flag and map and the
	 * sleep times keep whatever an earlier load set.
	 */
	private static void init(boolean createFile) {
		isDemoMode = readApmDemoFlag();
		lastModifiedTime = lastModified();
		lastSize = lastSize();
		demoFileObj = new IniFile(demoFile, createFile);
		if(isDemoMode) {
			readAllEntriesForDemo();
		}
		printConfigs();
	}
	
	private static void printConfigs() {
		APMDiscoveryLogger.discoveryLogger.debug(" {} isDemoMode : {}, isKubernetesDemoMode : {}, discoveryContributorSleepTime : {}, appflowDataContributorSleepTime : {}",new Object[] {loggerPrefix, isDemoMode, isKubernetesDemoMode, discoveryContributorSleepTime, appflowDataContributorSleepTime});
	}
	
	public static boolean initDemoMode() {
		init(false);
		return true;
	}
	
	private static void readAllEntriesForDemo() {
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing key
		// gives false.
		isKubernetesDemoMode = Boolean.parseBoolean(readDemoValue("Custom_Kubernetes_Demo"));
		kubernetesDemoData = APMUtils.getLinesAsMap(demoFileObj, "CUSTOM_KUBERNETES_DEMO", APMDiscoveryLogger.discoveryLogger);
		discoveryContributorSleepTime = APMUtils.getAndValidateLongValue(demoFileObj, "APM", "APMDiscoveryContributorSleepTime", ONE_MIN, FIFTEEN_SECONDS, APMDiscoveryLogger.discoveryLogger);
		appflowDataContributorSleepTime = APMUtils.getAndValidateLongValue(demoFileObj, "APM", "APMAppflowDataContributorSleepTime", ONE_MIN, FIFTEEN_SECONDS, APMDiscoveryLogger.discoveryLogger);
	}
	
	public static HashMap getKubernetesDemo() {
		return kubernetesDemoData;
	}
	
	public static boolean isDemoMode() {
		return isDemoMode;
	}
	
	/**
	 * The argument is not read. The flag is re-read from the APM ini and stored on each call,
	 * whereas isDemoMode() returns the stored value.
	 */
	public static boolean isDemoMode(boolean mode) {
		isDemoMode = readApmDemoFlag();
		return isDemoMode;
	}
	
	public static boolean isKubernetesDemoMode() {
		return isKubernetesDemoMode;
	}
	
	public static long lastModified() {
		return IniFile.getLastModified(demoFile);
	}

	public static long lastSize() {
		return IniFile.getLastSize(demoFile);
	}
	
	/**
	 * Watches only the demo file, rechecking under the lock so that concurrent callers reload
	 * once.
	 */
	public static boolean checkForUpdate() {
		long _lastModifiedTime = lastModified();
		long _lastSize = lastSize();
		if (_lastModifiedTime != ApmDemoInfo.lastModifiedTime || _lastSize != ApmDemoInfo.lastSize) {
			synchronized (APM_DEMO) {
				_lastModifiedTime = lastModified();
				_lastSize = lastSize();
				if (_lastModifiedTime != ApmDemoInfo.lastModifiedTime || _lastSize != ApmDemoInfo.lastSize) {
					init(false);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	public void saveFile() {
		try {
			synchronized (APM_DEMO) {
				demoFileObj.saveFile();
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to save eg_apmGuid.ini file", loggerPrefix, e);
		}
	}

	/**
	 * The argument is used as the key under the APM_DEMO section.
	 */
	public static String readDemoValue(String subject) {
		return getValue(APM_DEMO, subject);
	}

	public void setValue(String subject, String key, String value) {
		demoFileObj.setValue(subject, key, value);
	}
	
	public static String getValue(String subject, String key) {
		return demoFileObj.getValue(subject, key);
	}

	public String[] getVariables(String subject) {
		return demoFileObj.getVariables(subject);
	}

	public Vector getValues(String subject) {
		return demoFileObj.getAllValues(subject);
	}

	public String[] getLinesUnderSubject(String subject) {
		return demoFileObj.getLinesUnderSubject(subject);
	}
	
	/**
	 * Opens a fresh IniFile on the APM ini on each call; a missing key yields false.
	 */
	private static boolean readApmDemoFlag() {
		boolean isDemoFlag = false;
		IniFile objIniFile = new IniFile(apmIniFile);
		String temp = objIniFile.getValue("APM_DEMO", "APM_Demo");
		isDemoFlag = Boolean.parseBoolean(temp);
		return isDemoFlag;
    }
	
	/**
	 * Writes through the shared instance from EgConfigFilesSync. The finally block saves and
	 * releases it even when setValue throws, and the return value reports only whether setValue
	 * succeeded.
	 */
	private boolean writeApmDemoFlag(String value) {
		boolean success = true;
		IniFile objIniFile = EgConfigFilesSync.getInstance(apmIniFile);
		try {
			objIniFile.setValue("APM_DEMO", "APM_DEMO", value);
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to  write ApmBtmMonitorFlag() : {}", loggerPrefix, e);
			success = false;
		} finally {
			objIniFile.saveFile();
			EgConfigFilesSync.releaseInstance(objIniFile);
		}
		return success;
    }
	
	
	public static long getDiscoveryContributorSleepTime() {
		return discoveryContributorSleepTime;
	}

	public static long getAppflowDataContributorSleepTime() {
		return appflowDataContributorSleepTime;
	}
	
}
