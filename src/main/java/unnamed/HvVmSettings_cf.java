/*
 * Runs a VBScript and turns each "VmName:" line of its output into one measure row of five display
 * strings, keyed by VM name. Local runs go through methodForCmdExec. Agentless perfmon runs first
 * resolve nbtName, copy the script to the remote host if it is missing, and run it there through
 * XCmdGeneric. Both paths yield a list of output lines or null. A null result, a missing
 * completion marker or any exception sets configError. getValueOnly strips the "label:" prefix
 * from each '#'-separated field.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * CF test for Virtual Machine Settings
 */
public class HvVmSettings_cf extends HypervTestBase {
    /**
     * Counts remote runs since the script's presence was last checked on the remote host. It
     * cycles from 0 to maxCheckCt-1, so with maxCheckCt 8 the check runs on every eighth call. An
     * unexpected remote result resets it to 0, which forces a check on the next call.
     */
    private int checkCt1 = 0;
	private static int maxCheckCt = 8;
    public HvVmSettings_cf(String argv[]) {
        super(argv);
        setMeasureCount(6);
        setConfigInfoTestFlag(true);
    }
/**
 * Get Virtual Machine Settings data by executing the HvVmSettings.vbs script 
 */
    public void computeMeasures(Hashtable htThresholds) {
        try {
			ArrayList cmdResults = null;
        	// On the monitored host itself the script runs directly through cmd and cscript from
        	// the install lib directory. In agentless mode without perfmon neither branch runs, so
        	// cmdResults stays null and configError is set below.
        	if(!meAgentless) {
        		cmdResults = methodForCmdExec("cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters+ " "+EgInstallInfo.getInstallDir()+"/lib/HvVmSettings.vbs //Nologo");	
			} else if(isPerfmon) {
				checkNbt();
				// Without a NetBIOS name no remote connection can be made, so the run stops with a
				// configuration error.
				if(nbtName==null || nbtName.length()==0) {
					System.out.println("[HvVmSettings_cf] Could not connect for " + reportingName);
					configError = true;
					return;
				}
				XCmdGeneric xcg = null;
				xcg = new XCmdGeneric(nbtName);

				/* get vbs path */
				String vbsPath = EgInstallInfo.getInstallDir() + "/lib/HvVmSettings.vbs";
				try {
					// checkCt1==0 skips the remote existence check on most calls. A failure while
					// checking or copying is only printed, and the remote run is still attempted.
					if(checkCt1==0 && !xcg.checkForExeOnRemote("HvVmSettings.vbs")) {
						xcg.copyExeToRemote(vbsPath, true);
					}
					checkCt1++;
					if(checkCt1>=maxCheckCt) checkCt1 = 0;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
	
				String xcmdRemDir = EgInstallInfo.getXCmdRemoteDirectory();
				String scriptName = xcmdRemDir + "HvVmSettings.vbs";
	
				String cmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + scriptName + " //Nologo";
				cmdResults = xcg.executeRemoteCommand(cmd);
				// executeRemoteCommand is expected to return stdout lines at index 0 and stderr
				// lines at index 1. Any stderr output discards the result, so configError is set
				// below. A result of any other shape resets checkCt1, so the script is re-checked
				// and recopied next time.
				if(cmdResults!=null && cmdResults.size()==2) {
					ArrayList cmdResults1 = null;
					ArrayList cmdResults2 = null;
					cmdResults1 = (ArrayList)cmdResults.get(0);
					cmdResults2 = (ArrayList)cmdResults.get(1);
					if(cmdResults2!=null && cmdResults2.size()>0) {
						cmdResults = null;
					} else {
						cmdResults = cmdResults1;
					}
				} else {
					checkCt1 = 0;
				}
			}
            if(cmdResults==null) {
                configError = true;
                return;
            }
			// The script prints this marker when it finishes; without it the output is treated as
			// incomplete and no rows are reported.
			if(!(cmdResults.contains("#EG_SCRIPT_DONE#"))) {
				configError = true;
				return;
			}
			int ii = cmdResults.size();
            String str = null;
            for(int jj=0; jj<ii; jj++) {
                str = (String)cmdResults.get(jj);
                str = str.trim();
                if(str==null || str.length()==0) continue;

                // Data lines need at least six '#'-separated "label:value" fields, in this order:
                // name, start action, stop action, recovery action, start delay, managed-by flag.
                // Lines with fewer fields are skipped.
                if(str.startsWith("VmName:")){
                    StringTokenizer stMain = new StringTokenizer(str,"#");
                    if(stMain.countTokens()<6) continue;

                    String vmNameTok = stMain.nextToken();
                    String startActionTok = stMain.nextToken();
                    String stopActionTok = stMain.nextToken();
                    String recoveryActionTok = stMain.nextToken();
                    String startDelayTok = stMain.nextToken();
                    String manageByVmmTok = stMain.nextToken();

                    // For example, "StartAction: 2" becomes "2", and a field with no colon or an
                    // empty value becomes "-".
                    String vmName = getValueOnly(vmNameTok);
                    String startAction = getValueOnly(startActionTok);
                    String stopAction = getValueOnly(stopActionTok);
                    String recoveryAction = getValueOnly(recoveryActionTok);
                    String startDelay = getValueOnly(startDelayTok);
                    String manageByVmmStr = getValueOnly(manageByVmmTok);


                	//converting Startup Action
                	if(startAction.equalsIgnoreCase("0")){//None
                		startAction = "None";
                	}else if(startAction.equalsIgnoreCase("1")){//Restart if Previously Running
                		startAction = "Restart if Previously Running";
                	}else if(startAction.equalsIgnoreCase("2")){//Always start this virtual machine automatically
                		startAction = "Always Startup";
                	}else{
                		startAction = "-";
                	}
                    
                	//converting Stop Action
                	if(stopAction.equalsIgnoreCase("0")){//TurnOff
                		stopAction = "Turn Off";
                	}else if(stopAction.equalsIgnoreCase("1")){//Save State
                		stopAction = "Save State";
                	}else if(stopAction.equalsIgnoreCase("2")){//Shutdown
                		stopAction = "Shutdown";
                	}else{
                		stopAction = "-";
                	}
                	
                	//converting Recovery Action
                	if(recoveryAction.equalsIgnoreCase("0")){//None
                		recoveryAction = "None";
                	}else if(recoveryAction.equalsIgnoreCase("1")){//Restart the virtual machine
                		recoveryAction = "Restart";
                	}else if(recoveryAction.equalsIgnoreCase("2")){//Revert to snapshot
                		recoveryAction = "Revert to Snapshot";
                	}else{
                		recoveryAction = "-";
                	}

                	//converting Managed
                	if(manageByVmmStr.equalsIgnoreCase("True")){//manages by VMM
                		manageByVmmStr = "Yes";
                	}else if(manageByVmmStr.equalsIgnoreCase("False")){//not manages by VMM
                		manageByVmmStr = "No";
                	}else{
                		manageByVmmStr = "-";
                	}

                	ArrayList values = new ArrayList();
                	values.add(startAction);
                	values.add(stopAction);
                	values.add(recoveryAction);
                	// Start delay is passed through as reported, or "-" when empty.
                	values.add(startDelay);
                	values.add(manageByVmmStr);
                   	
                	// The value order must match the order of this test's measures.
                	addNewMeasure(vmName, values);                   	
                } //end of if(str.startsWith("VmName:"))
            } //end of for(int jj=0; jj<ii; jj++)
        } catch(Exception e) {
            // Any exception, such as a ClassCastException from a non-string output line, marks the
            // whole run as a configuration error.
            System.out.println("[HvVmSettings_cf] Exception occured while calling the computeMeasrues  " + e);
            configError = true;
        }
    }

/**
 * Get the actual value
 * @param groupHeading
 * @return String with actual value
 */
    private String getValueOnly(String groupHeading){
    	String dummyValue = "-";
        if(groupHeading==null || groupHeading.length()==0 || groupHeading.indexOf(":")<0) return(dummyValue);
        // The split is at the first colon only, so "Delay: 00:01" yields "00:01".
        int pos = groupHeading.indexOf(":");
        groupHeading = groupHeading.substring(pos+1);
        groupHeading = groupHeading.trim();
        if(groupHeading==null || groupHeading.length()==0) {
            groupHeading = dummyValue;
        }
        return(groupHeading);
    }

/**
 * @param strCmd
 * @return ArrayList with the execution results
 */
    private ArrayList methodForCmdExec(String strCmd) {
        ArrayList arrResult = null;
        ArrayList arrExecResult = null;
        ArrayList arrError = null;
		EgUtilities uti = EgUtilities.createInstance();
        // Index 0 holds stdout lines and index 1 stderr lines. Any stderr line makes the result
        // null even when stdout is complete, and fewer than two elements counts as a failed
        // execution.
        arrResult = uti.getExecOutputLines(strCmd);
        if(arrResult!=null && arrResult.size()>=2) {
            arrExecResult = (ArrayList)arrResult.get(0);
            arrError = (ArrayList)arrResult.get(1);
            if(arrError!=null && arrError.size()>0) return(null);
            if(arrExecResult==null) {
                System.out.println("The command  " + strCmd + " output is null " + reportingName);
                return(null);
            }
            return(arrExecResult);
        } else {
            System.out.println(strCmd + "command failed to execute");
            return(null);
        }				
    }
}
