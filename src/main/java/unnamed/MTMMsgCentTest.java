/*
 * Runs a PowerShell script that lists message-center messages for the configured O365 account,
 * pairs each header line with its message text, and reports how many messages fall in each
 * category plus a Summary total. The constructor reads credentials and proxy and domain settings
 * once. computeMeasures resolves the domain on the first cycle and keeps it, then builds and runs
 * the command. Per-category detail lines are left in MessageCenter_DD for MTMMsgCentTest_DD, which
 * reads them after computeMeasures. That class uses MsgCmuntionsCmprng, which is kept across
 * cycles, to skip messages it already uploaded.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class MTMMsgCentTest extends GenericTest{
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = ""; 
	String O365_user = ""; 
	String password = ""; 
	String proxyUsr = "none" ;
	String proxyPass ="none";
	String domainUser = "";
	String domainPwd = "" ;
	String domainName = "" ;
	String proxyHst = "none" ;
	String proxyPrt = "none" ;
	String runAs;
	double lic = 0;
	/**
	 * Static, so every instance shares it; the first constructor that finds it empty fills it from
	 * the agent's DD separator, and detail lines are joined with it.
	 */
	public static String fieldSep = new String("");
	String External;
	StringTokenizer st;
	/**
	 * Maps each category to its list of detail lines for the current cycle; freeTest replaces it,
	 * so it holds only the latest run's data.
	 */
	HashMap MessageCenter_DD =new HashMap();
	/**
	 * Maps each category to the id-plus-service keys uploaded in the previous cycle; nothing here
	 * resets it, so it carries over between cycles for the DD class.
	 */
	Hashtable MsgCmuntionsCmprng=new Hashtable();

	public MTMMsgCentTest(String[] cmdVector) {
		super(cmdVector);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest=true;
		needAgentlessDD = true;
		O365_domain = "";

		if (fieldSep.length() == 0) {
			EgTesterInfo tst=new EgTesterInfo("agent");
			fieldSep = tst.getDDSeparator1();
		}

		// A blank proxy setting keeps its "none" default and a blank domain setting keeps the
		// empty string; both defaults reach the script and the run-as check.
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String prxyUser = getValueForParam("Proxy_User_Name");
		if(prxyUser != null && prxyUser.trim().length() > 0){
			this.proxyUsr = prxyUser ;
		}
		String prxyPass = getValueForParam("Proxy_Password");
		if(prxyPass != null && prxyPass.trim().length() > 0){
			this.proxyPass =prxyPass ;
		}
		String domainUsr = getValueForParam("Domain_User_Name");
		if(domainUsr != null && domainUsr.trim().length() > 0){
			this.domainUser = domainUsr ;
		}
		String dmnPass = getValueForParam("Domain_Password");
		if(dmnPass != null && dmnPass.trim().length() > 0){
			this.domainPwd = dmnPass ;
		}
		String dmnname = getValueForParam("Domain_Name");
		if(dmnname != null && dmnname.trim().length() > 0){
			this.domainName = dmnname ;
		}
		String prxyHost = getValueForParam("Proxy_Host");
		if(prxyHost != null && prxyHost.trim().length() > 0){
			this.proxyHst = prxyHost ;
		}
		String proxyPort = getValueForParam("Proxy_Port");
		if(proxyPort != null && proxyPort.trim().length() > 0){
			this.proxyPrt = proxyPort ;
		}
		// Built once here, so the domain password is encrypted with EgCrypt.oldencrypt at
		// construction and every cycle reuses the same prefix.
		runAs= EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe "  + domainUser +
				" " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";


	 }

	@Override
	public void computeMeasures(Hashtable hashtable) {
		// Must run before parsing, or categories from the previous cycle would be counted again.
		this.freeTest();
		// Script window in minutes, sent negated: a measurePeriod of 300000 ms gives
		// 300000/1000/60 = 5, sent as -5.
		int timePeriod = -1*((int) this.measurePeriod / 1000 / 60); 
		
		try {
			// An empty result means the lookup failed, and the cycle ends with no measure. The
			// field stays empty, so the lookup is retried next cycle.
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(O365_user,
						 password, domainUser, domainPwd,
					domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "MTMMsgCentTest - Please check the o365 credentials");
					return;
				}

			}
			HashSet hsortype = new HashSet();
			
			
			// PowerShell Command
			String command = EgInstallInfo.getInstallDir() + "\\lib\\MTMMsgCenter.ps1\" "+ O365_user + " " +
					O365Util.O365Encrypt(password)+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " +
					timePeriod + "#" + proxyHst + ":" + proxyPrt;
			// The last argument packs the window and proxy as "-5#host:port", with "none" for
			// unset proxy parts; the signed-script setting changes only the script path.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMMsgCenter.ps1 "+ O365_user + " " +
						O365Util.O365Encrypt(password)+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " +
						timePeriod + "#" + proxyHst + ":" + proxyPrt;
			}
			
			String fullCommand = "powershell.exe \"" + command;
			// The script runs through the runAs prefix with -file only when all three domain
			// values are non-empty and none equals "none".
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none") ) && !(domainPwd.equalsIgnoreCase("none") )&& !(domainName.equalsIgnoreCase("none")) ){
					fullCommand = runAs + " \"-file " + command + "\"";
			}
			
			// Expected as two lists, output lines at index 0 and error lines at index 1; any other
			// shape ends the cycle with no measures.
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(fullCommand);

			if (output != null && output.size() == 2) {
				ArrayList errorRes = (ArrayList) output.get(1);
				// Script errors are only printed; the output lines are still parsed.
				if(errorRes!=null && errorRes.size() > 0){
					// error occured in powershell script
					System.err.println("[MTMMsgCentTest]: Error occured in powershell script" + errorRes);
				}
				ArrayList oLines = (ArrayList) output.get(0);
				if( oLines == null || oLines.size() == 0 ){
					System.err.println("[MTMMsgCentTest]: No message communication details found");
					return;
				}else{
					String inst = "";
					Iterator ooits = oLines.iterator();
					ArrayList output1 =new ArrayList();
					ArrayList output2 =new ArrayList();
					ArrayList output3 =new ArrayList();
					
					String prev="";
					int messageidgrphstarts=0;
					StringBuffer msgcentermessges= new StringBuffer(); 
					
					// DD header lines and the message text that follows each of them are collected separately
					while(ooits.hasNext()){
						String oline = (String) ooits.next();
						
						
						// A header line loses its marker and the one character after it; clearing
						// oline keeps it out of the message text appended below.
						if (oline.startsWith("##DDLINE##")) {
							output1.add(oline.substring("##DDLINE##".length()+1).trim());
							oline="";
						}
						if (oline.startsWith("##msage##")) {
							
							// The first marker discards whatever was gathered before it, because
							// messageidgrphstarts is still 0; each later marker stores the
							// previous message.
							if(messageidgrphstarts==1){
								output2.add(msgcentermessges);
							}
							msgcentermessges =new StringBuffer();
							msgcentermessges.append(oline.substring("##msage##".length()+1).trim());
							oline="";
							messageidgrphstarts=1;
						}
						// Continuation lines are joined with no separator, so a multi-line message
						// becomes one string.
						msgcentermessges.append(oline);
						
					}
					// Stores the last message; with no marker at all, this adds one buffer that
					// holds every non-header line.
					output2.add(msgcentermessges);
					
					// Headers and messages are paired by position, so unequal counts drop the
					// whole cycle: 3 headers with 2 messages report nothing.
					if(output2!=null && output2.size() >0 && output1!=null && output1.size()>0 && (output1.size()== output2. size())){
						
						
						for(int o1=0;o1<output2.size();o1++){
							// The message text follows the header directly, so it becomes part of
							// the header's last field.
							output3.add(output1.get(o1) +output2.get(o1).toString());
					}
						Iterator outputIterator = output3.iterator();
						while (outputIterator.hasNext()) {
							String Output_DD = (String) outputIterator.next();
							if (Output_DD.startsWith("Messagecenter")) {
								// The -1 limit keeps trailing empty fields; fields 1 to 9 must
								// exist, or the index error ends the cycle through the outer
								// catch.
								String fields[] = Output_DD.split("~!~", -1);

								String category = fields[1].trim();
								if (category.isEmpty()) {
									category = "-";
								}
								String id = fields[2].trim();
								if (id.isEmpty()) {
									id = "-";
								}
								String title = fields[3].trim();
								if (title.isEmpty()) {
									title = "-";
								}
								String tag = fields[4].trim();
								if (tag.isEmpty()) {
									tag = "-";
								}
								String service = fields[5].trim();
								if (service.isEmpty()) {
									service = "-";
								}
								String status = fields[6].trim();
								if (status.isEmpty()) {
									status = "-";
								}
								String startDate = fields[7].trim();
								if (startDate.isEmpty()) {
									startDate = "-";
								}
								String endDate = fields[8].trim();
								if (endDate.isEmpty()) {
									endDate = "-";
								}
								String lastUModDate = fields[9].trim();
								if (lastUModDate.isEmpty()) {
									lastUModDate= "-";
								}

								String lastUModExp = "";
								// Field 10 is optional; when it is missing the value stays empty
								// instead of "-".
								try {
									lastUModExp = fields[10].trim();
									if (lastUModExp.isEmpty()) {
										lastUModExp = "-";
									}
									if (lastUModExp.startsWith("<")) {
										lastUModExp = "The " + lastUModExp;
									}

								} catch (ArrayIndexOutOfBoundsException e) {
									lastUModExp = "";
								}
								
								hsortype.add(category);
								
								// Column order here is id, title, tag, explanation, service,
								// status, start, end, last modified; the DD class reads id and
								// service at positions 0 and 4.
								String lastUpdated = id + fieldSep + title
										+ fieldSep + tag + fieldSep + lastUModExp
										+ fieldSep + service + fieldSep + status + fieldSep
										+ startDate + fieldSep + endDate + fieldSep
										+ lastUModDate;

								
								if(!MessageCenter_DD.containsKey(category)) {
									ArrayList sorMsjs = new ArrayList();
									
									sorMsjs.add(lastUpdated);
									MessageCenter_DD.put(category,sorMsjs);
									
								}

								else {
									ArrayList sorMsjs = (ArrayList) MessageCenter_DD
											.get(category);
									
									sorMsjs.add(lastUpdated);
									MessageCenter_DD.put(category, sorMsjs);
									
								}
							}
						}// while
						
						// Each category reports its line count and Summary reports their sum: 3
						// lines under one category and 2 under another give 3, 2 and Summary 5.
						double total_data=0.0;
						if (hsortype != null && hsortype.size() > 0) {
							Iterator olits = hsortype.iterator();
							
							while (olits.hasNext()) {
								String mname = olits.next().toString();
								mname=mname.trim();
								double id_data=0.0;
								if(MessageCenter_DD!= null && MessageCenter_DD.containsKey(mname)){
									ArrayList listDD = (ArrayList)MessageCenter_DD.get(mname);
									id_data = listDD.size();
								}

								ArrayList uArr = new ArrayList();
								uArr.add(new Double(id_data));

								total_data = total_data + id_data;
								addNewMeasure(mname, uArr); // adding  instances
							}
							ArrayList uArr = new ArrayList();
							uArr.add(new Double(total_data));
							addNewMeasure("Summary", uArr);
						}else if (hsortype.size()== 0) {
							
							ArrayList uArr = new ArrayList();
							uArr.add(new Double(0.0));
							uArr.add(new Double(0.0));
							addNewMeasure("Summary", uArr); // summary instances
							
						} 
					}
					else {
						return;
					}
						
				}
			} else {
				return;
			}

		} catch (Exception e) {
			// Any runtime failure, such as a missing field, is logged and ends the cycle.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in MTMMsgCentTest "+e);
			return;
		}
	}
	@Override
	public void freeTest() {
		 // Also called at the start of computeMeasures; MsgCmuntionsCmprng is left untouched so
		 // the DD class can compare against the previous cycle.
		 MessageCenter_DD = new HashMap();
	}
}
