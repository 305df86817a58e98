/*
 * Runs a server details script for a Citrix server, locally or on a remote host, and parses its
 * output into two Properties tables, for server records and hot fix records, each mapping a record
 * name to its values joined by commas. computeValues is the entry point: it serializes callers per
 * reportingName and reruns getValues only once most of a measurement period has passed. Otherwise
 * it reloads the tables cached in the static hashes keyed by reportingName. Subclasses read
 * serverProp and hotfixProp after it returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/*
*  Collects server details and hot fix details of Citrix Servers, grouped by server.
*/

public class CtxServer extends GenericTest{

	private EgUtilities egu;

	//command that runs the server details script
	private String strCommand = "";
	/**
	 * Shared by all instances and keyed by reportingName, so instances for the same server reuse
	 * one parsed result.
	 */
	static Hashtable serverPropHash = new Hashtable(); 
	static Hashtable hotfixPropHash = new Hashtable(); 
	Properties serverProp;
	Properties hotfixProp;
	
	/**
	 * Per reportingName: the time of the last script run, and a Vector used only as that server's
	 * lock.
	 */
	private static Hashtable htLastTime = new Hashtable();	
	private static Hashtable syncHash = new Hashtable();
	private static String syncFlag = new String("sree!");
	private static String hostSync = new String("hostSync");

	private boolean isXenApp6 = false;
	private XCmdGeneric xcmdG = null;
	/**
	 * Counts agentless runs so the remote script check happens once every maxCheckCt calls.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;
	
    public CtxServer(String[] saLinkInfo) {
        super(saLinkInfo);
    }

	/**
	 * Output with fewer than two lists sets configError and yields null; otherwise the first list
	 * of lines is returned.
	 */
	private ArrayList getValue() {
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/theserver.vbs";		 
		ArrayList commandOutput = egu.getExecOutputLines(strCommand);
		if((commandOutput == null) || (commandOutput.size() < 2)) {
			configError = true;
			System.out.println("Cannot run the executable " + strCommand);
			return null;
		} else {
			return (ArrayList) commandOutput.get(0);			
		}
	}
	
	public boolean getValues() {
		String value = "";
		ArrayList info = null;

		if(!meAgentless) {
			egu = EgUtilities.createInstance();

			// XenAppHelper.versionHash caches the version flag per reportingName; if it is still
			// absent after setXenAppVersion, isXenApp6 keeps its prior value.
			Boolean vers = (Boolean)XenAppHelper.versionHash.get(reportingName);
			if(vers == null) {
				XenAppHelper xah = new XenAppHelper(reportingName, meAgentless);
				xah.setXenAppVersion();
				vers = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if(vers != null) {
					isXenApp6 = vers.booleanValue();
				}
			} else {
				isXenApp6 = vers.booleanValue();
			}

			if(isXenApp6) {
				//for XenApp 6.0
				String psCmd = EgInstallInfo.getInstallDir() + "/lib/theserver.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled) {
					psCmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/theserver.ps1";
				}	

				info = egu.getExecOutputLinesForPSCommand(psCmd);
				// A short result clears info, so the later null check on info
				// decides.
				if((info == null) || (info.size() < 2)) { //Erro out
					info = null;
				} else {
					// A non-empty second list only logs the SDK and policy hint; the first list is
					// still parsed.
					ArrayList list = (ArrayList)info.get(1);
					if((list != null) && (list.size() > 0)) {
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
					}
					info = (ArrayList)info.get(0);
				}
			} else {
				//for XenApp 5.0
				info = getValue();
			}			
		} else {			
			// Agentless mode needs isPerfmon and the nbtName set by checkNbt, and it refuses
			// XenApp 6.
			if(!isPerfmon) {
				return false;
			} else {
				try {
					checkNbt();
					if(nbtName == null) {
						errorMsg = "Failed to get the NETBios name for  " + reportingName;
						setErrorMessage(errorMsg);				
						return false;
					}
					Boolean vers = (Boolean)XenAppHelper.versionHash.get(reportingName);
					if(vers == null) {
						XenAppHelper xah = new XenAppHelper(nbtName, reportingName, true);
						xah.setXenAppVersion();
						vers = (Boolean)XenAppHelper.versionHash.get(reportingName);
						if(vers != null) {
							isXenApp6 = vers.booleanValue();
						}
					} else {
						isXenApp6 = vers.booleanValue();
					}
					if(isXenApp6) {
						System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
						return false;
					}
					if(xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
					String exeStr = EgInstallInfo.getInstallDir() + "/lib/" + "theserver.vbs";
					// Example: checkCt runs 0 to 23 and then wraps, so the first call and every
					// 24th call after it check for the remote script and copy it if it is missing.
					if(checkCt == 0) {
						if(!xcmdG.checkForExeOnRemote("theserver.vbs")) {
							xcmdG.copyExeToRemote(exeStr, true); //delete old allowed
						}
					}
					checkCt = checkCt + 1;
					if(checkCt >= maxCheckCt) {
						checkCt = 0;
					}
					ArrayList commandOutput = null;
					commandOutput = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "theserver.vbs");

					if((commandOutput == null) || (commandOutput.size() < 2)) { //Erro out
						return false;
					}					
					info = (ArrayList)commandOutput.get(0);
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
			}
		}

		// Every failure path above leaves info null or empty, and returning here leaves the cached
		// tables unchanged.
		if((info == null || info.size() == 0)) {
			return false;
		}
		/*
		Format of the o/p:
		#Server details - start
		Name : <name>
		<label> : <value>
		...
		#Server details - end

		#Hot fixes - start
		Hotfix Name: <name>
		<label>: <value>
		...
		#Hot fixes - end
		 */

		String Name = "";			
		serverProp = new Properties();
		hotfixProp = new Properties();
		String nvPairStr = "";
		String t = "";
		// Each record starts at a Name or Hotfix Name line, which first stores the previous record
		// if it has a name; the label : value lines that follow append their values in order.
		for(int i=0; i<info.size(); ++i) {
			t = ((String)info.get(i)).trim();

			if(t.startsWith("Microsoft (R) Windows Script") || t.startsWith("Copyright (C) Microsoft")) {
				continue;
			}
			
			if(t.startsWith("#Server details - start")) {
				nvPairStr = new String();
				continue;
			} 
			if(t.startsWith("#Hot fixes - start")) {
				nvPairStr = new String();
				continue;
			}

			if(t.startsWith("Name")) {
				if(!Name.equalsIgnoreCase("") || Name.length() != 0) {
					//store prev 
					serverProp.put(Name, nvPairStr);
				}

				nvPairStr = new String();
				int co = -1;
				co = t.indexOf(":");
				Name = t.substring(co+1, t.length()).trim();
				continue;
			}  
			if(t.startsWith("Hotfix Name")) {
				if(!Name.equalsIgnoreCase("") || Name.length() != 0) {
					//store prev 
					hotfixProp.put(Name, nvPairStr);
				}

				nvPairStr = new String();
				int co = -1;
				co = t.indexOf(":");
				Name = t.substring(co+1, t.length()).trim();
				continue;
			}

			// Only a colon after the first character counts, and an empty value becomes -, so Zone
			// : Z followed by IP : yields Z,-.
			int co = t.indexOf(":");
			if(co > 0) { //some value
				value = t.substring(co+1, t.length()).trim();
				if(value == null || value.length() == 0) {
					value = "-";
				}
				if(nvPairStr != null && nvPairStr.length() != 0) {
					nvPairStr = nvPairStr + "," + value;
				} else {
					nvPairStr = value;
				}
			} else if(t.startsWith("#Server details - end")) {
				serverProp.put(Name, nvPairStr);
				Name = "";
			} else if(t.startsWith("#Hot fixes - end")) {
				if(Name.length() > 0)
					hotfixProp.put(Name, nvPairStr);
				Name = "";
			}
			
		}

		// The new tables replace the cached ones for this server only after a full parse.
		hotfixPropHash.put(reportingName, hotfixProp);
		serverPropHash.put(reportingName, serverProp);			
		return true;
	}

