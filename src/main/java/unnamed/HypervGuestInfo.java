/*
 * Lists the Hyper-V guest VMs of a host as formatted text lines by running a VBScript and parsing
 * what it prints. getGuestDetails either runs the script locally through methodForCmdExec or, in
 * agentless mode, copies it to the remote host when needed and runs it there. It then turns each
 * "VmDetails:" line into one entry holding the name, IP, OS, state and DNS domain. checkCt is
 * shared between calls and sets how often the remote copy of the script is checked. Any failure
 * makes the method return null rather than a partial list.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class HypervGuestInfo {

   private String hyperVHostIp = "";
   private boolean isAgentless = false;
   private ESX3iInfo esx = null;
	
   public String reportingName = null;
   private int checkCt = 0;
   private static int maxCheckCt = 24; //after this many checks, set it as zero so the script is checked again and copied if not present into the remote machine
   

   public HypervGuestInfo(String hyperVHostIp, boolean isAgentless) {
      this.hyperVHostIp = hyperVHostIp;
      this.isAgentless = isAgentless;
   }

   /**
    * Returns one string per VM line, in the form "Machine Name:x~!~IP
    * Address:y~!~OS:z~!~State:s~!~DNSname:d". It returns null on no output, on script error lines,
    * or on any exception.
    */
   public ArrayList getGuestDetails()
    {
        ArrayList alGuestList = new ArrayList();

        try {
            ArrayList alScriptOutput = null;
            if (!isAgentless) {

                // Runs the script in the agent's lib directory; methodForCmdExec returns only the
                // standard output lines, or null.
                alScriptOutput = methodForCmdExec("cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir() + "/lib/eg_HypervGuestInfo.vbs");
            } else {
                XCmdGeneric remoteXcmd = null;
	                remoteXcmd = new  XCmdGeneric(hyperVHostIp);
	                String strXcmdScript = EgInstallInfo.getInstallDir() + "/lib/eg_HypervGuestInfo.vbs";

                   try{
	                   // The remote script is checked for, and copied if absent, only when checkCt
	                   // is 0: on the first call and then every maxCheckCt calls. A failure here
	                   // is printed, and the command is still attempted.
	                   if(checkCt==0 && !remoteXcmd.checkForExeOnRemote("eg_HypervGuestInfo.vbs")){
                         remoteXcmd.copyExeToRemote(strXcmdScript, true);
                      }
                      checkCt++;
                      if(checkCt>=maxCheckCt){
                         checkCt = 0;
                      }
                   }
                     catch(Exception e){
                        e.printStackTrace();
                     }
	                // //Nologo stops cscript from printing its banner, so only the script's own
	                // lines come back.
	                String strCmdForCmd = "cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" " + EgInstallInfo.getXCmdRemoteDirectory() + "eg_HypervGuestInfo.vbs //Nologo";

	                // Execute the command on the Remote Host Only One Time
	                ArrayList alTemp = remoteXcmd.executeRemoteCommand(strCmdForCmd);

                	// A usable result is a two-element list of output lines and error lines. Any
                	// error line discards the output, so the method returns null.
                	if(alTemp!=null && alTemp.size()==2){
	                	ArrayList alActOut = (ArrayList)alTemp.get(0);		// Actual Output
		                ArrayList alErrIgnore = (ArrayList)alTemp.get(1);	// ERROR or Ignore Lines


		                // SET THE Actual Output only IF No Error Present
		                if(alErrIgnore!=null && alErrIgnore.size()>0){
			                alTemp = null;
		                }
		                else{
			                alTemp = alActOut;
		                }
	                }
                 else {
	                	// An unexpected result resets checkCt, so the next call checks for the
	                	// script again and copies it if needed.
	                	checkCt = 0;
	                }

                alScriptOutput = alTemp;

             }

            if (alScriptOutput == null || alScriptOutput.size() == 0) {
                return null;
            }

            for (int i = 0; i < alScriptOutput.size(); i++) {
                String strGOutputLineGuest = "";
                String strVmOutputLine = "";
                String strGuestHostname = "";
                String strGuestDNSname = "";
                String strGuestFullName = "";
                String strGuestOS = "";
                String strGuestIP = "";
                String strDNSname = "";
                strGOutputLineGuest = (String) alScriptOutput.get(i);

                strGOutputLineGuest = strGOutputLineGuest.trim();
                // Lines without the "VmDetails:" prefix are skipped.
                if (strGOutputLineGuest.startsWith("VmDetails:")) {
                    strGOutputLineGuest = replace(strGOutputLineGuest, "VmDetails:", "");


                    // Breaking the output into parts
                    StringTokenizer stValues = new StringTokenizer(strGOutputLineGuest, "#");
                    // Fields are separated by '#': name, state, full name, OS, IP. A line with
                    // fewer than two fields throws on nextToken, and the outer catch makes the
                    // whole call return null.
                    int iVmcount = stValues.countTokens();
                    String vmname = (stValues.nextToken()).trim();
                    String Vmstate = (stValues.nextToken()).trim();

                    if(iVmcount>=3){
                       strGuestFullName = (stValues.nextToken()).trim();

                        if (strGuestFullName != null && strGuestFullName.length() > 0) {
                            // The full name is split at its first dot: "vm1.example.local" gives
                            // host "vm1" and DNS name "example.local". A name with no dot, or
                            // starting with a dot, becomes the host name and leaves the DNS name
                            // empty.
                            if (strGuestFullName.indexOf(".") > 0) {
                               int iDotLoc = strGuestFullName.indexOf(".");
                                // Find the index as to where it needs to be parsers
                                if (iDotLoc >= 0) {
                                   strGuestHostname = strGuestFullName.substring(0, iDotLoc).trim();
                                }
                                if (iDotLoc + 1 <= strGuestFullName.length()) {
                                   strGuestDNSname = strGuestFullName.substring(iDotLoc + 1).trim();
                                }

                            } else {
                                strGuestHostname = strGuestFullName;
                            }
                        }
                        if (iVmcount >= 4) {
                            strGuestOS = (stValues.nextToken()).trim();
                            if (iVmcount >= 5) // Check whether IPAddress is present or not
                            {
                                strGuestIP = (stValues.nextToken()).trim();
                            }

                        }
                   }
                    // With no IP field, the host name is resolved by DNS; an empty host name or a
                    // failed lookup leaves the IP empty.
                    if (strGuestIP == null || strGuestIP.length() == 0) {
                        strGuestIP = getIPAddress(strGuestHostname);
                    }

                    if (strGuestIP.indexOf(";") > 0) {
                        strGuestIP = replace(strGuestIP, ";", ",");
                    }

                    //mapping the VM State to running state at the collector side
                    try {
                        // State codes 2, 3 and 32769 map to on, off and suspended. Other numbers
                        // stay as their digits, and non-numeric text is kept as is after the
                        // message is printed.
                        int iVmState = Integer.parseInt(Vmstate);
                        if (iVmState == 2) {
                            Vmstate = "VM_EXECUTION_STATE_ON";
                        } else if (iVmState == 3) {
                            Vmstate = "VM_EXECUTION_STATE_OFF";
                        } else if (iVmState == 32769) {
                            Vmstate = "VM_EXECUTION_STATE_SUSPENDED";
                        }
                    } catch (NumberFormatException e) {
                        System.out.println("Exception occured in GetVmName : " + e);
                    }

                    if (strGuestFullName == null) {
                        strGuestFullName = "";
                    }
                    if (strGuestHostname == null) {
                        strGuestHostname = "";
                    }
                    if (Vmstate == null) {
                        Vmstate = "";
                    }
                    if (strGuestOS == null) {
                        strGuestOS = "";
                    }
                    if (strGuestDNSname == null) {
                        strGuestDNSname = "";
                    }
                    if (strGuestIP == null) {
                        strGuestIP = "";
                    }
                    strVmOutputLine = "Machine Name:" + vmname + "~!~IP Address:" + strGuestIP + "~!~OS:" + strGuestOS + "~!~State:" + Vmstate + "~!~DNSname:" + strGuestDNSname;
                    alGuestList.add(strVmOutputLine);
                }
            }
            return alGuestList;
        }catch (Exception ex) {
            System.out.println("HypervGuestInfo Exception occured =====> "+ex);
            return null;
        }
    }

   /**
    * Returns the address of the first result of the name lookup, or "" for an empty name or a
    * failed lookup.
    */
   private String getIPAddress(String name) {
      String strIPAddress = "";
      if (name != null && name.length() > 0) {
         try {
            InetAddress add = InetAddress.getByName(name);
            strIPAddress = add.getHostAddress();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      return strIPAddress;
   }

    /**
     * Replaces every occurrence of find, scanning left to right: ("a;b;c", ";", ",") gives
     * "a,b,c". find must not be empty, since indexOf of an empty string is always 0 and the loop
     * would not end.
     */
    protected String replace(String actual, String find,
                             String replace_with) {
        StringBuffer str_buf = new StringBuffer();
        while (true) {
            if (actual.indexOf(find) < 0) //FIND NOT FOUND
                break; //EXIT
            //APPEND THE CHUNK
            str_buf.append(actual.substring(0, (actual.indexOf(find))) + replace_with);
            actual = actual.substring(actual.indexOf(find) + find.length(), actual.length());
        }

        if (actual.length() > 0) {
            str_buf.append(actual);
        }
        return str_buf.toString();
    }

    /**
     * Requires at least two elements in the exec result and returns the first one, which is taken
     * as the output lines. It returns null when that list is null or empty.
     */
    public ArrayList methodForCmdExec(String testCmdName) {

        ArrayList alOutsLogsSvc = null;

        EgUtilities egUtilites = EgUtilities.createInstance();

        alOutsLogsSvc = egUtilites.getExecOutputLines(testCmdName);

        // do the testing and report error if any
        if (alOutsLogsSvc == null || alOutsLogsSvc.size() < 1 || alOutsLogsSvc.size() < 2) {
            System.out.println(testCmdName + "command failed to execute");
            return null;
        }

        ArrayList alTemp = (ArrayList) alOutsLogsSvc.get(0);

        if (alTemp != null && alTemp.size() > 0) {
            return alTemp;
        }
        System.out.println("The command  " + testCmdName + " is not in expected format");
        return null;

    }
    
    
    
    /**
     * Runs one agentless query against a fixed host; the returned list is not used.
     */
    public  static void main(String[] args) {
		String strHypervHostInfo = "192.168.10.216";
		boolean 			bIsAgentless 			= true;
		
		HypervGuestInfo hypervguestthread = new HypervGuestInfo(strHypervHostInfo,bIsAgentless);
	    
	    ArrayList alHyperGuestDetails = hypervguestthread.getGuestDetails();

    }

   
}
