/*
 * Reports Citrix load evaluator rules, adding one measure per rule data line. Before anything else
 * it fills strIpAddress through setMyHostname, and the VBScript paths pass that value to the
 * script as an argument. Output comes from a PowerShell script (agent on XenApp 6), a local
 * VBScript, or a remote VBScript (agentless perfmon). The parser remembers the evaluator and rule
 * named by the latest "Load Evaluator name :" line and turns each later '#'-separated line into a
 * measure named "evaluator:rule:field".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxFarmLE_cf extends GenericTest {

    private EgUtilities egu = null;
    private String strCommand = "";
    private boolean isXenApp6 = false;
    private XCmdGeneric xcmdG = null;
    /**
     * Same throttle as elsewhere: the remote script presence check runs only when this counter is
     * 0, once every maxCheckCt calls.
     */
    private int checkCt = 0;
	private static int maxCheckCt = 8;
	/**
	 * Holds the name found by getHostname or the "hostname" command; once non-empty it is kept, so
	 * the lookup repeats only until it succeeds.
	 */
	private String strIpAddress = "";
	
	public CtxFarmLE_cf(String[] args){
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
	}
	private ArrayList getValue(){
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/CitrixFarmLE.vbs " + strIpAddress;
		ArrayList vec = egu.getExecOutputLines(strCommand);
		if (vec == null || vec.size() < 2){
			System.out.println("Cannot run the executable : " + strCommand);
			return null;
		}
		return (ArrayList)vec.get(0);
	}
	
	/**
	 * Static lock shared by every instance, so only one fallback "hostname" command runs at a
	 * time; built with new String so it is not the interned literal.
	 */
	private static String hostSync = new String("hostSync");
	public void computeMeasures(Hashtable hash) {
		
		ArrayList vals = new ArrayList();
		String line = "";
		String loadEvaluatorName = "";
		String ruleName = "";
		ArrayList commandOutput  = null;
		
		if(strIpAddress == null || strIpAddress.length() == 0) {
			setMyHostname();
		}
		
		// If no name can be found, the method returns without setting configError.
		if(strIpAddress == null || strIpAddress.length() == 0) {
			return;
		}
		
		if (!meAgentless) {  
			egu = EgUtilities.createInstance();
			
			//check if this is a XenApp6 machine
			Boolean isXenVersion = (Boolean) XenAppHelper.versionHash.get(reportingName);
			if (isXenVersion == null){
				XenAppHelper xh = new XenAppHelper(reportingName, meAgentless);
				xh.setXenAppVersion();
				isXenVersion = (Boolean) XenAppHelper.versionHash.get(reportingName);
				if (isXenVersion != null){
					isXenApp6 = isXenVersion.booleanValue();
				}
			} else {
				isXenApp6 = isXenVersion.booleanValue();
			}

			if (isXenApp6){
				//use powershell to get the info
				String command = EgInstallInfo.getInstallDir() + "/lib/CitrixFarmLE.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CitrixFarmLE.ps1";
				}
				commandOutput = egu.getExecOutputLinesForPSCommand(command);
				// Element 1 holds PowerShell error lines, which are logged while the stdout in
				// element 0 is still parsed.
				if (commandOutput != null && commandOutput.size() >= 2){
					//error output
					ArrayList errorList = (ArrayList)commandOutput.get(1);
					if (errorList != null && errorList.size() > 0){
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy." );
					}
					commandOutput = (ArrayList)commandOutput.get(0);
				}
			} else {
				commandOutput = getValue();
			}	
			
			
		} 
		else if (isPerfmon) {
			try {				
				//get the netbios name
				checkNbt();
				
				if (nbtName == null) {
			    	errorMsg = "Failed to get the NETBios name for  " + reportingName;
		        	this.setErrorMessage(errorMsg);
		        	return;
			    }

				Boolean isXenVersion = (Boolean) XenAppHelper.versionHash.get(reportingName);
				if (isXenVersion == null){
					XenAppHelper xh = new XenAppHelper(nbtName, reportingName, true);
					xh.setXenAppVersion();
					isXenVersion = (Boolean) XenAppHelper.versionHash.get(reportingName);
					if (isXenVersion != null){
						isXenApp6 = isXenVersion.booleanValue();
					}
				} else {
					isXenApp6 = isXenVersion.booleanValue();
				}

				
				if (isXenApp6){
					System.out.println(this.entity + " - This version of XenApp is not supported in agentless manner");
					return;
					
				} else {
					//use the vbscript
					if (xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
					
					//copy the vbs script to the remote machine
					String command = EgInstallInfo.getInstallDir() + "/lib/CitrixFarmLE.vbs";
					
					if (checkCt == 0) {
						boolean isPresent = xcmdG.checkForExeOnRemote("CitrixFarmLE.vbs");
						if(isPresent == false){
							xcmdG.copyExeToRemote(command, true);
						}
					}
		    		
					checkCt++;
					if(checkCt >= maxCheckCt){
						checkCt = 0;
					}

		    		command = "cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "CitrixFarmLE.vbs " + strIpAddress;
		          
		    		ArrayList cmdOutputList = xcmdG.executeRemoteCommand(command);

		    		if (cmdOutputList == null || cmdOutputList.size() < 2) {
		    			configError = true;
		    			return;
		    		}
		    		commandOutput = (ArrayList) cmdOutputList.get(0);
				}
		    		
			} catch (Exception exe) {
				exe.printStackTrace();
				commandOutput = null;
			}
		}

		if (commandOutput == null || commandOutput.size() == 0) {
			configError = true;
			System.out.println("CtxFarmLE_cf: Could not get measures");
			return;
		}
		
		int boundarySize = commandOutput.size();		
		
		for(int num = 0; num < boundarySize; num++){
			line = ((String) commandOutput.get(num)).trim();
			// A fresh list for every line, so each addNewMeasure call receives its own values.
			vals = new ArrayList();
			//skip the Windows Script Host banner lines
			if (line.startsWith("Microsoft (R) Windows Script") || line.startsWith("Copyright (C) Microsoft")){
				continue;
			}
			
			//the name line holds "<evaluator>><rule>", the data lines are '#'-separated fields
			if(line.startsWith("#====Load Evaluator details - starts====#") || line.startsWith("#====Load Evaluator details - ends====#")){
				continue;
			}
			else if(line.startsWith("#====Rule types starts====#")){
				continue;
			}
			else if(line.startsWith("#====Rule types ends====#")){
				continue;
			}
			else if(line.startsWith("Load Evaluator name :")){
				// "Load Evaluator name : Default>UserLoad" sets loadEvaluatorName "Default" and
				// ruleName "UserLoad"; with fewer than two '>' tokens, the previous names stay in
				// force.
				String evaluatorLine = line.substring(line.indexOf("Load Evaluator name :") + "Load Evaluator name :".length()).trim();
				StringTokenizer st1 = new StringTokenizer(evaluatorLine, ">");
				if(st1.countTokens() >= 2){
					loadEvaluatorName = st1.nextToken();
					ruleName = st1.nextToken();
				}
				continue;
			}
			
			// StringTokenizer skips empty fields, so "a##b#c" still yields three tokens, and any
			// tokens past the third are ignored.
			StringTokenizer st = new StringTokenizer(line, "#");
			if(st.countTokens() >= 3){
				String fieldOne = st.nextToken();
				String fieldTwo = st.nextToken();
				String fieldThree = st.nextToken();
			
				// Data lines that come before any evaluator line are dropped.
				if((loadEvaluatorName == null || loadEvaluatorName.length() == 0) || (ruleName == null || ruleName.length() == 0)){
					continue;
				}	
				// Under "Default>UserLoad", the line "a#b#c" adds measure "Default:UserLoad:a"
				// with values [UserLoad, a, b, c].
				String measureName = loadEvaluatorName + ":" + ruleName + ":" + fieldOne;
				vals.add(ruleName);
				vals.add(fieldOne);					
				vals.add(fieldTwo);
				vals.add(fieldThree);
						
				this.addNewMeasure(measureName, vals);
			}
		}				
				
	}
    /**
     * With an agent, returns the local host name. Agentless, it resolves targetHost and cuts the
     * name at the first dot, so "srv1.corp.local" becomes "srv1"; a name equal to the numeric
     * address is left whole, so an IP is never cut to its first octet. Returns null when the
     * lookup throws UnknownHostException.
     */
    private String getHostname() {
    	String strHostname;
    	 if (!meAgentless) {  
 			try {
 				InetAddress a = InetAddress.getLocalHost();
 				strHostname = a.getHostName();
 			} catch (UnknownHostException e) {			
 				e.printStackTrace();
 				return null;
 			}
    		
    	}  else {
    		InetAddress address;
    		try {
    			address = InetAddress.getByName(targetHost);
    			strHostname = address.getHostName();
    			if(strHostname != null && strHostname.length() > 0 && strHostname.indexOf(".") > -1 && !strHostname.equals(address.getHostAddress()))
    				strHostname = strHostname.substring(0, strHostname.indexOf(".")).trim();
    		} catch (UnknownHostException e) {			
    			e.printStackTrace();
    			return null;
    		}
    	}
    	
		return strHostname;
	}
    
    /**
     * Tries getHostname first. Only if that gives nothing does it enter hostSync, recheck the
     * field, and run "hostname" locally or through XCmdGeneric.
     */
    private void setMyHostname() {
		if(strIpAddress != null && strIpAddress.length() > 0)
			return;
		strIpAddress = getHostname();

		if(strIpAddress != null && strIpAddress.length() > 0)
			return;
		
		synchronized(hostSync){
			if(strIpAddress != null && strIpAddress.length() > 0)
				return;
								
			ArrayList result = null;
			 if (!meAgentless) {  
				 egu = EgUtilities.createInstance();
				 result = egu.getExecOutputLines("hostname");
			 }
			 else {
			 	XCmdGeneric xcmdG = new XCmdGeneric(targetHost);
			 	result = xcmdG.executeRemoteCommand("hostname");
			 }
			 
			 if(result != null && result.size() > 0) {
				 // Element 0 of the result is the stdout line list; null stops the lookup and
				 // leaves strIpAddress empty.
				 ArrayList resultSerialized = (ArrayList)result.get(0);
				 if(resultSerialized == null)
					 return;
				 
				 int reslen = resultSerialized.size();
				 for(int reslen2=0; reslen2<reslen; reslen2++) {
					String tempStr =((String)resultSerialized.get(reslen2)).trim();
					// Blank lines and lines containing "Ok" or "EgDone" are skipped; the first
					// other line becomes strIpAddress.
					if (tempStr.length()==0 || tempStr.indexOf("Ok")>-1 || tempStr.indexOf("EgDone")>-1) 
						continue;
					strIpAddress = tempStr;
					break;
				}
				
			 }
		}
	}
	
	public static void main(String[] args) {
		CtxFarmLE_cf worker = new CtxFarmLE_cf(args);
		worker.computeMeasures(new Hashtable());
	}
}
