/*
 * Collects Citrix farm information for one host by running a farm script and turning each "label:
 * value" line of its output into one measure row. With an agent, it reads or fills the static
 * XenAppHelper.versionHash cache to decide between a PowerShell script (XenApp 6) and a local
 * VBScript. In agentless perfmon mode it resolves the NetBIOS name, gives up on XenApp 6, and runs
 * the VBScript remotely through XCmdGeneric. Both routes feed one parser that drops the Windows
 * Script Host banner and keeps the text after each first colon.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxFarmInfo_cf extends GenericTest{

	private EgUtilities egu = null;
	private String strCommand = "";
	/**
	 * Handed to setMeasureCount by the constructor.
	 */
	private int measureCount = 27;
	private boolean isXenApp6 = false;
	private XCmdGeneric xcmdG = null;
	/**
	 * Counts agentless calls; the remote presence check runs only when this is 0, so with
	 * maxCheckCt 8 it runs on calls 1, 9, 17 and so on.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 8;

	public CtxFarmInfo_cf(String[] args){
		super(args);
		setMeasureCount(measureCount);
	}
	
	/**
	 * Element 0 of the exec result is taken as the stdout lines; a result with fewer than two
	 * elements counts as a failed run and yields null.
	 */
	private ArrayList getValue(){
		
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/thefarm.vbs";
		ArrayList commandoutput = egu.getExecOutputLines(strCommand);
		
		if (commandoutput == null || commandoutput.size() < 2){
			System.out.println("Cannot run the executable" + strCommand);
			return null;
		}
		return ((ArrayList) commandoutput.get(0));

	}
	
	
	public void computeMeasures(Hashtable hash) {
		
		ArrayList vals = new ArrayList();
		String line = "";
		String reportedReplySizeString = "";
		int reportedReplySize = 0;
		ArrayList commandOutput  = null;
		
		if (!meAgentless) {  
			egu = EgUtilities.createInstance();
						
			//check if this is a XenApp6 machine
			Boolean isXenVersion = (Boolean) XenAppHelper.versionHash.get(reportingName);
			// If the cache has no entry for reportingName, setXenAppVersion is expected to add
			// one; if it is still missing, isXenApp6 keeps its current value, false on the first
			// call.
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
				String command = EgInstallInfo.getInstallDir() + "/lib/thefarm.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/thefarm.ps1";
				}
				commandOutput = egu.getExecOutputLinesForPSCommand(command);
				// Element 1 holds error lines, which are logged, but the stdout lines in element 0
				// are still parsed.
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

				//check if this is a XenApp6 machine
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
					String command = EgInstallInfo.getInstallDir() + "/lib/thefarm.vbs";
					
					// The script is copied only when the remote check finds it absent.
					if (checkCt == 0) {
						boolean isPresent = xcmdG.checkForExeOnRemote("thefarm.vbs");
						if(isPresent == false){
							xcmdG.copyExeToRemote(command, true);
						}
					}
		    		
					checkCt++;
					if(checkCt >= maxCheckCt){
						checkCt = 0;
					}

		    		command = "cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "thefarm.vbs";
		          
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


		// Also reached when the host is neither agent-based nor perfmon, since commandOutput is
		// then still null.
		if (commandOutput == null || commandOutput.size() == 0) {
			configError = true;
			return;
		}
				
		for(int num = 0; num < commandOutput.size(); num++){
			line = ((String) commandOutput.get(num)).trim();
						
			//skip the Windows Script Host banner lines
			if (line.startsWith("Microsoft (R) Windows Script") || line.startsWith("Copyright (C) Microsoft")){
				continue;
			}
			int inpos = 0;
			inpos = line.indexOf(":");
			// A colon at position 0 or no colon drops the line; "Farm Name : Prod" gives "Prod",
			// and "Zone:" gives "-".
			if (inpos > 0){
				String valString = line.substring(inpos + 1, line.length()).trim();
				if (valString == null || valString.length() == 0){
					valString = "-";
				}
				vals.add(valString);
			}
		
		
		}
		// All values form a single row, so the order of the script's lines sets the column order.
		if (vals.size() > 0) {
			addNewMeasure(vals);
		}
		
				
	}
	
	public static void main(String[] args) {
		CtxFarmInfo_cf worker = new CtxFarmInfo_cf(args);
		worker.computeMeasures(new Hashtable());
	}
}
