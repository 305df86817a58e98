/*
 * Reports two user counts by service, which it takes from the output of the ODBUsrByServ.ps1
 * PowerShell script. The constructor reads profile parameters and builds a runAs command prefix.
 * computeMeasures may apply the proxy settings once, guarded by the shared flag
 * O365Util.isFrstRunIE. It also resolves the domain once and reads the last report date from the
 * data file. It then runs the script, saves the returned date for the next call, and adds the two
 * counts as measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class ODBUsrsByServTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	/**
	 * Built in a field initializer, so it uses whatever reportingName holds when the superclass
	 * constructor returns. This gives one data file per reporting name.
	 */
	String readDataFile = EgInstallInfo.getInstallDir() + "/agent/ODB/" + reportingName + "/O365DataFile.ini";
	String o365UsrName = "";
	String o365Password = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String proxyUser = "";
	String proxyPass = "";
	String proxyServer = "";
	/**
	 * Read from the data file only while it is empty. After that, each successful script run
	 * replaces it.
	 */
	String toreadDate = "";
	String runAs = "";

	public ODBUsrsByServTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain="";
		//Parameters from profile
		o365UsrName = getValueForParam("O365_User_Name");
		o365Password = getValueForParam("O365_Password");
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost = getValueForParam("Proxy_Host");
		prxyPort = getValueForParam("Proxy_Port");
		proxyUser = getValueForParam("Proxy_User_Name");
		proxyPass = getValueForParam("Proxy_Password");
		// The command prefix runs powershell under the domain account. Callers append the "-file"
		// script and its arguments.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass) + " "+ domainNam + " powershell";
	}

	@Override
	public void computeMeasures(Hashtable output) {
		// To SetProxy in IE settings
		if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && (O365Util.isFrstRunIE == true)){
			//Proxy Settings for internet Explorer
			String updateproxyScript = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;
			String script = "powershell.exe \"" + updateproxyScript;
			// runAs is used only when all three domain values are non-empty and none is "none";
			// otherwise plain powershell.exe runs.
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				script = runAs+" \"-file"+" "+updateproxyScript+"\"";
			}
			egUtil.getSyncExecOutputLinesForPSCommand(script);
			O365Util.isFrstRunIE = false;
		}

		// To get the O365 Domain
		if(O365_domain == null ||O365_domain.equals("")){
			O365_domain = util.getInitialDomain(o365UsrName, o365Password, domainUsr, domainPass, domainNam, proxyUser, proxyPass, prxyHost, prxyPort);
			// On failure, the method returns without measures. O365_domain stays empty, so the
			// next call tries again.
			if(O365_domain.length() == 0){
				logToErrorFile("ERROR", entity, "ODBUsrsByServTest - Please check the o365 credentials");
				return;
			}
		}
		
		proxyServer = "http://"+prxyHost+":"+prxyPort;
		if(toreadDate.equals("")){
			toreadDate = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
		}
		
		try {
			String psScriptToExecute = EgInstallInfo.getInstallDir() + "/lib/ODBUsrByServ.ps1 " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " "+ O365Util.O365Encrypt(proxyPass) + " " + proxyServer + " " + toreadDate;
			// The signed-script mode runs the copy under bin/PSSignedScripts with the same
			// arguments.
			if(EgMainAgent.isPSSignedScriptEnabled){
				psScriptToExecute = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBUsrByServ.ps1 " + o365UsrName + " " + O365Util.O365Encrypt(o365Password) + " " + proxyUser + " "+ O365Util.O365Encrypt(proxyPass) + " " + proxyServer + " " + toreadDate;
			}
			String script = "powershell.exe \"" + psScriptToExecute;
			if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none")){
				script = runAs+" \"-file"+" "+psScriptToExecute+"\"";
			}
			
			ArrayList executeCommand = egUtil.getSyncExecOutputLinesForPSCommand(script);
			String knownSrvUsrsCnt = "";
			String unknownSrvUsrsCnt="";
			// Expects a two-element result of output lines and error lines. Any error line stops
			// the call without measures.
			if (executeCommand != null && executeCommand.size() == 2) {
				ArrayList errList = (ArrayList) executeCommand.get(1);
				if (errList != null && errList.size() > 0) {
					logToErrorFile("Error:", entity,errList.toString());
					return;
				} else {
					ArrayList dataList = (ArrayList) executeCommand.get(0);
					if (dataList != null && dataList.size() > 0) {
						String data = (String) dataList.get(0);
						// The first output line splits on '~'. Field 1 is the date, which is saved
						// before the counts are read; fields 2 and 3 are the known and unknown
						// counts. "x~D~12~3" stores D and reports 12 and 3. Fewer fields throw
						// into the catch.
						String toProcessData[] = data.split("~");
						util.writeToFile(readDataFile, "O365APIReport", entity, toProcessData[1].trim());
						toreadDate=toProcessData[1].trim();
						knownSrvUsrsCnt = toProcessData[2].trim();
						unknownSrvUsrsCnt = toProcessData[3].trim();
					} else {
						return;
					}
				}
			}
			// If the result did not have exactly two elements, both counts are still "". new
			// Double("") then throws, so no measures are added.
			ArrayList newMeasure=new ArrayList();
			newMeasure.add(new Double(knownSrvUsrsCnt));
			newMeasure.add(new Double(unknownSrvUsrsCnt));
			addNewMeasure(newMeasure);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBUsrsByServTest - "+ e);
		}
	}
}
