/*
 * Runs a PowerShell script that reports site storage usage, turns its output into one row of nine
 * numeric measures, and keeps per-site detail lines that ODBSiteUsageTest_DD reads and uploads.
 * The constructor reads credential, proxy, storage-limit and inactive-day settings through
 * getValueForParam and prebuilds an eGRunAS command prefix. computeMeasures may apply the proxy to
 * IE while O365Util.isFrstRunIE is set, resolves and caches the initial domain, and loads the last
 * report date from an ini file. It then runs the script, parses its tagged lines and calls
 * addNewMeasure. The five detail lists grow across runs until freeTest swaps in new empty lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class ODBSiteUsageTest extends GenericTest {

	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Field initializers run after the superclass constructor, so reportingName here is whatever
	 * that constructor set. The path stays fixed for the life of the object.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ODB/"
			+ reportingName + "/O365DataFile.ini";
	EgUtilities egUtil = EgUtilities.createInstance();

	String o365UsrName = "";
	String o365Password = "";

	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";

	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";

	String strgeLimit = "";
	/**
	 * This is empty until the first computeMeasures reads it from readDataFile. Afterwards each
	 * date line the script prints replaces it, so later runs pass the newest date without
	 * rereading the file.
	 */
	String toreadDate = "";
	String runAs = "";

	String inActivDays = "";

	/**
	 * Each list holds one String per matching script line, with the tag removed.
	 * ODBSiteUsageTest_DD reads these fields directly, so they must stay ArrayLists of String.
	 */
	ArrayList Strgusd_site_DD = new ArrayList(); // Storage used DD
	ArrayList Strgalctd_site_DD = new ArrayList(); // Allocated storage DD
	ArrayList Strg_limit_DD = new ArrayList(); // Storage limit DD
	ArrayList Orphnd_sites_DD = new ArrayList(); // Orphaned sites DD
	ArrayList InActiv_sites_DD = new ArrayList(); // Inactive sites DD

	/**
	 * Constructor for this class
	 */
	public ODBSiteUsageTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		needAgentlessDD = true;

		O365_domain = "";
		o365UsrName = this.getValueForParam("O365_User_Name");
		o365Password = this.getValueForParam("O365_Password");

		domainUsr = this.getValueForParam("Domain_User_Name");
		domainPass = this.getValueForParam("Domain_Password");
		domainNam = this.getValueForParam("Domain_Name");

		prxyHost = this.getValueForParam("Proxy_Host");
		prxyPort = this.getValueForParam("Proxy_Port");
		proxyUser = this.getValueForParam("Proxy_User_Name");
		proxyPass = this.getValueForParam("Proxy_Password");
		strgeLimit = this.getValueForParam("Storage_Limit");
		inActivDays = this.getValueForParam("Inactive_Days");
		// Wraps powershell in eGRunAS with the domain user, the domain password passed through
		// EgCrypt.oldencrypt, and the domain name. It is used only when all three domain values
		// are non-empty and not "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr
				+ " " + EgCrypt.oldencrypt(domainPass) + " " + domainNam
				+ " powershell";
	}

	/**
	 * Runs the site usage PowerShell script and reports its measures and
	 * detailed diagnosis data
	 */
	@Override
	public void computeMeasures(Hashtable collectionStruct) {
		try {
			String proxyAddr = "none";
			if (!prxyHost.equalsIgnoreCase("none")
					&& !prxyPort.equalsIgnoreCase("none")) {
				proxyAddr = "http://" + prxyHost + ":" + prxyPort;
				// The static flag is cleared once the IE proxy script has run, so every instance
				// skips this step while it stays false.
				if (O365Util.isFrstRunIE) {
					String ieProxAddrScript = EgInstallInfo.getInstallDir()
							+ "/lib/UpdateIEProxySettings.ps1" + " " + prxyHost
							+ ":" + prxyPort;
					String psCommand = "powershell.exe \"" + ieProxAddrScript;
					if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none")
							&& !domainPass.equalsIgnoreCase("none")
							&& !domainNam.equalsIgnoreCase("none")) {
						psCommand = runAs + " \"-file " + ieProxAddrScript
								+ "\"";
					}

					egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
					O365Util.isFrstRunIE = false;
				}
			}
			// The domain is looked up only while the cached value is null or empty. An empty
			// lookup result logs a credentials message and returns before any measure is added.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(o365UsrName, o365Password,
						domainUsr, domainPass, domainNam, proxyUser, proxyPass,
						prxyHost, prxyPort);

				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity,
							"ODBSiteUsageTest - Please check the o365 credentials");
					return;
				}
			}
			if (toreadDate.equals(""))
				toreadDate = util.readDatefromDataIniFile(readDataFile, entity,
						"O365APIReport");
			String ODBServAct_Ps = EgInstallInfo.getInstallDir()
					+ "/lib/ODBSiteUsageDtls.ps1" + " " + o365UsrName + " "
					+ O365Util.O365Encrypt(o365Password) + " " + proxyUser
					+ " " + O365Util.O365Encrypt(proxyPass) + " " + proxyAddr
					+ " " + strgeLimit + " " + toreadDate + " " + reportingName
					+ " " + inActivDays;
			// When signed scripts are enabled, the same arguments go to the copy under
			// bin/PSSignedScripts instead.
			if (EgMainAgent.isPSSignedScriptEnabled)
				ODBServAct_Ps = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/ODBSiteUsageDtls.ps1" + " "
						+ o365UsrName + " "
						+ O365Util.O365Encrypt(o365Password) + " " + proxyUser
						+ " " + O365Util.O365Encrypt(proxyPass) + " "
						+ proxyAddr + " " + strgeLimit + " " + toreadDate + " "
						+ reportingName + " " + inActivDays;
			String psCommand = "powershell.exe \"" + ODBServAct_Ps;

			if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none")
					&& !domainPass.equalsIgnoreCase("none")
					&& !domainNam.equalsIgnoreCase("none")) {
				psCommand = runAs + " \"-file " + ODBServAct_Ps + "\"";
			}

			ArrayList output = egUtil
					.getSyncExecOutputLinesForPSCommand(psCommand);

			// Each measure starts as "-5" and keeps that value when the script output lacks it or
			// the field is blank.
			String StrgeUsed = "-5";
			String StrgePrcnt = "-5";
			String itemCnt = "-5";
			String ggTot = "-5";
			String totamountStorageUsed = "-5";
			String totAvailable = "-5";
			String totAllocated = "-5";
			String filecount = "-5";
			String ArchvItem = "-5";

			// Output must be two lists: standard output at index 0 and error lines at index 1. Any
			// error line is logged and the run ends without a measure row. Null output or output
			// of another size skips parsing, so the "-5" defaults are still reported.
			if (output != null && output.size() == 2) {
				ArrayList errList = (ArrayList) output.get(1);
				if (errList != null && errList.size() > 0) {
					logToErrorFile("Error:", entity, errList.toString());
					return;
				}
				ArrayList scriptOutput = (ArrayList) output.get(0);

				if (scriptOutput == null || scriptOutput.size() <= 0) {
					return;
				}
				for (int i = 0; scriptOutput.size() > i; i++) {
					String line = scriptOutput.get(i).toString().trim();

					// The date after the tag is written back to the ini file and kept in
					// toreadDate, so the next run starts from it.
					if (line.startsWith("ReadedDate for the Date#")) {
						String ReadedDate = line.substring(
								"ReadedDate for the Date#".length()).trim();
						util.writeToFile(readDataFile, "O365APIReport",
								entity, ReadedDate);
						toreadDate = ReadedDate;
					} else if (line.startsWith("measures")) {
						// A limit of -1 keeps trailing empty fields, and padding to 10 fills the
						// missing ones with null. For example, "measures~40~~7" gives [measures,
						// 40, "", 7], then nulls up to index 9, so index 1 is 40, index 2 is "-5",
						// index 3 is 7 and the rest are "-5".
						String[] measures = line.split("~", -1);
						measures = Arrays.copyOf(measures,
								Math.max(measures.length, 10));
						StrgeUsed = measures[1] != null
								&& measures[1].length() > 0 ? measures[1]
								.trim() : "-5";

						StrgePrcnt = measures[2] != null
								&& measures[2].length() > 0 ? measures[2]
								.trim() : "-5";

						itemCnt = measures[3] != null
								&& measures[3].length() > 0 ? measures[3]
								.trim() : "-5";

						ggTot = measures[4] != null
								&& measures[4].length() > 0 ? measures[4]
								.trim() : "-5";

						totamountStorageUsed = measures[5] != null
								&& measures[5].length() > 0 ? measures[5]
								.trim() : "-5";

						totAvailable = measures[6] != null
								&& measures[6].length() > 0 ? measures[6]
								.trim() : "-5";

						totAllocated = measures[7] != null
								&& measures[7].length() > 0 ? measures[7]
								.trim() : "-5";

						filecount = measures[8] != null
								&& measures[8].length() > 0 ? measures[8]
								.trim() : "-5";

						ArchvItem = measures[9] != null
								&& measures[9].length() > 0 ? measures[9]
								.trim() : "-5";
					} else if (line.startsWith("OrphanedSites~")) {
						String orphanedSites = line.substring(
								"OrphanedSites~".length()).trim();

						// Detail lines are appended without clearing, so rows from earlier runs
						// stay until freeTest replaces the list.
						Orphnd_sites_DD.add(orphanedSites);
					} else if (line.startsWith("InactiveSitesDD~")) {
						String inactiveSites = line.substring(
								"InactiveSitesDD~".length()).trim();

						InActiv_sites_DD.add(inactiveSites);
					} else if (line.startsWith("StrgUsedDD~")) {
						String StrgeUsed_Site = line.substring(
								"StrgUsedDD~".length()).trim();

						Strgusd_site_DD.add(StrgeUsed_Site);
					} else if (line.startsWith("StrgAllocatdDD~")) {
						String StrgAllocated_Site = line.substring(
								"StrgAllocatdDD~".length()).trim();

						Strgalctd_site_DD.add(StrgAllocated_Site);
					} else if (line.startsWith("MaxStorageUsedDD~")) {
						String Strg_limit = line.substring(
								"MaxStorageUsedDD~".length()).trim();

						Strg_limit_DD.add(Strg_limit);
					}
				}
			}

			// Values are added in script field order 1 to 9. A field that is not numeric makes new
			// Double throw NumberFormatException, which the catch logs, and then no row is added.
			ArrayList values = new ArrayList();
			values.add(new Double(StrgeUsed));
			values.add(new Double(StrgePrcnt));
			values.add(new Double(itemCnt));
			values.add(new Double(ggTot));
			values.add(new Double(totamountStorageUsed));
			values.add(new Double(totAvailable));
			values.add(new Double(totAllocated));
			values.add(new Double(filecount));
			values.add(new Double(ArchvItem));

			this.addNewMeasure(values);

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBSAdminActTest "
					+ e);
		}
	}

	@Override
	public void freeTest() {
		// New lists replace the old ones rather than clearing them, so this must run only after
		// the DD methods have uploaded the collected rows.
		Strgusd_site_DD = new ArrayList();
		Strgalctd_site_DD = new ArrayList();
		Strg_limit_DD = new ArrayList();
		Orphnd_sites_DD = new ArrayList();
		InActiv_sites_DD = new ArrayList();
	}

}
