package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where the agent's and the manager's settings files lie under the install folder, and the
 * periods, limits and separators the agent works with.
 *
 * The paths follow EgInstallInfo.getInstallDir(); they are worked out when the class is loaded
 * and again by each constructor, so an object made after the install folder was set (by
 * EgMainAgent.setInstallInfo) sees the right folder. Every get...File(whoami) method gives the
 * agent's copy of a file for "agent" and the manager's copy for any other role; the manager's
 * copy is the name the manager is asked for (relative to homeDir).
 */
public class EgConfigInfo {

	/*--------------------*/
	/* Time               */
	/*--------------------*/
	/** msec in a minute. */
	public static long msecPerMin = 60 * 1000;
	/** msec in an hour. */
	public static long msecPerHour = 60 * msecPerMin;
	/** msec in a day. */
	public static long msecPerDay = 24 * msecPerHour;

	/*--------------------*/
	/* Folders            */
	/*--------------------*/
	public static String optEgurkha;
	public static String homeDir;
	public static String egMgrConfigDir;
	public static String egAgentConfigDir;
	public static String egAgentDataDir;
	public static String egAgentThresholdDir;
	public static String egMgrThresholdDir;
	/** Folder for temporary files (INSTALL/tmp/). */
	public static String tmpDir;
	public static String egAgentErrorFile;
	public static String egMgrErrorFile;
	/** Lock file of the web adapter, removed when the agent reloads its tests. */
	public static String webAdapterLockFile;
	/** Log file into which SNMP traps received on this host are written. */
	public static String SNMPTRAPLOGPATH;
	/** Script that reports the MTS (COM+) statistics on older Windows versions. */
	public static String mtsScript;

	/** The servlet path of the manager; a URL is urlPrefix + "//" + host + ":" + port + egMgrUrl + servlet. */
	public static String egMgrUrl = "/final/servlet/";

	/*--------------------*/
	/* Settings files     */
	/*--------------------*/
	public static String egDbConfigFile = "eg_db.ini";
	public static String egThresholdConfigFile = "eg_thresholds.ini";
	public static String egSpecsConfigFile = "eg_specs.ini";
	public static String egAgentConfigFile = "eg_agents.ini";
	public static String egTopologyConfigFile = "eg_topology.ini";
	public static String egServicesConfigFile = "eg_services.ini";
	public static String egTestConfigFile = "eg_tests.ini";
	public static String egTestInfoFile = "eg_testinfo.ini";
	public static String egSetupFile = "eg_setup.ini";
	public static String egManagerConfigFile = "eg_managers.ini";
	public static String egMaintenancePeriodsFile = "eg_maintenance.ini";
	public static String egAgentAutoUpgradeConfigFile = "eg_autoupgrade.ini";
	public static String egInfoGroupFile = "eg_infogroup.ini";
	public static String egDiscoveryHelperFile = "eg_DiscoveryHelper.ini";
	public static String egApmConfigFile = "eg_apm.ini";
	public static String egAggregateConfigFile = "eg_aggregate.ini";
	public static String egCompositeConfigFile = "eg_composite.ini";
	public static String egWebServiceConfigFile = "eg_webservice.ini";
	public static String egExcaliburConfigFile = "eg_excalibur.ini";
	public static String egGeoConfigFile = "eg_geomapxml.ini";
	public static String egNetscalerConfigFile = "eg_netscaler.ini";
	public static String egRegistryConfigFile = "eg_registry.ini";
	public static String egConfigTestsConfigFile = "eg_configtests.ini";

	/*--------------------*/
	/* Separators, states */
	/*--------------------*/
	/** Separates the fields of the info of a measure. Do not use newline. */
	public static String infoFieldSeparator = "+";
	/** Separates a site from its info. */
	public static String siteAndInfoSeparator = "|";
	/** State of a measure: good, bad, unknown, none. */
	public static String AG_GOOD_STATE = "G";
	public static String AG_BAD_STATE = "B";
	public static String AG_UNKNOWN_STATE = "U";
	public static String AG_NONE_STATE = "N";

	/*--------------------*/
	/* Periods, limits    */
	/*--------------------*/
	/** Wait before the agent first asks the manager for its configuration. */
	public static long initialSleepPeriod = 30 * 1000;
	/** Time between updates of the agent's configuration after a successful one. */
	public static long agentUpdatePeriod = 60 * msecPerMin;
	/** Time between retries when an update failed. */
	public static long retryPeriod = 5 * msecPerMin;
	/** Time between updates of the thresholds after a successful one. */
	public static long thresholdUpdatePeriod = 2 * msecPerHour;
	/** Time between retries when the thresholds could not be had. */
	public static long thresholdRetryPeriod = msecPerHour / 3;
	/** Time between downloads of the test information file. */
	public static long testInfoUpdatePeriod = msecPerHour;
	/** Longest wait for the manager to answer a request (msec). */
	public static long getResponseCodeTimeout = 2 * msecPerMin;
	public static int maxNumWebSites = 10;
	public static int maxCategories = 15;
	public static int maxAliasSites = 10;

