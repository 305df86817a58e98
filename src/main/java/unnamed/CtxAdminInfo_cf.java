/*
 * Gathers configuration settings per administrator by running an admin-listing script and parsing
 * its output into one measure per administrator. Locally, the isXenApp6 flag, cached per
 * reportingName in XenAppHelper.versionHash, selects a PowerShell script or a VBScript run through
 * cscript. In perfmon mode the VBScript is copied to the remote host if needed and run there
 * through XCmdGeneric. The output is read as blocks that open with a line starting with "#" and
 * ending in " start" and close with one ending in " end". Within a block, "Admin Name" gives the
 * key and each other "key: value" line adds a value.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Returns the configuration settings of each Citrix administrator.
*/

public class CtxAdminInfo_cf extends GenericTest {

	/**
	 * Created only on the local path; getValue depends on it being set first.
	 */
	private EgUtilities egu= null;
	private String strCommand = "";
        private boolean isXenApp6 = false;
	private XCmdGeneric xcmdG = null;
        /**
         * Counts runs so the remote script copy is checked only when the count is 0; it wraps to 0
         * on reaching maxCheckCt.
         */
        private int checkCt = 0;
        private static int maxCheckCt =8;
	

	public CtxAdminInfo_cf(String[] _args) {
		super(_args);
		// Up to 59 values per administrator, one for each "key: value" line in a block.
		setMeasureCount(59);
		setConfigInfoTestFlag(true);
	}

	 private ArrayList getValue() {
		strCommand = "cscript.exe" + " " + EgInstallInfo.getInstallDir() + "/lib/theAdmins.vbs";
       		ArrayList stdOutStdErrlist = egu.getExecOutputLines(strCommand);
	  	
        
	  	// getExecOutputLines returns a list whose element 0 is stdout and element 1 is stderr. A
	  	// shorter list means the run failed, and null is returned, which the caller turns into
	  	// configError.
	  	if (stdOutStdErrlist == null || stdOutStdErrlist.size() < 2) {
	  		System.out.println("Cannot run the executable : " + strCommand);
			return null;
		}
		else {
			ArrayList stdOutput = (ArrayList) stdOutStdErrlist.get(0);
		    	return stdOutput;
                }
             
		
	}

