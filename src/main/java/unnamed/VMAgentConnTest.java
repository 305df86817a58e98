/*
 * Reports, for each desktop machine, whether its agent connection is up, using the vdmadmin tool
 * under the View install directory. computeMeasures first resolves that directory from the
 * view_install_dir parameter or from a scan of the path command's output, then lists machine names
 * with vdmadmin -M -n. It continues only if the pool data from computeValues and getData holds at
 * least one session. It then runs vdmadmin -getstatus for each machine, maps agentErrorCode to 100
 * or 0, and keeps a failing machine's agentErrorText in dd_error, which VMAgentConnTest_DD reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

//Reports the agent connection availability of each VMware View desktop machine.

public class VMAgentConnTest extends VMwareViewBase{
	
	public String view_install_dir = null;
	/**
	 * Shared command string; both getInstallDirectory and computeMeasures overwrite it before
	 * running it.
	 */
	public String cmd = null;
	//Error text reported by the detailed diagnosis.
	public String dd_error = null;
    public static void main(String s[])
    {
		GenericTest test = new VMAgentConnTest(s);
		Hashtable hashtable = new Hashtable();
		test.computeMeasures(hashtable);
    }
	/**
	 * Resets dd_error to null, which makes VMAgentConnTest_DD skip its upload until a later
	 * failure sets the field again.
	 */
	public void freeTest(){
		dd_error = null;
	}

	public VMAgentConnTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		view_install_dir = getValueForParam("view_install_dir");
	}
	
	/**
	 * The result of getExecOutputLines is read as output lines at index 0 and error lines at index
	 * 1; error lines are only printed, and null is returned when fewer than two lists come back.
	 */
	private ArrayList runCommand(String cmd) {
		ArrayList output = null;		
		ArrayList listResultCmd = EgUtilities.createInstance().getExecOutputLines(cmd);
		if ( listResultCmd != null && listResultCmd.size() >= 2){
			output = (ArrayList)listResultCmd.get(0);
			ArrayList errStream = (ArrayList)listResultCmd.get(1);
			if ( errStream != null && errStream.size() > 0 ) { 
				String errMsg = errStream.toString();
				System.out.println("Error Message [VMAgentConnTest] Command Not Run :" + errMsg);
			} 
		}
		return output;
	}


    public void computeMeasures(Hashtable baseline)
    {
		// A null, empty or 'none' parameter falls back to scanning the path output; if that also
		// gives nothing, the run reports no measures.
		if ( view_install_dir == null || view_install_dir.equalsIgnoreCase("none") || view_install_dir.length() == 0 )  {
			view_install_dir = getInstallDirectory();
		}
			
		if ( view_install_dir == null || view_install_dir.equalsIgnoreCase("none") || view_install_dir.length() == 0 ) {
			return;
		}	
		
		//Get the Name of the VM's. 
		ArrayList resultArr = runCommand("\""+view_install_dir+"/Server/tools/bin/vdmadmin\" -M -n");
		ArrayList machineName = new ArrayList();
		String machName = null;
		if(resultArr != null && resultArr.size() > 0 ) {
			for ( int i=0,j=resultArr.size(); i<j; i++) {
				String line = (String) resultArr.get(i);
				if ( line == null || line.trim().length() == 0)
					continue;
				// Only lines that start with 'Name:' are kept; the name begins six characters in,
				// after the label and one space, so 'Name: VM01' gives 'VM01'.
				if ( line.startsWith("Name:")) {
					machName = line.trim();
					if (machName.indexOf("Name:") >= 0 )
						machName = machName.substring(machName.indexOf("Name:")+6).trim();
					machineName.add(machName);
				}
			}
		}
		// Each pool entry holds "*%*"-separated fields; the third one is a "^!^"-separated list of sessions.
		computeValues();
		ArrayList currArr_VM_Users = new ArrayList();
		ArrayList currArr_Desktops = getData("Pools");
		if ( currArr_Desktops != null && currArr_Desktops.size() > 0 ) {
			for ( int ro=0,rw=currArr_Desktops.size(); ro<rw; ro++ ) {
				String machUser = (String) currArr_Desktops.get(ro);
				if ( machUser == null || machUser.length() == 0 )
					continue;				
				// StringTokenizer treats '*%*' as a set of delimiter characters, so any '*' or '%'
				// splits a field and empty pieces are dropped; the same applies to '^!^' below.
				StringTokenizer stTok = new StringTokenizer(machUser,"*%*");
				if ( stTok.countTokens() >= 3 ) { 
					String openSess, closSess;
					openSess = stTok.nextToken();		//Desktop Sessions Open
					closSess = stTok.nextToken();		//Desktop Sessions Closed
					String machUserDesktopSession = stTok.nextToken();
					if ( machUserDesktopSession == null || machUserDesktopSession.length() == 0 )
						continue;

					StringTokenizer st_machUserDesktopSess = new StringTokenizer(machUserDesktopSession,"^!^");

					int ctr_users = st_machUserDesktopSess.countTokens();
					String sessionElTok ="";
					if ( ctr_users > 1 ) { 			//ctr_users <= 1 means No user is logged in.
						while ( st_machUserDesktopSess.hasMoreTokens() ) {
							sessionElTok = st_machUserDesktopSess.nextToken();
							// Marker tokens that begin with 'Desktops starts' or 'Desktops stops'
							// are not sessions and are left out.
							if ( sessionElTok.startsWith("Desktops starts") || sessionElTok.startsWith("Desktops stops") )
								continue;
							
							currArr_VM_Users.add(sessionElTok);
						}
					}
				}
			}						
		}
		StringTokenizer stTok_user = null;
		ArrayList arrData_VM_Users = new ArrayList();
		if ( currArr_VM_Users != null && currArr_VM_Users.size() > 0 ) {
			String user_info,machine_name="";

			for ( int ro=0,rw = currArr_VM_Users.size(); ro<rw; ro++ ) {
				user_info = (String)currArr_VM_Users.get(ro);
				if ( user_info != null && user_info.length() != 0 ) {
					stTok_user = new StringTokenizer(user_info,"#");
					// A session entry needs at least eight '#'-separated fields; only the first
					// field, the machine name, is kept, and the list is used only to check that
					// some session exists.
					if ( stTok_user.countTokens() >=8 )	{
						machine_name = stTok_user.nextToken().trim();
						if ( machine_name != null && machine_name.length() != 0 )
							arrData_VM_Users.add(machine_name);
					}
				}
			}

		}
		// With no session anywhere, no machine status is queried and nothing is reported.
		if ( arrData_VM_Users == null || arrData_VM_Users.size() ==0 ) {
			return;
		}

		double availability = -5;
		String errorMsgDesc ="";

		for ( int p=0, q=machineName.size(); p<q; p++ ) {			
			String machineIP = (String)machineName.get(p);
			if ( machineIP == null || machineIP.trim().length() ==0 )
				continue;

			machineIP  = machineIP.trim();
			cmd ="\""+view_install_dir+"/Server/tools/bin/vdmadmin\" -A -d desktop -n -m " + machineIP + " -getstatus";
			ArrayList machineStatus = runCommand(cmd);
			// A machine whose status command gives no output is skipped and reports no value.
			if ( machineStatus == null || machineStatus.size() == 0 ) {
				continue;
			}

			String line ="";
			errorMsgDesc ="";
//		Scan the Output for the Command Executed:
			int ul=0;
			for ( ul=0; ul < machineStatus.size(); ul++) {
				line = (String)machineStatus.get(ul);
				if ( line == null || line.length() == 0 )
					continue;
				
				// agentErrorCode=0 gives 100, any other integer gives 0, and a non-numeric code
				// also gives 0; for example, 'agentErrorCode=3' gives 0.
				if ( line.indexOf("agentErrorCode") !=-1 ) {
					int ec = line.indexOf("=");
					if ( ec > 0 ) {
						String code_= line.substring(ec+1);
						if ( code_ == null || code_.trim().length() == 0 )
							continue;						
						code_ = code_.trim();
						try {
							Integer code = Integer.valueOf(code_);
							if ( code != null ) {
								if ( code.intValue() == 0 ) 
									availability = 100;
								else 
									availability = 0;
							}
						}catch(Exception e) {
							availability = 0;
						}
					}
				}else if ( line.indexOf("agentErrorText") !=-1 ) {
					int et = line.indexOf("=");
					if ( et > 0  ) {
						// Keeps everything after the first '=', trimmed, as the error description
						// for this machine.
						errorMsgDesc = line.substring(line.indexOf("=")+1).trim();
					}
				}
			}

			// Only a machine reported as 0 writes dd_error, so after the loop the field holds the
			// text of the last such machine.
			if( availability == 0 ) {
				dd_error = errorMsgDesc;
			}
	//		Report the availability with the machine name as the descriptor
			ArrayList listValue = new ArrayList();
			listValue.add(new Double(availability));	
			// The trimmed machine name is the descriptor, and the value list holds one
			// availability value.
			addNewMeasure(machineIP,listValue);
		}
	}

	/**
	 * Runs the path command and splits each output line on ';'. For each entry that contains both
	 * 'VMware View' and 'Server', it keeps the text before the character that precedes 'Server',
	 * so 'C:\Program Files\VMware\VMware View\Server\bin' gives 'C:\Program Files\VMware\VMware
	 * View'. The last match wins, no match returns an empty string, and an exception returns null.
	 */
	public String getInstallDirectory(){
		try {
			cmd = "path";
			String vmwareDir="";	
			ArrayList output = runCommand(cmd);
			if ( output == null || output.size() == 0 ) {
				return null;
			}
			
			for ( int i=0; i < output.size(); i++ ) {
				
				String lineVal = (String) output.get(i);
				if ( lineVal == null || lineVal.length() == 0 )
					continue;
					
				StringTokenizer stTok = new StringTokenizer(lineVal,";");
				while ( stTok.hasMoreTokens() ) {
					String dirVal = stTok.nextToken();
					if ( dirVal == null || dirVal.length() == 0 )
						continue;
					if ( dirVal.indexOf("VMware View") != -1 && dirVal.indexOf("Server") != -1) {
							int loc = dirVal.indexOf("Server");
							dirVal = dirVal.substring(0, loc-1).trim();
							if ( dirVal != null && dirVal.length() > 0 )
								vmwareDir = dirVal;
					}
				}
			}
			return vmwareDir;
		} catch ( Exception e  ) {
			return null;
		}
	}
		
}
