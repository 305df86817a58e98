/*
 * Collects seven counts for one test run by launching a PowerShell script and parsing the lines it
 * prints. The constructor reads the credential and proxy parameters and prepares a run-as prefix.
 * computeMeasures then resolves the O365 domain if needed, builds and runs the script command,
 * turns one 'measures' line into seven numbers passed to addNewMeasure, and sorts prefixed detail
 * lines into ddlist. MTMtemsOAMactTest_DD reads ddlist by key after a run, so the keys put here
 * and the ones looked up there must match exactly.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMtemsOAMactTest extends MTMBaseTest
{

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	String O365_domain = "" ;
	String O365_user = "";
	String password = "";
	/**
	 * Proxy and domain fields start at "none" or empty and are overwritten only by non-blank
	 * parameters, so the proxy tokens in the script command are never null.
	 */
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser= "";
	String domainPwd= "";
	String domainName= "";
	String proxyHst= "none";
	String proxyPrt= "none";
	String runAs;
	/**
	 * Holds the detail lines of the latest parsed run, keyed by category. It is replaced only when
	 * the command output has the expected two-element shape.
	 */
	Hashtable ddlist = new Hashtable();
	public MTMtemsOAMactTest( String[] params ) {
		super(params);
		setMeasureCount( measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD =true;
		O365_domain = "";
		// The O365 user, password and domain are taken as returned, with no blank check. A null or
		// empty domain makes the first computeMeasures look it up.
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		O365_domain = getValueForParam("O365_Domain");
		String tmpParam  = getValueForParam("Proxy_User_Name");
		if (tmpParam != null && tmpParam.trim().length()>0)
			proxyUsr = tmpParam;
		tmpParam  = getValueForParam("Proxy_Password");
		if (tmpParam != null && tmpParam.trim().length()>0)
			proxyPass = tmpParam;
		tmpParam  = getValueForParam("Domain_User_Name");
		if (tmpParam != null && tmpParam.trim().length()>0)
			domainUser = tmpParam;
		tmpParam  = getValueForParam("Domain_Password");
		if (tmpParam != null && tmpParam.trim().length()>0)
			domainPwd = tmpParam;
		tmpParam  = getValueForParam("Domain_Name");
		if (tmpParam != null && tmpParam.trim().length()>0)
			domainName = tmpParam;
		tmpParam  = getValueForParam("Proxy_Host");
		if (tmpParam != null && tmpParam.trim().length()>0)
			proxyHst = tmpParam;
		tmpParam  = getValueForParam("Proxy_Port");
		if (tmpParam != null && tmpParam.trim().length()>0)
			proxyPrt = tmpParam;
		// Built once here, so later changes to the domain fields are not picked up. The domain
		// password goes through EgCrypt.oldencrypt, while the O365 and proxy passwords are encoded
		// later with util.O365Encrypt.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}
	@Override
	public void computeMeasures(Hashtable criticalStats) {
		try {
			// The looked-up domain is stored in the field, so the lookup repeats only until it
			// returns a non-empty value. An empty result ends the run with no measures.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user, password,domainUser,domainPwd,domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length()==0) {
					logToErrorFile("ERROR",entity,"MTMtemsOAMactTest" + " - Please check the o365 credentials");
					return;
				}
			}
			getAuditLogCSV();
			// Gives whole minutes in the measure period by integer division: 300000 ms gives 5 and
			// 90000 ms gives 1. The value reaches the script after reportingName and '#'.
			int power=(int) measurePeriod/60000;
			
			// Script arguments in order are user, encoded password, proxyUser#encodedProxyPass,
			// host:port and reportingName#minutes. With default proxy settings the host:port token
			// is none:none. The signed-script branch changes only the script location.
			String dummy  = EgInstallInfo.getInstallDir()+ "\\lib\\MTMtemsOAMact.ps1 "+O365_user+" "+util.O365Encrypt(password)+" "+proxyUsr+"#"+util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt+" "+reportingName+"#"+power;
			if(EgMainAgent.isPSSignedScriptEnabled)
				dummy  = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/MTMtemsOAMact.ps1 "+O365_user+" "+util.O365Encrypt(password)+" "+proxyUsr+"#"+util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt+" "+reportingName+"#"+power;
			String cmdNew ="powershell.exe \""+dummy;
			// The run-as prefix is used only when all three domain values are non-empty and none
			// equals 'none' in any case. Otherwise powershell.exe is started directly.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
				cmdNew = runAs+" \"-file "+dummy+"\"";
			}
			
			ArrayList cmdOut = egUtil.getSyncExecOutputLinesForPSCommand(cmdNew);
			// Element 0 holds the script's output lines and element 1 its error lines. Any other
			// shape skips the run and leaves the previous ddlist in place.
			if(cmdOut!=null && cmdOut.size()==2){
				
				ArrayList tempCmdError = (ArrayList)cmdOut.get(1);
				
				// Script errors are logged but parsing continues, so partial output can still
				// yield measures.
				if(tempCmdError!=null && tempCmdError.size()>0){
					logToErrorFile("ERROR",entity," Error occured in powershell script" + tempCmdError);
				}
				
				ArrayList connCheckLines  = (ArrayList)cmdOut.get(0);
				
				if(connCheckLines == null || connCheckLines.size() == 0){
					logToErrorFile("ERROR",entity," No Connectivity checks details found");
				}
				
				String line1 = "";
				// -5 is reported for each measure unless a valid measures line supplies it. A
				// later valid line overwrites an earlier one.
				double tempMember = -5;
				double tempRole = -5;
				double tempTeam = -5;
				double teamdel = -5;
				double memberRemd = -5;
				double channelSet = -5;
				double teamsTntSet = -5;
				ddlist = new Hashtable();
				ArrayList tempMeassw = new ArrayList();
				ArrayList MemberAdd = new ArrayList();
				ArrayList MemberRole = new ArrayList();
				ArrayList TeamSet = new ArrayList();
				ArrayList teamdelete = new ArrayList();
				ArrayList memberRemove = new ArrayList();
				ArrayList channelsett = new ArrayList();
				ArrayList teamstnantset = new ArrayList();
				for(String line123:(ArrayList<String>)connCheckLines){
					if(line123.startsWith("measures")){
						// seven '~'-separated measure values
						line123 = line123.substring("measures".length()).trim();
						StringTokenizer strt = new StringTokenizer(line123,"~");
						// StringTokenizer merges adjacent '~', so an empty field lowers the count:
						// '1~2~~4' gives 3 tokens. A line such as '0~3~1~0~2~0~1' fills all seven
						// values in order. Any other count leaves them unchanged, and a
						// non-numeric token throws, which is caught below.
						int noOfTokens = strt.countTokens();
						
						if(noOfTokens ==7){
							tempMember = Double.parseDouble(strt.nextToken());
							tempRole = Double.parseDouble(strt.nextToken());
							tempTeam = Double.parseDouble(strt.nextToken());
							teamdel = Double.parseDouble(strt.nextToken());
							memberRemd = Double.parseDouble(strt.nextToken());
							channelSet = Double.parseDouble(strt.nextToken());
							teamsTntSet = Double.parseDouble(strt.nextToken());
						}
					}
					
					// The first matching prefix wins. The prefix is cut off and the rest trimmed,
					// so 'TeamDeletedDD#  x' stores 'x'. Lines matching no prefix are dropped.
					if(line123.startsWith("MemberAddedDD#")){
						line123 = line123.substring("MemberAddedDD#".length()).trim();
						MemberAdd.add(line123);
					}else if(line123.startsWith("MemberRoleChangedDD#")){
						line123 = line123.substring("MemberRoleChangedDD#".length()).trim();
						MemberRole.add(line123);
					}else if(line123.startsWith("TeamSettingChangedDD#")){
						line123 = line123.substring("TeamSettingChangedDD#".length()).trim();
						TeamSet.add(line123);
					}else if(line123.startsWith("TeamDeletedDD#")){
						line123 = line123.substring("TeamDeletedDD#".length()).trim();
						teamdelete.add(line123);
					}else if(line123.startsWith("MemberRemoved#")){
						line123 = line123.substring("MemberRemoved#".length()).trim();
						memberRemove.add(line123);
					}else if(line123.startsWith("ChannelSettingChangedDD#")){
						line123 = line123.substring("ChannelSettingChangedDD#".length()).trim();
						channelsett.add(line123);
					}else if(line123.startsWith("TeamsTenantSettingChangedDD#")){
						line123 = line123.substring("TeamsTenantSettingChangedDD#".length()).trim();
						teamstnantset.add(line123);
					}
				}
				// detailed diagnosis lines per measure, read by the _DD class
				ddlist.put("MemberAdded",MemberAdd);
				ddlist.put("MemberRoleChngd",MemberRole);
				ddlist.put("TeamSettngsChgd",TeamSet);
				ddlist.put("TeamDeleted",teamdelete);
				ddlist.put("MemberRemoved",memberRemove);
				ddlist.put("ChanelSetingChagd",channelsett);
				// Each key must equal the string a _DD method looks up; for example,
				// TmtentStgMds_dd reads 'TemsTentSetingChngdDD'.
				ddlist.put("TemsTentSetingChngdDD",teamstnantset);
				
				// Values are added in the token order of the measures line. Moving one shifts
				// every later measure.
				tempMeassw.add(new Double(tempMember));
				tempMeassw.add(new Double(tempRole));
				tempMeassw.add(new Double(tempTeam));
				tempMeassw.add(new Double(teamdel));
				tempMeassw.add(new Double(memberRemd));
				tempMeassw.add(new Double(channelSet));
				tempMeassw.add(new Double(teamsTntSet));
				this.addNewMeasure(tempMeassw);
			}
		}catch (Exception e) {
			// An exception thrown while parsing leaves ddlist as the empty table created above, so
			// the _DD methods upload nothing for this run.
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured MTMtemsOAMactTest" +  e);
		}
	}

}
