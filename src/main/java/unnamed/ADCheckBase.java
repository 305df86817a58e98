/*
 * Runs Windows dcdiag against a domain controller and turns its output into a table of test name
 * to result line. The table is kept in static maps keyed by reportingName. All instances with the
 * same reportingName share one run per period, guarded by a per-name lock object and a last-run
 * timestamp. The command runs locally, or remotely through XCmdGeneric using the NetBIOS name. The
 * remote path also fetches the host name with "set COMPUTERNAME". Subclasses call execCheck and
 * read the returned table.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADCheckBase extends GenericTest {

	/**
	 * Maps reportingName to the parsed dcdiag table; shared by every instance in the JVM.
	 */
	public static Hashtable		ADCheckHash		= new Hashtable();
	/**
	 * Maps reportingName to the time of its last dcdiag run, as a Long from
	 * System.currentTimeMillis.
	 */
	private static Hashtable	prevSystemTime	= new Hashtable();
	/**
	 * Maps reportingName to the object locked during its dcdiag run; gsync serialises creation of
	 * these lock objects.
	 */
	private static Hashtable	syncString		= new Hashtable();
	private static String		gsync			= new String("gsync");

	private String				Hostname		= "";
	private String				Domainname		= "";

	private String				Username		= "";
	private String				Password		= "";
	XCmdGeneric					xcmdG			= null;
	boolean						firstTime		= true;

	public ADCheckBase(String[] args) {
		super(args);
		Username = getValueForParam("Username");
		Password = getValueForParam("Password");
		Domainname = getValueForParam("Domainname");
		// Falls back to the "User" and "domain" parameters when either preferred parameter is
		// missing.
		if (Username == null || Domainname == null) {
			Username = getValueForParam("User");
			Domainname = getValueForParam("domain");
		}
	}

	/**
	 * This Method will read the Environment variable to set the Node Name to HostName
	 */
	public void getenvDetails() {
		String envd = null;
		envd = System.getenv("COMPUTERNAME");
		Hostname = envd;
	}

	public void getRemoteEnvDetails() {
		ArrayList cmdOutlist = null;
		String cmd = "set COMPUTERNAME";
		cmdOutlist = ExecuteRemoteCmd(cmd);
		String envd = parseEnvData(cmdOutlist);
		Hostname = envd;
	}

	/**
	 * Returns the text after the first '=' on the first line containing COMPUTERNAME, so
	 * "COMPUTERNAME=DC1" gives "DC1". With no such line it returns the last line read, and with a
	 * null list it returns null.
	 */
	public String parseEnvData(ArrayList cmdOutlist) {
		String envd = null;
		if (cmdOutlist == null)
			return null;
		String time = null;
		int sz = cmdOutlist.size();
		for (int i = 0; i < sz; i++) {
			envd = ((String) cmdOutlist.get(i));
			if (envd == null || envd.length() == 0)
				continue;
			envd = envd.trim();
			if (envd == null || envd.length() == 0)
				continue;
			if (envd.indexOf("COMPUTERNAME") >= 0) {
				time = envd.substring(envd.indexOf("=") + 1, envd.length());
				return time;
			}
		}
		return envd;
	}

	/**
	 * The executor result is expected as [stdout rows, stderr rows]; stderr is only printed. The
	 * XCmdGeneric is created once with the nbtName current at that time and then reused.
	 */
	public ArrayList ExecuteRemoteCmd(String cmd) {
		ArrayList rows = null;
		ArrayList ret = null;
		ArrayList errRows = null;
		String errMsg = null;

		if (xcmdG == null) {
			xcmdG = new XCmdGeneric(nbtName);
		}
		rows = null;

		ret = xcmdG.executeRemoteCommand(cmd);
		if (ret != null && ret.size() >= 2) {
			rows = (ArrayList) ret.get(0);
			errRows = (ArrayList) ret.get(1);
			if (errRows != null && errRows.size() > 0) {
				errMsg = errRows.toString();
				System.out.println("errMsg:" + errMsg);
			}
		}
		return rows;
	}

	/**
	 * Runs dcdiag at most once per measure period for this reporting name and returns the
	 * parsed results, keyed by test name.
	 */
	public Hashtable execCheck(boolean reportAlertOnlyTree) {
		String[] tokens_str = null;
		String line = null;
		Object syncObj = null;

		synchronized (gsync) {
			syncObj = (String) syncString.get(reportingName);
			if (syncObj == null) {
				// A new String instance gives each reportingName its own lock object, distinct
				// from any other string with equal text.
				syncObj = new String(reportingName);
				syncString.put(reportingName, syncObj);
			}
		}

		// The host name is found on the first call and again whenever it is blank: remotely in
		// alert-tree mode, otherwise from the local environment.
		if (firstTime || Hostname == null || Hostname.length() == 0) {
			if (reportAlertOnlyTree) {
				getRemoteEnvDetails();
			} else {
				getenvDetails();
			}
			firstTime = false;
		}

		Long longval = (Long) prevSystemTime.get(reportingName);
		long lastExecTime = 0;
		if (longval != null) {
			lastExecTime = longval.longValue();
		}

		// Skips the run if the last one for this name was under 90% of measurePeriod ago. For
		// example, with measurePeriod 300000, a call 200000 ms after the last run just returns the
		// stored table.
		if ((System.currentTimeMillis() - lastExecTime) < (measurePeriod * .9)) { // Let's avoid too many executions
		} // if
		else {
			synchronized (syncObj) {
				// The time check is repeated inside the lock, so callers that waited on the same
				// name reuse the finished run instead of launching dcdiag again.
				longval = (Long) prevSystemTime.get(reportingName);
				lastExecTime = 0;

				if (longval != null) {
					lastExecTime = longval.longValue();
				}
				if ((System.currentTimeMillis() - lastExecTime) < (measurePeriod * .9)) { // Let's avoid too many executions
				} else {

					ArrayList lines = null;
					if (reportAlertOnlyTree) {
						// The remote variant wraps the whole command in double quotes before
						// handing it to the remote executor.
						line = "\"dcdiag /S:" + Hostname + " " + "/u:" + Domainname + "\\" + Username + " " + "/p:"
								+ Password + " "
								+ "/test:Replications /test:advertising /test:fsmocheck /test:ridmanager "
								+ "/test:machineaccount /test:checksdrefdom /test:CheckSecurityError /test:CheckSDRefDom "
								+ "/test:CrossRefValidation /test:CutoffServers /test:FrsEvent /test:DFSREvent /test:SysVolCheck "
								+ "/test:LocatorCheck /test:Intersite /test:KccEvent /test:KnowsOfRoleHolders "
								+ "/test:NetLogons /test:ObjectsReplicated /test:OutboundSecureChannels /test:Topology "
								+ "/test:VerifyReferences /test:VerifyReplicas" + "\"";
						lines = ExecuteRemoteCmd(line);
					} else {
						line = "dcdiag /S:" + Hostname + " " + "/u:" + Domainname + "\\" + Username + " " + "/p:"
								+ Password + " "
								+ "/test:Replications /test:advertising /test:fsmocheck /test:ridmanager "
								+ "/test:machineaccount /test:checksdrefdom /test:CheckSecurityError /test:CheckSDRefDom "
								+ "/test:CrossRefValidation /test:CutoffServers /test:FrsEvent /test:DFSREvent /test:SysVolCheck "
								+ "/test:LocatorCheck /test:Intersite /test:KccEvent /test:KnowsOfRoleHolders "
								+ "/test:NetLogons /test:ObjectsReplicated /test:OutboundSecureChannels /test:Topology "
								+ "/test:VerifyReferences /test:VerifyReplicas";
						lines = executeCmd(line);
					}

					parseOutput(lines);
					// The timestamp is stored even when the output was null, in which case
					// parseOutput has stored an empty table.
					prevSystemTime.put(reportingName, new Long(System.currentTimeMillis()));
				}
			}
		}
		// Returns whatever table is stored for this name, possibly from an earlier run or another
		// instance; it is null if none was ever stored.
		return (Hashtable) ADCheckHash.get(reportingName);
	}

	public ArrayList executeCmd(String cmd) {
		String errMsg = null;
		ArrayList rows = null;
		ArrayList errRows = null;

		ArrayList ret = EgUtilities.createInstance().getExecOutputLines(cmd);
		if (ret != null && ret.size() >= 2) {
			rows = (ArrayList) ret.get(0);
			errRows = (ArrayList) ret.get(1);
			if (errRows != null && errRows.size() > 0) {
				errMsg = errRows.toString();
				System.out.println("errMsg:" + errMsg);
			}
		}

		return rows;
	}

	/**
	 * Parses dcdiag output into a table of test name (prefixed by the partition or
	 * enterprise it ran on) to the test's result text.
	 */
	public void parseOutput(ArrayList lines) {
		// A null output stores an empty table, so callers see no checks rather than stale ones.
		if (lines == null) {
			ADCheckHash.put(reportingName, new Hashtable());
			return;
		}
		int sz = lines.size();
		Hashtable hash = new Hashtable();
		String token = null;
		String entry = null;
		String errorKey = null;
		String curdomainname = null;
		boolean add_next_string = false;
		for (int i = 0; i < sz; i++) {
			token = (String) lines.get(i);
			if (token == null || token.length() == 0)
				continue;
			token = token.trim();
			if (token == null || token.length() == 0)
				continue;
			if (token.startsWith("Directory Server Diagnosis"))
				continue;
			if (token.startsWith("Performing initial setup"))
				continue;
			if (token.startsWith("Done gathering initial info"))
				continue;
			if (token.startsWith("Doing initial required tests"))
				continue;
			if (token.startsWith("* Identified AD Forest"))
				continue;
			if (token.startsWith("Doing primary tests"))
				continue;
			if (token.startsWith("*EgDone 0(0x0)"))
				continue;
			if (token.startsWith("Ok"))
				continue;
			// A partition or enterprise header sets the prefix for later keys. The substring skips
			// the full header text "Running partition tests on :" or "Running enterprise tests on
			// :".
			if (token.startsWith("Running partition ")) {
				curdomainname = token.substring("Running partition tests on :".length(), token.length()).trim();
			} else if (token.startsWith("Running enterprise")) {
				curdomainname = token.substring("Running enterprise tests on :".length(), token.length()).trim();
			}
			// A test header starts collecting: errorKey holds the test name and later lines are
			// gathered until one contains that name.
			if (token.startsWith("Starting test:")) {
				add_next_string = true;
				errorKey = token.substring("Starting test:".length(), token.length()).trim();
			} else {
				if (add_next_string) {
					if (entry == null) {
						entry = token.trim();
						// A leading run of dots is cut up to its first space, so "......... DC1
						// passed test Replications" becomes "DC1 passed test Replications".
						if (entry.startsWith(".....................")) {
							entry = entry.substring(entry.indexOf(" ") + 1, entry.length());
						}
					} else {
						String temptoken = token.trim();
						if (temptoken == null || temptoken.length() == 0)
							continue;
						if (temptoken.startsWith(".....................")) {
							temptoken = temptoken.substring(temptoken.indexOf(" ") + 1, temptoken.length());
						}
						entry += " " + temptoken.trim();
					}
					int index = entry.indexOf(errorKey);
					if (index >= 0) {
						add_next_string = false;
					}
				}
				// Once the entry contains the test name it is cut just after that name and stored.
				// For example, under partition "ForestDnsZones" the key becomes
				// "ForestDnsZones/Replications".
				if (errorKey != null && !add_next_string) {
					entry = Split(entry, errorKey);
					if (entry != null) {
						if (curdomainname != null) {
							errorKey = curdomainname + "/" + errorKey;
						}
						hash.put(errorKey, entry);
						errorKey = null;
						entry = null;
					}
				}
			}
		}

		ADCheckHash.put(reportingName, hash);
	}

	/**
	 * Returns entry up to and including the first occurrence of extract, or null when extract is
	 * absent.
	 */
	private String Split(String entry, String extract) {
		int index = entry.indexOf(extract);
		int length = entry.length();
		if (index >= 0 && index <= length) {
			return entry.substring(0, index + extract.length());
		} else {
			return null;
		}
	}
}
