/*
 * Collects cloud OData metrics for one reporting name at most about once per test period and
 * publishes them, section by section, into the static siteOutputHash. It also provides helpers
 * that turn numeric codes into display text. The constructor reads the customer, secure-client
 * path and proxy parameters, and registers one shared lock string and one last-run time per
 * reportingName in static tables. collectMetrics locks on that string, restores the shared
 * last-run time, and calls setMeasures only when enough of a period has passed, so several
 * instances with the same reportingName share one fetch. setMeasures seeds defaults in an ini
 * file, runs CtxCdGetODataInfo and copies its parsed sections out.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdODataBase extends GenericTest {

    /**
     * Time of the last collection for this reportingName; it starts at 0 and is copied in from
     * lastTimeHash and back to it around each collection.
     */
    private long lastTime = 0;
    
    /**
     * Monitor for collectMetrics; the constructor replaces this per-instance default with the
     * single string stored for reportingName, so all instances with the same reportingName lock
     * the same object.
     */
    public String lockstr = new String("Cloud_OData");
    /**
     * Guards the check-and-insert on syncStringHash and lastTimeHash, so two constructors seeing a
     * new reportingName at once cannot register different lock strings.
     */
    private static String sync = new String("Cloud_ODataApi");
    /**
     * Serializes reads and writes of the ini file across all reporting names, since every instance
     * edits the same file.
     */
    private static String iniSync = new String("Cloud_GBS");
    /**
     * Maps reportingName to its shared lock string; entries are added once and never removed by
     * this class.
     */
    public static Hashtable syncStringHash = new Hashtable();
    /**
     * Maps reportingName to a Long holding the last collection time, shared by every instance with
     * that reportingName.
     */
    private static Hashtable lastTimeHash = new Hashtable();

    // reportingName + ":" + section -> parsed hashtable for that section
    public static Hashtable siteOutputHash = new Hashtable();
    
    private String customerId = "";
    private String secureClientPath = "";
    /**
     * Each proxy setting keeps the text none unless its parameter is present, in which case the
     * trimmed value replaces it.
     */
    private String proxyHost = "none", proxyPort = "none", proxyUserName = "none", proxyPassword = "none";
    private boolean isProxySsl = false;
    
    public static long maxLogonDuration = 900L;
    
    public CtxCdODataBase(String[] args) {
        super(args);
        fixedTestPeriod = true; // forcing fixed period

        // Registers a lock string and a zero last-run time only the first time a reportingName is
        // seen; later instances reuse the stored string, so lockstr ends up as the same object for
        // every instance of that reportingName.
        synchronized(sync)
        {
            if (syncStringHash.get(reportingName) == null)
            {
                // new String gives a distinct object to lock on, separate from the reportingName
                // string itself.
                String s = new String(reportingName);
                syncStringHash.put(reportingName, s);

                lastTimeHash.put(reportingName, new Long(0));
            }
            lockstr = (String) syncStringHash.get(reportingName);
        }

        // get customer Id
        String customerIdTemp=getValueForParam("Customer_Id");
        // A missing value, or one reading Null or None in any case after trimming, leaves
        // customerId empty; any other value is stored as given, without trimming.
        if (customerIdTemp == null) {
        }
        else if (customerIdTemp.trim().equalsIgnoreCase("Null")) {
        }
        else if (customerIdTemp.trim().equalsIgnoreCase("None")) {
        }
        else {
            customerId = customerIdTemp;
        }
        // get Secure Client File Path
        String secureClientPathTemp=getValueForParam("Secure_Client_File_Path");
        // Same rule as Customer_Id: absent, Null or None leaves the path empty, and any other
        // value is kept untrimmed.
        if (secureClientPathTemp == null) {
        }
        else if (secureClientPathTemp.trim().equalsIgnoreCase("Null")) {
        }
        else if (secureClientPathTemp.trim().equalsIgnoreCase("None")) {
        }
        else {
            secureClientPath = secureClientPathTemp;
        }
        
        String proxy_host = getValueForParam("Proxy_host");
        if (proxy_host != null) {
            proxyHost = proxy_host.trim();
        }
        String proxy_port =  getValueForParam("Proxy_port");
        if (proxy_port != null) {
            proxyPort = proxy_port.trim();
        }
        String proxy_uname = getValueForParam("Proxy_username");
        if (proxy_uname != null) {
            proxyUserName = proxy_uname.trim();
        }
        String proxy_pwd = getValueForParam("Proxy_password");
        if (proxy_pwd != null) {
            proxyPassword = proxy_pwd.trim();
            // Any value other than none, in any case, is passed through EgCrypt.oldencrypt before
            // being stored; none itself is kept as is.
            if (!proxyPassword.equalsIgnoreCase("none")) {
                proxyPassword = com.eg.EgCrypt.oldencrypt(proxyPassword);
            }
        }
        String proxy_ssl = getValueForParam("Proxy_ssl");
        if (proxy_ssl != null) {
            proxy_ssl = proxy_ssl.trim();
            // Only true or yes, in any case, turns SSL on; any other present value turns it off,
            // and an absent parameter leaves it false.
            if (proxy_ssl.equalsIgnoreCase("true") || proxy_ssl.equalsIgnoreCase("yes")) {
                isProxySsl = true;
            }
            else {
                isProxySsl = false;
            }
        }

        // Writes this instance's lastTime, still 0, into lastTimeHash, so the next collectMetrics
        // for this reportingName collects regardless of any earlier run.
        setLastExectionTime();

    }

    /**
     * Runs setMeasures at most about once per measurePeriod for each reportingName. The whole
     * check runs under the shared lockstr, so instances of the same reportingName wait for each
     * other. The last-run time is read from lastTimeHash and written back to it, so a collection
     * by one instance throttles the others.
     */
    public void collectMetrics() {
        synchronized (lockstr) {
            // Must come first: it replaces lastTime with the shared value, which another instance
            // may have advanced since this one last ran.
            getLastExectionTime();
            boolean toCollect = false;
            long currentTime = System.currentTimeMillis();
            // The 0.90 factor lets a call that arrives slightly early still collect. For example,
            // with measurePeriod 300000 the threshold is 270000: a call 280000 after the last run
            // collects, and one 250000 after does not.
            if (currentTime - lastTime >= (.90 * measurePeriod)) {
                toCollect = true;
                lastTime = currentTime;
            }

            if (toCollect) {
                // Re-reads the clock so the stored time marks the moment just before setMeasures
                // starts.
                lastTime = System.currentTimeMillis();
                setMeasures();
                // Stored only after setMeasures returns, and also when setMeasures logged an
                // error, so a failed fetch still waits the full interval before the next attempt.
                setLastExectionTime();
            }
        }
    }

    /**
     * Seeds ini defaults, fetches data for reportingName through CtxCdGetODataInfo, and copies the
     * eight known sections into siteOutputHash under keys of the form reportingName:section. Any
     * exception, including a missing parsedOutputHash entry, is logged and leaves the
     * siteOutputHash entries from the previous run in place.
     */
    private void setMeasures() {

        // The ini file is shared by all reportingNames, so the static iniSync guards it rather
        // than lockstr. Only missing or blank keys are filled in: ClientInfo becomes true and
        // MaxSessionDays becomes 15, and existing values are kept.
        synchronized(iniSync) {
            IniFile egIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_cdodata.ini", true);
            if (egIniFile != null) {
                String clientinfo = egIniFile.getValue("SETTINGS", "ClientInfo");
                if (clientinfo == null || clientinfo.trim().length() == 0) {
                    egIniFile.setValue("SETTINGS", "ClientInfo", "true");
                }

                String maxSessionDays = egIniFile.getValue("SETTINGS", "MaxSessionDays");
                if (maxSessionDays == null || maxSessionDays.trim().length() == 0) {
                    egIniFile.setValue("SETTINGS", "MaxSessionDays", "15");
                }

                // The file is saved on every run, even when neither key changed.
                egIniFile.saveFile();
            }
        }

        // Built fresh on each run from the current credentials and proxy settings.
        CtxCdGetODataInfo dataInfo = new CtxCdGetODataInfo(customerId, secureClientPath, reportingName,proxyHost,proxyPort,proxyUserName,proxyPassword,isProxySsl);

        try {
            dataInfo.getExecData();

            // getExecData leaves its result in the static parsedOutputHash under reportingName; a
            // null entry makes the next lookup throw, and the catch below logs it.
            Hashtable parsedHash = (Hashtable) CtxCdGetODataInfo.parsedOutputHash.get(reportingName);

            // A missing section becomes an empty table, so a successful run always writes all
            // eight keys and a section that disappeared replaces the old data instead of keeping
            // it.
            Hashtable deliveryGroupsHt = (Hashtable) parsedHash.get("Delivery Groups");
            if (deliveryGroupsHt == null) {
                deliveryGroupsHt = new Hashtable();
            }
            
            Hashtable machinesHt = (Hashtable) parsedHash.get("Machines");
            if (machinesHt == null) {
                machinesHt = new Hashtable();
            }
            Hashtable connectionFailuresHt = (Hashtable) parsedHash.get("Connection Failures");
            if (connectionFailuresHt == null) {
                connectionFailuresHt = new Hashtable();
            }
            Hashtable allConnectionsHt = (Hashtable) parsedHash.get("All Connections");
            if (allConnectionsHt == null) {
                allConnectionsHt = new Hashtable();
            }
            Hashtable logonPerformanceHt = (Hashtable) parsedHash.get("Logon Performance");
            if (logonPerformanceHt == null) {
                logonPerformanceHt = new Hashtable();
            }
            Hashtable sessionsHt = (Hashtable) parsedHash.get("Sessions");
            if (sessionsHt == null) {
                sessionsHt = new Hashtable();
            }
            Hashtable desktopMachinesHt = (Hashtable) parsedHash.get("Desktop Machines");
            if (desktopMachinesHt == null) {
                desktopMachinesHt = new Hashtable();
            }
            Hashtable serverMachinesHt = (Hashtable) parsedHash.get("Server Machines");
            if (serverMachinesHt == null) {
                serverMachinesHt = new Hashtable();
            }

            // For a reportingName of A, this key is A:Delivery Groups.
            siteOutputHash.put(reportingName + ":Delivery Groups", deliveryGroupsHt);
            siteOutputHash.put(reportingName + ":Machines", machinesHt);
            siteOutputHash.put(reportingName + ":Sessions", sessionsHt);
            siteOutputHash.put(reportingName + ":Desktop Machines", desktopMachinesHt);
            siteOutputHash.put(reportingName + ":Server Machines", serverMachinesHt);

            siteOutputHash.put(reportingName + ":Connection Failures", connectionFailuresHt);

            siteOutputHash.put(reportingName + ":All Connections", allConnectionsHt);
            siteOutputHash.put(reportingName + ":Logon Performance", logonPerformanceHt);
        }
        catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", "CtxCdODataBase", "getExecData method " + errorMsg);
        }
    }

    /**
     * Publishes lastTime as the shared last-run time for reportingName; collectMetrics calls it
     * under lockstr, and the constructor calls it once.
     */
    private void setLastExectionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Relies on the constructor having registered reportingName in lastTimeHash; otherwise
     * unboxing the null entry would throw.
     */
    private void getLastExectionTime() {
        lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
    }
 
 	/**
 	 * Returns - for null, empty or whitespace-only text, and the original untrimmed value
 	 * otherwise; for example, " x " comes back unchanged.
 	 */
 	protected String getStringValue(String val) {
		try {
            	if (val == null || val.trim().length() == 0) {
				val = "-";
            	}
        	}
        	catch(Exception e) {
        	}
		
		return val;
	}
	

	/**
	 * Unboxes val and returns -5 when it is null; getLongValue below follows the same rule for
	 * Long.
	 */
	protected int getIntValue(Integer val) {
		try {
			int temp = -5;
			if (val != null) {
				temp = val.intValue();
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  -5;
        	}
	}

	protected long getLongValue(Long val) {
		try {
			long temp = -5;
			if (val != null) {
				temp = val.longValue();
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  -5;
        	}
	}



	/**
	 * Gives true or false as text, or - for null.
	 */
	protected String getBooleanValue(Boolean val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}

			temp = "" + val.booleanValue();
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Maps power-state codes 0 to 9 to names; null or any other code gives -. For example, 3 gives
	 * On and 12 gives -.
	 */
	protected String getPowerState(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int powerState = val.intValue();

			if (powerState == 0) {
				temp = "Unknown";
			}
			else if (powerState == 1) {
				temp = "Unavailable";
			}
			else if (powerState == 2) {
				temp = "Off";
			}
			else if (powerState == 3) {
				temp = "On";
			}
			else if (powerState == 4) {
				temp = "Suspended";
			}
			else if (powerState == 5) {
				temp = "TurningOn";
			}
			else if (powerState == 6) {
				temp = "TurningOff";
			}
			else if (powerState == 7) {
				temp = "Suspending";
			}
			else if (powerState == 8) {
				temp = "Resuming";
			}
			else if (powerState == 9) {
				temp = "Unmanaged";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Codes 0 to 5 map to names, and null or any code outside that range gives -. Code 1 yields
	 * the text None, which is distinct from the - used for missing data.
	 */
	protected String getFaultState(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int faultState = val.intValue();

			if (faultState == 0) {
				temp = "Unknown";
			}
			else if (faultState == 1) {
				temp = "None";
			}
			else if (faultState == 2) {
				temp = "FailedToStart";
			}
			else if (faultState == 3) {
				temp = "StuckOnBoot";
			}
			else if (faultState == 4) {
				temp = "Unregistered";
			}
			else if (faultState == 5) {
				temp = "MaxCapacity";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Unlike the other mappers, any non-null code outside 0 to 3 yields Unknown rather than -;
	 * only null gives -.
	 */
	protected String getWindowsConnectionSetting(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int settingState = val.intValue();

			if (settingState == 0) {
				temp = "Logon Enabled";
			}
			else if (settingState == 1) {
				temp = "Draining";
			}
			else if (settingState == 2) {
				temp = "Draining Until Restart";
			}
			else if (settingState == 3) {
				temp = "Logon Disabled";
			}
			else {
				temp = "Unknown";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Only codes 1 and 2 are named; 0, null and any other code give -.
	 */
	protected String getSessionSupport(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int sessionSupport = val.intValue();

			if (sessionSupport == 1) {
				temp = "SingleSession";
			}
			else if (sessionSupport == 2) {
				temp = "MultiSession";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Codes 0 to 2 are named; any other code, or null, gives -.
	 */
	protected String getRegistrationState(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int regState = val.intValue();

			if (regState == 0) {
				temp = "Unknown";
			}
			else if (regState == 1) {
				temp = "Registered";
			}
			else if (regState == 2) {
				temp = "Unregistered";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Passes the code through unchanged as an int, with -1 standing for null.
	 */
	protected int getSessionState(Integer val) {
		try {

			int temp = -1;
			if (val == null) {
				return temp;
			}
			
			temp = val.intValue();
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  -1;
        	}
	}

	/**
	 * Code 0 is Private and 1 is Shared; null or any other code gives -.
	 */
	protected String getDesktopKind(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int desktopKind = val.intValue();

			if (desktopKind == 0) {
				temp = "Private";
			}
			else if (desktopKind == 1) {
				temp = "Shared";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Code 1 is Static and 2 is Random; null or any other code gives -.
	 */
	protected String getAllocationType(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int allocType = val.intValue();

			if (allocType == 1) {
				temp = "Static";
			}
			else if (allocType == 2) {
				temp = "Random";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Codes 1 to 3 map to names; null and any other code give -.
	 */
	protected String getPersistentUserChange(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int userChange = val.intValue();

			if (userChange == 1) {
				temp = "On Local Disk";
			}
			else if (userChange == 2) {
				temp = "Discard";
			}
			else if (userChange == 3) {
				temp = "Personal vDisk";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}

	/**
	 * Codes 1 to 3 map to the texts below; null and any other code give -.
	 */
	protected String getProvisiongType(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int pType = val.intValue();

			if (pType == 1) {
				temp = "Machine Creation Service";
			}
			else if (pType == 2) {
				temp = "Provisiong Server";
			}
			else if (pType == 3) {
				temp = "Manual";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}


	/**
	 * Named codes fall in five bands: 0 to 2, 100 to 113, 200 to 208, 300 to 301 and 1000 to 1002.
	 * Any code between bands, such as 3 or 150, gives -, and 1002 yields the text Unknown.
	 */
	protected String getLastDeregisteredReason(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int dreason = val.intValue();

			if (dreason == 0) {
				temp = "AgentShutdown";
			}
			else if (dreason == 1) {
				temp = "AgentSuspended";
			}
			else if (dreason == 2) {
				temp = "AgentRequested";
			}
			else if (dreason == 100) {
				temp = "IncompatibleVersion";
			}
			else if (dreason == 101) {
				temp = "AgentAddressResolutionFailed";
			}
			else if (dreason == 102) {
				temp = "AgentNotContactable";
			}
			else if (dreason == 103) {
				temp = "AgentWrongActiveDirectoryOU";
			}
			else if (dreason == 104) {
				temp = "EmptyRegistrationRequest";
			}
			else if (dreason == 105) {
				temp = "MissingRegistrationCapabilities";
			}
			else if (dreason == 106) {
				temp = "MissingAgentVersion";
			}
			else if (dreason == 107) {
				temp = "InconsistentRegistrationCapabilities";
			}
			else if (dreason == 108) {
				temp = "NotLicensedForFeature";
			}
			else if (dreason == 109) {
				temp = "UnsupportedCredentialSecurityVersion";
			}
			else if (dreason == 110) {
				temp = "InvalidRegistrationRequest";
			}
			else if (dreason == 111) {
				temp = "SingleMultiSessionMismatch";
			}
			else if (dreason == 112) {
				temp = "FunctionalLevelTooLowForCatalog";
			}
			else if (dreason == 113) {
				temp = "FunctionalLevelTooLowForDesktopGroup";
			}
			else if (dreason == 200) {
				temp = "PowerOff";
			}
			else if (dreason == 201) {
				temp = "DesktopRestart";
			}
			else if (dreason == 202) {
				temp = "DesktopRemoved";
			}
			else if (dreason == 203) {
				temp = "AgentRejectedSettingsUpdate";
			}
			else if (dreason == 204) {
				temp = "SendSettingsFailure";
			}
			else if (dreason == 205) {
				temp = "SessionAuditFailure";
			}
			else if (dreason == 206) {
				temp = "SessionPrepareFailure";
			}
			else if (dreason == 207) {
				temp = "ContactLost";
			}
			else if (dreason == 208) {
				temp = "SettingsCreationFailure";
			}
			else if (dreason == 300) {
				temp = "UnknownError";
			}
			else if (dreason == 301) {
				temp = "BrokerRegistrationLimitReached";
			}
			else if (dreason == 1000) {
				temp = "HardRegistrationPending";
			}
			else if (dreason == 1001) {
				temp = "SoftRegistered";
			}
			else if (dreason == 1002) {
				temp = "Unknown";
			}

						
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}
	
	/**
	 * Groups failure-reason codes into categories 1 to 5, returning 0 for null or any code not
	 * listed. For example, 13 and 100 both give 3, while 12 and 21 give 0 even though
	 * getConnectionFailureReason names them.
	 */
	protected int getConnectionFailureCategory(Integer val) {
		try {

			int temp = 0;
			if (val == null) {
				return temp;
			}
			
			int failureType = val.intValue();

			if (failureType == 4 || failureType == 6 || failureType == 7 || failureType == 8) {
				temp = 1;
			}
			else if (failureType == 2 || failureType == 3 || failureType == 17 || failureType == 18 || failureType == 19 || failureType == 20 || failureType == 101) {
				temp = 2;
			}
			else if (failureType == 13 || failureType == 100) {
				temp = 3;
			}
			else if (failureType == 5 || failureType == 11) {
				temp = 4;
			}
			else if (failureType == 9 || failureType == 10 || failureType == 14 || failureType == 15 || failureType == 16) {
				temp = 5;
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  0;
        	}
	}

	/**
	 * Codes 0 to 23, 100 and 101 are named; any other code, or null, gives -.
	 */
	protected String getConnectionFailureReason(Integer val) {
		try {

			String temp = "-";
			if (val == null) {
				return temp;
			}
			
			int failureType = val.intValue();

			if (failureType == 0) {
				temp = "Unknown";
			}
			else if (failureType == 1) {
				temp = "None";
			}
			else if (failureType == 2) {
				temp = "SessionPreparation";
			}
			else if (failureType == 3) {
				temp = "RegistrationTimeout";
			}
			else if (failureType == 4) {
				temp = "ConnectionTimeout";
			}
			else if (failureType == 5) {
				temp = "Licensing";
			}
			else if (failureType == 6) {
				temp = "Ticketing";
			}
			else if (failureType == 7) {
				temp = "Other";
			}
			else if (failureType == 8) {
				temp = "GeneralFail";
			}
			else if (failureType == 9) {
				temp = "MaintenanceMode";
			}
			else if (failureType == 10) {
				temp = "ApplicationDisabled";
			}
			else if (failureType == 11) {
				temp = "LicenseFeatureRefused";
			}
			else if (failureType == 12) {
				temp = "NoDesktopAvailable";
			}
			else if (failureType == 13) {
				temp = "SessionLimitReached";
			}
			else if (failureType == 14) {
				temp = "DisallowedProtocol";
			}
			else if (failureType == 15) {
				temp = "ResourceUnavailable";
			}
			else if (failureType == 16) {
				temp = "ActiveSessionReconnectDisabled";
			}
			else if (failureType == 17) {
				temp = "NoSessionToReconnect";
			}
			else if (failureType == 18) {
				temp = "SpinUpFailed";
			}
			else if (failureType == 19) {
				temp = "Refused";
			}
			else if (failureType == 20) {
				temp = "ConfigurationSetFailure";
			}
			else if (failureType == 21) {
				temp = "MaxTotalInstancesExceeded";
			}
			else if (failureType == 22) {
				temp = "MaxPerUserInstancesExceeded";
			}
			else if (failureType == 23) {
				temp = "CommunicationError";
			}
			else if (failureType == 100) {
				temp = "NoMachineAvailable";
			}
			else if (failureType == 101) {
				temp = "MachineNotFunctional";
			}
			
			return  temp;
        	}
        	catch(Exception e) {
        		return  "-";
        	}
	}
    
    /**
     * Splits comparator on every occurrence of the literal text expr and trims each piece. Pieces
     * between adjacent separators, and after a trailing separator, come out as empty strings; for
     * example, "a , ,b," split on "," gives a, empty, b, empty. A null or empty comparator gives
     * an empty list.
     */
    private ArrayList myTokenizer(String comparator, String expr) {
        if (comparator == null || comparator.length() == 0) {
            return new ArrayList();
        }
        ArrayList list = new ArrayList();
        String remaining = null;
        int current = 0;

        int idx1 = comparator.indexOf(expr);
        while (idx1 >= 0) {
            remaining = comparator.substring(current, idx1);
            list.add(remaining.trim());
            current = idx1 + expr.length();
            idx1 = comparator.indexOf(expr, current);
        }

        remaining = comparator.substring(current);
        list.add(remaining.trim());

        return list;
    }
    
    /**
     * Builds an instance from the command-line arguments and runs one collection cycle.
     */
    public static void main(String[] args) {
        CtxCdODataBase obj = new CtxCdODataBase(args);
        obj.collectMetrics();
        
        System.out.println("Hello World!");
    }
}