	public void computeMeasures(Hashtable h) {

		ArrayList vlist = new ArrayList();
                ArrayList errlst = null;
		
		
		String admin =  "";
		String temp = "";
                int pos = 0;
		ArrayList stdOutStdErrlist = null;

		if (!meAgentless){
			egu =EgUtilities.createInstance();
                        // When no version is cached, XenAppHelper is asked to fill versionHash. If
                        // it still has no entry, isXenApp6 keeps its earlier value, which is false
                        // on first use.
                        Boolean bobj = (Boolean)XenAppHelper.versionHash.get(reportingName);

                        if(bobj == null) {
                           XenAppHelper xhelper= new XenAppHelper(reportingName, meAgentless);
                           xhelper.setXenAppVersion();
                           Boolean lobj = (Boolean)XenAppHelper.versionHash.get(reportingName);
                           if(lobj != null) {
                                 isXenApp6 = lobj.booleanValue();
                           }
                        }  else 
                              isXenApp6 = bobj.booleanValue();
                      if(isXenApp6 ) {
                           String exePath = EgInstallInfo.getInstallDir() + "/lib/theAdmins.ps1";
                           // Uses the signed copy of the script when signed scripts are enabled.
                           if(EgMainAgent.isPSSignedScriptEnabled) {
                              exePath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/theAdmins.ps1" ;
                           }
			   stdOutStdErrlist = egu.getExecOutputLinesForPSCommand(exePath);
			  if (stdOutStdErrlist == null || stdOutStdErrlist.size() < 2)
                          {    
                              	
			} else {
                          // Anything on stderr is logged as an error, but stdout is still parsed.
                          errlst = (ArrayList)stdOutStdErrlist.get(1);
                          if((errlst != null) && (errlst.size() > 0)){
                               logToErrorFile("ERROR",entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");              
                          }
                          stdOutStdErrlist = (ArrayList)stdOutStdErrlist.get(0);
                      }  
                   } 
                    else
			stdOutStdErrlist = getValue();
		}
		else if(isPerfmon) {
                          try {
                              checkNbt();
				// checkNbt is expected to set nbtName; without it the run ends with an error
				// message and no measures.
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					return;
				}

                        Boolean bobj = (Boolean)XenAppHelper.versionHash.get(reportingName);

                        if(bobj == null) {
                           XenAppHelper xhelper= new XenAppHelper(nbtName,reportingName ,true);
                           xhelper.setXenAppVersion();
                           Boolean lobj = (Boolean)XenAppHelper.versionHash.get(reportingName);
                           if(lobj != null) {
                                 isXenApp6 = lobj.booleanValue();
                           }
                        }  else 
                              isXenApp6 = bobj.booleanValue();
                       
                         // Agentless mode does not support this version, so the run ends without
                         // measures.
                         if(isXenApp6 ) {
                             System.out.println(entity + " - "  + "This version of XenApp is not supported in agentless manner"); 
                             return;
                         }
 

                        // Kept across runs so the remote connection object is built only once.
                        if (xcmdG == null) 
			  	xcmdG = new XCmdGeneric(nbtName);

	                            String exePath = EgInstallInfo.getInstallDir() + "/lib/theAdmins.vbs";

                           // the remote copy is checked only once every maxCheckCt runs
                           if (checkCt == 0 && !xcmdG.checkForExeOnRemote("theAdmins.vbs")) { 
                          xcmdG.copyExeToRemote(exePath, true);
                          }
                      // Example: the check runs when checkCt is 0. The counter then goes 1 to 7,
                      // resets to 0 when it reaches 8, and the check runs again on the ninth call.
                      checkCt++;
                          if (checkCt >= maxCheckCt) checkCt = 0;


			stdOutStdErrlist = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "theAdmins.vbs");

                        if (stdOutStdErrlist == null || stdOutStdErrlist.size() < 2)
			{
	  	              // A missing or short remote result marks a configuration error.
	  	              configError = true;
                              return;
                        }
			ArrayList stdOutput = (ArrayList) stdOutStdErrlist.get(0);
		        stdOutStdErrlist =	   stdOutput;

                              } catch (Exception e) {
                              e.printStackTrace();
                              // An exception leaves the list null, so the shared check below
                              // reports configError.
                              stdOutStdErrlist = null;
                        }
		}


                 // Shared by all three paths: no output lines means a configuration error and no
                 // measures.
                 if (stdOutStdErrlist == null || stdOutStdErrlist.size() == 0) {
                       configError = true;
                        System.out.println("CtxAdminInfo_cf: Could not get measures");
                        return;
                 }
		

		int cnt = stdOutStdErrlist.size();
		
		for (int i = 0; i < cnt; i++) {
		    	
			temp = (String) stdOutStdErrlist.get(i);
			temp = temp.trim();
		    // Skips the cscript banner lines that are not part of the data.
		    if(temp.startsWith("Microsoft (R) Windows Script")){
		    	continue;
		    }
		    	
		    if(temp.startsWith("Copyright (C) Microsoft")){
		    	continue;
			}
		    if (temp.startsWith("#") && temp.endsWith(" start")) {
				// A fresh value list for each block, so values never carry over between
				// administrators.
				vlist = new ArrayList();
			
			} else if (temp.startsWith("Citrix Administrator(s) Settings")) {
			
			}
			else if (temp.startsWith("#") && temp.endsWith(" end")) {
				// Stored under the name from the most recent "Admin Name" line, or "" if the block
				// had none.
				addNewMeasure(admin, vlist);

			} else if (temp.startsWith("Admin Name")) {
				pos = temp.indexOf(":");
				// Keeps everything after the first colon, trimmed: "Admin Name : x" gives "x".
				admin = temp.substring(pos + 1, temp.length()).trim();
			}
			else {
				int ix = 0;
				pos= temp.indexOf(":");
                                // Needs a key before the colon; lines with no colon, or a colon in
                                // the first position, add no value. An empty value is stored as
                                // "-", so "Privileges :" adds "-".
                                if(pos > 0) {
					String val = temp.substring(pos+1, temp.length()).trim();
					if (val == null || val.length() == 0)
						val = "-";
					vlist.add(val);
				}	
			
		  }
			

		}
	}

        public static void main(String[] args) {
		CtxAdminInfo_cf IMA = new CtxAdminInfo_cf(args);
		Hashtable measureHash = new Hashtable();
		IMA.computeMeasures(measureHash);

		
	}
		
}
