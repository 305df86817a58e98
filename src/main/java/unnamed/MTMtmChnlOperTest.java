/*
 * Collects eleven counts for one test run from the output of a PowerShell script. The constructor
 * gathers the O365, proxy and domain parameters and builds a run-as prefix. computeMeasures
 * resolves the O365 domain when it is missing, assembles the command, runs it synchronously and
 * parses one 'measures' line into eleven values for addNewMeasure. It also files prefixed detail
 * lines into ddlist under fixed keys. Fields set in the constructor are shared by every later
 * computeMeasures call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMtmChnlOperTest extends MTMBaseTest
{

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	
	String O365_domain = "" ;
	String O365_user = "";
	String password = "";
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser= "";
	String domainPwd= "";
	String domainName= "";
	String proxyHst= "none";
	String proxyPrt= "none";
	String runAs;
	/**
	 * Replaced on each run whose command output has the expected two-element shape; until then it
	 * is empty.
	 */
	Hashtable ddlist = new Hashtable();
	public MTMtmChnlOperTest( String[] params ) {
		super(params);
		setMeasureCount( measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		// Taken unchecked, unlike the optional parameters below. A null or empty domain makes
		// computeMeasures look it up.
		O365_domain = getValueForParam("O365_Domain");
		// Each optional setting keeps its default, "none" or empty, when the parameter is missing
		// or only whitespace.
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
		// The domain values are fixed here when the object is built. The domain password is
		// encoded with EgCrypt.oldencrypt, a different call from the util.O365Encrypt used for the
		// script arguments.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}
	@Override
	public void computeMeasures(Hashtable criticalStats) {
		try {
			// Once a non-empty domain is stored, later runs skip this lookup. An empty result logs
			// a credentials message and reports nothing.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user, password,domainUser,domainPwd,domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length()==0) {
					logToErrorFile("ERROR",entity,"MTMtmChnlOperTest" + " - Please check the o365 credentials");
					return;
				}
			}
			getAuditLogCSV();
			// Gives the measure period in whole minutes by integer division: 600000 ms gives 10
			// and 59999 ms gives 0.
			int power=(int) measurePeriod/60000;
			// The five space-separated arguments are user, encoded password,
			// proxyUser#encodedProxyPass, host:port and reportingName#minutes. With a 10-minute
			// period and reportingName r, the last one is r#10. The signed-script branch changes
			// only the script path.
			String dummy  = EgInstallInfo.getInstallDir()+ "\\lib\\MTMtmChnlOper.ps1 "+O365_user+" "+util.O365Encrypt(password)+" "+proxyUsr+"#"+util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt+" "+reportingName+"#"+power;
			if(EgMainAgent.isPSSignedScriptEnabled)
				dummy  = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/MTMtmChnlOper.ps1 "+O365_user+" "+util.O365Encrypt(password)+" "+proxyUsr+"#"+util.O365Encrypt(proxyPass)+" "+proxyHst+":"+proxyPrt+" "+reportingName+"#"+power;
			String cmdNew ="powershell.exe \""+dummy;
			// The run-as form passes the script with -file. It is chosen only when the domain
			// user, password and name are all non-empty and none is 'none', compared
			// case-insensitively.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
				cmdNew = runAs+" \"-file "+dummy+"\"";
			}
			
			ArrayList cmdOut = egUtil.getSyncExecOutputLinesForPSCommand(cmdNew);
			// Index 0 carries the output lines and index 1 the error lines. With any other shape
			// no measures are added and ddlist is left as it was.
			if(cmdOut!=null && cmdOut.size()==2){
				
				ArrayList tempCmdError = (ArrayList)cmdOut.get(1);
				
				if(tempCmdError!=null && tempCmdError.size()>0){
					logToErrorFile("ERROR",entity,"[MTMtmChnlOperTest]: Error occured in powershell script" + tempCmdError);
				}
				
				ArrayList connCheckLines  = (ArrayList)cmdOut.get(0);
				
				// An empty list is only logged: the loop below does nothing, and all eleven
				// measures are reported as -5. A null list makes the for-each throw, which is
				// caught below, so no measures are added.
				if(connCheckLines == null || connCheckLines.size() == 0){
					logToErrorFile("ERROR",entity,"[MTMtmChnlOperTest]: No Connectivity checks details found");
				}
				
				String line1 = "";
				// -5 marks a value that no valid measures line supplied.
				double tempBotAdd = -5;
				double tempChnlAdd = -5;
				double tempChnlDel = -5;
				double bot2remv = -5;
				double teamscre = -5;
				double connAdd = -5;
				double tabAdd = -5;
				double connRemv = -5;
				double tabRemv = -5;
				double tabUpda = -5;
				double tchnlUpda = -5;
				ddlist = new Hashtable();
				ArrayList tempMeassw = new ArrayList();
				ArrayList bot = new ArrayList();
				ArrayList chnlAdd = new ArrayList();
				ArrayList chnlDel = new ArrayList();
				ArrayList botRem = new ArrayList();
				ArrayList teamCre = new ArrayList();
				ArrayList conAdd = new ArrayList();
				ArrayList tabAdd1 = new ArrayList();
				ArrayList conRem = new ArrayList();
				ArrayList tabRem = new ArrayList();
				ArrayList tabUpd = new ArrayList();
				ArrayList chnlUpd = new ArrayList();
				for(String line123:(ArrayList<String>)connCheckLines){
					if(line123.startsWith("measures")){
						// eleven '~'-separated measure values
						line123 = line123.substring("measures".length()).trim();
						StringTokenizer strt = new StringTokenizer(line123,"~");
						// Exactly eleven tokens are required. A line such as
						// '2~0~1~0~0~3~1~0~0~2~0' fills the values in order, while ten or twelve
						// tokens leave them unchanged. Adjacent '~' count as one separator, so an
						// empty field shrinks the count.
						int noOfTokens = strt.countTokens();
						
						if(noOfTokens ==11){
							tempBotAdd = Double.parseDouble(strt.nextToken());
							tempChnlAdd = Double.parseDouble(strt.nextToken());
							tempChnlDel = Double.parseDouble(strt.nextToken());
							bot2remv = Double.parseDouble(strt.nextToken());
							teamscre = Double.parseDouble(strt.nextToken());
							connAdd = Double.parseDouble(strt.nextToken());
							tabAdd = Double.parseDouble(strt.nextToken());
							connRemv = Double.parseDouble(strt.nextToken());
							tabRemv = Double.parseDouble(strt.nextToken());
							tabUpda = Double.parseDouble(strt.nextToken());
							tchnlUpda = Double.parseDouble(strt.nextToken());
						}
					}
					
					// Because of the else-if order, the first matching prefix wins.
					// 'ConnectorRemoved#' and 'ConnectorUpdated#' carry no 'dd', so the script's
					// lines must match these prefixes exactly. The text after the prefix is
					// trimmed before it is stored.
					if(line123.startsWith("BotAddedToTeamdd#")){
						line123 = line123.substring("BotAddedToTeamdd#".length()).trim();
						bot.add(line123);
					}else if(line123.startsWith("ChannelAddeddd#")){
						line123 = line123.substring("ChannelAddeddd#".length()).trim();
						chnlAdd.add(line123);
					}else if(line123.startsWith("ChannelDeleteddd#")){
						line123 = line123.substring("ChannelDeleteddd#".length()).trim();
						chnlDel.add(line123);
					}else if(line123.startsWith("BotRemovedFromTeamdd#")){
						line123 = line123.substring("BotRemovedFromTeamdd#".length()).trim();
						botRem.add(line123);
					}else if(line123.startsWith("TeamCreateddd#")){
						line123 = line123.substring("TeamCreateddd#".length()).trim();
						teamCre.add(line123);
					}else if(line123.startsWith("ConnectorAddeddd#")){
						line123 = line123.substring("ConnectorAddeddd#".length()).trim();
						conAdd.add(line123);
					}else if(line123.startsWith("TabAddeddd#")){
						line123 = line123.substring("TabAddeddd#".length()).trim();
						tabAdd1.add(line123);
					}else if(line123.startsWith("ConnectorRemoved#")){
						line123 = line123.substring("ConnectorRemoved#".length()).trim();
						conRem.add(line123);
					}else if(line123.startsWith("TabRemoveddd#")){
						line123 = line123.substring("TabRemoveddd#".length()).trim();
						tabRem.add(line123);
					}else if(line123.startsWith("TabUpdateddd#")){
						line123 = line123.substring("TabUpdateddd#".length()).trim();
						tabUpd.add(line123);
					}else if(line123.startsWith("ConnectorUpdated#")){
						line123 = line123.substring("ConnectorUpdated#".length()).trim();
						chnlUpd.add(line123);
					}
				}
				// detailed diagnosis lines per measure
				ddlist.put("BotAdded",bot);
				ddlist.put("ChannelAdded",chnlAdd);
				ddlist.put("ChannelDeleted",chnlDel);
				ddlist.put("BotRemoved",botRem);
				ddlist.put("TeamCreated",teamCre);
				ddlist.put("ConnectorAdded",conAdd);
				ddlist.put("TabAdded",tabAdd1);
				ddlist.put("ConnectorRemoved",conRem);
				ddlist.put("TabRemoved",tabRem);
				ddlist.put("TabUpdated",tabUpd);
				// Keys are fixed strings, so a lookup spelled differently, such as
				// 'ConnectorUpdated', finds nothing in the Hashtable.
				ddlist.put("ConnectorUpdted",chnlUpd);
				
				// Values go in the same order as they were parsed from the measures line. Changing
				// the order here moves values to different measures.
				tempMeassw.add(new Double(tempBotAdd));
				tempMeassw.add(new Double(tempChnlAdd));
				tempMeassw.add(new Double(tempChnlDel));
				tempMeassw.add(new Double(bot2remv));
				tempMeassw.add(new Double(teamscre));
				tempMeassw.add(new Double(connAdd));
				tempMeassw.add(new Double(tabAdd));
				tempMeassw.add(new Double(connRemv));
				tempMeassw.add(new Double(tabRemv));
				tempMeassw.add(new Double(tabUpda));
				tempMeassw.add(new Double(tchnlUpda));
				this.addNewMeasure(tempMeassw);
			}
		}catch (Exception e) {
			// Exceptions are logged here, including a NumberFormatException from a malformed
			// token. One thrown during parsing leaves ddlist as the empty table created above, and
			// no measures are added.
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured MTMtmChnlOperTest" +  e);
		}
	}

}
