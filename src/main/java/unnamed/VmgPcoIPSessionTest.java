/*
 * Decides for each VM guest whether a PCoIP session should be reported, runs two commands for that
 * guest, and passes both outputs to VmgPcoIPSessionTestHelper through executeTest. The session
 * command returns session data and the second command returns Horizon client details.
 * computeMeasuresFor drops the guest if its OS, architecture, broker, user protocol or descriptor
 * fails a check. It then picks how to run the commands: on the local machine when the guest's IP
 * is one of this agent's addresses, through getVmgTestResult for a WMI or TCP inside view, or
 * through VmHelper or EsxHelper depending on whether esx is set. hrznClientDet_DDHash is the table
 * that VmgPcoIPSessionTest_DD reads by descriptor, and freeTest replaces it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPcoIPSessionTest extends VmgTestBase {


    Hashtable ht_PreviousData = new Hashtable();
    Hashtable ht_lastTestRuntimeHash = new Hashtable();

    /**
     * Public so VmgPcoIPSessionTest_DD can look up a descriptor here; that class casts each value
     * to a String and turns its #~# separators into fieldSep.
     */
    public Hashtable hrznClientDet_DDHash = new Hashtable();

    public VmgPcoIPSessionTest(String arg[]) {
	super(arg);
	setMeasureCount(measureCount);
    }

    /*
     * Resets the Horizon client details collected for the detailed
     * diagnosis.
     */

    public void freeTest() {
	// A new table is assigned rather than the old one cleared, so anything still holding the old
	// reference keeps its contents.
	hrznClientDet_DDHash = new Hashtable();
    }

    public void computeMeasuresFor(VmGuest vmg) {
	// if the guest OS is not Windows, ignore this vmguest.
	if (!vmg.isOperatingSystem(0)) {
	    return;
	}

	// Without OS info osArch stays null, so the guest is dropped at the architecture check before
	// brokeredBy's default is ever used.
	String osArch = null;
	String brokeredBy = "Unknown";
	if (vmg.getOsInfo() != null) {
	    osArch = vmg.getOsInfo().getOsArch();
	    brokeredBy = vmg.getOsInfo().getBrokeredBy();
	}

	// A blank architecture or "-" means it is unknown; the guest is logged and skipped.
	if ((osArch == null) || (osArch.trim().length() == 0)
		|| (osArch.trim().equals("-"))) {
	    System.out.println("[VmgPcoIPSessionTest] osArch is "
		    + osArch + " for " + vmg.getVmName());
	    return;
	}

	// Report the measurement only if the VM is brokered by something
	// other than Citrix (and the broker is known), or the VM is in the cloud.
	if ((brokeredBy.equalsIgnoreCase("Unknown") || brokeredBy
		.equalsIgnoreCase("Citrix")) && !esxi.isCloudVM) {
	    return;
	}

	// check if the vView is able to fetch the User Information
	ArrayList userInfoList = null;
	// Stays false when the guest has no user entries, so such guests are never reported.
	boolean isPcoIPToBeReported = false;

	if (vmg.getUserInformations() != null) {
	    userInfoList = vmg.getUserInformations();
	}

	if (userInfoList != null && userInfoList.size() > 0) {
	    isPcoIPToBeReported = getProtocolType(userInfoList);
	}

	if (!isPcoIPToBeReported)
	    return;

	ArrayList out = null;
	ArrayList hrzncmdout = null;

	String strDescriptor = null;
	strDescriptor = getDescriptorToReport(vmg);

	/* a descriptor without _on_ means user details are not available, so return */
	if (strDescriptor.indexOf("_on_") == -1) {
	    System.out.println(reportingName + " [VmgPcoIPSessionTest] vm "
		    + vmg.getVmName()
		    + " does not have the user so return ");
	    return;
	}
	String vmIP = vmg.getIpAddress();
	// On a Windows agent whose own address list contains the guest's IP, the plain command strings
	// are run directly instead of going through the guest.
	if (isMyOsWindows && eGAgentIpAddressList != null && vmIP != null
		&& eGAgentIpAddressList.contains(vmIP)) {

	    CommandInfo ci = VmCommands.getVmgPcoIPSessionCmdForLocalhost(vmg);
	    CommandInfo horizonClientDetailsDDCommand = VmCommands
		    .getHorizonClientDetailsDDCommandForLocalhost(vmg);

	    // A non-null esx selects VmHelper and otherwise EsxHelper is used; both fill out and
	    // hrzncmdout the same way.
	    if (esx != null) {
		VmHelper vmh = VmHelper.getVmHelper();
		out = vmh.getCommandOutput(ci.getCommand());
		hrzncmdout = vmh.getCommandOutput(
			horizonClientDetailsDDCommand.getCommand());

	    } else {
		EsxHelper eh = EsxHelper.getEsxHelper();
		out = eh.getCommandOutput(ci.getCommand());
		hrzncmdout = eh.getCommandOutput(
			horizonClientDetailsDDCommand.getCommand());

	    }

	} else {
	    CommandInfo consoleUserInfoCmdDetail = VmCommands
		    .getVmgPcoIPSessionCommand(vmg);
	    CommandInfo horizonClientDetailsDDCommand = VmCommands
		    .getHorizonClientDetailsDDCommand(vmg);

	    // Cloud VMs run the Horizon details command in its localhost form, while the session
	    // command still goes through the guest.
	    if (vmg.isCloudVm()) {
		horizonClientDetailsDDCommand = VmCommands
			.getHorizonClientDetailsDDCommandForLocalhost(vmg);
	    }

	    if ((vmg.getInsideView().equalsIgnoreCase("wmi")
		    || vmg.getInsideView().equalsIgnoreCase("tcp"))
		    && vmg.isOperatingSystem(0)) {
		// If either command throws, the guest is dropped without any parsing.
		try {
		    out = getVmgTestResult(vmg, consoleUserInfoCmdDetail);
		    hrzncmdout = getVmgTestResult(vmg,
			    horizonClientDetailsDDCommand);
		} catch (Exception e) {
		    return;
		}

	    } else {
		if (esx != null) {
		    VmHelper vmh = VmHelper.getVmHelper();
		    out = vmh.getCommandOutput(esx, vmg, consoleUserInfoCmdDetail);
		    hrzncmdout = vmh.getCommandOutput(esx, vmg,
			    horizonClientDetailsDDCommand);

		} else {
		    EsxHelper eh = EsxHelper.getEsxHelper();
		    out = eh.getCommandOutput(esxi, vmg,
			    consoleUserInfoCmdDetail);
		    hrzncmdout = eh.getCommandOutput(esxi, vmg,
			    horizonClientDetailsDDCommand);
		}
	    }
	}
	System.out.println("[VmgPcoIPSessionTest]  hrzncmdout ->"
		+ hrzncmdout + " vmname ->" + vmg.getVmName()
		+ "  for the strDescriptor =>" + strDescriptor);

	// The helper finds the guest under the key "vmg".
	Hashtable htParameters = new Hashtable();
	htParameters.put("vmg", vmg);

	executeTest(out, htParameters, hrzncmdout);

    }

    /**
     * Returns true for the first user entry whose first #*# field holds a value after '=' equal to
     * pcoip, or equal to console when esxi.isCloudVM is set. Blank entries, entries with fewer
     * than four fields and entries without a value are skipped. For example, "p=PCOIP#*#u#*#d#*#s"
     * gives true. Any exception gives false.
     */
    private boolean getProtocolType(ArrayList userInfoList) {
	boolean isPCOIP = false;

	try {
	    int totalCount = userInfoList.size();
	    String each_userinfoMessage = null;
	    for (int i = 0; i < totalCount; i++) {
		each_userinfoMessage = (String) userInfoList.get(i);

		if (each_userinfoMessage == null
			|| each_userinfoMessage.trim().length() == 0) {
		    continue;
		}

		ArrayList visaOutputList = myTokenizer(
			each_userinfoMessage.trim(), "#*#");

		if (visaOutputList == null || visaOutputList.size() < 4) {
		    continue;
		}

		int equalSymPos = -1;
		String protocolType = (String) visaOutputList.get(0);
		equalSymPos = protocolType.indexOf("=");

		protocolType = "";

		// The '=' must be preceded by a non-empty key; a field that starts with '=' leaves
		// protocolType empty and the entry is skipped.
		if (equalSymPos > 0) {
		    protocolType = ((String) visaOutputList.get(0))
			    .substring(equalSymPos + 1).trim();
		}

		if (protocolType == null || protocolType.trim().length() == 0) {
		    continue;
		}

		protocolType = protocolType.trim();

		if (protocolType.equalsIgnoreCase("pcoip")) {
		    return true;
		} else if (esxi.isCloudVM
			&& protocolType.equalsIgnoreCase("console")) {
		    /*
		     * if the vm is in Cloud, then the protocol type can be
		     * console.
		     */
		    return true;
		}
	    }
	} catch (Exception e) {
	    isPCOIP = false;
	}
	return isPCOIP;
    }

    /*
     * out = response for the VM guest query, vmInfo holds the VM guest under
     * "vmg", hrzncmdout = output of the Horizon client details command.
     */
    public void executeTest(ArrayList out, Hashtable vmInfo,
	    ArrayList hrzncmdout) {
	VmGuest vmg = (VmGuest) vmInfo.get("vmg");

	VmgPcoIPSessionTestHelper uit = new VmgPcoIPSessionTestHelper(this);

	// Parsing is serialised across threads calling this test object, and null or empty session
	// output ends the call even when hrzncmdout has data.
	synchronized (this) {
	    if (out == null || out.size() == 0) {
		return;
	    }

	    if (vmg.isOperatingSystem(0)) {
		uit.parseWindowsOutput(out, vmInfo, hrzncmdout);
	    }
	}
    }

    /**
     * Ignores its arguments and always returns true; parsing happens through executeTest.
     */
    public boolean parse(ArrayList out, Hashtable vmInfo) {
	return true;
    }


}
