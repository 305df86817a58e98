/*
 * Shared base for the Skype user-session test. The constructor gathers Office 365, proxy and
 * domain credentials from the test parameters. While O365Util.isFrstRunIE is set, it also runs a
 * PowerShell script that applies IE proxy settings, then clears the flag. processSkypeUserSession
 * first asks runTestNow whether a measure period has passed, then builds the SBOUsrSession.ps1
 * command line and hands it to an EXOThread named after the reporting name. Timing state lives in
 * static tables keyed by that thread name, so instances with the same reporting name share one
 * schedule, guarded by the static exoFlag lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.Hashtable;

public class SBOBaseTest extends GenericTest
{
	O365Util Outils = O365Util.getInstance();

	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * The user name and password stay empty when their parameters are blank; the constructor only
	 * logs an error, so the script then receives empty arguments.
	 */
	String SBOUserName = "";
	String SBOPwd = "";
	/**
	 * Proxy and domain fields keep their "none" or "" defaults unless a non-blank parameter
	 * replaces them; the three domain fields decide whether commands go through runAs.
	 */
	String proxyUsr = "none";
	String proxyPass = "none";
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String longCalsLimit = "";
	String overRidePwslUri = "";
	/**
	 * Command prefix that launches PowerShell as the domain account through eGRunAS.exe, passing
	 * the domain password through EgCrypt.oldencrypt; built once in the constructor.
	 */
	String runAs;
	private static String exoFlag = new String("content");
	/**
	 * Static tables keyed by thread name: the time of the last true runTestNow result in
	 * milliseconds, and whether the first run has already happened.
	 */
	private static Hashtable htLastTime = new Hashtable();
	private static Hashtable htfirstTime = new Hashtable();
	static Hashtable ThrdisAliveStats = new Hashtable();
	/**
	 * Per-instance first-run flag, overwritten from htfirstTime in runTestNow once an entry
	 * exists.
	 */
	boolean exofirstTime = true;
	String scriptpath;
	String thrdName;
	String egInstallPath = EgInstallInfo.getInstallDir();
	/**
	 * Measure period in whole minutes, set by runTestNow and passed to the script; for example,
	 * 300000 ms gives 5.
	 */
	long timPeriodinMin;

	public SBOBaseTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		String sboUserParam = getValueForParam("O365_User_Name");
		if ((sboUserParam != null) && (sboUserParam.trim().length() > 0)) {
			SBOUserName = sboUserParam;
		}
		else {
			logToErrorFile("ERROR", entity, "Please configure Skype user name in test config page");
		}
		String sboPwdParam = getValueForParam("O365_Password");
		if ((sboPwdParam != null) && (sboPwdParam.trim().length() > 0)) {
			SBOPwd = sboPwdParam;
		}
		else {
			logToErrorFile("ERROR", entity, "Please configure Skype password in test config page");
		}
		String proxyUsrParam = getValueForParam("Proxy_User_Name");
		if ((proxyUsrParam != null) && (proxyUsrParam.trim().length() > 0)) {
			proxyUsr = proxyUsrParam;
		}
		String proxyPassParam = getValueForParam("Proxy_Password");
		if ((proxyPassParam != null) && (proxyPassParam.trim().length() > 0)) {
			proxyPass = proxyPassParam;
		}
		String domainUserParam = getValueForParam("Domain_User_Name");
		if ((domainUserParam != null) && (domainUserParam.trim().length() > 0)) {
			domainUser = domainUserParam;
		}
		String domainPwdParam = getValueForParam("Domain_Password");
		if ((domainPwdParam != null) && (domainPwdParam.trim().length() > 0)) {
			domainPwd = domainPwdParam;
		}
		String domainNameParam = getValueForParam("Domain_Name");
		if ((domainNameParam != null) && (domainNameParam.trim().length() > 0)) {
			domainName = domainNameParam;
		}
		String proxyHostParam = getValueForParam("Proxy_Host");
		if ((proxyHostParam != null) && (proxyHostParam.trim().length() > 0)) {
			proxyHst = proxyHostParam;
		}
		String proxyPortParam = getValueForParam("Proxy_Port");
		if ((proxyPortParam != null) && (proxyPortParam.trim().length() > 0)) {
			proxyPrt = proxyPortParam;
		}
		String longCallsParam = getValueForParam("Long_Calls_Limit_(In_Mins)");
		if ((longCallsParam != null) && (longCallsParam.trim().length() > 0)) {
			longCalsLimit = longCallsParam;
		}
		String overRideParam = getValueForParam("OverRide_uri");
		if ((overRideParam != null) && (overRideParam.trim().length() > 0)) {
			overRidePwslUri = overRideParam;
		}
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
		if (O365Util.isFrstRunIE) {
			String scriptArgs = EgInstallInfo.getInstallDir() + "/lib/" + "UpdateIEProxySettings.ps1" + " " + proxyHst + ":" + proxyPrt;
			String command = "powershell.exe \"" + scriptArgs;
			// Only when user, password and domain are all non-empty and none equals "none" in any
			// case does the script run as the domain user; otherwise plain powershell.exe runs it.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
				command = runAs + " \"-file " + scriptArgs + "\"";
			}
			egUtil.getSyncExecOutputLinesForPSCommand(command);

			// Cleared so later instances skip the proxy update.
			O365Util.isFrstRunIE = false;
		}
	}

	public void processSkypeUserSession()
	{
		// Must be set before runTestNow, which keys the static timing tables by it.
		this.thrdName = ("SkypeUsrSession_" + this.reportingName);
		if (runTestNow())
		{
			// Built after runTestNow so that timPeriodinMin holds the current period. Arguments
			// are: user, encrypted password, proxyUser#encryptedProxyPass#host:port,
			// reportingName#minutes, and the override URI. The quote after .ps1 closes the one
			// opened by the powershell.exe prefix.
			this.scriptpath = (EgInstallInfo.getInstallDir() + "\\lib\\SBOUsrSession.ps1\" " + SBOUserName + " " + O365Util.O365Encrypt(SBOPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " " + this.reportingName + "#" + this.timPeriodinMin + " " + overRidePwslUri);
			if (EgMainAgent.isPSSignedScriptEnabled) {
				this.scriptpath = (EgInstallInfo.getInstallDir() + "/bin/" + "PSSignedScripts/lib/" + "SBOUsrSession.ps1\" " + SBOUserName + " " + O365Util.O365Encrypt(SBOPwd) + " " + proxyUsr + "#" + O365Util.O365Encrypt(proxyPass) + "#" + proxyHst + ":" + proxyPrt + " " + this.reportingName + "#" + this.timPeriodinMin + " " + overRidePwslUri);
			}
			String command = "powershell.exe \"" + scriptpath;
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && (!domainUser.equalsIgnoreCase("none")) && (!domainPwd.equalsIgnoreCase("none")) && (!domainName.equalsIgnoreCase("none"))) {
				command = runAs + " \"-file " + scriptpath + "\"";
			}
			try
			{
				synchronized (this.thrdName)
				{
					EXOThread thread = new EXOThread(command, this.thrdName);
					// The thread starts only when getThreadStatus reports true for this name;
					// otherwise this cycle launches nothing.
					boolean runStatus = thread.getThreadStatus(this.thrdName);
					if (runStatus)
					{
						thread.setName(this.thrdName);
						thread.start();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in SBOBaseTest -[processSkypeUserSession]");
			}
		}
	}

	/**
	 * Returns true on the first call for a thread name and records the time. After that it returns
	 * true only when at least 90% of measurePeriod has passed since the last true result. For
	 * example, with a 300000 ms period the threshold is 270000 ms: a call 280000 ms later passes
	 * and stores the new time, while one 250000 ms later fails and leaves the stored time
	 * unchanged.
	 */
	public boolean runTestNow()
	{
		Long lastTime = null;
		Boolean firstTime = null;
		this.timPeriodinMin = ((int)(this.measurePeriod / 1000L / 60L));
		// exoFlag is static, so reads and updates of the shared tables from all instances are
		// serialized.
		synchronized (exoFlag)
		{
			long currentTimeMillis = System.currentTimeMillis();
			try
			{
				lastTime = (Long)htLastTime.get(this.thrdName);
				firstTime = (Boolean)htfirstTime.get(this.thrdName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logToErrorFile("ERROR", entity, "Error Occured in reportingHostTime");
			}
			long lastTimeMillis = 0L;
			// With no stored time, lastTimeMillis stays 0 and elapsed equals the whole current
			// epoch time.
			if (lastTime != null) {
				lastTimeMillis = lastTime.longValue();
			}
			if (firstTime != null) {
				this.exofirstTime = firstTime.booleanValue();
			}
			long elapsed = currentTimeMillis - lastTimeMillis;
			if (this.exofirstTime)
			{
				// Storing false in htfirstTime makes later instances with the same thread name
				// skip this branch.
				htLastTime.put(this.thrdName, new Long(currentTimeMillis));
				htfirstTime.put(this.thrdName, new Boolean(false));
				return true;
			}
			if (elapsed >= 0.9D * this.measurePeriod)
			{
				htLastTime.put(this.thrdName, new Long(currentTimeMillis));
				return true;
			}
		}
		return false;
	}
}
