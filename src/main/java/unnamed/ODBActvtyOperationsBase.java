/*
 * Runs one PowerShell activity script for each reportingName and caches its parsed output for
 * several callers. getActResult calls computeNow, which checks static timestamps for each
 * reportingName under a shared lock. It runs InvokeScripts on the first call, and after that only
 * once about 90% of measurePeriod has passed, so callers sharing a reportingName share one run per
 * cycle. InvokeScripts builds the operations list from the ini file, may apply a proxy script,
 * resolves the domain and runs the script directly or through the runAs wrapper. It splits the
 * output into five record lists stored in odbOprHash, from which getActResult returns one list by
 * key.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class ODBActvtyOperationsBase extends GenericTest{
	
	/**
	 * Maps reportingName to a table of the five parsed record lists; because it is static, every
	 * instance in the JVM with the same reportingName reads the same cache.
	 */
	private static Hashtable odbOprHash = new Hashtable();
	
	/**
	 * new String gives a lock object distinct from the interned literal, so code locking on that
	 * literal does not contend with computeNow.
	 */
	private static String syncFlag = new String("ODBActvtyOpr");
	/**
	 * Map reportingName to the time of its last script run, and to false once a first run has
	 * happened; computeNow reads and writes both only inside the syncFlag lock.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private static Hashtable htfirstTime = new Hashtable();
	/**
	 * Overwritten from htfirstTime whenever that map has an entry, so the first run is tracked per
	 * reportingName rather than per instance.
	 */
	private boolean firstTime=true;
	StringTokenizer st;
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	String runAs = "";
	String odbDomainUser = "";
	String odbDomainPasswrd = "";
	String sysAccReport = "";
	String sysAccNames = "";
	String odbOpeStr = "";
	String susrActVal = "";
	String domainUsr = "";
	String domainPass = "";
	String domainNam = "";
	String prxyHost = "";
	String prxyPort = "";
	String prxyUsr = "";
	String prxyPass = "";
	int timPeriodinMin = 0;
	
	public ODBActvtyOperationsBase(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD=true;		
		O365_domain = "";
		// Each O365_ parameter takes precedence; the ODB_ name is read only when it is absent.
		String tmp = getValueForParam("O365_User_Name");
		if(tmp != null)
			odbDomainUser = tmp;
		else
			odbDomainUser = getValueForParam("ODB_domain_user");
		
		tmp = getValueForParam("O365_Password");
		if(tmp != null)
			odbDomainPasswrd = tmp;
		else
			odbDomainPasswrd = getValueForParam("ODB_domain_password");
		
		// sysAccNames comes from the ini file only for exactly "true", and any other value sends
		// "No"; a missing parameter leaves it empty and is logged.
		tmp =getValueForParam("Report_system_account_log_entries");
		if( tmp !=null){
			sysAccReport = tmp;
			if(sysAccReport.equals("true"))
				getSysAccNames();
			else
				sysAccNames = "No";
		}else
			logToErrorFile("ERROR", entity, "Report_system_account_log_entries input is empty");
		
		domainUsr =  getValueForParam("Domain_User_Name");
		domainPass = getValueForParam("Domain_Password");
		domainNam = getValueForParam("Domain_Name");
		prxyHost =  getValueForParam("Proxy_Host");
		prxyPort =  getValueForParam("Proxy_Port");
		prxyUsr =  getValueForParam("Proxy_User_Name");
		prxyPass =  getValueForParam("Proxy_Password");
		// measurePeriod is in milliseconds; for example 300000 gives 5, the minute count passed to
		// the script.
		timPeriodinMin = (int)((measurePeriod / 1000) / 60);
		// Command prefix used when domain credentials are given; the domain password is encrypted
		// before going on the command line, and the script argument is appended later.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUsr+" "+EgCrypt.oldencrypt(domainPass)+" "+domainNam+" powershell";
	}

	public void computeNow() {
		Long lastReporting = null;
		Boolean exec = null;
		Long reportingTime;
		// The elapsed-time check and the script run happen under one lock, so concurrent callers
		// with the same reportingName wait for the run in progress instead of starting another.
		synchronized (syncFlag) {
			reportingTime = new Long(System.currentTimeMillis());
			try 
			{ 	lastReporting = (Long)htLastTime.get(reportingName); 
				exec = (Boolean)htfirstTime.get(reportingName);
			}
			catch (Exception e) 
			{	e.printStackTrace();
				logToErrorFile("ERROR",entity,"Error Occured in reportingHostTime");
			}
			long lastMesTime = 0;
			if (lastReporting!=null) lastMesTime = lastReporting.longValue();		
			if (exec!=null) firstTime = exec.booleanValue();		
			// With no stored time, lastMesTime is 0, so timeElapsed is the full clock value.
			long timeElapsed = reportingTime.longValue() - lastMesTime;
			if (firstTime) 
			{
				htLastTime.put(reportingName,reportingTime );
				InvokeScripts();
				// Set after InvokeScripts returns, even when it logged a failure, so later calls
				// wait for the time threshold.
				htfirstTime.put(reportingName, new Boolean(false));
			} 
			else if (timeElapsed >= (.90 * measurePeriod)) 
			{	htLastTime.put(reportingName,reportingTime );
				InvokeScripts();
			} 
		}
	}
	
	
	private void InvokeScripts(){
		try{
			odbOpeStr = getODBoprtns();
			if(odbOpeStr != null && odbOpeStr != "")
			{		
				ArrayList csvrows = null;	
				// The proxy script runs at most once per process, because the static flag is
				// cleared after the first attempt, and only when proxy host and port are not
				// "none".
				if(!prxyHost.equalsIgnoreCase("none") && !prxyPort.equalsIgnoreCase("none") && O365Util.isFrstRunIE){
					String proxyPath = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 "+prxyHost+":"+prxyPort;				 
					String cmd = "powershell.exe \""+proxyPath;
					// runAs is used only when all three domain values are non-empty and none is
					// "none"; otherwise powershell.exe is called directly.
					if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
						cmd = runAs+" \"-file "+proxyPath+"\"";
					csvrows = egUtil.getSyncExecOutputLinesForPSCommand(cmd);	
					O365Util.isFrstRunIE = false;
				}
				// Resolved once per instance and then reused; an empty result ends this run and
				// leaves any earlier cache in odbOprHash untouched.
				if(O365_domain == null || O365_domain.equals("")){
					O365_domain = util.getInitialDomain(odbDomainUser,odbDomainPasswrd,domainUsr,domainPass,domainNam,prxyUsr,prxyPass,prxyHost,prxyPort);
					if(O365_domain.length() == 0){
						logToErrorFile("ERROR", entity, "ODBActvtyOperationsBase - Please check the o365 credentials");
						return;
					}
				}
				// Arguments are space-separated; the third packs the minutes, reportingName and
				// susrActVal with #, and getODBoprtns set susrActVal just above.
				String psFilePath =EgInstallInfo.getInstallDir() + "/lib/ODBActOperations.ps1 "+odbDomainUser+" "+
				O365Util.O365Encrypt(odbDomainPasswrd)+" "+timPeriodinMin+"#"+reportingName+"#"+
				susrActVal+" "+sysAccNames+" "+odbOpeStr+" "+prxyUsr+" "+O365Util.O365Encrypt(prxyPass);
				if(EgMainAgent.isPSSignedScriptEnabled){
					// Same arguments, but the script is taken from the signed-scripts directory.
					psFilePath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/ODBActOperations.ps1 "+odbDomainUser+" "+
					O365Util.O365Encrypt(odbDomainPasswrd)+" "+timPeriodinMin+"#"+reportingName+"#"+
					susrActVal+" "+sysAccNames+" "+odbOpeStr+" "+prxyUsr+" "+O365Util.O365Encrypt(prxyPass);
				}
				String cmd = "powershell.exe \""+psFilePath;
				if(domainUsr.length()>0 && domainPass.length()>0 && domainNam.length()>0 && !domainUsr.equalsIgnoreCase("none") && !domainPass.equalsIgnoreCase("none") && !domainNam.equalsIgnoreCase("none"))
					cmd = runAs+" \"-file "+psFilePath+"\"";
				csvrows = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				// Element 0 holds output lines and element 1 error lines; any other shape skips
				// parsing and keeps the previous cache.
				if(csvrows != null && csvrows.size() == 2){
					ArrayList errStrrows = (ArrayList)csvrows.get(1);
					if(errStrrows  != null && errStrrows.size() > 0)
						logToErrorFile(("Error:"),entity,errStrrows.toString());
					
					Hashtable csvResult = new Hashtable();
					ArrayList fileRes = new ArrayList();
					ArrayList folRes = new ArrayList();
					ArrayList syncRes = new ArrayList();
					ArrayList shrRes = new ArrayList();					
					ArrayList SAdminRes = new ArrayList();	
					
					ArrayList tmpcsvrows = (ArrayList)csvrows.get(0);
					String content = "";
					boolean isctn = true;
					// Lines before the first "FilePage" record are skipped; a record may span several lines and ends with "!>"
					for(int ind=0;ind<tmpcsvrows.size();ind++){
						String statStr = tmpcsvrows.get(ind).toString();
						// Once the first FilePage line is seen, isctn stays false and every later
						// line starts or continues a record.
						if(!isctn || statStr.startsWith("FilePage")){
							isctn = false;
							while(true) {								
								content += statStr;
								// Lines are joined with no separator until one ends with !>; if
								// the last line lacks it, get(ind) runs past the end and throws,
								// the outer catch logs it, and odbOprHash keeps its previous
								// value.
								if(!statStr.endsWith("!>")){
									ind++;
									statStr = tmpcsvrows.get(ind).toString();
								}else{
									// The record's leading prefix picks its list; a record
									// matching none of the five prefixes is dropped.
									if(content.startsWith("FilePage"))
										fileRes.add(content.replace("!>","").trim());
									else if(content.startsWith("Folder"))
										folRes.add(content.replace("!>","").trim());
									else if(content.startsWith("Sync"))
										syncRes.add(content.replace("!>","").trim());
									else if(content.startsWith("Sharng"))
										shrRes.add(content.replace("!>","").trim());
									else if(content.startsWith("SAdmin"))
										SAdminRes.add(content.replace("!>","").trim());
									
									content = "";
									break;
								}									
								}						
						}						
					}
					// These keys are the values callers pass to getActResult as opr.
					csvResult.put("ODBFileActTest",fileRes);
					csvResult.put("ODBFolderActTest",folRes);
					csvResult.put("ODBSyncActTest",syncRes);
					csvResult.put("ODBSharngActTest",shrRes);
					csvResult.put("ODBSAdminActTest",SAdminRes);
					
					// Replaces the whole entry, so each list holds only this run's records.
					odbOprHash.put(reportingName,csvResult);
				}				
			}
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in InvokeScripts - ODB Operations base "+e);
		}
	} 
	
	/**
	 * Returns null when no run has yet stored a result for reportingName or when opr is not one of
	 * the five keys; otherwise it returns the shared cached list itself.
	 */
	public ArrayList getActResult(String opr){		
		ArrayList retRslt = null;
		computeNow();
		Hashtable tmphash = (Hashtable)odbOprHash.get(reportingName);
		if(tmphash != null && tmphash.size()>0)
			retRslt = (ArrayList)tmphash.get(opr);		
		return retRslt;
	}
	
	private void getSysAccNames(){
		IniFile iniFile	= new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		sysAccNames = iniFile.getValue("ODB_Audited_Activities", "System_Account_Names");
	}
	
	private String getODBoprtns(){
		IniFile iniFile	= new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String pageStream = "";
		// Also sets susrActVal, which InvokeScripts puts into the script arguments right after
		// this call.
		susrActVal = iniFile.getValue("AGENT_SETTINGS", "ODBShowUserFileAct").toLowerCase();
		// The order of these categories fixes the order of the #-separated groups in the result.
		String keys[] = new String[] {"File and page activities","Folder activities","Synchronization activities","Sharing and access request activities","Site administration activities"};
		boolean f1=true;
		for(int i=0;i<keys.length;i++){
			String pgStm = iniFile.getValue("O365_Activities",keys[i]);
			// Each entry is #-separated with the wanted value in its third field; values are
			// joined with ~ within a category, and categories with #. Example: "a#b#X,c#d#Y" and
			// "e#f#Z" give "X~Y#Z". An entry with fewer than three fields throws, and the catch in
			// InvokeScripts logs it.
			StringTokenizer stk = new StringTokenizer(pgStm,",");
			boolean f2=true;
			String ctrlStmt = "";
			while(stk.hasMoreTokens()) {
				String ta = stk.nextToken();
				StringTokenizer stk2 = new StringTokenizer(ta,"#");
				// skip the first two fields; the third one is used
				stk2.nextToken();
				stk2.nextToken();
				if(f2){
					ctrlStmt = stk2.nextToken();
					f2=false;
				}else
					ctrlStmt = ctrlStmt +"~"+stk2.nextToken();
			}
			// A category with no entries still adds an empty group, so the result always has five
			// #-separated groups.
			if(f1){
				pageStream = ctrlStmt;
				f1=false;
			}
			else
				pageStream = pageStream+"#"+ctrlStmt;			
		}
		return pageStream;
	}

	/** The friendly name that names gives for id, or id itself when it has none. */
	protected static String friendlyName(Map names, String id) {
		// A missing entry falls back to id; any other value is converted with toString.
		Object name = names.get(id);
		return name == null ? id : name.toString();
	}
	
}
