package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper of VmgBrowsActTest: checks the guest and the outputs of the browser commands
 * (BrowserUtil.exe, VmgBrowserAct.exe, FindMemory.vbs) before they are parsed.
 *
 * The layout of the VmgBrowserAct.exe output, from which the browser measures come, is not shown
 * by any file of the agent, so no measure is made from it here.
 */
public class VmgBrowsActTestHelper {

	private VmgBrowsActTest test = null;

	public VmgBrowsActTestHelper(VmgBrowsActTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	public boolean validateOutput(ArrayList out, String vmName) {
		if (out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		}
		if (out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		return true;
	}

	/**
	 * browserUtilOut is the BrowserUtil.exe output, browserActOut the VmgBrowserAct.exe output and
	 * memoryOut the FindMemory.vbs output of the guest.
	 */
	public void parseWindowsOutput(ArrayList browserUtilOut, ArrayList browserActOut, ArrayList memoryOut, Hashtable params) {
		VmGuest vmg = (VmGuest) params.get("vmg");
		if (!validateVmGuest(vmg)) {
			return;
		}
		String vmName = vmg.getVmName();
		if (!validateOutput(browserActOut, vmName)) {
			return;
		}
		System.out.println("[" + test.entity + "] " + test.reportingName + " : the output of VmgBrowserAct for " + vmName
				+ " cannot be read by this agent build (its layout is not known)");
	}
}
