/*
 * Collects the logical partitions of a managed system through SSH commands to a management console
 * and turns each one into a one-line guest record. Each record holds the partition's name,
 * environment, IP address, OS and on/off state. getGuestDetails drives the work: LparDetails lists
 * partitions keyed by partition id joined with the managed server's type-model and serial,
 * getLPARipaddress maps keys of the same shape to addresses, and the two are joined on that key.
 * Every command goes through commandExecution, which opens a new SSH session each time. Results
 * are cached per reporting name in two static tables shared by all instances, and a successful
 * rebuild is reused for ten minutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class LparGuestInfo {
	private String reportingName ="";
	private String hostIp ="";
	private int sshPort = 22;
	private String hmcuser ="";
	private String hmcPwd ="";
	/**
	 * Static, so every instance with the same reporting name shares one cached guest list; the
	 * constructor seeds an empty list so the cached branch of getGuestDetails always finds an
	 * entry.
	 */
	private static Hashtable Hash_VmDetails = new Hashtable();
	/**
	 * Milliseconds of the last successful refresh per reporting name; the seeded 0 makes the first
	 * getGuestDetails call for a name refresh, since the current time minus 0 is far above 600000.
	 */
	private static Hashtable Hash_VmLastUpdatedTime = new Hashtable();
	/**
	 * When true, commands go through executeCommandWithHighSecure instead of executeCommand.
	 */
	private boolean isHMCHighSecure = false;

	public LparGuestInfo(String reportingName,String hostIp,int sshPort,String hmcuser,String hmcPwd,boolean isHMCHighSecure) {
		this.reportingName = reportingName;
		this.hostIp = hostIp;
		this.sshPort = sshPort;
		this.hmcuser = hmcuser;
		this.hmcPwd = hmcPwd;
		this.isHMCHighSecure = isHMCHighSecure;
		// Seeds only when absent, so a second instance for the same name keeps the existing cache
		// and timestamp.
		if(this.Hash_VmDetails.containsKey(reportingName) == false) {
			this.Hash_VmDetails.put(reportingName, new ArrayList());
		}
		if(this.Hash_VmLastUpdatedTime.containsKey(reportingName) == false) {
			this.Hash_VmLastUpdatedTime.put(reportingName, new Long(0L));
		}
	}
	/**
	 * Runs one command over a new SSH session and returns its trimmed, non-null output lines,
	 * taken from element 0 of the executor's result, which must hold at least two elements.
	 * Returns null when that result is missing or too short, when its output list is empty, when
	 * any line starts with FATAL ERROR:, or on any exception; an all-null output gives an empty
	 * list, which callers also treat as failure.
	 */
	public ArrayList commandExecution(String command) {
		ArrayList commandResult = null;
		try {
			EgJavaSSH jssh = new EgJavaSSH(this.hostIp,this.sshPort,this.hmcuser,this.hmcPwd);
			commandResult = null;
			if(this.isHMCHighSecure ==  true){
				System.out.println("[LparGuestInfo] enter into isHMCHighSecure ");
				commandResult = jssh.executeCommandWithHighSecure(command);
			} else {
				commandResult = jssh.executeCommand(command);
			}
			if (commandResult == null || commandResult.size() < 2) {
				System.out.println("host:" + this.hostIp + "Failed to execute" + command);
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
			System.out.println("host:" + this.hostIp + "Problem while executing the command of" + command + " " + this.hostIp + " " + this.getClass());
		}
		return null;
	}
	/**
	 * Returns the first output line of the type_model*serial_num query, trimmed, which becomes the
	 * suffix of every partition key; no output gives an empty string, and an exception caught here
	 * gives null.
	 */
	private String getManagedServer() {
		String command = "lssyscfg -r sys -F type_model*serial_num -m " + this.reportingName + " ";
		String managedServer = "";
		try {
			ArrayList commandResult = commandExecution(command);

			if (commandResult != null && commandResult.size() > 0) {
				managedServer = (String) commandResult.get(0);
				if (managedServer != null) {
					managedServer = managedServer.trim();

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return managedServer;
	}
	/**
	 * Builds a table from partition key to the list [name, state, lpar_env, os_version]; returns
	 * null when the command fails or prints nothing, and an empty table when no line has five
	 * fields.
	 */
	private Hashtable LparDetails() {
		Hashtable lparDetails = new Hashtable();
		ArrayList commandResult, alist;
		int size = 0;
		String line = "";
		StringTokenizer st;
		String command = null, lpar_id = null, lpar_name = null, lpar_state = null, lpar_env = null, os_version = null, managedServer = null;
		command = "lssyscfg -m " + this.reportingName + " -r lpar -F lpar_id:name:state:lpar_env:os_version";
		try {
			// Fetched first because its value is appended to every key built in the loop.
			managedServer = getManagedServer();
			commandResult = commandExecution(command);
			if (commandResult != null && commandResult.size() != 0) {
				size = commandResult.size();
				line = "";
				for (int i = 0; i < size; i++) {
					line = (String) commandResult.get(i);
					if (line != null && line.length() != 0) {
						line = line.trim();
						if (line.length() == 0) {
							continue;
						}
						// StringTokenizer skips empty fields, so a line with an empty field yields
						// fewer tokens and is dropped if under five; tokens after the fifth are
						// ignored.
						st = new StringTokenizer(line, ":");
						alist = new ArrayList();
						if (st.countTokens() >= 5) {
							if ((lpar_id = st.nextToken()) != null) {
								lpar_id = lpar_id.trim();
							}
							else {
								lpar_id = "";

							}
							lpar_id = lpar_id + "*" + managedServer.trim();
							lpar_name = st.nextToken().trim();
							lpar_state = st.nextToken().trim();
							lpar_env = st.nextToken().trim();
							os_version = st.nextToken().trim();
							alist.add(lpar_name);
							alist.add(lpar_state);
							alist.add(lpar_env);
							alist.add(os_version);
							lparDetails.put(lpar_id, alist);
						}
					}
				}
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			System.out.println("host:" + this.hostIp + "Problem while executing the lpar command==" + e);
			e.printStackTrace();
			return null;
		}
		return lparDetails;
	}
	/**
	 * Maps partition keys to their RMC IP address from lspartition output; returns null when the
	 * command fails or prints nothing.
	 */
	private Hashtable getLPARipaddress() {
		ArrayList commandResult;
		String command = "lspartition -dlpar";
		String line = "";
		StringTokenizer st;
		int index = -1;
		String lpar_id = "";
		String lpar_name = "";
		String rmc_ipaddr = "";
		Hashtable lparIPAddresses = new Hashtable();
		try {
			commandResult = commandExecution(command);
			if (commandResult == null || commandResult.size() == 0) {
				return null;
			}
			int size = commandResult.size();
			line = "";
			for (int i = 0; i < size; i++) {
				line = (String) commandResult.get(i);
				if (line == null || line.length() == 0) {
					continue;
				}
				line = line.trim();
				// Only lines starting with <# and containing Partition: describe a partition; all
				// other lines are ignored.
				if (line.startsWith("<#") && line.indexOf("Partition:") > -1) {

					if (line.endsWith(">")) {
						line = line.substring(0, line.length() - 1);
					}
					st = new StringTokenizer(line, ",");
					// Lines without exactly three comma-separated fields are skipped.
					if (st.countTokens() == 3) {
						if ((lpar_name = st.nextToken()) != null) {
							lpar_name = lpar_name.trim();
							index = lpar_name.indexOf(":");
							if (index > 0) {
								lpar_name = lpar_name.substring(index + 1);
								if (lpar_name != null) {
									lpar_name = lpar_name.trim();
								}
								if (lpar_name.startsWith("<")) {
									index = lpar_name.indexOf("<");
									if (index > -1) {
										lpar_name = lpar_name.substring(index + 1);
									}
								}
							}
						}else {
							continue;
						}
					}else {
						continue;
					}
					lpar_id = lpar_name.trim();
					lpar_name = st.nextToken().trim();
					// The address is stored untrimmed; getGuestDetails trims it after lookup.
					rmc_ipaddr = st.nextToken();
					
					lparIPAddresses.put(lpar_id, rmc_ipaddr);
				}
			}
		}
		catch (Exception e) {
			System.out.println("host:" + this.hostIp + "Problem while executing the lpar ipaddress command==" + e);
			e.printStackTrace();
			return null;
		}
		return lparIPAddresses;
	}
	/**
	 * Returns guest records of the form Machine Name:LparVms:<name>*~*<env>~!~IP
	 * Address:<ip>~!~OS:<os>~!~State:<state>, or null when a refresh fails.
	 */
	public ArrayList getGuestDetails() {
		Hashtable lparDetails = null, lparIPAddresses = null;
		String lpar_id = "";
		String vmName = "";
		String vmState = "";
		String guestOS = "";
		String rmc_ipaddr = "";
		String machineName = null;
		String execState = "VM_EXECUTION_STATE_OFF";
		long currentTmstmp = System.currentTimeMillis();
		ArrayList guestDetails = new ArrayList();
		if (currentTmstmp - ((Long) this.Hash_VmLastUpdatedTime.get(this.reportingName)).longValue() >= 600000L) {
			lparDetails = LparDetails();
			if (lparDetails == null || lparDetails.size() == 0) {
				return null;
			}
			lparIPAddresses = getLPARipaddress();
			// Returning null here leaves the timestamp unchanged, so the next call tries the
			// refresh again.
			if (lparIPAddresses == null || lparIPAddresses.size() == 0) {
				return null;
			}
			try {
				Iterator<String> itr = lparDetails.keySet().iterator();
				while (itr.hasNext()) {
					lpar_id = itr.next();
					if (lpar_id == null) {
						System.err.println("reportingName:" + this.reportingName + "lpar_id :" + lpar_id);
						continue;
					}
					lpar_id = lpar_id.trim();
					rmc_ipaddr = (String) lparIPAddresses.get(lpar_id);
					// Partitions whose key has no address entry are left out of the result.
					if (rmc_ipaddr == null) {
						System.err.println("[LparGuestInfo] reportingName:" + this.reportingName + " lparIPAddress:" + rmc_ipaddr + "  for lpar_id:" + lpar_id);
						continue;

					}
					rmc_ipaddr = rmc_ipaddr.trim();
					ArrayList lparAList = (ArrayList) lparDetails.get(lpar_id);
					if (lparAList == null || lparAList.size() < 4) {
						continue;
					}
					vmName = (String) lparAList.get(0);
					if (vmName != null) {
						vmName = vmName.trim();
					}
					else {
						vmName = "";

					}
					vmState = (String) lparAList.get(1);
					if (vmState != null) {
						vmState = vmState.trim();
					}
					else {
						vmState = "";

					}
					//VM_EXECUTION_STATE_ON
					if (vmState.equalsIgnoreCase("Running") || vmState.equalsIgnoreCase("Migrating - Running") || vmState.equalsIgnoreCase("Error")) {
						execState = "VM_EXECUTION_STATE_ON";
					}
					else if (vmState.equalsIgnoreCase("Not Activated") || vmState.equalsIgnoreCase("Not Available") || vmState.equalsIgnoreCase("Shutting Down") || vmState.equalsIgnoreCase("Migrating - Not Activated")) {
						execState = "VM_EXECUTION_STATE_OFF";
					}
					else {
						execState = "VM_EXECUTION_STATE_OFF";
					}
					guestOS = (String) lparAList.get(2);
					if (guestOS != null) {
						guestOS = guestOS.trim();
					}
					else {
						guestOS = "";
					}
					// Index 2 holds lpar_env, so the environment, not the OS, goes into the
					// machine name.
					machineName = "LparVms:" + vmName + "*~*" + guestOS;
					guestOS = (String) lparAList.get(3);
					if (guestOS != null) {
						guestOS = guestOS.trim();
					}
					// A null or unknown version becomes AIX; otherwise it is lowercased, and
					// anything starting with aix becomes AIX, so AIX 7.1 gives AIX while another
					// value stays lowercased.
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
				// Stored only after the whole loop succeeds; an exception returns null and leaves
				// the previous cache and timestamp in place.
				this.Hash_VmDetails.put(this.reportingName, guestDetails);
				this.Hash_VmLastUpdatedTime.put(this.reportingName, new Long(currentTmstmp));
			}
			catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
				return null;
			}
		}
		else {
			// Within ten minutes the shared cached list object itself is returned.
			guestDetails = (ArrayList) this.Hash_VmDetails.get(this.reportingName);
		}

		return guestDetails;
	}
}