	/**
	* Compute the measure values and do not add them to the all measures
	*/
	public boolean computeValues() {	
		boolean gotValues = true;
		Long LTime = null;
		Vector syncV = (Vector)syncHash.get(reportingName);
		// The lookup is repeated inside the syncFlag lock so two threads cannot create different
		// Vectors for one server.
		if(syncV == null ) { //add		
			synchronized (syncFlag) {
				syncV = (Vector)syncHash.get(reportingName);
				if(syncV == null ) { //add		
					syncV = new Vector();
					syncHash.put(reportingName, syncV);
				}
			}
		}
		if(syncV == null ) {			
			errorMsg = "Failed to get syncV for  " + reportingName;
			setErrorMessage(errorMsg);				
			return false;
		} 

		// Holding this server's Vector makes concurrent calls for the same reportingName run one
		// at a time, so only one of them passes the time check and runs the script.
		synchronized(syncV) {
			
		long timeNow = System.currentTimeMillis();
		try{
			LTime = (Long)htLastTime.get(reportingName);
		} catch(Exception e) {
			e.printStackTrace();
		}

		long compareTime = 0l;
		if(LTime != null) {
			compareTime = LTime.longValue();
		}
		long diffTme = timeNow - compareTime;

		// Example: with a measurePeriod of 300000 the script reruns only after 270000 ms; the time
		// is stored before the run, so a failed run still waits a full interval.
		if(diffTme >= (measurePeriod * 0.90)) { //ensure a delta and get results
			htLastTime.put(reportingName, new Long(timeNow));
			gotValues = getValues();
		} 

		// Even without a rerun, the tables are reloaded from the cache, or empty ones are made, so
		// serverProp and hotfixProp are never null afterwards; gotValues stays true when the run
		// was skipped.
		hotfixProp = (Properties)hotfixPropHash.get(reportingName);
		serverProp = (Properties)serverPropHash.get(reportingName);
		if(hotfixProp == null ) { //add		
			hotfixProp = new Properties();
		}	
		if(serverProp == null ) { //add		
			serverProp = new Properties();
		}
		return gotValues;
		}	
	}

  }
