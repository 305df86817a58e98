/*
 * Measures whether a server is reachable on a configured TCP port and, when it is, how long a
 * management command-line query (mcli.exe with "get farm") takes to return output. The constructor
 * reads its parameters once: the tool path, optional domain credentials that wrap the command in a
 * run-as launcher, the port and a debug flag. Each computeMeasures call opens and closes a socket.
 * Only if that succeeds does it resolve the tool path through setRealCmd, then run and time the
 * command. It reports two values in order: availability as 100 or 0, and response time in seconds,
 * or -5 when it was not measured.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSAvailCheckTest extends GenericTest {
	private String cmd = "";
	private String mcli_path = "";
	private String paramCmd = "";

	private String runAs  =""; 
	private String domainUser = "";
	private String domainPwd = "";
	private String domainName = "";
	private int targetPort;
	private boolean isUserConfigured = false;
	private boolean debug = false;

	public PVSAvailCheckTest(String args[]) {
		super(args);		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		util = EgUtilities.createInstance();
		paramCmd = getValueForParam("MCLI_path");

		String dmnUser = getValueForParam("domain_user");
		// A user value of NONE or NULL, in any case, counts as not configured; the same rule
		// applies to the password and domain name below.
		if ((dmnUser != null) && (dmnUser.length() > 0) && (!dmnUser.equalsIgnoreCase("NONE")) && (!dmnUser.equalsIgnoreCase("NULL"))) {
			domainUser = dmnUser;
			AgentDiscovery.isToRunDiscovery = true; // To enable auto discovery
		} 		
		String dmnPwd = getValueForParam("domain_password");
		if ((dmnPwd != null) && (dmnPwd.length() > 0) && (!dmnPwd.equalsIgnoreCase("NONE")) && (!dmnPwd.equalsIgnoreCase("NULL"))) {
			domainPwd = dmnPwd;
		} 
		String dmnName = getValueForParam("domain_name");
		if ((dmnName != null) && (dmnName.length() > 0) && (!dmnName.equalsIgnoreCase("NONE")) && (!dmnName.equalsIgnoreCase("NULL"))) {
			domainName = dmnName;
		}
		// Built even when no user is set, but only used when isUserConfigured is true; the
		// password goes through EgCrypt.oldencrypt before it reaches the command line.
		runAs = EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe " + domainUser + " "+ EgCrypt.oldencrypt(domainPwd) +" "+ domainName +" ";

		if( (domainUser != null) && (domainUser.length() > 0 ) ){
			isUserConfigured = true;
		}else{
			isUserConfigured = false;
		}
		String tport = getValueForParam("target_port");

		// A blank target_port leaves targetPort at 0; only a non-numeric value falls back to
		// 54321.
		if(tport != null && tport.trim().length() > 0 ) {
			try {
				targetPort = Integer.parseInt(tport);
			}catch (NumberFormatException nfe) {
				targetPort = 54321;
			}
		}

		String str_debug = getValueForParam("debug");

		if(str_debug != null && str_debug.trim().length() > 0) {
			// Only Yes or True, in any case, turns debug on.
			if(str_debug.equalsIgnoreCase("Yes") || str_debug.equalsIgnoreCase("True")){
				debug = true;
			}else{
				debug = false;
			}
		}
		if(debug){
			System.out.println("[PVSAvailCheckTest] targetPort :"+targetPort);
			System.out.println("[PVSAvailCheckTest] domainUser :"+domainUser);
			// the password itself is never written to the log
			System.out.println("[PVSAvailCheckTest] domainPwd :"+(domainPwd.length() > 0 ? "******" : ""));
			System.out.println("[PVSAvailCheckTest] domainName :"+domainName);
			System.out.println("[PVSAvailCheckTest] isUserConfigured :"+isUserConfigured);
			System.out.println("[PVSAvailCheckTest] runAs :"+EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe " + domainUser + " "+ (domainPwd.length() > 0 ? "******" : "") +" "+ domainName +" ");
		}
	}

	@Override
	public void computeMeasures(Hashtable ht) {

		double avail = 0.0;
		// -5.0 marks a response time that was not measured; it stays so when the port cannot be
		// reached.
		double resTime = -5.0;
		try {
			Socket soc = null;
			try{
				// Reaching the port is the whole availability test: a connect failure lands in the
				// catch and sets 0.
				soc = new Socket(targetHost, targetPort);
				if(soc != null){
					avail = 100.0;
				}else{
					avail = 0.0;
				}
			}catch(Exception e){
				avail = 0.0;
				e.printStackTrace();
				System.out.println("[PVSAvailCheckTest] socket could not be opened this "+ targetHost + " server and this "+targetPort +" port" );
			}
			try{
				if(soc != null){
					soc.close();
				}
			}catch(Exception ee){}
			if(debug){
				System.out.println("[PVSAvailCheckTest] availability :"+avail);
			}

			if(avail == 100.0 ) {
				ArrayList aList = null;
				ArrayList outList = null;
				ArrayList errList = null;
				long cmdStartTime = 0 ;
				long cmdEndTime = 0;
				// The path is re-derived on every poll, from paramCmd or from the registry-based
				// lookup.
				setRealCmd();
				if(debug){
					System.out.println("[PVSAvailCheckTest] mcli_path :"+mcli_path);
				}
				if(isUserConfigured){
					// With credentials, the whole quoted tool invocation becomes one argument to
					// the run-as launcher; without them, only the path is quoted so spaces in it
					// survive.
					cmd = runAs + "\""+mcli_path+" get farm\"";
				}else{
					cmd = "\""+mcli_path+"\"" +" get farm";
				}
				
				if(debug){
					// Cutting off the runAs prefix keeps the user and encrypted password out of
					// the debug output.
					System.out.println("[PVSAvailCheckTest] cmd :"+(isUserConfigured ? cmd.substring(runAs.length()) : cmd));
				}
				cmdStartTime = System.currentTimeMillis();
				aList = util.getExecOutputLines(cmd);
				cmdEndTime = System.currentTimeMillis();
				if(debug){
					System.out.println("[PVSAvailCheckTest] aList :"+aList);
				}
				// The result is read as [stdout lines, stderr lines]; any other shape leaves
				// resTime at -5.
				if (aList != null && aList.size() == 2) {
					outList = (ArrayList)aList.get(0);
					if(debug){
						System.out.println("[PVSAvailCheckTest] outList :"+outList);
					}
					errList = (ArrayList)aList.get(1);
					if(debug){
						System.out.println("[PVSAvailCheckTest] errList :"+errList);
					}
					
					if (errList != null && errList.size() > 0) {
						resTime = -5.0;
					}else if(outList != null && outList.size() > 0){
						// Example: a start at 1000 ms and an end at 3500 ms give 2.5 seconds. Any
						// stderr line, or no output at all, yields -5 instead.
						resTime = (double)(cmdEndTime - cmdStartTime) / 1000.0;
					}else{
						resTime = -5.0;
					}
				}				
			}
			ArrayList measures = new ArrayList();
			// Order matters: availability first, response time second.
			measures.add(new Double(avail));
			measures.add(new Double(resTime));
			if(debug){
				System.out.println("[PVSAvailCheckTest] measures :"+measures);
			}
			addNewMeasure(measures);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void setRealCmd ()
	{
		String path = "";

		// An empty, none, default or null path means the tool location is looked up instead of
		// taken from the parameter.
		if (paramCmd == null || paramCmd.length() <= 0 ||
		   paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null")) {
			if (!meAgentless ) {
				//we get the citrix Home from the registry
				String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

				// When nothing is cached for reportingName, the helper reads the path from the
				// registry via PvsMcliPath.vbs, and the shared table is then read again.
				if (homePath == null) {
					new CitrixHomeHelper(reportingName, meAgentless).getPathFromRegistry("PvsMcliPath.vbs");
					homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				}
				if (homePath != null) {
					path = homePath;
				}
			} else if (isPerfmon) {
				checkNbt ();
				// The remote lookup needs the NetBIOS name; without it an error is set and
				// mcli_path keeps its previous value.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  "+reportingName;
					setErrorMessage (errorMsg);
					return;
				}
				String homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);

				if (homePath == null) {
					new CitrixHomeHelper(nbtName, reportingName, true).getPathFromRegistry("PvsMcliPath.vbs");
					homePath = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				}
				if (homePath != null) {
					path = homePath;
				}
			}
			// If no lookup applied or it found nothing, path is empty and the result is just
			// \mcli.exe.
			mcli_path = path  + "\\mcli.exe";
		} else {
			//if user has given a path, we need to check whether it is ending in \ or /
			if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
				int index = paramCmd.lastIndexOf("\\");
				if (index > 0) {
					paramCmd = paramCmd.substring(0, index);
				} else {
					index = paramCmd.lastIndexOf("/");
					if (index > 0) {
						paramCmd = paramCmd.substring(0, index);
					}
				}
			}
			mcli_path = paramCmd + "\\mcli.exe";
		}
	}

}
