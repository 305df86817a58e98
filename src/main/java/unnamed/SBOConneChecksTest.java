/*
 * Runs a connectivity-check PowerShell script and turns its output into success flags and values
 * in one measure list. computeMeasures first runs the shared proxy-setup script once per process
 * when a proxy is set. It then builds the check command, optionally wrapped in the run-as helper,
 * and parses the script's standard output. Exceptions are caught and logged, so none leave
 * computeMeasures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import unnamed.EgMainAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class SBOConneChecksTest extends GenericTest {
	
	EgUtilities egUtil = EgUtilities.createInstance();
	
	String O365_user = "";
	String password = "";
	String O365_domain = "";
	String proxyUsr = "";
	String proxyPass = "";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none" ;
	String proxyPrt = "none" ;
	String overRidePwslUri = "";
	String runAs;
		
	/**
	 * Account name and password are taken as given; the other settings replace their defaults only
	 * when non-blank, and runAs is fixed here.
	 */
	public SBOConneChecksTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		O365_user = getValueForParam("O365_User_Name");	
		password = getValueForParam("O365_Password");
		
		String tempStr = null;
		tempStr = getValueForParam("Proxy_User_Name");
		if(tempStr != null && tempStr.trim().length() > 0){proxyUsr = tempStr;}
		tempStr = getValueForParam("Proxy_Password");
		if(tempStr != null && tempStr.trim().length() > 0){proxyPass = tempStr;}
		tempStr = getValueForParam("Domain_User_Name");
		if(tempStr != null && tempStr.trim().length() > 0){domainUser = tempStr;}
		tempStr = getValueForParam("Domain_Password");
		if(tempStr != null && tempStr.trim().length() > 0){domainPwd = tempStr;}		
		tempStr = getValueForParam("Domain_Name");
		if(tempStr != null && tempStr.trim().length() > 0){domainName = tempStr;}
		tempStr = getValueForParam("Proxy_Host");
		if(tempStr != null && tempStr.trim().length() > 0){proxyHst = tempStr;}
		tempStr = getValueForParam("Proxy_Port");
		if(tempStr != null && tempStr.trim().length() > 0){proxyPrt = tempStr;}
		tempStr = getValueForParam("OverRide_uri");
		if(tempStr != null && tempStr.trim().length() > 0){overRidePwslUri = tempStr;}
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser 
			           + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable ht){
		try {
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
				// Exec the IE Proxy config script
				String scrpt = EgInstallInfo.getInstallDir() +"/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
				String cmd = "powershell.exe \"" + scrpt;
				// check and construct accordingly
				if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
					cmd = runAs + " \"-file " + scrpt + "\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE = false;
			}
			// Arguments are positional: user, encoded password, proxy user and encoded proxy
			// password joined by "#", host:port, then the override address, empty when not set.
			String scrpt = EgInstallInfo.getInstallDir() +"\\lib\\SBOConnectivityChecks.ps1 "
					+ O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + proxyHst + ":" + proxyPrt + " " + overRidePwslUri;
			// With the agent's signed-script flag set, the same arguments go to the copy under the
			// signed-scripts folder.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				scrpt = EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/SBOConnectivityChecks.ps1 " + O365_user + " "
						+ O365Util.O365Encrypt(password) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " "
						+ proxyHst + ":" + proxyPrt + " " + overRidePwslUri;
			}
	
			String cmd = "powershell.exe \"" + scrpt;
			// check and construct accordingly
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")){
				cmd = runAs + " \"-file " + scrpt + "\"";
			}
			ArrayList res = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			// handle errors
			if(res == null || res.size() != 2){return;}
			ArrayList err = (ArrayList) res.get(1);
			// Script errors are only logged; parsing goes on with whatever output came back, and
			// output with no matching lines yields an empty measure list.
			if(err != null && err.size() > 0){logToErrorFile("ERROR", entity, "[SBOConneChecksTest]: Error occured in powershell script" + err);}
			ArrayList<String> lines = (ArrayList<String>) res.get(0);			
			if(lines == null || lines.size() == 0)logToErrorFile("ERROR", entity, "[SBOConneChecksTest]: No Connectivity checks details found");
			String status = "";
			ArrayList list = new ArrayList();
			for ( Iterator line = lines.iterator(); line.hasNext(); ){			
				status = (String) line.next();
				// Only lines with this prefix are used, each appending two values to the same list
				// in output order.
				if(status.startsWith("Skype#")){  //parse only Skype output.
					status = status.substring("Skype#".length()).trim();
				}else{
					continue;
				}
				// A line containing Success must start with it, since the rest is parsed as the
				// value: "Success 42" after the prefix gives 1.0 and 42.0, other text gives 0.0
				// and -5. A non-numeric rest throws, is logged below, and no measure is added.
				if (status.contains("Success")) {
			    	list.add(new Double(1.0));
			    	status = status.substring("Success".length()).trim();
			    	list.add(new Double(Double.parseDouble(status)));
			    }else {
			    	list.add(new Double(0.0));
			    	list.add(new Double(-5));
				}
			}
			addNewMeasure(list);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity, "Error Occured SBOConneChecksTest"+e);
		}
		
	}
			
	/**
	 * Builds the test with null arguments and runs one pass with a null table, which
	 * computeMeasures does not read.
	 */
	public static void main(String[] args) {
		SBOConneChecksTest test = new SBOConneChecksTest(null);
		test.computeMeasures(null);
	}
}
