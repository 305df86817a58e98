/*
 * Collects disk and service data for each Windows guest by running one command and passing its
 * output to VmgPervDiskTestHelper, which records the measures and fills ddHash and
 * ht_VDiskNotInstalledVms. The command is run on the local machine when the guest's IP is one of
 * this agent's addresses, through getVmgTestResult for a WMI or TCP inside view, and otherwise
 * through VmHelper or EsxHelper depending on esx.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPervDiskTest extends VmgTestBase {

  
    /**
     * Keyed by reported descriptor; each value is a list of MountPoint and Recompose StatusText
     * values that VmgPervDiskTest_DD reads and freeTest empties.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps a VM name to a Long holding the millisecond time at which the helper found the service
     * Not Installed.
     */
    public Hashtable ht_VDiskNotInstalledVms = new Hashtable();

    public VmgPervDiskTest(String arg[]) {
		super(arg);
	    setMeasureCount(measureCount);
    }

    /*
     * Clears the detailed diagnosis data collected for the VMs.
     */

    public void freeTest() {
	ddHash.clear();
    }

    
    public void computeMeasuresFor(VmGuest vmg) {

	// if the guest OS is not Windows, ignore this vmguest.
	if (!vmg.isOperatingSystem(0)) {
	    return;
	}
		
	String vmIP = null;
	vmIP = vmg.getIpAddress();

	String strDescriptor = vmg.getVmName();

	// skip VMs without the service for an hour after they were last scanned
	if (ht_VDiskNotInstalledVms != null
			&& ht_VDiskNotInstalledVms.containsKey(strDescriptor)) {
			Long vmScannedCheck = (Long) (ht_VDiskNotInstalledVms
					.get(strDescriptor));
			// A null entry leaves the time at 0, so the elapsed time exceeds an hour and the VM is
			// scanned again.
			long vmScannedTime = 0;
			if (vmScannedCheck != null) {
				vmScannedTime = vmScannedCheck.longValue();
			}

			if ((System.currentTimeMillis() - vmScannedTime) < EgConfigInfo.msecPerHour) {
				return;
			}
	}

	ArrayList out = null;

	if (isMyOsWindows && eGAgentIpAddressList != null && vmIP != null
			&& eGAgentIpAddressList.contains(vmIP)
			&& vmg.isOperatingSystem(0)) {

		CommandInfo ci = VmCommands.getVmgPervDiskTestCmdForLocalhost(vmg);

		if (esx != null) {
			VmHelper vmh = VmHelper.getVmHelper();
			out = vmh.getCommandOutput(ci.getCommand());

		} else {
			EsxHelper eh = EsxHelper.getEsxHelper();
			out = eh.getCommandOutput(ci.getCommand());

		}
	} else {

		CommandInfo ci = VmCommands.getVmgPervDiskTestCommand(vmg);

		if ((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg
				.getInsideView().equalsIgnoreCase("tcp"))
				&& vmg.isOperatingSystem(0)) {
			try {
				out = getVmgTestResult(vmg, ci);
			} catch (Exception e) {
		  	   // A failing command drops the guest without a report.
		  	   return;
			}
		} else {
			if (esx != null) {
				VmHelper vmh = VmHelper.getVmHelper();
				out = vmh.getCommandOutput(esx, vmg, ci);

			} else {
				EsxHelper eh = EsxHelper.getEsxHelper();
				out = eh.getCommandOutput(esxi, vmg, ci);
			}
		}
	}

	Hashtable htParameters = new Hashtable();
	htParameters.put("vmg", vmg);
	   
	// out may be null here; the helper's validation rejects it before any parsing.
	VmgPervDiskTestHelper helper = new VmgPervDiskTestHelper(this);

	if (vmg.isOperatingSystem(0)) {
		helper.parseWindowsOutput(out, htParameters);
	}

    }

    public boolean parse(ArrayList out, Hashtable vmInfo) {
	return true;
    }
}
