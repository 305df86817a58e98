/*
 * Lists the logical partitions of a server with one SSH command and turns each into a one-line
 * guest record in the same text format as LparGuestInfo produces. Name, state, address and
 * environment all come from a single lssyscfg line, so there is no managed-server key and no
 * separate address lookup. getGuestDetails calls LparDetails, which calls commandExecution.
 * Results are cached per server name in static tables shared by all instances and reused for ten
 * minutes after a successful refresh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LparGuestInfoUsingIvm {
	private String serverName ="";
	private String hostIp ="";
	private int sshPort = 22;
	private String mgtuser ="";
	private String mgtPwd ="";
	/**
	 * Static, so all instances for the same server name share one cached list; seeded empty by the
	 * constructor.
	 */
	private static Hashtable Hash_VmDetails = new Hashtable();
	/**
	 * Seeded with 0 so the first getGuestDetails call for a server name refreshes.
	 */
	private static Hashtable Hash_VmLastUpdatedTime = new Hashtable();

	public LparGuestInfoUsingIvm(String serverName,String hostIp,int sshPort,String mgtuser,String mgtPwd) {
		this.serverName = serverName;
		this.hostIp = hostIp;
		this.sshPort = sshPort;
		this.mgtuser = mgtuser;
		this.mgtPwd = mgtPwd;
		if(this.Hash_VmDetails.containsKey(serverName) == false) {
			this.Hash_VmDetails.put(serverName, new ArrayList());
		}
		if(this.Hash_VmLastUpdatedTime.containsKey(serverName) == false) {
			this.Hash_VmLastUpdatedTime.put(serverName, new Long(0L));
		}
	}
	/**
	 * Returns trimmed non-null output lines from element 0 of the executor's result, or null on a
	 * short result, empty output, a line starting with FATAL ERROR: or an exception.
	 */
	public ArrayList commandExecution(String command) {
		ArrayList commandResult = null;
		try {
			EgJavaSSH jssh = new EgJavaSSH(this.hostIp,this.sshPort,this.mgtuser,this.mgtPwd);
			commandResult = jssh.executeCommand(command);
			if (commandResult == null || commandResult.size() < 2) {
				System.out.println("Failed to execute" + command);
			}

			if (commandResult != null && commandResult.size() >= 2) {
				// Processing the Output
				ArrayList result = (ArrayList) commandResult.get(0);
				if (result == null || result.size() == 0) {
					return null;
				}
				int size = result.size();
				String lineoutput = "";
				ArrayList tmpResult = new ArrayList();
				for (int i = 0; i < size; i++) {
					lineoutput = (String) result.get(i);
					if (lineoutput != null) {
						lineoutput = lineoutput.trim();
					}
					else {
						continue;

					}
					// A FATAL ERROR line means the command failed

					if (lineoutput.startsWith("FATAL ERROR:")) {
						return null;
					}
					tmpResult.add(lineoutput);
				}
				return tmpResult;
			}

		}
		catch (Exception e) {
			System.out.println("Problem while executing the command of" + command + " " + this.hostIp + " " + this.getClass());
		}
		return null;
	}

	/**
	 * Returns one five-element list [name, state, rmc_ipaddr, lpar_env, os_version] per usable
	 * line, or null when the command fails or prints nothing.
	 */
	private ArrayList LparDetails() {
		ArrayList lparDetails = new ArrayList();
		ArrayList commandResult, alist;
		int size = 0;
		String line = "";
		StringTokenizer st;
		String command = null,lpar_name = null, lpar_state = null, rmc_ipaddr = null, lpar_env = null, os_version = null;
		command = "lssyscfg -r lpar -F name,state,rmc_ipaddr,lpar_env,os_version";
		try {
			commandResult = commandExecution(command);

			if (commandResult == null || commandResult.size() == 0) {
				return null;
			}
			size = commandResult.size();
			line = "";
			for (int i = 0; i < size; i++) {
				line = (String) commandResult.get(i);
				if (line == null || line.length() == 0) {
					continue;
				}
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				// vm2,Not Activated,,aixlinux,x becomes vm2,Not Activated, ,aixlinux,x, giving
				// five tokens with a blank address; only empty fields between two commas are
				// padded, so a leading empty field still shifts the rest.
				st = new StringTokenizer(line.replaceAll(",(?=,)", ", "), ",");

				// Four fields are enough because os_version is never read from the line.
				// Empty fields are padded with a space so that the remaining values keep
				// their positions.
				if (st.countTokens() >= 4) {
					alist = new ArrayList();
					lpar_name = st.nextToken().trim();
					lpar_state = st.nextToken().trim();
					rmc_ipaddr = st.nextToken().trim();
					lpar_env = st.nextToken().trim();
					// The reported os_version is not read; every LPAR is listed as AIX 6.1
					os_version = "AIX 6.1";
					alist.add(lpar_name);
					alist.add(lpar_state);
					alist.add(rmc_ipaddr);
					alist.add(lpar_env);
					alist.add(os_version);
					lparDetails.add(alist);
				}
			}
		}
		catch (Exception e) {
			System.out.println("Problem while executing the lpar command==" +e );
			e.printStackTrace();
			return null;
		}
		return lparDetails;
	}

	/**
	 * Returns guest records built from LparDetails, or null when a refresh fails.
	 */
	public ArrayList getGuestDetails() {
		ArrayList lparDetails = null;
		String vmName = "";
		String vmState = "";
		String guestOS = "";
		String rmc_ipaddr = "";
		String machineName = null;
		String execState = "VM_EXECUTION_STATE_OFF";
		long currentTmstmp = System.currentTimeMillis();
		ArrayList guestDetails = null;
		// Elapsed time is compared with 600000 ms; below it the cached list is returned unchanged.
		if (currentTmstmp - ((Long) this.Hash_VmLastUpdatedTime.get(this.serverName)).longValue() >= 600000L) { //Should be 10min
			lparDetails = LparDetails();
			if (lparDetails == null || lparDetails.size() == 0) {
				System.out.println("[LparGuestInfoUsingIvm] We cant able to get the Vm Details");
				return null;
			}
			guestDetails = new ArrayList();
			try {
				int lparsize = lparDetails.size();
				ArrayList vmList = null;
				for (int i = 0; i < lparsize; i++) {
					vmList = (ArrayList) lparDetails.get(i);
					if (vmList == null || vmList.size() < 4) {
						continue;
					}
					vmName = (String) vmList.get(0);
					if (vmName != null) {
						vmName = vmName.trim();
					}
					else {
						vmName = "";

					}
					vmState = (String) vmList.get(1);
					if (vmState != null) {
						vmState = vmState.trim();
					}
					else {
						vmState = "";

					}
					//VM_EXECUTION_STATE_ON
					if (vmState.equalsIgnoreCase("Running") || vmState.equalsIgnoreCase("Starting")) {
						execState = "VM_EXECUTION_STATE_ON";
					}
					else if (vmState.equalsIgnoreCase("Not Activated") || vmState.equalsIgnoreCase("Shutting Down") || vmState.equalsIgnoreCase("Not Available") || vmState.equalsIgnoreCase("Error")) {
						execState = "VM_EXECUTION_STATE_OFF";
					}
					else {
						// Unrecognised states are reported as they are
						execState = vmState;
					}


					rmc_ipaddr = (String) vmList.get(2);
					// An empty address field, padded to a space and then trimmed by LparDetails,
					// ends up empty here, so the partition is skipped.
					if (rmc_ipaddr == null || rmc_ipaddr.length() == 0) {
						continue;
					}
					rmc_ipaddr = rmc_ipaddr.trim();
					guestOS = (String) vmList.get(3);
					if (guestOS != null) {
						guestOS = guestOS.trim();
					}
					else {
						guestOS = "";
					}
					// For name vm1 and environment aixlinux this gives LparVms:vm1*~*aixlinux.
					machineName = "LparVms:" + vmName + "*~*" + guestOS;
					guestOS = (String) vmList.get(4); //os version
					if (guestOS != null) {
						guestOS = guestOS.trim();
					}
					// LparDetails always stores AIX 6.1, which lowercases to aix 6.1, so the OS
					// field always ends as AIX for these lists.
					if (guestOS == null || guestOS.equalsIgnoreCase("unknown")) {
						guestOS = "AIX";
					} else {
						guestOS = guestOS.toLowerCase().trim();
						if (guestOS.startsWith("aix")) {
							guestOS = "AIX";
						}
					}

					guestDetails.add("Machine Name:" + machineName + "~!~IP Address:" + rmc_ipaddr + "~!~OS:" + guestOS + "~!~State:" + execState);
				}
				// Stored only after the loop completes; an exception returns null and keeps the
				// old cache and timestamp.
				this.Hash_VmDetails.put(this.serverName, guestDetails);
				this.Hash_VmLastUpdatedTime.put(this.serverName, new Long(currentTmstmp));
			}
			catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
				return null;
			}
		}
		else {
			// Returns the shared cached list object itself.
			guestDetails = (ArrayList) this.Hash_VmDetails.get(this.serverName);
		}
		return guestDetails;
	}
}
