/*
 * Collects two Office 365 counts on each run by invoking a PowerShell script and reading one
 * "~"-separated line of its output. The constructor loads credentials and proxy settings from test
 * parameters and builds a run-as prefix. computeMeasures then sets the IE proxy once per process,
 * resolves the tenant domain once, and reads a saved date from an ini file before it calls the
 * script. The date returned in the script's output is written back to that file and kept in
 * toreadDate, so each run passes on the date returned by the previous one.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPOUsrDtlsTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Field initializers run after the superclass constructor returns, so this path uses whatever
	 * reportingName super(args) has set.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/SPO/" + reportingName + "/O365DataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String toreadDate = "";
	String runAs = "";

	public SPOUsrDtlsTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain = "";
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		// Prefix for running PowerShell as the domain user; the callers append a quoted "-file"
		// argument holding the script and its parameters.
		runAs = EgInstallInfo.getInstallDir() + "/bin/" + "eGRunAS.exe" + " " + domainUsr + " "
				+ EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
	}

	public void computeMeasures(Hashtable htValues) {

		String proxyUrl = "none";
		// A host or port of "none", in any case, disables the proxy and leaves proxyUrl as "none"
		// for the script argument.
		if (!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none")) {
			proxyUrl = "http://" + prxyHost + ":" + prxyPort;
			// The flag is static, so the IE proxy script runs once per process rather than once
			// per test instance.
			if (O365Util.isFrstRunIE) {
				String scriptCommand = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " "
						+ prxyHost + ":" + prxyPort;
				String command = "powershell.exe" + " " + "\"" + scriptCommand;
				// Run-as is used only when user, password and domain are all non-empty and none of
				// them is "none"; otherwise powershell.exe runs under the agent's own account.
				if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
						&& !domainNam.equalsIgnoreCase("none"))
					command = runAs + " " + "\"-file " + scriptCommand + "\"";
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				O365Util.isFrstRunIE = false;
			}
		}

		// The domain is resolved once; an empty result is logged and the field stays empty, so the
		// next run tries again.
		if ((O365_domain == null) || (O365_domain.equals(""))) {
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser,
					proxyPass, prxyHost, prxyPort);
			if (O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "SPOUsrDtlsTest - Please check the o365 credentials");
				return;
			}
		}

		if (toreadDate.equals("")) {
			toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");

		}
		try {
			String scriptCommand = EgInstallInfo.getInstallDir() + "/lib/SPOUserDtls.ps1" + " " + o365UsrName + " "
					+ O365Util.O365Encrypt(o365Password) + " " + proxyUser + " " + O365Util.O365Encrypt(proxyPass) + " "
					+ proxyUrl + " " + toreadDate;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/SPOUserDtls.ps1" + " "
						+ o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " "
						+ O365Util.O365Encrypt(proxyPass) + " " + proxyUrl + " " + toreadDate;
			}
			String command = "powershell.exe" + " " + "\"" + scriptCommand;
			if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none")
					&& !domainNam.equalsIgnoreCase("none"))
				command = runAs + " " + "\"-file " + scriptCommand + "\"";

			// The result holds two lists: index 0 is standard output and index 1 is error output,
			// and any error line ends the run.
			ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(command);
			String attachedRead = "";
			String attachedSent = "";
			if ((lines != null) && (lines.size() == 2)) {
				ArrayList errLines = (ArrayList) lines.get(1);
				if ((errLines != null) && (errLines.size() > 0)) {
					logToErrorFile("Error:", entity, errLines.toString());
					return;
				}
				ArrayList output = (ArrayList) lines.get(0);
				if ((output == null) || (output.size() <= 0)) {
					return;
				}
				// Only the first output line is used; e.g. "x~D~3~7" stores D as the next date, 3
				// as attachedRead and 7 as attachedSent, and field 0 is ignored.
				String[] data = ((String) output.get(0)).split("~");
				util.writeToFile(readDataFile, "O365APIReport", entity, data[1].trim());
				toreadDate = data[1].trim();
				attachedRead = data[2].trim();
				attachedSent = data[3].trim();
			}
			ArrayList measures = new ArrayList();
			// If no output was parsed, the values are still "", so the conversion throws, control
			// lands in the catch below, and no measure row is added.
			measures.add(new Double(attachedRead));
			measures.add(new Double(attachedSent));
			addNewMeasure(measures);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBUsrsByServTest - " + e);
		}
	}
}
