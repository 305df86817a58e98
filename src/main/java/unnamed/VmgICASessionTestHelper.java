package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper of VmgICASessionTest: takes the outputs of the ICA session commands of a guest
 * (VmgICASessionTest.exe, VmgCtxXcXAFrame.vbs, CtxXcXAInfo.vbs, VmgCtxXcXASessionDetails.vbs).
 *
 * The layouts of these outputs, from which the session measures, cqiHash, vdaHash and the HDX
 * values of geoInfoHash come, are not shown by any file of the agent, so no measure is made from
 * them here.
 */
public class VmgICASessionTestHelper {

	private VmgICASessionTest test = null;

	public VmgICASessionTestHelper(VmgICASessionTest test) {
		this.test = test;
	}

	public void parseWindowsOutput(ArrayList sessionOut, ArrayList frameOut, ArrayList vdaOut, ArrayList sessionDetailsOut, Hashtable optionsHash) {
		VmGuest vmg = (VmGuest) optionsHash.get("vmg");
		if (vmg == null || sessionOut == null || sessionOut.size() == 0) {
			return;
		}
		System.out.println("[" + test.entity + "] " + test.reportingName + " : the ICA session output of " + vmg.getVmName()
				+ " cannot be read by this agent build (its layout is not known)");
	}
}
