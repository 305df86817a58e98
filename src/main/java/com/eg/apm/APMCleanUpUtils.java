/*
 * Prunes stale Java server entries from the APM discovery ini under the install directory, and can
 * keep a copy of what it removes in a monthly trash ini. initCleanUpProcess is the entry point; it
 * uses static timing fields to decide whether enough time has passed since the last run. A run
 * reads the discovered-time, server-detail and newly-discovered sections, then picks GUIDs that
 * are older than a configured threshold and absent from the newly-discovered maps. updateIniFile
 * then builds two IniHelper lists: one of keys for deleteAgentAPMIniEntry to remove, and one of
 * removed values for addToTempDebugIni. File writes go through EgApmFilesSync
 * getInstance/releaseInstance, with saveFile called in finally.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.IniHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * All timing state is static, so every instance shares one cleanup schedule.
 */
public class APMCleanUpUtils {

	private static final String loggerDispStr = "[APMCleanUpUtils] [INI-Cleanup]";
	
	private static final String JAVA_UNIQUE_GUID_MAPPING = "JAVA_UNIQUE_GUID_MAPPING";
	private static final String JAVA_SERVER_DETAILS_HTTP_CALL_DONE = "JAVA_SERVER_DETAILS_HTTP_CALL_DONE";
	private static final String COLON = ":";
	private static final String CAP = "^";
	
	/**
	 * Starts and ends with a separator, so appending it to the install directory and then a file
	 * name gives a full path.
	 */
	private static final String AUTO_DELETE_FILEPATH = File.separator + "tmp" + File.separator + "java_apm_temp" + File.separator;
	private static final String APMDISCOVERY = File.separator + "agent" + File.separator + "config" + File.separator + "eg_apmdiscovery.ini";

	/**
	 * -1 means no cleanup run has started yet; this forces the first call of initCleanUpProcess to
	 * run one.
	 */
	private static long apmDiscoveryStartTimeStamp = -1;
	/**
	 * Time elapsed since the last run began, in the cleanup unit, as computed at the end of the
	 * previous initCleanUpProcess call.
	 */
	private static long apmDiscoveryExecutionTime = -1;
	/**
	 * Threshold in minutes once scaled. The default of 6 becomes 360 on the first call when the
	 * unit is hours and no interval is configured.
	 */
	private static long apmDiscoveryIniCleanUpTime = 6;
	
	/**
	 * Removes each subject/variable pair and then the whole HTTP-call-done subject, which happens
	 * only when the list is non-empty. saveFile runs in finally, so deletions made before an
	 * exception are still written. The list is cleared afterwards.
	 */
	private void deleteAgentAPMIniEntry(String iniFileName, List iniHelperList) {
		APMDiscoveryLogger.discoveryLogger.debug("{} Delete from {}  : {}", loggerDispStr, iniFileName, iniHelperList);
		IniFile agentIni = null;
		try {
			agentIni = EgApmFilesSync.getInstance(iniFileName, true);
			if(iniHelperList != null && iniHelperList.size() > 0) {
				for(int i = 0; i < iniHelperList.size(); i++ ) {
					IniHelper iniHelper = (IniHelper) iniHelperList.get(i);
					agentIni.deleteValue(iniHelper.getSubject(), iniHelper.getVariable());
				}
				agentIni.deleteSubject(JAVA_SERVER_DETAILS_HTTP_CALL_DONE);
			}
			iniHelperList.clear();
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to delete entries ", loggerDispStr, e);
		} finally {
			if(agentIni != null) {
				agentIni.saveFile();
				EgApmFilesSync.releaseInstance(agentIni);
			}
		}
	}

