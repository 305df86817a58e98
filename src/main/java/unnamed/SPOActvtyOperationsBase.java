/*
 * Runs a PowerShell script that collects SPO activity records for a configured user and time
 * window, splits the output into five activity lists, and caches them per reporting name so
 * several tests can read them. The constructor resolves credentials, proxy and domain settings and
 * builds the run-as prefix. getActResult calls computeNow, which holds a lock shared by every
 * instance and calls InvokeScripts when enough time has passed since the last run for this
 * reporting name. InvokeScripts builds the operation list from eg_tests.ini, applies proxy
 * settings once, looks up the initial domain, runs the script and stores the parsed lists in the
 * static spoOprHash.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPOActvtyOperationsBase extends GenericTest {
   
	/**
	 * Shared by all instances: maps reportingName to a Hashtable that maps a test name to its list
	 * of activity records. InvokeScripts writes it and getActResult reads it.
	 */
	private static Hashtable spoOprHash = new Hashtable();
	/**
	 * Lock for computeNow. It is built with new String, so it is a distinct object and not the
	 * interned "content" literal.
	 */
	private static String syncFlag = new String("content");  
	/**
	 * Time in milliseconds of the last script run for each reportingName. It is shared across
	 * instances, so one run serves every test with the same reporting name.
	 */
	private static Hashtable htLastTime = new Hashtable();
	/**
	 * Per-reportingName flag that becomes false after the first run; computeNow refreshes the
	 * instance field firstTime from it.
	 */
	private static Hashtable htfirstTime = new Hashtable();
	private boolean firstTime = true;	
	StringTokenizer st = null;				
	EgUtilities egUtil = EgUtilities.createInstance();
	String runAs = ""; 
	
		String spoDomainUser =""; 
		String spoDomainPasswrd =""; 
		String sysAccReport ="";
		String sysAccNames ="";
		String spoOpeStr ="";
		String susrActVal="";
		
		String domainUsr = ""; 
		String domainPass = ""; 
		String domainNam = ""; 
		String prxyHost = ""; 
		String prxyPort = ""; 
		String prxyUsr = ""; 
		String prxyPass = ""; 
		
		int timPeriodinMin = 0; 
		O365Util util = O365Util.getInstance();
		String O365_domain = "";   
		
  public SPOActvtyOperationsBase(String[] info) {
		super(info);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain =""; 			
		
		// O365_User_Name takes precedence, and SPO_domain_user is used only when that parameter is
		// null; the password below works the same way.
		String temp = getValueForParam("O365_User_Name");
		if (temp != null) {
			spoDomainUser =temp;			
		}
		else
			spoDomainUser =getValueForParam("SPO_domain_user");
			
		temp = getValueForParam("O365_Password");
		if (temp != null) {
			spoDomainPasswrd =temp;			
		}
		else
			spoDomainPasswrd =getValueForParam("SPO_domain_password");
			
		// Only the exact value "true" loads the system account names from eg_tests.ini. Any other
		// value sets sysAccNames to "No", which is passed to the script as is. A null value leaves
		// sysAccNames empty and is logged.
		temp = getValueForParam("Report_system_account_log_entries");
		if (temp != null) {
			sysAccReport =temp;
			if(sysAccReport.equals("true"))  
			getSysAccNames();
			else 
				sysAccNames ="No";
		}
		else
		  logToErrorFile("ERROR", entity, "Report_system_account_log_entries input is empty");
		
		domainUsr = getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password"); 
		domainNam= getValueForParam("Domain_Name"); 		
		
		prxyHost = getValueForParam("Proxy_Host"); 		 		
		prxyPort = getValueForParam("Proxy_Port");
		prxyUsr = getValueForParam("Proxy_User_Name");
		prxyPass = getValueForParam("Proxy_Password");
		
		// Whole minutes in the measure period; for example, 300000 ms gives 300000/1000/60 = 5.
		// This is passed to the script as its time window.
		timPeriodinMin = (int)((this.measurePeriod/1000/60)); 
		// Prefix that launches powershell under the domain account, with the password passed
		// encrypted. It is used only when all three domain values are non-empty and not "none".
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUsr + " " +
				 EgCrypt.oldencrypt(domainPass) + " " + domainNam + " powershell";
					
	}

	/**
	 * Example: with a measurePeriod of 300000 ms, the script reruns once at least 270000 ms have
	 * passed since the last run for this reportingName, so a call that arrives slightly early
	 * still triggers a run.
	 */
	public void computeNow() {
		    Long reportingHostTime = null;
		    Boolean firstBln = null;
		    long now = 0; 
		    synchronized(syncFlag) {
		        now = System.currentTimeMillis();
		        try {
		            reportingHostTime = (Long) htLastTime.get(reportingName);
		            firstBln = (Boolean) htfirstTime.get(reportingName);
		        } catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");		
		        }
		        long lastTime = 0;		        
		        if(reportingHostTime != null) {
		            lastTime = reportingHostTime.longValue();
		        }
		        if(firstBln != null) {
		            firstTime = firstBln.booleanValue();
		        }
		        long elapsedTime = now-lastTime;

		        // On the first call for a reporting name, the script runs whatever the elapsed
		        // time. The timestamp is recorded before the run, so the next check measures from
		        // the start of this run.
		        if(firstTime == true) {
		            htLastTime.put(reportingName, new Long(now));
		            InvokeScripts();
		            htfirstTime.put(reportingName, new Boolean(false));
		        }
		        else if(elapsedTime >= (.90 * measurePeriod)) {
		            htLastTime.put(reportingName, new Long(now));
		            InvokeScripts();
		        }
		    }
		}
    
  private void InvokeScripts() {
	  
		try {
			
			spoOpeStr = getSPOoprtns();
			
			// An empty operation list ends the run without calling the script and leaves any lists
			// already cached in place.
			if(spoOpeStr ==null || spoOpeStr =="") {			
			return;
			}
			
			// The proxy update script runs only while the static O365Util.isFrstRunIE is true and
			// neither the proxy host nor the port is "none". The flag is cleared after the call,
			// so later runs in any instance skip it.
			if(!prxyHost
					.equalsIgnoreCase("none")
					&& !prxyPort
							.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
			
				String ScriptName = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+ prxyHost + ":" + prxyPort;
				String command = "powershell.exe \"" + ScriptName;
		
				if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr
						.equalsIgnoreCase("none")
						&& !domainPass
								.equalsIgnoreCase("none")
						&& !domainNam
								.equalsIgnoreCase("none"))
					command = runAs + " \"-file " + ScriptName + "\"";
				
				egUtil.getSyncExecOutputLinesForPSCommand(command);
				
				O365Util.isFrstRunIE = false;				
			}
			
			// The initial domain is looked up once per instance and kept. An empty result is
			// logged and stops this run, so the lookup is tried again on the next run.
			if(O365_domain==null || O365_domain.equals(""))
			{
			O365_domain= 
					util.getInitialDomain(spoDomainUser, spoDomainPasswrd, domainUsr, domainPass, domainNam, prxyUsr, prxyPass,prxyHost, prxyPort); 
					if(O365_domain.length() ==0) {
						logToErrorFile("ERROR", entity, "SPOActvtyOperationsBase - Please check the o365 credentials");
						return;
					}
			}
			// Arguments are separated by spaces: user, encrypted password, then minutes,
			// reportingName and susrActVal joined by "#", then sysAccNames, the operation string,
			// proxy user and encrypted proxy password. getSPOoprtns sets susrActVal, so it must be
			// called before this line.
			String ScriptName = EgInstallInfo.getInstallDir() 
					+ "/lib/SPOActOperations.ps1 "+ spoDomainUser + " "					
					+ O365Util.O365Encrypt(spoDomainPasswrd) + " "+ timPeriodinMin +"#"+ reportingName +"#"+ susrActVal +" "+  sysAccNames	+" "+ spoOpeStr + " " + prxyUsr +" "+ O365Util.O365Encrypt(prxyPass);
			
			
			// Signed-script mode passes the same arguments to the copy of the script under
			// PSSignedScripts.
			if (EgMainAgent.isPSSignedScriptEnabled) {
				ScriptName = EgInstallInfo.getInstallDir() 
						+ "/bin/PSSignedScripts/lib/SPOActOperations.ps1 "+ spoDomainUser + " "					
						+ O365Util.O365Encrypt(spoDomainPasswrd) + " "+ timPeriodinMin +"#"+ reportingName +"#"+ susrActVal +" "+  sysAccNames	+" "+ spoOpeStr + " " + prxyUsr +" "+ O365Util.O365Encrypt(prxyPass);

			}
			
			String command = "powershell.exe \"" + ScriptName;
			if (domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr
					.equalsIgnoreCase("none")
					&& !domainPass
							.equalsIgnoreCase("none")
					&& !domainNam
							.equalsIgnoreCase("none"))
				command = runAs + " \"-file " + ScriptName + "\"";

			ArrayList result = egUtil.getSyncExecOutputLinesForPSCommand(command);

			if (result == null)
				return;

			// The result is expected as two lists: output lines at index 0 and error lines at
			// index 1. Errors are logged, but parsing still goes ahead. A result of any other size
			// leaves the cached lists unchanged.
			if (result.size() == 2) {
				ArrayList erroList = (ArrayList) result.get(1);
				if (erroList != null && erroList.size() > 0) {
					logToErrorFile("Error:", entity,
							erroList.toString());
				}

				Hashtable htAction = new Hashtable();
				ArrayList fileAct = new ArrayList();
				ArrayList folderAct = new ArrayList();
				ArrayList synchAct = new ArrayList();
				ArrayList sharngAct = new ArrayList();
				ArrayList sAdminAct = new ArrayList();
				boolean flag = false;
				ArrayList lsOprOutPut = (ArrayList) result.get(0);
				String getOpr = "";
				// Output starts at the first FilePage line; each record may span lines and ends with "!>"
				for (int i = 0; i < lsOprOutPut.size(); i++) {
					String out = lsOprOutPut.get(i).toString();					
					// Once the first FilePage line is seen, every later line starts a record, and
					// lines are joined until one ends with "!>". Example: "FilePage a" followed by
					// "b!>" becomes "FilePage ab" after the marker is removed and the text
					// trimmed. Records with no known prefix are dropped.
					if (flag || out.startsWith("FilePage")) {
						flag = true;
						getOpr += out;
						while (!out.endsWith("!>")) {
							i++;
							out = lsOprOutPut.get(i).toString();
							getOpr += out;
						}

						if (getOpr.startsWith("FilePage")) {
							fileAct.add(getOpr.replace("!>", "").trim());
						} else if (getOpr.startsWith("Folder")) {
							folderAct.add(getOpr.replace("!>", "").trim());
						} else if (getOpr.startsWith("Sync")) {
							synchAct.add(getOpr.replace("!>", "").trim());
						} else if (getOpr.startsWith("Sharng")) {
							sharngAct.add(getOpr.replace("!>", "").trim());
						}else if (getOpr.startsWith("SAdmin")) {
							sAdminAct.add(getOpr.replace("!>", "").trim());
						}
						
					getOpr ="";}
				}

				// All five keys are stored even when their lists are empty, and the new table
				// replaces the previous one for this reportingName.
				htAction.put("SPOFileActTest", fileAct);
				htAction.put("SPOFolderActTest", folderAct);
				htAction.put("SPOSyncActTest", synchAct);
				htAction.put("SPOSharngActTest", sharngAct);
				htAction.put("SPOSAdminActTest", sAdminAct);
				spoOprHash.put(reportingName, htAction);
			}			
			
		} catch (Exception e) {			
			e.printStackTrace();
			logToErrorFile("ERROR", entity,	"Error Occured in InvokeScripts - SPO Operations base");
			
		}
	}
 
  /**
   * Triggers a rerun if one is due, then returns the list for acType, which is one of the five
   * keys stored by InvokeScripts. It returns null when no run has stored data for this
   * reportingName or acType is not one of those keys.
   */
  public ArrayList getActResult(String acType)
  {
	  ArrayList retVal = null;
	  computeNow();
	  Hashtable htAction = (Hashtable)spoOprHash.get(reportingName);
	  
	  if(htAction != null && htAction.size()>0)
	  {
		 retVal = (ArrayList)htAction.get(acType); 	  
	  }
	  return retVal;
  }
	
  /**
   * Called from the constructor only when system account reporting is set to "true".
   */
  private void getSysAccNames()
			{
				IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				sysAccNames = ini.getValue("SPO_Audited_Activities", "System_Account_Names");
			}
  
 private String getSPOoprtns()
			{
				IniFile iniFl = new IniFile(EgInstallInfo.getInstallDir()
						+ "/agent/config/eg_tests.ini");
				// Sets susrActVal as a side effect; InvokeScripts passes that value into the
				// script arguments.
				susrActVal =iniFl.getValue("AGENT_SETTINGS", "SPOShowUserFileAct").toLowerCase();
				
				
				String[] actArray = new String[] {"File and page activities", 
						"Folder activities", 
						"Synchronization activities",
 						"Sharing and access request activities" ,
 						"Site administration activities"
						
						};
				String actName = "";
				String actSection = "O365_Activities";
				String retVal = "";
				String values="";
				String fianlVallues="";
				boolean flag =true;
				boolean firstSection =true;
				// Per section: third "#" field of each "," entry joined by "~"; sections joined by "#"
				for (int i = 0; i< actArray.length; i++)
				{
					actName = actArray[i];					
					values = iniFl.getValue(actSection, actName);
					StringTokenizer tmpStr = new StringTokenizer(values, ",");
					flag =true;
					fianlVallues="";
											
				// Keeps the third "#" field of each "," entry and joins them with "~"; for
				// example, "a#b#c,d#e#f" gives "c~f". Each entry needs at least three "#" fields,
				// or StringTokenizer throws NoSuchElementException.
				while ( tmpStr.hasMoreTokens())  { 
					 StringTokenizer st = new StringTokenizer(tmpStr.nextToken(), "#");
					 st.nextToken(); 
					 st.nextToken(); 
					 if ( flag)
					 { 
						 	fianlVallues = st.nextToken(); 
							flag = false;
					} 
					 else { 
					 fianlVallues= fianlVallues +"~"+ st.nextToken(); 
					 }
			    }
				// Sections are joined with "#" in actArray order, so five sections always give
				// four separators, even when some sections are empty.
				if(firstSection) {
					retVal = fianlVallues;
					firstSection =false;
				}else {
					retVal=retVal+"#"+fianlVallues; 				
				}				
				}
				
				return retVal;	
			}
}
