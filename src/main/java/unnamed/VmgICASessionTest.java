/*
 * Gathers ICA session output for Windows guests and passes it to VmgICASessionTestHelper for
 * parsing. computeMeasuresFor first filters each guest, then runs four commands and calls
 * executeTest with their outputs. A guest must have a known OS architecture, be brokered or sit on
 * a cloud VM, have a user session over ICA or console, and have a descriptor containing "_on_".
 * The commands run locally, through getVmgTestResult, or through the ESX/ESXi host helper. The
 * cmd2a output is cached per VM name in commandInfo2Hash, and clearData and finishWork evict
 * entries from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgICASessionTest extends VmgTestBase {

	/**
	 * Per-VM results that VmgICASessionTest_DD looks up by VM name, expecting each entry to be a
	 * list of six Doubles (CQI, RTT, bandwidth, then a rating for each). The table is replaced
	 * with an empty one at the start of every computeMeasuresFor call and in freeTest.
	 */
	public Hashtable cqiHash = new Hashtable();
	/**
	 * VDA status per VM, which VmgICASessionTest_DD reads as a list of at least 26 Strings; it is
	 * reset together with cqiHash.
	 */
	public Hashtable vdaHash = new Hashtable();
	/**
	 * Caches the cmd2a output per VM name across polls. Only non-empty output is stored. An entry
	 * lives until clearData runs, until finishWork sees the VM in a state other than running, or
	 * until finishWork finds no registered guests at all.
	 */
	public Hashtable commandInfo2Hash = new Hashtable();

	/**
	 * finishWork publishes a clone of this table under reportingName and then starts a new one.
	 */
	public Hashtable geoInfoHash = new Hashtable();

	/**
	 * Threshold pairs for bandwidth (Mbps), latency (ms) and ICA RTT (ms); the constructor may
	 * override each one from test parameters.
	 */
	public double lowBandwidth = 1.0d;
	public double highBandwidth = 8.0d;
	public double lowLatency = 120.0d;
	public double highLatency = 220.0d;
	public double lowIcaRtt = 150.0d;
	public double highIcaRtt = 260.0d;

	/**
	 * Each threshold parameter is trimmed and parsed as a double. A missing or blank value keeps
	 * the field default, and an unparseable one such as "8 Mbps" is reset to that same default.
	 * For example, High_bandwidth_in_mbps=" 10 " gives 10.0.
	 */
	public VmgICASessionTest(String args[]) {
		super(args);
		setMeasureCount(this.measureCount);

		String lowBandStr = getValueForParam("Low_bandwidth_in_mbps");
		if (lowBandStr != null && lowBandStr.trim().length() > 0) {
			try {
				this.lowBandwidth = Double.parseDouble(lowBandStr.trim());
			} catch (Exception e) {
				this.lowBandwidth = 1.0d;
			}
		}

		String highBandStr = getValueForParam("High_bandwidth_in_mbps");
		if (highBandStr != null && highBandStr.trim().length() > 0) {
			try {
				this.highBandwidth = Double.parseDouble(highBandStr.trim());
			} catch (Exception e) {
				this.highBandwidth = 8.0d;
			}
		}

		String lowLatStr = getValueForParam("Low_latency_in_ms");
		if (lowLatStr != null && lowLatStr.trim().length() > 0) {
			try {
				this.lowLatency = Double.parseDouble(lowLatStr.trim());
			} catch (Exception e) {
				this.lowLatency = 120.0d;
			}
		}

		String highLatStr = getValueForParam("High_latency_in_ms");
		if (highLatStr != null && highLatStr.trim().length() > 0) {
			try {
				this.highLatency = Double.parseDouble(highLatStr.trim());
			} catch (Exception e) {
				this.highLatency = 220.0d;
			}
		}

		String icaRttLowStr = getValueForParam("Low_ica_rtt_in_ms");
		if (icaRttLowStr != null && icaRttLowStr.trim().length() > 0) {
			try {
				this.lowIcaRtt = Double.parseDouble(icaRttLowStr.trim());
			} catch (Exception e) {
				this.lowIcaRtt = 150.0d;
			}
		}

		String icaRttHighStr = getValueForParam("High_ica_rtt_in_ms");
		if (icaRttHighStr != null && icaRttHighStr.trim().length() > 0) {
			try {
				this.highIcaRtt = Double.parseDouble(icaRttHighStr.trim());
			} catch (Exception e) {
				this.highIcaRtt = 260.0d;
			}
		}
	}

	/**
	 * Discards only the per-guest results; commandInfo2Hash and geoInfoHash are kept, so cached
	 * cmd2a output survives.
	 */
	public void freeTest() {
		this.cqiHash = new Hashtable();
		this.vdaHash = new Hashtable();
		return;
	}

	public void computeMeasuresFor(VmGuest vmg) {
		// Reset first so results from the previous guest never carry over, even when this guest is
		// skipped below.
		this.cqiHash = new Hashtable();
		this.vdaHash = new Hashtable();

		// only Windows guests (OS type 0) are handled
		if(!vmg.isOperatingSystem(0)){
			return;
		}

		ArrayList commandOutputList = null;
		ArrayList commandOutputList2 = null;
		ArrayList commandOutputList3 = null;
		ArrayList commandOutputList4 = null;

		ArrayList arlList = null;

		String vmName = vmg.getVmName();
		String osArch = null;
		// Stays "Unknown" when there is no OS info, but osArch is then null and the next check
		// returns anyway.
		String brokeredBy = "Unknown";
		if (vmg.getOsInfo() != null) {
			osArch = vmg.getOsInfo().getOsArch();
			brokeredBy = vmg.getOsInfo().getBrokeredBy();
		}
		if (osArch == null || osArch.trim().length() == 0
				|| osArch.trim().equals("-")) {
			System.out.println("[VmgICASessionTest] osArch is " + osArch
					+ " for " + vmg.getVmName());
			clearData(vmName);
			return;
		}

		// Guests whose broker is Unknown or VMware are skipped unless esxi.isCloudVM is set.
		if ((brokeredBy.equalsIgnoreCase("Unknown") || brokeredBy
				.equalsIgnoreCase("VMware")) && !esxi.isCloudVM) {
			clearData(vmName);
			return;
		}

		boolean isProceed  = false;
		ArrayList userInfoList = null;
		
		if(vmg.getUserInformations() != null){
		 userInfoList = vmg.getUserInformations();
		}
		
		
		// Only a guest with at least one ICA or console session goes on; with no user info,
		// isProceed stays false.
		if(userInfoList != null && userInfoList.size() > 0){
			
			isProceed = getProtocolType(userInfoList);
		}
		
		if(isProceed == false){
			clearData(vmName);
			return;
		}
		
		String appLaunchInTransitCountStr = null;
		String appLaunchFailedCountStr = null;
		String appLaunchSuccessCountStr = null;
		String appFullLaunchTimeStr = null;
		String brokeredLaunchStatus = null;
		String bandwidthStr = null;
		String latencyStr = null;

		String ipaddressStr = vmg.getIpAddress();
		boolean ranCommandInfo2Earlier = false;
		String domainName = null;
		// A descriptor without "_on_" drops the guest and its cache entry; idx is not used after
		// this check.
		String descToReport = getDescriptorToReport(vmg);
		int idx = descToReport.indexOf("_on_");
		if (idx == -1) {
			clearData(vmName);
			return;
		}

		// A non-empty cached list means cmd2a is skipped on every path below and arlList is reused
		// instead.
		if (this.commandInfo2Hash.containsKey(vmName)) {
			arlList = (ArrayList) this.commandInfo2Hash.get(vmName);
			if (arlList != null && arlList.size() > 0) {
				ranCommandInfo2Earlier = true;
			}
		}

		// Local path: the agent runs on Windows and the guest's IP is one of the agent addresses,
		// so each helper receives only the bare command string, with no host or guest.
		if (this.isMyOsWindows && this.eGAgentIpAddressList != null
				&& ipaddressStr != null
				&& this.eGAgentIpAddressList.contains(ipaddressStr)) {
			CommandInfo cmd1 = VmCommands.getVmgICASessionTestCmdForLocalhost(vmg);

			CommandInfo cmd2 = VmCommands
					.getVmgCtxXcXAFrameTestCmdForLocalhost(vmg);

			CommandInfo cmd2a = VmCommands
					.getVmgCtxVDAStatusTestCmd2ForLocalhost(vmg);

			CommandInfo cmd3 = VmCommands
					.getVmgCtxXcXASessionInfoCmdForLocalhost(vmg);

			// esx only decides which helper singleton runs the command strings.
			if (this.esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				ArrayList cmd1ArrayList = helper.getCommandOutput(cmd1
						.getCommand());
				commandOutputList = cmd1ArrayList;

				ArrayList cmd2ArrayList = helper.getCommandOutput(cmd2
						.getCommand());
				commandOutputList2 = cmd2ArrayList;

				if (ranCommandInfo2Earlier) {
					commandOutputList4 = arlList;
				} else {
					ArrayList cmd2aArrayList = helper.getCommandOutput(cmd2a
							.getCommand());
					commandOutputList4 = cmd2aArrayList;
					// Null or empty output is not cached, so cmd2a is tried again on the next
					// poll.
					if (commandOutputList4 != null
							&& commandOutputList4.size() > 0) {
						this.commandInfo2Hash.put(vmName, commandOutputList4);
					}
				}

				ArrayList cmd3ArrayList = helper.getCommandOutput(cmd3
						.getCommand());
				commandOutputList3 = cmd3ArrayList;

			} else {
				EsxHelper helper = EsxHelper.getEsxHelper();
				ArrayList cmd1ArrayList2 = helper.getCommandOutput(cmd1
						.getCommand());
				commandOutputList = cmd1ArrayList2;

				ArrayList cmd2ArrayList2 = helper.getCommandOutput(cmd2
						.getCommand());
				commandOutputList2 = cmd2ArrayList2;

				if (ranCommandInfo2Earlier) {
					commandOutputList4 = arlList;
				} else {
					ArrayList cmd2aArrayList2 = helper.getCommandOutput(cmd2a
							.getCommand());
					commandOutputList4 = cmd2aArrayList2;
					if (commandOutputList4 != null
							&& commandOutputList4.size() > 0) {
						this.commandInfo2Hash.put(vmName, commandOutputList4);
					}
				}

				ArrayList cmd3ArrayList2 = helper.getCommandOutput(cmd3
						.getCommand());
				commandOutputList3 = cmd3ArrayList2;
			}
		} else if ((vmg.getInsideView().equalsIgnoreCase("wmi")
				|| vmg.getInsideView().equalsIgnoreCase("tcp"))
				&& vmg.isOperatingSystem(0)) {

			// WMI or TCP inside view: any exception while fetching abandons this guest without
			// calling executeTest or clearData, so cqiHash and vdaHash stay empty for it.
			CommandInfo cmd1 = VmCommands.getVmgICASessionTestCommand(vmg);

			CommandInfo cmd2 = VmCommands.getVmgCtxXcXAFrameTestCommand(vmg);

			CommandInfo cmd2a = VmCommands.getVmgCtxVDAStatusTestCommand2(vmg);

			CommandInfo cmd3 = VmCommands.getVmgCtxXcXASessionInfoCommand(vmg);

			try {

				ArrayList cmd1ArrayList = getVmgTestResult(vmg, cmd1);
				commandOutputList = cmd1ArrayList;

				ArrayList cmd2ArrayList = getVmgTestResult(vmg, cmd2);
				commandOutputList2 = cmd2ArrayList;

				if (ranCommandInfo2Earlier) {
					commandOutputList4 = arlList;
				} else {
					ArrayList cmd2aArrayList = getVmgTestResult(vmg, cmd2a);
					commandOutputList4 = cmd2aArrayList;
					if (commandOutputList4 != null
							&& commandOutputList4.size() > 0) {
						this.commandInfo2Hash.put(vmName, commandOutputList4);
					}
				}

				ArrayList cmd3ArrayList = getVmgTestResult(vmg, cmd3);
				commandOutputList3 = cmd3ArrayList;

			} catch (Exception e) {
				return;
			}

		} else {

			// The remaining guests are queried through the helper for the esx host or, when esx is
			// null, the esxi host, passing the host, the guest and each CommandInfo.
			CommandInfo cmd1 = VmCommands.getVmgICASessionTestCommand(vmg);

			CommandInfo cmd2 = VmCommands.getVmgCtxXcXAFrameTestCommand(vmg);

			CommandInfo cmd2a = VmCommands.getVmgCtxVDAStatusTestCommand2(vmg);

			CommandInfo cmd3 = VmCommands.getVmgCtxXcXASessionInfoCommand(vmg);

			if (this.esx != null) {
				VmHelper helper = VmHelper.getVmHelper();
				ArrayList cmd1ArrayList = helper.getCommandOutput(this.esx, vmg,
						cmd1);
				commandOutputList = cmd1ArrayList;

				ArrayList cmd2ArrayList = helper.getCommandOutput(this.esx, vmg,
						cmd2);
				commandOutputList2 = cmd2ArrayList;

				if (ranCommandInfo2Earlier) {
					commandOutputList4 = arlList;
				} else {
					ArrayList cmd2aArrayList = helper.getCommandOutput(this.esx,
							vmg, cmd2a);
					commandOutputList4 = cmd2aArrayList;
					if (commandOutputList4 != null
							&& commandOutputList4.size() > 0) {
						this.commandInfo2Hash.put(vmName, commandOutputList4);
					}
				}

				ArrayList cmd3ArrayList = helper.getCommandOutput(this.esx, vmg,
						cmd3);
				commandOutputList3 = cmd3ArrayList;
			} else {
				EsxHelper helper = EsxHelper.getEsxHelper();
				ArrayList cmd1ArrayList2 = helper.getCommandOutput(this.esxi,
						vmg, cmd1);
				commandOutputList = cmd1ArrayList2;

				ArrayList cmd2ArrayList2 = helper.getCommandOutput(this.esxi,
						vmg, cmd2);
				commandOutputList2 = cmd2ArrayList2;

				if (ranCommandInfo2Earlier) {
					commandOutputList4 = arlList;
				} else {
					ArrayList cmd2aArrayList2 = helper.getCommandOutput(
							this.esxi, vmg, cmd2a);
					commandOutputList4 = cmd2aArrayList2;
					if (commandOutputList4 != null
							&& commandOutputList4.size() > 0) {
						this.commandInfo2Hash.put(vmName, commandOutputList4);
					}
				}

				ArrayList cmd3ArrayList2 = helper.getCommandOutput(this.esxi,
						vmg, cmd3);
				commandOutputList3 = cmd3ArrayList2;
			}

		}
		

		// Argument order matters: the cmd2a output goes third and the cmd3 output fourth, the
		// positions executeTest forwards to parseWindowsOutput.
		Hashtable optionsHash = new Hashtable();
		optionsHash.put("vmg", vmg);
		executeTest(commandOutputList, commandOutputList2, commandOutputList4,
				commandOutputList3, optionsHash);

	}


	/**
	 * Returns true at the first user-info line whose first "#*#" token is key=value with a value
	 * of ica or console, ignoring case. Lines with fewer than four tokens, or with nothing before
	 * "=", are skipped. For example, "Protocol = ica" has "=" at index 9, which leaves "ica", a
	 * match. Any exception, such as a non-String element, gives false.
	 */
	private boolean getProtocolType(ArrayList userInfoList) {
		boolean protocolStatus = false;
		
		try {
			int count = userInfoList.size();

			int doamainIndex = -1;
			int userNameIndex = -1;

			String data = null;
			String line = null;

			for (int i = 0; i < count; ++i) {
				line = (String) userInfoList.get(i);

				if (line == null || line.trim().length() == 0) {
					continue;
				}

				line = line.trim();

				ArrayList tokensList2 = myTokenizer(line, "#*#");

				if (tokensList2 == null || tokensList2.size() < 4) {
					continue;
				}

				data = (String) tokensList2.get(0);
				int index = data.indexOf("=");

				String protocolType = "";

				if (index > 0) {
					protocolType = data.substring(index + 1).trim();
				} else {
					continue;
				}

				if (protocolType == null || protocolType.trim().length() == 0) {
					continue;
				}

				protocolType = protocolType.trim();

				if (protocolType.equalsIgnoreCase("ica")
						|| protocolType.equalsIgnoreCase("console")) {
					protocolStatus = true;
					break;
				}

			}
		} catch (Exception e) {
			protocolStatus = false;
		}
		
		return protocolStatus;
	}

	/**
	 * Requires a non-empty first list, and null secondary lists become empty ones so the helper
	 * never receives null. Defaulting and parsing run under the instance lock, so
	 * parseWindowsOutput calls made through this object do not overlap.
	 */
	public void executeTest(ArrayList commandOutputList, ArrayList commandOutputList2,
			ArrayList commandOutputList3, ArrayList arr, Hashtable optionsHash) {

		VmGuest vmg = (VmGuest) optionsHash.get("vmg");

		VmgICASessionTestHelper helper = new VmgICASessionTestHelper(this);

		synchronized(this) {
			
			if (commandOutputList == null || commandOutputList.size() == 0) {
				return;
			}
			if (commandOutputList2 == null) {
				commandOutputList2 = new ArrayList();
			}

			if (commandOutputList3 == null) {
				commandOutputList3 = new ArrayList();
			}

			if (arr == null) {
				arr = new ArrayList();
			}

		if (vmg.isOperatingSystem(0)) {
			helper.parseWindowsOutput(commandOutputList, commandOutputList2,
					commandOutputList3, arr, optionsHash);
		}
		}

		return;
	}

	/**
	 * Ignores its arguments and always reports success; the parsing is done through executeTest
	 * instead.
	 */
	public boolean parse(ArrayList result, Hashtable opsHash) {
		boolean parsed = true;

		return parsed;
	}

	/**
	 * Evicts the cached cmd2a output, so the next eligible poll runs that command again.
	 */
	private void clearData(String vmName) {
		this.commandInfo2Hash.remove(vmName);
		return;
	}

	/**
	 * Publishes a clone of geoInfoHash to VmgGeoTestBase under reportingName together with the
	 * current time, starts a new table, then prunes the cmd2a cache.
	 */
	public void finishWork() {
		Hashtable geoCopyHash = new Hashtable();

		if (this.geoInfoHash != null) {
			geoCopyHash = (Hashtable) this.geoInfoHash.clone();
		}

		VmgGeoTestBase.hdxMeasuresHash.put(this.reportingName, geoCopyHash);
		VmgGeoTestBase.hdxMeasuresLastUpdateTimeHash.put(this.reportingName,
				new Long(System.currentTimeMillis()));

		this.geoInfoHash = new Hashtable();

		EsxHelper helper = EsxHelper.getEsxHelper();
		ArrayList vmgsList = helper.getRegisteredVmGuests(this.esxi);
		VmGuest vmg = null;
		String vmState = "";
		String vmName = "";

		// With no registered guests, the whole cache is dropped.
		if (vmgsList == null || vmgsList.size() == 0) {
			this.commandInfo2Hash = new Hashtable();
			return;
		}

		int count = vmgsList.size();

		for (int i = 0; i < count; ++i) {
			vmg = (VmGuest) vmgsList.get(i);
			vmState = vmg.getState();
			// Guests not in VM_EXECUTION_STATE_ON lose their entry, so a VM that comes back reruns
			// cmd2a; guests missing from the registered list keep their entries.
			if (vmState.equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
				continue;
			}

			vmName = vmg.getVmName();
			this.commandInfo2Hash.remove(vmName);
		}
		return;
	}
}
