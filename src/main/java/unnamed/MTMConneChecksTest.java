/*
 * Runs a PowerShell connectivity-check script with account and proxy settings read at
 * construction. Each matching output line becomes a status measure and a value measure. The
 * constructor reads the parameters, keeps none for unset proxy fields and builds the runAs prefix
 * from the domain fields. computeMeasures first applies proxy settings once through a shared
 * O365Util flag. It then runs the check script, directly or through runAs when all domain fields
 * are set, and passes the parsed values to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class MTMConneChecksTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	String O365_user = "";
	String password = "";
	/**
	 * Proxy fields default to none and domain fields to an empty string; a blank parameter keeps
	 * the default, so the checks below can test for none or an empty string.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs = null;
	// constructor
	public MTMConneChecksTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUser = getValueForParam("Proxy_User_Name");
		if (proxyUser != null && proxyUser.trim().length() > 0) {
			proxyUsr = proxyUser;
		}
		String proxyPsswd = getValueForParam("Proxy_Password");
		if (proxyPsswd != null && proxyPsswd.trim().length() > 0) {
			proxyPass = proxyPsswd;
		}
		String domainUsr = getValueForParam("Domain_User_Name");
		if (domainUsr != null && domainUsr.trim().length() > 0) {
			domainUser = domainUsr;
		}
		String domainPasswd = getValueForParam("Domain_Password");
		if (domainPasswd != null && domainPasswd.trim().length() > 0) {
			domainPwd = domainPasswd;
		}
		String domainNme = getValueForParam("Domain_Name");
		if (domainNme != null && domainNme.trim().length() > 0) {
			domainName = domainNme;
		}
		String proxyHost = getValueForParam("Proxy_Host");
		if (proxyHost != null && proxyHost.trim().length() > 0) {
			proxyHst = proxyHost;
		}
		String PROXY_PORT = getValueForParam("Proxy_Port");
		if (PROXY_PORT != null && PROXY_PORT.trim().length() > 0) {
			proxyPrt = PROXY_PORT;
		}

		// The prefix is built even when no domain fields are set, but it is used only when
		// computeMeasures finds all three domain fields set and not none.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " 
	            + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	            

	}

	@Override
	public void computeMeasures(Hashtable thresholdsTable) {
		try {
			// check proxy settings; skipped when host or port is none
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {

				// check for IE proxy settings
				String psScript = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;

				String command = "powershell.exe \"" + psScript;

				// run as the domain user when domain credentials are configured
				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") 
						&& !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
					// With runAs the script goes in as a quoted -file argument, while the plain
					// command appends it after powershell.exe.
					command = runAs + " \"-file " + psScript + "\"";
				}

				egUtil.getSyncExecOutputLinesForPSCommand(command);

				O365Util.isFrstRunIE = false;
			}

			// The same argument order is used on both script paths: user, encrypted password,
			// proxy user, encrypted proxy password, then host:port.
			String scriptPath = EgInstallInfo.getInstallDir() + "\\lib\\MTMConnectivityChecks.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " "
					+ proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt;
			if (EgMainAgent.isPSSignedScriptEnabled)
				scriptPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib/MTMConnectivityChecks.ps1 " + O365_user + " "
						+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":"
						+ proxyPrt;

			String command = "powershell.exe \"" + scriptPath;

			// run as the domain user when domain credentials are configured
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") 
					&& !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				command = runAs + " \"-file " + scriptPath + "\"";
			}
			
			ArrayList dataArray = egUtil.getSyncExecOutputLinesForPSCommand(command);
			if (dataArray != null && dataArray.size() == 2) {

				ArrayList msgs = (ArrayList) dataArray.get(1);
				if (msgs != null && msgs.size() > 0)
					logToErrorFile("ERROR", entity, " Error occured in powershell script" + msgs);
				// Empty output is logged but not treated as a failure: the loop adds nothing and
				// addNewMeasure receives an empty list.
				ArrayList dataLines = (ArrayList) dataArray.get(0);
				if (dataLines == null || dataLines.size() == 0) {
					logToErrorFile("ERROR", entity, " No Connectivity checks details found");
				}
				String temp = "";

				Iterator itr = dataLines.iterator();
				ArrayList connkMeas = new ArrayList();
				while (itr.hasNext()) {
					temp = (String) itr.next();
					// Each matching line adds two values, status then number; e.g. text after the
					// prefix of "Success 120" gives 1.0 and 120.0, while a line without Success
					// gives 0.0 and -5.0. A number that does not parse throws, and the catch logs
					// it with no measures added.
					if (temp.startsWith("Teams#")) {
						String data = temp.substring("Teams#".length()).trim();
						if (data.contains("Success")) {
							connkMeas.add(new Double(1.0));
							data = data.substring("Success".length()).trim();
							connkMeas.add(new Double(Double.parseDouble(data)));
							continue;
						}
						connkMeas.add(new Double(0.0));
						connkMeas.add(new Double(-5.0));
					}

				}
				addNewMeasure(connkMeas);

			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured MTMConneChecksTest" + e);
		}
	}

}
