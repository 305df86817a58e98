/*
 * Runs a PowerShell connectivity-check script against an Office 365 account and turns its output
 * into measures. The constructor reads the account, proxy and domain settings once, defaulting
 * proxy fields to "none" and domain fields to empty. It also prebuilds a command prefix that runs
 * PowerShell as the domain user. Each computeMeasures call may first run a proxy-settings script
 * once per process, then runs the check, reads the returned line lists and adds one pair of values
 * per matching result line.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class O365ConecChecksTest extends GenericTest {
	
	EgUtilities egUtil=EgUtilities.createInstance();
	String O365_user="";
	String password="";
	String O365_domain="";
	String proxyUsr="none";
	String proxyPass="none";
	String domainUser="";
	String domainPwd="";
	String domainName="";	
	String proxyHst="none";
	String proxyPrt="none";	
	String runAs;

	public O365ConecChecksTest(String t_node[]) {
		super(t_node);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		
		O365_user = getValueForParam("O365_User_Name");
		password = getValueForParam("O365_Password");
		O365_domain = getValueForParam("O365_Domain");
		
		String temp = getValueForParam("Proxy_User_Name");
		if(temp != null && temp.trim().length() > 0) {
			proxyUsr = temp;
		}
		
		String temp1 = getValueForParam("Proxy_Password");
		if(temp1 != null && temp1.trim().length() > 0) {
			proxyPass = temp1;
		}		
		
				
		String temp2 = getValueForParam("Domain_User_Name");
		if(temp2 != null && temp2.trim().length() > 0) {
			domainUser = temp2;
		}		
		
		String temp3 = getValueForParam("Domain_Password");
		if(temp3 != null && temp3.trim().length() > 0) {
			domainPwd = temp3;
		}	
		
		String temp4 = getValueForParam("Domain_Name");
		if(temp4 != null && temp4.trim().length() > 0) {
			domainName = temp4;
		}
		
		String temp5 = getValueForParam("Proxy_Host");
		if(temp5 != null && temp5.trim().length() > 0) {
			proxyHst = temp5;
		}
		
		String temp6 = getValueForParam("Proxy_Port");
		if(temp6 != null && temp6.trim().length() > 0) {
			proxyPrt = temp6;
		}

		// The domain password goes through EgCrypt.oldencrypt; this prefix is used only when all
		// three domain fields are non-empty and none of them is "none".
		runAs = EgInstallInfo.getInstallDir()+ "/bin/eGRunAS.exe "+ domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+ domainName+ " powershell";
	}
	

	/* (non-Javadoc)
	 * @see GenericTest#computeMeasures(java.util.Hashtable)
	 */
	public void computeMeasures(Hashtable t_pvTable){
		try {

			// O365Util.isFrstRunIE is a static flag shared by all instances; it is cleared only
			// after the script call returns, so a thrown exception leaves it set and the script is
			// tried again on the next call.
			if(!proxyHst.equalsIgnoreCase("none") && !proxyPrt.equalsIgnoreCase("none") && O365Util.isFrstRunIE) {
				String tcpUrl = proxyHst+":"+proxyPrt;
				String script =EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+tcpUrl;
				String cmd="powershell.exe \""+script;
								
				if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
					cmd = this.runAs+ " \"-file "+script+"\"";
				}

				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE=false; // set to false, so that it execute only once during agent run
			}			
			
			// Arguments in order: user, encrypted password, proxy user, encrypted proxy password,
			// host:port; with no proxy configured the proxy user is "none" and the last argument
			// is "none:none".
			String cmdToExecutePS=EgInstallInfo.getInstallDir()+"\\lib\\O365ConnectivityChecks.ps1 "+O365_user+" "+ O365Util.O365Encrypt(password)+ " "+proxyUsr+ " "+ O365Util.O365Encrypt(proxyPass) +" "+ proxyHst+":"+proxyPrt;

			if(EgMainAgent.isPSSignedScriptEnabled) {
				cmdToExecutePS=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365ConnectivityChecks.ps1 "+O365_user+" "+ O365Util.O365Encrypt(password)+ " "+proxyUsr+ " "+ O365Util.O365Encrypt(proxyPass) +" "+ proxyHst+":"+proxyPrt;
			}
			String cmd="powershell.exe \""+cmdToExecutePS;
			
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none")) {
				cmd = this.runAs+ " \"-file "+cmdToExecutePS+"\"";
			}
		
			ArrayList psOutLines = egUtil.getSyncExecOutputLinesForPSCommand(cmd);
			// Any shape other than two lists reports nothing; the second list is logged as script
			// errors, but the first is still parsed.
			if (psOutLines != null && psOutLines.size() == 2) {

				ArrayList errLines = (ArrayList) (psOutLines.get(1));
				if (errLines != null && errLines.size() > 0) {
					this.logToErrorFile("ERROR", entity,
							"[O365ConecChecksTest]: Error occured in powershell script"
									+ errLines);

				}

				ArrayList lines = (ArrayList) (psOutLines.get(0));
				if (lines == null || lines.size() == 0) {
					this.logToErrorFile("ERROR", entity,
							"[O365ConecChecksTest]: No Connectivity checks details found");
				}
		
				String id="";
				
				Iterator itr=lines.iterator();
				
				ArrayList<Object> t_AL = new ArrayList<Object>();
				while (itr.hasNext()) {
					String line = (String)itr.next();
					if(line.startsWith("Office 365#")) {
						String temp=line.substring("Office 365#".length()).trim();
						// A line such as "Office 365# Success 142" gives 1 and 142, the number
						// being parsed from what follows the first "Success".length() characters;
						// any other result gives 0 and -5.
						if(temp.contains("Success")) {
							t_AL.add(Double.valueOf(1));
							t_AL.add(Double.valueOf(Double.parseDouble(temp.substring("Success".length()).trim())));
							
						}else {
							t_AL.add(Double.valueOf(0));
							t_AL.add(Double.valueOf(-5));
							
						}
					}
				}
				// All pairs go into one measure row, two values per matching line in output order.
				addNewMeasure(t_AL);
			}
		}catch(Exception e) {
			e.printStackTrace();
			this.logToErrorFile("ERROR", entity,"Error Occured O365ConecChecksTest"+e);
		}
	}
}
