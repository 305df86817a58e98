/*
 * Runs a PowerShell feedback script once per call and produces twelve fixed measures plus six
 * lists of detail lines. The constructor reads the credential, proxy, domain and server-type
 * parameters, converts the measure period to minutes, and builds a run-as prefix. Each
 * computeMeasures call passes the period, the Teams flag and the last reported date-hour to the
 * script, then parses the prefixed output lines. The date-hour is kept in rptDatandHr for the next
 * call, six prefixes fill the lists stored in hshmap, and a "measures##" line supplies the twelve
 * values. MTMFeedBckSmryTest_DD reads hshmap afterwards to upload the detail lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MTMFeedBckSmryTest extends GenericTest {
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain="";
	String O365_user="";
	String password="";
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs ;
	/**
	 * Replaced by a new map at the start of each parse. It holds six lists under fixed keys that
	 * MTMFeedBckSmryTest_DD reads.
	 */
	HashMap hshmap;
	/**
	 * Sent to the script as "true" or "false" inside the '#'-joined argument.
	 */
	boolean isteamsenabled = false;
	int mTimeMins;
	/**
	 * Starts as "none". After a run reports a "LastReporting Date and Hour#" line, each later call
	 * sends that value instead.
	 */
	String rptDatandHr = "none";
	
	public MTMFeedBckSmryTest(String args[]) {
		super(args);
		
		setMeasureCount(measureCount); // setting the no of measures for the test.
		isNewDynamicInfoTest = true; // set the flag as true if key based dynamic elements are present in the test
		needAgentlessDD = true; // if you need property component and info component to be created for you.
		
		O365_domain="";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		
		String proxyUser = getValueForParam("Proxy_User_Name");
		if(proxyUser != null && proxyUser.trim().length() > 0) proxyUsr = proxyUser;
		
		String proxyPwd = getValueForParam("Proxy_Password");
		if(proxyPwd != null && proxyPwd.trim().length() > 0) proxyPass = proxyPwd;
		
		String domain_User = getValueForParam("Domain_User_Name");
		if(domain_User != null && domain_User.trim().length()>0) domainUser = domain_User;
		
		String domain_Pwd = getValueForParam("Domain_Password");
		if (domain_Pwd != null && domain_Pwd.trim().length()>0) domainPwd = domain_Pwd ;
		
		String domain_Name = getValueForParam("Domain_Name");
		if(domain_Name != null && domain_Name.trim().length() > 0) domainName = domain_Name;
		
		String proxy_Hst = getValueForParam("Proxy_Host");
		if(proxy_Hst != null && proxy_Hst.trim().length() > 0) proxyHst = proxy_Hst;
		
		String proxy_Prt = getValueForParam("Proxy_Port");
		if(proxy_Prt != null && proxy_Prt.trim().length() > 0) proxyPrt = proxy_Prt;
		
		String serverType = getValueForParam("server_type_name");
		// Only these two server types set the flag; any other type leaves it false.
		if(serverType.equalsIgnoreCase("Microsoft_Teams")) isteamsenabled = true;
		if(serverType.equalsIgnoreCase("MS_Skype_Online")) isteamsenabled = false;
		
		// Divides by 1000 and then by 60, so a period of 300000 gives 5.
		mTimeMins = (int) ((measurePeriod/1000)/60);
		
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable snmpDataTable) {
		try {
			// Same caching as in the device test: the domain lookup runs only while O365_domain is
			// empty, and an empty result stops the call.
			if(O365_domain==null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length()==0){
					logToErrorFile("ERROR",entity, "MTMFeedBckSmryTest - Please check the o365 credentials");
					return;
				}
			}
			
			// The third argument joins the minutes, Teams flag and date-hour with '#', for example
			// "5#true#none" on a first call with a 5-minute period. Proxy user and encrypted proxy
			// password form the next argument.
			String frmCmd = EgInstallInfo.getInstallDir()+"\\lib\\MTMFeedBckSmry.ps1 "+O365_user +" "+ O365Util.O365Encrypt(password) + " " + mTimeMins + "#" + isteamsenabled +"#"+ rptDatandHr + " " + proxyUsr +"#"+ O365Util.O365Encrypt(proxyPass) + " "+ proxyHst +":"+proxyPrt;
			
			if(EgMainAgent.isPSSignedScriptEnabled)
				frmCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMFeedBckSmry.ps1 "+ O365_user + " " + O365Util.O365Encrypt(password) + " " + mTimeMins + "#" + isteamsenabled +"#"+ rptDatandHr + " " + proxyUsr +"#"+ O365Util.O365Encrypt(proxyPass) + " "+ proxyHst + ":" + proxyPrt ;
			
			String frmPwrShellCmd = "powershell.exe \""+frmCmd;
			
			// Run-as is used only when all three domain values are non-empty and not "none";
			// otherwise powershell.exe runs the script directly.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) 
			{
				frmPwrShellCmd =   runAs + " \"-file " + frmCmd +"\"" ;
			}
			
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(frmPwrShellCmd);
			
			// Set error measure values
			double measure1 = -5.0;
			double measure2 = -5.0;
			double measure3 = -5.0;
			double measure4 = -5.0;
			double measure5 = -5.0;
			double measure6 = -5.0;
			double measure7 = -5.0;
			double measure8 = -5.0;
			double measure9 = -5.0;
			double measure10 = -5.0;
			double measure11 = -5.0;
			double measure12 = -5.0;
			
			// Created before parsing. If the output is not exactly two lists, the map stays empty
			// and every MTMFeedBckSmryTest_DD method returns without uploading.
			hshmap = new HashMap();
			ArrayList listMeasure = new ArrayList();
			ArrayList firstRatingPoor = new ArrayList(); ArrayList secondRatingPoor = new ArrayList();
			ArrayList firstTknAudioIss = new ArrayList(); ArrayList secondTknAudioIss = new ArrayList();
			ArrayList firstTknVideoIss = new ArrayList(); ArrayList secondTknVideoIss = new ArrayList();
			
			// Measures are added only inside this branch. Any other output shape produces no row
			// at all, not even the -5 defaults.
			if (output != null && output.size() == 2){
				ArrayList errstr = (ArrayList) output.get(1);
				if (errstr != null && errstr.size()>0){
					logToErrorFile("ERROR",entity, " Error occured in powershell script" +errstr);
				}
				ArrayList connectinfo = (ArrayList) output.get(0);
				// An empty list is logged, the loop runs zero times, and all twelve -5 defaults
				// are still added. A null list throws at the loop and ends in the catch below.
				if(connectinfo == null || connectinfo.size() == 0){
					logToErrorFile("ERROR",entity, " No Connectivity checks details found");
				}
				
				String skypeDate = "";
				String startfrm = "";
				
				for (int i=0; i<connectinfo.size();i++){
					String line = ((String) connectinfo.get(i));
					if(line.startsWith("LastReporting Date and Hour#")){
						skypeDate = "LastReporting Date and Hour#";
						// replace removes every occurrence of the prefix text and the rest is
						// trimmed, so the value is sent on the next call.
						rptDatandHr = line.replace(skypeDate, "").trim();
					}else if(line.startsWith("ddFirstFeedbackRatingPoorCount#")){
						startfrm="ddFirstFeedbackRatingPoorCount#";
						// Each matching line adds one trimmed entry, in output order. The same
						// pattern fills the other five lists.
						firstRatingPoor.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("ddSecondFeedbackRatingPoorCount#")){
						startfrm="ddSecondFeedbackRatingPoorCount#";
						secondRatingPoor.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("ddFirstFeedbackTokenAudioIssueCount#")){
						startfrm="ddFirstFeedbackTokenAudioIssueCount#";
						firstTknAudioIss.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("ddSecondFeedbackTokenAudioIssueCount#")){
						startfrm="ddSecondFeedbackTokenAudioIssueCount#";
						secondTknAudioIss.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("ddFirstFeedbackTokenVideoIssueCount#")){
						startfrm="ddFirstFeedbackTokenVideoIssueCount#";
						firstTknVideoIss.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("ddSecondFeedbackTokenVideoIssueCount#")){
						startfrm="ddSecondFeedbackTokenVideoIssueCount#";
						secondTknVideoIss.add(line.substring(startfrm.length()).trim());
					}else if(line.startsWith("measures##")){
						String connectivitycheckmeasres = "measures##";
						String connectcheck = line.substring(connectivitycheckmeasres.length()).trim();
						// StringTokenizer skips empty tokens, so "1~~2" yields two tokens, not
						// three.
						StringTokenizer st = new StringTokenizer(connectcheck,"~");
						String mesur1 = null;double value1 = -5;
						String mesur2 = null;double value2 = -5;
						String mesur3 = null;double value3 = -5;
						String mesur4 = null;double value4 = -5;
						String mesur5 = null;double value5 = -5;
						String mesur6 = null;double value6 = -5;
						String mesur7 = null;double value7 = -5;
						String mesur8 = null;double value8 = -5;
						String mesur9 = null;double value9 = -5;
						String mesur10 = null;double value10 = -5;
						String mesur11 = null;double value11 = -5;
						String mesur12 = null;double value12 = -5;
						// Only a line with exactly twelve tokens is used; "1~2~3" leaves all
						// twelve at -5. If several valid "measures##" lines appear, the last one
						// wins.
						if(st.countTokens()==12){
							mesur1 = st.nextToken();
							value1 = util.toDouble(mesur1);
							measure1 = value1;
							
							mesur2 = st.nextToken();
							value2 = util.toDouble(mesur2);
							measure2 = value2;
							
							mesur3 = st.nextToken();
							value3 = util.toDouble(mesur3);
							measure3 = value3;
							
							mesur4 = st.nextToken();
							value4 = util.toDouble(mesur4);
							measure4 = value4;
							
							mesur5 = st.nextToken();
							value5 = util.toDouble(mesur5);
							measure5 = value5;
							
							mesur6 = st.nextToken();
							value6 = util.toDouble(mesur6);
							measure6 = value6;
							
							mesur7 = st.nextToken();
							value7 = util.toDouble(mesur7);
							measure7 = value7;
							
							mesur8 = st.nextToken();
							value8 = util.toDouble(mesur8);
							measure8 = value8;
							
							mesur9 = st.nextToken();
							value9 = util.toDouble(mesur9);
							measure9 = value9;
							
							mesur10 = st.nextToken();
							value10 = util.toDouble(mesur10);
							measure10 = value10;
							
							mesur11 = st.nextToken();
							value11 = util.toDouble(mesur11);
							measure11 = value11;
							
							mesur12 = st.nextToken();
							value12 = util.toDouble(mesur12);
							measure12 = value12;
						}
					}
				}
				// The list order fixes which value is reported as which measure: token one becomes
				// the first measure, and so on.
				listMeasure.add(measure1);
				listMeasure.add(measure2);
				listMeasure.add(measure3);
				listMeasure.add(measure4);
				listMeasure.add(measure5);
				listMeasure.add(measure6);
				listMeasure.add(measure7);
				listMeasure.add(measure8);
				listMeasure.add(measure9);
				listMeasure.add(measure10);
				listMeasure.add(measure11);
				listMeasure.add(measure12);
				
				// These keys are the ones the MTMFeedBckSmryTest_DD methods look up. A list with
				// no matching lines is stored empty.
				hshmap.put("FFdbkRgPrCt", firstRatingPoor);
				hshmap.put("SFdbkRgPrCt", secondRatingPoor);
				hshmap.put("FFdbkTnAdCt", firstTknAudioIss);
				hshmap.put("SFdbkTnAdCt", secondTknAudioIss);
				hshmap.put("FFdbkTnVdCt", firstTknVideoIss);
				hshmap.put("SFdbkTnVdCt", secondTknVideoIss);
				
				// Adds a single row of twelve values for this test.
				addNewMeasure(listMeasure);
			}
		} catch (Exception e) {
			e.printStackTrace(); logToErrorFile("ERROR",entity, "Error Occured MTMFeedBckSmryTest"+e); 
		}
		
	}
}
