/*
 * Gathers Teams user-activity measures by running a PowerShell script, and keeps four top-user
 * lists for drill-down. The constructor copies the config parameters into fields, with proxy
 * values defaulting to "none" and domain values to empty, and builds a run-as command prefix.
 * computeMeasures resolves the O365 domain once and reads two last-read dates from an ini file. It
 * passes those dates and the credentials to the script, then sorts the script's output lines by
 * prefix. Date lines are written back to the ini file, the "#measures" line yields ten values, and
 * the top-10 lines fill the lists that MTMUsrActvitiesTest_DD reads from ddlist.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMUsrActvitiesTest extends GenericTest {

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
	 * Replaced by a new table on each run, but only after the domain check passes. When the script
	 * gives no output or an exception occurs, the table stays empty and the drill-down handlers
	 * upload nothing.
	 */
	Hashtable ddlist;
	/**
	 * Field initializers run after the superclass constructor, so this path uses the reportingName
	 * that constructor set. It points to one ini file shared by all entities, with keys prefixed
	 * by entity.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/MTM/"+reportingName+"/MTMDataFile.ini";

	public MTMUsrActvitiesTest(String[] testConfigValues) {
		
		super(testConfigValues);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		// Cleared so that the first computeMeasures call resolves the domain.
		O365_domain = "";
		
		// The user and password are taken as given, even when null or blank, unlike the optional
		// parameters below.
		String temp = getValueForParam("O365_User_Name");
		O365_user = temp;
		
		temp = getValueForParam("O365_Password");
		password = temp;
		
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
			
			// Once resolved, the domain is kept across runs. An empty result ends the run before
			// ddlist is reset, so the previous run's lists remain.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR",entity, "MTMUsrActvitiesTest - Please check the o365 credentials");
					return;
				}
			}
			
			
			// Each measure stays at -5 unless a valid "#measures" line supplies ten values.
			double ChatMsgs=-5;
			double ActiveUsr=-5;
			double TeamChatMsgs=-5;
			double ActivePrvtCht=-5;
			double DstnctTeamsPstMsgs=-5;
			double ActiveTeamsUsrs=-5;
			double CallCOunt=-5;
			double ActiveCallMsgs=-5;
			double MeetingsCount=-5;
			double ActiveMeetingsUsrs=-5;


			String outLine;


			ddlist = new Hashtable();

			ArrayList measureData = new ArrayList();
			ArrayList chatmessageslist = new ArrayList();
			ArrayList prvchatmessageslist = new ArrayList();
			ArrayList Callslist = new ArrayList();
			ArrayList Mettingslist = new ArrayList();

			// The stored dates travel to the script inside one '#'-joined argument.
			String userActivitiesDate = util.readDatefromDataIniFile(readDataFile, entity+"_UniqeuserActivities", "MTMAPIReport");
			String userCountsDate = util.readDatefromDataIniFile(readDataFile, entity+"_byUserCounts", "MTMAPIReport");

			String script = EgInstallInfo.getInstallDir()+"\\lib\\MTMUsrActvities.ps1\" "+O365_user+
					" "+O365Util.O365Encrypt(password) +
					" "+proxyUsr +
					" "+O365Util.O365Encrypt(proxyPass)+ 
					" "+userActivitiesDate+"#"+userCountsDate +
					"#"+proxyHst+":"+proxyPrt +
					"#"+reportingName;

			// Only the script path changes; the arguments stay the same.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				script = EgInstallInfo.getInstallDir()+
						"/bin/PSSignedScripts/lib/MTMUsrActvities.ps1\" "+O365_user+
						" "+O365Util.O365Encrypt(password) +
						" "+proxyUsr +
						" "+O365Util.O365Encrypt(proxyPass)+
						" "+userActivitiesDate+"#"+userCountsDate +
						"#"+proxyHst+":"+proxyPrt +
						"#"+reportingName;
			}

			String command = "powershell.exe \""+script;
			// Run-as is used only when all three domain values are non-empty and none equals
			// "none" in any case. The script then follows "-file" inside quotes.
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

			String thereIsNoFile = "";
			String Userslogin = "";
			String AdoptionByFeatureUserCounts = "";
			String AdoptionByFeatureUserCountsDate = "";
			String chatmessages = "";

			for(int i=0;i<outList.size();i++){
				
				outLine = (String) outList.get(i);

				if(outLine.startsWith("thereIs No user actvities on Data#")){
					
					thereIsNoFile = outLine.substring("thereIs No user actvities on Data#".length()).trim();
					
					logToErrorFile("INFO",entity," No unique user actvities Reports Found On the >>"+thereIsNoFile);
					
				}else if(outLine.startsWith("ReadedDate of user actvities Date#")){
					
					Userslogin = outLine.substring("ReadedDate of user actvities Date#".length()).trim();
					
					logToErrorFile("INFO",entity,"Showing unique user actvities Reports On the >>"+Userslogin);
					
					util.writeToFile(readDataFile, "MTMAPIReport", entity+"_UniqeuserActivities", Userslogin);
					
				}else if(outLine.startsWith("thereIs No usercounts on Data#")){
					
					AdoptionByFeatureUserCounts = outLine.substring("thereIs No usercounts on Data#".length()).trim();
					
					logToErrorFile("ERROR",entity," No actvities Reports Found On the >>"+AdoptionByFeatureUserCounts);
					
				}
				else if(outLine.startsWith("ReadedDate of usercounts Date#")){
					
					AdoptionByFeatureUserCountsDate = outLine.substring("ReadedDate of usercounts Date#".length()).trim();
					
					logToErrorFile("ERROR",entity,"Showing actvities Reports On the >>"+AdoptionByFeatureUserCountsDate);
					
					util.writeToFile(readDataFile, "MTMAPIReport", entity+"_byUserCounts", AdoptionByFeatureUserCountsDate);
					
				}
				
				else if(outLine.startsWith("#measures")){
					
					chatmessages = outLine.substring("#measures".length()).trim();
					
					if(chatmessages != null && !chatmessages.equals(" ")){
						
						StringTokenizer st = new StringTokenizer(chatmessages,"~");
						
						if(st.countTokens() == 10){
							
							ChatMsgs = util.toDouble(st.nextToken().trim());
							ActiveUsr = util.toDouble(st.nextToken().trim());
							TeamChatMsgs = util.toDouble(st.nextToken().trim());
							ActivePrvtCht= util.toDouble(st.nextToken().trim());
							DstnctTeamsPstMsgs = util.toDouble(st.nextToken().trim());
							ActiveTeamsUsrs = util.toDouble(st.nextToken().trim());
							CallCOunt = util.toDouble(st.nextToken().trim());
							ActiveCallMsgs = util.toDouble(st.nextToken().trim());
							MeetingsCount = util.toDouble(st.nextToken().trim());
							ActiveMeetingsUsrs = util.toDouble(st.nextToken().trim());
						}
					}
				}
				
				else if(outLine.startsWith("top10chatmsgusrs#")){
					chatmessageslist.add(outLine.substring("top10chatmsgusrs#".length()).trim());
				}
				else if(outLine.startsWith("top10privatechatusrs#")){
					prvchatmessageslist.add(outLine.substring("top10privatechatusrs#".length()).trim());
				}
				else if(outLine.startsWith("top10callcntusrs#")){
					Callslist.add(outLine.substring("top10callcntusrs#".length()).trim());
				}
				else if(outLine.startsWith("top10meetingsusrs#")){
					Mettingslist.add(outLine.substring("top10meetingsusrs#".length()).trim());
				}
				
			}
			measureData.add(new Double(ChatMsgs));
			measureData.add(new Double(ActiveUsr));
			measureData.add(new Double(TeamChatMsgs));
			measureData.add(new Double(ActivePrvtCht));
			measureData.add(new Double(DstnctTeamsPstMsgs));
			measureData.add(new Double(ActiveTeamsUsrs));
			measureData.add(new Double(CallCOunt));
			measureData.add(new Double(ActiveCallMsgs));
			measureData.add(new Double(MeetingsCount));
			measureData.add(new Double(ActiveMeetingsUsrs));
			
			addNewMeasure(measureData);
			// The lists are stored even when empty; a handler then finds an empty list and skips
			// its upload.
			ddlist.put("Chatmessageslist", chatmessageslist);
			ddlist.put("PrivateChatmsgslist", prvchatmessageslist);
			ddlist.put("Callslist", Callslist);
			ddlist.put("Mettingslist", Mettingslist);
			
		}catch(Exception ee){
			logToErrorFile("ERROR",entity,"["+reportingName+"]"+"Error occured "+ee);
		}
	}

}
