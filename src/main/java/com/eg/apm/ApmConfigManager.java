/*
 * Loads the agent's APM settings from the APM ini file into one lazily created instance and serves
 * them through getters. On creation, and whenever checkForUpdate sees the file's modification time
 * or size change, init re-reads every setting. It then overlays the demo sleep times when the
 * APM_Demo flag is set, copies the discovery cleanup flag into the separate cleanup ini and logs
 * the result. Numeric strings pass through getResult and the assign helpers, which reset each
 * field to its default first and keep a parsed value only when it is above zero.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.jtm.BTMConstants;

import java.util.Vector;

public class ApmConfigManager {

	private IniFile apmFileObj;
	/**
	 * Together with lastSize, this is the snapshot checkForUpdate compares against; a reload
	 * happens only when either value differs.
	 */
	private long lastModifiedTime;
	private long lastSize;

	private static final String apmIniFile = EgInstallInfo.getInstallDir() + BTMConstants.AGENT_APM_FILEPATH;
	private static final String APM = new String("APM");
	private static final String APM_DISCOVERY = "APM_DISCOVERY";
	private static final String loggerPrefix = "[ApmConfigManager] ";
	private static final String CLEANUP_TIME_UNIT = "CLEANUP_TIME_UNIT";
	private static final String APM_DISCOVERY_INI_CLEANUP = "APM_DISCOVERY_INI_CLEANUP";
	private static final String APM_DISCOVERY_AUTO_DELETE = "APM_DISCOVERY_AUTO_DELETE";
	private static final String DELETE_DURATION_FOR_CONTAINER_APPS = "Delete_Duration_For_Container_Apps";
	private static final String DELETE_DURATION_FOR_NONCONTAINER_APPS = "Delete_Duration_For_NonContainer_Apps";
	private static final String NOTMANAGED_DELETE_THRESHOLD_FOR_CONTAINER_SERVERS = "NOTMANAGED_DELETE_THRESHOLD_FOR_CONTAINER_SERVERS";
	private static final String NOTMANAGED_DELETE_THRESHOLD_FOR_NONCONTAINER_SERVERS = "NOTMANAGED_DELETE_THRESHOLD_FOR_NONCONTAINER_SERVERS";
	private static final String SAVE_DELETED_DETAILS_TO_TEMP_FILE = "SAVE_DELETED_DETAILS_TO_TEMP_FILE";
	private static final String CLEANUP_CHECK_INTERVAL = "CLEANUP_CHECK_INTERVAL";
	private static final String CLEANUP_ENABLED = "CLEANUP_ENABLED";

	private long discoveryContributorSleepTime = FIFTEEN_SECONDS;
	private long appflowDataContributorSleepTime = FIFTEEN_SECONDS;
	private boolean isAPMMonitoringEnabled = false;
	private boolean isManageByCustomPort = false;
	private boolean isManageByCustomPortForDocker = false;
	private boolean createBTMJarZipFile = false;
	private boolean isSaveDetailsOnTempFile = false;

	private static final long ONE_MIN = 60000;
	private static final long FIFTEEN_SECONDS = 15000;
	/**
	 * Static, and passed as its own fallback argument when read, so each reload hands APMUtils
	 * whatever value the previous load left. It starts at six hours: 6 * 60 * 60000 = 21600000 ms.
	 */
	private static long managedComponentsReUploadTime = 6 * 60 * ONE_MIN;

	private String cleanupSymbol = "s";
	private boolean isUnitHH = false;
	private boolean isIniCleanUpEnabled = false;

	private long cleanUpInterval = 6;
	/**
	 * These starting values match the defaults the assign helpers restore at the start of every
	 * load.
	 */
	private long maxTimeToDeleteContainerApps = 15;
	private long maxTimeToDeleteNonContainerApps = 24 * 60;
	private long notManagedContainerDeleteThreshold = 6;
	private long notManagedNonContainerDeleteThreshold = 24;

	private static ApmConfigManager instance = null;

	private ApmConfigManager() {
		// cannot create instance outside
		init();
	}

	/**
	 * Lazily builds the instance under a double-checked lock on the class, so threads racing on
	 * the first call construct it once; later calls return the cached object.
	 */
	public static ApmConfigManager getInstance() {
		if (instance == null) {
			synchronized (ApmConfigManager.class) {
				if (instance == null) {
					instance = new ApmConfigManager();
				}
			}
		}
		return instance;
	}

	private void init() {
		// Time and size are recorded before the file is parsed, so a write that lands during
		// parsing still differs from the snapshot at the next checkForUpdate.
		lastModifiedTime = lastModified();
		lastSize = lastSize();
		apmFileObj = new IniFile(apmIniFile);
		updateConfigs();
		// The demo flag is re-read from the APM ini on every load. When it is set, the demo file
		// is reloaded and its sleep times replace the ones just read, so this step must follow
		// updateConfigs.
		boolean isDemoMode = ApmDemoInfo.isDemoMode(true);
		if (isDemoMode) {
			ApmDemoInfo.initDemoMode();
			updateDemoConfigs();
		}
		printConfigs();
	}

	private void printConfigs() {
		APMDiscoveryLogger.discoveryLogger.debug(
				" {} isApmMonitoringEnabled : {}, discoveryContributorSleepTime : {}, appflowDataContributorSleepTime : {},"
						+ " useCustomPortsToManage : {}, useCustomPortsToManageDockerComponents : {}, createBTMJarZipFile : {}",
				new Object[] { loggerPrefix, isAPMMonitoringEnabled, discoveryContributorSleepTime,
						appflowDataContributorSleepTime, isManageByCustomPort, isManageByCustomPortForDocker,
						createBTMJarZipFile });
		APMDiscoveryLogger.discoveryLogger.debug(
				" {} isIniCleanUpEnabled : {}, isSaveDetailsOnTempFile : {}, " + "cleanupSymbol : {}, isUnitHH : {} , "
						+ "cleanUpInterval : {}, deleteDurationContainerApps : {}, deleteDurationNonContainerApps : {}, "
						+ "notManagedContainerDeleteThreshold : {}, notManagedNonContainerDeleteThreshold : {} ",
				new Object[] { loggerPrefix, isIniCleanUpEnabled, isSaveDetailsOnTempFile, cleanupSymbol, isUnitHH,
						cleanUpInterval, maxTimeToDeleteContainerApps, maxTimeToDeleteNonContainerApps,
						notManagedContainerDeleteThreshold, notManagedNonContainerDeleteThreshold });
		APMDiscoveryLogger.discoveryLogger.debug(" {} managedComponentsReUploadTime : {}, ", loggerPrefix,
				managedComponentsReUploadTime);
	}

	/**
	 * Copies the sleep times ApmDemoInfo last read; init calls it only after
	 * ApmDemoInfo.initDemoMode has refreshed them.
	 */
	public void updateDemoConfigs() {
		discoveryContributorSleepTime = ApmDemoInfo.getDiscoveryContributorSleepTime();
		appflowDataContributorSleepTime = ApmDemoInfo.getAppflowDataContributorSleepTime();
	}

	private void updateConfigs() {
		discoveryContributorSleepTime = APMUtils.getAndValidateLongValue(apmFileObj, APM,
				"APMDiscoveryContributorSleepTime", ONE_MIN, FIFTEEN_SECONDS, APMDiscoveryLogger.discoveryLogger);
		appflowDataContributorSleepTime = APMUtils.getAndValidateLongValue(apmFileObj, APM,
				"APMAppflowDataContributorSleepTime", ONE_MIN, FIFTEEN_SECONDS, APMDiscoveryLogger.discoveryLogger);
		isAPMMonitoringEnabled = APMUtils.getAndValidateBooleanValue(apmFileObj, APM, "APM_Monitoring");
		isManageByCustomPort = APMUtils.getAndValidateBooleanValue(apmFileObj, APM_DISCOVERY,
				"Manage_Components_With_Custom_Ports");
		isManageByCustomPortForDocker = APMUtils.getAndValidateBooleanValue(apmFileObj, APM_DISCOVERY,
				"Manage_Components_With_Custom_Ports_In_Docker");
		createBTMJarZipFile = APMUtils.getAndValidateBooleanValue(apmFileObj, APM, "CreateBTMJarZipFileOnAgent");
		managedComponentsReUploadTime = APMUtils.getAndValidateLongValue(apmFileObj, APM_DISCOVERY,
				"Discovery_ReUpload_Time", ONE_MIN, managedComponentsReUploadTime,
				APMDiscoveryLogger.discoveryLogger);

		// Auto-delete durations are read as raw strings and handed to the assign helpers, which
		// keep only positive whole numbers.
		String containerAppDeleteDuration = apmFileObj.getValue(APM_DISCOVERY_AUTO_DELETE,
				DELETE_DURATION_FOR_CONTAINER_APPS);
		assignContainerDeleteDuration(containerAppDeleteDuration);
		String nonContainerAppDeleteDuration = apmFileObj.getValue(APM_DISCOVERY_AUTO_DELETE,
				DELETE_DURATION_FOR_NONCONTAINER_APPS);
		assignNonContainerDeleteDuration(nonContainerAppDeleteDuration);

		cleanUpInterval = APMUtils.getAndValidateLongValue(apmFileObj, APM_DISCOVERY_INI_CLEANUP,
				CLEANUP_CHECK_INTERVAL, 1, 6, APMDiscoveryLogger.discoveryLogger);

		String unitType = apmFileObj.getValue(APM_DISCOVERY_INI_CLEANUP, CLEANUP_TIME_UNIT);
		// getValue gives the value trimmed, or null; the assign methods fall back to their
		// defaults on null.
		assignCleanupDetails(unitType);

		String notMgdContainerThreshold = apmFileObj.getValue(APM_DISCOVERY_INI_CLEANUP,
				NOTMANAGED_DELETE_THRESHOLD_FOR_CONTAINER_SERVERS);
		assignNotManagedContainerDeleteThreshold(notMgdContainerThreshold);

		String notMgdNonContainerThreshold = apmFileObj.getValue(APM_DISCOVERY_INI_CLEANUP,
				NOTMANAGED_DELETE_THRESHOLD_FOR_NONCONTAINER_SERVERS);
		assignNotManagedNonContainerDeleteThreshold(notMgdNonContainerThreshold);

		isSaveDetailsOnTempFile = APMUtils.getAndValidateBooleanValue(apmFileObj, APM_DISCOVERY_INI_CLEANUP,
				SAVE_DELETED_DETAILS_TO_TEMP_FILE);
		isIniCleanUpEnabled = APMUtils.getAndValidateBooleanValue(apmFileObj, APM_DISCOVERY_INI_CLEANUP,
				CLEANUP_ENABLED);

		// Runs on every load, so the cleanup ini is brought back in line each time the APM ini
		// changes.
		transferApmIniToCleanUpIni();
	}

        /**
         * Copies the Apm_Discovery_Cleanup flag from the APM ini into the separate cleanup ini,
         * writing only when the APM value is non-empty and differs case-insensitively from the
         * cleanup ini's value. Because equalsIgnoreCase returns false for null, a cleanup ini that
         * lacks the key receives it. Example: APM "true" against cleanup "TRUE" writes nothing,
         * while against "false" it writes "true".
         */
        private void transferApmIniToCleanUpIni() {
                final String SUBJECT = "APM_DISCOVERY_CLEANUP";
                final String APM_DISCOVERY_CLEANUP = "Apm_Discovery_Cleanup";
                String apmIniLogCleanUpflag = getValue(SUBJECT, APM_DISCOVERY_CLEANUP);
                IniFile logCleaupIniFile = new IniFile(BTMConstants.EG_APM_DISCOVERY_CLEANUP_INI);
                String logCleanUpflag = logCleaupIniFile.getValue(SUBJECT, APM_DISCOVERY_CLEANUP);
                APMDiscoveryLogger.discoveryLogger.debug(" apmIniLogCleanUpflag : {}", apmIniLogCleanUpflag);
                APMDiscoveryLogger.discoveryLogger.debug(" logCleanUpflag : {} ", logCleanUpflag);
                if (apmIniLogCleanUpflag != null && apmIniLogCleanUpflag.length() > 0
                                && !apmIniLogCleanUpflag.equalsIgnoreCase(logCleanUpflag)) {
                        JavaTransactionFlowUtility.addToIniFile(BTMConstants.EG_APM_DISCOVERY_CLEANUP_INI, SUBJECT,
                                APM_DISCOVERY_CLEANUP, apmIniLogCleanUpflag);
                }
        }

	/**
	 * Matches the unit case-insensitively. "HH" gives symbol "m" with isUnitHH true, "MM" gives
	 * "m" with isUnitHH false, and anything else, null or empty gives "s". isUnitHH is cleared
	 * first so a reload that drops HH does not keep the old flag.
	 */
	private void assignCleanupDetails(String unitType) {
		isUnitHH = false;
		if (unitType != null && unitType.length() > 0) {
			if (unitType.equalsIgnoreCase("HH") || unitType.equalsIgnoreCase("MM")) {
				cleanupSymbol = "m";
				if (unitType.equalsIgnoreCase("HH")) {
					isUnitHH = true;
				}
			} else {
				cleanupSymbol = "s";
			}
		} else {
			cleanupSymbol = "s";
		}
	}

	/**
	 * Resets to 15 before parsing, so on reload a missing, non-numeric, zero or negative value
	 * restores 15 rather than keeping the earlier setting. Example: "30" gives 30, while "abc"
	 * gets -1 from getResult and leaves 15.
	 */
	private void assignContainerDeleteDuration(String delDuration) {
		final long DFLT_DEL_DUR_FOR_CONT_APP = 15;
		maxTimeToDeleteContainerApps = DFLT_DEL_DUR_FOR_CONT_APP;
		long result = getResult(delDuration);
		if (result > 0) {
			maxTimeToDeleteContainerApps = result;
		}
	}

	/**
	 * Same reset-then-parse pattern as the container duration, with a default of 24 * 60 = 1440.
	 */
	private void assignNonContainerDeleteDuration(String delDuration) {
		final long DFLT_NO_CONT_APP_IN_MINS = 24 * 60;
		maxTimeToDeleteNonContainerApps = DFLT_NO_CONT_APP_IN_MINS;
		long result = getResult(delDuration);
		if (result > 0) {
			maxTimeToDeleteNonContainerApps = result;
		}
	}

	/**
	 * Same reset-then-parse pattern, with a default of 6 here and 24 for the non-container
	 * threshold below.
	 */
	private void assignNotManagedContainerDeleteThreshold(String notMgdContainerThreshold) {
		final long DFLT_NOT_MGD_CONT_APP_THS_IN_HH = 6;
		notManagedContainerDeleteThreshold = DFLT_NOT_MGD_CONT_APP_THS_IN_HH;
		long result = getResult(notMgdContainerThreshold);
		if (result > 0) {
			notManagedContainerDeleteThreshold = result;
		}
	}

	private void assignNotManagedNonContainerDeleteThreshold(String notMgdNonContainerThreshold) {
		final long DFLT_NOT_MGD_NON_CONT_APP_THS_IN_HH = 24;
		notManagedNonContainerDeleteThreshold = DFLT_NOT_MGD_NON_CONT_APP_THS_IN_HH;
		long result = getResult(notMgdNonContainerThreshold);
		if (result > 0) {
			notManagedNonContainerDeleteThreshold = result;
		}
	}

	/**
	 * Returns -1 for null, empty or any text Long.parseLong rejects, such as "1.5" or a number
	 * beyond the long range. The callers treat this like any other non-positive result and keep
	 * their default.
	 */
	private long getResult(String value) {
		long result = -1;
		if (value != null && value.length() > 0) {
			try {
				result = Long.parseLong(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public long getDiscoveryContributorSleepTime() {
		return discoveryContributorSleepTime;
	}

	public long getAppflowDataContributorSleepTime() {
		return appflowDataContributorSleepTime;
	}

	public long getDiscoveryDataReUploadTime() {
		return managedComponentsReUploadTime;
	}

	public boolean isAPMMonitoringEnabled() {
		return isAPMMonitoringEnabled;
	}

	public boolean isManageByCustomPort() {
		return isManageByCustomPort;
	}

	public boolean isSaveDetailsOnTempFile() {
		return isSaveDetailsOnTempFile;
	}

	public boolean isCleanUpEnabled() {
		return isIniCleanUpEnabled;
	}

	public boolean isManageByCustomPortForDocker() {
		return isManageByCustomPortForDocker;
	}

	private long lastModified() {
		return IniFile.getLastModified(apmIniFile);
	}

	private long lastSize() {
		return IniFile.getLastSize(apmIniFile);
	}

	/**
	 * First compares the current time and size with the snapshot without locking. Only when either
	 * differs does it take the lock and check again, so concurrent callers trigger a single
	 * reload. Returns true only for the call that reran init, which re-reads every setting and, in
	 * demo mode, the demo data.
	 */
	public boolean checkForUpdate() {
		long _lastModifiedTime = lastModified();
		long _lastSize = lastSize();
		if ((_lastModifiedTime == lastModifiedTime) && (_lastSize == lastSize))
			return false;
		synchronized (APM) {
			_lastModifiedTime = lastModified();
			_lastSize = lastSize();
			if ((_lastModifiedTime == lastModifiedTime) && (_lastSize == lastSize))
				return false;
			init();
			return true;
		}
	}

	private void setValue(String subject, String key, String value) {
		apmFileObj.setValue(subject, key, value);
	}

	/**
	 * Reads from the APM ini as parsed at the last init, not from the file on disk.
	 */
	private String getValue(String subject, String key) {
		return apmFileObj.getValue(subject, key);
	}

	private String[] getVariables(String subject) {
		return apmFileObj.getVariables(subject);
	}

	private Vector getValues(String subject) {
		return apmFileObj.getAllValues(subject);
	}

	private String[] getLinesUnderSubject(String subject) {
		return apmFileObj.getLinesUnderSubject(subject);
	}

	public String getCleanupSymbol() {
		return cleanupSymbol;
	}

	/**
	 * True only for the HH unit; getCleanupSymbol then returns "m", the same as for MM.
	 */
	public boolean isUnitHH() {
		return isUnitHH;
	}

	public long getDeleteDurationContainerApps() {
		return maxTimeToDeleteContainerApps;
	}

	public long getDeleteDurationNonContainerApps() {
		return maxTimeToDeleteNonContainerApps;
	}

	public long getUnManagedDeleteThresholdContainerApps() {
		return notManagedContainerDeleteThreshold;
	}

	public long getUnManagedDeleteThresholdNonContainerApps() {
		return notManagedNonContainerDeleteThreshold;
	}

	public boolean createBTMJarZipFile() {
		return createBTMJarZipFile;
	}

	public long getCleanUpInterval() {
		return cleanUpInterval;
	}

}
