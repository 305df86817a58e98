/*
 * Collects application data for one VM guest and passes it to VmgApplicationTestHelper.
 * computeMeasuresFor picks a command pair by whether the agent runs on Windows with the guest's IP
 * among its own addresses, by the guest's inside view, and by whether esx is set. It runs the
 * application command every time but the OS/CPU command only when no cached output exists for
 * reportingName:vmName, caching what it fetches. executeTest then, while holding the test's lock,
 * requires both outputs to be non-empty and a per-platform filter list of at least two entries for
 * the guest before the helper parses the output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgApplicationTest extends VmgTestBase {

	private ArrayList excludeAppsList = new ArrayList();
	private boolean isShowAllApps = false;
	private boolean isShowUserApps = false;
	/**
	 * Each flag is true only for "true" or "yes" in any case; an absent parameter leaves it false.
	 */
	public VmgApplicationTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		String isShowAllAppsStr = getValueForParam("is_show_all_apps");
		if (isShowAllAppsStr != null) {
			if (isShowAllAppsStr.equalsIgnoreCase("true") || isShowAllAppsStr.equalsIgnoreCase("yes")) {
				this.isShowAllApps = true;
			} else {
				this.isShowAllApps = false;
			}
		}
		
		String showUserApps = getValueForParam("show_user_apps_only");
		if (showUserApps != null) {
			if (showUserApps.equalsIgnoreCase("true") || showUserApps.equalsIgnoreCase("yes")) {
				this.isShowUserApps = true;
			} else {
				this.isShowUserApps = false;
			}
		}
	}

	public void freeTest() {
		// Drops the rows kept for detailed diagnosis.
		ddHash.clear();
	}

	public void computeMeasuresFor(VmGuest vmGuest) {

		if (!vmGuest.isOperatingSystem(0)) return;
		
		// With user-apps-only set, the descriptor must have a non-empty part before "_on_":
		// "u1_on_vm1" passes, while "vm1" ends the run.
		if(isShowUserApps) {
			String descriptorId = getDescriptorToReport(vmGuest);
			String vmDescriptorID = "";

			if (descriptorId.indexOf("_on_") > -1) {
				vmDescriptorID = descriptorId.substring(0, descriptorId.indexOf("_on_"));
			}

			if (vmDescriptorID == null || vmDescriptorID.length() == 0) {
				return;
			}
		}
		
		
		CommandInfo curOSCmd = null;
		CommandInfo cmd = null;
		ArrayList results = null;
		ArrayList curOS = null;

		String vmName = vmGuest.getVmName();
		String vmIPaddr = vmGuest.getIpAddress();
		excludeAppsList = EgMainAgent.excludedAppsList;
		String hashKey = reportingName + ":" + vmName;
		// The OS/CPU output is reused from the cache when valid, so only the application command
		// is rerun.
		boolean isHashAvailable = getValidOutput(hashKey);
		if (isHashAvailable) {
			curOS = getFromCache(hashKey);
		}
		
		// When the agent runs on Windows and the guest's address is one of the agent's own, local
		// commands run through the helper's single-argument getCommandOutput.
		if (isMyOsWindows && eGAgentIpAddressList != null && vmIPaddr != null && eGAgentIpAddressList.contains(vmIPaddr) && vmGuest.isOperatingSystem(0)) {
			cmd = VmCommands.getVmgApplicationTestCmdForLocalhost(vmGuest);
			curOSCmd = VmCommands.getVmgSystemTestDDCmdForLocalhost(vmGuest);

			if (esx != null) {
				VmHelper vmHelperObj = VmHelper.getVmHelper();
				results = vmHelperObj.getCommandOutput(cmd.getCommand());
				if (!isHashAvailable) {
					curOS = vmHelperObj.getCommandOutput(curOSCmd.getCommand());
					addToCache(hashKey, curOS);
				}
			} else {
				EsxHelper esxHelperObj = EsxHelper.getEsxHelper();
				results = esxHelperObj.getCommandOutput(cmd.getCommand());
				if (!isHashAvailable) {
					curOS = esxHelperObj.getCommandOutput(curOSCmd.getCommand());
					addToCache(hashKey, curOS);
				}
			}
		} else {
			cmd = VmCommands.getVmgApplicationTestCommand(vmGuest);
			curOSCmd = VmCommands.getGetCpuCommand(vmGuest);
			// For guests viewed over WMI or TCP, any exception prints its trace and returns
			// without calling executeTest.
			if ((vmGuest.getInsideView().equalsIgnoreCase("wmi") || vmGuest.getInsideView().equalsIgnoreCase("tcp")) && vmGuest.isOperatingSystem(0)) {
				try {
					results = getVmgTestResult(vmGuest, cmd);
					if (!isHashAvailable) {
						curOS = getVmgTestResult(vmGuest, curOSCmd);
						addToCache(hashKey, curOS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {

				if (esx != null) {
					VmHelper vmHelperObj = VmHelper.getVmHelper();
					results = vmHelperObj.getCommandOutput(esx, vmGuest, cmd);
					if (!isHashAvailable) {
						curOS = vmHelperObj.getCommandOutput(esx, vmGuest, curOSCmd);
						addToCache(hashKey, curOS);
					}
				} else {
					EsxHelper esxHelperObj = EsxHelper.getEsxHelper();
					results = esxHelperObj.getCommandOutput(esxi, vmGuest, cmd);
					if (!isHashAvailable) {
						curOS = esxHelperObj.getCommandOutput(esxi, vmGuest, curOSCmd);
						addToCache(hashKey, curOS);
					}
				}
			}
		}

		// The guest travels in a hashtable under "vmg", the key the helper reads back.
		Hashtable ht = new Hashtable();
		ht.put("vmg", vmGuest);
		executeTest(results, curOS, ht);
	}

	public void executeTest(ArrayList results, ArrayList curOS, Hashtable ht) {
		VmGuest vmGuest = (VmGuest)ht.get("vmg");
		VmgApplicationTestHelper appTestHelperObj = new VmgApplicationTestHelper(this);

		synchronized (this) {
			if (results == null || results.size() == 0) {
				return;
			}

			if (null == curOS || curOS.size() == 0) {
				return;
			}

			if (vmGuest.isOperatingSystem(0)) {
				Hashtable processFilterHash = null;
				// A filter table is looked up only when esxi.getESX3i() is true: VmEsx3iBase's
				// first, replaced by the Xen, Hyper-V, KVM or Acropolis table when that flag is
				// set; otherwise processFilterHash stays null and the check below returns.
				if (esxi.getESX3i()) {
					processFilterHash = (Hashtable)VmEsx3iBase.vmgAppHash.get(reportingName);
					if (esxi.isXenServer) {
						processFilterHash = (Hashtable)XenGuestTestBase.vmgAppHash.get(reportingName);
					} else if (esxi.isHyperV) {
						processFilterHash = (Hashtable)HypervTestBase.vmgAppHash.get(reportingName);
					} else if (esxi.isKVM) {
						processFilterHash = (Hashtable)KVMTestBase.vmgAppHash.get(reportingName);
					} else if (esxi.isAcropolisServer) {
						processFilterHash = (Hashtable)NutanixAcropolisBase.vmgAppHash.get(reportingName);
					}
				}

				if (processFilterHash == null || processFilterHash.size() == 0) {
					return;
				}

				ArrayList matchPattern = (ArrayList)processFilterHash.get(vmGuest.getVmName());
				if (matchPattern == null || matchPattern.size() < 2) {
					return;
				}

				appTestHelperObj.parseWindowsOutput(results, curOS, excludeAppsList, ht, isShowAllApps, isShowUserApps, matchPattern);
			}
		}
		return;
	}

	/**
	 * Always true; parsing happens in executeTest through the helper.
	 */
	@Override
	public boolean parse(ArrayList result, Hashtable ht) {
		return true;
	}
}
