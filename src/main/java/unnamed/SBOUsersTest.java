/*
 * Runs a PowerShell script that reports user statistics for an Office 365 tenant, turns its output
 * lines into nine numeric measures, and keeps per-category detail rows for drilldown. The
 * constructor fixes the inactivity period once. Each computeMeasures call first makes sure the
 * tenant's initial domain is known, then builds and runs the command, parses the output and
 * records one measure set. The seven detail lists are package-visible fields that SBOUsersTest_DD
 * reads directly, so they hold only rows from the most recent run that reached the point where
 * they are reset.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class SBOUsersTest extends SBOBaseTest {

	/**
	 * Passed to the script verbatim as text; the constructor sets it to the configured value or
	 * "15" without checking that it is numeric.
	 */
	String inActivityPeriods = "";
	String O365domain = "";
	ArrayList dialUpConf_lt = new ArrayList(); // *drilldown
	ArrayList inActiveUsers_lt = new ArrayList(); // *drilldown
	ArrayList createdUsers_lt = new ArrayList(); // *drilldown
	ArrayList changedUsers_lt = new ArrayList(); // *drilldown
	ArrayList deletedUsers_lt = new ArrayList(); // *drilldown
	ArrayList nvrLogUsers_lt = new ArrayList(); // *drilldown
	ArrayList unassignUsers_lt = new ArrayList(); // *drilldown
	IniFile eg_ini;
	/**
	 * Empty until computeMeasures resolves it; while it stays empty, every call repeats the
	 * lookup.
	 */
	String O365_domain = "";

	public SBOUsersTest(String argArray[]) {
		super(argArray);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		String inactiveuser = getValueForParam("InActive_Period");
		
		// A missing or whitespace-only InActive_Period falls back to 15 and logs an error asking
		// for configuration; any other value, including non-numeric text, is kept as entered.
		if (inactiveuser == null || inactiveuser.trim().length()<=0){

			inActivityPeriods = "15";
			logToErrorFile("ERROR", entity , "Please configure Exchange InActive period in test config page by default InActive period is 15 days"); 
		
			
		}else{
			inActivityPeriods = inactiveuser;
		}
		O365_domain = "";

	}

	@Override
	public void computeMeasures(Hashtable inputdata) {
		try {
			// This will get intial domain of O365
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = Outils.getInitialDomain(SBOUserName, SBOPwd,
						domainUser, domainPwd, domainName, proxyUsr, proxyPass,
						proxyHst, proxyPrt);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity,
							"SBOUsersTest - Please check the o365 credentials");
					return;
				}
			}
			ArrayList measuredata = new ArrayList();

			// The lists are recreated on every run that gets this far, so the drilldown class
			// never sees rows left from an earlier run.
			dialUpConf_lt = new ArrayList(); // *Drilldown
			inActiveUsers_lt = new ArrayList(); // *Drilldown
			createdUsers_lt = new ArrayList(); // *Drilldown
			changedUsers_lt = new ArrayList(); // *Drilldown
			deletedUsers_lt = new ArrayList(); // *Drilldown
			nvrLogUsers_lt = new ArrayList(); // *Drilldown
			unassignUsers_lt = new ArrayList(); // *Drilldown

			// Each counter stays 0.0 when the script prints no line with its prefix.
			double totaluser =0.0;
			double unassigned =0.0;
			double dialupuser =0.0;
			double deleteduser =0.0;
			double createduser =0.0;
			double modifieduser =0.0;
			double activeuser =0.0;
			double inactiveuser =0.0;
			double nvrloguser =0.0;

			// Arguments are separated by spaces, and some are joined by '#'. For inActivityPeriods
			// "15" and timPeriodinMin 5, the second argument is "15#5". Proxy user, encrypted
			// proxy password and host:port together form the last argument. The quote after .ps1
			// closes the one opened in command, so only the script path is quoted.
			String scriptName = EgInstallInfo.getInstallDir() + "\\lib\\SBOUsers.ps1\" "
					+ reportingName + " " + inActivityPeriods + "#"
					+ timPeriodinMin + " " + SBOUserName + " "
					+ O365Util.O365Encrypt(SBOPwd) + " " + proxyUsr + "#"
					+ O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":"
					+ proxyPrt;
			// With signed scripts enabled, the same arguments go to the copy under
			// bin/PSSignedScripts/lib.
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptName = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/SBOUsers.ps1\" " + reportingName
						+ " " + inActivityPeriods + "#" + timPeriodinMin + " "
						+ SBOUserName + " " + O365Util.O365Encrypt(SBOPwd) + " "
						+ proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + "#"
						+ proxyHst + ":" + proxyPrt;
			}

			String command = "powershell.exe \"" + scriptName;
			// The script is launched through runAs with -file only when all three domain settings
			// are non-empty and none of them equals "none" in any case. Otherwise it runs directly
			// under powershell.exe.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none")
					&& !domainPwd.equalsIgnoreCase("none") && !domainName
						.equalsIgnoreCase("none")) {
				command = runAs + " \"-file " + scriptName + "\"";
			}

			ArrayList valueList = egUtil
					.getSyncExecOutputLinesForPSCommand(command);
			// Element 1 of the result is treated as error lines and element 0 as output lines;
			// errors are printed but do not stop parsing.
			ArrayList errorList = (ArrayList) valueList.get(1);
			if (errorList != null && errorList.size() > 0) {
				System.err.println("[SBOUsersTest]: Error occured in SBOUsersTest"+ errorList);
			}
			ArrayList returnList = (ArrayList) valueList.get(0);
			// When the script returns no output lines, no measure is added for this run.
			if (returnList == null || returnList.size() == 0) {
				System.err.println("[SBOUsersTest]: No SBOUsersTest information found");
			}
			else {
				for (int li = 0; li < returnList.size(); li++) {
					String lineTok = (String) returnList.get(li);
					// A ReadFile line names one or more comma-separated files, each checked
					// against measurePeriod divided by 1000. Any file with a positive
					// HowOldIsLatestFile result produces an INFO log giving that age.
					if (lineTok.startsWith("ReadFile:")) {
						lineTok = lineTok.substring("ReadFile:".length());
						ArrayList fileList = Outils.mytokens(lineTok, ",");
						if (fileList != null && fileList.size() > 0) {
							for (int k = 0; k < fileList.size(); k++) {
								int idleTime = Outils.HowOldIsLatestFile(
										fileList.get(k).toString(),
										(int) measurePeriod / 1000);
								if (idleTime > 0) {
									logToErrorFile("INFO", entity, "[" + reportingName
											+ "]Reading data from " + lineTok
											+ " and the data is " + idleTime
											+ " measurement old");
								}
							}
						}
					}
					// Each line matches at most one prefix in this chain. A repeated counter line
					// overwrites the earlier value, so the last one wins.
					if (lineTok.startsWith("totalUsers:")) {
						lineTok = lineTok.substring("totalUsers:".length());
						totaluser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("unassigned:")) {
						lineTok = lineTok.substring("unassigned:".length());
						unassigned = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("DialUpConf:")) {
						lineTok = lineTok.substring("DialUpConf:".length());
						dialupuser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("CreatedUsers:")) {
						lineTok = lineTok.substring("CreatedUsers:".length());
						createduser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("ModifiedUsers:")) {
						lineTok = lineTok.substring("ModifiedUsers:".length());
						modifieduser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("ActiveUsers:")) {
						lineTok = lineTok.substring("ActiveUsers:".length());
						activeuser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("SoftDeleteUsers:")) {
						lineTok = lineTok
								.substring("SoftDeleteUsers:".length());
						deleteduser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("InActiveUsers:")) {
						lineTok = lineTok.substring("InActiveUsers:".length());
						inactiveuser = Outils.toDouble(lineTok);
					} else if (lineTok.startsWith("NvrLogUsers:")) {
						lineTok = lineTok.substring("NvrLogUsers:".length());
						nvrloguser = Outils.toDouble(lineTok);
					} 
					else if (lineTok.startsWith("#ddInactive")) {
						lineTok = lineTok.substring("#ddInactive".length());
						lineTok = lineTok.trim();
						inActiveUsers_lt.add(lineTok);
					}
					else if (lineTok.startsWith("#ddNeverLogUsers ")) {
						lineTok = lineTok.substring("#ddNeverLogUsers ".length());
						lineTok = lineTok.trim();
						nvrLogUsers_lt.add(lineTok);
					}
					else if (lineTok.startsWith("#ddUnAssigned ")) {
						lineTok = lineTok.substring("#ddUnAssigned ".length());
						lineTok = lineTok.trim();
						unassignUsers_lt.add(lineTok);
					}
					else if (lineTok.startsWith("#ddSoftUsers")) {
						lineTok = lineTok.substring("#ddSoftUsers".length());
						lineTok = lineTok.trim();
						deletedUsers_lt.add(lineTok);
					} 
					else if (lineTok.startsWith("#ddCreUsers")) {
						lineTok = lineTok.substring("#ddCreUsers".length());
						lineTok = lineTok.trim();
						createdUsers_lt.add(lineTok);
					} 
					else if (lineTok.startsWith("#ddChgUsers")) {
						lineTok = lineTok.substring("#ddChgUsers".length());
						lineTok = lineTok.trim();
						changedUsers_lt.add(lineTok);
					} 
					else if (lineTok.startsWith("#ddDialUpConf ")) {
						lineTok = lineTok.substring("#ddDialUpConf ".length());
						lineTok = lineTok.trim();
						dialUpConf_lt.add(lineTok);
					} 
				}

				// Values are added in this fixed order whatever order the script printed them in,
				// so this sequence decides each value's position in the list passed to
				// addNewMeasure.
				measuredata.add(new Double(totaluser));
				measuredata.add(new Double(unassigned));
				measuredata.add(new Double(dialupuser));
				measuredata.add(new Double(createduser));
				measuredata.add(new Double(modifieduser));
				measuredata.add(new Double(deleteduser));
				measuredata.add(new Double(activeuser));
				measuredata.add(new Double(inactiveuser));
				measuredata.add(new Double(nvrloguser));
				
				addNewMeasure(measuredata);
			}
		} catch (Exception e) {
			// Any exception from the lookup, the execution or the parsing is logged and ends the
			// run without a measure. Detail lists keep whatever rows were added before the
			// failure.
			logToErrorFile("ERROR", entity, "[" + reportingName + "]Error occured "+ e);
		}

	}
}
