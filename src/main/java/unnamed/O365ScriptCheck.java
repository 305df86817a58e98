/*
 * Runs one configured test on demand. It takes a test name, a reporting name and an optional
 * frequency from the command line. It finds that test's line in the eg_agents.ini under the
 * manager config folder and pulls the account name, decrypted password and frequency out of that
 * line. It then launches the matching PowerShell scripts synchronously through EgUtilities. The
 * long chain in executeScript picks the final script command by test name, and for many tests also
 * a base collection script that runs first; writeLog stores each script's error and output lines
 * in per-test files. Instance fields hold settings shared by the branches, where "none" marks an
 * unset proxy or domain value.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Covers the raw ArrayList values that executeScript receives from the PowerShell runner and hands
 * to writeLog.
 */
@SuppressWarnings("unchecked")
public class O365ScriptCheck {
	/**
	 * Runner used for every PowerShell launch in this class; its result is read as a two-element
	 * list of output lines and error lines.
	 */
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Shared O365Util instance, used for reading stored dates from per-reporting-name data files
	 * and for looking up the SPO domain.
	 */
	O365Util util = O365Util.getInstance();

	/**
	 * Proxy host, port, domain values and proxy credentials default to the text "none". The
	 * command builders compare host/port and the three domain values with "none", ignoring case,
	 * and otherwise pass them unchanged as script arguments, for example "none:none" for
	 * host:port.
	 */
	String proxyHst = "none";
	String proxyPrt = "none";
	String domainUser = "none";
	String domainName = "none";
	String domainPwd = "none";
	String proxyUsr = "none";
	String proxyPass = "none";
	/**
	 * Prefix that replaces "powershell.exe" when domain user, password and name are all set; it is
	 * followed by "-file" and the quoted script command.
	 */
	String runAs = "";
	/**
	 * Filled from the matching config line in executeScript; the password is stored after
	 * EgCrypt.decrypt and is passed to scripts only through O365Util.O365Encrypt.
	 */
	String O365_user = "";
	String password = "";
	/**
	 * Set at the start of executeScript from the EGURKHA_INSTALL_DIR environment variable and used
	 * only to locate the manager copy of eg_agents.ini.
	 */
	String eGurkhaInstallDir = "";
	BufferedReader br = null;
	String scripttkns = "";
	String scriptsLine = "";
	String testName = "";
	String repTyp = "";
	String compTyp = "";
	String scriptName = "";
	String TESTNAME = "";
	String reportingName = "";
	String testFrequency = "";
	/**
	 * Becomes "true" only in the O365UserActivTest branch, when the show-user-file setting is yes
	 * or true, and is sent as the third '#' field of that script's last argument.
	 */
	String NoHostOpr = "false";
	String usrName = "";
	/**
	 * Fixed inputs for EXOMailRndTripTest, which joins them as "86400#1#nil nil" ahead of the
	 * reporting name.
	 */
	String timPeriodinSec = "86400";
	String rndTripCnt = "1";
	String sendTimStr = "nil";
	String sendDelayedTims = "nil";
	String identity = "";
	/**
	 * Starts true and is set false by the EXO admin and owner branches when the show-user-file
	 * setting is yes or true; string concatenation sends it as "true" or "false".
	 */
	boolean toHideOperatns = true;
	/**
	 * Top-N count sent to EXOMailTrafficStats.ps1, and toHideAdminTraffic follows the same
	 * yes/true rule as toHideOperatns.
	 */
	String rptTopNDD = "10";
	boolean toHideAdminTraffic = true;
	String ExcludeMails = "";
	/**
	 * Values sent unchanged to the spam, malware, rule and DLP detail scripts; the DLP script gets
	 * prevRepDlp and the other three get prevRepSpam.
	 */
	String showusrAct = "false";
	String prevRepSpam = "";
	String prevRepDlp = "";
	/**
	 * Day counts that the EXOUsersTest branch joins with '#', giving "5#30#10#" followed by the
	 * excluded names in that argument.
	 */
	String Active_Period = "5";
	String InActive_Period = "30";
	String PassWord_Expire_Period = "10";
	String ExcludeNames = "";
	/**
	 * Multiplier applied to the fixed size sent to EXOMailbox.ps1; with the default 1 the product
	 * is 766649344.
	 */
	int multipleMTIme = 1;
	/**
	 * Overwritten by getSPOoprtns or getODBoprtns with the lowercased show-user-file setting, then
	 * used as the third '#' field of the activity script argument.
	 */
	String susrActVal = "";
	/**
	 * Stays "No" unless it already equals "true", in which case getSysAccNames replaces it with
	 * the configured account names before the activity command is built.
	 */
	String sysAccNames = "No";
	String spoOpeStr = "";
	/**
	 * Cached tenant domain; while empty, the SPO site and tenant branches ask
	 * O365Util.getInitialDomain for it.
	 */
	String spoDomainName = "";
	/**
	 * Percentage passed to SPOSiteUsageSum.ps1 between the password and the proxy user.
	 */
	String storageLimit = "70";
	/**
	 * DLL paths read from the Sharepoint_online section by the SPOTenantTest branch and sent
	 * joined with '#'.
	 */
	String pathOne = "";
	String pathTwo = "";
	String pathThree = "";
	/**
	 * Frequency taken from the optional third command-line argument; when it is empty,
	 * executeScript reads the frequency from the config line instead.
	 */
	String tstFrq = "";
	/**
	 * Mailbox list taken from the EXOownerActivtsTest config line for the same reporting name,
	 * with '|' turned into ',', and passed last to EXOAuditLog.ps1.
	 */
	String audingmailboxs = "";
	/**
	 * The date is taken when the object is built, so each run formats one fixed day as yyyy-MM-dd
	 * for the MTM stream and SBO usage commands.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	Date date = new Date();

	/**
	 * Keys of the form "testName---reportType" gathered from every line of the agent config;
	 * executeScript looks up TESTNAME---reportingName in this list.
	 */
	ArrayList<String> tests = new ArrayList<String>();

	/**
	 * Built once when the class loads; if EGURKHA_INSTALL_DIR is unset, System.getenv returns null
	 * and the path starts with the text "null". All error and debug logs go under this folder.
	 */
	private static String log_file = geteGInstallDir() + "\\agent\\O365\\logs";

	/**
	 * args[0] is the test name and args[1] the reporting name, so fewer than two arguments throws
	 * ArrayIndexOutOfBoundsException. A third argument becomes the frequency override, and any
	 * further arguments are ignored.
	 */
	public O365ScriptCheck(String[] args) {
		this.TESTNAME = args[0];
		this.reportingName = args[1];

		if (args.length == 2)
			tstFrq = "";
		else
			tstFrq = args[2];
	}

