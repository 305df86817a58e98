/*
 * Runs a PowerShell script that reports group activity for the configured account, parses its
 * prefix-tagged output lines, and records nine summary measures plus nine per-category lists for
 * detailed diagnosis. The constructor reads the account, proxy and domain parameters and builds a
 * run-as command prefix. computeMeasures may first update proxy settings, resolves the domain on
 * first use, runs the script starting from the date last saved in the data file, and saves the new
 * date the script reports. It rebuilds hshmap on each run, and O365GrpsActsTest_DD reads that map
 * by the same prefix keys, so it must run after computeMeasures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class O365GrpsActsTest extends GenericTest{
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	
	/**
	 * Field initializers run after super(s) returns, so reportingName must already be set by the
	 * superclass constructor; each reporting name gets its own data file.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/O365/"+reportingName+"/O365DataFile.ini";
	/**
	 * Replaced with a new map on every computeMeasures call and filled only when the script output
	 * has the expected two-part shape; it stays null until the first call.
	 */
	HashMap hshmap;

	
	String O365_user ="";
	String password ="";
	/**
	 * Proxy values default to the sentinel "none" rather than "", and the script receives these
	 * sentinels as arguments when nothing is configured.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs;

	public O365GrpsActsTest (String s[]){
		super (s);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
	
		 String proxyUser = getValueForParam("Proxy_User_Name");
		 if(proxyUser != null && proxyUser.trim().length()>0) {
			 proxyUsr = proxyUser;
		 }
		 String proxyPwd = getValueForParam("Proxy_Password");
		 if(proxyPwd != null && proxyPwd.trim().length()>0) {
			 proxyPass = proxyPwd;
		 }
		 
		 String DomainUser = getValueForParam("Domain_User_Name");
		 if(DomainUser != null && DomainUser.trim().length()>0) {
			 domainUser = DomainUser;
		 }
		 
		 String DomainPwd = getValueForParam("Domain_Password");
		 if(DomainPwd != null && DomainPwd.trim().length()>0) {
			 domainPwd = DomainPwd;
		 }
		 
		 String DomainName = getValueForParam("Domain_Name");
		 if(DomainName != null && DomainName.trim().length()>0) {
			 domainName = DomainName;
		 }
		 
		 String ProxyHst = getValueForParam("Proxy_Host");
		 if(ProxyHst != null && ProxyHst.trim().length()>0) {
			 proxyHst = ProxyHst;
		 }
		 
		 String ProxyPrt = getValueForParam("Proxy_Port");
		 if(ProxyPrt != null && ProxyPrt.trim().length()>0) {
			 proxyPrt = ProxyPrt;
		 }
		 
		 // Built once from the domain values even when they are empty; it is only used when the
		 // domain check in computeMeasures passes.
		 runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "+domainUser+" "+ EgCrypt.oldencrypt(domainPwd) +" "+domainName+" powershell";
		
	}
	@Override
	public void computeMeasures(Hashtable httpData) {
		try{
			// Runs only when both proxy host and port are configured and the static flag
			// O365Util.isFrstRunIE is still true; clearing the flag afterwards skips this step on
			// later runs that share it.
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
		        String srcipt = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
		        String cmd = "powershell.exe \"" + srcipt;
		        // The run-as wrapper is used only when all three domain values are non-empty and
		        // none equals "none" in any case; otherwise powershell.exe runs under the agent's
		        // own account.
		        if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
		            cmd = runAs + " \"-file " + srcipt + "\"";
		        }
		        egUtil.getSyncExecOutputLinesForPSCommand(cmd);
		        O365Util.isFrstRunIE = false;
		    }
			
			// The domain is looked up lazily and cached for later runs; an empty result aborts
			// this run without measures, and the lookup is retried next time because the field
			// stays empty.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user, password, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "O365GrpsActsTest - Please check the o365 credentials");
					return;
				}
			}
			// The date stored under the "O365APIReport" key becomes the script's starting point;
			// the script echoes the date it used, which is written back below.
			String readData = util.readDatefromDataIniFile(readDataFile, entity, "O365APIReport");
        	
			// Arguments are user, encrypted password, proxy user, encrypted proxy password, then
			// the date with "#host:port#reportingName" appended without a space, e.g.
			// "D#none:none#R" when no proxy is set.
			String srcipt = EgInstallInfo.getInstallDir()+"\\lib\\"+"O365GrpsActs.ps1 " + O365_user + " " + 
					O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + readData +  
					"#" + proxyHst + ":" + proxyPrt + "#" + reportingName;
			if(EgMainAgent.isPSSignedScriptEnabled ) {
				srcipt = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365GrpsActs.ps1 " + O365_user + " " + 
						O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + readData +  
						"#" + proxyHst + ":" + proxyPrt + "#" + reportingName;
			}
	        String cmd = "powershell.exe \"" + srcipt;
	        if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
	            cmd = runAs + " \"-file " + srcipt + "\"";
	        }
	        // Expected to hold exactly two lists, standard output at index 0 and error output at
	        // index 1; any other shape skips parsing and no measures are added.
	        ArrayList scriptOuput_errorOutput = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
	        // -5.0 marks a measure the script did not supply and is reported as-is when no valid
	        // measures line arrives.
	        double mailbox = -5.0;
	        double mailboxItemCount = -5.0;
	        double sharepointFile = -5.0;
	        double sharepointSite = -5.0;
	        double sharepointActvFile = -5.0;
	        double emailRecdCount = -5.0;
	        double yammerMsg = -5.0;
	        double yammerReadMsg = -5.0;
	        double yammerLikedMsg = -5.0;

	        hshmap = new HashMap();
	        ArrayList arrAEvent = new ArrayList();
	        ArrayList mailbx = new ArrayList();
	        ArrayList mailItemCnt = new ArrayList();
	        ArrayList shptFileCnt = new ArrayList();
	        ArrayList shptStrUsd = new ArrayList();
	        ArrayList shptActFilCnt = new ArrayList();
	        ArrayList emailRecvCnt =  new ArrayList();
	        ArrayList pstdMsgCNt = new ArrayList();
	        ArrayList readMsgCnt= new ArrayList();
	        ArrayList likMsgCnt = new ArrayList();
	        


	        if (scriptOuput_errorOutput != null && scriptOuput_errorOutput.size() == 2) {
	            ArrayList error = (ArrayList) scriptOuput_errorOutput.get(1);
	            if (error != null && error.size() > 0) {
	            	logToErrorFile("INFO", entity, "[O365GrpsActsTest]: Error occured in powershell script" + error);
	            }
	            ArrayList data = (ArrayList) scriptOuput_errorOutput.get(0);
	            if (data == null || data.size() == 0) {
	            	logToErrorFile("INFO", entity, "[O365GrpsActsTest]: No Groups Activities details found");
	            }
	            
	            String outlookUsrs1 = "";
	            String outlookUsrs2 = "";
	           
	            // Each line is matched against the known prefixes and the remainder is trimmed;
	            // lines matching no prefix are ignored.
	            for (Iterator iterator = data.iterator(); iterator.hasNext();) {
	                String line = (String) iterator.next();
	                // Persisting the reported date lets the next run continue from it instead of
	                // rereading the old date.
	                if (line.startsWith("ReadedDate for the Date#")) {
	                    String readData1 = line.substring("ReadedDate for the Date#".length()).trim();
	                    
	                    logToErrorFile("INFO", entity, "Showing Reports On the >>"+readData1);
						util.writeToFile(readDataFile, "O365APIReport", entity, readData1);
	                }else if(line.startsWith("thereIs No Data on#")){
	                	 String readData1 = line.substring("thereIs No Data on#".length()).trim();
	                	 logToErrorFile("INFO", entity, " No Reports Found On the >>"+readData1);
	                }else if(line.startsWith("topGrpsWithExchngMailBoxStorageUsage#")){
	                	String usr = line.substring("topGrpsWithExchngMailBoxStorageUsage#".length()).trim();
	                	mailbx.add(usr);
	                }else if(line.startsWith("topGrpsExchangeMailboxTotalItemCount#")){
	                	String usr = line.substring("topGrpsExchangeMailboxTotalItemCount#".length()).trim();
	                	mailItemCnt.add(usr);
	                }else if(line.startsWith("topGrpsSharepointToalFileCount#")){
	                	String usr = line.substring("topGrpsSharepointToalFileCount#".length()).trim();
	                	shptFileCnt.add(usr);
	                }else if(line.startsWith("topGrpsSharePointSiteStorageUsed#")){
	    				String usr = line.substring("topGrpsSharePointSiteStorageUsed#".length()).trim();
	    				shptStrUsd.add(usr);
	    			}else if(line.startsWith("topGrpsSharePointActiveFileCount#")){
	    				String usr = line.substring("topGrpsSharePointActiveFileCount#".length()).trim();
	    				shptActFilCnt.add(usr);
	    			}else if(line.startsWith("topGrpsExchangeReceivedEmailCount#")){
	    				String usr = line.substring("topGrpsExchangeReceivedEmailCount#".length()).trim();
	    				emailRecvCnt.add(usr);
	    			}else if(line.startsWith("topGrpsYammerPostedMessageCount#")){
	    				String usr = line.substring("topGrpsYammerPostedMessageCount#".length()).trim();
	    				pstdMsgCNt.add(usr);
	    			}else if(line.startsWith("topGrpsYammerReadMessageCount#")){
	    				String usr = line.substring("topGrpsYammerReadMessageCount#".length()).trim();
	    				readMsgCnt.add(usr);
	    			}else if(line.startsWith("topGrpsYammerLikedMessageCount#")){
	    				String usr = line.substring("topGrpsYammerLikedMessageCount#".length()).trim();
	    				likMsgCnt.add(usr);
	    			}else if (line.startsWith("measures#")) {
	                		String measres = line.substring("measures#".length()).trim();
	                		// nine "~"-separated measure values
	                		StringTokenizer st = new StringTokenizer(measres, "~");
	                		
	                		// Only exactly nine tokens are accepted; StringTokenizer skips empty
	                		// fields, so "1~~3~4~5~6~7~8~9" yields eight tokens and all measures
	                		// stay -5.0. A later measures line overwrites an earlier one.
	                		if (st.countTokens() == 9) {
	                			mailbox = util.toDouble(st.nextToken());
	                			mailboxItemCount = util.toDouble(st.nextToken());
	                			sharepointFile = util.toDouble(st.nextToken());
	                			sharepointSite = util.toDouble(st.nextToken());
	                			sharepointActvFile = util.toDouble(st.nextToken());
	                			emailRecdCount = util.toDouble(st.nextToken());
	                			yammerMsg = util.toDouble(st.nextToken());
	                			yammerReadMsg = util.toDouble(st.nextToken());
	                			yammerLikedMsg = util.toDouble(st.nextToken());
		                		
	                		}
                }
	            }
	            // The order here must match the test's measure order, since addNewMeasure receives
	            // the values by position.
	            arrAEvent.add(mailbox);
	            arrAEvent.add(mailboxItemCount);
	            arrAEvent.add(sharepointFile);
	            arrAEvent.add(sharepointSite);
	            arrAEvent.add(sharepointActvFile);
	            arrAEvent.add(emailRecdCount);
	            arrAEvent.add(yammerMsg);
	            arrAEvent.add(yammerReadMsg);
	            arrAEvent.add(yammerLikedMsg);
	            
	            // Keys keep the trailing "#" and must equal the strings O365GrpsActsTest_DD looks
	            // up, or its methods find nothing to upload.
	            hshmap.put("topGrpsWithExchngMailBoxStorageUsage#", mailbx);       
	            hshmap.put("topGrpsExchangeMailboxTotalItemCount#", mailItemCnt);
	            hshmap.put("topGrpsSharepointToalFileCount#", shptFileCnt);
	            hshmap.put("topGrpsSharePointSiteStorageUsed#", shptStrUsd);
	            hshmap.put("topGrpsSharePointActiveFileCount#", shptActFilCnt);
	            hshmap.put("topGrpsExchangeReceivedEmailCount#", emailRecvCnt);
	            hshmap.put("topGrpsYammerPostedMessageCount#", pstdMsgCNt);
	            hshmap.put("topGrpsYammerReadMessageCount#", readMsgCnt);
	            hshmap.put("topGrpsYammerLikedMessageCount#", likMsgCnt);
	            
	            addNewMeasure(arrAEvent);
	        }
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured O365GrpsActsTest" + e);
		}
	}
}
