/*
 * Sets up and periodically refreshes a Nutanix Prism connection for one monitored target, sharing
 * its state among all instances that have the same reportingName. The constructor reads the test
 * parameters into an ESX3iInfo and, the first time a reportingName is seen, creates that name's
 * entries in the static hashtables. collectMeasures then locks the per-name lock string, loads the
 * shared entries with getObjects, calls getAcropolisDetails at most about once per measurePeriod,
 * and writes the results back with fillObjects. getAcropolisDetails builds the Prism hosts URL,
 * records whether the server answered 200, and refreshes the AHV server object for targetHost.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NutanixAcropolisBase extends GenericTest {

	boolean isDebugEnabled = true;

	ESX3iInfo acrInfo = null;

	/**
	 * The static tables below are keyed by reportingName, so every instance with the same name
	 * reads and writes one shared entry.
	 */
	public static Hashtable esxHash = new Hashtable();

	private long lastTime = 0;

	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Static lock guarding first-time creation of a reportingName's entries, so two constructors
	 * racing on a new name cannot both register it.
	 */
	private static String sync = new String("jk");

	/**
	 * Replaced in the constructor by the String stored for this reportingName, so instances that
	 * lock it share one monitor per name.
	 */
	public String syncString = new String("nos");

	public static Hashtable syncStringHash = new Hashtable();

	/**
	 * Incremented once per new reportingName to give each name a distinct lock string: the first
	 * name gets Nutanix_Acropolis_0, the second Nutanix_Acropolis_1.
	 */
	public static int nosCount = 0;

	private String vm = new String("Nutanix_Acropolis");

	public static Hashtable vmHash = new Hashtable();

	public static Hashtable ahvServerObjHash = new Hashtable();

	NutanixAHVServer ahvSrvObj = null;

	boolean reportbyuser = false;

	boolean reportbypoweredOs = false;

	/**
	 * REST base path; getAcropolisDetails appends the resource name directly after the trailing
	 * slash.
	 */
	private String prefix = "/PrismGateway/services/rest/v1/";

	Boolean isConnected = new Boolean(false);

	public static Hashtable connectionHash = new Hashtable();

	public static Hashtable vmgAppHash = new Hashtable();


	public NutanixAcropolisBase(String args[]) {
		super(args);

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;

		String prismIp = getValueForParam("Prism_IP");
		String prismUser = getValueForParam("Prism_user");
		String prismPassword = getValueForParam("Prism_password");
		String sslParam = getValueForParam("ssl");
		String webPort = getValueForParam("webPort");
		String domain = getValueForParam("domain");
		String adminUser = getValueForParam("admin_user");
		String adminPassword = getValueForParam("admin_password");
		String ignoreVms = getValueForParam("ignore_vms");
		String ignoreWinNt = getValueForParam("ignore_winNT");
		String insideViewUsing = getValueForParam("Inside_view_using");
		String reportPoweredOs = getValueForParam("Report_Powered_Os");
		String reportByUser = getValueForParam("Report_By_User");

		// An empty or none ignore_vms falls back to ignore_vms_inside_view.
		if (ignoreVms == null || ignoreVms.length() == 0 || ignoreVms.equalsIgnoreCase("none")) {
			ignoreVms = getValueForParam("ignore_vms_inside_view");
		}

		String excludeVms = getValueForParam("exclude_vms");

		// Inside_view_by is read only when Inside_view_using is absent, not when it is empty.
		if (insideViewUsing == null) {
			insideViewUsing = getValueForParam("Inside_view_by");
		}

		synchronized (sync) {

			// Creates all shared entries for a new name in one step under sync, so getObjects
			// finds every table filled for that name.
			if (((String) syncStringHash.get(reportingName)) == null) {
				String tempString = new String(reportingName);
				syncStringHash.put(reportingName, tempString);

				String vmString = new String("Nutanix_Acropolis_" + nosCount);
				nosCount++;
				vmHash.put(reportingName, vmString);
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
				lastTimeHash.put(reportingName, new Long(lastTime));
				ahvServerObjHash.put(reportingName, new NutanixAHVServer());
				connectionHash.put(reportingName, isConnected);
			}
			syncString = (String) syncStringHash.get(reportingName);
		}

		// acrInfo is the shared object for this name, so the setters below change it for every
		// instance with that reportingName, and a later constructor overwrites earlier settings.
		synchronized (syncString) {

			acrInfo = (ESX3iInfo) esxHash.get(reportingName);
		}

		acrInfo.isAcropolisServer = true;

		// Here and below, an empty value or none or null in any case means unset and leaves the
		// ESX3iInfo value as it was; a Prism user also turns the ESX3i flag on, and its absence
		// turns it off.
		if (prismUser != null && prismUser.length() != 0 && !prismUser.equalsIgnoreCase("none") && !prismUser.equalsIgnoreCase("null")) {
			acrInfo.setRootUser(prismUser);
			acrInfo.setEsx3i(true);
		} else {
			acrInfo.setESX3i(false);
		}

		if (prismPassword != null && prismPassword.length() != 0 && !prismPassword.equalsIgnoreCase("none") && !prismPassword.equalsIgnoreCase("null")) {
			// This value goes through EgCrypt.decrypt before it is set, while admin_password below
			// is set as given after trimming.
			String passwd = EgCrypt.decrypt(prismPassword);
			acrInfo.setRootPassword(passwd);
		}

		if (targetHost != null && targetHost.length() > 0 && !targetHost.equalsIgnoreCase("none") && !targetHost.equalsIgnoreCase("null")) {
			acrInfo.setEsxHostIp(targetHost);
		}

		if (prismIp != null && prismIp.length() > 0 && !prismIp.equalsIgnoreCase("none") && !prismIp.equalsIgnoreCase("null")) {
			acrInfo.setNutanixCVMIP(prismIp.trim());

		}

		if (sslParam != null && sslParam.length() != 0 && !sslParam.equalsIgnoreCase("none")) {
			acrInfo.setSsl(sslParam);
		}

		if (webPort != null && webPort.length() != 0 && !webPort.equalsIgnoreCase("none")) {
			acrInfo.setWebPort(webPort);
		}

		if (domain != null && domain.length() != 0 && !domain.equalsIgnoreCase("none") && !domain.equalsIgnoreCase("null")) {
			domain = domain.trim();
			acrInfo.setAdminDomain(domain);
		}

		if (adminUser != null && adminUser.length() > 0 && !adminUser.equalsIgnoreCase("none") && !adminUser.equalsIgnoreCase("null")) {
			adminUser = adminUser.trim();
			acrInfo.setAdminUser(adminUser);
		}

		if (adminPassword != null && adminPassword.length() != 0 && !adminPassword.equalsIgnoreCase("none") && !adminPassword.equalsIgnoreCase("null")) {
			adminPassword = adminPassword.trim();
			acrInfo.setAdminPassword(adminPassword);
		}

		if (ignoreVms != null && ignoreVms.length() > 0 && !ignoreVms.equalsIgnoreCase("none") && !ignoreVms.equalsIgnoreCase("null")) {
			ignoreVms = ignoreVms.trim();
			acrInfo.setIgnoreVms(ignoreVms);
		}

		if (ignoreWinNt != null && ignoreWinNt.length() > 0 && !ignoreWinNt.equalsIgnoreCase("none") && !ignoreWinNt.equalsIgnoreCase("null")) {
			acrInfo.setToIgnoreWindowsNt(ignoreWinNt);
		}

		// Splits on commas, then lowercases and trims each name, so VM1, Web becomes vm1 and web.
		if (excludeVms != null && excludeVms.length() > 0 && !excludeVms.equalsIgnoreCase("none")) {
			ArrayList excludeVmList = new ArrayList();
			StringTokenizer st = new StringTokenizer(excludeVms, ",");
			if (st.countTokens() > 0) {
				while (st.hasMoreTokens()) {
					String vmToExclude = st.nextToken();
					if (vmToExclude != null && vmToExclude.length() > 0 && !vmToExclude.equalsIgnoreCase("none")) {
						vmToExclude = vmToExclude.toLowerCase().trim();
						excludeVmList.add(vmToExclude);
					}
				}
			}
			acrInfo.setExcludeVms(excludeVmList);
		}

		// Only exe, wmi and tcp are accepted; any other value leaves the inside view as ESX3iInfo
		// already had it.
		if (insideViewUsing != null) {
			if (insideViewUsing.equalsIgnoreCase("exe")) {
				acrInfo.setInsideView("exe");
			} else if (insideViewUsing.equalsIgnoreCase("wmi")) {
				acrInfo.setInsideView("wmi");
			} else if(insideViewUsing.equalsIgnoreCase("tcp")){
				acrInfo.setInsideView("tcp");
			}
		}

		// Only yes or true, in any case, turns these flags on; any other value leaves them false.
		if (reportByUser != null) {
			if (reportByUser.equalsIgnoreCase("yes") || reportByUser.equalsIgnoreCase("true")) {
				reportbyuser = true;
			}
		}

		if (reportPoweredOs != null) {
			if (reportPoweredOs.equalsIgnoreCase("yes") || reportPoweredOs.equalsIgnoreCase("true")) {
				reportbypoweredOs = true;
			}
		}

		// vm becomes this name's shared lock string, so collectMeasures runs one cycle at a time
		// across all instances of a reportingName.
		vm = (String) vmHash.get(reportingName);
	}

	/**
	 * Loads this name's shared state into the instance fields; it must run before these fields are
	 * read in a cycle.
	 */
	private void getObjects() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
		acrInfo = (ESX3iInfo) esxHash.get(reportingName);
		syncString = (String) syncStringHash.get(reportingName);
		ahvSrvObj = (NutanixAHVServer) ahvServerObjHash.get(reportingName);
		isConnected = (Boolean) connectionHash.get(reportingName);
	}

	/**
	 * Writes the instance fields back to the shared tables and stores a new empty NutanixAHVServer
	 * when the field is null, so that entry is not null.
	 */
	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
		esxHash.put(reportingName, acrInfo);
		if(ahvSrvObj == null){
			ahvSrvObj = new NutanixAHVServer();
		}
		ahvServerObjHash.put(reportingName, ahvSrvObj);
		connectionHash.put(reportingName, isConnected);
	}

	public void collectMeasures() {

		synchronized (vm) {

			try {

				getObjects();

				//now get the current time
				long currentTime = System.currentTimeMillis();

				// Runs only once at least 90% of measurePeriod has passed, compared with
				// millisecond timestamps: with measurePeriod 300000 the gap must reach 270000.
				if ((currentTime - lastTime) >= (0.9 * measurePeriod)) {

					// The new time is published before the refresh; if an exception escapes,
					// fillObjects in the catch block writes the old lastTime back, so the next
					// call tries again.
					lastTimeHash.put(reportingName, new Long(currentTime));

					// connect to Prism and refresh the AHV server details
					getAcropolisDetails();

					lastTime = currentTime;
					fillObjects();
				}
			} catch (Exception exception) {
				logToErrorFile("ERROR", "NutanixAcropolisBase", EgInstallInfo.getStackTraceAsString(exception));
				fillObjects();
			}
		}
	}

	public void getAcropolisDetails() {

		String RESOURCE_DIR_PATH = "hosts";
		try {

			String prismPrt = acrInfo.getWebPort();
			String prismHost = acrInfo.getNutanixCVMIP();
			String userName = acrInfo.getRootUser();
			String passwd = acrInfo.getRootPassword();
			boolean ssl = acrInfo.isSsl();
			String NutWebUrl = "";

			if (prismPrt.equalsIgnoreCase("default")) {
				prismPrt = "9440";
			}

			if (ssl) {
				NutWebUrl = "https://" + prismHost + ":" + prismPrt + prefix + RESOURCE_DIR_PATH;
			} else {
				NutWebUrl = "http://" + prismHost + ":" + prismPrt + prefix + RESOURCE_DIR_PATH;
			}

			NutanixConnection nutanixConnection = new NutanixConnection();
			int code = nutanixConnection.isConnectNutanixServer(userName, passwd, NutWebUrl);

			// Only HTTP 200 counts as connected; the AHV details below are refreshed whatever the
			// code was.
			if (code == 200) {
				isConnected = new Boolean(true);

			} else {
				isConnected = new Boolean(false);
			}

			NutanixAHVInfo ahvInfoObj = new NutanixAHVInfo(acrInfo);
			ahvInfoObj.updateNutanixAHVInfo(false);
			ahvSrvObj = ahvInfoObj.getNutanixAHVServerUuid(targetHost);
		} catch (Exception e) {
			// Exceptions stop here, so collectMeasures still stores the new time and any fields
			// set before the failure.
			e.printStackTrace();
		}

	}

	/**
	 * Builds one instance from the command-line arguments and runs a single collection cycle.
	 */
	public static void main(String[] args) {
		NutanixAcropolisBase obj = new NutanixAcropolisBase(args);
		obj.collectMeasures();
	}    

}
