/*
 * Counts user logins reported by a PowerShell script over the measure period, and keeps the login
 * lines for drill-down. The constructor reads the config parameters. When the O365 user or
 * password is blank it logs an error and carries on with an empty value. computeMeasures resolves
 * the domain once, calls getAuditLogCSV, and runs the script with the period in minutes. It
 * collects each "userlogin#" line into Usrloginsdd and reports the count as the single measure.
 * MTMUsrLoginsTest_DD reads Usrloginsdd to upload those lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MTMUsrLoginsTest extends MTMBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();

	String O365_domain = "";
	String O365_user = "";
	String password = "";
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;
	/**
	 * Set from measurePeriod on every run, just before the script command is built.
	 */
	long timPeriodinMin;


	/**
	 * Replaced by a new list each run after getAuditLogCSV. A domain failure returns earlier and
	 * leaves the previous run's list in place.
	 */
	ArrayList Usrloginsdd;
	public HashMap DevicesUsersMap;

	public MTMUsrLoginsTest(String[] testConfigValues) {

		super(testConfigValues);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		O365_domain = "";

		String temp = getValueForParam("O365_User_Name");
		if(temp != null && temp.trim().length() > 0) {
			O365_user = temp;
		}
		else {
			// Only logs the problem; construction continues with O365_user left empty.
			logToErrorFile("ERROR",entity,"Please configure Skype user name in test config page");			
		}

		temp = getValueForParam("O365_Password");
		if(temp != null && temp.trim().length() > 0) {
			password = temp;
		}
		else {
			logToErrorFile("ERROR",entity,"Please configure Skype password in test config page");
		}	
		
		temp = getValueForParam("Proxy_User_Name");
		if(temp != null && temp.trim().length() > 0) {
			proxyUsr = temp;
		}
		
		temp = getValueForParam("Proxy_Password");
		if(temp != null && temp.trim().length() > 0) {
			proxyPass = temp;
		}
		temp = getValueForParam("Domain_User_Name");
		if(temp != null && temp.trim().length() > 0) {
			domainUser = temp;
		}
		temp = getValueForParam("Domain_Password");
		if(temp != null && temp.trim().length() > 0) {
			domainPwd = temp;
		}
		temp = getValueForParam("Domain_Name");
		if(temp != null && temp.trim().length() > 0) {
			domainName = temp;
		}
		temp = getValueForParam("Proxy_Host");
		if(temp != null && temp.trim().length() > 0) {
			proxyHst = temp;
		}
		temp = getValueForParam("Proxy_Port");
		if(temp != null && temp.trim().length() > 0) {
			proxyPrt = temp;
		}
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}

	@Override
	public void computeMeasures(Hashtable measureGroups) {
		
		try{
			
			// Once resolved, the domain is kept for later runs.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR",entity, "MTMUsrLoginsTest - Please check the o365 credentials");
					return;
				}
			}
			
			getAuditLogCSV();


			double UserLogins=-5;

			ArrayList measureData = new ArrayList();
			
			Usrloginsdd = new ArrayList();
			// Milliseconds are converted to whole minutes and any fraction is dropped. For
			// example, 300000 gives 5 and 90000 gives 1.
			timPeriodinMin = (int)(measurePeriod/1000/60);

			// The last argument packs the period as reportingName#minutes. Unlike the activities
			// test, no proxy host, port or dates are passed.
			String script = EgInstallInfo.getInstallDir()+"\\lib\\MTMUsrLogins.ps1\"  "+O365_user+" "
					+O365Util.O365Encrypt(password) +" "
					+proxyUsr +" "
					+O365Util.O365Encrypt(proxyPass)+" "
					+reportingName+"#"+
					timPeriodinMin;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				script = EgInstallInfo.getInstallDir()+
						"/bin/PSSignedScripts/lib/MTMUsrLogins.ps1\"  "+O365_user+" "
						+O365Util.O365Encrypt(password) +" "
						+proxyUsr +" "
						+O365Util.O365Encrypt(proxyPass)+" "
						+reportingName+"#"+
						timPeriodinMin;
			}

			String command = "powershell.exe \""+script;
			// Run-as is used only when all three domain values are non-empty and none equals
			// "none" in any case.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))){
				command = runAs + " \"-file " +script + "\"";
			}

			// Index 0 holds the output lines and index 1 the error lines. Errors are logged but do
			// not stop parsing.
			ArrayList childResult = egUtil.getSyncExecOutputLinesForPSCommand(command);
			ArrayList errorList = (ArrayList)childResult.get(1);
			if(errorList != null && errorList.size() > 0) {
				logToErrorFile("ERROR",entity,"["+reportingName+"]"+"Error occured"+errorList);
			}

			ArrayList outList = (ArrayList)childResult.get(0);
			if(outList == null || outList.size() == 0) {
				logToErrorFile("ERROR",entity,"["+reportingName+"]"+" No information found");
				return;
			}

			for(int i=0;i<outList.size();i++){
				
				String outLine = (String) outList.get(i);

				// Each matching line counts once, duplicates included. Three such lines give a
				// measure of 3.
				if(outLine.startsWith("userlogin#")){
					String userlgin = outLine.substring("userlogin#".length()).trim();
					Usrloginsdd.add(userlgin);
				}
				
			}

			// Output with no "userlogin#" lines gives 0. Empty output returned earlier and adds no
			// measure.
			double Usrloginscnt = Usrloginsdd.size();
			
			measureData.add(new Double(Usrloginscnt));
			
			addNewMeasure(measureData);

		}catch(Exception ee){
			logToErrorFile("ERROR",entity,"["+reportingName+"]"+"Error occured "+ee);
		}

	}

}
