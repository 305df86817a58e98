/*
 * Runs a PowerShell script that reports per-key counts and turns each key into its own measure
 * row. The constructor reads the credential, proxy and domain parameters, sets blank proxy values
 * to "none", and builds a run-as prefix. Each computeMeasures call looks up the tenant domain if
 * it is not yet known. It then reads the last processed date from an ini file and passes it to the
 * script. From the output it stores the date the script reports and turns each "#deviceinfo" line
 * of the form "key~count" into a measure. Two things carry over between calls: the cached
 * O365_domain and the date stored in the ini file.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class MTMDeviceUsrDtlsTest extends GenericTest {
	
	O365Util util = O365Util.getInstance();
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Stays empty until computeMeasures looks it up successfully; once it is filled, later calls
	 * skip the lookup.
	 */
	String O365_domain="";
	String O365_user="";
	String password="";
	/**
	 * The proxy fields default to "none" so that the script always gets a value in each argument
	 * position, even when no proxy is configured.
	 */
	String proxyUsr="none";
	String proxyPass="none";
	/**
	 * The domain fields stay empty unless configured. computeMeasures uses the run-as prefix only
	 * when all three are non-empty and not "none".
	 */
	String domainUser = "";
	String domainPwd = "";
	String domainName = "";
	String proxyHst = "none";
	String proxyPrt = "none";
	String runAs ;
	/**
	 * Field initializers run after the superclass constructor returns, so reportingName here has
	 * whatever value that constructor left.
	 */
	String readDataFile = EgInstallInfo.getInstallDir()+"/agent/MTM/"+reportingName+"/MTMDataFile.ini";
	/**
	 * Rebuilt on every computeMeasures call. Keys are the text before '~' and values are
	 * one-element lists holding a Double.
	 */
	public HashMap DevicesUsersMap;
	
	public MTMDeviceUsrDtlsTest(String args[]) {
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
		
		// Built once here, so the domain values used for run-as are the ones read at construction.
		// The password is passed through EgCrypt.oldencrypt, not as typed.
		runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell";
	}
	
	@Override
	public void computeMeasures(Hashtable snmpDataTable) {
		try {
			if(O365_domain==null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain(O365_user,password,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				// An empty domain ends the call before the script runs, so no measures are added
				// for this cycle.
				if(O365_domain.length()==0){
					logToErrorFile("ERROR",entity, "MTMDeviceUsrDtlsTest - Please check the o365 credentials");
					return;
				}
			}
			
			DevicesUsersMap = new HashMap();
			
			// Reads the date that an earlier call wrote back in the "ReadedDate for the Date#"
			// branch below.
			String fetchLastRedDate = util.readDatefromDataIniFile(readDataFile,entity,"MTMAPIReport");
									
			// The arguments are user, encrypted password, proxy user, encrypted proxy password,
			// then the date and host:port joined by '#'. With no proxy, the last argument is
			// "<date>#none:none".
			String frmCmd = EgInstallInfo.getInstallDir()+"\\lib\\MTMDeviceUsrCnt.ps1\" "+O365_user +" "+ O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " "+ fetchLastRedDate +"#"+ proxyHst +":"+proxyPrt;
			
			// Signed-script mode changes only the script location; the arguments stay the same.
			if(EgMainAgent.isPSSignedScriptEnabled)
				frmCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MTMDeviceUsrCnt.ps1\" "+ O365_user + " " + O365Util.O365Encrypt(password) + " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + fetchLastRedDate + "#"+ proxyHst + ":" + proxyPrt;
			
			String deviceUserCnt = "powershell.exe \""+frmCmd;
			// When all three domain values are set, the script runs through the run-as prefix with
			// "-file"; otherwise it runs directly under powershell.exe.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) 
			{
				deviceUserCnt =   runAs + " \"-file " + frmCmd +"\"" ;
			}
			
			// the script is run twice; only the output of the second run is used
			egUtil.getSyncExecOutputLinesForPSCommand(deviceUserCnt);
			ArrayList output = egUtil.getSyncExecOutputLinesForPSCommand(deviceUserCnt);
			// Element 1 is treated as the error lines. They are only printed, and parsing
			// continues.
			ArrayList errstr = (ArrayList) output.get(1);
			if (errstr != null && errstr.size()>0){
				System.err.println("[MTMDeviceUsrDtlsTest]: Error occured in DeviceUserDetailsTest"+errstr);
			}
			
			ArrayList serverinfo = (ArrayList) output.get(0);
			if(serverinfo == null || serverinfo.size() == 0){
				System.err.println("[MTMDeviceUsrDtlsTest]: No DeviceUserDetailsTest information found");
				return ;
			}
			
			
			String AlertMsgDate = "";
			for (int i=0; i<serverinfo.size();i++){
				String line = ((String) serverinfo.get(i));
				// Only these three prefixes are handled; any other output line is ignored.
				if(line.startsWith("thereIs No Data on#")){		
					AlertMsgDate="thereIs No Data on#";
					String date_time = line.substring(AlertMsgDate.length()).trim();
					logToErrorFile("INFO",entity, " No Reports Found On the >>"+date_time);					
				}else if(line.startsWith("ReadedDate for the Date#")){	
					AlertMsgDate="ReadedDate for the Date#";
					String date_time = line.substring(AlertMsgDate.length()).trim();
					logToErrorFile("INFO",entity, "Showing Reports On the >>"+date_time);
					// Storing the reported date lets the next call's read of the data file pick it
					// up and pass it to the script.
					util.writeToFile(readDataFile,"MTMAPIReport",entity,date_time);
				} else if(line.startsWith("#deviceinfo")){
					AlertMsgDate="#deviceinfo";
					String DeviceUsersCnt = line.substring(AlertMsgDate.length()).trim();
					if(DeviceUsersCnt == null || DeviceUsersCnt.equals(" ")) continue;
					// For example, "#deviceinfo X~12" gives key "X" with value [12.0]. A line
					// without '~' makes str[1] throw, so the outer catch logs it and no measures
					// are added this cycle. A repeated key replaces the earlier value.
					String str[] = DeviceUsersCnt.split("~");
					ArrayList value2= new ArrayList();
					value2.add(new Double(str[1]));
					DevicesUsersMap.put(str[0], value2);
				}
			}
			
			for(Map.Entry<String, ArrayList> mapEntry : (Set<Map.Entry<String,ArrayList>>)DevicesUsersMap.entrySet())
			{
				// Adds one measure row per key, in HashMap iteration order.
				addNewMeasure(mapEntry.getKey().toString(), mapEntry.getValue());
			}
		} catch (Exception e) {
			logToErrorFile("ERROR",entity, "[" + reportingName + "]Error occured "+e);
		}
		
	}
	
	/**
	 * Runs one collection cycle with null arguments. computeMeasures does not read the table it is
	 * given.
	 */
	public static void main(String args[]) {
		new MTMDeviceUsrDtlsTest(null).computeMeasures(null);
	}
}
