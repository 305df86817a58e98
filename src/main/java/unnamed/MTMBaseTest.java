/*
 * Reads O365 connection settings from the test configuration and runs PowerShell scripts with
 * them. The constructor fills the credential, proxy and domain fields, keeping the defaults when a
 * parameter is blank, and builds the runAs prefix. While O365Util.isFrstRunIE is set, it also
 * updates the IE proxy settings. getAuditLogCSV sets the thread name, asks runTestNow whether
 * enough time has passed, and if so launches the audit-log script on a named EXOThread. runTestNow
 * keeps per-thread-name timing in static tables that all instances share under one lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class MTMBaseTest extends GenericTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	String xchngUserName = "";
	String xchngPwd = "";
	String proxyUsr ="";
	String proxyPass="";
	String domainUser="";
	String domainPwd="";
	String domainName="";
	String proxyHst="none";
	String proxyPrt="none";
	
	String runAs;
	
	private static String exoFlag = new String("ContentO365MTM");
	private static Hashtable htLastTime = new Hashtable();
	private static Hashtable htfirstTime = new Hashtable();
	static Hashtable ThrdisAliveStats = new Hashtable();
	/**
	 * Per-instance copy of the first-run flag; runTestNow overwrites it from htfirstTime once that
	 * table has an entry for thrdName.
	 */
	boolean exofirstTime = true;
	String scriptpath;
	String thrdName;
	String egInstallPath = EgInstallInfo.getInstallDir();
	long timPeriodinMin;

	public MTMBaseTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		String xUsrName = getValueForParam("O365_User_Name");
		if ( xUsrName != null && xUsrName.trim().length() > 0){
			xchngUserName = xUsrName;
		}else{
			logToErrorFile("ERROR", entity, "Please configure Exchange user name in test config page");
		}
		String xPass = getValueForParam("O365_Password");
		if ( xPass != null && xPass.trim().length() > 0){
			xchngPwd = xPass;
		}else{
			logToErrorFile("ERROR", entity, "Please configure Exchange password in test config page");
		}
		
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
		
		// Prefix that runs powershell through eGRunAS.exe as the domain user, with the password
		// encrypted; it is used only when all three domain values are non-empty and none is
		// "none".
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+ EgCrypt.oldencrypt(domainPwd)+ " "
				+domainName+" "+"powershell";
		
		//setIEProxySettings
		
		if(O365Util.isFrstRunIE) {
			String cmd = EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1 " + proxyHst + ":" + proxyPrt;
			String psCmd = "powershell.exe \"" + cmd;
			if( domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")
					&& !domainPwd.equalsIgnoreCase("none")
					&& !domainName.equalsIgnoreCase("none"))) {
				psCmd = runAs +" "+ "\"-file " + cmd+"\"";
			}
			
			// The proxy update runs synchronously and its output is discarded; clearing the shared
			// flag afterwards makes later constructions skip it.
			egUtil.getSyncExecOutputLinesForPSCommand(psCmd);
			O365Util.isFrstRunIE=false;
		}
		
	}
	
	public void getAuditLogCSV(){
		// Converts measurePeriod from milliseconds to whole minutes, e.g. 300000 ms gives 5, which
		// the script receives after reportingName and a #.
		timPeriodinMin=(int)measurePeriod /60000;
		// thrdName has to be set before runTestNow, which keys its static tables by it.
		thrdName ="Audit_"+reportingName;
		
		if( runTestNow()){
			scriptpath = EgInstallInfo.getInstallDir()
					+ "\\lib\\MTMAuditlog.ps1\" "+
					xchngUserName+" "+
					O365Util.O365Encrypt(xchngPwd)+" "+
					proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+
					proxyHst+":"+proxyPrt+" "+
					reportingName+"#"+timPeriodinMin;
			
			// When signed scripts are enabled, the same arguments go to the copy under
			// bin/PSSignedScripts instead.
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptpath=EgInstallInfo.getInstallDir()
						+ "/bin/PSSignedScripts/lib/MTMAuditlog.ps1\" "+
						xchngUserName+" "+
						O365Util.O365Encrypt(xchngPwd)+" "+
						proxyUsr+"#"+O365Util.O365Encrypt(proxyPass)+" "+
						proxyHst+":"+proxyPrt+" "+
						reportingName+"#"+timPeriodinMin;
			}
			
			String commandargs ="powershell.exe \""+scriptpath;
			if( domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")
					&& !domainPwd.equalsIgnoreCase("none")
					&& !domainName.equalsIgnoreCase("none"))) {
				commandargs = runAs +" "+ "\"-file " + scriptpath+"\"";
			}
			
			try {
				synchronized (thrdName) {
					EXOThread Thrd = new EXOThread(commandargs, thrdName);
					if (Thrd.getThreadStatus(thrdName)) {
						Thrd.setName(thrdName);
						Thrd.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("ERROR", entity,"Error Occured in MTMBaseTest -" + "[MailDeviceThread "+"]");

			}
		}
	}
	public boolean runTestNow() {
		Long timeMillis = null;
		Boolean firstTime=null;
		timPeriodinMin=(int) ((measurePeriod/1000)/60);
				
		// One static lock guards both tables for every instance, so the read, check and update
		// below happen as a single step.
		synchronized (exoFlag) {

			long currentTimeMillis = System.currentTimeMillis();
			try {
				timeMillis = (Long)htLastTime.get(thrdName);
				firstTime = (Boolean) htfirstTime.get(thrdName);
			}catch(Exception e){
				e.printStackTrace();
				logToErrorFile("ERROR", entity,"Error Occured in reportingHostTime");
			}
			long lastTime = 0;
			if (timeMillis != null) {
				lastTime = timeMillis;
			}

			if(firstTime != null)
				exofirstTime = firstTime;

			long timeDiff= currentTimeMillis - lastTime ;
			
			// The first call for a thread name returns true at once and records the time;
			// htfirstTime then holds false, so later calls use the time check.
			if (exofirstTime) {
				htLastTime.put(thrdName, new Long(currentTimeMillis));
				htfirstTime.put(thrdName, new Boolean(false));
				return true;
			}
			// Later calls run once 90% of measurePeriod has passed: with 300000 ms the threshold
			// is 270000 ms, so a call 4.5 minutes after the last run returns true and resets the
			// time.
			if (timeDiff >= (.9) * measurePeriod){
				htLastTime.put(thrdName, new Long(currentTimeMillis));
				return true;
			}
			return false;
		}
	}
	
}