	/** Set when the agent is stopping; helper threads end when they see it. */
	public static boolean todie = false;

	/** The role of this object: "agent" or "manager". */
	public String whoami = "agent";
	/** The error log of this role. */
	public String egErrorLog;

	static {
		setPaths();
	}

	public EgConfigInfo() {
		this("agent");
	}

	/** whoami "agent" logs to the agent's error log, any other role to the manager's. */
	public EgConfigInfo(String whoami) {
		setPaths();
		if (whoami != null) this.whoami = whoami;
		egErrorLog = this.whoami.equals("agent") ? egAgentErrorFile : egMgrErrorFile;
	}

	/** Works out the folders and files from the install folder. */
	private static synchronized void setPaths() {
		optEgurkha = EgInstallInfo.getInstallDir();
		homeDir = optEgurkha;
		String d = "/";
		egMgrConfigDir = optEgurkha + d + "manager" + d + "config" + d;
		egAgentConfigDir = optEgurkha + d + "agent" + d + "config" + d;
		egAgentDataDir = optEgurkha + d + "agent" + d + "data" + d;
		egAgentThresholdDir = optEgurkha + d + "agent" + d + "threshold" + d;
		egMgrThresholdDir = optEgurkha + d + "manager" + d;
		tmpDir = optEgurkha + d + "tmp" + d;
		egAgentErrorFile = optEgurkha + d + "agent" + d + "logs" + d + "error_log";
		egMgrErrorFile = optEgurkha + d + "manager" + d + "logs" + d + "error_log";
		webAdapterLockFile = egAgentDataDir + "web_adapter_LOCK";
		SNMPTRAPLOGPATH = optEgurkha + d + "agent" + d + "logs" + d + "eg_snmptrap.log";
		mtsScript = optEgurkha + d + "lib" + d + "egurkhamts.vbs";
	}

	/*---------------------------------------*/
	/* Files according to the role           */
	/*---------------------------------------*/

	private String configFile(String whoami, String name) {
		if ("agent".equals(whoami)) return egAgentConfigDir + name;
		return egMgrConfigDir + name;
	}

	public String getAgentsFile(String whoami) {
		return configFile(whoami, egAgentConfigFile);
	}

	public String getTopologyFile(String whoami) {
		return configFile(whoami, egTopologyConfigFile);
	}

	public String getThresholdsFile(String whoami) {
		return configFile(whoami, egThresholdConfigFile);
	}

	public String getTestsFile(String whoami) {
		return configFile(whoami, egTestConfigFile);
	}

	public String getTestInfoFile(String whoami) {
		return configFile(whoami, egTestInfoFile);
	}

	public String getServicesFile(String whoami) {
		return configFile(whoami, egServicesConfigFile);
	}

	public String getManagerIniFile(String whoami) {
		return configFile(whoami, egManagerConfigFile);
	}

	public String getMaintenancePeriodsFile(String whoami) {
		return configFile(whoami, egMaintenancePeriodsFile);
	}

	public String getAutoUpgradeFile(String whoami) {
		return configFile(whoami, egAgentAutoUpgradeConfigFile);
	}

	public String getInfoGroupFile(String whoami) {
		return configFile(whoami, egInfoGroupFile);
	}

	public String getDiscoveryHelperFile(String whoami) {
		return configFile(whoami, egDiscoveryHelperFile);
	}

	public String getApmFile(String whoami) {
		return configFile(whoami, egApmConfigFile);
	}

	public String getAggregateFile(String whoami) {
		return configFile(whoami, egAggregateConfigFile);
	}

	public String getCompositeFile(String whoami) {
		return configFile(whoami, egCompositeConfigFile);
	}

	public String getWebServiceFile(String whoami) {
		return configFile(whoami, egWebServiceConfigFile);
	}

	public String getExcaliburFile(String whoami) {
		return configFile(whoami, egExcaliburConfigFile);
	}

	public String getGeoFile(String whoami) {
		return configFile(whoami, egGeoConfigFile);
	}

	public String getNetscalerFile(String whoami) {
		return configFile(whoami, egNetscalerConfigFile);
	}

	/** Files of this object's own role. */
	public String getSetupFile() {
		return configFile(whoami, egSetupFile);
	}

	public String getDbFile() {
		return getDbFile(whoami);
	}

	public String getDbFile(String whoami) {
		return configFile(whoami, egDbConfigFile);
	}

	public String getRegistryFile() {
		return configFile(whoami, egRegistryConfigFile);
	}

	public String getConfigTestsFile() {
		return configFile(whoami, egConfigTestsConfigFile);
	}

	/*--------------------*/
	/* Error log          */
	/*--------------------*/

	/** Appends a line with the time, the routine and the message to this role's error log. */
	public void logToErrorFile(String routine, String msg) {
		String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		PrintWriter out;
		try {
			out = new PrintWriter(new FileWriter(egErrorLog, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file " + egErrorLog);
			return;
		}
		out.println(timeStamp + " " + routine + " " + msg);
		out.close();
	}
}