	/**
	 * Builds one file name per calendar month from the month name and year, lowercased. The month
	 * name follows the default locale. The directory is created only when temp saving is on, but
	 * the path is returned either way. mkdir creates only the last directory level.
	 */
	public static String getTrashFileName() {
		Date currDate = new Date();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMMyyyy");
		String fileName = "trash_"+dateFormatter.format(currDate).toLowerCase()+".ini";
		try {
			if(ApmConfigManager.getInstance().isSaveDetailsOnTempFile()) {
				File tmpfile = new File(EgInstallInfo.getInstallDir() + AUTO_DELETE_FILEPATH);
				if(!tmpfile.exists()) {
					tmpfile.mkdir();
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable create directory ", loggerDispStr, e);
		}

		return EgInstallInfo.getInstallDir() + AUTO_DELETE_FILEPATH + fileName;
	}

	/**
	 * Does nothing unless temp saving is enabled. Each helper is written as
	 * subject/variable=value. A non-empty action is also used as a key under
	 * UNMANAGED_COMPONENT_DELETED_TIME with the current time, so repeated entries for one GUID
	 * keep only the latest time.
	 */
	public void addToTempDebugIni(ArrayList iniHelperList) {
		APMDiscoveryLogger.discoveryLogger.debug("{} Add to trash.ini : {}", loggerDispStr, iniHelperList);
		if(ApmConfigManager.getInstance().isSaveDetailsOnTempFile()) {
			String tmpIniFileName = getTrashFileName();
	
			if(tmpIniFileName != null) {
				IniFile tmpIni = null;
				try {
					tmpIni = EgApmFilesSync.getInstance(tmpIniFileName, true);
					if(iniHelperList != null && iniHelperList.size() > 0) {
						for(int i = 0; i < iniHelperList.size(); i++ ) {
							IniHelper iniHelper = (IniHelper) iniHelperList.get(i);
							tmpIni.setValue(iniHelper.getSubject(), iniHelper.getVariable(), iniHelper.getValue());
							String passValue = iniHelper.getAction();
							if(passValue != null && passValue != "")
								tmpIni.setValue("UNMANAGED_COMPONENT_DELETED_TIME", passValue, new Date().toString());
						}
					}
					// Clearing the list means a caller cannot write the same entries twice.
					iniHelperList.clear();
				} catch(Exception e) {
					APMDiscoveryLogger.discoveryLogger.error("{} Unable to delete entries ", loggerDispStr, e);
				} finally {
					if(tmpIni != null) {
						tmpIni.saveFile();
						EgApmFilesSync.releaseInstance(tmpIni);
					}
				}
			}
		}
	}

	/**
	 * The anonymous subclass only overrides toString, so that debug and trace logs show the
	 * captured subject and variable.
	 */
	private IniHelper getIniHelper(final String subject, final String variable) {
		return new IniHelper(subject, variable) {
			
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append(subject);
				sb.append("  ");
				sb.append(variable);
				return sb.toString();
			}
		};
	}
	
	/**
	 * Logs as "action  subject  variable=value", using the captured arguments.
	 */
	private IniHelper getIniHelper(final String action, final String subject, final String variable, final String value) {
		return new IniHelper(action, subject, variable, value) {
			
			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				sb.append(action);
				sb.append("  ");
				sb.append(subject);
				sb.append("  ");
				sb.append(variable);
				sb.append("=");
				sb.append(value);
				return sb.toString();
			}
		};
	}
	
	/**
	 * Only the unmanaged threshold is scaled by 60 for hours; the base duration is added as is.
	 * For example, base 30 with threshold 2 in hours gives 30 + 120 = 150.
	 */
	private long getDeleteDurationForContainerApps() {
		boolean isUnitHH = ApmConfigManager.getInstance().isUnitHH();
		long containerDeleteDur = ApmConfigManager.getInstance().getDeleteDurationContainerApps();
		long unmanagedCntrDeleteDur = ApmConfigManager.getInstance().getUnManagedDeleteThresholdContainerApps();
		if(isUnitHH) unmanagedCntrDeleteDur = unmanagedCntrDeleteDur * 60;
		long deletDurContainer = containerDeleteDur + unmanagedCntrDeleteDur;
		return deletDurContainer;
	}
	