	/**
	 * Replaces sysAccNames with the System_Account_Names value from the SPO_Audited_Activities
	 * section of eg_tests.ini.
	 */
	private void getSysAccNames() {
		sysAccNames = new IniFile(
				EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("SPO_Audited_Activities",
						"System_Account_Names");
	}

	/**
	 * Builds the operations argument for the SPO activity script from the five category keys in
	 * the O365_Activities section. Within one category each comma-separated entry contributes its
	 * third '#' field, joined with '~', and categories are then joined with '#'. For example,
	 * category values "a#b#c,d#e#f" and "g#h#i" give "c~f#i". An empty category adds an empty
	 * segment, as in "c~f##i", and an entry with fewer than three '#' fields throws
	 * NoSuchElementException.
	 */
	private String getSPOoprtns() {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		// Side effect: stores the lowercased SPOShowUserFileAct setting in susrActVal, which the
		// SPO activity command sends after the reporting name.
		susrActVal = ini.getValue("AGENT_SETTINGS", "SPOShowUserFileAct").toLowerCase();

		// The order of these keys sets the order of the '#' segments in the returned string.
		String[] keys = { "File and page activities", "Folder activities", "Synchronization activities",
				"Sharing and access request activities", "Site administration activities" };

		String operatnsStr = "";
		String tmp_str = "";
		boolean first = true;
		boolean insideFirst = true;
		for (int i = 0; i < keys.length; i++) {
			tmp_str = ini.getValue("O365_Activities", keys[i]);
			// Commas split a category value into entries; each entry is then split on '#'.
			StringTokenizer st = new StringTokenizer(tmp_str, ",");
			insideFirst = true;
			tmp_str = "";
			while (st.hasMoreTokens()) {
				StringTokenizer st_inner = new StringTokenizer(st.nextToken(), "#");
				// The first two '#' fields of each entry are read and discarded.
				st_inner.nextToken();
				st_inner.nextToken();
				if (insideFirst) {
					tmp_str = st_inner.nextToken();
					insideFirst = false;
				} else {
					tmp_str += "~" + st_inner.nextToken();
				}

			}
			// Before the first category no separator is added, so the result starts directly with
			// that category's text.
			if (first) {
				operatnsStr = tmp_str;
				first = false;
			} else {
				operatnsStr += "#" + tmp_str;
			}
		}

		return operatnsStr;

	}

	/**
	 * Builds the same string as getSPOoprtns and reads the same O365_Activities keys, so for one
	 * ini file both return identical text. The only difference is that susrActVal is taken from
	 * the ODBShowUserFileAct setting.
	 */
	private String getODBoprtns() {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		susrActVal = ini.getValue("AGENT_SETTINGS", "ODBShowUserFileAct").toLowerCase();
		String[] keys = { "File and page activities", "Folder activities", "Synchronization activities",
				"Sharing and access request activities", "Site administration activities" };

		String operatnsStr = "";
		String tmp_str = "";
		boolean first = true;
		boolean insideFirst = true;
		for (int i = 0; i < keys.length; i++) {
			tmp_str = ini.getValue("O365_Activities", keys[i]);
			StringTokenizer st = new StringTokenizer(tmp_str, ",");
			insideFirst = true;
			tmp_str = "";
			while (st.hasMoreTokens()) {
				StringTokenizer st_inner = new StringTokenizer(st.nextToken(), "#");
				st_inner.nextToken();
				st_inner.nextToken();
				if (insideFirst) {
					tmp_str = st_inner.nextToken();
					insideFirst = false;
				} else {
					tmp_str += "~" + st_inner.nextToken();
				}

			}
			if (first) {
				operatnsStr = tmp_str;
				first = false;
			} else {
				operatnsStr += "#" + tmp_str;
			}
		}

		return operatnsStr;

	}

	/**
	 * Command-line entry point: arguments are test name, reporting name and an optional frequency,
	 * and the whole run happens inside executeScript.
	 */
	public static void main(String[] args) {
		O365ScriptCheck obj = new O365ScriptCheck(args);
		obj.executeScript();
	}

	/**
	 * Returns the EGURKHA_INSTALL_DIR environment variable, or null when it is not defined.
	 */
	public static String geteGInstallDir() {
		return System.getenv("EGURKHA_INSTALL_DIR");
	}

	/**
	 * checks for the O365 agent configuration for "test name" and "reporting name"
	 * then executes the script with proper parameters
	 */
	public void executeScript() {
		// Install root for the manager config path read below; the agent-side files use
		// EgInstallInfo.getInstallDir() instead.
		eGurkhaInstallDir = geteGInstallDir();

		// First pass over the agent config: each line under each section becomes a
		// "test---reportType" key in the tests list.
		IniFile agentIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini");
		String[] sections = agentIni.getSubjects();

		for (int agents = 0; agents < sections.length; agents++) {
			String[] lines = agentIni.getLinesUnderSubject(sections[agents]);
			for (int lin = 0; lin < lines.length; lin++) {
				String tmp_agentLine = lines[lin];
				// The text before the first comma is split on ':' into at most three parts. For
				// example, "EXOMailBoxTest:comp:rep1=x,..." gives test "EXOMailBoxTest" and report
				// type "rep1". A line without a comma makes substring(0, -1) throw
				// StringIndexOutOfBoundsException.
				String tokens = tmp_agentLine.substring(0, tmp_agentLine.indexOf(","));
				String[] details = tokens.split(":", 3);
				testName = details[0];
				repTyp = details[2].substring(0, details[2].indexOf("="));
				// A third part such as "rep1:NULL" is cut at its first ':', so the key still ends
				// in "rep1".
				if (repTyp.contains("NULL")) {
					repTyp = repTyp.substring(0, repTyp.indexOf(":"));
				}
				tests.add(testName + "---" + repTyp);
			}
		}

		// A missing key only prints a message; the scan of the manager config below still runs
		// with the same names.
		if (tests.contains(TESTNAME + "---" + reportingName)) {

		} else {
			System.out.println("Test name (or) Reporting Name is not correct or not supported!");
		}
		try {

			// Second pass, over the manager copy of eg_agents.ini; every line that matches the
			// test and reporting name triggers a full build-and-run cycle.
			BufferedReader br = new BufferedReader(
					new FileReader(new File(eGurkhaInstallDir + "\\manager\\config\\eg_agents.ini")));

			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				// Section headers and blank lines are skipped before the substring call, which
				// needs a ':' in the line. The text before the first ':' must equal TESTNAME
				// ignoring case, and the reporting name may appear anywhere in the line.
				if (!tmp.startsWith("[") && !tmp.endsWith("]") && !tmp.equals("")
						&& tmp.substring(0, tmp.indexOf(":")).equalsIgnoreCase(TESTNAME)
						&& (tmp.contains(reportingName))) {
					// A non-empty third argument wins. Otherwise the frequency is the rest of the
					// line after the first ", " that follows "-mCount" (7 characters). For
					// example, "-mCount 3, 5" leaves " 3, 5", where the comma is at index 2, so
					// the text from index 4 gives "5".
					if (tstFrq != null && tstFrq.length() > 0 && tstFrq != "")

						testFrequency = tstFrq;
					else
						testFrequency = tmp.substring(tmp.indexOf("-mCount") + 7)
								.substring(tmp.substring(tmp.indexOf("-mCount") + 7).indexOf(",") + 2);
					// Re-parses the matched line the same way as the first pass so that testName,
					// compTyp and repTyp describe this line; repTyp names every log file written
					// below.
					String[] scriptsLineDetails = tmp.substring(0, tmp.indexOf(",")).split(":", 3);
					testName = scriptsLineDetails[0];
					compTyp = scriptsLineDetails[1];
					repTyp = scriptsLineDetails[2].substring(0, scriptsLineDetails[2].indexOf("="));
					if (repTyp.contains("NULL")) {
						repTyp = repTyp.substring(0, repTyp.indexOf(":"));
					}
					// The user name is taken from 15 characters after "O365_User_Name" (its 14
					// characters plus a space) up to " -O365_Password". The password starts 14
					// characters after "O365_Password" and ends at the next space. Lines without
					// "O365_User_Name" leave the user and password at their previous values.
					if (tmp.contains(testName) && tmp.contains("O365_User_Name")) {
						O365_user = tmp.substring(tmp.indexOf("O365_User_Name") + 15, tmp.indexOf(" -O365_Password"));
						String pwd = tmp.substring(tmp.indexOf("O365_Password") + 14);
						// Decrypts the stored password token before any command uses it; each
						// command then passes it through O365Util.O365Encrypt rather than sending
						// it as plain text.
						password = EgCrypt
								.decrypt(tmp.substring(tmp.indexOf("O365_Password") + 14).substring(0, pwd.indexOf(" ")));
						System.out.println("Executing the script, please wait.....");
					}

					// The four EXO audit-log tests need the owner mailbox list, which is found on
					// the EXOownerActivtsTest line for this reporting name, even when the current
					// test is a different one.
					if (testName.equalsIgnoreCase("EXOAdminActTest") || testName.equalsIgnoreCase("EXOownerActivtsTest")
							|| testName.equalsIgnoreCase("EXONonOwnerActivtsTest")
							|| testName.equalsIgnoreCase("EXODlpTest")) {
						IniFile configs = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini");
						String[] subject = configs.getSubjects();

						for (int i = 0; i < subject.length; i++) {
							String[] lines = configs.getLinesUnderSubject(subject[i]);
							for (int j = 0; j < lines.length; j++) {
								String line = lines[j];

								// Takes the text between "-Mailbox_Owners_ID" and
								// "-Domain_User_Name". If several lines match, the last one wins.
								// For example, " a@x|b@x " becomes "a@x,b@x".
								if (line.contains(reportingName) && line.contains("EXOownerActivtsTest")) {
									audingmailboxs = line.substring(
											line.indexOf("-Mailbox_Owners_ID")
													+ "-Mailbox_Owners_ID".length(),
											line.indexOf("-Domain_User_Name")).trim();
									if (audingmailboxs.contains("|")) {
										audingmailboxs = audingmailboxs.replace("|", ",");
									}

								}

							}

						}

					}

					// setting IE proxy settings
					String proxyValue = "none";
					// A proxy is used only when both host and port differ from "none"; otherwise
					// proxyValue stays "none" and is passed to the SPO and ODB report scripts in
					// that form.
					if (proxyHst.equalsIgnoreCase("none") || proxyPrt.equalsIgnoreCase("none")) {

					} else {
						proxyValue = "http://" + proxyHst + ":" + proxyPrt;
						// O365Util.isFrstRunIE is a static flag, so UpdateIEProxySettings.ps1 runs
						// at most once per process until something sets the flag again; it is
						// cleared right after the run.
						if (O365Util.isFrstRunIE) {
							String comd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "
									+ proxyHst + ":" + proxyPrt;
							String dataCollect_cmd = "powershell.exe " + "\"" + comd;

							if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
									|| domainName.equalsIgnoreCase("none")) {

							} else {
								// With all domain values set, the runAs prefix replaces
								// powershell.exe and the script goes after "-file" in one quoted
								// string.
								dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
							}
							egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
							O365Util.isFrstRunIE = false;
						}

					}

					// scriptPath holds the base collection command run inside a branch, scriptCmd
					// holds the final command run after the chain, and inputStr is the command
					// line actually handed to the runner. The username copies are aliases of
					// O365_user.
					String scriptName = "";
					String tmp_username = O365_user;
					String tmp_username_domain = O365_user;
					String uname_alias = O365_user;
					String scriptPath = "";
					String pwd_str = password;
					String scriptCmd = "";
					String inputStr = "";

					// Runs O365ProvStartup.ps1 as the base step, then O365UserLog.ps1 with a fixed
					// 30-day window placed in the middle of its '#' argument, for example
					// "rep#30#host:port".
					if (TESTNAME.equalsIgnoreCase("O365UserLogtest")) {
						scriptName = "O365UserLog";
						String days = "30";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst + ":"
								+ proxyPrt;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365UserLog.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + days + "#" + proxyHst + ":" + proxyPrt;
						// The script paths end in .ps1 followed by a quote, so this leading quote
						// and that one wrap just the script path, and the arguments follow outside
						// the quotes.
						inputStr = "powershell.exe " + "\"" + scriptPath;

						// Any domain value left at "none" keeps the plain powershell.exe form
						// built above.
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						// Blocks until the base script ends, so the final script below starts only
						// after the base collection has finished.
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						// Only a two-element result is examined; its second element holds error
						// lines, which go to <repTyp>_BaseScript_O365ProvStartup_error.log when
						// there are any.
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_O365ProvStartup_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("O365LicnsUsgTest")) {
						// Same O365ProvStartup.ps1 base step as the user-log test; the final
						// O365License.ps1 gets "rep#host:port" with no day count.
						scriptName = "O365License";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst + ":"
								+ proxyPrt;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365License.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + proxyHst + ":" + proxyPrt;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_O365ProvStartup_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("O365DistbnGrpsTest")) {
						// The base EXOGroups.ps1 receives the credentials and "rep#frequency". The
						// final distribution-group script gets only the reporting name and
						// frequency as separate arguments.
						scriptName = "O365DistributionGroups";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOGroups.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365DistributionGroups.ps1\" "
								+ reportingName + " " + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOGroups_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("O365ConecChecksTest")) {
						// No base step here: the connectivity script gets the credentials and
						// "host:port" directly.
						scriptName = "O365ConnectivityChecks";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365ConnectivityChecks.ps1 " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("O365UserActivTest")) {
						// The test below reads as (non-empty and "yes") or "true", because &&
						// binds tighter than ||. Either value in any case sets NoHostOpr to
						// "true"; anything else leaves its previous value.
						scriptName = "O365UserActivity";
						String ShowUserFileAct = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS",
										"SPOShowUserFileAct");
						ShowUserFileAct = ShowUserFileAct.trim();
						if (ShowUserFileAct != null && ShowUserFileAct.trim().length() > 0
								&& ShowUserFileAct.equalsIgnoreCase("yes")
								|| ShowUserFileAct.equalsIgnoreCase("true")) {
							NoHostOpr = "true";
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365UserActivity.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency + "#" + NoHostOpr + "#" + uname_alias;
					} else if (TESTNAME.equalsIgnoreCase("O365UnfiedgrpsTest")) {
						// Shares the EXOGroups.ps1 base step and its error log name with the
						// distribution-group tests; the final script gets the reporting name and
						// frequency.
						scriptName = "O365UnifiedGroup";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOGroups.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365UnifiedGroup.ps1\" " + reportingName
								+ " " + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOGroups_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("O365DycDistbGrpTest")) {
						// Third user of the EXOGroups.ps1 base step; only the final script file
						// differs.
						scriptName = "O365DymicDistributionGroup";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOGroups.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365DymicDistributionGroup.ps1\" "
								+ reportingName + " " + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOGroups_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("O365GrpsActsTest")) {
						// The start date comes from the "O365GrpsActsTest=" entry in the
						// O365APIReport section of agent/O365/<reportingName>/O365DataFile.ini,
						// and is sent as "fromdate#host:port#rep".
						scriptName = "O365GrpsActs";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/O365/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "O365GrpsActsTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365GrpsActs.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + fromdate + "#" + proxyHst + ":" + proxyPrt + "#" + reportingName;
					} else if (TESTNAME.equalsIgnoreCase("O365SecurityGrpsTest")) {
						// No base step; the last argument is "rep#frequency#host:port".
						scriptName = "O365SecurityGrps";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365SecurityGrps.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("O365FailedLoginTest")) {
						// Unlike most tests, this one sends no proxy host or port: the last
						// argument is just "rep#frequency".
						scriptName = "O365Failedlogs";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365Failedlogs.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + reportingName + "#" + testFrequency;
					} else if (TESTNAME.equalsIgnoreCase("O365UsrStusBySrvTest")) {
						// Reads its start date from the same O365 data file as the groups-activity
						// test, under its own "O365UsrStusBySrvTest=" key.
						scriptName = "O365UsrStusBySrv";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/O365/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "O365UsrStusBySrvTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365UsrStusBySrv.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + fromdate + "#" + proxyHst + ":" + proxyPrt + "#" + reportingName;
					} else if (TESTNAME.equalsIgnoreCase("O365SrvHealTest")) {
						// The service-health script gets "frequency#host:port" and no reporting
						// name.
						scriptName = "O365servHeal";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365servHeal.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;

					} else if (TESTNAME.equalsIgnoreCase("O365DomainTest")) {
						// Only credentials and "host:port" are sent; neither frequency nor
						// reporting name is passed.
						scriptName = "O365MSOLDomain";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365MSOLDomain.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("O365MsgCenTest")) {
						// Same argument layout as the O365 service-health script, ending in
						// "frequency#host:port".
						scriptName = "O365Msgcenter";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365Msgcenter.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("O365SrvPrvStats")) {
						// Runs O365ProvStartup.ps1 first; the provisioning script then gets the
						// plain reporting name, while the MTM and SBO variants append "#MTM" or
						// "#SBO".
						scriptName = "O365ProvisioningStatus";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst + ":"
								+ proxyPrt;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvisioningStatus.ps1\" "
								+ tmp_username + " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_O365ProvStartup_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOMailRndTripTest")) {
						// Builds "86400#1#nil" followed by " nil" and the reporting name, so the
						// delayed-times value and the reporting name become separate arguments.
						scriptName = "EXOMsgRndTrip";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMsgRndTrip.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + timPeriodinSec + "#" + rndTripCnt + "#" + sendTimStr + " " + sendDelayedTims
								+ " " + reportingName;
					} else if (TESTNAME.equalsIgnoreCase("EXOUserMAPIConTest")) {
						// The mailbox user starts 14 characters after "-mailbox_user" (13
						// characters plus a space) and ends at " -agentless".
						scriptName = "EXOUserMAPICon";
						String mailboxuser = tmp.substring(tmp.indexOf("-mailbox_user") + 14,
								tmp.indexOf(" -agentless"));
						// "none", "NONE" or "None" means the configured O365 account is tested.
						// Any other non-blank value is used as the identity, and a blank value
						// leaves the previous identity, which is "" on first use.
						if (mailboxuser.equals("none") || mailboxuser.equals("NONE") || mailboxuser.equals("None")) {
							identity = O365_user;
						} else if (mailboxuser != null && mailboxuser.trim().length() > 0) {
							identity = mailboxuser;
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOUserMAPICon.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + identity + "#" + reportingName;
					}

					else if (TESTNAME.equalsIgnoreCase("EXOAdminActTest")) {
						// The show-user-file yes/true rule clears toHideOperatns. The base
						// EXOAuditLog.ps1 gets "proxyUser#encryptedProxyPass", "rep#frequency" and
						// the owner mailbox list as its last argument.
						scriptName = "EXOAdminAct";
						String ShowUserFileAct = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS",
										"SPOShowUserFileAct");
						ShowUserFileAct = ShowUserFileAct.trim();
						if (ShowUserFileAct != null && ShowUserFileAct.trim().length() > 0
								&& ShowUserFileAct.equalsIgnoreCase("yes")
								|| ShowUserFileAct.equalsIgnoreCase("true")) {
							toHideOperatns = false;
						}

						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOAuditLog.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency + " "
								+ audingmailboxs;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOAdminAct.ps1\" " + tmp_username + " "
								+ toHideOperatns + " " + reportingName;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOAuditLog_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXOownerActivtsTest")) {
						// Same audit-log base step and hide rule as the admin test; the final
						// owner script gets the user, the hide flag and the reporting name.
						scriptName = "EXOownerActivies";
						String ShowUserFileAct = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("AGENT_SETTINGS",
										"SPOShowUserFileAct");
						ShowUserFileAct = ShowUserFileAct.trim();
						if (ShowUserFileAct != null && ShowUserFileAct.trim().length() > 0
								&& ShowUserFileAct.equalsIgnoreCase("yes")
								|| ShowUserFileAct.equalsIgnoreCase("true")) {
							toHideOperatns = false;
						}
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOAuditLog.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency + " "
								+ audingmailboxs;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOownerActivies.ps1 " + tmp_username + " "
								+ toHideOperatns + " " + reportingName;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOAuditLog_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXONonOwnerActivtsTest")) {
						// No hide setting is read here. The non-owner script gets the reporting
						// name, the frequency and the literal word "powershell" as its third
						// argument.
						scriptName = "EXONonOwnerOpert";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOAuditLog.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency + " "
								+ audingmailboxs;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXONonOwnerOpert.ps1 " + reportingName + " "
								+ testFrequency + " powershell";
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOAuditLog_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOMailTrfcStatisTest")) {
						// The base step is EXOMailProtection.ps1. The final command packs the
						// top-N count and the hide flag with "rep#host:port#excluded" into "10
						// true#rep#...#excluded".
						scriptName = "EXOMailTrafficStats";
						IniFile configFile = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
						String ShowUserFileAct = configFile.getValue("AGENT_SETTINGS", "SPOShowUserFileAct");
						ShowUserFileAct = ShowUserFileAct.trim();
						if (ShowUserFileAct != null && ShowUserFileAct.trim().length() > 0
								&& ShowUserFileAct.equalsIgnoreCase("yes")
								|| ShowUserFileAct.equalsIgnoreCase("true")) {
							toHideAdminTraffic = false;
						}
						String excludedMails = configFile.getValue("MSExchangeOnline_params", "Excluded_mailboxes_inmsgs");
						// An empty exclusion setting becomes a single space, so the '#'-separated
						// field is still present.
						if (excludedMails == null || excludedMails.length() <= 0) {
							excludedMails = " ";
						}
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailProtection.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailTrafficStats.ps1 " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + rptTopNDD + " " + toHideAdminTraffic + "#"
								+ reportingName + "#" + proxyHst + ":" + proxyPrt + "#" + excludedMails;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailProtection_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXOSpamTest")) {
						// Uses the EXOMailProtection.ps1 base step; the spam script gets the
						// reporting name, showusrAct, the user and prevRepSpam as four arguments.
						scriptName = "EXOSpamDetails";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailProtection.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOSpamDetails.ps1\" " + reportingName + " "
								+ showusrAct + " " + tmp_username + " " + prevRepSpam;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailProtection_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXOMalwareTest")) {
						// Same shape as the spam test, including prevRepSpam as the last argument,
						// with its own malware script.
						scriptName = "EXOMalwareDetails";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailProtection.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMalwareDetails.ps1\" " + reportingName
								+ " " + showusrAct + " " + tmp_username + " " + prevRepSpam;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailProtection_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXODlpTest")) {
						// Uses the EXOAuditLog.ps1 base step with the owner mailbox list; the DLP
						// script gets the reporting name and prevRepDlp, separated by two spaces.
						scriptName = "EXODlpDetails";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOAuditLog.ps1\" " + tmp_username + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency + " "
								+ audingmailboxs;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXODlpDetails.ps1\"  " + reportingName
								+ "  " + prevRepDlp;

						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOAuditLog_error.log");
						}

					}

					else if (TESTNAME.equalsIgnoreCase("EXOTranRuleTest")) {
						// Same base step and argument layout as the spam test, with
						// EXORuleDetails.ps1 as the final script.
						scriptName = "EXORuleDetails";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailProtection.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXORuleDetails.ps1\" " + reportingName
								+ " " + showusrAct + " " + tmp_username + " " + prevRepSpam;

						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailProtection_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOUsersTest")) {
						// Base step EXOMailnDevices.ps1; the final script takes the full
						// credentials plus the period and exclusion values joined with '#'.
						scriptName = "EXOCasMailBox";

						IniFile edge = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

						String excludeNames = edge.getValue("MSExchangeOnline_params", "ToBeExcluded_mailboxes");
						// Commas become '|' and spaces become '_', so the list stays one argument.
						// For example, "a b,c" gives "a_b|c", and an empty setting gives "_".
						if (excludeNames != null && excludeNames.length() > 0) {
							excludeNames = excludeNames.replace(",", "|");
						} else {
							excludeNames = " ";
						}
						excludeNames = excludeNames.replace(" ", "_");
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOCasMailBox.ps1\" " + reportingName + " "
								+ tmp_username + " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + Active_Period + "#" + InActive_Period + "#"
								+ PassWord_Expire_Period + "#" + excludeNames + "#" + proxyHst + ":" + proxyPrt;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXODevicConTest")) {
						// Shares the EXOMailnDevices.ps1 base step; the device script gets the
						// reporting name, user, frequency and the word "powershell".
						scriptName = "EXODeviceCon";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXODeviceCon.ps1 " + reportingName + " "
								+ tmp_username + " " + testFrequency + " powershell";
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOUsrConByAppTest")) {
						scriptName = "EXOUsrConByApp";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/EXO/" + reportingName
								+ "/EXODataFile.ini";

						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "EXOUsrConByAppTest=",
								"EXOAPIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOUsrConByApp.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + fromdate + "#" + proxyHst + ":" + proxyPrt;
					}

					else if (TESTNAME.equalsIgnoreCase("EXOUsrLyncVersnTest")) {
						// Same EXO data file and section as the app-connection test, under its own
						// "EXOUsrLyncVersnTest=" key.
						scriptName = "EXOUsrLyncVersn";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/EXO/" + reportingName
								+ "/EXODataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "EXOUsrLyncVersnTest=",
								"EXOAPIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOUsrLyncVersn.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + fromdate + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("EXOMailBoxStatsTest")) {
						// Applies the same exclusion-list rewriting as EXOUsersTest, but the final
						// script gets only the reporting name and the rewritten list.
						scriptName = "EXOMbStats";

						IniFile edge = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

						String excludeNames = edge.getValue("MSExchangeOnline_params", "ToBeExcluded_mailboxes");
						if (excludeNames != null && excludeNames.length() > 0) {
							excludeNames = excludeNames.replace(",", "|");
						} else {
							excludeNames = " ";
						}
						excludeNames = excludeNames.replace(" ", "_");

						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMbStats.ps1\" " + reportingName + " "
								+ excludeNames;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOMailBoxTest")) {
						scriptName = "EXOMailbox";
						// Sent as multipleMTIme times this value; with the default multiplier of 1
						// the argument is 766649344.
						long osspecific = 766649344L;

						IniFile edge = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

						String excludeNames = edge.getValue("MSExchangeOnline_params", "ToBeExcluded_mailboxes");
						if (excludeNames != null && excludeNames.length() > 0) {
							excludeNames = excludeNames.replace(",", "|");
						} else {
							excludeNames = " ";
						}
						excludeNames = excludeNames.replace(" ", "_");
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailbox.ps1\" " + reportingName + " "
								+ excludeNames + " " + (multipleMTIme * osspecific);
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOMailBoxLocTest")) {
						// EXOMailnDevices.ps1 base step, then the location script with only the
						// reporting name.
						scriptName = "EXOMailboxLocation";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailboxLocation.ps1\" " + reportingName;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOReciTypeTest")) {
						// Same pattern as the location test, with the recipient-type script as the
						// final step.
						scriptName = "EXOMbRecpType";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOMbRecpType.ps1\" " + reportingName;
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_EXOMailnDevices_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("EXOSrvcHlhTest")) {
						// EXO service health: credentials and "frequency#host:port", with no base
						// step.
						scriptName = "EXOservHeal";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\EXOservHeal.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;

					} else if (TESTNAME.equalsIgnoreCase("SPOFileActTest") || TESTNAME.equalsIgnoreCase("SPOFolderActTest")
							|| TESTNAME.equalsIgnoreCase("SPOSharngActTest")
							|| TESTNAME.equalsIgnoreCase("SPOSAdminActTest")
							|| TESTNAME.equalsIgnoreCase("SPOSyncActTest")) {

						// The five SPO activity tests share one script. The operations string and
						// susrActVal come from getSPOoprtns, and the last arguments carry the
						// account names, operations and proxy credentials, with no proxy host.
						spoOpeStr = getSPOoprtns();
						// sysAccNames is replaced from the ini only when it already holds "true";
						// with the default "No" that text itself is sent.
						if (sysAccNames.equals("true")) {
							getSysAccNames();
						}

						scriptName = "SPOActOperations";
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SPOActOperations.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + testFrequency + "#" + reportingName + "#"
								+ susrActVal + " " + sysAccNames + " " + spoOpeStr + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass);
					} else if (TESTNAME.equalsIgnoreCase("SPOUsrDtlsTest")) {
						scriptName = "SPOUserDtls";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/SPO/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "SPOUsrDtlsTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SPOUserDtls.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyValue + " " + fromdate;
					} else if (TESTNAME.equalsIgnoreCase("SPOSiteHealthCheckTest") || TESTNAME.equalsIgnoreCase("SPOSiteTest")) {
						// Both site tests need the tenant domain. It is looked up once and cached
						// in spoDomainName; an empty result ends executeScript at once, so neither
						// this script nor any later matching line runs.
						scriptName = "SPOGetSites";
						if (spoDomainName == null || spoDomainName.equals("")) {
							spoDomainName = util.getInitialDomain(tmp_username_domain, pwd_str, domainUser, domainPwd,
									domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
							if (spoDomainName.length() == 0) {
								return;
							}
						}
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SPOGetSites.ps1" + " " + spoDomainName + " "
								+ tmp_username_domain + " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("SPOSitUsageSumTest")) {
						// Same SPO data file as the user-details test; the script receives the
						// storage limit, proxyValue, the start date and the reporting name.
						scriptName = "SPOSiteUsageSum";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/SPO/" + reportingName
								+ "/O365DataFile.ini";

						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "SPOSitUsageSumTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SPOSiteUsageSum.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + storageLimit + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyValue + " " + fromdate + " "
								+ reportingName;
					} else if (TESTNAME.equalsIgnoreCase("SPOTenantTest")) {
						// Reads three DLL paths from the Sharepoint_online section and sends them
						// joined with '#' after the credentials. It shares the domain lookup and
						// early return of the site tests.
						scriptName = "SPOGetTenant";
						String pathKeys[] = { "Dll_pathOne", "Dll_pathTwo", "Dll_pathThree" };
						IniFile ini = new IniFile(
								EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

						String sectionName = "Sharepoint_online";
						String[] pathStrings = new String[3];

						for (int i = 0; pathKeys.length > i; i++) {
							pathStrings[i] = ini.getValue(sectionName, pathKeys[i]);
						}
						pathOne = pathStrings[0];
						pathTwo = pathStrings[1];
						pathThree = pathStrings[2];
						if (spoDomainName == null || spoDomainName.equals("")) {
							spoDomainName = util.getInitialDomain(tmp_username_domain, pwd_str, domainUser,
									domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
							if (spoDomainName.length() == 0) {
								return;
							}
						}
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SPOGetTenant.ps1" + " " + spoDomainName + " "
								+ tmp_username_domain + " " + O365Util.O365Encrypt(pwd_str) + " " + pathOne + "#"
								+ pathTwo + "#" + pathThree + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass)
								+ "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("SPOServiceTest")) {
						// SPO service health sends the frequency as its own argument and then
						// "proxyUser#encryptedProxyPass".
						scriptName = "SPOServiceHealth";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SPOServiceHealth.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + testFrequency + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("ODBFileActTest") || TESTNAME.equalsIgnoreCase("ODBFolderActTest")
							|| TESTNAME.equalsIgnoreCase("ODBSyncActTest")
							|| TESTNAME.equalsIgnoreCase("ODBSharngActTest")
							|| TESTNAME.equalsIgnoreCase("ODBSAdminActTest")) {
						// ODB counterpart of the SPO activity branch: getODBoprtns builds the
						// operations string and sets susrActVal from the ODB setting.
						scriptName = "ODBActOperations";

						String odboprtns = getODBoprtns();
						if (sysAccNames.equals("true")) {
							getSysAccNames();
						}
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/ODBActOperations.ps1" + " " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + testFrequency + "#" + reportingName + "#"
								+ susrActVal + " " + sysAccNames + " " + odboprtns + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass);
					} else if (TESTNAME.equalsIgnoreCase("ODBFileInteractnTest")) {
						// Reads its start date from agent/ODB/<reportingName>/O365DataFile.ini and
						// sends proxyValue, the date and the reporting name.
						scriptName = "ODBFileInteractions";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "ODBFileInteractnTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/ODBFileInteractions.ps1" + " " + O365_user
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyValue + " " + fromdate + " "
								+ reportingName;
					} else if (TESTNAME.equalsIgnoreCase("ODBFileUsageTest")) {
						// Same ODB data file and argument order as the file-interaction test,
						// under its own key.
						scriptName = "ODBFileUsageDtls";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "ODBFileUsageTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/ODBFileUsageDtls.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyValue + " " + fromdate + " " + reportingName;
					} else if (TESTNAME.equalsIgnoreCase("ODBUsrsByServTest")) {
						// Sends proxyValue and the start date but not the reporting name.
						scriptName = "ODBUsrByServ";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName
								+ "/O365DataFile.ini";
						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "ODBUsrsByServTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/ODBUsrByServ.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyValue + " " + fromdate;
					} else if (TESTNAME.equalsIgnoreCase("ODBSiteUsageTest")) {
						// Fixed values: 80 is sent after proxyValue and 180 as the last argument,
						// after the reporting name.
						scriptName = "ODBSiteUsageDtls";
						String Number_Sites = "80";
						String Days_Passed = "180";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName
								+ "/O365DataFile.ini";

						String fromdate = util.readDatefromDataIniFile(dataIniLocation, "ODBSiteUsageTest=",
								"O365APIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/ODBSiteUsageDtls.ps1" + " " + O365_user + " "
								+ O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyValue + " " + Number_Sites + " " + fromdate + " " + reportingName + " "
								+ Days_Passed;
					} else if (TESTNAME.equalsIgnoreCase("ODBMsgCenTest")) {
						// ODB message center and service health use the same "frequency#host:port"
						// layout as their O365 counterparts.
						scriptName = "ODBMsgCenter";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\ODBMsgCenter.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("ODBSrvcHlhTest")) {
						scriptName = "ODBservHeal";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\ODBservHeal.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMConneChecksTest")) {
						// MTM connectivity check: credentials and "host:port", with no base step.
						scriptName = "MTMConnectivityChecks";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMConnectivityChecks.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMCallConnTest")) {
						// Runs SBOCallConnectivity.ps1 with no arguments; the SBOCallConnTest
						// branch builds the same command.
						scriptName = "SBOCallConnectivity";
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SBOCallConnectivity.ps1";
					} else if (TESTNAME.equalsIgnoreCase("MTMAudioStrmsTest")) {
						scriptName = "MTMAudioStrms";
						// In this and the next five MTM stream and summary branches, the middle
						// argument is "frequency#true#yyyy-MM-dd~0~0", using the day fixed when
						// the object was built.
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMAudioStrms.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMCalSumryTest")) {
						scriptName = "MTMCalSumry";
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMCalSumry.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMVBSSStrmsTest")) {
						scriptName = "MTMVBSSStrms";
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMVBSSStrms.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMFeedBckSmryTest")) {
						scriptName = "MTMFeedBckSmry";
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMFeedBckSmry.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMNtwkQtySmyTest")) {
						scriptName = "MTMNtwkQtySmy";
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMNtwkQtySmy.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMVideoStreamsTest")) {
						scriptName = "MTMVideoStrems";
						boolean exping_stat = true;
						String vald_array = formatter.format(date) + "~" + 0 + "~" + 0;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMVideoStrems.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + testFrequency + "#" + exping_stat + "#"
								+ vald_array + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst
								+ ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMtmChnlOperTest")) {
						// The base MTMAuditlog.ps1 gets "host:port" before "rep#frequency"; its
						// errors go to <repTyp>_BaseScript_MTMAuditlog_error.log.
						scriptName = "MTMtmChnlOper";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\MTMAuditlog.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMtmChnlOper.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyHst + ":" + proxyPrt + " " + reportingName + "#" + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_MTMAuditlog_error.log");
						}
					} else if (TESTNAME.equalsIgnoreCase("MTMtemsOAMactTest")) {
						// Same MTMAuditlog.ps1 base step and argument layout as the
						// channel-operations test.
						scriptName = "MTMtemsOAMact";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\MTMAuditlog.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMtemsOAMact.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass)
								+ " " + proxyHst + ":" + proxyPrt + " " + reportingName + "#" + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_MTMAuditlog_error.log");
						}
					} else if (TESTNAME.equalsIgnoreCase("MTMUsrActvitiesTest")) {
						scriptName = "MTMUsrActvities";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/MTM/" + reportingName
								+ "/MTMDataFile.ini";
						String UniqeuserActivities = util.readDatefromDataIniFile(dataIniLocation,
								"MTMUsrActvitiesTest=_UniqeuserActivities", "MTMAPIReport");
						String byUserCounts = util.readDatefromDataIniFile(dataIniLocation,
								"MTMUsrActvitiesTest=_byUserCounts", "MTMAPIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMUsrActvities.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + UniqeuserActivities + "#" + byUserCounts + "#" + proxyHst + ":" + proxyPrt
								+ "#" + reportingName;
					} else if (TESTNAME.equalsIgnoreCase("MTMDeviceUsrDtlsTest")) {
						// One stored value from the MTM data file is sent, followed by
						// "#host:port".
						scriptName = "MTMDeviceUsrCnt";
						String dataIniLocation = EgInstallInfo.getInstallDir() + "/agent/MTM/" + reportingName
								+ "/MTMDataFile.ini";
						String DeviceUseractivities = util.readDatefromDataIniFile(dataIniLocation,
								"MTMDeviceUsrDtlsTest=", "MTMAPIReport");
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMDeviceUsrCnt.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + DeviceUseractivities + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMTeamsInvTest")) {
						// Teams inventory uses the "frequency#host:port" layout with no base step.
						scriptName = "MTMTeamsInv";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMTeamsInv.ps1 " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMUsrLoginsTest")) {
						// Runs the MTMAuditlog.ps1 base step; the logins script gets the
						// credentials and "rep#frequency" without any proxy host.
						scriptName = "MTMUsrLogins";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\MTMAuditlog.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMUsrLogins.ps1\"  " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + testFrequency;
						inputStr = "powershell.exe " + "\"" + scriptPath;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_MTMAuditlog_error.log");
						}
					} else if (TESTNAME.equalsIgnoreCase("MTMMsgCentTest")) {
						// MTM message center and service health follow the shared
						// "frequency#host:port" layout.
						scriptName = "MTMMsgCenter";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMMsgCenter.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMSrvcHlhTest")) {
						scriptName = "MTMservHeal";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\MTMservHeal.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;
					} else if (TESTNAME.equalsIgnoreCase("MTMSrvPrvStats")) {
						// Same ProvStartup base step as O365SrvPrvStats; the "#MTM" suffix on the
						// reporting name is the only difference in the final command.
						scriptName = "O365ProvisioningStatus";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst + ":"
								+ proxyPrt;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvisioningStatus.ps1\" "
								+ tmp_username + " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#MTM";
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_O365ProvStartup_error.log");
						}

					} else if (TESTNAME.equalsIgnoreCase("SBOCallConnTest")) {
						scriptName = "SBOCallConnectivity";
						scriptCmd = EgInstallInfo.getInstallDir() + "/lib/SBOCallConnectivity.ps1";
					} else if (TESTNAME.equalsIgnoreCase("SBOConneChecksTest")) {
						// A literal "none" is sent as the last argument after "host:port".
						scriptName = "SBOConnectivityChecks";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOConnectivityChecks.ps1 " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " " + "none";
					} else if (TESTNAME.equalsIgnoreCase("SBOUsersTest")) {
						// The second argument packs a fixed 30 days with the frequency, as
						// "30#frequency".
						String sboUserdays = "30";
						scriptName = "SBOUsers";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsers.ps1\" " + reportingName + " "
								+ sboUserdays + "#" + testFrequency + " " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt;

					} else if (TESTNAME.equalsIgnoreCase("SBOusersbydevsTest")) {
						// The last argument is the day fixed at construction, formatted as
						// yyyy-MM-dd.
						scriptName = "SBOUsgReports";
						String vald_date_arr = formatter.format(date);
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsgReports.ps1\" " + reportingName
								+ " " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ vald_date_arr;

					} else if (TESTNAME.equalsIgnoreCase("SBOAppshrngQltyTest")) {
						scriptName = "SBOAppShrngQlty";
						String percent_loss = "60";
						// Five SBO quality and session tests first run SBOUsrSession.ps1, wait for
						// it, and log its errors under one BaseScript_SBOUsrSession name; the
						// final script then reads by reporting name, here with a loss threshold of
						// 60.
						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOAppShrngQlty.ps1\" " + reportingName
								+ " " + percent_loss;

					} else if (TESTNAME.equalsIgnoreCase("SBOAudCalQltyTest")) {
						// Same SBOUsrSession.ps1 base step as the app-sharing test, with the audio
						// script and the threshold of 60.
						scriptName = "SBOAudCalQuality";
						String percent_loss = "60";
						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOAudCalQuality.ps1\" " + reportingName
								+ " " + percent_loss;

					} else if (TESTNAME.equalsIgnoreCase("SBOFeedBackTest")) {
						// SBOUsrSession.ps1 base step, then the feedback script with only the
						// reporting name.
						scriptName = "SBOfeedback";

						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOfeedback.ps1\" " + reportingName;

					} else if (TESTNAME.equalsIgnoreCase("SBOImFileSesnTest")) {
						// SBOUsrSession.ps1 base step, then the IM/file session script with only
						// the reporting name.
						scriptName = "SBOImFileSesn";

						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOImFileSesn.ps1\" " + reportingName;

					} else if (TESTNAME.equalsIgnoreCase("SBOSesDomainsTest")) {
						// SBOUsrSession.ps1 base step, then the domains script with only the
						// reporting name.
						scriptName = "SBOdomains";

						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOdomains.ps1\" " + reportingName;

					} else if (TESTNAME.equalsIgnoreCase("SBOVidCalQlityTest")) {
						// SBOUsrSession.ps1 base step, then the video quality script with the
						// threshold of 60.
						scriptName = "SBOVidCalQuality";
						String percent_loss = "60";

						String comd = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + O365_user
								+ " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#"
								+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " "
								+ reportingName + "#" + testFrequency + " " + "none";
						String dataCollect_cmd = "powershell.exe " + "\"" + comd;
						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							dataCollect_cmd = runAs + " " + "\"-file " + comd + "\"";
						}
						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(dataCollect_cmd);
						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_SBOUsrSession_error.log");
						}

						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOVidCalQuality.ps1\" " + reportingName
								+ " " + percent_loss;

					} else if (TESTNAME.equalsIgnoreCase("SBOSrvcHlhTest")) {
						// SBO service health uses the shared "frequency#host:port" layout.
						scriptName = "SBOservHeal";
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\SBOservHeal.ps1\" " + O365_user + " "
								+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass)
								+ " " + testFrequency + "#" + proxyHst + ":" + proxyPrt;

					} else if (TESTNAME.equalsIgnoreCase("SBOSrvPrvStats")) {
						// Same ProvStartup base step as the other provisioning tests; the
						// reporting name ends in "#SBO".
						scriptName = "O365ProvisioningStatus";
						scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + tmp_username
								+ " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst + ":"
								+ proxyPrt;
						scriptCmd = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvisioningStatus.ps1\" "
								+ tmp_username + " " + O365Util.O365Encrypt(pwd_str) + " " + proxyUsr + " "
								+ O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#SBO";
						inputStr = "powershell.exe " + "\"" + scriptPath;

						if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
								|| domainName.equalsIgnoreCase("none")) {

						} else {
							inputStr = runAs + " " + "\"-file " + scriptPath + "\"";
						}

						ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

						if (out != null && out.size() == 2) {
							ArrayList errorLog = (ArrayList) out.get(1);
							if (errorLog != null && errorLog.size() > 0)
								writeLog(errorLog, log_file + "//" + repTyp + "_BaseScript_O365ProvStartup_error.log");
						}

					}

					// File.mkdir creates only the last folder, so this works only when the parent
					// of the logs folder already exists.
					File file = new File(log_file + "//" + repTyp + "_" + scriptName + "_debug.log");
					if (!new File(file.getParent()).exists()) {
						new File(file.getParent()).mkdir();
					}
					// Runs for every matching line after any base step. When no branch matched,
					// scriptName and scriptCmd are still empty, so the command is only
					// powershell.exe and a quote, and the logs are named <repTyp>__error.log and
					// <repTyp>__debug.log.
					inputStr = "powershell.exe " + "\"" + scriptCmd;

					if (domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none")
							|| domainName.equalsIgnoreCase("none")) {

					} else {
						inputStr = runAs + " " + "\"-file " + scriptCmd + "\"";
					}

					// Blocks until the final script ends; nothing is printed or logged unless the
					// runner returns a two-element list.
					ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(inputStr);

					if (out != null && out.size() == 2) {
						ArrayList errorLog = (ArrayList) out.get(1);
						if (errorLog != null && errorLog.size() > 0)
							writeLog(errorLog, log_file + "//" + repTyp + "_" + scriptName + "_error.log");
						// Element 0 holds the script's output lines, which become the debug log
						// shown to the user.
						ArrayList debugLog = (ArrayList) out.get(0);
						if (debugLog == null || debugLog.size() == 0)
							writeLog(debugLog, log_file + "//" + repTyp + "_" + scriptName + "_debug.log");
						// These messages follow any two-element result, even when the error log
						// above was just written.
						System.out.println("Script executed successfully!");
						System.out.println(
								"Output @ " + log_file + "\\" + repTyp + "_" + scriptName + "_debug.log");
						writeLog(debugLog, log_file + "//" + repTyp + "_" + scriptName + "_debug.log");
					}
				}
			}
		} catch (IOException e1) {
			// Only IOException from reading the manager config is caught here; runtime errors,
			// such as substring failures on badly shaped lines, leave main unhandled.
			e1.printStackTrace();
		}
	}

	/**
	 * writes the given lines to the log file
	 */
	public static synchronized void writeLog(ArrayList arraylist, String file_name) {
		PrintWriter pw_local;

		try {
			// FileWriter is opened without append, so each call replaces the file's contents; a
			// file that cannot be opened produces a stderr message and nothing else.
			pw_local = new PrintWriter(new FileWriter(file_name));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		// Writes the whole list as one line in List.toString form, so lines "x" and "y" appear as
		// "[x, y]".
		pw_local.println(new ArrayList(arraylist));
		pw_local.flush();
		pw_local.close();
		return;
	}

}
