/*
 * Runs a Teams inventory PowerShell script once per cycle and reports one row of six numbers taken
 * from a "measurescount#" line. It also gathers "top10chanlteams#" lines into ddlist and, when
 * Show_inactive_users is "yes", "inactive users#" lines as well, for detail diagnosis. Parameters,
 * the lazy domain lookup and the run-as wrapping work as in MTMSrvcHlhTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMTeamsInvTest extends GenericTest{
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
	/**
	 * Set only when the parameter, trimmed, equals "yes" in any case.
	 */
	boolean showInactiveusers = false;
	String runAs ;
	/**
	 * Holds the "topChannels" and "InactiveUsers" lists; it is replaced on each parse.
	 */
	Hashtable ddlist = new Hashtable();
	
	public MTMTeamsInvTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";		
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String pUsrStr = getValueForParam("Proxy_User_Name");
		if(pUsrStr!=null && pUsrStr.trim().length()>0){
			proxyUsr = pUsrStr;
		}
		String pPassStr = getValueForParam("Proxy_Password");
		if(pPassStr!=null && pPassStr.trim().length()>0){
			proxyPass = pPassStr;
		}	
		String dUsr = getValueForParam("Domain_User_Name");
		if(dUsr!=null && dUsr.trim().length()>0){
			domainUser = dUsr;
		}
		String dUsrPass = getValueForParam("Domain_Password");
		if(dUsrPass!=null && dUsrPass.trim().length()>0){
			domainPwd = dUsrPass;
		}
		String dUsrDomain = getValueForParam("Domain_Name");
		if(dUsrDomain!=null && dUsrDomain.trim().length()>0){
			domainName = dUsrDomain;
		}
		String pHost = getValueForParam("Proxy_Host");
		if(pHost!=null && pHost.trim().length()>0){
			proxyHst = pHost;
		}
		String shwInAct = getValueForParam("Show_inactive_users");
		if(shwInAct!=null && shwInAct.trim().equalsIgnoreCase("yes")){
			showInactiveusers = true;
		}
		String pPort = getValueForParam("Proxy_Port");
		if(pPort!=null && pPort.trim().length()>0){
			proxyPrt = pPort;
		}
		runAs = EgInstallInfo.getInstallDir() + "/bin/" +"eGRunAS.exe"+" "+ domainUser +" "+ EgCrypt.oldencrypt(domainPwd) +" "+ domainName+ " " +"powershell"; 
		
	}

	@Override
	public void computeMeasures(Hashtable inParams) {
		try{
			if((O365_domain == null) || (O365_domain.equals(""))){
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "MTMTeamsInvTest - Please check the o365 credentials");
					return;
				}
			}	
			// Unlike the service-health test, the minutes here are positive: 300000 ms gives 5.
			int diff = (int)measurePeriod/60000;
			String scriptArgs = EgInstallInfo.getInstallDir()+"\\lib\\MTMTeamsInv.ps1 " + O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+diff+"#"+proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				scriptArgs = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMTeamsInv.ps1 " + O365_user + " " + O365Util.O365Encrypt(password)+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+diff+"#"+proxyHst+":"+proxyPrt;
			}
			String command = "powershell.exe \"" + scriptArgs;
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none")))
			{
				command=runAs+" "+"\"" +"-file"+ " "+ scriptArgs + "\"";
			}				
			ArrayList res	 = egUtil.getSyncExecOutputLinesForPSCommand(command);
			
			if ((res == null) || (res.size() != 2) ) {
					return;
				}
				ArrayList error = (ArrayList)res.get(1);
				// Error lines are only logged here; parsing continues with whatever output came
				// back.
				if ((error != null) && (error.size() > 0)){
					logToErrorFile("ERROR", entity, " Error occured in powershell script" + error);
				}
				ArrayList result = (ArrayList)res.get(0);
				// Empty output is logged, but a row is still added, with -5 for every value.
				if ((result == null) || (result.size() == 0)){
					logToErrorFile("ERROR", entity, " No teams details found");
				}
				
				// -5 is reported for every value unless a valid "measurescount#" line is found.
				double totTeams = -5;
				double activeTeams=-5 ;
				double TeamChnl=-5;
				double totUsrs=-5;
				double internalUsrs=-5;
				double topInterUsrs=-5;
				ddlist = new Hashtable();
				ArrayList topusers = new ArrayList();
				ArrayList inacusers = new ArrayList();
				ArrayList lst = new ArrayList();
				for(String result1 : (ArrayList<String>)result){
					
					if(result1.startsWith("measurescount#")) {
						result1 = result1.substring("measurescount#".length()).trim();
						StringTokenizer parsedData = new StringTokenizer(result1,"~");
						// Exactly six '~'-separated tokens are needed, or the values stay at -5.
						// StringTokenizer skips empty tokens, so "1~~2" counts as two. A
						// non-numeric token throws, and the catch below adds no row. A later valid
						// count line overwrites an earlier one.
						if (parsedData.countTokens() == 6){
							totTeams = Double.parseDouble(parsedData.nextToken());
							activeTeams = Double.parseDouble(parsedData.nextToken());
							TeamChnl = Double.parseDouble(parsedData.nextToken());
							totUsrs = Double.parseDouble(parsedData.nextToken());
							internalUsrs = Double.parseDouble(parsedData.nextToken());
							topInterUsrs = Double.parseDouble(parsedData.nextToken());
						}
					}
					// The prefix is removed and the rest is trimmed and stored as one detail
					// entry.
					if(result1.startsWith("top10chanlteams#")) {
						result1 = result1.substring("top10chanlteams#".length()).trim();
						topusers.add(result1);
					}
					else if ( showInactiveusers && result1.startsWith("inactive users#")) {
						result1 = result1.substring("inactive users#".length()).trim();
						inacusers.add(result1);
					}
				}
				
				// Both lists are stored even when they are empty.
				ddlist.put("topChannels",topusers);
				ddlist.put("InactiveUsers",inacusers);
				// The row order is total teams, active teams, channels, total users, internal
				// users, then the sixth count.
				lst.add(new Double(totTeams));
				lst.add(new Double(activeTeams));
				lst.add(new Double(TeamChnl));
				lst.add(new Double(totUsrs));
				lst.add(new Double(internalUsrs));
				lst.add(new Double(topInterUsrs));
				addNewMeasure(lst);
			}
			catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured MTMTeamsInvTest"+e);
			}
		}
}
