/*
 * Counts successful and failed O365 sign-ins over the last period by running a PowerShell script
 * and parsing its '~'-separated output. The constructor reads the O365 parameters and the optional
 * proxy and domain parameters, keeping "none" for any left blank, and prebuilds an eGRunAS command
 * line. computeMeasures caches the initial domain and runs the script directly, or through eGRunAS
 * when all three domain values are set. It adds one measure row of logged-in and failed counts and
 * appends '#ddLoginFailed' rows to LoginFailed. O365FailedLoginTest_DD reads that list, and
 * freeTest resets it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365FailedLoginTest extends GenericTest
{

	/**
	 * Each optional parameter keeps "none" unless given a non-blank value; the run-as check in
	 * computeMeasures tests for that marker.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String  O365_user="";
	String password="";
	String domainUser = "none";
	String domainPwd = "none";
	String domainName = "none";
	String proxyHst ="none";
	String proxyPrt ="none";
	String runAs;
	
	String O365_domain ="";
	EgUtilities egUtil = EgUtilities.createInstance(); 
	
	/**
	 * Failed-login detail rows; filled by computeMeasures, read by O365FailedLoginTest_DD and
	 * replaced by freeTest.
	 */
	ArrayList LoginFailed = new ArrayList();
	
	O365Util Outil = O365Util.getInstance();
	
	public O365FailedLoginTest (String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		O365_domain="";
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password"); 
		
		String str = getValueForParam("Proxy_User_Name");
		if(str != null && str.trim().length() > 0)
			proxyUsr = str;
		str = getValueForParam("Proxy_Password");
		if(str != null && str.trim().length() > 0)
			proxyPass = str;
		str = getValueForParam("Domain_User_Name");
		if(str != null && str.trim().length() > 0)
			domainUser = str;
		str = getValueForParam("Domain_Password");
		if(str != null && str.trim().length() > 0)
			domainPwd = str;
		str = getValueForParam("Domain_Name");
		if(str != null && str.trim().length() > 0)
			domainName = str;
		str = getValueForParam("Proxy_Host");
		if(str != null && str.trim().length() > 0)
			proxyHst = str;
		str = getValueForParam("Proxy_Port");
		if(str != null && str.trim().length() > 0)
			proxyPrt = str;
		
		// Built once at construction with the domain password encrypted by EgCrypt.oldencrypt. It
		// ends in powershell so that a -file argument can be appended later.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " +                                
				   EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell" ;
	}

	
	@Override
	public void computeMeasures(Hashtable conn)
	{
		
		String minstr="";
		// Period from milliseconds to minutes and kept positive, e.g. 600000 ms gives "10".
		minstr= String.valueOf((int)measurePeriod/(1000*60));
		
		int minui=1 * Integer.parseInt(minstr);
		String minnui = Integer.toString(minui);
		try
		{
			if(O365_domain == null || O365_domain.equals(""))
			{
				O365_domain = Outil.getInitialDomain(O365_user,password,domainUser,domainPwd,
						domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				
				if(O365_domain.length() == 0)
				{
					logToErrorFile("ERROR",entity,"O365FailedLoginTest - Please check the o365 credentials");
					return;
				}
				
			}
			//Pass the UPN name, password to the powershell Script
			String cmd = EgInstallInfo.getInstallDir()+"\\lib\\O365Failedlogs.ps1\" "+ O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" " +  reportingName + "#" +minnui ;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365Failedlogs.ps1 "+ O365_user+" "+O365Util.O365Encrypt(password)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" " +  reportingName + "#" +minnui ;
			}
			String psCmd = "powershell.exe \"" + cmd;
		
			// Run the script through eGRunAS when domain credentials are configured
			if (!(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) 
				psCmd = runAs + " \"-file " + cmd + "\"";
			ArrayList return_list = egUtil.getSyncExecOutputLinesForPSCommand(psCmd);
			// Anything other than a stdout and stderr pair ends the run with no measures.
			if(return_list == null || return_list.size() != 2) 
				return;
			ArrayList errLines = (ArrayList) return_list.get(1);
			if (errLines != null && errLines.size() > 0)
			{
				logToErrorFile("ERROR",entity,"[O365FailedLoginTest]: Error occured in powershell script" + errLines);
			}
			ArrayList outputLines = (ArrayList) return_list.get(0);
			
			if(outputLines == null || outputLines.size() == 0) 
			{
				logToErrorFile("ERROR",entity,"[O365FailedLoginTest]: No useractivity details found");
				
			}
			String runType="";
			String details ="";
			
			// Counts start at 0, so a missing summary line reports zero.
			double loggedIn =0;
			double failedLogIn=0;
			for(int i=0; i<outputLines.size(); i++) 
			{
				String line = (String)outputLines.get(i);
			
				// "UserLoggedIn~7" splits into runType "UserLoggedIn" and loggedIn 7.0; with
				// several pairs the last pair wins. An odd token count makes nextToken throw, and
				// the catch drops the measure row.
				if(line.startsWith("UserLoggedIn"))
				{
					StringTokenizer buff = new StringTokenizer(line,"~");
					while (buff.hasMoreElements())
					{
						runType = buff.nextToken().trim();
						loggedIn = Outil.toDouble(buff.nextToken().trim());
					}
				}
				else if(line.startsWith("UserLoginFailed"))
				{
					StringTokenizer buff = new StringTokenizer(line,"~");
					while (buff.hasMoreElements())
					{
						runType = buff.nextToken().trim();
						failedLogIn = Outil.toDouble(buff.nextToken().trim());
					}
				}
				else if(line.startsWith("#ddLoginFailed"))
				{
					// The trimmed text after the tag becomes one diagnosis row.
					details = line.substring("#ddLoginFailed".length()).trim();
					LoginFailed.add(details);
				}
				
			}
		
			ArrayList measures = new ArrayList();
			// The order fixes the measures: logged-in count first, failed count second.
			measures.add(new Double(loggedIn));
			measures.add(new Double(failedLogIn));
			addNewMeasure(measures);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured O365FailedLoginTest"+e);
		}
		
		
	}	
	
	
	@Override
	public void freeTest()
	{
		
		// A fresh list is assigned, so a list already fetched by the diagnosis class keeps its
		// rows.
		LoginFailed=new ArrayList();
		
	}	
	
	
}