	private long getDeleteDurationForNonContainerApps() {
		boolean isUnitHH = ApmConfigManager.getInstance().isUnitHH();
		long nonContainerDeleteDur = ApmConfigManager.getInstance().getDeleteDurationNonContainerApps();
		long unmanagedNonCntrDeleteDur = ApmConfigManager.getInstance().getUnManagedDeleteThresholdNonContainerApps();
		if(isUnitHH) unmanagedNonCntrDeleteDur = unmanagedNonCntrDeleteDur * 60;
		long deletDurNonContainer = nonContainerDeleteDur + unmanagedNonCntrDeleteDur;
		return deletDurNonContainer;
	}
	
	/**
	 * Each GUID in the discovered-time section is checked against the server-detail map for its
	 * kind. A GUID is marked for deletion when its age reaches that kind's duration and it is
	 * missing from the matching newly-discovered map.
	 */
	public void updateApmDiscoveryIniForNotManagedComponent(String action) {
		try {
			String apmDiscoveryIniFile = EgInstallInfo.getInstallDir() + APMDISCOVERY;
			IniFile iniFile = new IniFile(apmDiscoveryIniFile);
			
			HashMap subjectBasedMap = getIniMapBySubject(iniFile, "JAVA_SERVER_DETAILS_DISCOVERD_TIME");
			
			if(subjectBasedMap.size() > 0) {
				HashMap containerBasedMap = getIniMapBySubject(iniFile, "JAVA_SERVER_DETAILS_CONTAINER_BASED");
				HashMap nonContainerBasedMap = getIniMapBySubject(iniFile, "JAVA_SERVER_DETAILS");

				HashMap managedGuidContainerMap = getManagedGuidMapWithoutNick(iniFile, "NEWLY_DISCOVERD_DETAILS_CONTAINER_BASED");
				HashMap managedGuidNonContainerMap = getManagedGuidMapWithoutNick(iniFile, "NEWLY_DISCOVERD_DETAILS");

				List iniSubjectList = new ArrayList();
				List notManagedCompList = new ArrayList();
				
				long deletDurContainer = getDeleteDurationForContainerApps();
				
				long deletDurNonContainer = getDeleteDurationForNonContainerApps();

				for(String guid : (Set<String>) subjectBasedMap.keySet()) {
					if(containerBasedMap != null && containerBasedMap.size() > 0) {
						String value = (String) containerBasedMap.get(guid);

						if(value != null) {
							iniSubjectList.add("JAVA_SERVER_DETAILS_CONTAINER_BASED");
							notManagedCompList.addAll(getNotManagedComponents(apmDiscoveryIniFile, subjectBasedMap, deletDurContainer, guid, managedGuidContainerMap));
						}
					} else if(nonContainerBasedMap != null && nonContainerBasedMap.size() > 0) {
						if((String) nonContainerBasedMap.get(guid) != null) {
							iniSubjectList.add("JAVA_SERVER_DETAILS");
							notManagedCompList.addAll(getNotManagedComponents(apmDiscoveryIniFile, subjectBasedMap, deletDurNonContainer, guid, managedGuidNonContainerMap));
						}
					}
				}
				
				APMDiscoveryLogger.discoveryLogger.trace("{} Not Managed - notManagedCompList - {}", loggerDispStr, notManagedCompList);

				// Files are touched only when at least one stale GUID was found.
				if(notManagedCompList.size() > 0) {
					ArrayList agentIniList = new ArrayList();
					ArrayList deleteServerList = new ArrayList();
					
					// These subjects are added so that each stale GUID's key is also removed from
					// the discovered-time and mapping sections.
					iniSubjectList.add("JAVA_SERVER_DETAILS_DISCOVERD_TIME");
					iniSubjectList.add("APPFLOW_SERVICE_AUTO_NAME_MAPPING");
					iniSubjectList.add("JAVA_UNIQUE_GUID_MAPPING");

					APMDiscoveryLogger.discoveryLogger.trace("{} Not Managed - subjectList {}", loggerDispStr, iniSubjectList);
					updateIniFile(iniSubjectList, notManagedCompList, deleteServerList, agentIniList, apmDiscoveryIniFile);
					if(deleteServerList.size() > 0) {
						this.addToTempDebugIni(deleteServerList);
					}
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get {} details {}", loggerDispStr, "APM_DISCOVERY_AUTO_DELETE", e);
		}
	}
	
	/**
	 * Each key is cut to its first three colon-separated fields before it is stored, so
	 * "a:b:c:d=v" is stored as "a:b:c" mapped to "v". A key with fewer than three fields throws
	 * inside the loop; the exception is logged, and only the lines read before it are returned.
	 */
	private HashMap getManagedGuidMapWithoutNick(IniFile iniFile, String subject) {
		HashMap map = new HashMap();
		try {
			String[] iniArray = iniFile.getLinesUnderSubject(subject);
			if(iniArray != null && iniArray.length > 0) {
				for(int i = 0; i < iniArray.length; i++) {
					String line = iniArray[i];
					int equalassign = line.indexOf("=");
					if(equalassign > 0) {
						String keyValue = line.substring(equalassign+1);
						String key = line.substring(0, equalassign);
						
						String keySplt[] = key.split(":");
						key = keySplt[0] + ":" + keySplt[1] + ":"+ keySplt[2];
						
						map.put(key, keyValue);
					}
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get {} details {}", loggerDispStr, subject, e);
		}
		return map;
	}
	
	/**
	 * Returns an empty list or a list with just this GUID. The age is formatted with the
	 * configured cleanup pattern and parsed back as a number. With a pattern such as "m",
	 * 9,000,000 ms of age gives "150", which meets a duration of 150. A time or pattern that
	 * cannot be parsed is logged and leaves the list empty.
	 */
	private List getNotManagedComponents(String apmDiscoveryIniFile, HashMap subjectBasedMap, long durationInMin, String guid, HashMap managedGuidContainerMap) {
		List notManagedCompList = new ArrayList();
		try {
			String discTime = (String) subjectBasedMap.get(guid);
			
			if(discTime != null && discTime.length() > 0) {
				long discoveredTime = Long.parseLong(discTime);

				String foundDur = DurationFormatUtils.formatDuration(System.currentTimeMillis() - discoveredTime, ApmConfigManager.getInstance().getCleanupSymbol());
				if(foundDur != null && foundDur.length() > 0 && Long.parseLong(foundDur) >= durationInMin) {
					// The GUID must equal a three-field key built by getManagedGuidMapWithoutNick
					// for it to count as present.
					if(!managedGuidContainerMap.containsKey(guid)) {
						notManagedCompList.add(guid);
					}
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get {} details {}", loggerDispStr, "NEWLY_DISCOVERD_DETAILS", e);
		}
		return notManagedCompList;
	}
	
	/**
	 * The HTTP-call-done lines are read from the ini loaded here and added to the trash list
	 * before deleteAgentAPMIniEntry removes that subject. This keeps a record of them.
	 * deleteServerList is left filled for the caller; agentIniList is cleared by the delete.
	 */
	private void updateIniFile(List iniSubjectList, List notManagedCompList,  List deleteServerList, List agentIniList, String apmDiscoveryIniFile) {
		try {
			IniFile iniFile = new IniFile(apmDiscoveryIniFile);
			for(int i = 0; i < notManagedCompList.size(); i++) {
				addDeleteComponent(iniSubjectList, (String)notManagedCompList.get(i), deleteServerList, agentIniList, iniFile);
			}
			if(agentIniList.size() > 0) {
				addThisListToBySubject(iniFile, "JAVA_SERVER_DETAILS_HTTP_CALL_DONE", deleteServerList);
				deleteAgentAPMIniEntry(apmDiscoveryIniFile, agentIniList);
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get eg_agent.ini details for {}", loggerDispStr, e);
		}		
	}
	
	/**
	 * For each subject this adds one delete entry and one trash entry. The trash entry holds the
	 * current value, read before deletion, and the GUID as its action, which later becomes its
	 * timestamp key.
	 */
	private void addDeleteComponent(List iniSubjectList, String guid, List deleteServerList, List agentIniList, IniFile iniFile) {
		try {
			for(int i = 0; i < iniSubjectList.size(); i++) {
				String key = (String) iniSubjectList.get(i);
				String serverValue = iniFile.getValue(key, guid);
				agentIniList.add(getIniHelper(key, guid));
				deleteServerList.add(getIniHelper(guid, key, guid, serverValue));
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get details for {}", loggerDispStr, e);
		}
	}
	
	/**
	 * The key is the text before the first '=' and the value is the rest. Lines with no '=' or a
	 * leading '=' are skipped. A later duplicate key overwrites an earlier one.
	 */
	private HashMap getIniMapBySubject(IniFile iniFile, String subjectName) {
		HashMap map = new HashMap();
		try {
			String[] iniArray = iniFile.getLinesUnderSubject(subjectName);
			if(iniArray != null && iniArray.length > 0) {
				for(int i = 0; i < iniArray.length; i++) {
					String line = iniArray[i];
					int equalassign = line.indexOf("=");
					if(equalassign > 0) {
						String keyValue = line.substring(equalassign+1);
						String key = line.substring(0, equalassign);
						map.put(key, keyValue);
					}
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get details: ", loggerDispStr, e);
		}
		return map;
	}

	private void addThisListToBySubject(IniFile iniFile, String subjectName, List iniHelperList) {
		try {
			String[] iniArray = iniFile.getLinesUnderSubject(subjectName);
			if(iniArray != null && iniArray.length > 0) {
				for(int i = 0; i < iniArray.length; i++) {
					String line = iniArray[i];
					int equalassign = line.indexOf("=");
					if(equalassign > 0) {
						String keyValue = line.substring(equalassign+1);
						String key = line.substring(0, equalassign);
						// The empty action marks these as copied lines rather than per-GUID
						// deletions.
						iniHelperList.add(getIniHelper("", subjectName, key, keyValue));
					}
				}
			}
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.error("{} Unable to get details : ", loggerDispStr, e);
		}
	}

	/**
	 * The interval is reloaded on the first call or when forced. Hour values are scaled only when
	 * a new interval was read or on the first call, so a forced call with no interval does not
	 * scale the stored value again. A forced call only refreshes the threshold; it does not by
	 * itself start a run.
	 */
	public void initCleanUpProcess(boolean forced) {
		try {
			if(forced || apmDiscoveryStartTimeStamp == -1) {
				long interval = ApmConfigManager.getInstance().getCleanUpInterval();//in HH or mm
				if(interval > 0) {
					apmDiscoveryIniCleanUpTime = interval;
				}
				
				if(ApmConfigManager.getInstance().isUnitHH() && (interval > 0 || apmDiscoveryStartTimeStamp == -1)) {
					apmDiscoveryIniCleanUpTime = apmDiscoveryIniCleanUpTime * 60;
				}
			}
			
			APMDiscoveryLogger.discoveryLogger.trace("{} apmDiscoveryExecutionTime : {} - apmDiscoveryIniCleanUpTime : {}", loggerDispStr, apmDiscoveryExecutionTime, apmDiscoveryIniCleanUpTime);
			
			// The decision uses the elapsed time saved by the previous call. A run therefore
			// starts on the first call after the threshold was reached, not at the exact moment it
			// is reached.
			if(apmDiscoveryStartTimeStamp == -1 || apmDiscoveryExecutionTime >= apmDiscoveryIniCleanUpTime) {
				// The start time is reset before the run, so the time the run takes counts toward
				// the next interval.
				apmDiscoveryStartTimeStamp = System.currentTimeMillis();
				APMDiscoveryLogger.discoveryLogger.info("{} process initiated...", loggerDispStr);
				updateApmDiscoveryIniForNotManagedComponent("agent");
			}
			// The elapsed time is recomputed on every call, whether or not a run happened, and is
			// expressed in the cleanup unit.
			String foundDur = DurationFormatUtils.formatDuration(System.currentTimeMillis() - apmDiscoveryStartTimeStamp, ApmConfigManager.getInstance().getCleanupSymbol());//In HH or mm
			apmDiscoveryExecutionTime = Long.parseLong(foundDur);
		} catch(Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to do ini clean up process {}", loggerDispStr, e);
		}
	}
}
