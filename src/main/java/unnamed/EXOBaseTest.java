/*
 * Launches Office 365 PowerShell collection scripts as named background threads, each limited to
 * about one start per measurement period. The constructor loads the Exchange, proxy and domain
 * settings from the test parameters and builds the run-as prefix. For the first test constructed
 * in the process, it also pushes the proxy into Internet Explorer settings. Each launch method
 * first sets thrdName, then calls runTestNow, which reads and updates static tables keyed by that
 * name under one shared lock. When allowed, the method builds a command line, wraps it in the
 * run-as launcher when all three domain fields are set, and starts an EXOThread under that name.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class EXOBaseTest extends GenericTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	
	/**
	 * Exchange credentials stay empty when not configured, and an error is logged instead.
	 */
	String xchngUserName = "";
	String xchngPwd = "";
	/**
	 * Proxy fields default to the word none rather than empty, so the scripts always receive a
	 * placeholder argument, e.g. none:none for host and port.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	/**
	 * Domain fields default to empty; run-as wrapping is used only when all three are non-empty
	 * and none of them equals none, ignoring case.
	 */
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	
	/**
	 * Launcher prefix set in the constructor: eGRunAS.exe, domain user, password encrypted with
	 * oldencrypt, domain name, then powershell; a script is appended after it with -file.
	 */
	String runAs;
	/**
	 * True only when SPOShowUserFileAct under AGENT_SETTINGS in eg_tests.ini is yes or true, in
	 * any letter case.
	 */
	boolean showusrAct = false;
	
	/**
	 * Lock for the two timing tables; new String gives a distinct object, so code synchronizing on
	 * the interned literal does not share this lock. Being static, every instance uses the same
	 * lock.
	 */
	private static String exoFlag = new String("content");
	/**
	 * Time in milliseconds of the last allowed start, keyed by thread name such as MailBox_ plus
	 * the reporting name; shared by all instances.
	 */
	private static Hashtable htLastTime				= new Hashtable();
	/**
	 * Holds false for each thread name whose first run has already been allowed.
	 */
	private static Hashtable htfirstTime				= new Hashtable();
	static  Hashtable ThrdisAliveStats;
	static {
		ThrdisAliveStats = new Hashtable();
	}
	
	/**
	 * Overwritten from htfirstTime when the current name has an entry; otherwise it keeps whatever
	 * value this instance last had.
	 */
	boolean exofirstTime = true;
	
	/**
	 * Script path plus arguments of the last launch; rebuilt on every allowed call.
	 */
	String scriptpath;
	/**
	 * Prefix plus reportingName; it must be set before runTestNow, which keys both tables by it.
	 */
	String thrdName;
	String egInstallPath = EgInstallInfo.getInstallDir();
	
	/**
	 * Measurement period in whole minutes, set by runTestNow and passed to the scripts after a #.
	 */
	long timPeriodinMin;
	
	public EXOBaseTest(String[] argsArray) {
		super(argsArray);

		setMeasureCount(measureCount);
		
		// Values made only of whitespace count as unset, so the field keeps its default; the same
		// rule applies to each parameter below.
		String usrName = getValueForParam("O365_User_Name");
		if((usrName != null) && (usrName.trim().length() > 0))
			xchngUserName = usrName;
		else
			logToErrorFile("ERROR", entity, "Please configure Exchange user name in test config page");
		
		String pass = getValueForParam("O365_Password");
		if((pass != null) && (pass.trim().length() > 0))
			xchngPwd = pass;
		else
			logToErrorFile("ERROR", entity, "Please configure Exchange password in test config page");
		
		String pUser = getValueForParam("Proxy_User_Name");
		if((pUser != null) && (pUser.trim().length() > 0))
			proxyUsr = pUser;           
		
		String pPass = getValueForParam("Proxy_Password");
		if((pPass != null) && (pPass.trim().length() > 0))
			proxyPass = pPass;
		
		String dUser = getValueForParam("Domain_User_Name");
		if((dUser != null) && (dUser.trim().length() > 0))
			domainUser = dUser;
		
		String dPass = getValueForParam("Domain_Password");
		if((dPass != null) && (dPass.trim().length() > 0))
			domainPwd = dPass;
		
		String dName = getValueForParam("Domain_Name");
		if((dName != null) && (dName.trim().length() > 0))
			domainName = dName;
		
		String pHost = getValueForParam("Proxy_Host");
		if((pHost != null) && (pHost.trim().length() > 0))
			proxyHst = pHost;
		
		String pPRt = getValueForParam("Proxy_Port");
		if((pPRt != null) && (pPRt.trim().length() > 0))
			proxyPrt = pPRt;
		
		IniFile inif = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		String showUsrAct = inif.getValue("AGENT_SETTINGS","SPOShowUserFileAct");
		if(showUsrAct != null && showUsrAct.trim().length() > 0 && (showUsrAct.equalsIgnoreCase("yes") || showUsrAct.equalsIgnoreCase("true")))
			showusrAct = true;
		
		// Built even when the domain fields are empty; it is used only when the domain check below
		// passes.
		runAs =EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+ " powershell";
		
		//Updating IE Proxy Settings if this test running first
		if(O365Util.isFrstRunIE)
		{
			// The static isFrstRunIE flag is cleared after this block, so later tests skip the
			// proxy update. Host and port go as one argument, e.g. proxy:8080.
			String updateProxyinIE = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
			String psCommand = "powershell.exe \"" + updateProxyinIE;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+updateProxyinIE+"\"";
			}
			
			// The proxy script's output is not examined.
			egUtil.getSyncExecOutputLinesForPSCommand(psCommand);

			O365Util.isFrstRunIE = false;			
		}
	}
	
	public void getMailBoxBasedCSV()
	{
		thrdName = "MailBox_"+reportingName;
		
		if(runTestNow())
		{
			// The path ends with a quote that pairs with the opening quote added to psCommand
			// below. It is followed by user, encrypted password, proxy user, encrypted proxy
			// password and reportingName#minutes, e.g. Exch1#5.
			scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailnDevices.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			// With signed scripts enabled, the same script is taken from bin/PSSignedScripts/lib
			// instead.
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailnDevices.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			}
			
			String psCommand = "powershell.exe \"" + scriptpath;
			
			// The command goes through runAs with -file only when domain user, password and name
			// are all set and none equals none; otherwise powershell.exe runs the script directly.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+scriptpath+"\"";
			}
			
			try
			{
				synchronized (thrdName) 
				{
					EXOThread exoThrd = new EXOThread(psCommand,thrdName);	
					// The thread is named and started only when getThreadStatus returns true for
					// this name; otherwise the new object is dropped unstarted.
					if(exoThrd.getThreadStatus(thrdName)) {
						exoThrd.setName(thrdName);
						exoThrd.start();
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailDeviceThread ]");
			}
		}
	}

	public void O365provStatCSV()
	{
		thrdName = "O365_"+reportingName;
		if(runTestNow())
		{
			// Same layout as the mailbox script, except that the value after # is proxy host:port
			// rather than the period in minutes.
			scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\O365ProvStartup.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365ProvStartup.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + proxyHst+":"+proxyPrt;
			}
			
			String psCommand = "powershell.exe \"" + scriptpath;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+scriptpath+"\"";
			}
			
			try
			{
				synchronized (thrdName) 
				{
					EXOThread exoThrd = new EXOThread(psCommand,thrdName);
					if(exoThrd.getThreadStatus(thrdName)) {
						exoThrd.setName(thrdName);
						exoThrd.start();
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailDeviceThread ]");
			}
		}
	}
	
	public void getMailProtBasedCSV()
	{
		thrdName = "MailProt_"+reportingName;
		if(runTestNow())
		{
			// Same argument layout as the mailbox script.
			scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailProtection.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailProtection.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			}
			
			String psCommand = "powershell.exe \"" + scriptpath;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+scriptpath+"\"";
			}
			
			try
			{
				synchronized (thrdName)
				{
					EXOThread exoThrd = new EXOThread(psCommand,thrdName);	
					if(exoThrd.getThreadStatus(thrdName)) {
						exoThrd.setName(thrdName);
						exoThrd.start();
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[MailLayerThread ]");
			}
		}
	}
	
	public void getUnifiedBasedCSV()
	{
		thrdName = "Unified_"+reportingName;
		// Stays empty when no line matches, so the script then receives no owner list.
		String ownerIds = "";
		try
		{
			// The ini file is read on every call, before runTestNow decides whether to launch.
			IniFile inif = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agents.ini");
			String linesAry[] = inif.getLinesUnderSubject(measurementHost);
			for(int i=0;i<linesAry.length;i++)
			{
				String line = linesAry[i];
				// Matches the owner-activity test line for this reporting name, and the last match
				// wins. The text between -Mailbox_Owners_ID and -Domain_User_Name is taken, e.g. "
				// a|b " becomes a,b.
				if(line.contains(reportingName) && line.contains("EXOownerActivtsTest"))
				{
					String strCategory = "-Mailbox_Owners_ID";
					ownerIds = line.substring(line.indexOf(strCategory) + strCategory.length(), line.indexOf("-Domain_User_Name")).trim();
					if(ownerIds.contains("|"))
						ownerIds = ownerIds.replace("|", ",");
				}
			}
		}
		catch(Exception e)
		{
			// If -Domain_User_Name is absent, indexOf gives -1 and substring throws; the error is
			// logged and the launch below still proceeds with ownerIds as it stood.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest while reading mailbox ownersid");
		}
			
		if(runTestNow())
		{
			// Here proxy user and encrypted proxy password are joined by # into one argument, and
			// the comma-separated owner ids come last.
			scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOAuditLog.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin + " " + ownerIds;
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOAuditLog.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin + " " + ownerIds;
			}
			
			String psCommand = "powershell.exe \"" + scriptpath;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+scriptpath+"\"";
			}
						
			try
			{
				synchronized (thrdName) 
				{
					EXOThread exoThrd = new EXOThread(psCommand,thrdName);
					if(exoThrd.getThreadStatus(thrdName)) {
						exoThrd.setName(thrdName);
						exoThrd.start();
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[AuditThread ]");
			}
		}
	}
	
	public void getGrpsBasedCSV()
	{
		thrdName = "Grps_"+reportingName;
		if(runTestNow())
		{
			// Groups script, launched with the mailbox argument layout.
			scriptpath = EgInstallInfo.getInstallDir() + "\\lib\\EXOGroups.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOGroups.ps1\" " + xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + reportingName + "#" + timPeriodinMin;
			}
			
			String psCommand = "powershell.exe \"" + scriptpath;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && //No I18N
					!domainPwd.equalsIgnoreCase("none") && //No I18N
					!domainName.equalsIgnoreCase("none")) //No I18N
			{
				psCommand = runAs + " \"-file "+scriptpath+"\"";
			}
				
			try
			{
				synchronized (thrdName) 
				{
					EXOThread exoThrd = new EXOThread(psCommand,thrdName);
					if(exoThrd.getThreadStatus(thrdName)) {
						exoThrd.setName(thrdName);
						exoThrd.start();
					}
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in EXOBaseTest -[GroupThread ]");
			}
		}
	}
	
	public boolean runTestNow()
	{
		Long lastExecTime = null;
		Boolean isFirstTime = null;
		
		// Whole minutes of the period, e.g. 300000 ms gives 5; the cast drops any remainder, so
		// 90000 ms gives 1.
		timPeriodinMin = (int) (measurePeriod / 1000 / 60);
	
		 // The read, check and update of both tables happen under this lock, so two callers cannot
		 // both pass the check for the same name.
		 synchronized (exoFlag) 
		 {
			  long currentTime = System.currentTimeMillis(); 

			  try
			  {
				  lastExecTime = (Long)htLastTime.get(thrdName);
				  isFirstTime = (Boolean)htfirstTime.get(thrdName);
			
			  } catch (Exception e) {
				  e.printStackTrace();
				  logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			  }
				  
				  // A name with no recorded time counts from zero, so its elapsed time is far
				  // beyond any period.
				  long lastRunTime = 0l;
				  if (lastExecTime != null) 
				  {
					  lastRunTime = lastExecTime.longValue();
				  }
				  
				  if (isFirstTime != null) 
				  {
					  exofirstTime = isFirstTime.booleanValue(); 
				  }
				  
				  long elapsedTime = (currentTime - lastRunTime);
				 
				  //if first time then dont wait run it for first time
				  if (exofirstTime)
				  {
					  // The first run for a name starts at once and records its time; later calls
					  // go through the 90 percent check.
					  htLastTime.put(thrdName, new Long(currentTime));
					  htfirstTime.put(thrdName,new Boolean(false));
					  
					  return true;
				  } else {
					  // A start is allowed once 90 percent of the period has passed, so a slightly
					  // early call is not skipped. With 300000 ms, a call 280000 ms after the last
					  // start returns true and one at 250000 ms returns false.
					  if (elapsedTime >= measurePeriod*.90)	{
						  htLastTime.put(thrdName, new Long(currentTime));
						  return true;
					  }
				  }
			  // A refused call leaves the recorded time unchanged.
			  return false;
		 }
	}
}
