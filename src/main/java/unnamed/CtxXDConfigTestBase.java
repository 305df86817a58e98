/*
 * Runs a PowerShell script that reports site configuration, splits its output into sections by
 * fixed header lines, and stores each section's trimmed, non-blank lines in the static outputHash
 * under "reportingName:Section" keys. Instances with the same reportingName share one lock string
 * and one last-run time, both kept in static hashtables that the constructor fills under a
 * class-wide lock. collectMetrics reads the shared last-run time and runs the script only when
 * about a full measure period has passed. Whether the output ended with the completion marker is
 * recorded per reportingName in scriptErrorHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXDConfigTestBase extends GenericTest {

	/**
	 * Last script run time in milliseconds; it is copied to and from lastTimeHash so that every
	 * instance with the same reportingName sees one value.
	 */
	private long lastTime = 0;
	private String vm = new String("XcXenDesktopConfig");
	/**
	 * Class-wide monitor that guards the first-time registration of a reportingName in the static
	 * hashtables.
	 */
	private static String sync = new String("gki");
	/**
	 * Counter shared by all instances; it gives each newly registered reportingName a distinct
	 * suffix in vmHash, such as "XcXenDesktopConfig_0" and then "XcXenDesktopConfig_1".
	 */
	public static int xdCount = 0;
	private boolean isCollectDataStatus = false;
	/**
	 * Replaced in the constructor by the String stored in syncStringHash, so every instance with
	 * the same reportingName synchronizes on the same object in collectMetrics.
	 */
	public String lockstr = new String("XcXDConfig");	
	/**
	 * Static maps keyed by reportingName, plus outputHash keyed by "reportingName:Section". They
	 * live as long as the class and are shared by every instance.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable vmHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	public static Hashtable outputHash = new Hashtable();
	public static Hashtable scriptErrorHash = new Hashtable();
	private String username = "";
	private String password = "";
	private String domainName = "";
	
		
	public CtxXDConfigTestBase(String[] args) {
		super(args);

	
			
		// Registration happens once per reportingName. The check and the puts must stay under one
		// lock so that two instances cannot both register the name and take different lock objects
		// or two xdCount values.
		synchronized (sync) {
			if ((String) syncStringHash.get(reportingName) == null) {
					
				String name = new String(reportingName);
					
				syncStringHash.put(reportingName, name);
					
				String vmName = new String("XcXenDesktopConfig_" + xdCount);
					
				xdCount++;
					
				vmHash.put(reportingName, vmName);
					
				lastTimeHash.put(reportingName, new Long(0));
					
			}
			lockstr = (String) syncStringHash.get(reportingName);
		}
		String uname = getValueForParam("Username");
		// A value of "Null" or "None", in any case and with surrounding spaces, counts as unset
		// and leaves the empty default. Any other value is stored untrimmed.
		if (uname != null && !(uname.trim().equalsIgnoreCase("Null") || uname.trim().equalsIgnoreCase("None"))) {
			username = uname;
		}
		String ps = getValueForParam("Password");
		if (ps != null && !(ps.trim().equalsIgnoreCase("Null") || ps.trim().equalsIgnoreCase("None"))) {
			password = ps;
		}
		String domain = getValueForParam("Domain");
		if (domain != null && !(domain.trim().equalsIgnoreCase("Null") || domain.trim().equalsIgnoreCase("None"))) {
			domainName = domain;
		}
		
		// lastTime is still 0 here, so each new instance resets the shared last-run time to 0. The
		// next collectMetrics call for this reportingName then runs the script at once.
		setLastExectionTime();
	}

	public void collectMetrics() {
		// The whole read, compare and run sequence holds the shared lock, so only one instance per
		// reportingName runs the script at a time and each sees the time written by the previous
		// one.
		synchronized (lockstr) {
			getLastExectionTime();
			long tNow = System.currentTimeMillis();
			// The script runs once 90% of measurePeriod has elapsed, which allows for jitter in
			// scheduling. For example, with a measurePeriod of 300000 the threshold is 270000, so
			// a gap of 280000 runs the script.
			if ((tNow - lastTime) >= ((double) measurePeriod * 0.9)) {
				isCollectDataStatus = true;
				lastTime = tNow;
				setLastExectionTime();
			} else
					isCollectDataStatus = false;
			if (isCollectDataStatus) {
				executePSScript();
				// This updates only the instance field. The shared entry keeps the time stored
				// before the script ran, and that shared entry is what the next call reads.
				lastTime = System.currentTimeMillis();
			}
		}
	}
	
	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	
	private void getLastExectionTime() {
		// Requires that the constructor has already stored an entry for reportingName.
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}
	
	public void executePSScript() {
	
		ArrayList outList = new ArrayList();
		try{
	
			String scriptName = EgInstallInfo.getInstallDir() + "/lib/" + "XcXenDesktopSiteConfig.ps1";
			if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "XcXenDesktopSiteConfig.ps1";
			}
		
			ArrayList outList1 = new ArrayList();
			EgUtilities eg = EgUtilities.createInstance();
			String output = null;
			// With a configured username, PowerShell is launched through the run-as helper,
			// passing the user, the password as encoded by EgCrypt.oldencrypt, and the domain. The
			// script path is quoted.
			if (username.length() > 0) {
				String geruser = EgInstallInfo.getInstallDir() + "/bin/eGRunAs.exe " + username + " " + EgCrypt.oldencrypt(password) + " " + domainName + " powershell.exe -command ";
				outList1 = eg.getExecOutputLinesFromeGRunas(geruser + "\"" + scriptName + "\"");
			}else{
				outList1 = eg.getExecOutputLinesForPSCommand(scriptName);
			}
		
			// The result list holds standard output lines at index 0 and error lines at index 1.
			// Error lines are logged but do not stop parsing of standard output.
			if (outList1 != null && outList1.size() > 1) {
				ArrayList errorOutList = (ArrayList)outList1.get(1);
				
				if (errorOutList != null && errorOutList.size() > 0) {
					String errorOutput = errorOutList.toString();
				
					logToErrorFile("ERROR","CtxXDConfigTestBase","Could not execute powershell command. Please ensure that Citrix Excalibur Powershell SDK is installed.");
					logToErrorFile("ERROR","CtxXDConfigTestBase",errorOutput);
				}
				if (outList1 != null && outList1.size() > 0) {
					outList = (ArrayList)outList1.get(0);
				}
			}
			// The flag is written before the empty-output check, so empty output also records
			// true, meaning the completion marker is missing.
			if (outList.contains("#EG_SCRIPT_DONE#")) {
				scriptErrorHash.put(reportingName, new Boolean(false));
			}else
					scriptErrorHash.put(reportingName, new Boolean(true));
			if (outList == null || outList.size() == 0) {
				System.out.println("[CtxXDConfigTestBase] outList is NULL !!");
				// Empty output replaces every section with an empty list so that readers do not
				// see data from the previous run.
				clearObjects();
				return;
			}
			
		
			int totalLines = outList.size();
						
			int sitewide = outList.indexOf("Sites");
			int admin = outList.indexOf("Administrators");
			int controllers = outList.indexOf("Controllers");
			int hosts = outList.indexOf("Hosts");
			int licenses = outList.indexOf("Licensing");
			int xdlicenses = outList.indexOf("XenDesktop Licenses");
			int machineCatalogs = outList.indexOf("Catalogs");
			int deliveryGroups = outList.indexOf("Delivery Groups configuration");
			int applications = outList.indexOf("Application");
			int appdisks = outList.indexOf("AppDisks");
			int zones = outList.indexOf("Zones");
			int done =  outList.indexOf("#EG_SCRIPT_DONE#");
			ArrayList siteWideSettings = new ArrayList();
			for (int i = sitewide + 2; i < admin; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					siteWideSettings.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList administrators = new ArrayList();
			for (int i = admin + 2; i < controllers; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					administrators.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList controllerList = new ArrayList();
			for (int i = controllers + 2; i < hosts; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					controllerList.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList hostsList = new ArrayList();
			for (int i = hosts + 2; i < licenses; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					hostsList.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList licenseServer = new ArrayList();
			for (int i = licenses + 2; i < xdlicenses; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					licenseServer.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList xdLicenses = new ArrayList();
			for (int i = xdlicenses + 2; i < machineCatalogs; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					xdLicenses.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList catalogs = new ArrayList();
			for (int i = machineCatalogs + 2; i < deliveryGroups; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					catalogs.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList deliveryGroupList = new ArrayList();
			for (int i = deliveryGroups + 2; i < applications; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					deliveryGroupList.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList application = new ArrayList();
			for (int i = applications + 2; i < appdisks; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					application.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList appDisks = new ArrayList();
			for (int i = appdisks + 2; i < zones; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					appDisks.add(((String) outList.get(i)).trim());
				}
			}
			ArrayList zonesList = new ArrayList();
			for (int i = zones + 2; i < done; i++) {
				if ((String) outList.get(i) != null && ((String) outList.get(i)).trim().length() > 0) {
					zonesList.add(((String) outList.get(i)).trim());
				}
			}
			
			// Sections are published only after every loop has finished. An exception during
			// parsing therefore leaves the previous run's entries in place.
			outputHash.put(reportingName + ":" + "SiteWideSettings", siteWideSettings);
			outputHash.put(reportingName + ":" + "Administrators", administrators);
			outputHash.put(reportingName + ":" + "Controllers", controllerList);
			outputHash.put(reportingName + ":" + "Hosts", hostsList);
			outputHash.put(reportingName + ":" + "LicenseServer", licenseServer);
			outputHash.put(reportingName + ":" + "XenDesktopLicenses", xdLicenses);
			outputHash.put(reportingName + ":" + "MachineCatalogs", catalogs);
			outputHash.put(reportingName + ":" + "DeliveryGroups", deliveryGroupList);
			outputHash.put(reportingName + ":" + "Application", application);
			outputHash.put(reportingName + ":" + "AppDisks", appDisks);
			outputHash.put(reportingName + ":" + "Zones", zonesList);
			
		} catch (Exception e) {
			String excMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,excMsg);
		}
	}
	
	private void clearObjects() {
		outputHash.put(reportingName + ":" + "SiteWideSettings", new ArrayList());
		outputHash.put(reportingName + ":" + "Administrators", new ArrayList());
		outputHash.put(reportingName + ":" + "Controllers", new ArrayList());
		outputHash.put(reportingName + ":" + "Hosts", new ArrayList());
		outputHash.put(reportingName + ":" + "LicenseServer", new ArrayList());
		outputHash.put(reportingName + ":" + "XenDesktopLicenses", new ArrayList());
		outputHash.put(reportingName + ":" + "MachineCatalogs", new ArrayList());
		outputHash.put(reportingName + ":" + "DeliveryGroups", new ArrayList());
		outputHash.put(reportingName + ":" + "Application", new ArrayList());
		outputHash.put(reportingName + ":" + "AppDisks", new ArrayList());
		outputHash.put(reportingName + ":" + "Zones", new ArrayList());
	}
	
	/**
	 * Splits on a literal, possibly multi-character delimiter and trims each token. Empty tokens
	 * are kept, so "a #~# b#~#" with "#~#" yields "a", "b" and "". A null or empty input yields an
	 * empty list.
	 */
	public static ArrayList myTokenizer(String str, String delimiter) {
		if (str == null || str.length() == 0)
			return new ArrayList();
		ArrayList tokens = new ArrayList();
		int index = 0;
		String token = null;
		index = str.indexOf(delimiter);
		while (index >= 0) {
				
			token = str.substring(0, index);
				
			tokens.add(token.trim());
				
			str = str.substring(index + delimiter.length());
			index = str.indexOf(delimiter);
		}
		token = str;
		tokens.add(token.trim());
		return tokens;
	}
	
	public static void main(String[] args) {
		// Runs the script once directly, without the measure-period check.
		CtxXDConfigTestBase x = new CtxXDConfigTestBase(args);
		x.executePSScript();
	}
}
