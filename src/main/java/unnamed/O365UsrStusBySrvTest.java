/*
 * Reports, for each Office 365 service, how many users are active and how many inactive, by
 * running a PowerShell script and turning its output into one measure per service. The constructor
 * reads the test parameters once. Each computeMeasures call then does the following in order: it
 * runs the IE proxy script at most once per process, using the static O365Util.isFrstRunIE flag;
 * it resolves the tenant's initial domain on the first call only; it reads the next report date
 * from an ini file; and it runs O365UsrStusBySrv.ps1. It then pairs each "Inactive" services# line
 * with its matching active line and adds the measures. The ini file is rewritten when the script
 * reports which date it read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class O365UsrStusBySrvTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain ="";
	/**
	 * Per-reportingName ini file that stores, under section O365APIReport keyed by entity, the
	 * last report date the script read.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/O365/"+reportingName+"/O365DataFile.ini";
	String O365_user = "";
	String password = "";
	/**
	 * Proxy and domain fields keep these defaults unless the matching parameter is non-blank;
	 * later checks compare against the literal "none" to skip proxy or RunAs handling.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst="none";
	String proxyPrt="none";
	String runAs;
	/**
	 * Maps a service name to a two-element list [active, inactive]; it is rebuilt on every
	 * computeMeasures call, and -5 marks a value that was not found or parsed.
	 */
	Hashtable allServicestable;
	
	public O365UsrStusBySrvTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		String proxyUserNm = getValueForParam("Proxy_User_Name");
		if(proxyUserNm!=null && proxyUserNm.trim().length()>0){
			proxyUsr=proxyUserNm;
		}
		String proxyPassword = getValueForParam("Proxy_Password");
		if(proxyPassword!=null && proxyPassword.trim().length()>0){
			proxyPass=proxyPassword;
		}
		String userName = getValueForParam("Domain_User_Name");
		if(userName!=null && userName.trim().length()>0){
			domainUser=userName;
		}
		String domainPassword = getValueForParam("Domain_Password");
		if(domainPassword!=null && domainPassword.trim().length()>0){
			domainPwd=domainPassword;
		}
		String domnName = getValueForParam("Domain_Name");
		if(domnName!=null && domnName.trim().length()>0){
			domainName=domnName;
		}
		String host = getValueForParam("Proxy_Host");
		if(host!=null && host.trim().length()>0){
			proxyHst=host;
		}
		String port = getValueForParam("Proxy_Port");
		if(port!=null && port.trim().length()>0){
			proxyPrt=port;
		}
		
		// RunAs prefix is built once from the domain credentials and is used only when user,
		// password and domain name are all non-empty and none of them is "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
	}

	@Override
	public void computeMeasures(Hashtable htGroupInfo) {
		allServicestable=new Hashtable();
		try {
			// Runs only when both proxy host and port are configured and no caller has yet cleared
			// the shared static flag, so every test using O365Util skips this after the first run.
			if (!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
			String IEShellPath =EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " +  proxyHst + ":" + proxyPrt;   
			String command =  "powershell.exe \"" + IEShellPath;
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
			    command = runAs + " " + "\"-file " + IEShellPath + "\""; 
			}
			egUtil.getSyncExecOutputLinesForPSCommand(command); 
			O365Util.isFrstRunIE=false;
			}
			// O365_domain starts empty, so only the first successful call does the lookup; an
			// empty result returns without measures and the lookup is retried on the next call.
			if(O365_domain==null ||O365_domain.equals(""))
			{
				O365_domain= util.getInitialDomain(O365_user, password, domainUser,domainPwd,domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile("ERROR", entity, "O365UsrStusBySrvTest - Please check the o365 credentials");
					return;
				}
			}
			// Yields the day after the stored date, or four days before today when nothing is
			// stored yet.
			String readDateVal = util.readDatefromDataIniFile(readDataFile,entity, "O365APIReport");
			// Script arguments are user, encoded password, proxy user, encoded proxy password, and
			// then one '#'-joined token; with no proxy that token is the date, "#none:none#", then
			// reportingName.
			String UsrSrvdetails_shellPath=EgInstallInfo.getInstallDir() + "\\lib\\O365UsrStusBySrv.ps1"
					+ " " + O365_user + " " + O365Util.O365Encrypt(password)
					+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+readDateVal+"#"+proxyHst + ":" + proxyPrt+"#"+reportingName;
			
			// The signed-script copy gets exactly the same arguments.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				UsrSrvdetails_shellPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365UsrStusBySrv.ps1"
							+ " " + O365_user + " " + O365Util.O365Encrypt(password) 
							+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+readDateVal+"#"+proxyHst + ":" + proxyPrt+"#"+reportingName;
			}
			String command ="powershell.exe "+"\""+UsrSrvdetails_shellPath;
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") )
			{
				command =  runAs + " " + "\"-file " + UsrSrvdetails_shellPath +"\"";
			}
			// Expected result is a two-element list: index 0 holds stdout lines and index 1 holds
			// stderr lines; any other shape skips parsing, so no measures are added.
			ArrayList UsrSrvdetails_outputLines= egUtil.getSyncExecOutputLinesForPSCommand(command);
			if(UsrSrvdetails_outputLines!=null && UsrSrvdetails_outputLines.size()==2){
				ArrayList errout=(ArrayList)UsrSrvdetails_outputLines.get(1);
				if(errout!=null && errout.size()>0){
					logToErrorFile("INFO", entity, " Error occured in powershell script"+errout);
				}
				ArrayList out=(ArrayList)UsrSrvdetails_outputLines.get(0);
				if(out==null || out.size()==0){
					logToErrorFile("INFO", entity, " No users by servies  details found");
				}
				String unableToProcess="";
				String timeOuterror="";
				Iterator itr=out.iterator();
				String getString="";
				double activeval=-5d;
				double InactiveVal=-5d;
				double BlkActiveVal=-5d;
				double BlkInactiveVal=-5d;
				String [] splitData={""};
				while (itr.hasNext()) {
					getString = (String) itr.next();
					// Persisting the date the script read lets the next readDatefromDataIniFile
					// call start on the following day.
					if (getString.startsWith("ReadedDate for the Date#")) {
						
						String Readedtime = getString.substring("ReadedDate for the Date#".length()).trim();
						logToErrorFile("INFO", entity,"Showing Reports On the >>"+ Readedtime);
						util.writeToFile(readDataFile, "O365APIReport",
								entity, Readedtime);
					} else if (getString.startsWith("thereIs No Data on#")) {
						String NoDate = getString.substring(
								"thereIs No Data on#".length()).trim();
						logToErrorFile("INFO", entity," No Reports Found On the >>" + NoDate);
					}
					else if(getString.startsWith("services#"))
					{
						String strData = getString.substring("services#".length()).trim();
						// Only lines containing "Inactive" drive the pairing; active lines are
						// only read by the inner scan below.
						if(strData.contains("Inactive"))
						{										
							 // Example: "services#Mail Inactive~3" splits into ["Mail Inactive",
							 // "3"], which gives the service name "Mail".
							 splitData=strData.split("~");							
							String serviceName_inactive=splitData[0];
							// Reset for each service so that values from the previous service are
							// not carried over.
							activeval=-5d;
							InactiveVal=-5d;
							if(serviceName_inactive.contains("Inactive"))
							{
								String ServiceName=serviceName_inactive.replace("Inactive", "").trim();						
								// find the matching active line for this service
								Iterator itrloop=out.iterator();
								while (itrloop.hasNext()) {
									getString = (String) itrloop.next();
									if(getString.startsWith("services#"))
									{
										String strData1 = getString.substring("services#".length()).trim();
										if(!strData1.contains("Inactive"))
										{
										// Matches the first active line that begins with the
										// service name; for example, "Mail~10" yields an active
										// value of 10.
										if(strData1.startsWith(ServiceName))
										{
											String[] activeSplit=strData1.split("~");
											try{
												// Each value is set only when its split has exactly
												// two parts. The inactive value is set only when an
												// active match is found, so with no match both stay
												// -5.
												if(activeSplit.length==2)
												{
													activeval= new Double(Double.parseDouble(activeSplit[1]));
												}
												if(splitData.length==2)
												{
													InactiveVal= new Double(Double.parseDouble(splitData[1]));
												}
												// Stops at the first match that parses; if parsing
												// fails, the exception is printed and the scan
												// continues.
												break;
											}catch(Exception e){
												e.printStackTrace();
											}
											
										}
										}
									}
								}
								
								ArrayList arr= new ArrayList();
								arr.add(activeval);
								arr.add(InactiveVal);
								// A repeated service name overwrites the earlier entry, so the
								// later inactive line wins.
								allServicestable.put(ServiceName, arr);
							}
						}
					}
				}
				// Adds one measure per service in Hashtable order, which is unspecified.
				Iterator iterator= allServicestable.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry inparamsdata=(Map.Entry)iterator.next();
					String serviceNm=(String)inparamsdata.getKey();
					ArrayList values=(ArrayList)inparamsdata.getValue();
					addNewMeasure(serviceNm, values);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured"+" "+"O365UsrStusBySrvTest"+e);
		}

	}
}
