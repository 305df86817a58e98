/*
 * Collects call-quality summary measures for an O365 Teams or Skype Online component by running a
 * PowerShell script and parsing its output. The constructor reads the credential, proxy and domain
 * settings and fixes the period in minutes. computeMeasures resolves the initial domain once and
 * runs the script. It turns a measures line into 19 values for addNewMeasure and gathers
 * per-category stream lines into hshmap for detailed diagnosis. The last reported date and hour
 * read in one run is passed back to the script on the next run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MTMCalSumryTest extends GenericTest {
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util =O365Util.getInstance();
	
	String O365_domain = "";
	String O365_user = "";
	String password = "";
	String proxyUsr ="none";
	String proxyPass="none";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst="none";
	String proxyPrt="none";
	String runAs;
	String rptDat="";
	HashMap hshmap;
	
	boolean isteamsenabled=false;
	int mTimeMins ;
	String rptDatandHr ="none";
	
	public MTMCalSumryTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		O365_domain = "";
		// User name and password are taken as given, with no blank check, and are used both for
		// the domain lookup and for the script.
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		
		String prxyUsr = getValueForParam("Proxy_User_Name");
		if ( prxyUsr != null && prxyUsr.trim().length() > 0){
			proxyUsr = prxyUsr;
		}
		String prxyPass = getValueForParam("Proxy_Password");
		if ( prxyPass != null && prxyPass.trim().length() > 0){
			proxyPass = prxyPass;
		}
		
		String domUser = getValueForParam("Domain_User_Name");
		if ( domUser != null && domUser.trim().length() > 0){
			domainUser = domUser;
		}
		
		String domPass = getValueForParam("Domain_Password");
		if ( domPass != null && domPass.trim().length() > 0){
			domainPwd = domPass;
		}
		
		String domName = getValueForParam("Domain_Name");
		if ( domName != null && domName.trim().length() > 0){
			domainName = domName;
		}
		
		String prxyHost = getValueForParam("Proxy_Host");
		if ( prxyHost != null && prxyHost.trim().length() > 0){
			proxyHst = prxyHost;
		}
		
		String prxyPort = getValueForParam("Proxy_Port");
		if ( prxyPort != null && prxyPort.trim().length() > 0){
			proxyPrt = prxyPort;
		}
		String serverType = getValueForParam("server_type_name");
		// Teams sets the flag, Skype Online clears it, and any other type leaves it false; the
		// flag is passed to the script.
		if(serverType.equalsIgnoreCase("Microsoft_Teams")){
			isteamsenabled=true;
		}
		if(serverType.equalsIgnoreCase("MS_Skype_Online")){
			isteamsenabled=false;
		}
		
		// Whole minutes of the measurement period, e.g. 600000 ms gives 10.
		mTimeMins =(int)((measurePeriod/1000)/60);
		
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+ EgCrypt.oldencrypt(domainPwd)+ " "
				+domainName+" "+"powershell";
	}
	
	
	@Override
	public void computeMeasures(Hashtable snmpValMap) {
			
		try{
			
			// The domain is looked up only while the field is empty; an empty result is logged and
			// the call returns without measures, so the lookup is tried again on the next call.
			if(O365_domain == null || O365_domain.equals("")){
				
				O365_domain=util.getInitialDomain(O365_user, password,domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
			    if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity,"MTMCalSumryTest - Please check the o365 credentials");
					return;
				}
			}
			
			// Script arguments are space separated: user, encrypted password,
			// minutes#teamsFlag#lastDateHour, proxy user#encrypted proxy password, and host:port.
			String cmdargs=EgInstallInfo.getInstallDir() + "\\lib\\MTMCalSumry.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)
							+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "
							+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" " +proxyHst+":"+proxyPrt;
			
			if(EgMainAgent.isPSSignedScriptEnabled){
				cmdargs=EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMCalSumry.ps1 "+O365_user+" "+O365Util.O365Encrypt(password)
						+" "+mTimeMins+"#"+isteamsenabled+"#"+rptDatandHr+" "
						+proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" " +proxyHst+":"+proxyPrt;
			}
			
			String commandargs ="powershell.exe \""+cmdargs;
				if( domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")
						&& !domainPwd.equalsIgnoreCase("none")
						&& !domainName.equalsIgnoreCase("none"))) {
					commandargs = runAs +" "+ "\"-file " + cmdargs+"\"";
				}
			// The result is expected to hold two lists, standard output first and errors second;
			// any other shape adds no measures.
			ArrayList msg = egUtil.getSyncExecOutputLinesForPSCommand(commandargs);
			
			// Each measure stays -5 unless a complete measures line sets it.
			double tmFs = -5;
			double tmdiScn = -5;
			double tmScn = -5;
			double tftcMs = -5;
			double otds= -5;
			double otmScn = -5;
			double OTtmFs = -5;
			double lAccs = -5;
			double succsAccs = -5;
			double ptNS = -5;
			double jnMS = -5;
			double lvMS = -5;
			double StrmTm = -5;
			double tmStrmds = -5;
			double qs = -5;
			double cnfrnStrm = -5;
			
			double totlStrms = -5;
			double succFuls = -5;
			double dgrd = -5;

			// A new map is made on each call before the output is checked, so a run with no usable
			// output leaves hshmap empty.
			hshmap = new HashMap();
			
			ArrayList mArr = new ArrayList();
			
			ArrayList tMFStrms = new ArrayList();
			ArrayList tCSFStrms = new ArrayList();
			ArrayList tCDStrms = new ArrayList();
			ArrayList tMFFDPIS = new ArrayList();
			ArrayList tMFFFirIPBS = new ArrayList();
			ArrayList tMFOS = new ArrayList();
			
			if(msg != null && msg.size()==2 ) {
				ArrayList erMsg = (ArrayList)msg.get(1);
				if(erMsg != null && erMsg.size() > 0 ){
					logToErrorFile("ERROR", entity,
							" Error occured in powershell script"+erMsg);
				}
				ArrayList day = (ArrayList)msg.get(0);
				// An empty output list is only logged; the loop then matches nothing and all 19
				// defaults are still reported.
				if(day == null || day.size() ==0){
					logToErrorFile("ERROR", entity,
							" No Connectivity checks details found");
				}
				String tmFsStr = "";
				String tmdiScnStr = "";
				for (Iterator iterator = day.iterator(); iterator.hasNext();) {
					String dElt = (String) iterator.next();
					// Stored in a field, so the next run passes this value to the script in place
					// of the initial "none".
					if(dElt.startsWith("LastReporting Date and Hour#")){
						rptDatandHr = dElt.replace("LastReporting Date and Hour#", "").trim();
						
					}else if(dElt.startsWith("ddTotalMediaFailedStreamCount#")){
						tmFsStr = dElt.substring("ddTotalMediaFailedStreamCount#"
								.length()).trim();
						tMFStrms.add(tmFsStr);
					}else if(dElt.startsWith("ddTotalCallSetupFailedStreamCount#")){
						tmdiScnStr = dElt.substring("ddTotalCallSetupFailedStreamCount#"
								.length()).trim();
						tCSFStrms.add(tmdiScnStr);
					}else if(dElt.startsWith("ddTotalCallDroppedStreamCount#")){
						tmFsStr = dElt.substring("ddTotalCallDroppedStreamCount#"
								.length()).trim();
						tCDStrms.add(tmFsStr);
					}else if(dElt.startsWith("ddMediaFailedDueToFirewallDPIStreamCount#")){
						tmdiScnStr = dElt.substring("ddMediaFailedDueToFirewallDPIStreamCount#"
								.length()).trim();
						tMFFDPIS.add(tmdiScnStr);
					}else if(dElt.startsWith("ddMediaFailedDueToFirewallIPBlockedStreamCount#")){
						tmdiScnStr = dElt.substring("ddMediaFailedDueToFirewallIPBlockedStreamCount#"
								.length()).trim();
						tMFFFirIPBS.add(tmdiScnStr);
					}else if(dElt.startsWith("ddMediaFailedDueToOtherStreamCount#")){
						tmFsStr = dElt.substring("ddMediaFailedDueToOtherStreamCount#"
								.length()).trim();
						tMFOS.add(tmFsStr);
					}else if(dElt.startsWith("measures##")){
						
						String measures = dElt.substring("measures##"
								.length()).trim();
						
						// StringTokenizer merges adjacent delimiters, so an empty field lowers the
						// count: "1~~3" yields 2 tokens.
						StringTokenizer st = new StringTokenizer(measures, "~");
						
						// Any count other than exactly 19 tokens leaves all measures at their
						// defaults.
						if (st.countTokens() == 19) {
							tmFs = util.toDouble(st.nextToken());
							tmdiScn = util.toDouble(st.nextToken());
							tmScn = util.toDouble(st.nextToken());
							tftcMs = util.toDouble(st.nextToken());
							otds = util.toDouble(st.nextToken());
							otmScn = util.toDouble(st.nextToken());
							OTtmFs = util.toDouble(st.nextToken());
							lAccs = util.toDouble(st.nextToken());
							succsAccs = util.toDouble(st.nextToken());
							ptNS = util.toDouble(st.nextToken());
							jnMS = util.toDouble(st.nextToken());
							lvMS = util.toDouble(st.nextToken());
							StrmTm = util.toDouble(st.nextToken());
							tmStrmds = util.toDouble(st.nextToken());
							qs = util.toDouble(st.nextToken());
							cnfrnStrm = util.toDouble(st.nextToken());
							totlStrms = util.toDouble(st.nextToken());
							succFuls = util.toDouble(st.nextToken());
							dgrd = util.toDouble(st.nextToken());
						} 
					
					}
				}
				// The values are positional, so the add order has to match the token order above.
				mArr.add(tmFs);
				mArr.add(tmdiScn);
				mArr.add(tmScn);
				mArr.add(tftcMs);
				mArr.add(otds);
				mArr.add(otmScn);
				mArr.add(OTtmFs);
				mArr.add(lAccs);
				mArr.add(succsAccs);
				mArr.add(ptNS);
				mArr.add(jnMS);
				mArr.add(lvMS);
				mArr.add(StrmTm);
				mArr.add(tmStrmds);
				mArr.add(qs);
				mArr.add(cnfrnStrm);
				
				mArr.add(totlStrms);
				mArr.add(succFuls);
				mArr.add(dgrd);
				
				hshmap.put("TotalMediaFailedStreamCount", tMFStrms);
				hshmap.put("TotalCallSetupFailedStreamCount", tCSFStrms);
				hshmap.put("TotalCallDroppedStreamCount", tCDStrms);
				hshmap.put("MediaFailedDueToFirewallDPIStreamCount", tMFFDPIS);
				hshmap.put("MediaFailedDueToFirewallIPBlockedStreamCount", tMFFFirIPBS);
				hshmap.put("MediaFailedDueToOtherStreamCount", tMFOS);
				addNewMeasure(mArr);
			}
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity,"Error Occured MTMCalSumryTest"+e);
		}
	}
}
