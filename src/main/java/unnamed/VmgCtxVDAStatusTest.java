/*
 * Collects VDA status measures for one guest. computeMeasuresFor filters out guests, runs two
 * commands and passes both outputs to executeTest. The commands run locally through a helper or
 * remotely through getVmgTestResult. executeTest hands the outputs to VmgCtxVDAStatusTestHelper,
 * which records one measure list and stores a detail table in ddHash, and freeTest discards that
 * table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxVDAStatusTest extends VmgTestBase {
	/**
	 * Maps each descriptor to its table of failing section lines, filled by the helper; freeTest
	 * replaces the whole table.
	 */
	public Hashtable ddHash = new Hashtable();

	public VmgCtxVDAStatusTest(String[] attrs) {
		super(attrs);
		this.setMeasureCount(measureCount);
	}

	@Override
	public void freeTest() {
		this.ddHash = new Hashtable();
	}

	@Override
	public void computeMeasuresFor(VmGuest vmGuest) {
		if (!vmGuest.isOperatingSystem(0)) {
			return;
		}

		String bBY = "Unknown";
		if (vmGuest.getOsInfo() != null) {
			bBY = vmGuest.getOsInfo().getBrokeredBy();
		}
		// Only guests whose brokeredBy value is known and is not VMware (in any case) go on;
		// "Unknown" ends the call.
		if (!bBY.equalsIgnoreCase("Unknown")) {

			if (bBY.equalsIgnoreCase("VMware")) {
				return;
			}
		} else {
			return;
		}

		CommandInfo comndInfo = null;
		CommandInfo comndInfo2 = null;
		String ipAddress = vmGuest.getIpAddress();
		ArrayList out = null;
		ArrayList errout = null;

		// Local commands run when isMyOsWindows is set and the guest's IP is in
		// eGAgentIpAddressList; every other guest gets the remote commands.
		if (isMyOsWindows && eGAgentIpAddressList != null && ipAddress != null
				&& eGAgentIpAddressList.contains(ipAddress)) {
			comndInfo = VmCommands.getVmgCtxVDAStatusTestCmdForLocalhost(vmGuest);
			comndInfo2 = VmCommands.getVmgCtxVDAStatusTestCmd2ForLocalhost(vmGuest);

			if (esx != null) {
				VmHelper vmHelper = VmHelper.getVmHelper();
				out = vmHelper.getCommandOutput(comndInfo.getCommand());
				errout = vmHelper.getCommandOutput(comndInfo2.getCommand());
			} else {
				EsxHelper esxHelper = EsxHelper.getEsxHelper();
				out = esxHelper.getCommandOutput(comndInfo.getCommand());
				errout = esxHelper.getCommandOutput(comndInfo2.getCommand());
			}
		} else {
			comndInfo = VmCommands.getVmgCtxVDAStatusTestCommand(vmGuest);
			comndInfo2 = VmCommands.getVmgCtxVDAStatusTestCommand2(vmGuest);

			// For any other inside view, out stays null, so executeTest returns without recording
			// measures.
			if ((vmGuest.getInsideView().equalsIgnoreCase("wmi") || vmGuest.getInsideView().equalsIgnoreCase("tcp"))
					&& (vmGuest.isOperatingSystem(0))) {
				try {
					out = getVmgTestResult(vmGuest, comndInfo);
					errout = getVmgTestResult(vmGuest, comndInfo2);
				} catch (Exception e) {

					return;
				}
			}
		}

		Hashtable env = new Hashtable();
		env.put("vmg", vmGuest);
		executeTest(out, errout, env);
		return;
	}

	public void executeTest(ArrayList out, ArrayList errout, Hashtable env) {
		VmGuest matchedVmgFromVms = (VmGuest) env.get("vmg");
		VmgCtxVDAStatusTestHelper VmgCtxVDAStatusTestHelper = new VmgCtxVDAStatusTestHelper(this);
		// Serializes helper parsing across guests that share this test instance.
		synchronized (this) {
			// A null errout is replaced with an empty list, so the helper still runs when only the
			// main output came back.
			if (out == null || out.size() == 0) {
				return;
			}

			if (errout == null) {
				errout = new ArrayList();
			}

			if (matchedVmgFromVms.isOperatingSystem(0)) {
				VmgCtxVDAStatusTestHelper.parseWindowsOutput(out, errout, env);
			}
		}
		return;
	}

	@Override
	public boolean parse(ArrayList out, Hashtable env) {
		return true;
	}
}
